// Stand-in for AndroidAutoSize (me.jessyan.autosize), not served: sets an activity's density so the design
// width (or height) in dp fills the screen.
package me.jessyan.autosize;

import android.app.Activity;
import android.util.DisplayMetrics;

import me.jessyan.autosize.utils.ScreenUtils;

public class AutoSize {

    public static void autoConvertDensityOfGlobal(Activity activity) {
        AutoSizeConfig config = AutoSizeConfig.getInstance();
        if (config.getExternalAdaptManager().isCancelAdapt(activity.getClass())) {
            return;
        }
        if (config.getOnAdaptListener() != null) {
            config.getOnAdaptListener().onAdaptBefore(activity, activity);
        }
        int[] size = ScreenUtils.getScreenSize(activity);
        int width = config.getScreenWidth() > 0 ? config.getScreenWidth() : size[0];
        // The height used here is the full screen height; AndroidAutoSize subtracts the status bar
        // height unless setUseDeviceSize(true) was called.
        int height = config.getScreenHeight() > 0 ? config.getScreenHeight() : size[1];
        float density = config.isBaseOnWidth() ? width * 1f / config.getDesignWidthInDp() : height * 1f / config.getDesignHeightInDp();
        DisplayMetrics system = activity.getApplication().getResources().getDisplayMetrics();
        float fontScale = config.isExcludeFontScale() ? 1f
                : config.getPrivateFontScale() > 0 ? config.getPrivateFontScale() : system.scaledDensity / system.density;
        apply(activity.getResources().getDisplayMetrics(), density, fontScale);
        apply(system, density, fontScale);
        if (config.getOnAdaptListener() != null) {
            config.getOnAdaptListener().onAdaptAfter(activity, activity);
        }
    }

    private static void apply(DisplayMetrics metrics, float density, float fontScale) {
        metrics.density = density;
        metrics.densityDpi = (int) (density * 160);
        metrics.scaledDensity = density * fontScale;
    }
}
