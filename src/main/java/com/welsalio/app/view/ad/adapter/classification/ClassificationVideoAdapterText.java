/*
 * Category filter result grid. It draws the same rows as the home recommendation list, and a tap
 * plays the video.
 */
package com.welsalio.app.view.ad.adapter.classification;

import android.content.Context;

import com.welsalio.app.view.ad.adapter.index.video.RecommendAdapter;

/**
 * 分类筛选结果网格：同首页推荐列表，点击播放
 */
public class ClassificationVideoAdapterText extends RecommendAdapter {
    public ClassificationVideoAdapterText(Context context) {
        super(context);
    }
}
