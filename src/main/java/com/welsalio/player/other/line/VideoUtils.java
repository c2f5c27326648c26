/*
 * Opens the short video screen for a video when its type id or parent type id is 28. All other
 * types are ignored.
 */
package com.welsalio.player.other.line;

import android.content.Context;
import android.content.Intent;

import com.welsalio.short_video.ShortVideoActivity;

public class VideoUtils {

    /**
     * 判断是短视频类型，做出该类型的处理
     */
    public static void startPlayPage(Context context, int vodId, int typeId, int typePid) {
        if (typeId == 28 || typePid == 28) {
            Intent intent = new Intent(context, ShortVideoActivity.class);
            // The target screen receives the video id under the key "id".
            intent.putExtra("id", vodId);
            context.startActivity(intent);
        }
    }
}
