/*
 * Adds nothing to Dialog; both constructors pass straight through, the second also passing a theme
 * resource id.
 */
package com.fennevio.app.lmsalibrary.hardwaredetection.task;

import android.app.Dialog;
import android.content.Context;

/**
 * Base of the library's dialogs.
 */
public class BaseDialog extends Dialog {

    public BaseDialog(Context context) {
        super(context);
    }

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }
}
