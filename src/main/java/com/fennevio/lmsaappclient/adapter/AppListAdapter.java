/*
 * Feeds a ListView of installed apps, one row per app with its icon, name, size and a checkbox.
 * The constructor filters the given list and builds a second list of per-row check states at the
 * same indexes. getView reads both lists by position, and removeItem removes from both at once, so
 * the two lists always have the same length. Every checkbox change is written to the state list
 * and also reported to the OnCheckChangeListener passed in.
 */
package com.fennevio.lmsaappclient.adapter;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.fennevio.lmsaappclient.R;
import com.fennevio.lmsaappclient.bean.ApkBean;
import com.fennevio.lmsaappclient.utils.AppInfoUtils;
import com.fennevio.lmsaappclient.utils.LogUtil2;
import com.fennevio.lmsaappclient.utils.ScreenUtils2;
import com.fennevio.lmsaappclient.view.CustomFontTextView;

import java.util.ArrayList;
import java.util.List;

public class AppListAdapter extends BaseAdapter {


    /**
     * This list is public and can be changed. A change made anywhere except removeItem breaks its
     * index alignment with statusList.
     */
    public List<ApkBean> apkList;
    LayoutInflater inflater = null;
    private Context context;
    /**
     * Holds one ItemStatus per apkList entry, at the same index. This is the checked state that
     * getView restores when a row is recycled.
     */
    List<ItemStatus> statusList;
    private OnCheckChangeListener listener;

    /**
     * apks must not be null, because its size is logged first. filterEmptyApps returns a new list,
     * so removeSelfApp changes only that copy and never the caller's list. statusList is built
     * after both steps so its length matches the final apkList.
     */
    public AppListAdapter(Context context, List<ApkBean> apks, OnCheckChangeListener listener) {
        LogUtil2.logMessage("wiki", "apps size:" + apks.size());
        inflater = LayoutInflater.from(context);
        this.context = context;
        //过滤掉大小为 0 的应用
        apkList = filterEmptyApps(apks);
        //移除自己
        removeSelfApp();
        this.listener = listener;
        statusList = new ArrayList<ItemStatus>();
        for (int i = 0; i < apkList.size(); i++) {
            ItemStatus status = new ItemStatus();
            statusList.add(status);
        }
    }


    /**
     * Keeps entries whose total size is strictly positive. For example, sizes 0, 12 and -1 leave
     * only the 12-byte entry.
     */
    public List<ApkBean> filterEmptyApps(List<ApkBean> apks) {
        List<ApkBean> list = new ArrayList<>();
        for (ApkBean apk : apks) {
            if (apk.getTotalSize() > 0) {
                list.add(apk);
            }
        }
        return list;
    }

    /**
     * Removes the same index from both lists to keep them aligned. An out-of-range position throws
     * IndexOutOfBoundsException.
     */
    public void removeItem(int position) {
        apkList.remove(position);
        statusList.remove(position);
        this.notifyDataSetChanged();
    }

    /**
     * Removes only the first entry with this app's own package name, then stops. Every entry
     * checked before the match must have a non-null package name.
     */
    public void removeSelfApp() {
        for (int i = 0; i < apkList.size(); i++) {
            if (apkList.get(i).getPackageName().equals("com.fennevio.lmsaappclient")) {
                apkList.remove(i);
                break;
            }
        }

    }

    public List<ApkBean> getApkList() {
        return apkList;
    }


    public List<ItemStatus> getStatusList() {
        return statusList;
    }

    public int getCount() {
        return apkList.size();
    }

    public Object getItem(int position) {
        return apkList.get(position);
    }

    /**
     * Ids are plain positions, so after removeItem every later row's id shifts down by one.
     */
    public long getItemId(int position) {
        return (long) position;
    }


    /**
     * Caches a row's child views in the row's tag, so recycled rows skip the findViewById lookups.
     */
    class ViewHolder {
        private ImageView icon;
        private CustomFontTextView nameView;
        private CustomFontTextView sizeView;
        private CheckBox checkBox;
        private LinearLayout infoLayout;

    }

