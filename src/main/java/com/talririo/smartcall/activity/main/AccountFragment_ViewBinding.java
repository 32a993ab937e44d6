/*
 * Binds an account screen fragment to its views. The constructor finds each required view in the
 * fragment's root view, stores typed references in the fragment's fields, and attaches debounced
 * click listeners that all forward to the fragment's onViewClick. Each clicked view is also kept
 * in a field here so unbind can later detach its listener. unbind may run only once, since a
 * second call throws; it clears the fragment's view fields and the listeners, so no view keeps the
 * fragment reachable.
 */
package com.talririo.smartcall.activity.main;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talririo.jiafeigou.R;
import com.talririo.smartcall.widget.MyGridView;

public class AccountFragment_ViewBinding implements Unbinder {
  /**
   * Fragment whose fields get filled; unbind sets this to null, which is what makes a second
   * unbind throw.
   */
  private AccountFragment target;

  /**
   * Each *Clickable field holds a view that got a listener, kept only so unbind can remove that
   * listener without searching the hierarchy again.
   */
  private View sceneViewClickable;

  private View moreServiceClickable;

  private View accountClickable;

  private View settingClickable;

  private View feedbackViewClickable;

  private View webHelpClickable;

  private View ossActivityClickable;

  private View faceManagerClickable;

  private View accessControlClickable;

  private View kaoqinControlClickable;

  /**
   * source is the root view searched by id; each lookup throws IllegalStateException, naming the
   * field or method from its description string, if the id is absent, so a layout lacking any of
   * these ids fails here rather than on first use.
   */
  public AccountFragment_ViewBinding(final AccountFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.scenc, "field 'sceneView' and method 'onViewClick'");
    // castView checks that the view is a LinearLayout and throws otherwise; the same untyped view
    // is then reused for the click listener.
    target.sceneView = Utils.castView(view, R.id.scenc, "field 'sceneView'", LinearLayout.class);
    sceneViewClickable = view;
    // After one click, ButterKnife ignores further debounced clicks until the main thread
    // re-enables them, so a double tap does not run onViewClick twice; the listener captures
    // target, which is why unbind must remove it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    // These views only get fields and no listener, so unbind clears them on the fragment but has
    // nothing to detach.
    target.mSceneGrid = Utils.findRequiredViewAsType(source, R.id.scene_grid, "field 'mSceneGrid'", MyGridView.class);
    target.ossActiviNewReddot = Utils.findRequiredViewAsType(source, R.id.oss_new_event_hint, "field 'ossActiviNewReddot'", ImageView.class);
    target.faceMangerReddot = Utils.findRequiredViewAsType(source, R.id.face_manager_red_hint, "field 'faceMangerReddot'", ImageView.class);
    target.accessMangerReddot = Utils.findRequiredViewAsType(source, R.id.access_manager_red_hint, "field 'accessMangerReddot'", ImageView.class);
    target.settingReddot = Utils.findRequiredViewAsType(source, R.id.setting_event_hint, "field 'settingReddot'", ImageView.class);
    target.moreServiceReddot = Utils.findRequiredViewAsType(source, R.id.more_service_red_hint, "field 'moreServiceReddot'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.more_service, "field 'moreServiceView' and method 'onViewClick'");
    target.moreServiceView = view;
    moreServiceClickable = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    target.feedbackAchor = Utils.findRequiredViewAsType(source, R.id.feedback, "field 'feedbackAchor'", TextView.class);
    target.feedbackReddot = Utils.findRequiredViewAsType(source, R.id.feeback_red_hint, "field 'feedbackReddot'", ImageView.class);
    // From here on the views are only clickable and get no fragment field; each passes the clicked
    // view along, so one handler serves all ten ids.
    view = Utils.findRequiredView(source, R.id.account, "method 'onViewClick'");
    accountClickable = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.setting, "method 'onViewClick'");
    settingClickable = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.feedback_view, "method 'onViewClick'");
    feedbackViewClickable = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.web_help, "method 'onViewClick'");
    webHelpClickable = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.oss_activity, "method 'onViewClick'");
    ossActivityClickable = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.face_manager, "method 'onViewClick'");
    faceManagerClickable = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.access_control, "method 'onViewClick'");
    accessControlClickable = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.kaoqin_control, "method 'onViewClick'");
    kaoqinControlClickable = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // Reads target into a local and nulls the field first, so a repeated call hits the null check
    // and throws instead of touching cleared state.
    AccountFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fragment's view fields lets the views be collected once the fragment's view is
    // gone, even while the fragment object itself lives on.
    target.sceneView = null;
    target.mSceneGrid = null;
    target.ossActiviNewReddot = null;
    target.faceMangerReddot = null;
    target.accessMangerReddot = null;
    target.settingReddot = null;
    target.moreServiceReddot = null;
    target.moreServiceView = null;
    target.feedbackAchor = null;
    target.feedbackReddot = null;

    // The listeners hold the fragment, so removing them stops the views from keeping it alive and
    // stops clicks from reaching it after unbind.
    sceneViewClickable.setOnClickListener(null);
    sceneViewClickable = null;
    moreServiceClickable.setOnClickListener(null);
    moreServiceClickable = null;
    accountClickable.setOnClickListener(null);
    accountClickable = null;
    settingClickable.setOnClickListener(null);
    settingClickable = null;
    feedbackViewClickable.setOnClickListener(null);
    feedbackViewClickable = null;
    webHelpClickable.setOnClickListener(null);
    webHelpClickable = null;
    ossActivityClickable.setOnClickListener(null);
    ossActivityClickable = null;
    faceManagerClickable.setOnClickListener(null);
    faceManagerClickable = null;
    accessControlClickable.setOnClickListener(null);
    accessControlClickable = null;
    kaoqinControlClickable.setOnClickListener(null);
    kaoqinControlClickable = null;
  }
}
