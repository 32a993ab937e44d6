/*
 * Fetches one URL into a local file on a background thread and returns a yes/no result to the
 * listener. The bytes are first written to a sibling ".part" file, and that file is renamed onto
 * the target only after the whole stream has been copied. A download that stops partway therefore
 * leaves only the .part file behind.
 */
package com.talririo.smartcall.oss;

import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Downloads url into the file path given to execute() and reports success on the main thread. */
public class DownLoadFile extends AsyncTask<String, Void, Boolean> {
    public interface OnLoadListener {
        void loadState(boolean success);
    }

    private final OnLoadListener listener;
    private final String url;

    public DownLoadFile(OnLoadListener listener, String url) {
        this.listener = listener;
        this.url = url;
    }

    @Override
    protected Boolean doInBackground(String... paths) {
        File target = new File(paths[0]);
        // The scratch file is the target path plus ".part", so a target "ad_image" is first
        // written as "ad_image.part".
        File part = new File(paths[0] + ".part");
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            // Any status other than 200 returns false before the .part file is opened.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) return false;
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            }
            return part.renameTo(target);
        } catch (Exception e) {
            // Timeouts, malformed URLs, write errors and a failed rename all end as false, which
            // onPostExecute passes on to the listener.
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean success) {
        listener.loadState(success);
    }
}
