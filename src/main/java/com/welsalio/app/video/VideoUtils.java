package com.welsalio.app.video;

import android.content.Context;
import android.content.Intent;

import com.welsalio.app.utlis.often.CarryVideoId;
import com.welsalio.app.view.activity.video.PlayVideoActivity;

public class VideoUtils {

    /**
     * Opens the play page of a video: short videos (type 28, by type or parent) go to the short-video
     * player, all others to PlayVideoActivity.
     */
    public static void startPlayPage(Context context, int vodId, int typeId, int typePid) {
        if (typeId == 28 || typePid == 28) {
            com.welsalio.player.other.line.VideoUtils.startPlayPage(context, vodId, typeId, typePid);
            return;
        }
        CarryVideoId.setId(vodId);
        context.startActivity(new Intent(context, PlayVideoActivity.class));
    }
}
