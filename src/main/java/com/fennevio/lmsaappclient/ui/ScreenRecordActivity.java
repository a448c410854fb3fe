/*
 * Runs a screen-recording screen with two panels. The settings panel shows resolution, orientation
 * and sound choices and stores them through HardwareSettings, and the playing panel has buttons
 * that start, pause, resume and stop a recording. Starting goes from the save button through the
 * platform screen-capture consent dialog to onActivityResult, which builds a RecordConfig from the
 * stored choices and passes it, with the consent result, to ScreenRecordService before opening the
 * home screen. The shared ScreenRecorder singleton holds the recording state and an extras map;
 * this class registers as its RecordListener, redraws its buttons in onStateChanged and shows
 * elapsed time from onRecordTick. Intents with a CommandType extra, handled at creation or in
 * onNewIntent, can pause, stop or leave the screen, and every view is sized in code as a fraction
 * of the screen.
 */
package com.fennevio.lmsaappclient.ui;

import android.Manifest;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.fennevio.app.lmsalibrary.hardwaredetection.ui.BaseActivity;
import com.fennevio.lmsaappclient.R;
import com.fennevio.lmsaappclient.callback.EmptyMarker;
import com.fennevio.lmsaappclient.hardwaredetection.support.HardwareSettings;
import com.fennevio.lmsaappclient.screenRecord.NotificationFactory;
import com.fennevio.lmsaappclient.screenRecord.RecordConfig;
import com.fennevio.lmsaappclient.screenRecord.RecordListener;
import com.fennevio.lmsaappclient.screenRecord.RecordState;
import com.fennevio.lmsaappclient.screenRecord.ScreenRecordService;
import com.fennevio.lmsaappclient.screenRecord.ScreenRecorder;
import com.fennevio.lmsaappclient.screenRecord.StorageMonitor;
import com.fennevio.lmsaappclient.utils.LogUtil2;
import com.fennevio.lmsaappclient.utils.ScreenUtils2;
import com.fennevio.lmsaappclient.utils.TimeAndByteUtil;
import com.fennevio.lmsaappclient.utils.ToastUtil2;
import com.fennevio.lmsaappclient.utils.VersionUtils;
import com.fennevio.lmsaappclient.view.CustomFontTextView;
import com.fennevio.lmsaappclient.view.SlipButton;

public class ScreenRecordActivity extends BaseActivity implements View.OnClickListener, EmptyMarker, RecordListener {
    private static final String TAG = AboutActivity.class.getSimpleName();

    /**
     * Selection codes for resolution. Codes 1 to 3 are the values selectResolution highlights and
     * onActivityResult turns into bit rates, and onClick passes them with isSet true so the choice
     * is stored.
     */
    private final int resolutionNormal = 1;
    private final int resolutionHigh = 2;
    private final int resolutionSuperHigh = 3;
    private final int resolutionMax = 4;

    /**
     * Assigned in onCreate and used by requestScreenCapture to build the consent intent. Clicks
     * only arrive after onCreate has run, so the manager is set by the time the save button can
     * ask for capture.
     */
    private MediaProjectionManager projectionManager;

    /**
     * Created near the end of onCreate. logEnterPage, logLeavePage and every onClick branch log
     * through it, so it must be set before any of them runs.
     */
    private FirebaseAnalytics firebaseAnalytics;

    /**
     * Each annotated view is filled in by ButterKnife.bind in onCreate and stays null until then.
     * handleIntent and the layout code only run after that binding.
     */
    @BindView(R.id.rl_screen_record_setting)
    RelativeLayout rl_screen_record_setting;

    @BindView(R.id.rl_screen_record_playing)
    RelativeLayout rl_screen_record_playing;

    @BindView(R.id.imv_radio_resolution_super_high)
    ImageView imv_radio_resolution_super_high;

    @BindView(R.id.imv_radio_resolution_high)
    ImageView imv_radio_resolution_high;
    @BindView(R.id.imv_radio_resolution_normal)
    ImageView imv_radio_resolution_normal;

    @BindView(R.id.imv_option)
    ImageView imv_option;

    @BindView(R.id.imv_landscape_select)
    ImageView imv_landscape_select;

    @BindView(R.id.imv_portait_select)
    ImageView imv_portait_select;

    @BindView(R.id.imv_back)
    ImageView imv_back;

    @BindView(R.id.ll_radio_resolution_normal)
    LinearLayout ll_radio_resolution_normal;

    @BindView(R.id.ll_radio_resolution_high)
    LinearLayout ll_radio_resolution_high;

    @BindView(R.id.ll_radio_resolution_super_high)
    LinearLayout ll_radio_resolution_super_high;

    @BindView(R.id.rl_landscape)
    RelativeLayout rl_landscape;

    @BindView(R.id.imv_landscape_icon)
    ImageView imv_landscape_icon;

    @BindView(R.id.rl_portait)
    RelativeLayout rl_portait;

    @BindView(R.id.imv_portait_icon)
    ImageView imv_portait_icon;

    @BindView(R.id.sb_state)
    SlipButton sb_state;

    @BindView(R.id.imv_screen_record_logo)
    ImageView imv_screen_record_logo;

    @BindView(R.id.imv_screen_record_pause)
    ImageView imv_screen_record_pause;

    @BindView(R.id.imv_screen_record_title)
    ImageView imv_screen_record_title;

    @BindView(R.id.imv_screen_record_save)
    ImageView imv_screen_record_save;

    @BindView(R.id.tv_screen_capture_time)
    CustomFontTextView tv_screen_capture_time;

    @BindView(R.id.tv_resolution)
    CustomFontTextView tv_resolution;

    @BindView(R.id.tv_radio_resolution_normal)
    CustomFontTextView tv_radio_resolution_normal;

    @BindView(R.id.tv_radio_resolution_high)
    CustomFontTextView tv_radio_resolution_high;

    @BindView(R.id.tv_radio_resolution_super_high)
    CustomFontTextView tv_radio_resolution_super_high;

    @BindView(R.id.tv_direction)
    CustomFontTextView tv_direction;

    @BindView(R.id.tv_landscape)
    CustomFontTextView tv_landscape;

    @BindView(R.id.tv_portait)
    CustomFontTextView tv_portait;

    @BindView(R.id.tv_sound_off)
    CustomFontTextView tv_sound_off;

    @BindView(R.id.tv_sound_on)
    CustomFontTextView tv_sound_on;



