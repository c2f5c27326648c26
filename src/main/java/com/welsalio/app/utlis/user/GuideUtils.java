/*
 * Builds MaterialShowcaseView guide overlays from a GuideConfig. The target is either one view or
 * an ordered sequence of views. buildShowcase applies the shared config: texts, colours, mask,
 * delay, dismiss mode and shape. The sequence overloads then override the text, and for the
 * five-argument form the shape, per item before adding it. A config must be provided through the
 * constructor or setConfig before any show call, because buildShowcase reads it without a null
 * check.
 */
package com.welsalio.app.utlis.user;

import android.app.Activity;
import android.view.View;

import com.welsalio.app.config.guide.GuideConfig;
import com.welsalio.app.enumeration.GuideIconType;

import uk.co.deanwild.materialshowcaseview.MaterialShowcaseSequence;
import uk.co.deanwild.materialshowcaseview.MaterialShowcaseView;

public class GuideUtils {
    private GuideConfig config;

    /**
     * 获取当前对象
     */
    public GuideUtils() {
    }

    /**
     * 获取当前对象
     *
     * @param config 配置类
     */
    public GuideUtils(GuideConfig config) {
        // Each show call reads the config, so changing it later through setConfig affects later
        // guides.
        this.config = config;
    }

    /**
     * 构造
     */
    private MaterialShowcaseView.Builder buildShowcase(Activity activity, View view) {
        MaterialShowcaseView.Builder showcase = new MaterialShowcaseView.Builder(activity);

        // Title and content colours are applied only when their text is set.
        if (config.getTitleText() != null) {
            showcase.setTitleText(config.getTitleText());
            showcase.setTitleTextColor(config.getTitleColor());
        }

        if (config.getContentText() != null) {
            showcase.setContentText(config.getContentText());
            showcase.setContentTextColor(config.getContentColor());
        }

        // 背景层颜色
        showcase.setMaskColour(config.getBackgroundColor());

        // 延迟
        showcase.setDelay(config.getDelay());

        showcase.setTarget(view);

        // 是否触摸引导层消失
        if (config.isTouchDismiss()) {
            // The dismiss modes are exclusive and checked in order. Touch anywhere wins over touch
            // on the target. When neither is set, a dismiss text is shown, and an empty close text
            // falls back to the built-in Chinese label.
            showcase.setDismissOnTouch(true);
        } else if (config.isTouchViewDismiss()) {
            // 是否触摸指定视图消失
            showcase.renderOverNavigationBar()
                    .setDismissOnTargetTouch(true)
                    .setTargetTouchable(true);
        } else {
            // 关闭文字
            showcase.setDismissText("".equals(config.getCloseText()) ? "关闭" : config.getCloseText());
            showcase.setDismissTextColor(config.getCloseColor());
        }

        //图标生成类型设置
        switch (config.getType()) {
            case GARDEN:
                showcase.withCircleShape();
                break;
            case SQUARE:
                showcase.withRectangleShape();
                break;
            case ELLIPSE:
                showcase.withOvalShape();
                break;
            default:
                showcase.withCircleShape();
                break;

        }

        return showcase;
    }

    /**
     * 设置配置类
     *
     * @param config 配置类
     */
    public void setConfig(GuideConfig config) {
        this.config = config;
    }

    /**
     * 显示
     */
    public void show(Activity activity, View view) {
        MaterialShowcaseView.Builder showcase = buildShowcase(activity, view);
        showcase.show();
    }

    /**
     * 显示
     *
     * @param msg     信息
     * @param indexes 指定控件
     */
    public void show(Activity activity, String[] msg, View[] indexes) {
        // Arrays must pair up one-to-one. A length mismatch throws before any overlay is built.
        if (indexes.length != msg.length) {
            throw new RuntimeException("资源长度不一致");
        }

        MaterialShowcaseSequence sequence = new MaterialShowcaseSequence(activity);

        for (int i = 0; i < indexes.length; i++) {
            MaterialShowcaseView.Builder showcase = buildShowcase(activity, indexes[i]);

            // Replaces any content text from the config for this item. The config's title, if set,
            // is kept.
            showcase.setContentText(msg[i]);

            sequence.addSequenceItem(showcase.build());
        }

        // Items are shown one after another in array order.
        sequence.start();
    }

    /**
     * 显示
     *
     * @param titleText   标题
     * @param contentText 内容
     * @param types       类型
     * @param indexes     指定控件
     */
    public void show(Activity activity, String[] titleText, String[] contentText, GuideIconType[] types, View[] indexes) {
        // Only contentText is checked against indexes. titleText and types must be at least as
        // long as indexes, or indexing them throws.
        if (indexes.length != contentText.length) {
            throw new RuntimeException("资源长度不一致");
        }

        MaterialShowcaseSequence sequence = new MaterialShowcaseSequence(activity);

        for (int i = 0; i < indexes.length; i++) {
            MaterialShowcaseView.Builder showcase = buildShowcase(activity, indexes[i]);

            //图标生成类型设置
            switch (types[i]) {
                case GARDEN:
                    showcase.withCircleShape();
                    break;
                case SQUARE:
                    showcase.withRectangleShape();
                    break;
                case ELLIPSE:
                    showcase.withOvalShape();
                    break;
                default:
                    showcase.withCircleShape();
                    break;

            }

            // Per-item texts replace the config's title and content for this step.
            showcase.setTitleText(titleText[i]);
            showcase.setContentText(contentText[i]);

            sequence.addSequenceItem(showcase.build());
        }

        sequence.start();
    }
}
