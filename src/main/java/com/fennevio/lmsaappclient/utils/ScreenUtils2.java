package com.fennevio.lmsaappclient.utils;

import android.content.Context;
import android.os.storage.StorageManager;

import java.lang.reflect.Array;
import java.lang.reflect.Method;

/**
 * Screen and storage helpers of the app (screen size and dp conversion: see the library's ScreenUtils).
 */
public class ScreenUtils2 {

    /**
     * Path of the first storage volume that is removable (an SD card) when removable is true, or
     * built in when it is false; null when there is no such volume.
     */
    public static String getStoragePath(Context context, boolean removable) {
        StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        try {
            Class<?> volumeClass = Class.forName("android.os.storage.StorageVolume");
            Method getVolumeList = storageManager.getClass().getMethod("getVolumeList");
            Method getPath = volumeClass.getMethod("getPath");
            Method isRemovable = volumeClass.getMethod("isRemovable");
            Object volumes = getVolumeList.invoke(storageManager);
            int length = Array.getLength(volumes);
            for (int i = 0; i < length; i++) {
                Object volume = Array.get(volumes, i);
                if (removable == (Boolean) isRemovable.invoke(volume)) {
                    return (String) getPath.invoke(volume);
                }
            }
        } catch (Exception e) {
            LogUtil2.logErrorWithTag("ScreenUtils2", "get storage path failed:" + e);
        }
        return null;
    }
}
