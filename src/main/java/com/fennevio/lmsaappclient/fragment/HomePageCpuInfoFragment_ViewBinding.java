/*
 * Copies views from an inflated layout into the fields of a HomePageCpuInfoFragment, using
 * ButterKnife's Utils lookups. The constructor resolves every view by id and assigns it to the
 * matching target field. It also gives the arrow image a click listener that forwards to the
 * fragment's onClick. The arrow view is kept in a field so unbind can later detach that listener.
 * unbind nulls every target field and the listener, and it may run only once per binding.
 */
package com.fennevio.lmsaappclient.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fennevio.lmsaappclient.R;
import com.fennevio.lmsaappclient.view.CustomFontTextView;

public class HomePageCpuInfoFragment_ViewBinding implements Unbinder {
  /**
   * Fragment whose fields are being filled; it stays non-null until unbind, and null afterwards is
   * what marks the binding as cleared.
   */
  private HomePageCpuInfoFragment target;

  /**
   * Arrow view that carries the click listener, kept so unbind can remove it; the listener's inner
   * class captures the fragment, so a listener left attached keeps the fragment reachable from the
   * view.
   */
  private View arrowView;

  /**
   * Every lookup is required: a missing id or wrong view class fails here with an exception whose
   * message uses the description string, so the whole fragment layout must contain all these ids.
   */
  public HomePageCpuInfoFragment_ViewBinding(final HomePageCpuInfoFragment target, View source) {
    this.target = target;

    // Local that shadows the field, so the single lookup inside the next expression can be reused
    // for both the typed field and the listener before being stored in the field.
    View arrowView;
    // The description names both the field and the onClick method, so a missing id reports both
    // uses; castView checks the found view against ImageView.
    target.imv_cpu_arrow = Utils.castView(arrowView = Utils.findRequiredView(source, R.id.imv_cpu_arrow, "field 'imv_cpu_arrow' and method 'onClick'"), R.id.imv_cpu_arrow, "field 'imv_cpu_arrow'", ImageView.class);
    this.arrowView = arrowView;
    // The debouncing listener suppresses repeated clicks that arrive in quick succession, so
    // onClick is not fired twice for one rapid double tap.
    arrowView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    // findRequiredViewAsType does the lookup and the type check in one call; these views have no
    // listeners, so only their fields need clearing later.
    target.ll_cpu_left = Utils.findRequiredViewAsType(source, R.id.ll_cpu_left, "field 'll_cpu_left'", LinearLayout.class);
    target.ll_cpu_right = Utils.findRequiredViewAsType(source, R.id.ll_cpu_right, "field 'll_cpu_right'", LinearLayout.class);
    target.ll_fragment_cpu_rom = Utils.findRequiredViewAsType(source, R.id.ll_fragment_cpu_rom, "field 'll_fragment_cpu_rom'", LinearLayout.class);
    target.ll_fragment_cpu_ram = Utils.findRequiredViewAsType(source, R.id.ll_fragment_cpu_ram, "field 'll_fragment_cpu_ram'", LinearLayout.class);
    target.ll_cpu_bg = Utils.findRequiredViewAsType(source, R.id.ll_cpu_bg, "field 'll_cpu_bg'", LinearLayout.class);
    target.rl_process_tip = Utils.findRequiredViewAsType(source, R.id.rl_process_tip, "field 'rl_process_tip'", RelativeLayout.class);
    target.rl_cpu_cur_freq_tip = Utils.findRequiredViewAsType(source, R.id.rl_cpu_cur_freq_tip, "field 'rl_cpu_cur_freq_tip'", RelativeLayout.class);
    target.tv_cpu_name = Utils.findRequiredViewAsType(source, R.id.tv_cpu_name, "field 'tv_cpu_name'", CustomFontTextView.class);
    target.tv_cpu_hardware = Utils.findRequiredViewAsType(source, R.id.tv_cpu_hardware, "field 'tv_cpu_hardware'", CustomFontTextView.class);
    target.tv_cpu_max_freq = Utils.findRequiredViewAsType(source, R.id.tv_cpu_max_freq, "field 'tv_cpu_max_freq'", CustomFontTextView.class);
    target.tv_cpu_min_freq = Utils.findRequiredViewAsType(source, R.id.tv_cpu_min_freq, "field 'tv_cpu_min_freq'", CustomFontTextView.class);
    target.tv_cpu_cur_freq = Utils.findRequiredViewAsType(source, R.id.tv_cpu_cur_freq, "field 'tv_cpu_cur_freq'", CustomFontTextView.class);
    target.tv_cpu_max_freq_right = Utils.findRequiredViewAsType(source, R.id.tv_cpu_max_freq_right, "field 'tv_cpu_max_freq_right'", CustomFontTextView.class);
    target.tv_cpu_percent = Utils.findRequiredViewAsType(source, R.id.tv_cpu_percent, "field 'tv_cpu_percent'", CustomFontTextView.class);
    target.tv_ram_percent = Utils.findRequiredViewAsType(source, R.id.tv_ram_percent, "field 'tv_ram_percent'", CustomFontTextView.class);
    target.tv_rom_percent = Utils.findRequiredViewAsType(source, R.id.tv_rom_percent, "field 'tv_rom_percent'", CustomFontTextView.class);
    target.tv_ram_statu = Utils.findRequiredViewAsType(source, R.id.tv_ram_statu, "field 'tv_ram_statu'", CustomFontTextView.class);
    target.tv_rom_statu = Utils.findRequiredViewAsType(source, R.id.tv_rom_statu, "field 'tv_rom_statu'", CustomFontTextView.class);
    target.tv_fragment_cpu_max_freq = Utils.findRequiredViewAsType(source, R.id.tv_fragment_cpu_max_freq, "field 'tv_fragment_cpu_max_freq'", CustomFontTextView.class);
    target.tv_fragment_cpu_cpu = Utils.findRequiredViewAsType(source, R.id.tv_fragment_cpu_cpu, "field 'tv_fragment_cpu_cpu'", CustomFontTextView.class);
    target.tv_process_tip = Utils.findRequiredViewAsType(source, R.id.tv_process_tip, "field 'tv_process_tip'", CustomFontTextView.class);
    target.tv_hardware_tip = Utils.findRequiredViewAsType(source, R.id.tv_hardware_tip, "field 'tv_hardware_tip'", CustomFontTextView.class);
    target.tv_fragment_cpu_max__freq_tip = Utils.findRequiredViewAsType(source, R.id.tv_fragment_cpu_max__freq_tip, "field 'tv_fragment_cpu_max__freq_tip'", CustomFontTextView.class);
    target.tv_cpu_min_freq_tip = Utils.findRequiredViewAsType(source, R.id.tv_cpu_min_freq_tip, "field 'tv_cpu_min_freq_tip'", CustomFontTextView.class);
    target.tv_cpu_cur_freq_tip = Utils.findRequiredViewAsType(source, R.id.tv_cpu_cur_freq_tip, "field 'tv_cpu_cur_freq_tip'", CustomFontTextView.class);
    target.tv_fragment_cpu_rom = Utils.findRequiredViewAsType(source, R.id.tv_fragment_cpu_rom, "field 'tv_fragment_cpu_rom'", CustomFontTextView.class);
    target.tv_fragment_cpu_ram = Utils.findRequiredViewAsType(source, R.id.tv_fragment_cpu_ram, "field 'tv_fragment_cpu_ram'", CustomFontTextView.class);
  }

