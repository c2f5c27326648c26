/*
 * Static helpers: a single object slot any caller can overwrite, a clipboard copy handed to
 * SystemUtils, opening a URL in another app, drawing a View into a Bitmap, and saving a Bitmap as
 * a JPEG through MediaStore.
 */
package com.welsalio.global.utils;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import java.io.IOException;
import java.io.OutputStream;

public class BaseUtils {

    /**
     * 长按菜单等处暂存的对象
     */
    private static Object object;

    public static void setObject(Object object) {
        // One slot for the whole process; each call replaces the last value, and the stored
        // reference keeps that object alive until it is replaced or set to null.
        BaseUtils.object = object;
    }

    public static Object getObject() {
        return object;
    }

    public static void setClipboard(Context context, String text) {
        SystemUtils.setClipboard(context, text);
    }

    /**
     * 用浏览器等打开链接
     */
    public static void webLink(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Needed when context is not an Activity, such as the application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            // When nothing can handle the URL, the thrown ActivityNotFoundException is caught and
            // shown as a toast.
            context.startActivity(intent);
        } catch (Exception e) {
            ToastUtil.showShort(context, "没有可以打开链接的应用");
        }
    }

    /**
     * 把视图画成图片；视图还没有布局时按屏幕宽度测量布局
     */
    public static Bitmap viewChangeBitmap(View view) {
        if (view.getWidth() == 0 || view.getHeight() == 0) {
            int width = view.getResources().getDisplayMetrics().widthPixels;
            // Exact screen width with unbounded height, so the view's height wraps its content.
            view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        // Still zero after measuring, e.g. for an empty view, so null is returned instead of a
        // bitmap.
        if (view.getWidth() == 0 || view.getHeight() == 0) {
            return null;
        }
        // ARGB_8888 takes 4 bytes per pixel: 1080 x 2000 is about 8.6 MB.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * 保存图片到系统相册
     */
    public static boolean saveImageToGallery(Context context, Bitmap bitmap, String name) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        // name sets only the display name; MediaStore chooses where the file is stored.
        Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        if (uri == null) {
            return false;
        }
        try (OutputStream stream = context.getContentResolver().openOutputStream(uri)) {
            // Quality 100; false when the stream could not be opened or compression fails.
            return stream != null && bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
