/*
 * Shows a live preview from the rear or front camera, chosen by the "type" extra, and asks the
 * user whether it works. onCreate wires the views and a SurfaceCallback; the camera opens and
 * starts previewing only once the SurfaceView's surface exists, and is released when the surface
 * goes away or through closeCamera. Tapping the screen requests autofocus. The Yes button records
 * 2 and the No button opens a retry dialog whose Close records 1. onStop forwards the result to
 * the listener from GlobalObjectContainer only after one of these has set userClick.
 */
package com.fennevio.app.lmsalibrary.hardwaredetection.ui;

import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennevio.app.lmsalibrary.R;
import com.fennevio.app.lmsalibrary.dialog.YesNoDialog;
import com.fennevio.app.lmsalibrary.util.CameraUtil;
import com.fennevio.app.lmsalibrary.util.GlobalObjectContainer;
import com.fennevio.app.lmsalibrary.util.LogUtil;
import com.fennevio.app.lmsalibrary.util.ScreenUtils;

import java.io.IOException;

public class HwCameraTestActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "HwCameraTestActivity";
    Camera camera;
    /**
     * Set only after startPreview succeeds; closeCamera and surfaceDestroyed release the camera
     * only while it is true, so a failed open leaves nothing to release.
     */
    boolean isPreview = false;
    TextView hw_prepare_vibrate_dialog_no;
    TextView hw_prepare_vibrate_dialog_yes;
    TextView tv_hw_camera_test_tip;
    /**
     * Also chooses which dialog title and message the No button shows.
     */
    private int cameraType;
    SurfaceView surfaceview;
    public static final String INTENT_INPUT_PARAMS_GLOBAL_TASK_OBJECT_KEY = "com.fennevio.lmsaappclient.hardwaredetection.ui.GlobalTaskObjectKey"; //key
    private IFinishedDetecting mIFinishedDetecting = null;
    private int mDetectingResult = 0;
    private boolean userClick = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.hw_camera_activity);
        LogUtil.i(TAG, "FlashActivity");
        hw_prepare_vibrate_dialog_no = findViewById(R.id.hw_prepare_vibrate_dialog_no);
        hw_prepare_vibrate_dialog_yes = findViewById(R.id.hw_prepare_vibrate_dialog_yes);
        tv_hw_camera_test_tip = findViewById(R.id.tv_hw_camera_test_tip);
        surfaceview = (SurfaceView) this.findViewById(R.id.surfaceview);
        // The camera is not opened here; SurfaceCallback.surfaceCreated opens it once the surface
        // can receive preview frames.
        surfaceview.getHolder().addCallback(new SurfaceCallback());
        surfaceview.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        surfaceview.getHolder().setSizeFromLayout();
        // 0 = rear camera, otherwise front camera
        this.cameraType = getIntent().getExtras().getInt("type", 0);
        String gt = getIntent().getStringExtra(INTENT_INPUT_PARAMS_GLOBAL_TASK_OBJECT_KEY);
        mIFinishedDetecting = (IFinishedDetecting) GlobalObjectContainer.getInstance().get(gt);
        userClick = false;
        hw_prepare_vibrate_dialog_no.setOnClickListener(this);
        hw_prepare_vibrate_dialog_yes.setOnClickListener(this);
        initAdapterUI();
    }
    /**
     * Sizes the tip text and both buttons from the screen size: height is 6% of the screen height
     * and text is 4% of the screen width in pixels. For example, 1920 by 1080 gives views 115 px
     * tall with 43 px text. Each change is posted so it runs after the view is attached and its
     * layout params exist.
     */
    private void initAdapterUI() {
        tv_hw_camera_test_tip.post(new Runnable() {
            @Override
            public void run() {
                // The casts expect the tip to sit in a RelativeLayout and the buttons in a
                // LinearLayout in hw_camera_activity; any other parent type throws
                // ClassCastException.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tv_hw_camera_test_tip.getLayoutParams();
                layoutParams.height = (int) (ScreenUtils.getScreenHeight(HwCameraTestActivity.this) * (0.06));
                tv_hw_camera_test_tip.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (ScreenUtils.getScreenWidth(HwCameraTestActivity.this) * (0.04)));
                tv_hw_camera_test_tip.setLayoutParams(layoutParams);
            }
        });
        hw_prepare_vibrate_dialog_yes.post(new Runnable() {
            @Override
            public void run() {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) hw_prepare_vibrate_dialog_yes.getLayoutParams();
                layoutParams.height = (int) (ScreenUtils.getScreenHeight(HwCameraTestActivity.this) * (0.06));
                hw_prepare_vibrate_dialog_yes.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (ScreenUtils.getScreenWidth(HwCameraTestActivity.this) * (0.04)));
                hw_prepare_vibrate_dialog_yes.setLayoutParams(layoutParams);
            }
        });
        hw_prepare_vibrate_dialog_no.post(new Runnable() {
            @Override
            public void run() {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) hw_prepare_vibrate_dialog_no.getLayoutParams();
                layoutParams.height = (int) (ScreenUtils.getScreenHeight(HwCameraTestActivity.this) * (0.06));
                hw_prepare_vibrate_dialog_no.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (ScreenUtils.getScreenWidth(HwCameraTestActivity.this) * (0.04)));
                hw_prepare_vibrate_dialog_no.setLayoutParams(layoutParams);
            }
        });
    }
    @Override
    protected void onResume() {
        super.onResume();
    }
    @Override
    protected void onStop() {
        super.onStop();
        if (mIFinishedDetecting != null && userClick) {
            mIFinishedDetecting.onFinish(mDetectingResult);
        }
    }
    private class SurfaceCallback implements SurfaceHolder.Callback {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            try {
                // Asks CameraUtil for the back camera's id when cameraType is 0, otherwise for the
                // front camera's id.
                int cameraIndex = 0 == cameraType ? CameraUtil.getBackCameraType() : CameraUtil.getFrontCameraType();
                camera = Camera.open(cameraIndex);
                // Rotates the preview image 90 degrees clockwise.
                camera.setDisplayOrientation(90);
                ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
                Camera.Parameters parameters = camera.getParameters();
                int h = 480;
                int w = 600;
                parameters.setPreviewSize(h, w);
                parameters.setPictureFormat(ImageFormat.JPEG);
                camera.setPreviewDisplay(surfaceview.getHolder());
                camera.startPreview();
                isPreview = true;
            } catch (IOException | RuntimeException e) {
                LogUtil.e(TAG, e.toString());
            }
        }
        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }
        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            // Stops and releases the camera when the surface is torn down, as long as a preview
            // was started.
            if (camera != null && isPreview) {
                camera.stopPreview();
                camera.release();
            }
        }
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Each finger-down asks the camera to refocus; the focus result is ignored.
        if (event.getAction() == MotionEvent.ACTION_DOWN && null != camera) {
            camera.autoFocus(new Camera.AutoFocusCallback() {
                @Override
                public void onAutoFocus(boolean b, Camera camera) {
                }
            });
        }
        return super.onTouchEvent(event);
    }
    public interface IFinishedDetecting {
        void onFinish(int detectingResult);
    }
    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Yes means the camera works: the result is 2, and the camera is released right away
        // rather than waiting for the surface to be destroyed.
        if (id == R.id.hw_prepare_vibrate_dialog_yes) {
            userClick = true;
            finish();
            closeCamera();
            mDetectingResult = 2;
        } else if (id == R.id.hw_prepare_vibrate_dialog_no) {
            // The title and message follow cameraType, so the retry dialog names the camera under
            // test.
            if (cameraType == 0) {
                detectAgainConfirm(HwCameraTestActivity.this, "Rear Camera Inspection:", "You may have a problem with your rear camera. Would you like to check again?");
            } else {
                detectAgainConfirm(HwCameraTestActivity.this, "Front Camera Inspection:", "You may have a problem with your front camera. Would you like to check again?");
            }
        }
    }
    private void detectAgainConfirm(Context context, String title, String tip) {
        YesNoDialog yesNoDialog = new YesNoDialog(context, title, tip);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            yesNoDialog.setTipTitleTextColor(context.getColor(R.color.color_ff4081));
        } else {
            yesNoDialog.setTipTitleTextColor(context.getResources().getColor(R.color.color_ff4081));
        }
        yesNoDialog.setNoBtnText("Close");
        yesNoDialog.setYesBtnText("Check Again");
        // Only Close ends the test, with result 1; onYes and onClose do nothing here, so the
        // preview keeps running for another look.
        yesNoDialog.setEventCallback(new YesNoDialog.IEventCallback() {
            @Override
            public void onNo() {
                userClick = true;
                finish();
                closeCamera();
                mDetectingResult = 1;
            }
            @Override
            public void onClose() {
            }
            @Override
            public void onYes() {
            }
        });
        yesNoDialog.show();
    }
    /**
     * Setting camera to null after release keeps onTouchEvent from calling autofocus on a released
     * camera and makes a second call do nothing.
     */
    private void closeCamera() {
        if (null != camera && isPreview) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }
    /**
     * The back key is ignored; the test ends only through the buttons or the dialog.
     */
    @Override
    public void onBackPressed() {
    }
}
