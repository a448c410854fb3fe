package com.fennevio.lmsaappclient.filebusiness.contactbackuprestore;

/**
 * Callback that takes one value and may throw any exception.
 */
public interface ICallback<T> {
	public void call(T t) throws Exception;
}
