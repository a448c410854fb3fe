/*
 * Runs a fullscreen barcode scan screen built on the ZXing embedded scanner. onCreate inflates the
 * layout, binds six tip TextViews through ButterKnife, wires a DecoratedBarcodeView to a
 * CaptureManager that takes its scan settings from the launching intent, starts decoding and then
 * offsets the tips from the screen centre. Pause, resume, destroy, state saving and key presses
 * are forwarded to the capture manager or barcode view. The activity also listens for torch
 * changes and shows a toast for each one.
 */
package com.fennevio.lmsaappclient.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.journeyapps.barcodescanner.CaptureManager;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.fennevio.lmsaappclient.R;
import com.fennevio.lmsaappclient.utils.ScreenUtils2;

public class ScanActivity extends Activity implements DecoratedBarcodeView.TorchListener {
    private final String tag = "ScanActivity";

    /**
     * Created only in onCreate; every lifecycle override below dereferences it, so they depend on
     * onCreate having run first.
     */
    private CaptureManager captureManager;
    DecoratedBarcodeView barcodeView;

    /**
     * These six tip fields are filled by ButterKnife.bind(this) in onCreate and are null before
     * that call.
     */
    @BindView(R.id.tv_scan_tip1)
    TextView tv_scan_tip1;
    @BindView(R.id.tv_scan_tip2)
    TextView tv_scan_tip2;
    @BindView(R.id.tv_scan_tip3)
    TextView tv_scan_tip3;
    @BindView(R.id.tv_scan_tip4)
    TextView tv_scan_tip4;
    @BindView(R.id.tv_scan_tip5)
    TextView tv_scan_tip5;
    @BindView(R.id.tv_scan_tip6)
    TextView tv_scan_tip6;

    private boolean torchOn = false;

    @Override
    protected void onPause() {
        super.onPause();
        // Lets the capture manager pause the camera preview along with the activity.
        captureManager.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        captureManager.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        captureManager.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
        // Both save overloads hand the same bundle to the capture manager so its state is saved
        // next to the activity's.
        captureManager.onSaveInstanceState(outState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        captureManager.onSaveInstanceState(outState);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The barcode view gets the first chance at each key; only keys it does not consume fall
        // through to default activity handling.
        return barcodeView.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before setContentView, so the layout is shown with the status bar hidden from the
        // start.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.act_customscan);
        // Must come after setContentView, because binding searches the inflated content for the
        // tip ids.
        ButterKnife.bind(this);
        barcodeView = (DecoratedBarcodeView) findViewById(R.id.dbv_custom);
        // Routes torch state changes from the barcode view to onTorchOn and onTorchOff below.
        barcodeView.setTorchListener(this);

        captureManager = new CaptureManager(this, barcodeView);
        // Reads the scan options from the intent and takes any saved state, so a recreated
        // activity resumes with the same settings.
        captureManager.initializeFromIntent(getIntent(), savedInstanceState);
        captureManager.decode();
        // Needs the tip fields bound by ButterKnife above, or the layout-param calls would hit
        // null.
        adjustTipMargins();
    }

    // Positions the scan tips relative to the centre of the screen
    private void adjustTipMargins() {
        // The cast requires each tip's parent to be a FrameLayout; any other parent throws
        // ClassCastException here.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) tv_scan_tip1.getLayoutParams();
        // Example: if getScreenHeight returns 1920 and dip2px(140) returns 420, bottomMargin is
        // 960 - 420 = 540.
        int my_margin_bottom = ScreenUtils2.getScreenHeight(this) / 2 - ScreenUtils2.dip2px(this, 140.0F);
        lp.bottomMargin = my_margin_bottom;
        tv_scan_tip1.setLayoutParams(lp);
        lp = (FrameLayout.LayoutParams) tv_scan_tip2.getLayoutParams();
        my_margin_bottom = ScreenUtils2.getScreenHeight(this) / 2 - ScreenUtils2.dip2px(this, 170.0F);
        lp.bottomMargin = my_margin_bottom;
        tv_scan_tip2.setLayoutParams(lp);
        lp = (FrameLayout.LayoutParams) tv_scan_tip3.getLayoutParams();
        my_margin_bottom = ScreenUtils2.getScreenHeight(this) / 2 - ScreenUtils2.dip2px(this, 192.0F);
        lp.bottomMargin = my_margin_bottom;
        // Tips 3 and 4 also get a left margin of half the screen width minus 50 dip; with a width
        // of 1080 and 150 for the dip value, that is 540 - 150 = 390.
        int my_margin_left = ScreenUtils2.getScreenWidth(this) / 2 - ScreenUtils2.dip2px(this, 50.0F);
        lp.leftMargin = my_margin_left;
        tv_scan_tip3.setLayoutParams(lp);
        lp = (FrameLayout.LayoutParams) tv_scan_tip4.getLayoutParams();
        my_margin_bottom = ScreenUtils2.getScreenHeight(this) / 2 - ScreenUtils2.dip2px(this, 212.0F);
        lp.bottomMargin = my_margin_bottom;
        my_margin_left = ScreenUtils2.getScreenWidth(this) / 2 - ScreenUtils2.dip2px(this, 50.0F);
        lp.leftMargin = my_margin_left;
        tv_scan_tip4.setLayoutParams(lp);
        lp = (FrameLayout.LayoutParams) tv_scan_tip5.getLayoutParams();
        // The larger the dip value subtracted, the smaller the margin; if dip2px(255) is more than
        // half the screen height, the margin becomes negative.
        my_margin_bottom = ScreenUtils2.getScreenHeight(this) / 2 - ScreenUtils2.dip2px(this, 255.0F);
        lp.bottomMargin = my_margin_bottom;
        tv_scan_tip5.setLayoutParams(lp);
        lp = (FrameLayout.LayoutParams) tv_scan_tip6.getLayoutParams();
        my_margin_bottom = ScreenUtils2.getScreenHeight(this) / 2 - ScreenUtils2.dip2px(this, 230.0F);
        lp.bottomMargin = my_margin_bottom;
        tv_scan_tip6.setLayoutParams(lp);
    }

    @Override
    public void onTorchOn() {
        // Shows a long toast for each switch, driven by the listener registered in onCreate.
        Toast.makeText(this, "torch on", Toast.LENGTH_LONG).show();
        torchOn = true;
    }

    @Override
    public void onTorchOff() {
        Toast.makeText(this, "torch off", Toast.LENGTH_LONG).show();
        torchOn = false;
    }
}
