/*
 * PicLoader backed by Glide; each request is tied to the ImageView's lifecycle, and both source
 * and resized images are cached on disk.
 */
package com.welsalio.global.loader.pic.child;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.welsalio.global.loader.pic.PicLoader;

/**
 * 基于 Glide 的图片加载
 */
public class GlidePicLoader implements PicLoader {

    @Override
    public void load(String url, ImageView imageView) {
        // A null view is skipped instead of failing.
        if (imageView == null) {
            return;
        }
        Glide.with(imageView).load(url).diskCacheStrategy(DiskCacheStrategy.ALL).into(imageView);
    }
}
