/*
 * Converts a request list into a ClipDataBean and writes it to the clipboard inside a Dispatcher
 * task, reporting success as a boolean. The answer travels out of the anonymous task through a
 * Tuple. If the Tuple is never set, because the request is too short or an exception was logged,
 * the final check yields false. Items are passed through exactly as received.
 */
package com.fennevio.lmsaappclient.clipboard;

import android.content.Context;

import com.fennevio.app.lmsalibrary.util.Dispatcher;
import com.fennevio.app.lmsalibrary.util.TaskRunnable;
import com.fennevio.app.lmsalibrary.util.Tuple;
import com.fennevio.lmsaappclient.bean.ClipDataBean;
import com.fennevio.lmsaappclient.utils.LogUtil2;

import java.util.ArrayList;
import java.util.List;

public class SetClipDataRequestDealer {

    /**
     * The request holds the mime type at index 0 and the items after it. With fewer than two
     * entries the clipboard is never touched and the answer is false.
     */
    public boolean Process(final Context context, List<String> request) {
        // A holder is needed because the task can only capture final references, not assign a
        // local boolean.
        final Tuple<Boolean> result = new Tuple<Boolean>();
        try {
            if (request != null && request.size() > 1) {
                String mimeType = request.get(0);
                final ClipDataBean bean = new ClipDataBean();
                bean.setMimeType(mimeType);
                List<String> items = new ArrayList<String>();
                // Copies indices 1 to n-1. For example, ["text/plain", "a", "b"] gives items ["a",
                // "b"].
                for (int i = 1; i < request.size(); ++i) {
                    items.add(request.get(i));
                }
                bean.setItems(items);
                Dispatcher dispatcher = new Dispatcher(new TaskRunnable() {
                    @Override
                    public void run(Object sender) {
                        Clipboard clipboard = null;
                        try {
                            clipboard = new Clipboard(context);
                            boolean r = clipboard.setClipData(bean);
                            // The bean always has at least one item here, so setClipData's
                            // empty-list false cannot occur. Failures arrive as exceptions, which
                            // leave the Tuple unset.
                            result.setItem(r);
                        } catch (Exception ex) {
                            LogUtil2.logErrorWithTag("ContentValues", "importClipboardInfoResponse.run throw exception:" + ex);
                        } finally {
                            if (clipboard != null) {
                                clipboard.dispose();
                            }
                        }
                    }

                });
                dispatcher.invoke(null);
            }
        } catch (Exception ex) {
            LogUtil2.logErrorWithTag("ContentValues", "importClipboardInfoResponse throw exception:" + ex);
        }
        // Null-safe: an unset item compares unequal to TRUE and gives false.
        return Boolean.TRUE.equals(result.getItem());
    }
}
