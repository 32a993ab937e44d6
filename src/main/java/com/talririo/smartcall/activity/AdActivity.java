package com.talririo.smartcall.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.ImageView;

import com.talririo.jiafeigou.R;
import com.talririo.smartcall.activity.main.MyVideos;
import com.talririo.smartcall.activity.websupport.WebViewActivity;
import com.talririo.smartcall.base.MyApp;
import com.talririo.smartcall.utils.PathGetter;
import com.talririo.smartcall.utils.PreferenceUtil;

/**
 * Shows the cached ad image for 3 s (or until skipped), counting the showing, then goes on as a
 * normal start. A tap on the image goes on at once and opens the ad's link, if it has one, over it.
 */
public class AdActivity extends Activity {
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad);
        ((ImageView) findViewById(R.id.ad_image)).setImageBitmap(BitmapFactory.decodeFile(PathGetter.getAdimagePaht()));
        PreferenceUtil.setAdShowTimes(this, PreferenceUtil.getAdtimes(this) + 1);
        findViewById(R.id.ad_skip).setOnClickListener(v -> goOn());
        findViewById(R.id.ad_image).setOnClickListener(v -> {
            String link = PreferenceUtil.getAdHrefUrl(this);
            if (TextUtils.isEmpty(link)) return;
            goOn();
            startActivity(new Intent(this, WebViewActivity.class).putExtra("page_title", getString(R.string.app_name)).putExtra("web_url", link));
        });
        handler.postDelayed(this::goOn, 3000);
    }

    private void goOn() {
        handler.removeCallbacksAndMessages(null);
        startActivity(new Intent(this, MyApp.getIsLogin() ? MyVideos.class : SmartCall.class));
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
    }
}
