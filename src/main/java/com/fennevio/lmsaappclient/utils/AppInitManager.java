package com.fennevio.lmsaappclient.utils;

import android.content.Context;

import com.fennevio.lmsaappclient.LmsaApplication;
import com.fennevio.lmsaappclient.screenRecord.ScreenRecorder;

/**
 * Start-up work of the app, run from LmsaApplication.onCreate.
 */
public class AppInitManager {

    private static AppInitManager instance;

    public static synchronized AppInitManager getInstance() {
        if (instance == null) {
            instance = new AppInitManager();
        }
        return instance;
    }

    /**
     * Creates the screen recorder, which the recording screen expects to exist, and gets app info
     * ready on a worker thread so that start is not blocked: marks it ready and scans the videos
     * that the video actions read, also when the service is started without the home screen.
     */
    public void init(Context context) {
        ScreenRecorder.init(context);
        new Thread(new Runnable() {
            @Override
            public void run() {
                LmsaApplication.instance.setAppInfoReady(true);
                MediaUtil.loadVideos();
            }
        }).start();
    }
}
