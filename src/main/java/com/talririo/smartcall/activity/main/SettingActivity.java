/*
 * The settings page opens the WeChat notice and About screens and clears the settings dot on
 * entry.
 */
package com.talririo.smartcall.activity.main;

import android.content.Intent;
import android.os.Bundle;

import com.talririo.jiafeigou.R;
import com.talririo.smartcall.base.BaseActivity;

/** Settings: the WeChat notice and About rows. */
public class SettingActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        setTitle(R.string.SETTINGS);
        // Runs on every open, so the SETING_ITEM dot is cleared once the page is visited.
        FeatureReddotManger.hideFeatureInApp(FeatureReddotManger.FeatrueEvent.SETING_ITEM);
        findViewById(R.id.setting_wechat).setOnClickListener(v -> startActivity(new Intent(this, ChangeWechatActivity.class)));
        findViewById(R.id.setting_about).setOnClickListener(v -> startActivity(new Intent(this, About.class)));
    }
}
