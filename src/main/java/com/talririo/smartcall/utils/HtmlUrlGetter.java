/*
 * Builds the app's web page URLs on one host. Each URL is plain http to Constants.WEB_ADDR and
 * WEB_PORT with the path /web/<name>.html. The Context parameters are not read.
 */
package com.talririo.smartcall.utils;

import android.content.Context;

import com.talririo.publicApi.Constants;

public class HtmlUrlGetter {
    private static String page(String name) {
        return "http://" + Constants.WEB_ADDR + ":" + Constants.WEB_PORT + "/web/" + name + ".html";
    }

    public static String getHelpPageUrl(Context context) {
        return page("help");
    }

    public static String getMoreserviceUrl(Context context) {
        return page("more_service");
    }

    public static String getUserPrivacy() {
        return page("terms");
    }

    public static String getOfficeWeb(Context context) {
        return page("index");
    }

    public static String getAlexaPageUrl(Context context) {
        return page("alexa");
    }

    public static String getOssUrl(int pageType) {
        // The page type becomes part of the page name, so type 5 gives /web/oss_5.html.
        return page("oss_" + pageType);
    }
}
