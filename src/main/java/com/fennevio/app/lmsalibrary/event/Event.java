package com.fennevio.app.lmsalibrary.event;

/**
 * 事件
 */
public class Event {
}
