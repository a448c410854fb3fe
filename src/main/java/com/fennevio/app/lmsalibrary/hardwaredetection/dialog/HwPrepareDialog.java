/*
 * Shows a modal dialog with a title, a caller-supplied content view, a close icon and an action
 * button with caller-supplied text, and reports which one was pressed through IEventCallback.
 * onCreate inflates the layout, looks up the three views and fills them. It also disables
 * canceling by the back key or an outside touch, inserts the content view, and then resizes the
 * close icon and clears the button's side margins. The close icon dismisses the dialog and calls
 * close(); the button dismisses it and calls ok().
 */
package com.fennevio.app.lmsalibrary.hardwaredetection.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennevio.app.lmsalibrary.R;
import com.fennevio.app.lmsalibrary.hardwaredetection.task.BaseDialog;
import com.fennevio.app.lmsalibrary.util.ScreenUtils;

/**
 * 硬件检测准备弹框
 * 带有关闭，标题，按钮等
 */
public class HwPrepareDialog extends BaseDialog implements View.OnClickListener {
    /**
     * 准备工作内容
     */
    private View mViewContent;
    /**
     * 准备工作标题
     */
    private String mWindowTitle;
    private IEventCallback mIEventCallback;
    private String mButtonText;

    /**
     * The content view must not already have a parent, since addView in onCreate throws
     * IllegalStateException for a view that does.
     */
    public HwPrepareDialog(Context context, String title, String buttonText, View view, IEventCallback callback) {
        super(context, R.style.transparent_mask_dialog);
        mViewContent = view;
        mWindowTitle = title;
        mIEventCallback = callback;
        mButtonText = buttonText;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 去掉顶部的标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // requestWindowFeature must precede setContentView, as it throws once content has been
        // set.
        setContentView(R.layout.dialog_hw_prepare_window);
        this.setCanceledOnTouchOutside(false);// 点击外部窗口不会消失
        // These fields are read by onClick and adapterLandScapeUI, so both depend on onCreate
        // having run.
        hw_prepare_dialog_close = (ImageView) findViewById(R.id.hw_prepare_dialog_close);
        hw_prepare_dialog_test = (TextView) findViewById(R.id.hw_prepare_dialog_test);
        hw_prepare_window_title = (TextView) findViewById(R.id.hw_prepare_window_title);
        // With both cancel paths turned off, only the close icon and the button dismiss the
        // dialog.
        this.setCancelable(false);
        hw_prepare_window_title.setText(mWindowTitle);
        hw_prepare_dialog_close.setOnClickListener(this);
        hw_prepare_dialog_test.setOnClickListener(this);
        hw_prepare_dialog_test.setText(mButtonText);

        // 添加展示界面
        LinearLayout contentLayout = (LinearLayout) findViewById(R.id.hw_prepare_window_content);
        contentLayout.addView(mViewContent);
        adapterLandScapeUI();
    }

    TextView hw_prepare_window_title, hw_prepare_dialog_test;
    ImageView hw_prepare_dialog_close;

    public interface IEventCallback {
        /**
         * 事件回调
         */
        void ok();

        /**
         * 关闭回调
         */
        void close();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The close path dismisses only while showing, the button path dismisses unconditionally,
        // and in both cases the callback runs after dismiss.
        if (id == R.id.hw_prepare_dialog_close) {
            if (this.isShowing()) {
                dismiss();
            }
            if (mIEventCallback != null) {
                mIEventCallback.close();
            }
        } else if (id == R.id.hw_prepare_dialog_test) {
            dismiss();
            if (mIEventCallback != null) {
                mIEventCallback.ok();
            }
        }
    }


    /**
     * 适配横竖屏
     */
    public void adapterLandScapeUI() {
        // post defers the change to the view's message queue after onCreate returns; the cast
        // requires the icon's parent in the layout to be a RelativeLayout.
        hw_prepare_dialog_close.post(new Runnable() {
            @Override
            public void run() {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) hw_prepare_dialog_close.getLayoutParams();
                params.width = ScreenUtils.dip2px(getContext(), 25);
                params.height = ScreenUtils.dip2px(getContext(), 25);
                params.topMargin = ScreenUtils.dip2px(getContext(), 10);
                params.rightMargin = ScreenUtils.dip2px(getContext(), 10);
                hw_prepare_dialog_close.setLayoutParams(params);
            }
        });
        hw_prepare_dialog_test.post(new Runnable() {
            @Override
            public void run() {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) hw_prepare_dialog_test.getLayoutParams();
                // Only the horizontal margins are zeroed; the button's vertical margins stay as
                // set in the layout.
                params.leftMargin = 0;
                params.rightMargin = 0;
                hw_prepare_dialog_test.setLayoutParams(params);
            }
        });
    }

}
