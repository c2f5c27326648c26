/*
 * Gathers player helpers: turning a content Uri into a file path, finding a player factory by
 * reflection, and naming playback states in Chinese for display. The reflection walks from a
 * controller to its VideoView's mPlayerControl and then to mPlayerFactory, and falls back to the
 * global config when a step yields null or fails.
 */
package com.welsalio.app.dkplayer.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.lang.reflect.Field;

import xyz.doikki.videoplayer.controller.ControlWrapper;
import xyz.doikki.videoplayer.player.VideoView;
import xyz.doikki.videoplayer.player.VideoViewManager;

public class Utils {

    /**
     * The file path behind a content Uri (MediaStore's data column), or null when it has none.
     */
    public static String getFileFromContentUri(Context context, Uri uri) {
        if (uri == null) return null;
        // A file Uri already holds the path, so no query is needed.
        if ("file".equals(uri.getScheme())) return uri.getPath();
        String[] projection = {MediaStore.MediaColumns.DATA};
        // try-with-resources closes the cursor; a provider without the DATA column throws from
        // getColumnIndexOrThrow, and the catch turns that into a null result.
        try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The player factory of the VideoView behind a controller, or the global one when the view set
     * none.
     */
    public static Object getCurrentPlayerFactoryInVideoView(ControlWrapper controlWrapper) {
        Object factory = null;
        try {
            Object player = field(controlWrapper, "mPlayerControl");
            if (player != null) factory = field(player, "mPlayerFactory");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // When reflection finds nothing, the factory from VideoViewManager's global config is
        // returned instead.
        return factory != null ? factory : VideoViewManager.getConfig().mPlayerFactory;
    }

    private static Object field(Object object, String name) throws IllegalAccessException {
        // Searches the object's class and then each superclass, because getDeclaredField sees only
        // the fields declared in that exact class; the first match wins, and null is returned if
        // no class has the name.
        for (Class<?> c = object.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(object);
            } catch (NoSuchFieldException ignored) {
            }
        }
        return null;
    }

    public static String playState2str(int state) {
        switch (state) {
            case VideoView.STATE_ERROR:
                return "播放错误";
            case VideoView.STATE_PREPARING:
                return "准备中";
            case VideoView.STATE_PREPARED:
                return "准备完成";
            case VideoView.STATE_PLAYING:
                return "播放中";
            case VideoView.STATE_PAUSED:
                return "暂停";
            case VideoView.STATE_PLAYBACK_COMPLETED:
                return "播放完成";
            case VideoView.STATE_BUFFERING:
                return "缓冲中";
            case VideoView.STATE_BUFFERED:
                return "缓冲完成";
            case VideoView.STATE_START_ABORT:
                return "开始播放中止";
            // Any state not listed, idle included, maps to 空闲.
            default:
                return "空闲";
        }
    }
}
