/*
 * Binds SearchActivity's six view fields from its layout and sends clicks on the search icon,
 * cancel button and clear icon to onViewClicked. The three clickable views are also kept here so
 * unbind can detach their listeners. After unbind both the activity fields and these references
 * are null, and a second unbind is rejected.
 */
package com.talririo.smartcall.activity.main;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talririo.jiafeigou.dobyrelease.R;

public class SearchActivity_ViewBinding implements Unbinder {
  private SearchActivity target;

  private View searchIconView;

  private View cancleBtnView;

  private View clearIconView;

  public SearchActivity_ViewBinding(SearchActivity target) {
    // With only the activity given, lookups start from its window's decor view, so setContentView
    // must already have run.
    this(target, target.getWindow().getDecorView());
  }

  public SearchActivity_ViewBinding(final SearchActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with an exception naming the field and method when the id is not in
    // the layout.
    view = Utils.findRequiredView(source, R.id.search_icon, "field 'searchIcon' and method 'onViewClicked'");
    target.searchIcon = Utils.castView(view, R.id.search_icon, "field 'searchIcon'", ImageView.class);
    searchIconView = view;
    // The debouncing listener drops a click that follows another too closely, so a quick double
    // tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.searchInput = Utils.findRequiredViewAsType(source, com.talririo.jiafeigou.R.id.search_input, "field 'searchInput'", EditText.class);
    view = Utils.findRequiredView(source, com.talririo.jiafeigou.R.id.cancle_btn, "field 'cancleBtn' and method 'onViewClicked'");
    target.cancleBtn = Utils.castView(view, com.talririo.jiafeigou.R.id.cancle_btn, "field 'cancleBtn'", TextView.class);
    cancleBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.resultList = Utils.findRequiredViewAsType(source, com.talririo.jiafeigou.R.id.result_list, "field 'resultList'", RecyclerView.class);
    target.empty = Utils.findRequiredViewAsType(source, com.talririo.jiafeigou.R.id.empty_tips, "field 'empty'", TextView.class);
    view = Utils.findRequiredView(source, com.talririo.jiafeigou.R.id.clear_icon, "field 'clearIcon' and method 'onViewClicked'");
    target.clearIcon = Utils.castView(view, com.talririo.jiafeigou.R.id.clear_icon, "field 'clearIcon'", ImageView.class);
    clearIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    SearchActivity target = this.target;
    // target doubles as the bound flag: it is nulled first, so any later call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.searchIcon = null;
    target.searchInput = null;
    target.cancleBtn = null;
    target.resultList = null;
    target.empty = null;
    target.clearIcon = null;

    // Detaching the listeners stops the views from keeping the activity reachable through the
    // click callbacks.
    searchIconView.setOnClickListener(null);
    searchIconView = null;
    cancleBtnView.setOnClickListener(null);
    cancleBtnView = null;
    clearIconView.setOnClickListener(null);
    clearIconView = null;
  }
}
