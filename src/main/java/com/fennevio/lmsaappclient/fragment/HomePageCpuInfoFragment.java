/*
 * Shows a device status panel of CPU frequency, RAM and storage figures, all read from DeviceInfo.
 * onCreateView inflates the layout, binds it with ButterKnife, fills the usage text once, scales
 * text sizes and margins to the screen, widens the arrow's touch area and logs an enter-page
 * analytics event. A Handler loop started in onStart calls updateUsageText every 3000 ms until
 * onStop removes all its pending work. Tapping the arrow swaps between a left panel of CPU details
 * and a right panel with the maximum frequency, and onDestroy logs the matching leave-page event.
 */
package com.fennevio.lmsaappclient.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.fennevio.app.lmsalibrary.util.SystemPropertyUtil;
import com.fennevio.lmsaappclient.R;
import com.fennevio.lmsaappclient.utils.LogUtil2;
import com.fennevio.lmsaappclient.utils.ScreenUtils2;
import com.fennevio.lmsaappclient.utils.DeviceInfo;
import com.fennevio.lmsaappclient.view.CustomFontTextView;

public class HomePageCpuInfoFragment extends Fragment implements View.OnClickListener {
    /**
     * Decides the branch of the next arrow tap: true means the tap shows the left detail panel and
     * hides the right one, false means the reverse. It flips after every tap, so the first tap
     * always goes to the left panel.
     */
    private boolean isCpuPanelShown = true;
    @BindView(R.id.imv_cpu_arrow)
    ImageView imv_cpu_arrow;
    @BindView(R.id.ll_cpu_right)
    LinearLayout ll_cpu_right;
    @BindView(R.id.ll_cpu_left)
    LinearLayout ll_cpu_left;
    @BindView(R.id.tv_cpu_max_freq_right)
    CustomFontTextView tv_cpu_max_freq_right;
    @BindView(R.id.tv_cpu_name)
    CustomFontTextView tv_cpu_name;
    @BindView(R.id.tv_cpu_hardware)
    CustomFontTextView tv_cpu_hardware;
    @BindView(R.id.tv_cpu_max_freq)
    CustomFontTextView tv_cpu_max_freq;
    @BindView(R.id.tv_cpu_min_freq)
    CustomFontTextView tv_cpu_min_freq;
    @BindView(R.id.tv_cpu_cur_freq)
    CustomFontTextView tv_cpu_cur_freq;

    @BindView(R.id.tv_rom_percent)
    CustomFontTextView tv_rom_percent;
    @BindView(R.id.tv_ram_percent)
    CustomFontTextView tv_ram_percent;
    @BindView(R.id.tv_ram_statu)
    CustomFontTextView tv_ram_statu;
    @BindView(R.id.tv_rom_statu)
    CustomFontTextView tv_rom_statu;


    @BindView(R.id.rl_process_tip)
    RelativeLayout rl_process_tip;
    @BindView(R.id.rl_cpu_cur_freq_tip)
    RelativeLayout rl_cpu_cur_freq_tip;
    @BindView(R.id.tv_fragment_cpu_cpu)
    CustomFontTextView tv_fragment_cpu_cpu;
    @BindView(R.id.tv_fragment_cpu_max_freq)
    CustomFontTextView tv_fragment_cpu_max_freq;
    @BindView(R.id.tv_cpu_percent)
    CustomFontTextView tv_cpu_percent;
    @BindView(R.id.tv_fragment_cpu_rom)
    CustomFontTextView tv_fragment_cpu_rom;
    @BindView(R.id.tv_fragment_cpu_ram)
    CustomFontTextView tv_fragment_cpu_ram;
    @BindView(R.id.tv_process_tip)
    CustomFontTextView tv_process_tip;
    @BindView(R.id.tv_hardware_tip)
    CustomFontTextView tv_hardware_tip;
    @BindView(R.id.tv_fragment_cpu_max__freq_tip)
    CustomFontTextView tv_fragment_cpu_max__freq_tip;
    @BindView(R.id.tv_cpu_min_freq_tip)
    CustomFontTextView tv_cpu_min_freq_tip;
    @BindView(R.id.tv_cpu_cur_freq_tip)
    CustomFontTextView tv_cpu_cur_freq_tip;
    @BindView(R.id.ll_cpu_bg)
    LinearLayout ll_cpu_bg;
    @BindView(R.id.ll_fragment_cpu_ram)
    LinearLayout ll_fragment_cpu_ram;
    @BindView(R.id.ll_fragment_cpu_rom)
    LinearLayout ll_fragment_cpu_rom;
    private FirebaseAnalytics firebaseAnalytics;
    /**
     * Set by both onAttach overloads and used as the Context for DeviceInfo, the ScreenUtils2 size
     * lookups and the drawable resources below.
     */
    protected Activity activity;
    /**
     * The only message code the refresh loop sends; handleMessage ignores messages with any other
     * what value.
     */
    private final int refreshMessageId = 1;

