/*
 * Topic video grid, drawn like the home recommendation list. A tap plays the video.
 */
package com.welsalio.app.view.ad.adapter.classification.special;

import android.content.Context;

import com.welsalio.app.view.ad.adapter.index.video.RecommendAdapter;

/**
 * 专题视频网格：同首页推荐列表，点击播放
 */
public class SpecialVideoAdapter extends RecommendAdapter {
    public SpecialVideoAdapter(Context context) {
        super(context);
    }
}
