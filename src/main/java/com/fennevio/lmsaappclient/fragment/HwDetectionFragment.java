/*
 * Shows the hardware detection items as a vertical list of three-column rows and runs detection in
 * three ways: on one tapped item, on all items through a one-key dialog, or as an automatic run
 * requested by launch arguments. Item configs come from HwConfig, optionally filtered by a
 * blacklist file on external storage that is merged into a local one, and are cached in
 * detectItemConfigs for the one-key button. Each TaskWorker started from the grid registers the
 * fragment as its Observer, so update forwards status events to the adapter, which stores a
 * drawable name in the item's value and redraws its row. The automatic run loads its own item set
 * from an asset on a background thread and saves a report when the worker signals completion.
 * Firebase Analytics events mark page entry and exit, clicks, and the start and end of automatic
 * detection.
 */
package com.fennevio.lmsaappclient.fragment;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.fennevio.app.lmsalibrary.dialog.WaitingDialog;
import com.fennevio.app.lmsalibrary.hardwaredetection.bean.HwResultBean;
import com.fennevio.app.lmsalibrary.hardwaredetection.blacklist.ConfigBlacklistFilter;
import com.fennevio.app.lmsalibrary.hardwaredetection.blacklist.HwBlacklist;
import com.fennevio.app.lmsalibrary.hardwaredetection.blacklist.LocalApiBlacklistFilter;
import com.fennevio.app.lmsalibrary.hardwaredetection.config.DetectItemConfig;
import com.fennevio.app.lmsalibrary.hardwaredetection.config.HwConfig;
import com.fennevio.app.lmsalibrary.hardwaredetection.filter.IFilter;
import com.fennevio.app.lmsalibrary.hardwaredetection.task.HwDetectTaskStatusChangedEventArgs;
import com.fennevio.app.lmsalibrary.hardwaredetection.task.TaskWorker;
import com.fennevio.app.lmsalibrary.util.Dispatcher;
import com.fennevio.app.lmsalibrary.util.HwResultUtil;
import com.fennevio.app.lmsalibrary.util.TaskRunnable;
import com.fennevio.lmsaappclient.R;
import com.fennevio.lmsaappclient.hardwaredetection.dialog.OneKeyDetectionDialog;
import com.fennevio.lmsaappclient.hardwaredetection.ui.detectitem.DetectItemClickCallback;
import com.fennevio.lmsaappclient.hardwaredetection.ui.detectitem.DetectItemClickListener;
import com.fennevio.lmsaappclient.hardwaredetection.ui.detectitem.DetectItemGroup;
import com.fennevio.lmsaappclient.utils.LogUtil2;
import com.fennevio.lmsaappclient.utils.ScreenUtils2;
import com.fennevio.lmsaappclient.utils.TimeAndByteUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * Lists the hardware detection items and starts single, one-key or automatic detection.
 */
public class HwDetectionFragment extends Fragment implements Observer {

    /**
     * Columns per row; the row holder inflates exactly this many column views, matching the
     * literal 3 that buildRows and bind group by.
     */
    private static final int NUMBER_OF_COLUMN = 3;
    private RecyclerView recyclerView;
    /**
     * Set through setLaunchArgs; onResume reads the mode key, and startAutoDetection consumes and
     * clears the arguments, so an automatic run starts once per set of arguments.
     */
    private Bundle launchArgs;
    /**
     * Replaced on every reloadItems; update and the click callback always act on whichever adapter
     * is current.
     */
    private HwItemAdapter adapter;
    /**
     * Worker for the one-key run, rebuilt on each button press and set to null when its init
     * fails.
     */
    private TaskWorker taskWorker;
    private FirebaseAnalytics analytics;
    /**
     * Cached item configs; loadItemConfigs refills them only on a forced reload or while null, and
     * the one-key button runs the whole list.
     */
    private List<DetectItemConfig> detectItemConfigs;

