package com.fennevio.app.lmsalibrary.util;

/**
 * A value holder that a callback or another thread can set.
 */
public class Tuple<T> {

    private volatile T item;

    public T getItem() {
        return item;
    }

    public void setItem(T item) {
        this.item = item;
    }
}
