/*
 * Shows short toasts through one shared Toast, so a new message replaces the text of the existing
 * toast instead of stacking a new one.
 */
package com.fennevio.lmsaappclient.utils;

import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
import android.widget.Toast;

public class ToastUtil2{
    /**
     * Created on the first call with the application context and reused afterwards, so ctx matters
     * only on that first call.
     */
    private static Toast toast;
    /**
     * 0 means the id has not been looked up yet. It is fetched from the system resources and then
     * kept.
     */
    private static int messageId = 0;

    public static void showCenterToast(Context ctx, String msg) {
        if (toast == null) {
            toast = Toast.makeText(ctx.getApplicationContext(), msg, Toast.LENGTH_SHORT);
        } else {
            toast.setText(msg);
        }
        if (messageId == 0) {
            messageId = Resources.getSystem().getIdentifier("message", "id", "android");
        }
        // Gravity is set on every call because the shared toast may last have been placed by the
        // other method.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public static void showBottomToast(Context ctx, String msg) {
        if (toast == null) {
            toast = Toast.makeText(ctx.getApplicationContext(), msg, Toast.LENGTH_SHORT);
        } else {
            toast.setText(msg);
        }
        if (messageId == 0) {
            messageId = Resources.getSystem().getIdentifier("message", "id", "android");
        }
        toast.setGravity(Gravity.BOTTOM, 0, 0);
        toast.show();
    }

}
