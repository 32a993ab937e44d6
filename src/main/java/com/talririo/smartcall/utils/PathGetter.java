/*
 * Gives the absolute path of the file ad_image inside the app's private files directory.
 */
package com.talririo.smartcall.utils;

import com.talririo.smartcall.base.MyApp;

import java.io.File;

public class PathGetter {
    public static String getAdimagePaht() {
        return new File(MyApp.getContext().getFilesDir(), "ad_image").getAbsolutePath();
    }
}
