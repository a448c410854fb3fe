/*
 * Shows short toasts through one Toast kept in a static field, so a new message replaces the text
 * of the one on screen instead of queueing another. show places the toast at the center and
 * showBottom at the bottom. The resource-id form instead centers the text inside the platform's
 * "message" TextView, whose id is looked up once and cached.
 */
package com.fennevio.app.lmsalibrary.util;

import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

public class ToastUtil {
    private static Toast toast = null;

    private static int textview_id;

    public static void show(Context context, String text) {
        if (toast == null) {
            // Built from the application context, so the static field holds that rather than the
            // caller's context.
            toast = Toast.makeText(context.getApplicationContext(), text,
                    Toast.LENGTH_SHORT);
        } else {
            toast.setText(text);
        }

        if (textview_id == 0) {
            textview_id = Resources.getSystem().getIdentifier("message", "id",
                    "android");
        }
        // Moves the whole toast on screen; the resource-id overload instead aligns the text within
        // its view.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public static void showBottom(Context context, String text) {
        if (toast == null) {
            toast = Toast.makeText(context.getApplicationContext(), text,
                    Toast.LENGTH_SHORT);
        } else {
            toast.setText(text);
        }

        if (textview_id == 0) {
            textview_id = Resources.getSystem().getIdentifier("message", "id",
                    "android");
        }
        toast.setGravity(Gravity.BOTTOM, 0, 0);
        toast.show();
    }

    public static void show(Context context, int msgId) {
        if (toast == null) {
            toast = Toast.makeText(context.getApplicationContext(), msgId,
                    Toast.LENGTH_SHORT);
        } else {
            toast.setText(msgId);
        }

        if (textview_id == 0) {
            textview_id = Resources.getSystem().getIdentifier("message", "id",
                    "android");
        }
        TextView mv = (TextView) toast.getView().findViewById(textview_id);
        mv.setGravity(Gravity.CENTER);
        toast.show();
    }
}
