/*
 * Supplies a VideoView's core player: create returns a new factory, and each createPlayer call
 * builds a fresh AliPlayer for the given context.
 */
package com.welsalio.player.aliyun;

import android.content.Context;

import com.welsalio.app.aliyun.AliPlayer;

import xyz.doikki.videoplayer.player.PlayerFactory;

/**
 * Makes the Aliyun core player for a VideoView.
 */
public class AliYunPlayerFactory extends PlayerFactory<AliPlayer> {

    public static AliYunPlayerFactory create() {
        return new AliYunPlayerFactory();
    }

    @Override
    public AliPlayer createPlayer(Context context) {
        return new AliPlayer(context);
    }
}
