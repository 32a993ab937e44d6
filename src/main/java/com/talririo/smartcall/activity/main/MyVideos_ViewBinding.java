/*
 * Binds the tab group and three radio buttons of MyVideos from a view tree, and clears them on
 * unbind.
 */
package com.talririo.smartcall.activity.main;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talririo.jiafeigou.dobyrelease.R;

public class MyVideos_ViewBinding implements Unbinder {
  private MyVideos target;

  public MyVideos_ViewBinding(MyVideos target) {
    // With no view given, lookups run against the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public MyVideos_ViewBinding(MyVideos target, View source) {
    this.target = target;

    // Required lookups fail if a view is missing or has the wrong type.
    target.tabGroup = Utils.findRequiredViewAsType(source, R.id.tab_rg_menu, "field 'tabGroup'", RadioGroup.class);
    target.homeRb = Utils.findRequiredViewAsType(source, com.talririo.jiafeigou.R.id.tab_rb_1, "field 'homeRb'", RadioButton.class);
    target.messageRb = Utils.findRequiredViewAsType(source, com.talririo.jiafeigou.R.id.tab_rb_2, "field 'messageRb'", RadioButton.class);
    target.accountRb = Utils.findRequiredViewAsType(source, com.talririo.jiafeigou.R.id.tab_rb_3, "field 'accountRb'", RadioButton.class);
  }

  @Override
  public void unbind() {
    MyVideos target = this.target;
    // A second unbind throws because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabGroup = null;
    target.homeRb = null;
    target.messageRb = null;
    target.accountRb = null;
  }
}
