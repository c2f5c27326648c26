// Stand-in for AndroidAutoSize (me.jessyan.autosize), not served: the settings AutoSize adapts with.
package me.jessyan.autosize;

import me.jessyan.autosize.external.ExternalAdaptManager;

public class AutoSizeConfig {
    private static final AutoSizeConfig INSTANCE = new AutoSizeConfig();

    private final ExternalAdaptManager externalAdaptManager = new ExternalAdaptManager();
    private onAdaptListener onAdaptListener;
    private boolean excludeFontScale;
    /**
     * This flag is only stored here and nothing reads it; in AndroidAutoSize it turns on adapting
     * fragments that declare their own adaptation settings.
     */
    private boolean customFragment;
    private float privateFontScale;
    private boolean useDeviceSize;
    private boolean baseOnWidth = true;
    /**
     * The design size defaults to 360 by 640 dp in this stub; AndroidAutoSize takes it from
     * manifest meta-data when it starts.
     */
    private int designWidthInDp = 360;
    private int designHeightInDp = 640;
    private int screenWidth;
    private int screenHeight;

    public static AutoSizeConfig getInstance() {
        return INSTANCE;
    }

    public AutoSizeConfig setExcludeFontScale(boolean exclude) {
        excludeFontScale = exclude;
        return this;
    }

    public AutoSizeConfig setCustomFragment(boolean custom) {
        customFragment = custom;
        return this;
    }

    public AutoSizeConfig setPrivateFontScale(float scale) {
        privateFontScale = scale;
        return this;
    }

    public AutoSizeConfig setUseDeviceSize(boolean use) {
        useDeviceSize = use;
        return this;
    }

    public AutoSizeConfig setBaseOnWidth(boolean onWidth) {
        baseOnWidth = onWidth;
        return this;
    }

    public AutoSizeConfig setDesignWidthInDp(int width) {
        designWidthInDp = width;
        return this;
    }

    public AutoSizeConfig setDesignHeightInDp(int height) {
        designHeightInDp = height;
        return this;
    }

    public AutoSizeConfig setScreenWidth(int width) {
        screenWidth = width;
        return this;
    }

    public AutoSizeConfig setScreenHeight(int height) {
        screenHeight = height;
        return this;
    }

    public AutoSizeConfig setOnAdaptListener(onAdaptListener listener) {
        onAdaptListener = listener;
        return this;
    }

    public ExternalAdaptManager getExternalAdaptManager() {
        return externalAdaptManager;
    }

    onAdaptListener getOnAdaptListener() {
        return onAdaptListener;
    }

    boolean isExcludeFontScale() {
        return excludeFontScale;
    }

    float getPrivateFontScale() {
        return privateFontScale;
    }

    boolean isBaseOnWidth() {
        return baseOnWidth;
    }

    int getDesignWidthInDp() {
        return designWidthInDp;
    }

    int getDesignHeightInDp() {
        return designHeightInDp;
    }

    int getScreenWidth() {
        return screenWidth;
    }

    int getScreenHeight() {
        return screenHeight;
    }
}
