/*
 * Keeps one process-wide, lazily created registry of objects under string keys. Every method
 * synchronizes on that instance, so threads can hand objects to each other through register and
 * take.
 */
package com.fennevio.app.lmsalibrary.util;

import java.util.HashMap;
import java.util.Map;

public class GlobalObjectContainer {

    private Map<String, Object> mObjectList;

    // 单例部分

    private static GlobalObjectContainer sGlobalObjectContainer = null;

    /**
     * Synchronized on the class, so concurrent first calls still create a single instance.
     */
    public static synchronized GlobalObjectContainer getInstance() {
        if (null == sGlobalObjectContainer) {
            sGlobalObjectContainer = new GlobalObjectContainer();
        }
        return sGlobalObjectContainer;
    }

    private GlobalObjectContainer() {
        mObjectList = new HashMap<String, Object>();
    }

    public synchronized boolean register(String key, Object value) {
        // A duplicate key is rejected and the stored value is kept, never overwritten.
        if (mObjectList.keySet().contains(key)) {
            return false;
        } else {
            mObjectList.put(key, value);
            return true;
        }
    }

    public synchronized Object get(String key) {
        // Null is returned both for a missing key and for a key registered with a null value.
        if (mObjectList.keySet().contains(key)) {
            return mObjectList.get(key);
        } else {
            return null;
        }
    }

    public synchronized Object take(String key) {
        if (mObjectList.keySet().contains(key)) {
            // Removes the entry as it is read, so a second take of the same key returns null.
            Object object = mObjectList.get(key);
            mObjectList.remove(key);
            return object;
        } else {
            return null;
        }
    }

    public synchronized void delete(String key) {
        if (mObjectList.keySet().contains(key)) {
            mObjectList.remove(key);
        }
    }

}
