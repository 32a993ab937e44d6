/*
 * Opens the feedback page and clears its new-feature dot.
 */
package com.talririo.smartcall.activity.main;

import android.content.Intent;
import android.os.Bundle;

import com.talririo.jiafeigou.R;
import com.talririo.smartcall.base.BaseActivity;

/** The feedback page; its row opens the feedback chat. */
public class FeedbackActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        setTitle(R.string.FEEDBACK);
        // Runs on every open, so the FEED_BACK dot goes away once the page has been shown.
        FeatureReddotManger.hideFeatureInApp(FeatureReddotManger.FeatrueEvent.FEED_BACK);
        findViewById(R.id.feedback_chat).setOnClickListener(v -> startActivity(new Intent(this, FeedbackChatActivity.class)));
    }
}