    /**
     * Callback that buildRows gives every item; it runs detection for just that item on a fresh
     * worker.
     */
    private DetectItemClickCallback itemClickListener = new DetectItemClickCallback() {
        @Override
        public void onItemClick(DetectItemClickListener item, Object scope) {
            try {
                // Clears the item's previous result icon so no stale outcome shows while the new
                // run goes on.
                adapter.clearItemStatus(item.getId());
                final DetectItemClickListener fItem = item;
                // Single-item runs pass a null task id, while the one-key and automatic runs pass
                // the id from the launch arguments.
                TaskWorker worker = new TaskWorker(null);

                worker.addObserver(HwDetectionFragment.this);
                // Double-brace initialization builds a one-element list holding only the clicked
                // item's config; init returns the worker, so doProcess chains on it. The observer
                // is added before init, so status events from this run reach update.
                worker.init(new ArrayList<DetectItemConfig>() {
                    {
                        add(fItem.getConfig());
                    }
                }).doProcess(HwDetectionFragment.this.getActivity());

                Bundle bundle_do_single_item_detecting = new Bundle();
                // Logs a SELECT_CONTENT event with the item id as both ITEM_ID and ITEM_NAME.
                bundle_do_single_item_detecting.putString(FirebaseAnalytics.Param.ITEM_ID, fItem.getId());
                bundle_do_single_item_detecting.putString(FirebaseAnalytics.Param.ITEM_NAME, fItem.getId());
                bundle_do_single_item_detecting.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "lmsa_do_single_item_detecting");
                analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle_do_single_item_detecting);
            } catch (Exception e) {
                // A failure in init or doProcess is logged with the caller's scope and swallowed,
                // so the item is left with a cleared status and no run.
                LogUtil2.logError(String.valueOf(scope) + ": " + e);
                e.printStackTrace();
            }
        }
    };


    /**
     * Looks up a drawable resource by its name.
     *
     * @param drawableName
     * @return the drawable, or null for an empty name
     */
    private Drawable loadDrawable(String drawableName) {
        // Empty names, such as the "" that resetStatuses and clearItemStatus store, return null so
        // the image view is cleared.
        if (TextUtils.isEmpty(drawableName)) {
            return null;
        }
        final Resources resources = this.getResources();
        // getIdentifier returns 0 for an unknown name, and getDrawable then throws
        // Resources.NotFoundException.
        int resourceId = resources.getIdentifier(drawableName, "drawable", HwDetectionFragment.this.getActivity().getPackageName());
        // The two-argument getDrawable with a null theme is used from API 22 on; older releases
        // use the one-argument form.
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) ? resources.getDrawable(resourceId, null) : resources.getDrawable(resourceId);
    }

    /**
     * Observer callback from every TaskWorker this fragment registers with; the argument must be a
     * HwDetectTaskStatusChangedEventArgs or the cast throws.
     */
    @Override
    public void update(Observable o, Object arg) {
        adapter.onTaskStatusChanged((HwDetectTaskStatusChangedEventArgs) arg);
    }

    /**
     * build rows of three items
     *
     * @param list
     * @return the rows
     */
    private List<DetectItemGroup> buildRows(List<DetectItemClickListener> list) {
        List<DetectItemGroup> result = new ArrayList<>();
        List<DetectItemClickListener> currentRowData = null;

        // A new row starts at every index divisible by 3 and is added to the result before it is
        // filled, so seven items give rows of 3, 3 and 1, and an empty input gives an empty list.
        for (int i = 0; i < list.size(); i++) {
            if (i % 3 == 0) {
                DetectItemGroup row = new DetectItemGroup();
                currentRowData = new ArrayList<>();
                row.setItems(currentRowData);
                result.add(row);
            }
            // Every item shown in the grid gets the shared click callback here.
            list.get(i).setListener(itemClickListener);
            currentRowData.add(list.get(i));
        }
        return result;
    }

    /**
     * reset item
     */
    public void reloadItems(boolean forceReload) {
        // Builds a new adapter instead of updating the old one, so values set earlier are lost;
        // the items are new listener objects each time.
        List<DetectItemGroup> groups = buildRows(loadItemConfigs(forceReload));

        adapter = new HwItemAdapter(groups);
        recyclerView.setAdapter(adapter);
    }

    /**
     * load item properties from configuration
     */
    private List<DetectItemClickListener> loadItemConfigs(boolean forceReload) {
        List<DetectItemClickListener> list = new ArrayList<>();
        Context context = getContext();

        // With forceReload false and a cached list, no files are read and the cached configs are
        // only wrapped in new listeners.
        if (forceReload || detectItemConfigs == null) {
            try {
                HwConfig config = new HwConfig();

                // Null when the file is missing, unreadable or fails to load; in that case this
                // code sets no filters before HwConfig loads.
                HwBlacklist serverBlacklist = this.loadServerBlacklist();

                if (serverBlacklist != null) {
                    // The local blacklist is loaded first and the server's unsupported items are
                    // merged into it; the merged list then feeds the config filter.
                    HwBlacklist localBlacklist = new HwBlacklist();
                    localBlacklist.load(context);
                    localBlacklist.merge(context, serverBlacklist.getUnsupportedItems());

                    config.setIFilters(
                            new IFilter[]{
                                    // 通过用配置的黑名单
                                    new ConfigBlacklistFilter(localBlacklist.getUnsupportedItems()),
                                    // 通过厂商接口判断是否支持
                                    new LocalApiBlacklistFilter(context)
                            }
                    );
                }


                // If anything above throws, this assignment is skipped and detectItemConfigs keeps
                // its earlier value, or stays null on a first load, which yields an empty grid.
                detectItemConfigs = config.load(context).getItemsConfig();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Each cached config becomes a listener built from its title, its icon and the config
        // itself.
        List<DetectItemConfig> configs = detectItemConfigs;
        if (configs != null) {
            for (DetectItemConfig item : configs) {
                list.add(new DetectItemClickListener(
                        item.getTitle(),
                        item.getIcon(),
                        item
                ));
            }
        }
        return list;
    }

    private HwBlacklist loadServerBlacklist() {
        // Fixed path under the external storage root; reloadIfBlacklistPresent checks the same
        // path.
        String fileName = Environment.getExternalStorageDirectory() + "/lmsa/hwdConfig/serverBlacklist.xml";
        File file = new File(fileName);

        // A missing or unreadable file means there is no server blacklist, not an error.
        if (!file.exists() || !file.canRead()) {
            return null;
        }

        InputStream inputStream = null;

        try {
            inputStream = new FileInputStream(file);
            HwBlacklist serverBlacklist = new HwBlacklist();
            serverBlacklist.setConfigInputStream(inputStream);

            // load runs before the finally block closes the stream, so the returned blacklist
            // already holds its parsed items.
            serverBlacklist.load(this.getContext());

            return serverBlacklist;
        } catch (Exception e) {
            // an unreadable blacklist is ignored
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // Reached only when opening the stream or loading threw.
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates with attachToRoot false; the returned view is attached by the fragment
        // machinery.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_hw_detection, container, false);
        ButterKnife.bind(this, view);

        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_hw_items);
        // Vertical list in which each entry is one row holder with three columns.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));


        // A forced reload, so the grid reflects the current blacklist file each time the view is
        // created; analytics is assigned further down, and nothing on this path reads it.
        reloadItems(true);

        view.findViewById(R.id.tv_hardware_detection_one_key_detection).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle_show_one_key_detection_dialog = new Bundle();
                bundle_show_one_key_detection_dialog.putString(FirebaseAnalytics.Param.ITEM_ID, "lmsa_hw_detection_fragment");
                bundle_show_one_key_detection_dialog.putString(FirebaseAnalytics.Param.ITEM_NAME, "one_key_detection_button");
                bundle_show_one_key_detection_dialog.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "show_one_key_detection_dialog");
                analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle_show_one_key_detection_dialog);

                // With no configs, the press only logs the event.
                if (detectItemConfigs != null && detectItemConfigs.size() > 0) {
                    // The task id defaults to empty and is taken from the launch arguments when
                    // they exist; Bundle.getString returns null if the key is absent.
                    String taskId = "";
                    if (launchArgs != null) {
                        taskId = launchArgs.getString("com.fennevio.app.params_detecting_task_id_key");
                    }
                    taskWorker = new TaskWorker(taskId);

                    try {
                        // init declares these reflective exceptions; any of them drops the worker,
                        // so no dialog opens.
                        taskWorker.init(detectItemConfigs);
                        taskWorker.addObserver(HwDetectionFragment.this);
                    } catch (ClassNotFoundException e) {
                        taskWorker = null;
                        e.printStackTrace();
                    } catch (java.lang.InstantiationException e) {
                        taskWorker = null;
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        taskWorker = null;
                        e.printStackTrace();
                    }

                    if (null != taskWorker) {
                        // Clears every result icon before the dialog runs the full set.
                        adapter.resetStatuses();
                        // The dialog receives the worker and the configs; the fragment is
                        // registered as its observer, so the worker's status events reach update.
                        new OneKeyDetectionDialog(getActivity(), taskWorker, detectItemConfigs).show();
                    }
                }
            }
        });


        // Assigned after the click listeners are set; trackPageEnter reads it, so it must stay
        // before that call.
        analytics = FirebaseAnalytics.getInstance(getActivity());
        trackPageEnter();

        return view;
    }

    /**
     * Must be called before onResume for the automatic run to start there.
     */
    public void setLaunchArgs(Bundle launchArgs) {
        this.launchArgs = launchArgs;
    }

    /**
     * 判断是否有黑名单，有则重新加载item列表
     */
    public void reloadIfBlacklistPresent() {
        // Only existence is tested; an unreadable file still forces a reload, in which
        // loadServerBlacklist returns null and items load without the blacklist filters.
        String fileName = Environment.getExternalStorageDirectory() + "/lmsa/hwdConfig/serverBlacklist.xml";
        File file = new File(fileName);

        if (file.exists()) {
            reloadItems(true);
        }
    }

    /**
     * Each position is one DetectItemGroup row; onTaskStatusChanged, resetStatuses and
     * clearItemStatus edit item values and notify, so bind redraws the result icons.
     */
    private class HwItemAdapter extends RecyclerView.Adapter {

        private List<DetectItemGroup> rows;

        public HwItemAdapter(List<DetectItemGroup> rows) {
            super();
            this.rows = rows;
        }

        public HwRowViewHolder createRowHolder(ViewGroup parent, int viewType) {
            LayoutInflater li = LayoutInflater.from(HwDetectionFragment.this.getActivity());
            return new HwRowViewHolder(
                    li, parent);
        }

        public void bindRow(HwRowViewHolder holder, final int position) {
            // Null rows bind nothing, matching getItemCount's zero.
            if (null != rows) {
                DetectItemGroup group = rows.get(position);
                holder.bind(group);
            }
        }


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createRowHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindRow((HwRowViewHolder) holder, position);
        }

        @Override
        public int getItemCount() {
            if (rows != null) {
                return rows.size();
            } else {
                return 0;
            }
        }

        public void onTaskStatusChanged(HwDetectTaskStatusChangedEventArgs e) {

            // find the item and the row belonging to the task
            DetectItemClickListener itemClickListener = null;
            // position ends as the row index, not the item index, because the inner break is
            // followed by the outer one; for example, a match on the fifth item stops at row 1.
            // With no match, position ends at rows.size() and the listener stays null.
            int position = 0;
            for (position = 0; position < this.rows.size(); position++) {
                List<DetectItemClickListener> items = this.rows.get(position).getItems();

                for (DetectItemClickListener listener : items) {
                    if (listener.getId().equalsIgnoreCase(e.getTaskId())) {
                        itemClickListener = listener;
                        break;
                    }
                }
                if (itemClickListener != null) {
                    break;
                }
            }

            // Status 0, and result 0 under status 2, return with no redraw; results 1 and 2 store
            // a drawable name in the item's value before redrawing its row; every other status or
            // result only redraws.
            switch (e.getTaskStatus()) {
                case 0:
                    return;
                case 2:
                    switch (e.getDetectResult()) {
                        case 0:
                            return;
                        case 1:
                            // The value is later passed to loadDrawable as the name of the result
                            // icon's drawable.
                            itemClickListener.setValue("detection_nopass");
                            this.notifyItemChanged(position);
                            return;
                        case 2:
                            itemClickListener.setValue("detection_pass");
                            this.notifyItemChanged(position);
                            return;
                        default:
                            this.notifyItemChanged(position);
                            return;
                    }
                default:
                    this.notifyItemChanged(position);
            }
        }

        /**
         * Sets every value to "", which bind turns into a null result drawable, then redraws all
         * rows.
         */
        public void resetStatuses() {
            for (int i = 0; i < this.rows.size(); i++) {
                List<DetectItemClickListener> items = this.rows.get(i).getItems();

                for (DetectItemClickListener item : items) {
                    item.setValue("");
                }
            }

            this.notifyDataSetChanged();
        }

        /**
         * Stops at the first case-insensitive id match, and redraws everything only when a match
         * was found.
         */
        public void clearItemStatus(String id) {
            for (int i = 0; i < this.rows.size(); i++) {
                List<DetectItemClickListener> items = this.rows.get(i).getItems();

                for (DetectItemClickListener item : items) {
                    if (item.getId().equalsIgnoreCase(id)) {
                        item.setValue("");
                        this.notifyDataSetChanged();
                        return;
                    }
                }
            }
        }
    }

    /**
     * Inflates the row container once and adds NUMBER_OF_COLUMN column views, keeping their views
     * in RowItemHolders that bind fills or blanks.
     */
    private class HwRowViewHolder extends RecyclerView.ViewHolder {
        private DetectItemGroup row;
        private List<RowItemHolder> columns = new ArrayList<>(NUMBER_OF_COLUMN);
        private String packageName;

        public HwRowViewHolder(LayoutInflater inflater, ViewGroup parent) {
            super(inflater.inflate(R.layout.hw_detection_row_container,
                    parent, false));

            LinearLayout container = (LinearLayout) this.itemView.findViewById(R.id.hw_row_container);
            packageName = HwDetectionFragment.this.getActivity().getPackageName();

            // Columns are created once per holder and reused each time RecyclerView rebinds it.
            for (int i = 0; i < NUMBER_OF_COLUMN; i++) {
                View view = inflater.inflate(R.layout.hw_detection_column_item, container, false);
                RowItemHolder item = new RowItemHolder();
                TextView titleLabel = (TextView) view.findViewById(R.id.hw_item_title);
                ImageView iconImage = (ImageView) view.findViewById(R.id.hw_item_icon);

                ImageView resultIcon = (ImageView) view.findViewById(R.id.hw_item_result_icon);

                //icon 控件参数
                ScreenUtils2.expandTouchArea(iconImage, 40);
                item.setTitleView(titleLabel);
                item.setIconView(iconImage);
                item.setResultIconView(resultIcon);
                this.columns.add(item);
                container.addView(view);

            }
        }

        public void bind(DetectItemGroup row) {
            this.row = row;
            List<DetectItemClickListener> items = row.getItems();
            Resources res = HwDetectionFragment.this.getResources();
            // Only the first three items of a row are shown; any more are ignored.
            int size = items.size();
            if (size > 3) {
                size = 3;
            }
            for (int i = 0; i < size; i++) {
                RowItemHolder holder = this.columns.get(i);
                DetectItemClickListener item = items.get(i);
                holder.getTitleView()
                        .setText(item.getTitle());
                // The subtitle is looked up as a drawable name for the icon background, and the
                // item itself becomes the icon's click listener.
                holder.getIconView().setBackground(HwDetectionFragment.this.loadDrawable(item.getSubtitle()));
                holder.getIconView().setOnClickListener(item);
                // The result icon follows the item's value: "" clears it, and other names come
                // from onTaskStatusChanged.
                holder.getResultIconView().setImageDrawable(loadDrawable(item.getValue()));
            }

            // Blanks the leftover columns of a short row, since a recycled holder may still show
            // the views and listeners of an earlier row.
            for (int i = size; i < 3; i++) {
                RowItemHolder holder = this.columns.get(i);
                holder.getTitleView().setText("");
                holder.getIconView().setBackground(null);
                holder.getIconView().setOnClickListener(null);
                holder.getResultIconView().setImageDrawable(null);
            }
        }

        /**
         * Holds one column's three views, filled in the row holder's constructor.
         */
        private class RowItemHolder {
            private TextView titleView;
            private ImageView iconView;

            private ImageView resultIconView;


            /**
             * @return the titleView
             */
            public TextView getTitleView() {
                return titleView;
            }

            /**
             * @param titleView the titleView to set
             */
            public void setTitleView(TextView titleView) {
                this.titleView = titleView;
            }

            /**
             * @return the iconView
             */
            public ImageView getIconView() {
                return iconView;
            }

            /**
             * @param iconView the iconView to set
             */
            public void setIconView(ImageView iconView) {
                this.iconView = iconView;
            }

            public ImageView getResultIconView() {
                return resultIconView;
            }

            public void setResultIconView(ImageView resultIconView) {
                this.resultIconView = resultIconView;
            }
        }
    }

    /**
     * 清除参数
     */
    private void clearLaunchArgs() {
        // Removes both keys and drops the reference, so a later onResume finds no arguments and
        // does not start the automatic run again.
        launchArgs.remove("com.fennevio.app.params_detecting_model_key");
        launchArgs.remove("com.fennevio.app.params_detecting_task_id_key");
        launchArgs = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        //判断args，如果是开启自动，则进行自动检测
        if (launchArgs != null && "Auto".equalsIgnoreCase(launchArgs.getString("com.fennevio.app.params_detecting_model_key"))) {
            // startAutoDetection clears the arguments, so later resumes skip this.
            startAutoDetection();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Logs page exit when the fragment is destroyed, pairing with trackPageEnter in
        // onCreateView.
        trackPageLeave();
    }

    /**
     * Does nothing without launch arguments; the task id is read before clearLaunchArgs drops
     * them.
     */
    public void startAutoDetection() {
        if (launchArgs != null) {
            String id = launchArgs.getString("com.fennevio.app.params_detecting_task_id_key");
            clearLaunchArgs();
            AutoDetectionController controller = new AutoDetectionController(id);
            // Returns once the background thread starts; the end event is logged later from
            // saveReport.
            controller.runAutoDetection(this.getActivity());

            Bundle bundle_start_auto_detecting = new Bundle();
            bundle_start_auto_detecting.putString(FirebaseAnalytics.Param.ITEM_ID, "lmsa_hw_detection_fragment");
            bundle_start_auto_detecting.putString(FirebaseAnalytics.Param.ITEM_NAME, "do_auto_detecting_start");
            bundle_start_auto_detecting.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "do_auto_detecting");
            analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle_start_auto_detecting);
        }
    }

    /**
     * Runs one automatic detection with its own item set and saves the result as a report; it
     * registers no observer, so the grid receives no status events from this run.
     */
    private class AutoDetectionController {
        /**
         * Set on the background thread and read by saveReport for the task id.
         */
        TaskWorker worker = null;
        private String taskId;
        private WaitingDialog waitingDialog = null;
        /**
         * Timestamp taken when the run starts, used as the report id when saving.
         */
        private String reportId;

        public AutoDetectionController(String taskId) {
            this.taskId = taskId;
        }

        public void showWaitingDialog(Context context) {

            // Created once per controller and reused; show is skipped while the dialog is already
            // showing.
            if (waitingDialog == null) {
                waitingDialog = new WaitingDialog(context);
                waitingDialog.setTip("Auto-detection is performing...");
            }
            if (!waitingDialog.isShowing()) {
                waitingDialog.show();
            }
        }

        public void dismissWaitingDialog() {
            // The dismissal is wrapped in a TaskRunnable and passed to Dispatcher; it runs from
            // the background thread and from the completion callback, and an interrupt during
            // invoke is only printed.
            Dispatcher dispatcher = new Dispatcher(new TaskRunnable() {
                @Override
                public void run(Object o) {
                    if (waitingDialog != null) {
                        if (waitingDialog.isShowing()) {
                            waitingDialog.dismiss();
                        }
                    }
                }
            });

            try {
                dispatcher.invoke(null);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        public void runAutoDetection(final Context context) {
            // Set before the thread starts, so the report id marks the start of the run.
            reportId = TimeAndByteUtil.getIsoTimestamp();

            // Shown on the calling thread before any work begins.
            showWaitingDialog(context);

            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {

                    try {
                        // Waits five seconds before building the worker; an interrupt only cuts
                        // the wait short.
                        Thread.sleep(5000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    worker = new TaskWorker(taskId);

                    HwConfig config = new HwConfig();
                    List<DetectItemConfig> autoItemConfigs = null;
                    InputStream inputStream = null;
                    try {
                        // The automatic item set comes from this asset rather than from the cached
                        // detectItemConfigs or the blacklist filters.
                        inputStream = HwDetectionFragment.this.getResources().getAssets().open("hw_auto_mode_config.xml");
                        config.setConfigInputStream(inputStream);
                        autoItemConfigs = config.load(context).getItemsConfig();
                    } catch (Exception e) {
                        e.printStackTrace();
                        // On a load failure the dialog is dismissed and autoItemConfigs stays
                        // null; execution still continues to the init below.
                        dismissWaitingDialog();
                    } finally {
                        if (inputStream != null) {
                            try {
                                inputStream.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    try {
                        // The callback is set before init and doProcess, so completion saves the
                        // report and then closes the dialog.
                        worker.setDetectingCompletedCallback(new TaskWorker.IDetectingCompletedCallback() {
                            @Override
                            public void onDetectingCompleted(List<HwResultBean> results) {
                                saveReport(results);
                                dismissWaitingDialog();
                            }
                        });

                        // doProcess gets the fragment's current activity, not the context passed
                        // to runAutoDetection.
                        worker.init(autoItemConfigs).doProcess(HwDetectionFragment.this.getActivity());

                    } catch (Exception e) {
                        // A failure in init or doProcess closes the dialog and ends the run
                        // without a report.
                        dismissWaitingDialog();
                        e.printStackTrace();
                    }

                }
            });
            thread.start();
        }

        /**
         * Logs the end event, then saves the results under the worker's task id and the reportId
         * taken at the start; a save failure is logged and swallowed.
         */
        public void saveReport(List<HwResultBean> result) {
            Bundle bundle_stop_auto_detecting = new Bundle();
            bundle_stop_auto_detecting.putString(FirebaseAnalytics.Param.ITEM_ID, "lmsa_hw_detection_fragment");
            bundle_stop_auto_detecting.putString(FirebaseAnalytics.Param.ITEM_NAME, "do_auto_detecting_end");
            bundle_stop_auto_detecting.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "do_auto_detecting");
            analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle_stop_auto_detecting);
            String testDate = TimeAndByteUtil.getIsoTimestamp();
            try {
                HwResultUtil.saveResultList(worker.getTaskId(), result, reportId, HwDetectionFragment.this.getContext(), true, true);

            } catch (Exception e) {
                Log.e("wiki", "Save hw detecting report throw exception:" + e.toString());
                e.printStackTrace();
            }
        }

    }

    /**
     * Logs page entry as a TUTORIAL_BEGIN event and needs analytics to be assigned first.
     */
    public void trackPageEnter() {
        Bundle bundle_Home_page_Hd_Enter = new Bundle();
        bundle_Home_page_Hd_Enter.putString(FirebaseAnalytics.Param.ITEM_ID, "lmsa_home_page_hw_detection");
        bundle_Home_page_Hd_Enter.putString(FirebaseAnalytics.Param.ITEM_NAME, "lmsa_home_page_hw_detection");
        bundle_Home_page_Hd_Enter.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "enter_page");
        analytics.logEvent(FirebaseAnalytics.Event.TUTORIAL_BEGIN, bundle_Home_page_Hd_Enter);
    }

    /**
     * Logs page exit as TUTORIAL_COMPLETE with the same item id and name as the entry event.
     */
    public void trackPageLeave() {
        Bundle bundle_Home_page_Hd_Enter = new Bundle();
        bundle_Home_page_Hd_Enter.putString(FirebaseAnalytics.Param.ITEM_ID, "lmsa_home_page_hw_detection");
        bundle_Home_page_Hd_Enter.putString(FirebaseAnalytics.Param.ITEM_NAME, "lmsa_home_page_hw_detection");
        bundle_Home_page_Hd_Enter.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "leave_page");
        analytics.logEvent(FirebaseAnalytics.Event.TUTORIAL_COMPLETE, bundle_Home_page_Hd_Enter);
    }

}
