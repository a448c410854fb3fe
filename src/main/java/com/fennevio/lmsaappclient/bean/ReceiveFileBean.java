package com.fennevio.lmsaappclient.bean;

/**
 * A key/value item of a ReceiveFile reply.
 */
public class ReceiveFileBean extends KeyValueBean {
}
