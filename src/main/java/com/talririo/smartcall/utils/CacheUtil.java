/*
 * Each key names a file in an "objects" folder under the cache directory. saveObject writes a
 * Java-serialized object to that file, remove deletes one key's file, and clear deletes every file
 * in the folder. The key helpers build per-device keys; for example, cid "abc" gives
 * "relaymaskinfo_abc".
 */
package com.talririo.smartcall.utils;

import com.talririo.smartcall.base.MyApp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/** Objects cached as files under the app's cache dir, one file per key. */
public class CacheUtil {
    private static File dir() {
        File dir = new File(MyApp.getContext().getCacheDir(), "objects");
        // mkdirs runs on every call so the folder exists again after the cache has been cleared.
        // When the folder is already there it just returns false.
        dir.mkdirs();
        return dir;
    }

    public static String getCID_RELAYMASKINFO_KEY(String cid) {
        return "relaymaskinfo_" + cid;
    }

    public static String getMSG_VIDEO_CONFIG_KEY(String cid) {
        return "video_config_" + cid;
    }

    public static void saveObject(Serializable object, String key) {
        // Overwrites any earlier file for the key. Write errors are only printed.
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(dir(), key)))) {
            out.writeObject(object);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void remove(String key) {
        new File(dir(), key).delete();
    }

    public static void clear() {
        File[] files = dir().listFiles();
        if (files != null) for (File f : files) f.delete();
    }
}