  @Override
  public void unbind() {
    // Copies the field into a local first, so the null check and the field clearing below use the
    // same reference.
    HomePageCpuInfoFragment target = this.target;
    if (target == null) {
      // A second unbind call reaches this line because target was nulled by the first call.
      throw new IllegalStateException("Bindings already cleared.");
    }
    // The field is cleared before the view fields, so even a failure partway through the clearing
    // leaves the binding marked as cleared.
    this.target = null;

    target.imv_cpu_arrow = null;
    target.ll_cpu_left = null;
    target.ll_cpu_right = null;
    target.ll_fragment_cpu_rom = null;
    target.ll_fragment_cpu_ram = null;
    target.ll_cpu_bg = null;
    target.rl_process_tip = null;
    target.rl_cpu_cur_freq_tip = null;
    target.tv_cpu_name = null;
    target.tv_cpu_hardware = null;
    target.tv_cpu_max_freq = null;
    target.tv_cpu_min_freq = null;
    target.tv_cpu_cur_freq = null;
    target.tv_cpu_max_freq_right = null;
    target.tv_cpu_percent = null;
    target.tv_ram_percent = null;
    target.tv_rom_percent = null;
    target.tv_ram_statu = null;
    target.tv_rom_statu = null;
    target.tv_fragment_cpu_max_freq = null;
    target.tv_fragment_cpu_cpu = null;
    target.tv_process_tip = null;
    target.tv_hardware_tip = null;
    target.tv_fragment_cpu_max__freq_tip = null;
    target.tv_cpu_min_freq_tip = null;
    target.tv_cpu_cur_freq_tip = null;
    target.tv_fragment_cpu_rom = null;
    target.tv_fragment_cpu_ram = null;

    // Uses the arrowView field, which is still set here, because the fragment fields were nulled
    // above; the field is then dropped so this binding no longer holds the view.
    arrowView.setOnClickListener(null);
    arrowView = null;
  }
}
