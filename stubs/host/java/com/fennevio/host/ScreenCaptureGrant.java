// Stand-in for the phone's media projection service, which Robolectric (the host) does not have; not
// part of the app. The system's screen-capture dialog answers "OK" with a projection token in its
// result; this is that token, so that MediaProjectionManager.getMediaProjection gives a projection.
package com.fennevio.host;

import android.app.ActivityOptions;
import android.compat.Compatibility;
import android.content.Intent;
import android.media.projection.IMediaProjection;
import android.media.projection.IMediaProjectionCallback;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;

import org.robolectric.RuntimeEnvironment;

public class ScreenCaptureGrant extends Binder implements IMediaProjection {
    private volatile boolean started, stopped;

    public ScreenCaptureGrant() {
        attachInterface(this, "android.media.projection.IMediaProjection");
        // A phone asks for a projection callback before capture (change 269849258) only of apps
        // targeting 34 and up; Robolectric turns on every change it does not know.
        final int targetSdk = RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion;
        Compatibility.setBehaviorChangeDelegate(new Compatibility.BehaviorChangeDelegate() {
            @Override
            public boolean isChangeEnabled(long changeId) {
                return changeId != 269849258L || targetSdk >= 34;
            }
        });
    }

    /** The result data the capture dialog hands back on OK. */
    public Intent resultData() {
        Bundle extras = new Bundle();
        extras.putBinder("android.media.projection.extra.EXTRA_MEDIA_PROJECTION", this);
        return new Intent().putExtras(extras);
    }

    /** True while the app holds the projection: taken and not yet stopped. */
    public boolean isCapturing() {
        return started && !stopped;
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public void start(IMediaProjectionCallback callback) {
        started = true;
    }

    @Override
    public void stop() {
        stopped = true;
    }

    @Override
    public boolean isValid() {
        return !stopped;
    }

    @Override
    public boolean canProjectAudio() {
        return false;
    }

    @Override
    public boolean canProjectVideo() {
        return true;
    }

    @Override
    public boolean canProjectSecureVideo() {
        return false;
    }

    @Override
    public int applyVirtualDisplayFlags(int flags) {
        return flags;
    }

    @Override
    public void registerCallback(IMediaProjectionCallback callback) {
    }

    @Override
    public void unregisterCallback(IMediaProjectionCallback callback) {
    }

    @Override
    public ActivityOptions.LaunchCookie getLaunchCookie() {
        return null;
    }

    @Override
    public void setLaunchCookie(ActivityOptions.LaunchCookie cookie) {
    }

    @Override
    public int getTaskId() {
        return -1;
    }

    @Override
    public void setTaskId(int taskId) {
    }

    @Override
    public void notifyVirtualDisplayCreated(int displayId) {
    }
}
