/*
 * Posts a single "connected" notification and makes the given Service run in the foreground with
 * it. The state field keeps showNotification from posting twice until cancelNotification resets
 * it. Tapping the notification opens HomePageNewVersionActivity and dismisses the notification. On
 * Android O and later, channel "001" is created before the notification is built.
 * cancelNotification relies on the NotificationManager stored by showNotification, so both calls
 * should go through the same instance.
 */
package com.fennevio.lmsaappclient.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;
import android.widget.RemoteViews;

import com.fennevio.lmsaappclient.HomePageNewVersionActivity;
import com.fennevio.lmsaappclient.R;

/**
 * 构建连接后客户端手机顶部通知栏提示。
 */
public class ConnectTipNotification {
    private Context context;
    /**
     * The same id is used for notify, startForeground and cancel, so all three act on one
     * notification.
     */
    private final int notifyId = 2817;
    private Notification notification;
    public enum ConnectState {
        disconnect,
        connected
    }

    private ConnectState state = ConnectState.disconnect;

    private RemoteViews remoteView;
    private NotificationManager notificationManager;

    public ConnectTipNotification(Context context) {
        this.context = context;
    }

    /**
     * 显示通知
     */
    public void showNotification(Service bindService) {
        // While connected, repeat calls do nothing, including not calling startForeground again.
        if(state == ConnectState.connected){
            return;
        }

        Intent intent = new Intent();
        intent.setClass(context, HomePageNewVersionActivity.class);
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // This clears every notification this app has posted, not only earlier connect tips.
        notificationManager.cancelAll();
        remoteView = new RemoteViews(context.getPackageName(), R.layout.connect_tip_notification);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //判断是否是8.0Build.VERSION_CODES.O,即8.0手机以上。
            createNotificationChannel(notificationManager);
            // The channel id must match the one created in createNotificationChannel, or the
            // notification is not shown on O and later.
            notification = new Notification.Builder(context,"001").build();
        } else {
            notification = new Notification();
        }


        //自定义通知栏中的内容view
        notification.contentView = remoteView;
        //点击后自动取消通知
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        // Request code 0. FLAG_IMMUTABLE is applied from Android M onward.
        notification.contentIntent = PendingIntent.getActivity(context, 0, intent,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0);
        //通知信息图标
        notification.icon = R.mipmap.ic_launcher;

        notificationManager.notify(notifyId, notification);

        // Set before startForeground, so a throw there still leaves the state as connected.
        state = ConnectState.connected;
        //使Service以前台方式运行并绑定该通知
        bindService.startForeground(notifyId, this.notification);
    }

    public void cancelNotification(Service bindService){
        Log.d("fileService", "connect tip notification cancel " + "entered");
        // Runs even when already disconnected, and removes the foreground notification.
        bindService.stopForeground(true);

        if(state == ConnectState.disconnect){
            return;
        }

        if(notificationManager != null) {
            notificationManager.cancel(notifyId);
            state = ConnectState.disconnect;
        }
    }

    /**
     * android 8.0 以上 创建Notification Channel，否则通知显示不出来。
     * @param notificationManager 创建时用的NotificationManager，保证创建和设置显示用的是一个。
     */
    public void createNotificationChannel(NotificationManager notificationManager) {
        // Recreating an existing channel with the same values has no effect, so calling this on
        // every show is harmless.
        String id = "001";
        String name="LMSA_ANDROID_APP_CLIENT";
        int importance = NotificationManager.IMPORTANCE_HIGH;
        NotificationChannel mChannel = new NotificationChannel(id, name, importance);
        //最后在notificationmanager中创建该通知渠道

        notificationManager.createNotificationChannel(mChannel);
    }
}
