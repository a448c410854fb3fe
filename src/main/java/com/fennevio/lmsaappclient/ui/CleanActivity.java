/*
 * Scans storage for files to clean, then lets the user open a category. onCreate shows the
 * progress layout and starts CleanScanTask, which refills FileUtils' static file lists on a
 * background thread. When the task finishes, the progress layout is hidden and the category rows
 * appear. Tapping a row starts CleanDetailActivity with an int extra clean_type naming the
 * category, and the back arrow finishes the activity.
 */
package com.fennevio.lmsaappclient.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fennevio.lmsaappclient.R;
import com.fennevio.lmsaappclient.utils.FileUtils;
import com.fennevio.lmsaappclient.utils.LogUtil2;

import java.io.File;

public class CleanActivity extends Activity implements View.OnClickListener {

    @BindView(R.id.tv_clean_video)
    TextView tv_clean_video;
    @BindView(R.id.tv_clean_pic)
    TextView tv_clean_pic;
    @BindView(R.id.tv_clean_apk)
    TextView tv_clean_apk;
    @BindView(R.id.tv_clean_download_file)
    TextView tv_clean_download_file;
    @BindView(R.id.tv_clean_big_file)
    TextView tv_clean_big_file;
    @BindView(R.id.progressBar)
    LinearLayout progressBar;
    @BindView(R.id.imv_back)
    ImageView imv_back;
    @BindView(R.id.ll_items)
    LinearLayout ll_items;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.clean_activity_main);
        // startScan must run after binding, because it touches progressBar and ll_items.
        ButterKnife.bind(this);
        startScan();
    }

    private void startScan() {
        progressBar.setVisibility(View.VISIBLE);
        // The rows stay hidden until the scan ends, so no detail screen opens while FileUtils'
        // lists are still being filled.
        ll_items.setVisibility(View.GONE);
        //run in thread
        new CleanScanTask().execute();
    }

    /**
     * ButterKnife routes clicks from these seven ids here, and the same method satisfies the
     * View.OnClickListener interface.
     */
    @OnClick({R.id.tv_clean_video, R.id.tv_clean_pic, R.id.tv_clean_apk,
            R.id.tv_clean_download_file, R.id.tv_clean_big_file,
            R.id.imv_back, R.id.tv_app_clean})
    @Override
    public void onClick(View v) {

        // The intent and bundle are built for every click, back included, but only the category
        // cases start it.
        Intent intent = new Intent(CleanActivity.this,CleanDetailActivity.class);
        Bundle bundle = new Bundle();
        // clean_type values are 1 big files, 2 video, 3 pictures, 4 downloads, 5 apk and 6 app
        // clean.
        switch (v.getId()) {
            case R.id.imv_back:
                finish();
                break;
            case R.id.tv_clean_video:
                //video file
                bundle.putInt("clean_type",2);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.tv_clean_pic:
                //pic file
                bundle.putInt("clean_type",3);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.tv_clean_apk:
                //apk file
                bundle.putInt("clean_type",5);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.tv_clean_download_file:
                //download file
                bundle.putInt("clean_type",4);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.tv_clean_big_file:
                //big file
                bundle.putInt("clean_type",1);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.tv_app_clean:
                // App clean passes 6 to the same CleanDetailActivity rather than opening a
                // separate screen.
                bundle.putInt("clean_type",6);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Inner, non-static task so that its completion step can reach the activity's views.
     */
    class CleanScanTask extends AsyncTask<Void, Integer, Boolean> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        protected Boolean doInBackground(Void... params) {
            // The FileUtils lists are static, so they are cleared first; without this, a second
            // scan would append to the earlier results.
            FileUtils.clearScanResults();
            FileUtils.scanFiles(new File(Environment
                    .getExternalStorageDirectory().getAbsolutePath()));
            // The Download folder gets its own pass, which fills downloadFiles apart from the
            // full-storage pass above.
            String downloadPath = Environment
                    .getExternalStorageDirectory().getAbsolutePath()
                    + "/Download";
            FileUtils.scanDownloadFiles(new File(downloadPath));
            LogUtil2.logMessage("wiki", "downloadFileSize:" + FileUtils.downloadFiles.size());
            // The loops below only log each list's contents and change nothing.
            for (int i = 0; i < FileUtils.apkFiles.size(); i++) {
                LogUtil2.logMessage("wiki", "apk i:" + i
                        + FileUtils.apkFiles.get(i).toString());
            }
            for (int i = 0; i < FileUtils.musicFiles.size(); i++) {
                LogUtil2.logMessage("wiki", "music i:" + i
                        + FileUtils.musicFiles.get(i).toString());
            }
            for (int i = 0; i < FileUtils.audioFiles.size(); i++) {
                LogUtil2.logMessage("wiki", "audio i:" + i
                        + FileUtils.audioFiles.get(i).toString());
            }
            for (int i = 0; i < FileUtils.bigFiles.size(); i++) {
                LogUtil2.logMessage("wiki", "big file i:" + i
                        + FileUtils.bigFiles.get(i).toString());
            }
            for (int i = 0; i < FileUtils.downloadFiles.size(); i++) {
                LogUtil2.logMessage("wiki", "download file i:" + i
                        + FileUtils.downloadFiles.get(i).toString());
            }
            LogUtil2.logMessage("wiki", "scan file totaLNum:" + FileUtils.totalFileNum);
            // Always returns true; the flag is passed on, but the view changes do not depend on
            // it.
            return true;
        }

        @Override
        protected void onPostExecute(Boolean success) {
            // Runs on the main thread, which is why the view updates happen here.
            onScanFinished(success);
        }

        protected void onScanFinished(Boolean success){
            super.onPostExecute(success);
            progressBar.setVisibility(View.GONE);
            ll_items.setVisibility(View.VISIBLE);
        }
    }
}