    /**
     * A new row is inflated and its sizes are adjusted once. A recycled row reuses its holder. In
     * both cases the row is then filled in for this position.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.app_list_item, null);

            holder = new ViewHolder();
            holder.nameView = (CustomFontTextView) convertView.findViewById(R.id.tv_item_name);
            holder.sizeView = (CustomFontTextView) convertView.findViewById(R.id.tv_item_size);
            holder.icon = (ImageView) convertView.findViewById(R.id.imv_clean_item);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.clean_rom_child_item_check);
            holder.infoLayout = (LinearLayout) convertView.findViewById(R.id.ll_item_info);
            final ViewHolder finalHolder = holder;
            // The change is posted because layout params are only set once the view is attached to
            // a parent. The cast assumes that parent is a LinearLayout. On a 1080×1920 screen, the
            // top margin becomes 38 px and the text size 37 px.
            holder.nameView.post(new Runnable() {
                @Override
                public void run() {
                    ViewGroup.LayoutParams params = finalHolder.nameView.getLayoutParams();
                    LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) params;
                    params1.topMargin = (int) (0.02 * ScreenUtils2.getScreenHeight(context));
                    finalHolder.nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                            (int) ((0.035 * ScreenUtils2.getScreenWidth(context))));
                    finalHolder.nameView.setLayoutParams(params1);
                }
            });

            // On a 1080×1920 screen, the top margin becomes 26 px and the text size 37 px.
            holder.sizeView.post(new Runnable() {
                @Override
                public void run() {
                    ViewGroup.LayoutParams params = finalHolder.sizeView.getLayoutParams();
                    LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) params;
                    params1.topMargin = (int) (0.014 * ScreenUtils2.getScreenHeight(context));
                    finalHolder.sizeView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                            (int) ((0.035 * ScreenUtils2.getScreenWidth(context))));
                    finalHolder.sizeView.setLayoutParams(params1);
                }
            });

            // The icon is a square sized from the screen height: 115 px on a 1920-pixel-high
            // screen. The cast assumes the icon's parent is a RelativeLayout.
            holder.icon.post(new Runnable() {
                @Override
                public void run() {
                    ViewGroup.LayoutParams params = finalHolder.icon.getLayoutParams();
                    RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) params;
                    params1.width = (int) (0.06 * ScreenUtils2.getScreenHeight(context));
                    params1.height = (int) (0.06 * ScreenUtils2.getScreenHeight(context));
                    finalHolder.icon.setLayoutParams(params1);
                }
            });

            // On a 1080×1920 screen, the checkbox becomes 76 px square with a 21 px right margin.
            holder.checkBox.post(new Runnable() {
                @Override
                public void run() {
                    ViewGroup.LayoutParams params = finalHolder.checkBox.getLayoutParams();
                    RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) params;
                    params1.width = (int) (0.04 * ScreenUtils2.getScreenHeight(context));
                    params1.height = (int) (0.04 * ScreenUtils2.getScreenHeight(context));
                    params1.rightMargin = (int) (0.02 * ScreenUtils2.getScreenWidth(context));
                    finalHolder.checkBox.setLayoutParams(params1);
                }
            });

            // On a 1920-pixel-high screen, 0.095 × 1920 = 182.4, which truncates to a height of
            // 182 px.
            holder.infoLayout.post(new Runnable() {
                @Override
                public void run() {
                    ViewGroup.LayoutParams params = finalHolder.infoLayout.getLayoutParams();
                    RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) params;
                    params1.height = (int) (0.095 * ScreenUtils2.getScreenHeight(context));
                    finalHolder.infoLayout.setLayoutParams(params1);
                }
            });

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.nameView.setText(apkList.get(position).getName());
        holder.sizeView.setText(AppInfoUtils.formatSize(apkList.get(position).getTotalSize()) + "");
        // A recycled row still shows its previous app's icon, so a missing icon must explicitly
        // clear the background.
        if (getAppIcon(apkList.get(position).getPackageName()) != null) {
            holder.icon.setBackgroundDrawable(getAppIcon(apkList.get(position).getPackageName()));
        } else {
            holder.icon.setBackgroundDrawable(null);
        }

        LogUtil2.logMessage("wiki", "mCheckStatus:position：" + position + "status:" + statusList.get(position).isChecked());
        // The new listener is attached before setChecked. Then, on a recycled row, setChecked
        // fires this position's listener with this position's stored value. In the opposite order,
        // the old listener would write this row's state into the previous position's ItemStatus.
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                statusList.get(position).setChecked(isChecked);
                LogUtil2.logMessage("wiki", "mCheckStatus set:position：" + position + "status:" + statusList.get(position).isChecked());
                // listener must not be null. It is also called when the setChecked below actually
                // changes the box's state, not only when the user taps.
                listener.onCheckChanged(position, isChecked);
            }
        });

        holder.checkBox.setChecked(statusList.get(position).isChecked());


        return convertView;
    }

    /**
     * Returns null when the package is not installed. In that case the row's icon is cleared.
     */
    private Drawable getAppIcon(String packageName) {
        PackageManager pm = context.getPackageManager();
        Drawable icon = null;
        try {
            //获取应用图标
            ApplicationInfo info = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            icon = pm.getApplicationIcon(info);
        } catch (PackageManager.NameNotFoundException e) {
            // The error is only printed. The method then returns the null icon.
            e.printStackTrace();
        }
        return icon;
    }

    /**
     * Receives the position and the new state each time a row's checkbox changes.
     */
    public interface OnCheckChangeListener {

        public void onCheckChanged(int position, boolean isChecked);
    }

    /**
     * Checked state for one row, kept outside the row's views so it survives view recycling.
     * Starts unchecked.
     */
    public class ItemStatus {

        boolean checked;

        public ItemStatus() {
            this.checked = false;
        }


        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }
    }


}
