/*
 * Binds CleanDetailActivity's layout in the same way: the constructor resolves eight required
 * views onto the target's fields. Two of those views, the back image and the delete image, also
 * get debounced listeners that forward to the activity's onClick. unbind nulls the fields and
 * removes both listeners, and calling it a second time throws.
 */
package com.fennevio.lmsaappclient.ui;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fennevio.lmsaappclient.R;
import com.fennevio.lmsaappclient.view.CustomFontTextView;

public class CleanDetailActivity_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind; its null value marks the binding as already
     * released.
     */
    private CleanDetailActivity target;

    /**
     * Held apart from the target's fields so both listeners can still be detached after those
     * fields have been cleared.
     */
    private View backView;
    private View deleteView;

    public CleanDetailActivity_ViewBinding(final CleanDetailActivity target, View source) {
        this.target = target;

        View view;
        target.listview = Utils.findRequiredViewAsType(source, R.id.listview, "field 'listview'", ListView.class);
        view = Utils.findRequiredView(source, R.id.imv_back, "field 'imv_back' and method 'onClick'");
        target.imv_back = Utils.castView(view, R.id.imv_back, "field 'imv_back'", ImageView.class);
        backView = view;
        // Back and delete share the activity's onClick, which must distinguish them by the View it
        // is handed; the debouncing wrapper keeps a rapid double tap from reaching it twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // These lookups cast to CustomFontTextView, so the layout must declare that class or a
        // subclass for these ids, or binding fails with an exception.
        target.tv_clean_rom_title = Utils.findRequiredViewAsType(source, R.id.tv_clean_rom_title, "field 'tv_clean_rom_title'", CustomFontTextView.class);
        target.tv_rom_size = Utils.findRequiredViewAsType(source, R.id.tv_rom_size, "field 'tv_rom_size'", CustomFontTextView.class);
        target.tv_rom_size_unit = Utils.findRequiredViewAsType(source, R.id.tv_rom_size_unit, "field 'tv_rom_size_unit'", CustomFontTextView.class);
        target.expand_clean_rom_detail = Utils.findRequiredViewAsType(source, R.id.expand_clean_rom_detail, "field 'expand_clean_rom_detail'", ExpandableListView.class);
        view = Utils.findRequiredView(source, R.id.imv_clean_detail_delete, "field 'imv_clean_detail_delete' and method 'onClick'");
        target.imv_clean_detail_delete = Utils.castView(view, R.id.imv_clean_detail_delete, "field 'imv_clean_detail_delete'", ImageView.class);
        deleteView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // Looked up without a listener; each lookup is independent of the others, so the order of
        // these finds does not matter.
        target.rl_delete_item = Utils.findRequiredViewAsType(source, R.id.rl_delete_item, "field 'rl_delete_item'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        CleanDetailActivity target = this.target;
        // A second unbind throws because the first call has already nulled target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.listview = null;
        target.imv_back = null;
        target.tv_clean_rom_title = null;
        target.tv_rom_size = null;
        target.tv_rom_size_unit = null;
        target.expand_clean_rom_detail = null;
        target.imv_clean_detail_delete = null;
        target.rl_delete_item = null;

        backView.setOnClickListener(null);
        backView = null;
        deleteView.setOnClickListener(null);
        deleteView = null;
    }
}
