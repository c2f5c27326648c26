/*
 * Loads an image address into an ImageView through the default picture loader; an empty address
 * clears the view instead, so it never keeps an earlier image.
 */
package com.welsalio.global.utils;

import android.content.Context;
import android.widget.ImageView;

import com.welsalio.global.loader.pic.PicLoaderFactory;

public class CheckImageURL {

    /**
     * 地址为空时不加载，否则用默认图片加载器加载
     */
    public static void requestImageUrl(Context context, ImageView imageView, String url) {
        if (StringUtils.isEmpty(url)) {
            imageView.setImageDrawable(null);
            return;
        }
        PicLoaderFactory.getDefaultLoader().load(url, imageView);
    }
}
