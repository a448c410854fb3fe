package com.fennevio.lmsaappclient.utils;

import android.content.Context;
import android.graphics.Rect;
import android.os.storage.StorageManager;
import android.view.TouchDelegate;
import android.view.View;

import com.fennevio.app.lmsalibrary.util.ScreenUtils;

import java.lang.reflect.Array;
import java.lang.reflect.Method;

/**
 * Screen and storage helpers of the app; screen size and dp conversion come from the library's ScreenUtils.
 */
public class ScreenUtils2 extends ScreenUtils {

    /**
     * Grows the view's touch area by extra px on each side, through a TouchDelegate on its parent.
     */
    public static void expandTouchArea(final View view, final int extra) {
        final View parent = (View) view.getParent();
        parent.post(new Runnable() {
            @Override
            public void run() {
                Rect bounds = new Rect();
                view.getHitRect(bounds);
                bounds.inset(-extra, -extra);
                parent.setTouchDelegate(new TouchDelegate(bounds, view));
            }
        });
    }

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
