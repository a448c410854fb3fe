/*
 * Maps an item to the path of the file that FileSender should send for it.
 */
package com.fennevio.lmsaappclient.filebusiness;

public interface PathMapper<T> {
    String toPath(T obj);
}
