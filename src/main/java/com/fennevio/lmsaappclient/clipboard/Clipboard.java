/*
 * Wraps the Android system clipboard so text clips can be read into and written from a
 * ClipDataBean. The constructor registers a listener that bumps a volatile version counter on
 * every primary-clip change. getClipData and setClipData take a snapshot of that counter and throw
 * if it moves while they walk the items, so an operation that overlaps a clipboard change fails
 * instead of mixing two clips. dispose must be called afterwards to unregister the listener.
 */
package com.fennevio.lmsaappclient.clipboard;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;

import com.fennevio.lmsaappclient.bean.ClipDataBean;
import com.fennevio.lmsaappclient.utils.LogUtil2;

import java.util.ArrayList;
import java.util.List;

public class Clipboard{

    /**
     * Only the listener increments this. It is volatile so the per-item checks see increments made
     * by the callback.
     */
    private volatile int version;

    private Context mContext;

    private ClipboardManager clipboardManager;

    private ClipboardChangeListener mOnPrimaryClipChangedListenerHandler;

    public Clipboard(Context context) {
        mContext = context;
        clipboardManager = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        mOnPrimaryClipChangedListenerHandler = new ClipboardChangeListener();
        clipboardManager.addPrimaryClipChangedListener(mOnPrimaryClipChangedListenerHandler);
    }


    public void dispose(){
        clipboardManager.removePrimaryClipChangedListener(mOnPrimaryClipChangedListenerHandler);
    }

    public ClipDataBean getClipData() throws Exception {
        // The snapshot is compared against the live counter once per item below.
        int curr_version = version;
        ClipDataBean clipDataBean = new ClipDataBean();
        // These defaults mean every early return, and every unsupported mime type, reports "fail"
        // with an empty mime type.
        clipDataBean.setMimeType("");
        clipDataBean.setResult("fail");
        // 剪贴板是否有内容
        if (!clipboardManager.hasPrimaryClip())
        {
            LogUtil2.logErrorWithTag("ContentValues", "Has no primary clip");
            return clipDataBean;
        }
        ClipData clipData = clipboardManager.getPrimaryClip();
        if (clipData == null)
        {
            LogUtil2.logErrorWithTag("ContentValues", "Clip data is instance is null");
            return clipDataBean;
        }
        ClipDescription clipDescription = clipData.getDescription();
        // Only clips that offer text/plain or text/html are read. Anything else falls through and
        // returns the fail bean.
        if (clipDescription.hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)
                || clipDescription.hasMimeType(ClipDescription.MIMETYPE_TEXT_HTML))
        {
            List<String> listData = new ArrayList<String>();
            // 未取到文本的条目沿用上一条目的内容
            CharSequence item_data = null;
            int itemCount = clipData.getItemCount();
            if (itemCount > 0)
            {
                // The reported mime type comes from description index 0 only, even when the clip
                // offers several.
                clipDataBean.setMimeType(clipDescription.getMimeType(0));
                LogUtil2.logErrorWithTag("ContentValues", "ClipData data items count" + itemCount);
                for (int i = 0; i < itemCount; ++i)
                {
                    // Checked before each item, so a change between items aborts with an exception
                    // and no partial bean is returned.
                    if (curr_version != version)
                        throw new Exception("Clipboard data version changed");

                    ClipData.Item item = clipData.getItemAt(i);
                    // getHtmlText exists only from Jelly Bean onward, so older devices accept only
                    // items with plain text.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                    {
                        if (item.getText() != null || item.getHtmlText() != null)
                            item_data = clipData.getItemAt(i).coerceToText(mContext);
                    }
                    else if (item.getText() != null)
                    {
                        item_data = clipData.getItemAt(i).coerceToText(mContext);
                    }
                    // One entry is added per item, so the list length always equals itemCount.
                    listData.add(item_data == null ? "" : item_data.toString());
                }
                clipDataBean.setItems(listData);
                clipDataBean.setResult("success");
            }
        }
        return clipDataBean;
    }

    /**
     * Only text/plain writes to the clipboard. The first item builds the clip with a fixed label
     * and the rest are appended. An empty item list returns false. Other mime types leave the
     * clipboard unchanged and return true.
     */
    public boolean setClipData(ClipDataBean data) throws Exception
    {
        String mime_type = data.getMimeType();
        if (mime_type == null)
        {
            throw new NullPointerException("mimeType is null");
        }
        List<String> list_data = data.getItems();
        if (list_data == null)
        {
            throw new NullPointerException("Items is null");
        }

        int curr_version = version;
        switch (mime_type)
        {
            case ClipDescription.MIMETYPE_TEXT_PLAIN:
                ClipData clipData = null;
                int itemCount = list_data.size();
                if (itemCount <= 0) return false;
                clipData = ClipData.newPlainText("simple text", list_data.get(0));
                for (int i = 1; i < itemCount; ++i)
                {
                    // Throwing here skips setPrimaryClip, so nothing is written. The write itself
                    // later fires the listener and bumps the version.
                    if (curr_version != version) throw new Exception("Clipboard data version changed");
                    clipData.addItem(new ClipData.Item(list_data.get(i)));
                }
                clipboardManager.setPrimaryClip(clipData);
                break;
            default:
                break;
        }
        return true;
    }


    /**
     * Registered by the constructor. Each primary-clip change increments the shared version
     * counter.
     */
    private class ClipboardChangeListener implements ClipboardManager.OnPrimaryClipChangedListener
    {

        @Override
        public void onPrimaryClipChanged()
        {
            version++;
        }

    }

}
