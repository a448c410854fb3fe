/*
 * Backs an expandable list of scan results in which each group is a ScanFileNode, shown by its
 * folder name, and each child is one of its ScanFileBean files. The constructor first drops beans
 * whose file no longer exists on disk, and any node left with none, then clears every expand and
 * check flag. Rows are built through view holders kept in each view's tag, and their sizes are
 * scaled from the screen dimensions once per inflated view. A child's check box writes the bean's
 * checked flag and reports the positions to OnChildCheckListener, while tapping its info block
 * opens the file. The mode picks the row icon and, in mode 1 only, a hint line that classifies the
 * file by extension.
 */
package com.fennevio.lmsaappclient.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.fennevio.lmsaappclient.R;
import com.fennevio.lmsaappclient.bean.ScanFileBean;
import com.fennevio.lmsaappclient.bean.ScanFileNode;
import com.fennevio.lmsaappclient.fragment.HomePageCleanRomFragment;
import com.fennevio.lmsaappclient.utils.FileUtils;
import com.fennevio.lmsaappclient.utils.GlideUtil;
import com.fennevio.lmsaappclient.utils.LogUtil2;
import com.fennevio.lmsaappclient.utils.ScreenUtils2;
import com.fennevio.lmsaappclient.view.CustomFontTextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ScanFileAdapter extends BaseExpandableListAdapter {

    /**
     * Groups shown by the list; every position the list view passes in indexes into this list, and
     * the check callbacks write straight into its beans.
     */
    private List<ScanFileNode> nodes;
    private Context context;
    ExpandableListView listView;
    OnChildCheckListener listener;
    /**
     * Selects the row icon and whether hints appear: 1 to 3 load the file through GlideUtil, 4 and
     * 5 use fixed drawables, and only 1 fills the detail line. The constructor always overwrites
     * this default of 1.
     */
    private int mode = 1;
    /**
     * Pairs of a lowercase extension with its leading dot and a label; matchJunkType compares
     * column 0, and getChildView shows column 1 followed by ", recommended to delete".
     */
    private String[][] junkFileTypes = {
            {".log", "Log file"},
            {".xlog", "Log file"},
            {".seg", "Cache file"},
            {".temp", "Temporary file"},
            {".tmp", "Temporary file"},
    };

    public List<ScanFileNode> getNodes() {
        return nodes;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return getChildBean(groupPosition, childPosition);
    }

    /**
     * Stores the list as given and redraws; unlike the constructor it neither drops missing files
     * nor clears expand and check flags.
     */
    public void setNodes(List<ScanFileNode> nodes) {
        this.nodes = nodes;
        notifyDataSetChanged();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return  getNode(groupPosition);
    }

    /**
     * Lowercase extensions with a leading dot; isDocumentFile matches a path's last suffix exactly
     * against these, and in mode 1 a match shows a red warning not to delete.
     */
    public static String[] documentExtensions = {
            ".abs",
            ".bmk",
            ".crt",
            ".db",
            ".der",
            ".doc",
            ".mdb",
            ".msg",
            ".prn",
            ".ppt",
            ".rtf",
            ".sys",
            ".vsd",
            ".wpf",
            ".wps",
            ".xlc"
    };
    /**
     * The nodes list must not be null, since filtering iterates it. Because filterExistingFiles
     * keeps the same node objects, the reset loop below also clears the flags on the caller's
     * nodes. The listener must be non-null, as every check change calls it.
     */
    public ScanFileAdapter(List<ScanFileNode> nodes,
                           Context context,
                           ExpandableListView listView,
                           OnChildCheckListener listener, int mode) {
        this.nodes = filterExistingFiles(nodes);
        this.context = context;
        this.listView = listView;
        this.listener = listener;
        this.mode = mode;
        for (ScanFileNode node : this.nodes) {
            node.setExpand(false);
            for (ScanFileBean bean : node.getListScanFileBean()) {
                bean.setChecked(false);
            }
        }
    }

    /**
     * 过滤当前文件路径不存在的文件
     */
    public List<ScanFileNode> filterExistingFiles(List<ScanFileNode> nodes) {
        // Builds a new list but reuses the node objects: each kept node's bean list is replaced in
        // place by the beans whose file exists. For example, a node with three beans, one of whose
        // files was deleted, stays with two; a node whose files are all gone is left out, so no
        // empty group reaches the list view.
        List<ScanFileNode> results = new ArrayList<ScanFileNode>();
        for (ScanFileNode node : nodes) {

            List<ScanFileBean> beans = node.getListScanFileBean();
            List<ScanFileBean> b = new ArrayList<ScanFileBean>();
            for (ScanFileBean bean : beans) {
                File file = new File(bean.getFilepath());
                if (file.exists()) {
                    b.add(bean);
                }
            }
            if (b.size() > 0) {
                node.setListScanFileBean(b);
                results.add(node);
            }

        }
        return results;
    }

    /**
     * 一共多少个父节点
     */
    @Override
    public int getGroupCount() {
        return nodes.size();
    }

    /**
     * 每个节点中存在多少个子节点
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        // The list view calls this for each group during layout, so this line logs often.
        LogUtil2.logMessage("wiki", "groupPosition:"+nodes.get(groupPosition).getListScanFileBean().size());
        return nodes.get(groupPosition).getListScanFileBean().size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Positions double as IDs; with hasStableIds returning false, the list view does not rely
        // on them across data changes.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    /**
     * 是否有固定（多个）ID
     */
    @Override
    public boolean hasStableIds() {
        return false;
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside nodes, as getChildBean does for
     * either index.
     */
    public ScanFileNode getNode(int groupPosition) {
        return nodes.get(groupPosition);
    }

    public ScanFileBean getChildBean(int groupPosition, int childPosition) {
        return nodes.get(groupPosition).getListScanFileBean().get(childPosition);
    }

    /**
     * 这里构造了父类的列表
     */
    @Override
    public View getGroupView(final int groupPosition,
                             boolean isExpanded,
                             View convertView,
                             ViewGroup parent) {
        final GroupViewHolder groupHolder;
        // Holder fields and size changes are set up only on first inflation; a recycled
        // convertView already carries its holder in its tag.
        if (convertView == null) {
            //把布局文件解析出来xml, inflate(xml, parent);
            convertView = LayoutInflater.from(context).inflate(R.layout.clean_rom_ep_list_view_group_item, parent, false);
            groupHolder = new GroupViewHolder();
            groupHolder.title = (CustomFontTextView) convertView.findViewById(R.id.tv_group_name);
            groupHolder.expandIcon = (ImageView) convertView.findViewById(R.id.imv_group_expand);
            groupHolder.container = (RelativeLayout) convertView.findViewById(R.id.rl_clean_group_item);
            // Each post runs once the view is attached, and scales from the screen size: on a 1080
            // px wide screen the title gets 54 px text and the expand icon becomes 54 by 30 px
            // (1080 × .0285 = 30.78, truncated).
            groupHolder.title.post(new Runnable() {
                @Override
                public void run() {
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) groupHolder.title.getLayoutParams();
                    groupHolder.title.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (ScreenUtils2.getScreenWidth(context) * .05));
                    groupHolder.title.setLayoutParams(layoutParams);
                }
            });
            groupHolder.expandIcon.post(new Runnable() {
                @Override
                public void run() {
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) groupHolder.expandIcon.getLayoutParams();
                    layoutParams.width = (int) (ScreenUtils2.getScreenWidth(context) * .05);
                    layoutParams.height = (int) (ScreenUtils2.getScreenWidth(context) * .0285);
                    groupHolder.expandIcon.setLayoutParams(layoutParams);
                }
            });
            // The row's params are AbsListView.LayoutParams because the row is the list's direct
            // child; its height is 8% of screen height, e.g. 153 px on a 1920 px tall screen.
            groupHolder.container.post(new Runnable() {
                @Override
                public void run() {
                    AbsListView.LayoutParams layoutParams = (AbsListView.LayoutParams) groupHolder.container.getLayoutParams();
                    layoutParams.height = (int) (ScreenUtils2.getScreenHeight(context) * .08);
                    groupHolder.container.setLayoutParams(layoutParams);
                }
            });
            convertView.setTag(groupHolder);
        } else {
            groupHolder = (GroupViewHolder) convertView.getTag();
        }
        // The title is the last segment of the node's parent path, e.g. "/sdcard/Download" shows
        // "Download".
        File file = new File(nodes.get(groupPosition).getParentNodePath());
        groupHolder.title.setText(file.getName());
        if (nodes.get(groupPosition).isExpand()) {
            groupHolder.expandIcon.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.clean_item_open));
        }else {
            groupHolder.expandIcon.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.clean_item_close));
        }
        // The drawable chosen here from isExpanded replaces the one just set from the node's
        // expand flag, so the list view's own expansion state decides the icon shown.
        if (isExpanded){
            groupHolder.expandIcon.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.clean_item_close));
        }else {
             groupHolder.expandIcon.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.clean_item_open));
        }
        LogUtil2.logMessage("wiki", "group:" + groupPosition + "childSize:" + nodes.get(groupPosition).getListScanFileBean().size());
        return convertView;
    }

    /**
     * 这里构造了子布局的列表
     */
    @Override
    public View getChildView(final int groupPosition,
                             final int childPosition,
                             boolean isLastChild,
                             View convertView,
                             ViewGroup parent) {

        final ChildViewHolder childHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.clean_rom_ep_list_view_child_item, parent, false);
            childHolder = new ChildViewHolder();
            childHolder.icon = (ImageView) convertView.findViewById(R.id.imv_clean_item);
            childHolder.name = (CustomFontTextView) convertView.findViewById(R.id.tv_item_name);
            childHolder.checkBox = (CheckBox) convertView.findViewById(R.id.clean_rom_child_item_check);
            childHolder.size = (CustomFontTextView) convertView.findViewById(R.id.tv_item_size);
            childHolder.infoLayout = (LinearLayout) convertView.findViewById(R.id.ll_item_info);
            childHolder.detail = (CustomFontTextView) convertView.findViewById(R.id.tv_item_detail);
            // As with groups, sizes are set once per inflation: on a 1920 by 1080 screen the check
            // box is 76 px square with a 21 px right margin, and the info block is 182 px high.
            childHolder.checkBox.post(new Runnable() {
                @Override
                public void run() {
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) childHolder.checkBox.getLayoutParams();
                    layoutParams.width = (int) (ScreenUtils2.getScreenHeight(context) * .04);
                    layoutParams.height = (int) (ScreenUtils2.getScreenHeight(context) * .04);
                    layoutParams.rightMargin = (int) (ScreenUtils2.getScreenWidth(context) * .02);
                    childHolder.checkBox.setLayoutParams(layoutParams);
                }
            });
            childHolder.infoLayout.post(new Runnable() {
                @Override
                public void run() {
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) childHolder.infoLayout.getLayoutParams();
                    layoutParams.height = (int) (ScreenUtils2.getScreenHeight(context) * .095);
                    childHolder.infoLayout.setLayoutParams(layoutParams);
                }
            });
            convertView.setTag(childHolder);
        } else {
            childHolder = (ChildViewHolder) convertView.getTag();
        }
        childHolder.name.setText(nodes.get(groupPosition).getListScanFileBean().get(childPosition).getFilename());
        // The size is read from disk at bind time; File.length gives 0 for a file removed since
        // the scan.
        File file = new File(nodes.get(groupPosition).getListScanFileBean().get(childPosition).getFilepath());
        childHolder.size.setText(FileUtils.formatFileSize(file.length()));
        // The new listener is installed before setChecked below, so a recycled row's old listener,
        // bound to other positions, cannot fire. If the recycled box's state differs, setChecked
        // fires this listener, which writes the bean's own value back and reports it.
        childHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                nodes.get(groupPosition).getListScanFileBean().get(childPosition).setChecked(isChecked);
                listener.onChildChecked(groupPosition, childPosition, isChecked);
            }
        });
        childHolder.infoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the info block passes the file's path to FileUtils.openFile; selection
                // is handled separately by the check box.
                FileUtils.openFile(context, nodes.get(groupPosition).getListScanFileBean().get(childPosition).getFilepath());
            }
        });
        childHolder.checkBox.setChecked(nodes.get(groupPosition).getListScanFileBean().get(childPosition).isChecked());

        switch (mode) {
            case 1:
            case 2:
            case 3:
                // Loading errors are caught and printed, so a file that fails to load still yields
                // a row.
                try {
                    GlideUtil.getInstance().loadImage(context,nodes.get(groupPosition).getListScanFileBean().get(childPosition).getFilepath(), childHolder.icon);
                }catch (Exception e){
                    e.printStackTrace();
                }
                break;
            case 4:
                childHolder.icon.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.clean_child_item_download_file));
                break;
            case 5:
                childHolder.icon.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.clean_child_item_apk));
                break;
            default:
        }
        // Hints are applied in order: document warning, junk label, then type description, each
        // overwriting the earlier text and colour when it matches. The line is hidden first so a
        // recycled row does not keep a previous file's hint.
        if (mode == 1) {
            childHolder.detail.setVisibility(View.GONE);
            String p = nodes.get(groupPosition).getListScanFileBean().get(childPosition).getFilepath();

            if (isDocumentFile(p)) {
                childHolder.detail.setVisibility(View.VISIBLE);
                childHolder.detail.setText("Not recommend to delete");
                childHolder.detail.setTextColor(context.getResources().getColor(R.color.hw_display_red));
            }
            String[] j = matchJunkType(p);
            if (j != null) {
                childHolder.detail.setVisibility(View.VISIBLE);
                childHolder.detail.setText(j[1] + ", recommended to delete");
                childHolder.detail.setTextColor(context.getResources().getColor(R.color.hw_display_blue));
            }
            String describe = describeFileType(p);
            if (!TextUtils.isEmpty(describe)) {
                childHolder.detail.setVisibility(View.VISIBLE);
                childHolder.detail.setText(describe);
                childHolder.detail.setTextColor(context.getResources().getColor(R.color.default_color));
            }
        }
        LogUtil2.logMessage("wiki","getChildView:" + childPosition);
        return convertView;
    }

    /**
     * Takes everything from the last dot in the whole path, lowercased, and returns the matching
     * junkFileTypes row or null. For "/sdcard/a/B.TMP" the suffix ".TMP" becomes ".tmp", which
     * returns the row with "Temporary file". A dot only in a folder name gives a suffix like
     * ".v2/file", which matches nothing.
     */
    private String[] matchJunkType(String filepath) {
        int i = 0;

        i = filepath.lastIndexOf(".");
        if (i < 0) {
            return null;
        }

        String s = filepath.substring(i, filepath.length()).toLowerCase();

        if (s == "") {
            return null;
        }

        for (int j = 0; j < junkFileTypes.length; j++) {

            if (s.equals(junkFileTypes[j][0])) {
                return junkFileTypes[j];
            }
        }

        return null;
    }

    /**
     * Uses the same suffix rule as matchJunkType; being public and static, it lets other code test
     * a path without an adapter instance.
     */
    public static boolean isDocumentFile(String filepath) {
        int i = 0;

        i = filepath.lastIndexOf(".");
        if (i < 0) {
            return false;
        }

        String s = filepath.substring(i, filepath.length()).toLowerCase();

        if (s == "") {
            return false;
        }

        for (int j = 0; j < documentExtensions.length; j++) {

            if (s.equals(documentExtensions[j])) {
                return true;
            }
        }

        return false;
    }

    /**
     * Checks the suffix against the fragment's apk, audio, photo and video extension arrays in
     * that order, then ".ttf"; the first hit wins. An empty result means no description, which
     * getChildView detects with TextUtils.isEmpty.
     */
    private String describeFileType(String filepath) {
        int i = 0;

        i = filepath.lastIndexOf(".");
        if (i < 0) {
            return "";
        }

        String s = filepath.substring(i, filepath.length()).toLowerCase();

        if (s == "") {
            return "";
        }
        for (int j = 0; j < HomePageCleanRomFragment.apkExtensions.length; j++) {

            if (s.equals(HomePageCleanRomFragment.apkExtensions[j])) {
                return "Installation apk file";
            }
        }
        for (int j = 0; j < HomePageCleanRomFragment.audioExtensions.length; j++) {

            if (s.equals(HomePageCleanRomFragment.audioExtensions[j])) {
                return "Audio file";
            }
        }
        for (int j = 0; j < HomePageCleanRomFragment.photoExtensions.length; j++) {

            if (s.equals(HomePageCleanRomFragment.photoExtensions[j])) {
                return "Image file";
            }
        }
        for (int j = 0; j < HomePageCleanRomFragment.videoExtensions.length; j++) {

            if (s.equals(HomePageCleanRomFragment.videoExtensions[j])) {
                return "Video file";
            }
        }
        if (s.equals(".ttf")) {
            return "Font file";
        }
        return "";
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children report as selectable so the list view can deliver child clicks.
        return true;
    }

    //自定义接口用于回调
    public interface OnChildCheckListener {
        /**
         * Receives the toggled row's group and child positions with its new state; the bean's
         * checked flag is already updated when this is called.
         */
        public void onChildChecked(int groupId, int childId, boolean isChecked);
    }


    /**
     * Holds the group row's views in the row's tag so rebinding skips findViewById.
     */
    private static class GroupViewHolder {

        private CustomFontTextView title;
        private ImageView expandIcon;
        private RelativeLayout container;

    }

    /**
     * Child-row counterpart of GroupViewHolder, filled once per inflated row.
     */
    private static class ChildViewHolder {

        private ImageView icon;

        private CustomFontTextView name;

        private CheckBox checkBox;

        private CustomFontTextView size;

        private LinearLayout infoLayout;

        private CustomFontTextView detail;

    }
}
