package com.welsalio.app.utlis.often;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Deletes the app's cached files.
 */
public class FileCacheUtils {
    /**
     * Empties the app's files directory (files/).
     */
    public static void cleanFiles(Context context) {
        deleteContents(context.getFilesDir());
    }

    /**
     * Empties the cache on external storage, when it is mounted.
     */
    public static void cleanExternalCache(Context context) {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            deleteContents(context.getExternalCacheDir());
        }
    }

    private static void deleteContents(File dir) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) return;
        for (File file : files) {
            if (file.isDirectory()) deleteContents(file);
            file.delete();
        }
    }
}
