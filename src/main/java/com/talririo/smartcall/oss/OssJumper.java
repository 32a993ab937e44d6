/*
 * Opens a cloud-storage web page in WebViewActivity. The builder collects the context and the page
 * type, build() fixes them into an OssJumper, and jump() starts the activity. The page type
 * chooses both the page URL and the title.
 */
package com.talririo.smartcall.oss;

import android.content.Context;
import android.content.Intent;

import com.talririo.jiafeigou.R;
import com.talririo.smartcall.activity.websupport.WebViewActivity;
import com.talririo.smartcall.utils.HtmlUrlGetter;

/** Opens a cloud storage web page: page type 1 is the service's device list, 5 its activities. */
public class OssJumper {
    private final Context context;
    private final int pageType;

    private OssJumper(Context context, int pageType) {
        this.context = context;
        this.pageType = pageType;
    }

    public void jump() {
        // Type 5 gets the activity title. Every other type, including 0 when setPageType was not
        // called, gets the cloud-service title. The URL is the web page named "oss_" plus the
        // type, so 1 gives oss_1.html.
        context.startActivity(new Intent(context, WebViewActivity.class)
                .putExtra("page_title", context.getString(pageType == 5 ? R.string.oss_activity : R.string.Cloud_service))
                .putExtra("web_url", HtmlUrlGetter.getOssUrl(pageType)));
    }

    public static class OssJumperBuilder {
        private final Context context;
        private int pageType;

        public OssJumperBuilder(Context context) {
            this.context = context;
        }

        public OssJumperBuilder setPageType(int pageType) {
            this.pageType = pageType;
            return this;
        }

        public OssJumper build() {
            return new OssJumper(context, pageType);
        }
    }
}
