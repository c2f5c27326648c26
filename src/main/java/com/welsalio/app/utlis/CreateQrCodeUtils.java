package com.welsalio.app.utlis;

import android.graphics.Bitmap;

import com.welsalio.app.view.activity.video.PlayVideoActivity;

/**
 * QR code bitmaps; the drawing is the play page's static createQRCodeBitmap.
 */
public class CreateQrCodeUtils {
    public static Bitmap createQRCodeBitmap(String content, int width, int height) {
        return PlayVideoActivity.createQRCodeBitmap(content, width, height);
    }

    /**
     * Same, with the hints, the two colours and a logo laid in the middle at logoPercent of the width.
     */
    public static Bitmap createQRCodeBitmap(String content, int width, int height, String character_set,
                                            String error_correction_level, String margin, int color_black,
                                            int color_white, Bitmap logoBitmap, float logoPercent) {
        return PlayVideoActivity.createQRCodeBitmap(content, width, height, character_set, error_correction_level,
                margin, color_black, color_white, logoBitmap, logoPercent);
    }
}
