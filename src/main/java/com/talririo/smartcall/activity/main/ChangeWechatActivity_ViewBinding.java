/*
 * Wires the two option views of ChangeWechatActivity to its click methods, with cil_unbind calling
 * change() and cil_change calling unbind(), each through a debounced listener. Both views are kept
 * in fields so this class's own unbind() can detach the listeners; it may run only once.
 */
package com.talririo.smartcall.activity.main;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talririo.jiafeigou.R;

public class ChangeWechatActivity_ViewBinding implements Unbinder {
  private ChangeWechatActivity target;

  private View cilUnbindClickable;

  private View cilChangeClickable;

  public ChangeWechatActivity_ViewBinding(ChangeWechatActivity target) {
    // Searches from the window's decor view, so the whole activity hierarchy is covered; it must
    // run after the content view is set.
    this(target, target.getWindow().getDecorView());
  }

  public ChangeWechatActivity_ViewBinding(final ChangeWechatActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.cil_unbind, "method 'change'");
    cilUnbindClickable = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.change();
      }
    });
    view = Utils.findRequiredView(source, R.id.cil_change, "method 'unbind'");
    cilChangeClickable = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.unbind();
      }
    });
  }

  @Override
  public void unbind() {
    // No activity fields are bound here, so clearing means dropping target and the two listeners.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    cilUnbindClickable.setOnClickListener(null);
    cilUnbindClickable = null;
    cilChangeClickable.setOnClickListener(null);
    cilChangeClickable = null;
  }
}