    @BindView(R.id.tv_sound_record)
    CustomFontTextView tv_sound_record;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d("fileService", "Screen activity created");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sreen_record);
        // Binding must come before handleIntent, which reads rl_screen_record_setting and may
        // switch the visible panel.
        ButterKnife.bind(this);
        Log.i(TAG,"FlashActivity");
        // Runs before the projection manager and analytics are set up. A pauseOrResume or desktop
        // command finishes the activity through returnToHome, yet onCreate still runs to its end.
        handleIntent(getIntent());
        // Needed later by requestScreenCapture to create the system consent intent.
        projectionManager = (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        // Each permission uses its own request code, 102 or 103. onRequestPermissionsResult
        // finishes the activity if either is denied. Android answers a request made while another
        // is open with empty arrays, so audio is asked here or once storage is granted.
        if ((ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, 102);
        } else if ((ContextCompat.checkSelfPermission(this,
                Manifest.permission.RECORD_AUDIO)) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.RECORD_AUDIO }, 103);
        }

        // Binds once per instance; the later call from onResume does nothing because isBound is
        // already true.
        bindRecordService();

        // adjustLayouts only queues changes to layout params, while loadSavedSettings changes
        // drawables and colours at once, so the two do not interfere.
        adjustLayouts();
        loadSavedSettings();
        expandTouchAreas();

        // Must come before logEnterPage, which logs through it; the matching leave event is sent
        // from onDestroy.
        firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        logEnterPage();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // An intent delivered to the running instance goes through the same command handling as at
        // creation. getIntent still returns the first intent because setIntent is not called.
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    /**
     * Registers with the recorder, restores whichever panel was last visible, and then runs the
     * CommandType command if there is one.
     */
    private void handleIntent(Intent intent) {
        ScreenRecorder recorder = ScreenRecorder.getInstance();
        recorder.addListener((RecordListener) this);

        // The extras map lives on the singleton and outlives this activity, so a new instance
        // reopens the panel the last one showed. View.VISIBLE is 0, so a stored 0 means the
        // settings panel was visible; any other stored value, such as View.GONE, picks the playing
        // panel.
        if(recorder.getExtras().containsKey("screenRecordSettingViewVisibility")) {
            if ((int) recorder.getExtras().get("screenRecordSettingViewVisibility") == 0) {
                showSettingsView();
            } else {
                showPlayingView();
            }
        } else {
            // On a first visit no value is stored yet, so the visibility the layout file starts
            // with is recorded and later instances have something to restore.
            recorder.getExtras().put("screenRecordSettingViewVisibility", rl_screen_record_setting.getVisibility());
        }

        // The panel is restored above even when there is no intent; only the command part needs
        // one.
        if (intent == null) return;

        // Commands handled below: home only keeps the restored panel, pauseOrResume toggles and
        // then leaves, stop ends the recording, home&StorageNotEnough shows a warning, and desktop
        // leaves. Any other value falls through the switch and does nothing.
        String cmdType = intent.getStringExtra("CommandType");
        if(cmdType == null || cmdType.trim()=="") return;

        switch (cmdType) {
            case "home":
                break;
            case "pauseOrResume":
                // The toggle happens first. The activity then finishes and the home screen opens,
                // so the changed buttons are not seen here.
                pauseOrResumeRecording();
                returnToHome();
                break;
            case "stop":
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                    try {
                        // An exception from stopping is printed and swallowed, so a failed stop
                        // leaves the screen open with no message.
                        ScreenRecorder.getInstance().stop();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case "home&StorageNotEnough":
                // Same warning text that the save button shows when free space is below its limit.
                ToastUtil2.showBottomToast(this, "Not enough free space on device for screen recording.");
                break;
            case "desktop":
                returnToHome();
                break;
        }
    }

    /**
     * screen capture
     */
    public void requestScreenCapture() {
        // Request code 101 ties the system consent dialog to the branch in onActivityResult.
        // Changing one without the other means recording is never started.
        Intent intent = projectionManager.createScreenCaptureIntent();
        startActivityForResult(intent, 101);
    }

    /**
     * Set on the first call and never cleared, so bindService runs at most once for each instance.
     */
    private volatile boolean isBound = false;
    /**
     * Binding with BIND_AUTO_CREATE makes the platform create ScreenRecordService if it is not
     * already running, and keeps it alive while the binding lasts.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            // The cast expects the service to return its LocalBinder; any other binder type would
            // throw ClassCastException here.
            ScreenRecordService.LocalBinder binder = (ScreenRecordService.LocalBinder) service;
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
        }
    };

    private void bindRecordService() {
        if(!isBound) {
            isBound = true;
            // The flag is set before the call, so a repeat call made while the bind is still in
            // progress also does nothing.
            bindService(new Intent(this, ScreenRecordService.class), serviceConnection, Context.BIND_AUTO_CREATE);
        }
    }

    private void startRecordService(Intent intent) {
        // API levels above 29 use startForegroundService, which under platform rules obliges the
        // service to call startForeground soon after it starts; lower levels use a plain
        // startService.
        if (Build.VERSION.SDK_INT > 29) {
            startForegroundService(intent);
        } else {
            startService(intent);
        }
    }

    /**
     * Mirrors isBound, so unbindService runs at most once, whether onStop or onDestroy comes
     * first. Unbinding a connection that is no longer registered makes the platform throw
     * IllegalArgumentException.
     */
    private volatile boolean isUnbound = false;
    private void unbindRecordService() {
        if(!isUnbound) {
            isUnbound = true;
            unbindService(serviceConnection);
        }
    }

    public void logEnterPage() {
        Bundle bundle = new Bundle();
        // The same page id is used for entering and leaving. The enter_page content type and
        // tutorial-begin event pair with the leave_page type and tutorial-complete event in
        // logLeavePage.
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "lmsa_screen_record_page");
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "lmsa_screen_record_page");
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "enter_page");
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.TUTORIAL_BEGIN, bundle);
    }

    public void logLeavePage() {
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "lmsa_screen_record_page");
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "lmsa_screen_record_page");
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "leave_page");
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.TUTORIAL_COMPLETE, bundle);
    }

    /**
     * Sizes and places every view as a fraction of the screen width or height from ScreenUtils2,
     * so the layout follows the device size. Each change is posted to its view's queue, so it runs
     * on the main thread after the view is attached, when its layout params exist to be cast and
     * edited.
     */
    private void adjustLayouts() {
        tv_resolution.post(new Runnable() {
            @Override
            public void run() {
                // The cast must match the parent layout. Views in a RelativeLayout get
                // RelativeLayout.LayoutParams, while the radio icons and labels inside the
                // LinearLayout rows get LinearLayout.LayoutParams; a wrong cast throws
                // ClassCastException.
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)tv_resolution.getLayoutParams();
                // For a 1080 by 2340 screen the top margin is 0.017 × 2340 = 39.78, cut to 39 px
                // by the int cast, and the left margin is 0.08 × 1080 = 86.4, cut to 86 px.
                params.topMargin = (int)(0.017 * ScreenUtils2.getScreenHeight(ScreenRecordActivity.this));
                params.leftMargin = (int)(0.08 * ScreenUtils2.getScreenWidth(ScreenRecordActivity.this));
                // COMPLEX_UNIT_PX makes the size raw pixels, so text follows the screen width:
                // 0.035 × 1080 = 37.8, cut to 37 px.
                tv_resolution.setTextSize(TypedValue.COMPLEX_UNIT_PX,(int)(0.035 * ScreenUtils2.getScreenWidth(ScreenRecordActivity.this)));
                tv_resolution.setLayoutParams(params);
            }
        });
        ll_radio_resolution_normal.post(new Runnable() {
            @Override
            public void run() {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)ll_radio_resolution_normal.getLayoutParams();
                // The normal and high rows share a top margin of 0.06 of the height, with high
                // starting at 0.56 of the width. The super-high row uses 0.1 of the height and the
                // same 0.08 left margin as normal.
                params.topMargin = (int)(0.06 * ScreenUtils2.getScreenHeight(ScreenRecordActivity.this));
                params.leftMargin = (int)(0.08 * ScreenUtils2.getScreenWidth(ScreenRecordActivity.this));
                ll_radio_resolution_normal.setLayoutParams(params);
            }
        });
        imv_radio_resolution_normal.post(new Runnable() {
            @Override
            public void run() {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)imv_radio_resolution_normal.getLayoutParams();
                // The radio icon is square, 0.035 of the width on each side, the same figure as
                // the label text size, so icon and text line up in height.
                params.width = (int)(0.035 * ScreenUtils2.getScreenWidth(ScreenRecordActivity.this));
                params.height = (int)(0.035 * ScreenUtils2.getScreenWidth(ScreenRecordActivity.this));
                imv_radio_resolution_normal.setLayoutParams(params);
            }
        });
        tv_radio_resolution_normal.post(new Runnable() {
            @Override
            public void run() {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)tv_radio_resolution_normal.getLayoutParams();
                // The label gap after the icon is 0.015 of the width, 16 px on a 1080 px screen.
                params.leftMargin = (int)(0.015 * ScreenUtils2.getScreenWidth(ScreenRecordActivity.this));
                tv_radio_resolution_normal.setTextSize(TypedValue.COMPLEX_UNIT_PX,(int)(0.035 * ScreenUtils2.getScreenWidth(ScreenRecordActivity.this)));
                tv_radio_resolution_normal.setLayoutParams(params);
            }
        });
        ll_radio_resolution_high.post(new Runnable() {
            @Override
            public void run() {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)ll_radio_resolution_high.getLayoutParams();
                params.topMargin = (int)(0.06 * ScreenUtils2.getScreenHeight(ScreenRecordActivity.this));
                params.leftMargin = (int)(0.56 * ScreenUtils2.getScreenWidth(ScreenRecordActivity.this));
                ll_radio_resolution_high.setLayoutParams(params);
            }
        });
        imv_radio_resolution_high.post(new Runnable() {
            @Override
            public void run() {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)imv_radio_resolution_high.getLayoutParams();
                params.width = (int)(0.035 * ScreenUtils2.getScreenWidth(ScreenRecordActivity.this));
                params.height = (int)(0.035 * ScreenUtils2.getScreenWidth(ScreenRecordActivity.this));
                imv_radio_resolution_high.setLayoutParams(params);
            }
        });
        tv_radio_resolution_high.post(new Runnable() {
            @Override
            public void run() {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)tv_radio_resolution_high.getLayoutParams();
                params.leftMargin = (int)(0.015 * ScreenUtils2.getScreenWidth(ScreenRecordActivity.this));
                tv_radio_resolution_high.setTextSize(TypedValue.COMPLEX_UNIT_PX,(int)(0.035 * ScreenUtils2.getScreenWidth(ScreenRecordActivity.this)));
                tv_radio_resolution_high.setLayoutParams(params);
            }
        });
        ll_radio_resolution_super_high.post(new Runnable() {
            @Override
            public void run() {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)ll_radio_resolution_super_high.getLayoutParams();
                params.topMargin = (int)(0.1 * ScreenUtils2.getScreenHeight(ScreenRecordActivity.this));
                params.leftMargin = (int)(0.08 * ScreenUtils2.getScreenWidth(ScreenRecordActivity.this));
                ll_radio_resolution_super_high.setLayoutParams(params);
            }
        });
        imv_radio_resolution_super_high.post(new Runnable() {
            @Override
            public void run() {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)imv_radio_resolution_super_high.getLayoutParams();
                params.width = (int)(0.035 * ScreenUtils2.getScreenWidth(ScreenRecordActivity.this));
                params.height = (int)(0.035 * ScreenUtils2.getScreenWidth(ScreenRecordActivity.this));
                imv_radio_resolution_super_high.setLayoutParams(params);
            }
        });
        tv_radio_resolution_super_high.post(new Runnable() {
            @Override
            public void run() {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)tv_radio_resolution_super_high.getLayoutParams();
                params.leftMargin = (int)(0.015 * ScreenUtils2.getScreenWidth(ScreenRecordActivity.this));
                tv_radio_resolution_super_high.setTextSize(TypedValue.COMPLEX_UNIT_PX,(int)(0.035 * ScreenUtils2.getScreenWidth(ScreenRecordActivity.this)));
                tv_radio_resolution_super_high.setLayoutParams(params);
            }
        });
        tv_direction.post(new Runnable() {
            @Override
            public void run() {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)tv_direction.getLayoutParams();
                // The orientation label starts at 0.15 of the height, below the super-high row's
                // 0.1.
                params.topMargin = (int)(0.15 * ScreenUtils2.getScreenHeight(ScreenRecordActivity.this));
                params.leftMargin = (int)(0.08 * ScreenUtils2.getScreenWidth(ScreenRecordActivity.this));
                tv_direction.setTextSize(TypedValue.COMPLEX_UNIT_PX,(int)(0.035 * ScreenUtils2.getScreenWidth(ScreenRecordActivity.this)));
                tv_direction.setLayoutParams(params);
            }
        });
        rl_landscape.post(new Runnable() {
            @Override
            public void run() {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)rl_landscape.getLayoutParams();
                params.topMargin = (int)(0.17 * ScreenUtils2.getScreenHeight(ScreenRecordActivity.this));
                params.leftMargin = (int)(0.08 * ScreenUtils2.getScreenWidth(ScreenRecordActivity.this));
                rl_landscape.setLayoutParams(params);
            }
        });
        imv_landscape_select.post(new Runnable() {
            @Override
            public void run() {
                // The landscape and portrait select icons share a size and top margin; only
                // portrait's is moved across, to half the width.
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)imv_landscape_select.getLayoutParams();
                params.width = (int)(0.035 * ScreenUtils2.getScreenWidth(ScreenRecordActivity.this));
                params.height = (int)(0.035 * ScreenUtils2.getScreenWidth(ScreenRecordActivity.this));;
                params.topMargin = (int)(0.05 * ScreenUtils2.getScreenHeight(ScreenRecordActivity.this));
                imv_landscape_select.setLayoutParams(params);
            }
        });
        imv_landscape_icon.post(new Runnable() {
            @Override
            public void run() {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)imv_landscape_icon.getLayoutParams();
                // The landscape icon is 0.19 by 0.107 of the width and the portrait icon 0.107 by
                // 0.19, the same shape turned a quarter turn. Both sides come from the width, so
                // the aspect ratio holds on any screen.
                params.width = (int)(0.19 * ScreenUtils2.getScreenWidth(ScreenRecordActivity.this));
                params.height = (int)(0.107 * ScreenUtils2.getScreenWidth(ScreenRecordActivity.this));;
                params.leftMargin = (int)(0.09 * ScreenUtils2.getScreenWidth(ScreenRecordActivity.this));
                params.topMargin = (int)(0.028 * ScreenUtils2.getScreenHeight(ScreenRecordActivity.this));
                imv_landscape_icon.setLayoutParams(params);
            }
        });
        tv_landscape.post(new Runnable() {
            @Override
            public void run() {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)tv_landscape.getLayoutParams();
                params.topMargin = (int)(0.14 * ScreenUtils2.getScreenHeight(ScreenRecordActivity.this));
                params.leftMargin = (int)(0.09 * ScreenUtils2.getScreenWidth(ScreenRecordActivity.this));
                tv_landscape.setTextSize(TypedValue.COMPLEX_UNIT_PX,(int)(0.035 * ScreenUtils2.getScreenWidth(ScreenRecordActivity.this)));
                tv_landscape.setLayoutParams(params);
            }
        });
        rl_portait.post(new Runnable() {
            @Override
            public void run() {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)rl_portait.getLayoutParams();
                // The portrait block gets an explicit size of 0.5 by 0.2 of the width, which is
                // 540 by 216 px on a 1080 px screen.
                params.topMargin = (int)(0.57 * ScreenUtils2.getScreenHeight(ScreenRecordActivity.this));
                params.leftMargin = (int)(0.08 * ScreenUtils2.getScreenWidth(ScreenRecordActivity.this));
                params.width = (int)(0.5 * ScreenUtils2.getScreenWidth(ScreenRecordActivity.this));
                params.height = (int)(0.2 * ScreenUtils2.getScreenWidth(ScreenRecordActivity.this));
                rl_portait.setLayoutParams(params);
            }
        });
        imv_portait_select.post(new Runnable() {
            @Override
            public void run() {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)imv_portait_select.getLayoutParams();
                params.width = (int)(0.035 * ScreenUtils2.getScreenWidth(ScreenRecordActivity.this));
                params.height = (int)(0.035 * ScreenUtils2.getScreenWidth(ScreenRecordActivity.this));;
                params.topMargin = (int)(0.05 * ScreenUtils2.getScreenHeight(ScreenRecordActivity.this));
                params.leftMargin = (int)(0.5 * ScreenUtils2.getScreenWidth(ScreenRecordActivity.this));
                imv_portait_select.setLayoutParams(params);
            }
        });
        imv_portait_icon.post(new Runnable() {
            @Override
            public void run() {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)imv_portait_icon.getLayoutParams();
                params.width = (int)(0.107 * ScreenUtils2.getScreenWidth(ScreenRecordActivity.this));
                params.height = (int)(0.19 * ScreenUtils2.getScreenWidth(ScreenRecordActivity.this));;
                // The portrait icon sits at 0.59 of the width, just right of its select icon at
                // 0.5 plus its 0.035 size.
                params.leftMargin = (int)(0.59 * ScreenUtils2.getScreenWidth(ScreenRecordActivity.this));
                params.topMargin = (int)(0.008 * ScreenUtils2.getScreenHeight(ScreenRecordActivity.this));
                imv_portait_icon.setLayoutParams(params);
            }
        });
        tv_portait.post(new Runnable() {
            @Override
            public void run() {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)tv_portait.getLayoutParams();
                params.topMargin = (int)(0.14 * ScreenUtils2.getScreenHeight(ScreenRecordActivity.this));
                params.leftMargin = (int)(0.57 * ScreenUtils2.getScreenWidth(ScreenRecordActivity.this));
                tv_portait.setTextSize(TypedValue.COMPLEX_UNIT_PX,(int)(0.035 * ScreenUtils2.getScreenWidth(ScreenRecordActivity.this)));
                tv_portait.setLayoutParams(params);
            }
        });
        tv_sound_record.post(new Runnable() {
            @Override
            public void run() {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)tv_sound_record.getLayoutParams();
                // The sound label and both option labels share a top margin of 0.38 of the height
                // and form one row: the label at 0.08, on at 0.53 and off at 0.82 of the width.
                params.topMargin = (int)(0.38 * ScreenUtils2.getScreenHeight(ScreenRecordActivity.this));
                params.leftMargin = (int)(0.08 * ScreenUtils2.getScreenWidth(ScreenRecordActivity.this));
                tv_sound_record.setTextSize(TypedValue.COMPLEX_UNIT_PX,(int)(0.035 * ScreenUtils2.getScreenWidth(ScreenRecordActivity.this)));
                tv_sound_record.setLayoutParams(params);
            }
        });
        tv_sound_on.post(new Runnable() {
            @Override
            public void run() {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)tv_sound_on.getLayoutParams();
                params.topMargin = (int)(0.38 * ScreenUtils2.getScreenHeight(ScreenRecordActivity.this));
                params.leftMargin = (int)(0.53 * ScreenUtils2.getScreenWidth(ScreenRecordActivity.this));
                tv_sound_on.setTextSize(TypedValue.COMPLEX_UNIT_PX,(int)(0.035 * ScreenUtils2.getScreenWidth(ScreenRecordActivity.this)));
                tv_sound_on.setLayoutParams(params);
            }
        });
        tv_sound_off.post(new Runnable() {
            @Override
            public void run() {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)tv_sound_off.getLayoutParams();
                params.topMargin = (int)(0.38 * ScreenUtils2.getScreenHeight(ScreenRecordActivity.this));
                params.leftMargin = (int)(0.82 * ScreenUtils2.getScreenWidth(ScreenRecordActivity.this));
                tv_sound_off.setTextSize(TypedValue.COMPLEX_UNIT_PX,(int)(0.035 * ScreenUtils2.getScreenWidth(ScreenRecordActivity.this)));
                tv_sound_off.setLayoutParams(params);
            }
        });

        sb_state.post(new Runnable() {
            @Override
            public void run() {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)sb_state.getLayoutParams();
                // The switch sits between the on and off labels: on a 1080 px screen it spans 675
                // to 772 px, between on at 572 px and off at 885 px.
                params.topMargin = (int)(0.366 * ScreenUtils2.getScreenHeight(ScreenRecordActivity.this));
                params.leftMargin = (int)(0.625 * ScreenUtils2.getScreenWidth(ScreenRecordActivity.this));
                params.width = (int)(0.09 * ScreenUtils2.getScreenWidth(ScreenRecordActivity.this));
                // The height also comes from the width, so the switch keeps its 0.09 to 0.044
                // shape; on a 1080 px screen that is 97 by 47 px.
                params.height = (int)(0.044 * ScreenUtils2.getScreenWidth(ScreenRecordActivity.this));
                sb_state.setLayoutParams(params);
            }
        });
        // Turning the switch off stores sound 1 and highlights the on label, and turning it on
        // stores 2 and highlights off. onActivityResult enables audio only for 1, so the switch in
        // its on state means recording without sound.
        sb_state.setOnSwitchListener(new SlipButton.OnSwitchListener() {
            @Override
            public void onSwitched(boolean isSwitchOn) {
                LogUtil2.logMessage("wiki", "screen record switch:" + isSwitchOn);
                if (!isSwitchOn) {
                    tv_sound_on.setTextColor(getResources().getColor(R.color.hw_display_blue));
                    tv_sound_off.setTextColor(getResources().getColor(R.color.font_device_detail));
                    HardwareSettings.setSound(ScreenRecordActivity.this, 1);
                } else {
                    tv_sound_on.setTextColor(getResources().getColor(R.color.font_device_detail));
                    tv_sound_off.setTextColor(getResources().getColor(R.color.hw_display_blue));
                    HardwareSettings.setSound(ScreenRecordActivity.this, 2);
                }
            }
        });

        imv_screen_record_logo.post(new Runnable() {
            @Override
            public void run() {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)imv_screen_record_logo.getLayoutParams();
                // The logo is 0.227 by 0.126 of the width, 245 by 136 px on a 1080 px screen.
                params.width = (int)(0.227 * ScreenUtils2.getScreenWidth(ScreenRecordActivity.this));
                params.height = (int)(0.126 * ScreenUtils2.getScreenWidth(ScreenRecordActivity.this));
                params.topMargin = (int)(0.09 * ScreenUtils2.getScreenHeight(ScreenRecordActivity.this));
                imv_screen_record_logo.setLayoutParams(params);
            }
        });

        tv_screen_capture_time.post(new Runnable() {
            @Override
            public void run() {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)tv_screen_capture_time.getLayoutParams();
                params.topMargin = (int)(0.244 * ScreenUtils2.getScreenHeight(ScreenRecordActivity.this));
                // The timer text uses 0.04 of the width, slightly larger than the 0.035 used for
                // every label.
                tv_screen_capture_time.setTextSize(TypedValue.COMPLEX_UNIT_PX,(int)(0.04 * ScreenUtils2.getScreenWidth(ScreenRecordActivity.this)));
                tv_screen_capture_time.setLayoutParams(params);
            }
        });

        imv_screen_record_pause.post(new Runnable() {
            @Override
            public void run() {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)imv_screen_record_pause.getLayoutParams();
                // Pause and save are squares of 0.17 of the width at the same top margin. On a
                // 1080 px screen pause spans 245 to 428 px and save starts at 448 px, which
                // roughly centres save when it is alone. onStateChanged moves save to 0.616 of the
                // width, 665 px, whenever pause is shown beside it.
                params.width = (int)(0.17 * ScreenUtils2.getScreenWidth(ScreenRecordActivity.this));
                params.height = (int)(0.17 * ScreenUtils2.getScreenWidth(ScreenRecordActivity.this));
                params.leftMargin = (int)(0.227 * ScreenUtils2.getScreenWidth(ScreenRecordActivity.this));
                params.topMargin = (int)(0.432 * ScreenUtils2.getScreenHeight(ScreenRecordActivity.this));
                imv_screen_record_pause.setLayoutParams(params);
            }
        });

        imv_screen_record_save.post(new Runnable() {
            @Override
            public void run() {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)imv_screen_record_save.getLayoutParams();
                params.width = (int)(0.17 * ScreenUtils2.getScreenWidth(ScreenRecordActivity.this));
                params.height = (int)(0.17 * ScreenUtils2.getScreenWidth(ScreenRecordActivity.this));
                params.leftMargin = (int)(0.415 * ScreenUtils2.getScreenWidth(ScreenRecordActivity.this));
                params.topMargin = (int)(0.432 * ScreenUtils2.getScreenHeight(ScreenRecordActivity.this));
                imv_screen_record_save.setLayoutParams(params);
            }
        });

        imv_screen_record_title.post(new Runnable() {
            @Override
            public void run() {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)imv_screen_record_title.getLayoutParams();
                // The title image is square, 0.255 of the width on each side.
                params.width = (int)(0.255 * ScreenUtils2.getScreenWidth(ScreenRecordActivity.this));
                params.height = (int)(0.255 * ScreenUtils2.getScreenWidth(ScreenRecordActivity.this));
                params.topMargin = (int)(0.091 * ScreenUtils2.getScreenHeight(ScreenRecordActivity.this));
                params.leftMargin = (int)(0.063 * ScreenUtils2.getScreenWidth(ScreenRecordActivity.this));
                imv_screen_record_title.setLayoutParams(params);
            }
        });
    }

    /**
     * Redraws the stored choices. Resolution and direction pass isSet false, so nothing is
     * written, while sound passes true and stores back the value it has just read.
     */
    protected void loadSavedSettings() {
        int resolution = HardwareSettings.getResolution(this);
        int direction = HardwareSettings.getDirection(this);
        int sound = HardwareSettings.getSound(this);

        selectResolution(resolution, false);
        selectDirection(direction, false);
        selectSound(sound, true);
    }

    /**
     * Resets all three radios to unselected and grey, then highlights only the one matching
     * selection. A value outside 1 to 3 leaves none highlighted, but it is still stored when isSet
     * is true.
     */
    public void selectResolution(int selection, boolean isSet) {
        LogUtil2.logMessage("wiki", "selectResolution:" + selection);
        // The reset comes first, so exactly one radio ends up selected for a valid code, whatever
        // was shown before.
        imv_radio_resolution_normal.setBackgroundDrawable(getResources().getDrawable(R.drawable.screen_record_radio_unselected));
        imv_radio_resolution_high.setBackgroundDrawable(getResources().getDrawable(R.drawable.screen_record_radio_unselected));
        imv_radio_resolution_super_high.setBackgroundDrawable(getResources().getDrawable(R.drawable.screen_record_radio_unselected));

        tv_radio_resolution_normal.setTextColor(getResources().getColor(R.color.font_device_detail));
        tv_radio_resolution_high.setTextColor(getResources().getColor(R.color.font_device_detail));
        tv_radio_resolution_super_high.setTextColor(getResources().getColor(R.color.font_device_detail));

        // For selection 2 the high radio gets the selected drawable and blue text, while normal
        // and super high keep the reset look.
        switch (selection) {
            case 1:
                imv_radio_resolution_normal.setBackgroundDrawable(getResources().getDrawable(R.drawable.screen_record_radio_selected));
                tv_radio_resolution_normal.setTextColor(getResources().getColor(R.color.hw_display_blue));
                break;
            case 2:
                imv_radio_resolution_high.setBackgroundDrawable(getResources().getDrawable(R.drawable.screen_record_radio_selected));
                tv_radio_resolution_high.setTextColor(getResources().getColor(R.color.hw_display_blue));
                break;
            case 3:
                imv_radio_resolution_super_high.setBackgroundDrawable(getResources().getDrawable(R.drawable.screen_record_radio_selected));
                tv_radio_resolution_super_high.setTextColor(getResources().getColor(R.color.hw_display_blue));
                break;

        }

        if(isSet) {
            HardwareSettings.setResolution(this, selection);
        }
    }

    /**
     * Same reset-then-highlight pattern with two options: 1 highlights landscape and 2 highlights
     * portrait. onActivityResult reads the stored value, and only 1 changes the recorded
     * orientation.
     */
    public void selectDirection(int selection, boolean isSet) {
        LogUtil2.logMessage("wiki", "direction :" + selection + "isSet:" + isSet);
        imv_landscape_select.setBackgroundDrawable(getResources().getDrawable(R.drawable.screen_record_radio_unselected));
        imv_portait_select.setBackgroundDrawable(getResources().getDrawable(R.drawable.screen_record_radio_unselected));

        tv_landscape.setTextColor(getResources().getColor(R.color.font_device_detail));
        tv_portait.setTextColor(getResources().getColor(R.color.font_device_detail));

        switch (selection) {
            case 1:
                imv_landscape_select.setBackgroundDrawable(getResources().getDrawable(R.drawable.screen_record_radio_selected));
                tv_landscape.setTextColor(getResources().getColor(R.color.hw_display_blue));
                break;
            case 2:
                imv_portait_select.setBackgroundDrawable(getResources().getDrawable(R.drawable.screen_record_radio_selected));
                tv_portait.setTextColor(getResources().getColor(R.color.hw_display_blue));
                break;
        }

        if(isSet) {
            HardwareSettings.setDirection(this, selection);
        }
    }

    /**
     * Sets the switch and the label colours to match a stored sound value: 1 shows the switch off
     * with on highlighted, and 2 shows it on with off highlighted. Any other value greys both
     * labels and leaves the switch as it was.
     */
    public void selectSound(int selection, boolean isSet) {
        tv_sound_on.setTextColor(getResources().getColor(R.color.font_device_detail));
        tv_sound_off.setTextColor(getResources().getColor(R.color.font_device_detail));

        switch (selection) {
            case 1:
                sb_state.setSwitchState(false);
                tv_sound_on.setTextColor(getResources().getColor(R.color.hw_display_blue));
                tv_sound_off.setTextColor(getResources().getColor(R.color.font_device_detail));
                break;
            case 2:
                sb_state.setSwitchState(true);
                tv_sound_off.setTextColor(getResources().getColor(R.color.hw_display_blue));
                tv_sound_on.setTextColor(getResources().getColor(R.color.font_device_detail));
                break;
        }

        if(isSet) {
            HardwareSettings.setSound(this, selection);
        }
    }

    /**
     * Enlarges the tappable area of small icons through ScreenUtils2: the back and option icons
     * get 100 and the three resolution radios get 30. The orientation select icons keep their
     * drawn size.
     */
    private void expandTouchAreas() {
        ScreenUtils2.expandTouchArea(imv_radio_resolution_normal, 30);
        ScreenUtils2.expandTouchArea(imv_radio_resolution_high, 30);
        ScreenUtils2.expandTouchArea(imv_radio_resolution_super_high, 30);
        ScreenUtils2.expandTouchArea(imv_option, 100);
        ScreenUtils2.expandTouchArea(imv_back, 100);
    }

    @Override
    protected void onResume() {
        // Adds back the listener that onStop removed, so state and tick callbacks resume when the
        // screen returns. bindRecordService does nothing here after the first bind.
        super.onResume();
        LogUtil2.logMessage("wiki", "onResume");
        bindRecordService();
        ScreenRecorder.getInstance().addListener((RecordListener) this);
    }

    @Override
    protected void onStop() {
        // Stops listening while the screen is hidden, so callbacks no longer update its views. The
        // unbind happens here once, and the later call in onDestroy then does nothing.
        super.onStop();
        unbindRecordService();
        ScreenRecorder.getInstance().removeListener(this);
    }

    @Override
    protected void onDestroy() {
        // Repeats the unbind and listener removal for the case where onStop has not run; isUnbound
        // keeps unbindService to one call. The leave event pairs with logEnterPage from onCreate.
        super.onDestroy();
        LogUtil2.logMessage("wiki", "screenrecord activity onDestroy");
        unbindRecordService();
        ScreenRecorder.getInstance().removeListener(this);
        logLeavePage();
    }

    /**
     * Only the storage (102) and audio (103) requests are handled here; a granted storage request
     * goes on to ask for audio. A denial of either closes the screen.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Each request asks for a single permission, so only index 0 is read, and the length check
        // keeps that read in range.
        if ((requestCode == 102 || requestCode == 103) && grantResults.length > 0) {
            if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                finish();
            } else if (requestCode == 102 && ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                // Audio is requested after storage is granted, and only when it is still missing.
                ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.RECORD_AUDIO }, 103);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A declined or cancelled capture dialog returns another code than RESULT_OK, and nothing
        // is started.
        if (requestCode == 101) {
            if (resultCode == RESULT_OK) {
                // Below Lollipop, approval of the dialog starts nothing.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    try {
                        DisplayMetrics metrics = new DisplayMetrics();
                        // getRealMetrics reports the full display, system bar areas included,
                        // rather than the app window. For example, a 1080 by 2340 display at 440
                        // dpi gives width 1080, height 2340 and dpi 440 in the config.
                        getWindowManager().getDefaultDisplay().getRealMetrics(metrics);

                        RecordConfig mRecordConfig = new RecordConfig();
                        // Only stored direction 1, the landscape option, sets orientation 90;
                        // portrait leaves whatever RecordConfig starts with.
                        if (HardwareSettings.getDirection(this) == 1) {
                            mRecordConfig.setOrientation(90);
                        }
                        mRecordConfig.setOutputFormat(2);
                        mRecordConfig.setAudioSource(1);
                        mRecordConfig.setWidth(metrics.widthPixels);
                        mRecordConfig.setHeight(metrics.heightPixels);
                        mRecordConfig.setDpi(metrics.densityDpi);
                        mRecordConfig.setVideoEncoder(2);
                        // bit rate depends on the chosen resolution
                        if (HardwareSettings.getResolution(this) == 3) {
                            // Super high gets 1024 × 1024 × 6 = 6,291,456, high gets 4,194,304,
                            // and normal or any other stored value gets 3,145,728.
                            mRecordConfig.setBitRate(1024 * 1024 * 6);
                        } else if(HardwareSettings.getResolution(this) == 2) {
                            mRecordConfig.setBitRate(1024 * 1024 * 4);
                        } else {
                            mRecordConfig.setBitRate(1024 * 1024 * 3);
                        }
                        mRecordConfig.setFrameRate(30);

                        // Sound 1, the switch-off state, enables audio with one channel; any other
                        // value records video only.
                        if (HardwareSettings.getSound(this) == 1) {
                            mRecordConfig.setAudioEnabled(true);
                            mRecordConfig.setAudioChannels(1);
                            mRecordConfig.setAudioEncoder(1);
                        } else {
                            mRecordConfig.setAudioEnabled(false);
                        }

                        Intent mIntent = new Intent(this, ScreenRecordService.class);
                        // The consent result code and data are passed on unchanged, because the
                        // platform needs both to hand out a MediaProjection. RecordConfig travels
                        // as an extra, so it has to be Parcelable or Serializable.
                        mIntent.putExtra("Activity.Result.Code", resultCode);
                        mIntent.putExtra("Activity.Result.Data", data);
                        mIntent.putExtra("Record.Config", mRecordConfig);

                        startRecordService(mIntent);

                        // Opens the home screen right after asking the service to start; from then
                        // on the recording state reaches this class only through onStateChanged.
                        returnToHome();
                    } catch (Exception e) {
                        // Any failure while building the config or starting the service is printed
                        // and dropped, and the activity stays open.
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    private void showSettingsView() {
        // Stores the new visibility in the recorder's extras, so a later instance reopens the
        // settings panel. Back is shown and option hidden while settings are visible.
        rl_screen_record_setting.setVisibility(View.VISIBLE);
        rl_screen_record_playing.setVisibility(View.GONE);
        ScreenRecorder.getInstance().getExtras().put("screenRecordSettingViewVisibility", rl_screen_record_setting.getVisibility());
        imv_back.setVisibility(View.VISIBLE);
        imv_option.setVisibility(View.GONE);
    }

    private void showPlayingView() {
        // The reverse of showSettingsView: the stored visibility becomes View.GONE, so a later
        // instance opens on the playing panel.
        rl_screen_record_setting.setVisibility(View.GONE);
        rl_screen_record_playing.setVisibility(View.VISIBLE);
        ScreenRecorder.getInstance().getExtras().put("screenRecordSettingViewVisibility", rl_screen_record_setting.getVisibility());
        imv_back.setVisibility(View.GONE);
        imv_option.setVisibility(View.VISIBLE);
    }

    @Override
    @OnClick({R.id.imv_screen_record_pause, R.id.imv_back, R.id.imv_landscape_select, R.id.imv_option, R.id.imv_portait_select, R.id.imv_radio_resolution_high, R.id.imv_radio_resolution_normal, R.id.imv_radio_resolution_super_high, R.id.imv_screen_record_save})
    public void onClick(View view) {
        // Every branch logs a select-content event with the clicked view's id before it acts.
        Bundle bundle = new Bundle();
        switch (view.getId()) {
            case R.id.imv_screen_record_save:
                bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "imv_screen_record_save");
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "lmsa_screen_record_page");
                bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "button_click");
                firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
                // Under 50 × 1024 × 1024 = 52,428,800 free bytes the tap only shows a warning.
                if (StorageMonitor.getAvailableBytes() < 50 * 1024 * 1024) {
                    ToastUtil2.showBottomToast(this, "Not enough free space on device for screen recording.");
                } else {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) return;
                    ScreenRecorder recorder = ScreenRecorder.getInstance();
                    if (recorder != null) {
                        // The same button starts a recording when the recorder is Free and stops
                        // it in any other state, Paused included.
                        if (recorder.getState() == RecordState.Free) {
                            requestScreenCapture();
                        } else {
                            stopRecording();
                        }
                    }
                }
                break;
            case R.id.imv_back:
                bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "imv_back");
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "lmsa_screen_record_page");
                bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "button_click");
                firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
                // Back returns from settings to the playing panel; it does not leave the activity.
                showPlayingView();
                break;
            case R.id.imv_option:
                bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "imv_option");
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "lmsa_screen_record_page");
                bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "button_click");
                firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
                showSettingsView();
                break;
            case R.id.imv_radio_resolution_normal:
                bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "imv_radio_resolution_normal");
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "lmsa_screen_record_page");
                bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "button_click");
                firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
                // Stores the choice right away; the next recording reads it in onActivityResult.
                selectResolution(resolutionNormal, true);
                break;
            case R.id.imv_radio_resolution_high:
                bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "imv_radio_resolution_high");
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "lmsa_screen_record_page");
                bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "button_click");
                firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
                selectResolution(resolutionHigh, true);
                break;
            case R.id.imv_radio_resolution_super_high:
                bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "imv_radio_resolution_super_high");
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "lmsa_screen_record_page");
                bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "button_click");
                firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
                selectResolution(resolutionSuperHigh, true);
                break;
            case R.id.imv_landscape_select:
                LogUtil2.logMessage("wiki", "imv_landscape_select: onClick");
                bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "imv_landscape_select");
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "lmsa_screen_record_page");
                bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "button_click");
                firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
                selectDirection(1, true);
                break;
            case R.id.imv_portait_select:
                LogUtil2.logMessage("wiki", "imv_portrait_select: onClick");
                bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "imv_portait_select");
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "lmsa_screen_record_page");
                bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "button_click");
                firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
                selectDirection(2, true);
                break;
            case R.id.imv_screen_record_pause:
                bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "imv_screen_record_pause");
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "lmsa_screen_record_page");
                bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "button_click");
                firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
                // Toggles first, then reads the new state. If the recorder is now Recording, which
                // means it resumed, the user is sent home; after a pause the screen stays so the
                // resume icon can be tapped. Below API 24 the toggle does nothing.
                pauseOrResumeRecording();
                if (ScreenRecorder.getInstance().getState() == RecordState.Recording) {
                    returnToHome();
                }
                break;
        }
    }

    private void stopRecording() {
        // Stop failures are printed and swallowed here, as in the stop command.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            try {
                ScreenRecorder.getInstance().stop();
            }catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void pauseOrResumeRecording() {
        // Pause and resume exist only from API 24; on older levels the call is skipped, and
        // onStateChanged hides the pause button.
        if (VersionUtils.isSdkAtLeast(24)) {
            ScreenRecorder.getInstance().resumeOrPause();
        }
    }

    @Override
    public void onStateChanged(RecordState state) {
        switch (state) {
            case Recording:
                imv_option.post(new Runnable() {
                    @Override
                    public void run() {
                        imv_option.setVisibility(View.GONE);
                    }
                });
                // Below API 24 there is no pause, so the pause button is hidden and save moves
                // back to 0.415, roughly centred alone: 448 px on a 1080 px screen.
                if (!VersionUtils.isSdkAtLeast(24)) {
                    imv_screen_record_pause.post(new Runnable() {
                        @Override
                        public void run() {
                            imv_screen_record_pause.setVisibility(View.GONE);
                            imv_screen_record_pause.setBackgroundDrawable(getResources().getDrawable(R.drawable.screen_record_pause));
                        }
                    });
                    imv_screen_record_save.post(new Runnable() {
                        @Override
                        public void run() {
                            imv_screen_record_save.setBackgroundDrawable(getResources().getDrawable(R.drawable.screen_record_save));
                            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)imv_screen_record_save.getLayoutParams();
                            params.leftMargin = (int)(0.415 * ScreenUtils2.getScreenWidth(ScreenRecordActivity.this));
                            imv_screen_record_save.setLayoutParams(params);
                        }
                    });
                } else {
                    imv_screen_record_pause.post(new Runnable() {
                        @Override
                        public void run() {
                            imv_screen_record_pause.setVisibility(View.VISIBLE);
                            imv_screen_record_pause.setBackgroundDrawable(getResources().getDrawable(R.drawable.screen_record_pause));
                        }
                    });
                    imv_screen_record_save.post(new Runnable() {
                        @Override
                        public void run() {
                            imv_screen_record_save.setBackgroundDrawable(getResources().getDrawable(R.drawable.screen_record_save));
                            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)imv_screen_record_save.getLayoutParams();
                            // With pause visible, save moves to 0.616 of the width, 665 px on a
                            // 1080 px screen, just right of pause, which ends at 428 px.
                            params.leftMargin = (int)(0.616 * ScreenUtils2.getScreenWidth(ScreenRecordActivity.this));
                            imv_screen_record_save.setLayoutParams(params);
                        }
                    });
                }

                break;
            case Paused:
                // While paused, option stays hidden and save keeps its place beside the pause
                // button.
                imv_option.post(new Runnable() {
                    @Override
                    public void run() {
                        imv_option.setVisibility(View.GONE);
                    }
                });
                if (VersionUtils.isSdkAtLeast(24)) {
                    imv_screen_record_pause.post(new Runnable() {
                        @Override
                        public void run() {
                            imv_screen_record_pause.setVisibility(View.VISIBLE);
                            // While paused the pause button shows the resume icon, and a second
                            // tap resumes through resumeOrPause.
                            imv_screen_record_pause.setBackgroundDrawable(getResources().getDrawable(R.drawable.screen_record_resume));
                        }
                    });
                }
                imv_screen_record_save.post(new Runnable() {
                    @Override
                    public void run() {
                        imv_screen_record_save.setBackgroundDrawable(getResources().getDrawable(R.drawable.screen_record_save));
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)imv_screen_record_save.getLayoutParams();
                        params.leftMargin = (int)(0.616 * ScreenUtils2.getScreenWidth(ScreenRecordActivity.this));
                        imv_screen_record_save.setLayoutParams(params);
                    }
                });

                break;
            case Stopped: {
                // On stop, option returns, pause is hidden, and save shows the start icon at the
                // centred 0.415 position, ready for a new recording.
                imv_option.post(new Runnable() {
                    @Override
                    public void run() {
                        imv_option.setVisibility(View.VISIBLE);
                    }
                });
                imv_screen_record_pause.post(new Runnable() {
                    @Override
                    public void run() {
                        imv_screen_record_pause.setVisibility(View.GONE);
                    }
                });
                imv_screen_record_save.post(new Runnable() {
                    @Override
                    public void run() {
                        imv_screen_record_save.setBackgroundDrawable(getResources().getDrawable(R.drawable.screen_record_start));
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)imv_screen_record_save.getLayoutParams();
                        params.leftMargin = (int)(0.415 * ScreenUtils2.getScreenWidth(ScreenRecordActivity.this));
                        imv_screen_record_save.setLayoutParams(params);
                    }
                });
                // The toast goes through runOnUiThread because a Toast has to be shown from the
                // main thread.
                runOnUiThread(new Runnable() {
                    public void run() {
                        ToastUtil2.showBottomToast(ScreenRecordActivity.this, "Recording completed, please check the video on client.");
                    }
                });
            }
            break;
        }
    }


    @Override
    public void onRecordTick(int duration) {
        // The duration travels as the message's what field to timerHandler, which formats and
        // shows it on the main thread.
        timerHandler.sendEmptyMessage(duration);
    }

    @Override
    public void onStorageLow(long storageLeft) {

    }

    /**
     * Built with the no-argument constructor while the activity is being constructed on the main
     * thread, so it uses the main looper and may update tv_screen_capture_time.
     */
    Handler timerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            tv_screen_capture_time.setText(TimeAndByteUtil.formatDuration(msg.what));
        }
    };

    /**
     * Before leaving, sends a pending intent built by NotificationFactory with the desktop command
     * and request code 3, then finishes and opens the launcher home screen.
     */
    private void returnToHome() {
        if(ScreenRecorder.getInstance() != null) {
            try {
                NotificationFactory.buildPendingIntent(NotificationFactory.createRecordNotification(this, "desktop"), 3, 134217728).send();
            } catch (PendingIntent.CanceledException e) {
                // A cancelled pending intent is only printed; the activity still finishes and the
                // home screen still opens.
                e.printStackTrace();
            }
        }
        finish();
        Intent home = new Intent(Intent.ACTION_MAIN);
        // Starts the home activity in a new task, apart from this app's task.
        home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        home.addCategory(Intent.CATEGORY_HOME);
        startActivity(home);
    }
}