    /**
     * Each message with refreshMessageId updates the text and then posts a Runnable that sends the
     * next message 3000 ms later, so each pass schedules exactly one more. Messages and Runnables
     * both go through this Handler, which lets one removeCallbacksAndMessages call in onStop end
     * the chain.
     */
    Handler refreshHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == refreshMessageId) {
                LogUtil2.logMessage("wiki", "refresh cpu 1123");
                updateUsageText();
                // The next pass is scheduled only after updateUsageText returns, so the gap
                // between updates is 3000 ms plus the time the update takes.
                refreshHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshHandler.sendEmptyMessage(refreshMessageId);
                    }
                }, 3000);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false, so the view is returned unattached and the framework adds it to
        // the container.
        View layout = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_cpu_info, container, false);
        // Must run before any helper below, because they all use the @BindView fields, which stay
        // null until binding.
        ButterKnife.bind(this, layout);
        // Fills the usage text at once so the panel has figures before the first 3000 ms tick;
        // onAttach has already set activity by now.
        updateUsageText();
        adjustTextSizes();
        adjustLayoutMargins();
        adjustArrowSize();
        // Must be assigned before sendEnterPageEvent, which uses this field directly; the same
        // field decides in onDestroy whether the leave event is sent.
        firebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        sendEnterPageEvent();
        return layout;
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil2.logMessage("wiki", "HomePageCpuInfoFragment onResume");
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Starts the refresh loop, also again after onStop has ended it. The first update runs in
        // onCreateView, and the next one follows 3000 ms later.
        refreshHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshHandler.sendEmptyMessage(refreshMessageId);
            }
        }, 3000);
    }

    @Override
    public void onStop() {
        super.onStop();
        // A null token removes every pending message and Runnable on this Handler, so the chain
        // stops whichever step it is waiting in.
        refreshHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the host Context to be an Activity; any other Context type throws
        // ClassCastException here.
        activity = (Activity) context;

    }

    /**
     * Logs entry as a TUTORIAL_BEGIN event with content type enter_page; sendLeavePageEvent uses
     * the same item id and name with TUTORIAL_COMPLETE and leave_page, so the two events can be
     * paired. Needs firebaseAnalytics to be set first.
     */
    public void sendEnterPageEvent() {
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.ITEM_ID, "lmsa_home_page_cpu_info");
        params.putString(FirebaseAnalytics.Param.ITEM_NAME, "lmsa_home_page_cpu_info");
        params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "enter_page");
        this.firebaseAnalytics.logEvent(FirebaseAnalytics.Event.TUTORIAL_BEGIN, params);

    }

    public void sendLeavePageEvent() {
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.ITEM_ID, "lmsa_home_page_cpu_info");
        params.putString(FirebaseAnalytics.Param.ITEM_NAME, "lmsa_home_page_cpu_info");
        params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "leave_page");
        this.firebaseAnalytics.logEvent(FirebaseAnalytics.Event.TUTORIAL_COMPLETE, params);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Uses the firebaseAnalytics field that is set only in onCreateView. If the view was never
        // created, the field is still null here and no leave event is sent.
        if (firebaseAnalytics != null) {
            sendLeavePageEvent();
        }
    }

    /**
     * 适配不同屏幕尺寸的情况下，fragment中各个组件的布局
     */
    private void adjustLayoutMargins() {
        //根据不同屏幕尺寸设置 CPU图层的位置
        tv_cpu_percent.post(new Runnable() {
            @Override
            public void run() {
                // Posted so it runs after the view is attached and carries LayoutParams from its
                // LinearLayout parent, which the cast depends on. On a 1080 px wide screen the
                // margin is (int)(1080*0.083) = 89 px and the width and height are both
                // (int)(1080*0.155) = 167 px, a square.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tv_cpu_percent.getLayoutParams();
                layoutParams.leftMargin = (int) (ScreenUtils2.getScreenWidth(activity) * 0.083);
                layoutParams.width = (int) (ScreenUtils2.getScreenWidth(activity) * 0.155);
                layoutParams.height = (int) (ScreenUtils2.getScreenWidth(activity) * 0.155);
                tv_cpu_percent.setLayoutParams(layoutParams);
            }
        });
        //根据不同屏幕尺寸设置 ROM图层的位置
        tv_rom_percent.post(new Runnable() {
            @Override
            public void run() {
                // Same square sizing as the CPU circle, so the three percent circles line up at
                // the same left offset.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tv_rom_percent.getLayoutParams();
                layoutParams.leftMargin = (int) (ScreenUtils2.getScreenWidth(activity) * 0.083);
                layoutParams.width = (int) (ScreenUtils2.getScreenWidth(activity) * 0.155);
                layoutParams.height = (int) (ScreenUtils2.getScreenWidth(activity) * 0.155);
                tv_rom_percent.setLayoutParams(layoutParams);
            }
        });
        //根据不同屏幕尺寸设置 RAM图层的位置
        tv_ram_percent.post(new Runnable() {
            @Override
            public void run() {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tv_ram_percent.getLayoutParams();
                layoutParams.leftMargin = (int) (ScreenUtils2.getScreenWidth(activity) * 0.083);
                layoutParams.width = (int) (ScreenUtils2.getScreenWidth(activity) * 0.155);
                layoutParams.height = (int) (ScreenUtils2.getScreenWidth(activity) * 0.155);
                tv_ram_percent.setLayoutParams(layoutParams);
            }
        });

        ll_cpu_right.post(new Runnable() {
            @Override
            public void run() {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ll_cpu_right.getLayoutParams();
                // Both CPU panels get the same left margin of 7% of screen width; on 1080 px that
                // is (int)75.6 = 75 px, so switching panels keeps the same indent.
                layoutParams.leftMargin = (int) (ScreenUtils2.getScreenWidth(activity) * 0.07);
                ll_cpu_right.setLayoutParams(layoutParams);
            }
        });
        ll_cpu_left.post(new Runnable() {
            @Override
            public void run() {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ll_cpu_left.getLayoutParams();
                layoutParams.leftMargin = (int) (ScreenUtils2.getScreenWidth(activity) * 0.07);
                ll_cpu_left.setLayoutParams(layoutParams);
            }
        });
        ll_fragment_cpu_ram.post(new Runnable() {
            @Override
            public void run() {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ll_fragment_cpu_ram.getLayoutParams();
                // The RAM and ROM rows use the same 7% margin as the CPU panels.
                layoutParams.leftMargin = (int) (ScreenUtils2.getScreenWidth(activity) * 0.07);
                ll_fragment_cpu_ram.setLayoutParams(layoutParams);
            }
        });
        ll_fragment_cpu_rom.post(new Runnable() {
            @Override
            public void run() {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ll_fragment_cpu_rom.getLayoutParams();
                layoutParams.leftMargin = (int) (ScreenUtils2.getScreenWidth(activity) * 0.07);
                ll_fragment_cpu_rom.setLayoutParams(layoutParams);
            }
        });
    }

    private void adjustArrowSize() {
        // Widens the arrow's touch area by an amount of 40 through ScreenUtils2, so the small icon
        // is easier to tap.
        ScreenUtils2.expandTouchArea(imv_cpu_arrow, 40);
    }

    private void adjustTextSizes() {
        // Sizes are set in raw pixels as fractions of screen width, so they scale with the display
        // but not with the user's font scale. On 1080 px the titles get (int)64.8 = 64 px, the
        // frequency and status lines (int)38.88 = 38 px, the bottom rows 27 px and the percent
        // circles (int)37.8 = 37 px.
        tv_fragment_cpu_cpu.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (ScreenUtils2.getScreenWidth(activity) * 0.06));
        tv_fragment_cpu_cpu.post(new Runnable() {
            @Override
            public void run() {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tv_fragment_cpu_cpu.getLayoutParams();
                // This top margin uses screen height, unlike the width-based sizes: on a 1920 px
                // tall screen 4.5% is (int)86.4 = 86 px. It is posted for the same LayoutParams
                // reason as the margins above.
                layoutParams.topMargin = (int) (ScreenUtils2.getScreenHeight(activity) * 0.045);
                tv_fragment_cpu_cpu.setLayoutParams(layoutParams);
            }
        });
        tv_fragment_cpu_max_freq.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (ScreenUtils2.getScreenWidth(activity) * 0.036));

        tv_cpu_max_freq_right.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (ScreenUtils2.getScreenWidth(activity) * 0.036));
        tv_fragment_cpu_rom.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (ScreenUtils2.getScreenWidth(activity) * 0.06));
        tv_fragment_cpu_rom.post(new Runnable() {
            @Override
            public void run() {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tv_fragment_cpu_rom.getLayoutParams();
                layoutParams.topMargin = (int) (ScreenUtils2.getScreenHeight(activity) * 0.045);
                tv_fragment_cpu_rom.setLayoutParams(layoutParams);
            }
        });
        tv_ram_statu.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (ScreenUtils2.getScreenWidth(activity) * 0.036));
        tv_rom_statu.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (ScreenUtils2.getScreenWidth(activity) * 0.036));
        tv_fragment_cpu_ram.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (ScreenUtils2.getScreenWidth(activity) * 0.06));
        tv_fragment_cpu_ram.post(new Runnable() {
            @Override
            public void run() {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tv_fragment_cpu_ram.getLayoutParams();
                layoutParams.topMargin = (int) (ScreenUtils2.getScreenHeight(activity) * 0.045);
                tv_fragment_cpu_ram.setLayoutParams(layoutParams);
            }
        });
        //bottom tv's font size
        int tv_bottom_size = (int) (ScreenUtils2.getScreenWidth(activity) * 0.025);
        tv_process_tip.setTextSize(TypedValue.COMPLEX_UNIT_PX, tv_bottom_size);
        tv_cpu_name.setTextSize(TypedValue.COMPLEX_UNIT_PX, tv_bottom_size);
        tv_hardware_tip.setTextSize(TypedValue.COMPLEX_UNIT_PX, tv_bottom_size);
        tv_cpu_hardware.setTextSize(TypedValue.COMPLEX_UNIT_PX, tv_bottom_size);
        tv_fragment_cpu_max__freq_tip.setTextSize(TypedValue.COMPLEX_UNIT_PX, tv_bottom_size);
        tv_cpu_max_freq.setTextSize(TypedValue.COMPLEX_UNIT_PX, tv_bottom_size);
        tv_cpu_min_freq_tip.setTextSize(TypedValue.COMPLEX_UNIT_PX, tv_bottom_size);
        tv_cpu_min_freq.setTextSize(TypedValue.COMPLEX_UNIT_PX, tv_bottom_size);
        tv_cpu_cur_freq_tip.setTextSize(TypedValue.COMPLEX_UNIT_PX, tv_bottom_size);
        tv_cpu_cur_freq.setTextSize(TypedValue.COMPLEX_UNIT_PX, tv_bottom_size);

        //cpu rom ram mem's text font size
        int tv_item_size = (int) (ScreenUtils2.getScreenWidth(activity) * 0.035);
        tv_cpu_percent.setTextSize(TypedValue.COMPLEX_UNIT_PX, tv_item_size);
        tv_rom_percent.setTextSize(TypedValue.COMPLEX_UNIT_PX, tv_item_size);
        tv_ram_percent.setTextSize(TypedValue.COMPLEX_UNIT_PX, tv_item_size);

    }


    @OnClick(R.id.imv_cpu_arrow)
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imv_cpu_arrow:
                if (isCpuPanelShown) {
                    // Shows the left panel with the matching arrow and background, then reads the
                    // CPU details fresh, since the refresh loop does not update those fields.
                    imv_cpu_arrow.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.cpu_right_arrow));
                    ll_cpu_left.setVisibility(View.VISIBLE);
                    ll_cpu_right.setVisibility(View.GONE);
                    ll_cpu_bg.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.fragment_cpu_info_left));

                    updateCpuDetails();

                } else {
                    imv_cpu_arrow.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.cpu_left_arrow));
                    ll_cpu_left.setVisibility(View.GONE);
                    ll_cpu_right.setVisibility(View.VISIBLE);
                    ll_cpu_bg.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.fragment_cpu_info_right));
                    // Refreshes the right panel's maximum frequency straight away instead of
                    // waiting for the next refresh tick.
                    tv_cpu_max_freq_right.setText(DeviceInfo.getMaxCpuFreq());
                }
                // The flip comes after the branch, so the branch always matches the panel being
                // shown by this tap.
                isCpuPanelShown = !isCpuPanelShown;
                break;
        }
    }

    private void updateCpuDetails() {
        // Produces text such as "8 core " followed by the maximum-frequency string exactly as
        // DeviceInfo formats it.
        tv_cpu_name.setText(DeviceInfo.getCpuCount() + " core " + DeviceInfo.getMaxCpuFreq());
        String hardware = DeviceInfo.getCpuInfoValue("Hardware");
        // Falls back to the ro.hardware system property when the Hardware entry is null or empty;
        // if that lookup throws, the trace is printed and hardware keeps its earlier value.
        if (TextUtils.isEmpty(hardware)) {
            try {
                hardware = SystemPropertyUtil.get("ro.hardware");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        tv_cpu_hardware.setText(hardware);
        // These three values are read only on a tap, so the current frequency shown stays fixed
        // until the panel is opened again.
        tv_cpu_max_freq.setText(DeviceInfo.getMaxCpuFreq());
        tv_cpu_min_freq.setText(DeviceInfo.getMinCpuFreq());
        tv_cpu_cur_freq.setText(DeviceInfo.getCurCpuFreq());
    }

    /**
     * Runs once from onCreateView and then on each refresh message. It always updates the
     * right-panel maximum frequency, but the RAM and storage text only when activity is set,
     * because those DeviceInfo calls need a Context.
     */
    private void updateUsageText() {
        tv_cpu_max_freq_right.setText(DeviceInfo.getMaxCpuFreq());
        if (activity != null) {
            tv_ram_percent.setText(DeviceInfo.getAvailMemPercent(activity)+"%");
            // The storage percent is cast to int, which truncates, so 42.9 shows as 42%; the RAM
            // percent is joined as DeviceInfo returns it.
            tv_rom_percent.setText((int) DeviceInfo.getFreeStoragePercent(activity)+"%");
            // Builds status lines of the form "<free> free of <total>" for RAM and storage, using
            // DeviceInfo's own formatted size strings.
            tv_ram_statu.setText(DeviceInfo.getAvailMemText(activity) + " free of " + DeviceInfo.getTotalMemText(activity));
            tv_rom_statu.setText(DeviceInfo.getFreeStorageText(activity) + " free of " + DeviceInfo.getRoundedTotalStorage(activity));
        }
    }

}
