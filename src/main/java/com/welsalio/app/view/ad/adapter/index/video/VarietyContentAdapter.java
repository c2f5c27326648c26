/*
 * Variety and subcategory grid, identical to RecommendAdapter.
 */
package com.welsalio.app.view.ad.adapter.index.video;

import android.content.Context;

/**
 * 综艺/子分类视频网格：同首页推荐列表，点击播放
 */
public class VarietyContentAdapter extends RecommendAdapter {
    public VarietyContentAdapter(Context context) {
        super(context);
    }
}
