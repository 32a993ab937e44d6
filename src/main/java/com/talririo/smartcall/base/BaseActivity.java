/*
 * Wraps every layout passed to setContentView(int) in a vertical LinearLayout under a shared title
 * bar, then finds the bar's views so subclasses can set the right button, right image and back
 * action. The title text follows the activity title through onTitleChanged. Subclasses can return
 * two-element animation arrays from the two transition hooks; onCreate applies the enter pair and
 * finish applies the exit pair.
 */
package com.talririo.smartcall.base;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talririo.jiafeigou.R;

/**
 * Puts the common title bar (ico_back, titleview, right_btn, right_image) above every content view
 * and plays the subclass's enter/exit transitions.
 */
public class BaseActivity extends RootActivity {
    protected TextView mRightView;
    private TextView mTitleView;
    private ImageView mBackView;
    private ImageView mRightImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int[] anim = getOverridePendingTransitionEnter();
        // anim[0] is the incoming animation and anim[1] the outgoing one; an array shorter than
        // two throws.
        if (anim != null) overridePendingTransition(anim[0], anim[1]);
    }

    @Override
    public void setContentView(int layoutResID) {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        // The bar is inflated first so it sits above the content; both inflations attach to root.
        getLayoutInflater().inflate(R.layout.layout_title_bar, root);
        getLayoutInflater().inflate(layoutResID, root);
        super.setContentView(root);
        // Only this overload adds the bar and finds these views, so the setters below throw
        // NullPointerException if called before setContentView(int).
        mTitleView = findViewById(R.id.titleview);
        mRightView = findViewById(R.id.right_btn);
        mRightImageView = findViewById(R.id.right_image);
        mBackView = findViewById(R.id.ico_back);
        mTitleView.setText(getTitle());
        // The default back action is onBackPressed; a later setBackBtnOnClickListener call
        // replaces it.
        setBackBtnOnClickListener(v -> onBackPressed());
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        // The null check covers title changes that arrive before setContentView has found the
        // view.
        if (mTitleView != null) mTitleView.setText(title);
    }

    public void setRightBtn(int textRes) {
        mRightView.setText(textRes);
        mRightView.setVisibility(View.VISIBLE);
    }

    public void setRightBtn(int textRes, View.OnClickListener listener) {
        // The text-only overload keeps whatever listener was set before.
        setRightBtn(textRes);
        mRightView.setOnClickListener(listener);
    }

    public void setRightImageView(int imageRes, View.OnClickListener listener) {
        mRightImageView.setImageResource(imageRes);
        mRightImageView.setVisibility(View.VISIBLE);
        mRightImageView.setOnClickListener(listener);
    }

    public void setBackBtnOnClickListener(View.OnClickListener listener) {
        mBackView.setOnClickListener(listener);
    }

    public void setBackBtnImageRes(int imageRes) {
        mBackView.setImageResource(imageRes);
    }

    /** {enter, exit} animations played when this screen opens; null plays the default. */
    protected int[] getOverridePendingTransitionEnter() {
        return null;
    }

    /** {enter, exit} animations played when this screen finishes; null plays the default. */
    protected int[] getOverridePendingTransitionExit() {
        return null;
    }

    @Override
    public void finish() {
        super.finish();
        int[] anim = getOverridePendingTransitionExit();
        // Called after super.finish() so the pair applies to this screen's closing transition.
        if (anim != null) overridePendingTransition(anim[0], anim[1]);
    }
}
