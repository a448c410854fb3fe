/*
 * Builds a persistent screen-recording notification with pause, save and home buttons and keeps it
 * current. Each button fires a PendingIntent produced by NotificationFactory. As a RecordListener,
 * it swaps button icons on state changes and rewrites the elapsed time on each tick, reposting the
 * same Notification so its RemoteViews edits appear. buildNotification must run before any
 * listener callback, because the callbacks use the manager, view and notification it stores.
 */
package com.fennevio.lmsaappclient.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.TaskStackBuilder;

import com.fennevio.lmsaappclient.R;
import com.fennevio.lmsaappclient.callback.EmptyMarker;
import com.fennevio.lmsaappclient.screenRecord.NotificationFactory;
import com.fennevio.lmsaappclient.screenRecord.RecordListener;
import com.fennevio.lmsaappclient.screenRecord.RecordState;
import com.fennevio.lmsaappclient.utils.TimeAndByteUtil;
import com.fennevio.lmsaappclient.utils.VersionUtils;

public class ScreenRecordNotification implements RecordListener {

    /**
     * Created with low importance in buildNotification. This is separate from the connect tip's
     * channel "001".
     */
    public final String channelId = "SCREEN_RECORD_NOTIFY_CHANNEL_ID";
    public final int notifyId = 2561;
    private Context context;
    private EmptyMarker recordController;

    private NotificationManager notificationManager;
    private Notification notification;
    private RemoteViews remoteViews;

    public ScreenRecordNotification(Context context, EmptyMarker recordController) {
        this.context = context;
        this.recordController = recordController;
    }

    public Notification buildNotification(){
        // The "desktop" intent (request code 3) is sent immediately rather than attached to a
        // button. If it was cancelled, the stack trace is printed and building continues.
        TaskStackBuilder record = NotificationFactory.createRecordNotification(context, "desktop");
        try {
            NotificationFactory.buildPendingIntent(record,3,PendingIntent.FLAG_UPDATE_CURRENT).send();
        } catch (PendingIntent.CanceledException e) {
            e.printStackTrace();
        }

        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        remoteViews = new RemoteViews(context.getPackageName(), R.layout.screen_record_notification);

        // The pause button is shown and wired only from Android N onward. Below that it is hidden,
        // and the pause-icon updates later are skipped too.
        if (VersionUtils.isSdkAtLeast(Build.VERSION_CODES.N)) {
            remoteViews.setViewVisibility(R.id.imv_screen_notification_pause, View.VISIBLE);
            remoteViews.setOnClickPendingIntent(R.id.imv_screen_notification_pause, createPauseIntent());
        }else {
            remoteViews.setViewVisibility(R.id.imv_screen_notification_pause, View.GONE);
        }

        remoteViews.setOnClickPendingIntent(R.id.imv_screen_notification_save, createSaveIntent());
        remoteViews.setOnClickPendingIntent(R.id.imv_screen_notification_home, createHomeIntent());

        // The channel is recreated on every build. Re-creating it with the same values has no
        // effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //判断是否是8.0Build.VERSION_CODES.O,即8.0手机以上。
            NotificationChannel mChannel = new NotificationChannel(channelId, "LMSA_ANDROID_APP_CLIENT", NotificationManager.IMPORTANCE_LOW);

            //最后在notificationmanager中创建该通知渠道

            notificationManager.createNotificationChannel(mChannel);

            notification = new Notification.Builder(context, channelId).build();
        } else {
            notification = new Notification();
        }


        //自定义通知栏中的内容view
        notification.contentView = remoteViews;
        //notification设置为不接受外力删除
        notification.flags |= Notification.FLAG_NO_CLEAR;
        //通知信息图标
        notification.icon = R.mipmap.ic_launcher;

        // Posting here is what shows the notification. Later updates repost with the same id so
        // they replace it.
        notificationManager.notify(notifyId, notification);

        return notification;
    }

    /**
     * Request codes 0, 1, 2 and 3 differ, so the system keeps the four PendingIntents separate
     * even if their intents compare equal.
     */
    private PendingIntent createPauseIntent(){
        TaskStackBuilder pauseOrResume = NotificationFactory.createRecordNotification(context, "pauseOrResume");
        return  NotificationFactory.buildPendingIntent(pauseOrResume, 0, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private PendingIntent createSaveIntent(){
        TaskStackBuilder stop = NotificationFactory.createRecordNotification(context, "stop");
        return NotificationFactory.buildPendingIntent(stop, 1, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private PendingIntent createHomeIntent(){
        TaskStackBuilder home = NotificationFactory.createRecordNotification(context, "home");
        return NotificationFactory.buildPendingIntent(home, 2, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    @Override
    public void onStateChanged(RecordState recordState) {
        switch (recordState) {
            // Both the preparing and idle states remove the notification.
            case RecordPrepare:
            case Free:
                cancelNotification();
                break;
            // Restores the pause and save icons, for example when resuming after a pause.
            case Recording:

                if(VersionUtils.isSdkAtLeast(Build.VERSION_CODES.N))
                    remoteViews.setImageViewResource(R.id.imv_screen_notification_pause, R.drawable.screen_record_notification_pause);
                remoteViews.setImageViewResource(R.id.imv_screen_notification_save, R.drawable.screen_record_notification_save);
                notificationManager.notify(notifyId, notification);
                break;
            // Shows the start icon, posts it, then cancels right away, so the notification is gone
            // once recording stops.
            case Stopped:
                remoteViews.setImageViewResource(R.id.imv_screen_notification_save, R.drawable.screen_record_notification_start);
                notificationManager.notify(notifyId, notification);
                cancelNotification();
                break;
            // Below Android N nothing changes, because the pause button is hidden.
            case Paused:
                if(VersionUtils.isSdkAtLeast(Build.VERSION_CODES.N)) {
                    remoteViews.setImageViewResource(R.id.imv_screen_notification_pause, R.drawable.screen_record_notification_resume);
                    notificationManager.notify(notifyId, notification);
                }
                break;
        }
    }

    @Override
    public void onRecordTick(int duration) {
        // Reposts on every tick so the formatted elapsed time shown in the notification stays
        // current.
        remoteViews.setTextViewText(R.id.notify_screen_capture_time, TimeAndByteUtil.formatDuration(duration));
        notificationManager.notify(notifyId, notification);
    }

    @Override
    public void onStorageLow(long maxSize) {

    }

    public void cancelNotification(){
        // The null guard lets cancel be called before buildNotification has stored a manager.
        if(notificationManager != null) {
            notificationManager.cancel(notifyId);
        }
    }
}
