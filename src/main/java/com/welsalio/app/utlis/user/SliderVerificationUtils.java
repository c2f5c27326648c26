/*
 * Shows a slider captcha dialog and reports the result to a listener. A random image from
 * Constant.SLIDER_IMAGE is loaded through Glide with all caching off. When it arrives, it is
 * placed into the SwipeCaptchaView and createCaptcha() is called on it. Dragging the SeekBar feeds
 * its progress to the view as the swipe value. Releasing the bar asks the view to match, and the
 * view's match callback then resets the captcha or disables the bar before calling the listener.
 * The dialog itself is never dismissed here; the listener receives it so it can decide.
 */
package com.welsalio.app.utlis.user;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.welsalio.Constant;
import com.welsalio.app.view.custom.SwipeCaptchaView;

import java.util.Random;

public class SliderVerificationUtils {
    /**
     * Shared by all calls, so each new image pick is independent of the previous one.
     */
    private static Random random = new Random();

    private static String randomImageUrl() {
        // Picks a uniform index. An empty SLIDER_IMAGE array makes nextInt(0) throw
        // IllegalArgumentException.
        return Constant.SLIDER_IMAGE[random.nextInt(Constant.SLIDER_IMAGE.length)];
    }

    private static void loadCaptchaImage(SwipeCaptchaView captchaView, Context context) {
        // Both the disk and the memory cache are skipped, so each call fetches the image again.
        Glide.with(context)
                .asBitmap()
                .load(randomImageUrl())
                .apply(new RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .skipMemoryCache(true))
                .addListener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object o, Target<Bitmap> target, boolean b) {
                        // Returning true marks the failure as handled, so Glide does not apply its
                        // own error handling to the target and the view keeps its previous
                        // content.
                        return true;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, Object o, Target<Bitmap> target, DataSource dataSource, boolean b) {
                        // The bitmap must be in the view before createCaptcha() runs. Returning
                        // true stops Glide from setting the same bitmap into the target a second
                        // time.
                        captchaView.setImageBitmap(resource);
                        captchaView.createCaptcha();
                        return true;
                    }
                })
                .into(captchaView);
    }

    /**
     * Loads a fresh random image into an existing captcha view, for example after a failed
     * attempt.
     */
    public static void replaceImage(Context context, SwipeCaptchaView swipeCaptchaView) {
        loadCaptchaImage(swipeCaptchaView,context);
    }

    public static void showSlider(Context context, final SliderVerificationListener listener) {
        View dialogView = LayoutInflater.from(context).inflate(com.xiafantv.app.R.layout.image_checking_layout, null);
        AlertDialog alertDialog = new AlertDialog
                .Builder(context)
                .setView(dialogView)
                .show();
        SwipeCaptchaView swipeCaptchaView = dialogView.findViewById(com.xiafantv.app.R.id.swipeCaptchaView);

        loadCaptchaImage(swipeCaptchaView,context);

        // 加载新的图片
        dialogView.findViewById(com.xiafantv.app.R.id.load_image_button).setOnClickListener(v -> loadCaptchaImage(swipeCaptchaView,context));

        // 拖动条
        final SeekBar dragBar = (SeekBar) dialogView.findViewById(com.xiafantv.app.R.id.dragBar);
        // Starts from a zero swipe so the piece sits at its initial position before the first
        // drag.
        swipeCaptchaView.setCurrentSwipeValue(0);
        swipeCaptchaView.setOnCaptchaMatchCallback(new SwipeCaptchaView.OnCaptchaMatchCallback() {
            @Override
            public void matchFailed(SwipeCaptchaView swipeView) {
                // Resets both the view and the bar so the user can try again on the same image,
                // then notifies the listener.
                swipeView.resetCaptcha();
                dragBar.setProgress(0);
                listener.error(alertDialog, swipeView);
            }

            @Override
            public void matchSuccess(SwipeCaptchaView swipeView) {
                // Disabling the bar blocks further drags, so a passed captcha cannot be matched
                // again.
                dragBar.setEnabled(false);
                listener.success(alertDialog, swipeView);
            }
        });
        dragBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                swipeCaptchaView.setCurrentSwipeValue(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // The bar's maximum is refreshed from the view at the start of every drag.
                // Progress values therefore map one-to-one onto swipe values even if the view's
                // size changed.
                dragBar.setMax(swipeCaptchaView.getMaxSwipeValue());
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Matching happens only on release, not while dragging.
                swipeCaptchaView.matchCaptcha();
            }
        });
    }

    public interface SliderVerificationListener {
        /**
         * 成功
         *
         * @param alertDialog     对话框
         * @param swipeCaptchaView 图片
         */
        void success(AlertDialog alertDialog, SwipeCaptchaView swipeCaptchaView);

        /**
         * 失败
         *
         * @param alertDialog     对话框
         * @param swipeCaptchaView 图片
         */
        void error(AlertDialog alertDialog, SwipeCaptchaView swipeCaptchaView);
    }
}
