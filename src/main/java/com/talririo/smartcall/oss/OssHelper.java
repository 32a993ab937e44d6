package com.talririo.smartcall.oss;

import android.text.TextUtils;

import com.bumptech.glide.load.model.GlideUrl;
import com.talririo.publicApi.Constants;

/** Stand-in for the storage URL signer: face photos are plain URLs, relative ones on the stand-in server. */
public class OssHelper {
    public static GlideUrl applySinger(int ossType, String url) {
        if (TextUtils.isEmpty(url)) return null;
        return new GlideUrl(url.startsWith("http") ? url : "http://" + Constants.WEB_ADDR + ":" + Constants.WEB_PORT + "/" + url);
    }

    public static int getOssType() {
        return 0;
    }
}
