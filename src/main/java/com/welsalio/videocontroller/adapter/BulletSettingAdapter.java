package com.welsalio.videocontroller.adapter;

/**
 * Holds the danmaku settings listener under the name the room page uses.
 */
public class BulletSettingAdapter {
    public interface OnSettingListener extends ColorAdapter.SelectColorListener {
    }
}
