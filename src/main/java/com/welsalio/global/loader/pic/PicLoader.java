/*
 * One method: load the image at url into imageView.
 */
package com.welsalio.global.loader.pic;

import android.widget.ImageView;

/**
 * 网络图片加载器
 */
public interface PicLoader {

    void load(String url, ImageView imageView);
}
