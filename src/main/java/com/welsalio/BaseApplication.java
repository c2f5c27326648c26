/*
 * Base activity for the pages: onCreate records the page in the static context field and opens the
 * ll_user_setting preferences under three field names, and onDestroy points context back at the
 * application when the latest page goes away. The helpers hide the keyboard, show a short toast,
 * decode an image scaled to the screen and write a bitmap to the app's external files folder.
 */
package com.welsalio;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 所有页面的基类：保存当前页面与应用上下文，提供用户设置 sp、键盘、提示与图片读写
 */
public class BaseApplication extends AppCompatActivity {

    /**
     * 最近创建的页面
     */
    public static Context context;

    /**
     * Set on every onCreate; used as the fallback for context.
     */
    public static Context appContext;

    /**
     * 用户设置 ll_user_setting
     */
    public SharedPreferences preferences;

    /**
     * The same object as preferences; sp is too.
     */
    public SharedPreferences sharedPreferences;

    public SharedPreferences sp;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        appContext = getApplicationContext();
        preferences = getSharedPreferences("ll_user_setting", Context.MODE_PRIVATE);
        sharedPreferences = preferences;
        sp = preferences;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the latest page resets the field, so an older page closing does not replace a newer
        // one.
        if (context == this) {
            context = appContext;
        }
    }

    /**
     * 标题选中样式，子类按需实现
     */
    public void reviseText(TextView textView, int type) {
    }

    /**
     * 收起软键盘
     */
    public void clearKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Does nothing when no view has focus.
        if (inputMethodManager != null && getCurrentFocus() != null) {
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public void showTips(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * 按屏幕尺寸采样读取图片
     */
    public Bitmap getBitmap(Uri uri) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the size; that stream is used up, so the image is opened
            // again for the real decode.
            options.inJustDecodeBounds = true;
            try (InputStream stream = getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(stream, null, options);
            }
            DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
            // The sample size is the larger rounded-up ratio of image to screen: a 3000 × 4000
            // image on a 1080 × 2340 screen gives max(ceil(1.71), ceil(2.78)) = 3, which the
            // decoder may round down to a power of two.
            int max = Math.max((int) Math.ceil((float) options.outHeight / displayMetrics.heightPixels),
                    (int) Math.ceil((float) options.outWidth / displayMetrics.widthPixels));
            if (max > 1) {
                options.inSampleSize = max;
            }
            options.inJustDecodeBounds = false;
            try (InputStream stream = getContentResolver().openInputStream(uri)) {
                return BitmapFactory.decodeStream(stream, null, options);
            }
        } catch (IOException e) {
            // Read errors give null; a stream that is not an image can also decode to null.
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 保存头像到 userImage.jpg
     */
    public void saveBitmap(Bitmap bitmap) {
        // Overwrites the same file each time at JPEG quality 100; write errors are only printed,
        // and the caller is not told.
        File file = new File(getExternalFilesDir(null), "userImage.jpg");
        try (FileOutputStream stream = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            stream.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
