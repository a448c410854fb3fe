/*
 * Runs a Bluetooth hardware check. Once the coarse-location permission is granted, it shows a
 * dialog, turns the default adapter on if needed, runs device discovery and lists paired and newly
 * found device names until the user presses Yes, No or close. BluetoothScanner registers broadcast
 * receivers that pass results through BluetoothScanCallback to the outer task, which writes them
 * into BluetoothDialog. The dialog's buttons report back through IEventCallback, which records the
 * result, releases the scanner and ends the task. A 30-second timeout posted on mHandler stops
 * discovery if no finish broadcast arrives first. The pieces share state through the dialog,
 * mBluetoothScanner and mBluetoothAdapter fields.
 */
package com.fennevio.app.lmsalibrary.hardwaredetection.task;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.fennevio.app.lmsalibrary.R;
import com.fennevio.app.lmsalibrary.dialog.YesNoDialog;
import com.fennevio.app.lmsalibrary.permission.IRequestPermissionsResultCallBack;
import com.fennevio.app.lmsalibrary.util.Dispatcher;
import com.fennevio.app.lmsalibrary.util.LogUtil;
import com.fennevio.app.lmsalibrary.util.ScreenUtils;
import com.fennevio.app.lmsalibrary.util.TaskRunnable;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class BluetoothTask extends HwBaseTask {

   /**
    * Set from BluetoothAdapter.getDefaultAdapter() in openBluetooth or openBluetoothWithDialog.
    * The scan callback and the receivers call it directly, so discovery must not start before one
    * of those methods has run.
    */
   protected BluetoothAdapter mBluetoothAdapter;
    /**
     * Replaced on each executeRealTask. The timeout runnable and mHandler check isShowing() on it
     * to decide whether to act.
     */
    BluetoothDialog dialog;
    /**
     * Created per run and set back to null by releaseBlueScanner. After that, a late STATE_ON
     * broadcast or handler message finds it null and starts no further scan.
     */
    BluetoothScanner mBluetoothScanner;
    public BluetoothTask() {
        super("Bluetooth");
    }
    /**
     * Runs on the main looper, so dialog updates happen on the UI thread. A message whose what is
     * 1 restarts discovery only while the dialog is showing and a scanner still exists. Every
     * other message is consumed with no effect.
     */
    Handler mHandler =  new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1){
                if (dialog !=null && dialog.isShowing()){
                    if (mBluetoothScanner !=null) {
                        mBluetoothScanner.startDiscovery();
                    }
                }
            }
            return true;
        }
    });



    /**
     * Offered after the user answers No. Check Again calls startTask(context); Close and the close
     * icon both end the task.
     */
    private void detectAgainConfirm(final FragmentActivity context) {
        YesNoDialog yesNoDialog = new YesNoDialog(context, "Bluetooth Inspection:", "You may have a problem with your Bluetooth. Would you like to check again?");
        // Context.getColor(int) exists only from API 23 (M), so older releases read the colour
        // through Resources instead.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            yesNoDialog.setTipTitleTextColor(context.getColor(R.color.color_ff4081));
        } else {
            yesNoDialog.setTipTitleTextColor(context.getResources().getColor(R.color.color_ff4081));
        }
        yesNoDialog.setNoBtnText("Close");
        yesNoDialog.setYesBtnText("Check Again");
        yesNoDialog.setEventCallback(new YesNoDialog.IEventCallback() {
            @Override
            public void onClose() {
                finishTask(context);
            }

            @Override
            public void onYes() {
                startTask(context);
            }

            @Override
            public void onNo() {
                finishTask(context);
            }
        });
        yesNoDialog.show();
    }

    @Override
    public void executeTask(FragmentActivity context) {
        // The check goes through permissionCheck, which alone decides whether executeRealTask
        // runs.
        permissionCheck(context);
    }

    private final int OPEN_BLUETOOTH_DELAY_TIME = 1000;
    /**
     * Equal to 1, the msg.what value that mHandler's callback acts on.
     */
    private final int DELAY_FINISH = 1;
    /**
     * On Android 6 and later, discovery results need a location permission, so coarse location is
     * checked first. If checkPermissions returns null, nothing is missing and the check starts at
     * once. Otherwise the user is asked, and the task ends on any denial.
     */
    protected void permissionCheck(final FragmentActivity context) {
        List<String> permissions = new ArrayList<String>() {
            {
                add("android.permission.ACCESS_COARSE_LOCATION");
            }
        };

        List<String> neededPermissions = checkPermissions(context, permissions);

        if (neededPermissions == null) {
            executeRealTask(context);
        } else {
            requestPermissions(context, neededPermissions, new IRequestPermissionsResultCallBack() {
                @Override
                public void onRequestPermissionsResult(String[] permissions, int[] grantResults) {
                    boolean granded = grantResults.length > 0;
                    for (int result : grantResults) {
                        // Any denied permission finishes the task. An empty grantResults array, from
                        // an interrupted request, counts as denied.
                        granded &= result == PackageManager.PERMISSION_GRANTED;

                        // Once granded is false, the &= keeps it false, so the loop stops at the
                        // first denial.
                        if (!granded) {
                            break;
                        }
                    }

                    if (granded) {
                        executeRealTask(context);
                    } else {
                        finishTask(context);
                    }
                }
            });
        }
    }

    /**
     * Execute real bluetooth check operation in this function
     * <p>
     * This function check bluetooth status, open bluetooth, show UI, etc.
     *
     * @param context Current context
     */
    public void executeRealTask(final FragmentActivity context) {
        // Timeout for a scan that never reports ACTION_DISCOVERY_FINISHED. After 30 s it stops
        // discovery and, if the dialog is still up, removes the Searching text. Each dialog button
        // and onScanFinish remove this runnable, so it fires only when neither happened in time.
        final Runnable mFinishRunnable = new Runnable() {
            @Override
            public void run() {

                LogUtil.e("wiki","bluetooth overtime");
                releaseBlueScanner();
                if (dialog!=null && dialog.isShowing()){
                    LogUtil.e("wiki","bluetooth overtime and refresh statu");
                    dialog.updateBluetoothStatu("Available devices:");
                }

            }
        };
        // Posted before the adapter is switched on, so the 30 000 ms also cover the time the
        // adapter takes to turn on.
        mHandler.postDelayed(mFinishRunnable,30000L);
        // Each answer reports the outcome, then releases the scanner and removes the timeout, so
        // no receiver or pending runnable outlives the dialog.
        dialog =new BluetoothDialog(context, new BluetoothDialog.IEventCallback() {
            @Override
            public void onYes() {
                setDetectResult(2);
                finishTask(context);
                releaseBlueScanner();
                mHandler.removeCallbacks(mFinishRunnable);
            }

            @Override
            public void onNo() {
                // Records result 1, the same value used when no adapter exists, then lets the
                // confirmation dialog either restart or end the task.
                setDetectResult(1);
                detectAgainConfirm(context);
                releaseBlueScanner();
                mHandler.removeCallbacks(mFinishRunnable);
            }

            @Override
            public void onClose() {
                finishTask(context);
                releaseBlueScanner();
                mHandler.removeCallbacks(mFinishRunnable);
            }
        });
        // Constructing the scanner registers its receivers at once, so it has to be released on
        // every exit path. Its callbacks arrive on the main thread and write into the dialog,
        // which must already be shown so that its views exist.
        mBluetoothScanner =new BluetoothScanner(context, new BluetoothDialog.BluetoothScanCallback() {
            @Override
            public void onStartScan() {
                // The actual discovery start. It relies on mBluetoothAdapter having been set by
                // openBluetoothWithDialog before any scan begins.
                mBluetoothAdapter.startDiscovery();
                dialog.updateBluetoothStatu("Available devices:      Searching...");
                LogUtil.e("wiki", "onStartScan");
            }

            @Override
            public void onGetDeivice(String device) {
                LogUtil.e("wiki", "onGetDevice devicename:"+device);
                // The dialog filters duplicates, so a device reported twice shows up once.
                dialog.updateBluetoothScanResult(device);
            }

            @Override
            public void onGetDeivicePaired(List<String> devices) {
                // Replaces the whole paired list each time, because the receiver rebuilds it from
                // scratch on every found device.
                dialog.updateBluetoothPaired(devices);
                LogUtil.e("wiki", "onGetDevicePaired" );
            }

            @Override
            public void onScanFinish() {
                dialog.updateBluetoothStatu("Available devices:");
                LogUtil.e("wiki", "onScanFinish" );
                // A finished scan removes the timeout so that it does not later release the
                // scanner.
                mHandler.removeCallbacks(mFinishRunnable);
            }
        });
        // Must run after the scanner exists, because it calls mBluetoothScanner.startDiscovery()
        // right away when the adapter is already on.
        openBluetoothWithDialog(context);
    }

    /**
     * Switches the default adapter on without showing the dialog or starting discovery. enable()
     * only requests the switch; completion arrives later as a state-change broadcast.
     */
    public void openBluetooth(FragmentActivity context){
        LogUtil.e("wiki", "openBluetooth" );
        mBluetoothAdapter = BluetoothAdapter
                .getDefaultAdapter();
        if (!mBluetoothAdapter.isEnabled()) {
            LogUtil.e("wiki", "openBluetooth enable" );
            mBluetoothAdapter.enable();
        }
    }

    public void openBluetoothWithDialog(FragmentActivity context){
        LogUtil.e("wiki", "openBluetooth" );
        // Shown first so that the dialog's onCreate has built its views and adapters before any
        // status or scan update reaches it.
        dialog.show();
        mBluetoothAdapter = BluetoothAdapter
                .getDefaultAdapter();
        // getDefaultAdapter() returns null when the device has no Bluetooth. In that case result 1
        // is recorded and everything executeRealTask set up is torn down.
        if (mBluetoothAdapter == null) {
            LogUtil.e("wiki", "bluetooth adapter not available");
            setDetectResult(1);
            dialog.dismiss();
            releaseBlueScanner();
            finishTask(context);
            return;
        }
        // If the adapter was off, discovery is not started here; BlueToothStatusReceiver starts it
        // when STATE_ON is broadcast. If the adapter was already on, scanning starts at once.
        if (!mBluetoothAdapter.isEnabled()) {
            LogUtil.e("wiki", "openBluetooth enable" );
            mBluetoothAdapter.enable();
        }
        else {
            mBluetoothScanner.startDiscovery();
        }
    }

    /**
     * A second call finds mBluetoothScanner null and only repeats cancelDiscovery. Nulling the
     * field is what stops mHandler and the STATE_ON runnable from starting another scan.
     */
    public void releaseBlueScanner(){
        if (mBluetoothScanner !=null) {
            mBluetoothScanner.dispose();
            mBluetoothScanner = null;
        }

        if (mBluetoothAdapter !=null){
            mBluetoothAdapter.cancelDiscovery();
        }
    }


    /**
     * Modal dialog listing paired devices and devices found by discovery, with Yes, No and close
     * buttons. Each button dismisses the dialog and calls IEventCallback. Its views and adapters
     * exist only after onCreate, which runs on show().
     */
    protected static class BluetoothDialog extends BaseDialog implements View.OnClickListener{

        ImageView hw_prepare_dialog_close;
        TextView hw_prepare_vibrate_dialog_yes;
        TextView hw_prepare_vibrate_dialog_no;
        ListView listview;
        TextView tv_available_device;
        ListView tv_paired_device;
        private IEventCallback mEventCallback;
        BluetoothListAdapter mBluetoothListAdapter;
        BluetoothListAdapter mBluetoothPairedAdapter;
        /**
         * Backing list for found devices. mBluetoothListAdapter holds this same list by reference,
         * so adding to it changes what that adapter shows.
         */
        List<String> devicesName =new ArrayList<>();

        public BluetoothDialog(Context context, IEventCallback callback){
            super(context, R.style.transparent_mask_dialog);
            mEventCallback =callback;
        }


        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.dialog_hw_prepare_bluetooth);
            setCanceledOnTouchOutside(false);
            hw_prepare_dialog_close = findViewById(R.id.hw_prepare_dialog_close);
            hw_prepare_vibrate_dialog_no = findViewById(R.id.hw_prepare_vibrate_dialog_no);
            hw_prepare_vibrate_dialog_yes = findViewById(R.id.hw_prepare_vibrate_dialog_yes);
            listview = findViewById(R.id.listview);
            tv_paired_device = findViewById(R.id.tv_paired_device);
            tv_available_device = findViewById(R.id.tv_available_device);
            // With outside touches and Back both disabled, the user can end the dialog only
            // through its three buttons, so the callbacks and cleanup always run.
            setCancelable(false);
            hw_prepare_dialog_close.setOnClickListener(this);
            hw_prepare_vibrate_dialog_yes.setOnClickListener(this);
            hw_prepare_vibrate_dialog_no.setOnClickListener(this);
            // The found-devices adapter wraps devicesName itself. The paired adapter starts with
            // its own empty list, which updateBluetoothPaired later replaces.
            mBluetoothListAdapter =new BluetoothListAdapter(getContext(),devicesName);
            mBluetoothPairedAdapter =new BluetoothListAdapter(getContext(),new ArrayList<String>());
            listview.setAdapter(mBluetoothListAdapter);
            tv_paired_device.setAdapter(mBluetoothPairedAdapter);
        }

        public void updateBluetoothScanResult(String data){
            LogUtil.e("wiki", "updateBluetoothScanResult data:"+mBluetoothListAdapter.getData().size() );
            // The adapter's data is the same list as devicesName, so this check skips names
            // already shown. For example, two ACTION_FOUND broadcasts for "Speaker" add it once.
            // Devices reported without a name are deduplicated on their address string.
            if (!mBluetoothListAdapter.getData().contains(data)) {
                devicesName.add(data);
                // Passing the same list back mainly triggers notifyDataSetChanged, so the ListView
                // redraws.
                mBluetoothListAdapter.setData(devicesName);
            }
        }

        public void updateBluetoothStatu(String data){
            tv_available_device.setText(data);
        }

        public void updateBluetoothPaired(List<String> data){
            // Replaces the list reference rather than merging, so the paired list on screen is the
            // one most recently passed in.
            mBluetoothPairedAdapter.setData(data);
        }

        /**
         * In landscape, sizes the close icon relative to the screen. A screen 2000 px wide and
         * 1200 px high gives a 60 x 60 px icon, a 50 px top margin (1200 x 0.042 = 50.4,
         * truncated) and a 50 px right margin. The work is posted to the view so that its layout
         * params exist, and the cast requires its parent to be a RelativeLayout.
         */
        public void adapterLandScapeUI() {
            if (TaskWorker.appOrientation == TaskWorker.Orientation.LANDSCAPE) {
                hw_prepare_dialog_close.post(new Runnable() {
                    @Override
                    public void run() {
                        RelativeLayout.LayoutParams ivCloseLp = (RelativeLayout.LayoutParams) hw_prepare_dialog_close.getLayoutParams();
                        ivCloseLp.width = (int) (ScreenUtils.getScreenWidth(getContext()) * 0.03);
                        ivCloseLp.height = (int) (ScreenUtils.getScreenWidth(getContext()) * 0.03);
                        ivCloseLp.topMargin = (int) (ScreenUtils.getScreenHeight(getContext()) * 0.042);
                        ivCloseLp.rightMargin = (int) (ScreenUtils.getScreenWidth(getContext()) * 0.025);
                        hw_prepare_dialog_close.setLayoutParams(ivCloseLp);
                    }
                });
            }
        }

        @Override
        public void onClick(View view) {
            int id = view.getId();
            // The close icon dismisses only if the dialog is showing; Yes and No dismiss
            // unconditionally. In all three cases the dismiss comes before the callback, so the
            // callbacks and the timeout see the dialog as no longer showing.
            if (id == R.id.hw_prepare_dialog_close) {
                if (isShowing()) {
                    dismiss();
                }
                if (mEventCallback != null) {
                    mEventCallback.onClose();
                }
            } else if (id == R.id.hw_prepare_vibrate_dialog_yes) {
                dismiss();
                if (mEventCallback != null) {
                    mEventCallback.onYes();
                }
            } else if (id == R.id.hw_prepare_vibrate_dialog_no) {
                dismiss();
                if (mEventCallback != null) {
                    mEventCallback.onNo();
                }
            }

        }

        /**
         * Events BluetoothScanner reports to the task: scan start, each found device's name or
         * address, the paired list, and the end of discovery.
         */
        public interface BluetoothScanCallback{
            void onStartScan();
            void onGetDeivice(String devicename);

            void onGetDeivicePaired(List<String> devicename);

            void onScanFinish();
        }


        public interface IEventCallback {
            void onClose();
            void onYes();
            void onNo();
        }

         /**
          * Shows a list of strings, one per row. It keeps the list it is given by reference rather
          * than copying it, which is what lets devicesName drive the found-devices list.
          */
         public class BluetoothListAdapter extends BaseAdapter {
             private   List<String> devicesName =new ArrayList<>();
             LayoutInflater infater =null;
             public BluetoothListAdapter(Context context, List<String> datas){
                 devicesName =datas;
                 infater =LayoutInflater.from(context);
             }

             public void setData(List<String> datas){
                 devicesName =datas;
                 notifyDataSetChanged();
             }

             public List<String> getData(){
                 return devicesName;
             }

            @Override
            public int getCount() {
                return devicesName.size();
            }

            @Override
            public Object getItem(int position)  {
                return devicesName.get(position);
            }

            @Override
            public long getItemId(int position) {
                // Rows have no stable ids, so the position serves as the id.
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ViewHolder viewHolder=null;
                // Rows are recycled. A new row is inflated, and its TextView cached in a
                // ViewHolder tag, only when the ListView has no view to reuse.
                if(convertView==null) {
                    convertView =infater.inflate(R.layout.bluetooth_item, null);
                    viewHolder =new ViewHolder();
                    viewHolder.tv_device=convertView.findViewById(R.id.tv_device);
                    convertView.setTag(viewHolder);
                }else{
                    viewHolder=(ViewHolder) convertView.getTag();
                }
                viewHolder.tv_device.setText(devicesName.get(position));
                return convertView;
            }

            class ViewHolder {
                private TextView tv_device;

            }
        }
    }

    /**
     * Owns the two broadcast receivers for one scan. As an inner class of BluetoothTask, its
     * receivers read the task's mBluetoothAdapter and mBluetoothScanner fields directly.
     */
    protected class BluetoothScanner{
        public Context mContext;
        BluetoothScanReceiver mBluetoothScanReceiver =null;
        BluetoothDialog.BluetoothScanCallback bluetoothScanCallback;
         BlueToothStatusReceiver  mBlueToothStatusReceiver;
        public BluetoothScanner(Context context, BluetoothDialog.BluetoothScanCallback callback){
            mContext =context;
            bluetoothScanCallback =callback;
            IntentFilter intent = new IntentFilter();
            intent.addAction(BluetoothDevice.ACTION_FOUND);
            intent.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
            mBluetoothScanReceiver =new BluetoothScanReceiver();
            // Registered on the application context, so both receivers stay active beyond the
            // activity until dispose() unregisters them.
            mContext.getApplicationContext().registerReceiver(mBluetoothScanReceiver, intent);

            IntentFilter intent2 = new IntentFilter();
            intent2.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
            mBlueToothStatusReceiver =new BlueToothStatusReceiver();
            mContext.getApplicationContext().registerReceiver(mBlueToothStatusReceiver, intent2);
        }

        public BluetoothDialog.BluetoothScanCallback getBluetoothScanCallback() {
            return bluetoothScanCallback;
        }

        /**
         * Does not touch the adapter itself. It hands off to the callback's onStartScan, which
         * starts discovery and updates the dialog.
         */
        public void startDiscovery(){
            if (bluetoothScanCallback !=null){
                bluetoothScanCallback.onStartScan();
            }
        }

        public void setBluetoothScanCallback(BluetoothDialog.BluetoothScanCallback bluetoothScanCallback) {
            this.bluetoothScanCallback = bluetoothScanCallback;
        }

        /**
         * Unregisters both receivers. Nulling mContext and mBluetoothScanReceiver makes a repeated
         * call do nothing. The catch keeps an unregister failure, such as the
         * IllegalArgumentException thrown for an unknown receiver, from propagating.
         */
        public void dispose(){
            if (mContext !=null && mBluetoothScanReceiver !=null) {
                try {
                    // Unregister any previous registered object
                    mContext.getApplicationContext().unregisterReceiver(mBluetoothScanReceiver);
                    mContext.getApplicationContext().unregisterReceiver(mBlueToothStatusReceiver);
                    mContext =null;
                    mBluetoothScanReceiver =null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        public class BluetoothScanReceiver extends BroadcastReceiver{

            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                    // Discovery has found a device. Get the BluetoothDevice
                    // object and its info from the Intent.
                    BluetoothDevice device = intent
                            .getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    // The bonded set is re-read on every found device and sent only when
                    // non-empty, so the paired list is replaced each time rather than built up. An
                    // empty name falls back to the hardware address, the same rule applied to the
                    // found device below.
                    Set<BluetoothDevice> pairedDevices = mBluetoothAdapter.getBondedDevices();
                    if (pairedDevices.size() > 0) {
                        List<String> paired =new ArrayList<>();
                        for (BluetoothDevice paireddevice : pairedDevices) {
                            if (!TextUtils.isEmpty(paireddevice.getName())) {
                                paired.add(paireddevice.getName());
                            } else {
                                paired.add(paireddevice.getAddress());
                            }

                        }
                        bluetoothScanCallback.onGetDeivicePaired(paired);
                    }

                    if (!TextUtils.isEmpty(device.getName())) {
                        bluetoothScanCallback.onGetDeivice(device.getName());
                    } else {
                        bluetoothScanCallback.onGetDeivice(device.getAddress());
                    }

                } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                    LogUtil.e("wiki", "end finish scan bluetooth");
                    // Restores the status text and removes the 30 s timeout through onScanFinish.
                    bluetoothScanCallback.onScanFinish();
                }
            }
        }

        public class BlueToothStatusReceiver extends BroadcastReceiver {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Only STATE_ON has an effect: once the adapter that openBluetoothWithDialog
                // enabled is on, discovery begins. The other states are only logged.
                int state = intent.getExtras().getInt(BluetoothAdapter.EXTRA_STATE);
                switch (state) {
                    case BluetoothAdapter.STATE_OFF: {
                        LogUtil.i("wiki", String.valueOf(state));
                        break;
                    }
                    case BluetoothAdapter.STATE_TURNING_OFF: {
                        LogUtil.i("wiki", String.valueOf(state));
                        break;
                    }
                    case BluetoothAdapter.STATE_ON: {
                        LogUtil.i("wiki", String.valueOf(state));
                        Dispatcher dispatcher = new Dispatcher(new TaskRunnable(){

                            @Override
                            public void run (Object data) {
                                // Checked again here because the scanner may have been released
                                // before this runnable runs.
                                if (mBluetoothScanner !=null) {
                                    mBluetoothScanner.startDiscovery();
                                }
                            }
                        });
                        try {
                            // InterruptedException is caught and printed, so the receiver returns
                            // normally either way.
                            dispatcher.invoke(null);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                        break;
                    }
                    case BluetoothAdapter.STATE_TURNING_ON: {
                        LogUtil.i("wiki", String.valueOf(state));
                        break;
                    }
                }
            }
        }
    }

}
