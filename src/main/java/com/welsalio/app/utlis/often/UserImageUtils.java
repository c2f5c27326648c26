/*
 * Passes the URL to Glide, tied to the activity, with a circle crop applied before the image goes
 * into the view.
 */
package com.welsalio.app.utlis.often;

import android.app.Activity;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

/**
 * Loads a user's avatar, cut to a circle.
 */
public class UserImageUtils {
    public static void requestUserImage(Activity activity, String url, ImageView imageView) {
        Glide.with(activity).load(url).apply(RequestOptions.circleCropTransform()).into(imageView);
    }
}
