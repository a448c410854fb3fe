/*
 * Runs a screen recording from a started service. onCreate registers the service as a listener on
 * the ScreenRecorder singleton. onStartCommand reads the capture permission result and a
 * RecordConfig from the intent, goes foreground with a notification, and drives the recorder
 * through attachProjection, configure, finishPreparation and start. Recorder callbacks then come
 * back through onStateChanged and onRecordTick, which keep the notification in step, and through
 * onStorageLow, which opens ScreenRecordActivity. The notifier field is shared by those callbacks
 * and the start path, and is created or cleared under the service's monitor. ScreenRecorder.init
 * must have run before the service starts, or it stops itself.
 */
package com.fennevio.lmsaappclient.screenRecord;

import android.app.Activity;
import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Binder;
import android.os.Build;
import android.os.HandlerThread;
import android.os.IBinder;

import com.fennevio.lmsaappclient.notification.ScreenRecordNotification;

public class ScreenRecordService extends Service implements RecordListener {
    /**
     * LocalBinder declares no members, so binding gives a client nothing to call.
     */
    private final IBinder binder = new LocalBinder();

    // 消息通知管理器
    private ScreenRecordNotification notifier;

    /**
     * Started in onCreate at priority 10, the value of Process.THREAD_PRIORITY_BACKGROUND, and
     * quit in onDestroy.
     */
    private HandlerThread handlerThread;

    public class LocalBinder extends Binder {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Without an initialised recorder the command is ignored. START_STICKY asks the system to
        // recreate the service after it is killed, and a recreated service receives a null intent,
        // which the check below skips.
        ScreenRecorder sr = ScreenRecorder.getInstance();
        if (sr == null) {
            return START_STICKY;
        }
        if (intent != null) {
            startRecordingFromIntent(intent);
        }
        return START_STICKY;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // addListener calls back at once with the current state and elapsed seconds, so
        // onStateChanged runs here before any command arrives.
        ScreenRecorder sr = ScreenRecorder.getInstance();
        if (sr != null) {
            //注册监听器
            sr.addListener(this);
            handlerThread = new HandlerThread("service_thread", 10);
            handlerThread.start();
        } else {
            // onDestroy still runs after this and copes with the handler thread never having been
            // created.
            stopSelf();
            return;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering keeps the recorder from calling into a destroyed service.
        if (ScreenRecorder.getInstance() != null) {
            ScreenRecorder.getInstance().removeListener(this);
        }
        if (handlerThread != null) {
            handlerThread.quit();
            handlerThread = null;
        }
        synchronized (this) {
            if (notifier != null) {
                notifier.cancelNotification();
                notifier = null;
            }
        }
    }

    /**
     * Runs on whichever thread changed the recorder state, for example the storage monitor's timer
     * thread when low storage stops recording.
     */
    @Override
    public void onStateChanged(RecordState state) {
        switch (state) {
            case Recording:
                // The outer check avoids locking in the common case, and the inner recheck
                // prevents a second notifier when startRecordingFromIntent created one meanwhile.
                // In that case this call returns without forwarding the state. The notification
                // built here is not passed to startForeground.
                if (notifier == null) {
                    synchronized (this) {
                        if (notifier != null) {
                            return;
                        }
                        notifier = new ScreenRecordNotification(this, null);
                        notifier.buildNotification();
                    }
                }
                break;
            case Free:
            case Stopped:
                // Free and Stopped drop foreground status and remove the notification. The
                // preparing and pause-related states keep it.
                stopForeground(true);
                synchronized (this) {
                    if (notifier != null) {
                        notifier.cancelNotification();
                        notifier = null;
                    }
                }
                break;
            default:
                break;
        }
        // Forwarding comes after the switch, so Recording reaches a freshly built notifier. Free
        // and Stopped find it already null and are not forwarded.
        if (notifier != null) {
            notifier.onStateChanged(state);
        }
    }

    @Override
    public void onRecordTick(int second) {
        // Read once into a local so a concurrent clear between the check and the call cannot cause
        // a null dereference.
        ScreenRecordNotification current = notifier;
        if (current != null) {
            current.onRecordTick(second);
        }
    }

    @Override
    public void onStorageLow(long size) {
        // Opens a task stack ending in ScreenRecordActivity with CommandType
        // "home&StorageNotEnough". On LOLLIPOP and later the recorder stops itself right after
        // dispatching this.
        NotificationFactory.createRecordNotification(this,"home&StorageNotEnough").startActivities();
    }

    private void startRecordingFromIntent(Intent intent) {
        // Strictly above LOLLIPOP, so only API 22 and up; on older versions the intent is ignored.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            // These extras carry the result of the screen-capture permission request: code must
            // equal RESULT_OK, and data is the result Intent that getMediaProjection consumes.
            int code = intent.getIntExtra("Activity.Result.Code", 0);
            Intent data = intent.getParcelableExtra("Activity.Result.Data");
            RecordConfig config = intent.getParcelableExtra("Record.Config");

            if (code != Activity.RESULT_OK || data == null || config == null) {
                return;
            }
            // The service goes foreground with id 2561 before the projection is requested, which
            // recent Android versions require for a media projection. If another thread built the
            // notifier first, this call returns without recording. If a notifier already exists,
            // startForeground is skipped.
            if (notifier == null) {
                synchronized (this) {
                    if (notifier != null) {
                        return;
                    }
                    notifier = new ScreenRecordNotification(this, null);
                    Notification notify = notifier.buildNotification();
                    startForeground(2561, notify);
                }
            }
            MediaProjectionManager mediaProjectionManager =
                    ((MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE));
            MediaProjection mediaProjection =
                    mediaProjectionManager.getMediaProjection(code, data);

            ScreenRecorder screenRecorder = ScreenRecorder.getInstance();
            // Failures while attaching, configuring or starting are logged, the projection is
            // stopped and the notification is removed.
            try {
                // The order is required. attachProjection supplies the projection that configure
                // builds the virtual display from, and finishPreparation checks all three objects
                // and sets RecordPrepared, the only state start accepts.
                screenRecorder.attachProjection(mediaProjection)
                        .configure(config)
                        .finishPreparation();
                screenRecorder.start();
            } catch (Exception exception) {
                exception.printStackTrace();
                if (mediaProjection != null) {
                    mediaProjection.stop();
                }
                stopForeground(true);
                synchronized (this) {
                    if (notifier != null) {
                        notifier.cancelNotification();
                        notifier = null;
                    }
                }
            }
        }
    }
}
