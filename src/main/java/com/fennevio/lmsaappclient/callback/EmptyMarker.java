package com.fennevio.lmsaappclient.callback;

/**
 * 空标记 标记类，无任何属性方法
 */
public interface EmptyMarker {
}
