/*
 * Builds a synthetic back stack with ScreenRecordActivity on top, FlashActivity beneath it, and
 * the parent stack declared for ScreenRecordActivity below both. The caller can start the builder
 * directly or wrap it in a PendingIntent.
 */
package com.fennevio.lmsaappclient.screenRecord;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.TaskStackBuilder;

import com.fennevio.lmsaappclient.ui.FlashActivity;
import com.fennevio.lmsaappclient.ui.ScreenRecordActivity;

public class NotificationFactory {


    public static TaskStackBuilder createRecordNotification(Context context,String type) {
        TaskStackBuilder notification = TaskStackBuilder.create(context);
        notification.addParentStack(ScreenRecordActivity.class);
        //添加一个收到notify时回跳的页面
        Intent intent = new Intent(context, FlashActivity.class);
        notification.addNextIntent(intent);
        // The last intent added is the activity the user sees, and the command type travels with
        // it under the "CommandType" extra; the service passes "home&StorageNotEnough" here.
        intent = new Intent(context, ScreenRecordActivity.class);
        intent.putExtra("CommandType",type);
        notification.addNextIntent(intent);
        return notification;
    }

    /**
     * Both arguments go straight to TaskStackBuilder.getPendingIntent, where the id tells apart
     * pending intents for otherwise equal stacks.
     */
    public static PendingIntent buildPendingIntent(TaskStackBuilder notification,int id,int flags) {
        PendingIntent intent = notification.getPendingIntent(id,flags);
        return intent;
    }
}
