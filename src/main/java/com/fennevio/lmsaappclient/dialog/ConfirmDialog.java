/*
 * Shows a fixed-size, centered dialog with CPU details read from DeviceInfo, and closes it from
 * its close icon. onCreate sets up the window, binds the views through ButterKnife, then fills
 * them through updateCpuInfo. The view fields therefore exist only after the dialog has been
 * created.
 */
package com.fennevio.lmsaappclient.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fennevio.lmsaappclient.R;
import com.fennevio.lmsaappclient.utils.DeviceInfo;
import com.fennevio.lmsaappclient.utils.ScreenUtils2;
import com.fennevio.lmsaappclient.view.CustomFontTextView;

public class ConfirmDialog extends Dialog implements View.OnClickListener {
    private final static String TAG = "ConfirmDialog";
    @BindView(R.id.imv_cpu_close)
    ImageView imv_cpu_close;
    @BindView(R.id.tv_cpu_name)
    CustomFontTextView tv_cpu_name;
    @BindView(R.id.tv_cpu_mips)
    CustomFontTextView tv_cpu_mips;
    @BindView(R.id.tv_cpu_hardware)
    CustomFontTextView tv_cpu_hardware;
    @BindView(R.id.tv_cpu_core_num)
    CustomFontTextView tv_cpu_core_num;
    @BindView(R.id.tv_cpu_max_freq)
    CustomFontTextView tv_cpu_max_freq;
    @BindView(R.id.tv_cpu_min_freq)
    CustomFontTextView tv_cpu_min_freq;
    @BindView(R.id.tv_cpu_cur_freq)
    CustomFontTextView tv_cpu_cur_freq;
    private DialogInterface.OnDismissListener dismissListener;

    /**
     * Protected, so only code in this package or a subclass can build it.
     */
    protected ConfirmDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window features requested after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_cpu_info);
        setCanceledOnTouchOutside(false);
        Window window = getWindow();
        window.setGravity( Gravity.CENTER);
        window.setBackgroundDrawableResource(R.drawable.cpu_background);
        WindowManager.LayoutParams lp = window.getAttributes();
        // Converts the 280 by 300 dp size to pixels for the current display density before
        // applying it to the window.
        lp.height = ScreenUtils2.dip2px(getContext(),280);
        lp.width = ScreenUtils2.dip2px(getContext(), 300);
        window.setAttributes(lp);
        // Binding must follow setContentView so the views it looks up exist. The close listener
        // and updateCpuInfo come after it because they use the bound fields.
        ButterKnife.bind(this);
        setOnDismissListener(dismissListener);
        imv_cpu_close.setOnClickListener(this);
        updateCpuInfo();
    }

    /**
     * Public so the values can be refreshed while the dialog shows, but before onCreate the fields
     * are still null. The name line joins the core count and the max frequency text, so a count of
     * 8 gives "8 core " followed by that text. The Processor value is logged but not displayed.
     */
    public void updateCpuInfo(){
        tv_cpu_name.setText(DeviceInfo.getCpuCount()+" core "+DeviceInfo.getMaxCpuFreq());
        Log.e("wiki","cpuname:" + DeviceInfo.getCpuInfoValue("Processor"));
        tv_cpu_mips.setText(DeviceInfo.getCpuInfoValue("BogoMIPS"));
        Log.e("wiki","bogomips:" + DeviceInfo.getCpuInfoValue("BogoMIPS"));
        tv_cpu_hardware.setText(DeviceInfo.getCpuInfoValue("Hardware"));
        Log.e("wiki","Hardware:" + DeviceInfo.getCpuInfoValue("Hardware"));
        tv_cpu_core_num.setText(""+DeviceInfo.getCpuCount());
        Log.e("wiki","getNumCores:" + DeviceInfo.getCpuCount());
        tv_cpu_max_freq.setText(DeviceInfo.getMaxCpuFreq());
        tv_cpu_min_freq.setText(DeviceInfo.getMinCpuFreq());
        tv_cpu_cur_freq.setText(DeviceInfo.getCurCpuFreq());
        Log.e("wiki","getCurFreq:" + DeviceInfo.getCurCpuFreq());
    }

    @Override
    public void onClick(View view) {
        // Only the close icon is handled, and the isShowing check skips dismiss when the dialog is
        // already hidden.
        int id = view.getId();
        switch (id) {
            case R.id.imv_cpu_close:
                if (isShowing() == true)
                    dismiss();
                break;
        }
    }
}
