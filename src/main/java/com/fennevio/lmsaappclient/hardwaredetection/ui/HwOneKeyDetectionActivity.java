/*
 * Runs the one-key hardware detection screen. handleIntent takes the TaskWorker that the launching
 * dialog registered under a UUID and subscribes to its status events. It then builds one list row
 * per configured detect item and starts the worker. Each status event reaches update(), which
 * finds the row whose stored id equals the event's task id, changes its hint, badge and text
 * colour, and asks the RecyclerView to rebind that row. On completion the results are saved under
 * the worker's task id, together with the static reportId stamped at start.
 */
package com.fennevio.lmsaappclient.hardwaredetection.ui;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fennevio.app.lmsalibrary.hardwaredetection.bean.HwResultBean;
import com.fennevio.app.lmsalibrary.hardwaredetection.config.DetectItemConfig;
import com.fennevio.app.lmsalibrary.hardwaredetection.task.HwDetectTaskStatusChangedEventArgs;
import com.fennevio.app.lmsalibrary.hardwaredetection.task.TaskWorker;
import com.fennevio.app.lmsalibrary.util.GlobalObjectContainer;
import com.fennevio.app.lmsalibrary.util.HwResultUtil;
import com.fennevio.lmsaappclient.R;
import com.fennevio.lmsaappclient.hardwaredetection.ui.detectitem.DetectItemInfo;
import com.fennevio.lmsaappclient.ui.AboutActivity;
import com.fennevio.app.lmsalibrary.hardwaredetection.ui.BaseActivity;
import com.fennevio.lmsaappclient.utils.LogUtil2;
import com.fennevio.app.lmsalibrary.util.StatusBarCompat;
import com.fennevio.lmsaappclient.utils.TimeAndByteUtil;
import com.fennevio.lmsaappclient.view.CustomFontTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class HwOneKeyDetectionActivity extends BaseActivity implements Observer {
    private TaskWorker taskWorker;
    private RecyclerView recyclerView;
    /**
     * Set to a fresh ISO timestamp each time detection starts and passed to the report save;
     * because it is static, the most recently started run in the process decides its value.
     */
    public static String reportId = "";
    private static final String TAG = AboutActivity.class.getSimpleName();
    @BindView(R.id.imv_back)
    ImageView imv_about_back;
    @Override
     protected  void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_one_key_detection);
        ButterKnife.bind(this);
        Intent intent = getIntent();
        // Status bar tint is applied only above API 19.
        if (Build.VERSION.SDK_INT > 19) {
            StatusBarCompat.compat(HwOneKeyDetectionActivity.this, this.getResources().getColor(R.color.status_bg));
        }
        imv_about_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        recyclerView = (RecyclerView) findViewById(R.id.hw_onekey_detect_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // Runs last, after the RecyclerView and its layout manager exist, because setupAdapter
        // needs them.
        handleIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new launch intent repeats the whole setup with the worker registered under that
        // intent's key, replacing the adapter and starting detection again.
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        String guid = intent.getStringExtra("com.fennevio.lmsaappclient.hardwaredetection.ui.taskWorkerInstanceKey");
        // The key is the UUID that OneKeyDetectionDialog put in this extra; looking it up in the
        // container yields the worker the dialog registered.
        this.taskWorker = (TaskWorker) GlobalObjectContainer.getInstance().take(guid);
        // Observer and completion callback are attached before doProcess, so the activity is
        // subscribed before the worker starts.
        taskWorker.addObserver(this);
        taskWorker.setDetectingCompletedCallback(new TaskWorker.IDetectingCompletedCallback() {
            @Override
            public void onDetectingCompleted(List<HwResultBean> beanList) {
                // save report.
                saveReport(taskWorker.getTaskId(), beanList);
            }
        });

        List<DetectItemConfig> detectItems = this.taskWorker.getDetectItemConfig();
        // The adapter must be installed before startDetection, because update() casts the
        // RecyclerView's current adapter and would find none otherwise.
        this.setupAdapter(detectItems);
        this.startDetection(detectItems);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private Drawable getDrawableById(int id) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            return this.getResources().getDrawable(id, null);
        } else {
            return this.getResources().getDrawable(id);
        }
    }

    /**
     * Resolves a drawable from its resource name in this package, so detect item configs can name
     * icons as strings.
     */
    private Drawable getDrawableByName(String name) {
        Resources resources=this.getResources();
          int resourceId=resources.getIdentifier(name,"drawable",this.getPackageName());
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP_MR1) {
            return this.getResources().getDrawable(resourceId, null);
        } else {
            return this.getResources().getDrawable(resourceId);
        }
    }

    /**
     * Uses the two-argument getColor from API 23 (M), passing no theme, and the one-argument form
     * below it.
     */
    private int getColorById(int id) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            return this.getResources().getColor(id, null);
        } else {
            return this.getResources().getColor(id);
        }
    }

    private void setupAdapter(List<DetectItemConfig> detectItems) {
        ResultAdapter adapter = new ResultAdapter(this.buildDetectItems(detectItems));

        recyclerView.setAdapter(adapter);
    }

    /**
     * Maps each config to a row in the same order, so row positions match the config list.
     */
    private List<DetectItemInfo> buildDetectItems(List<DetectItemConfig> detectItems) {
        List<DetectItemInfo> detectItemInfos = new ArrayList<>();

        for (DetectItemConfig detectItem : detectItems) {
            DetectItemInfo info = new DetectItemInfo();
            info.setName(detectItem.getTitle());
            info.setIcon(this.getDrawableByName(detectItem.getIcon()));
            // The config id goes into the description field, and updateItemStatus matches it
            // against each event's task id; with duplicate ids, only the first matching row would
            // ever change.
            info.setDescription(detectItem.getId());
            info.setHint("Undetected");
            info.setBadge(null);
            // The count field carries a colour integer, which ItemViewHolder.bind applies as the
            // result text colour.
            info.setCount(this.getColorById(R.color.dialog_one_key_detection_undetected));

            detectItemInfos.add(info);
        }

        return detectItemInfos;
    }

    @Override
    public void update(Observable observable, Object o) {
        HwDetectTaskStatusChangedEventArgs args = (HwDetectTaskStatusChangedEventArgs) o;

        ((ResultAdapter) recyclerView.getAdapter()).updateItemStatus(args);
    }

    public void startDetection(List<DetectItemConfig> detectItems) {
        reportId = TimeAndByteUtil.getIsoTimestamp();
        // precondition check.
        if (taskWorker.preconditionCheck(this)) {
            taskWorker.doProcess(this);
        }
    }

    private void saveReport(String reportName, List<HwResultBean> beanList) {
        try {
            // The report is named by the worker's task id and tagged with reportId; any exception
            // is logged here instead of propagating out of the completion callback.
            HwResultUtil.saveResultList(reportName, beanList, reportId, this, false, false);
        } catch (Exception ex) {
            LogUtil2.logMessage("jdoe", "Save hw detecting report throw exception:" + ex.toString());
            ex.printStackTrace();
        }
    }

    /**
     * Holds one row's views; bind copies the item's state onto them, and a null badge clears the
     * result icon.
     */
    private class ItemViewHolder extends RecyclerView.ViewHolder {
        private CustomFontTextView titleView;
        private ImageView iconView;
        private CustomFontTextView resultView;
        private ImageView resultIconView;

        public ItemViewHolder(View itemView) {
            super(itemView);

            titleView = (CustomFontTextView) itemView.findViewById(R.id.hw_onekey_item_title);
            iconView = (ImageView) itemView.findViewById(R.id.hw_onekey_item_icon);
            resultView = (CustomFontTextView) itemView.findViewById(R.id.hw_onekey_item_result);
            resultIconView= (ImageView) itemView.findViewById(R.id.hw_onekey_item_result_icon);
        }

        public void bind(DetectItemInfo item) {
            titleView.setText(item.getName());
            iconView.setImageDrawable(item.getIcon());

            resultView.setText(item.getHint());
            resultView.setTextColor(item.getCount());
            resultIconView.setImageDrawable(item.getBadge());
        }
    }

    private class ResultAdapter extends RecyclerView.Adapter {
        private List<DetectItemInfo> items;

        public ResultAdapter(List<DetectItemInfo> items) {
            this.items = items;
        }

        public void updateItemStatus(HwDetectTaskStatusChangedEventArgs args) {
            DetectItemInfo info = null;
            int position = 0;
            // Linear search: for rows with ids [A, B, C] and an event for B, the loop stops at
            // position 1 and that row is changed.
            for (; position < items.size(); ++position) {
                DetectItemInfo item = items.get(position);
                if (item.getDescription().equals(args.getTaskId())) {
                    info = item;
                    break;
                }
            }

            // Status 0 marks the row as being tested. Status 2 carries a result (0 undetected, 1
            // abnormal, 2 normal) that sets hint, badge and colour. Any other status leaves the
            // row as it was, but it is still rebound.
            switch (args.getTaskStatus()) {
                case 0:
                    info.setHint("Being Tested");
                    info.setBadge(HwOneKeyDetectionActivity.this.getDrawableById(R.drawable.one_key_detection_checking));
                    info.setCount(HwOneKeyDetectionActivity.this.getColorById(R.color.dialog_one_key_detection_normal));

                    break;

                case 2:
                    switch (args.getDetectResult()) {
                        case 0:
                            info.setHint("Undetected");
                            info.setBadge(null);
                            info.setCount(HwOneKeyDetectionActivity.this.getColorById(R.color.dialog_one_key_detection_undetected));

                            break;
                        case 1:
                            info.setBadge(HwOneKeyDetectionActivity.this.getDrawableById(R.drawable.one_key_detection_abnormal));
                            info.setHint("Abnormal");
                            info.setCount(HwOneKeyDetectionActivity.this.getColorById(R.color.dialog_one_key_detection_abnormal));

                            break;
                        case 2:
                            LogUtil2.logMessage("jdoe", "refresh:" + info.getName() + "normal");
                            info.setBadge(HwOneKeyDetectionActivity.this.getDrawableById(R.drawable.one_key_detection_normal));
                            info.setHint("Normal");
                            info.setCount(HwOneKeyDetectionActivity.this.getColorById(R.color.dialog_one_key_detection_normal));

                            break;
                    }
                    break;
            }

            // Rebinds only the changed position rather than the whole list.
            this.notifyItemChanged(position);
        }

        /**
         * Inflates against the parent to get its layout params but does not attach, since
         * RecyclerView adds the view itself.
         */
        public ItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = HwOneKeyDetectionActivity.this.getLayoutInflater();
            View view = inflater.inflate(R.layout.hw_onekey_detection_item, parent, false);

            return new ItemViewHolder(view);
        }

        public void bindItemViewHolder(ItemViewHolder holder, int position) {
            if (items != null) {
                holder.bind(items.get(position));
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return createItemViewHolder(viewGroup, i);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder recyclerViewHolder, int i) {
            bindItemViewHolder((ItemViewHolder) recyclerViewHolder, i);
        }

        @Override
        public int getItemCount() {
            // A null list shows as an empty RecyclerView.
            if (items != null) {
                return items.size();
            }

            return 0;
        }
    }
}
