/*
 * Reads the clipboard inside a Dispatcher task and flattens the outcome into strings: mime type,
 * result, then each item Base64-encoded. A fresh Clipboard is created per call and disposed in
 * finally, so its change listener is always removed. Exceptions are logged and swallowed, and the
 * caller gets whatever the list holds.
 */
package com.fennevio.lmsaappclient.clipboard;

import android.content.Context;

import com.fennevio.app.lmsalibrary.util.Dispatcher;
import com.fennevio.app.lmsalibrary.util.TaskRunnable;
import com.fennevio.lmsaappclient.bean.ClipDataBean;
import com.fennevio.lmsaappclient.utils.Base64Util;
import com.fennevio.lmsaappclient.utils.LogUtil2;

import java.util.ArrayList;
import java.util.List;

public class GetClipDataRequestDealer {
    public List<String> Process(final Context context) {
        // Final so the anonymous task can fill it. The method returns this same list.
        final List<String> result = new ArrayList<String>();
        try {
            new Dispatcher(new TaskRunnable() {
                @Override
                public void run(Object sender) {
                    Clipboard clipboard = null;
                    try {
                        clipboard = new Clipboard(context);
                        ClipDataBean clipDataBean = clipboard.getClipData();
                        // Example: a two-item text clip gives ["text/plain", "success",
                        // base64("a"), base64("b")]. If getClipData throws, nothing is added.
                        result.add(clipDataBean.getMimeType());
                        result.add(clipDataBean.getResult());
                        // Items are null-checked because getClipData only sets them on success.
                        if (clipDataBean.getItems() != null) {
                            for (String item : clipDataBean.getItems()) {
                                result.add(Base64Util.encodeBase64(item));
                            }
                        }
                    } catch (Exception ex) {
                        LogUtil2.logErrorWithTag("ContentValues", "getDeviceClipboardInfot.run throw exception:" + ex);
                    } finally {
                        if (clipboard != null) {
                            clipboard.dispose();
                        }
                    }
                }
            }).invoke(null);
        } catch (Exception ex) {
            LogUtil2.logErrorWithTag("ContentValues", "getDeviceClipboardInfot throw exception:" + ex);
        }
        return result;
    }
}
