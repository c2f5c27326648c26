/*
 * Base class for the per-site converters. It keeps the network service each subclass calls and a
 * static quality index that every instance and subclass shares.
 */
package com.welsalio.app.api.pojo.transition;

import com.welsalio.app.api.interfaces.AnalysisNetWorkService;
import com.welsalio.app.api.interfaces.DataTransition;

public abstract class BaseTransition implements DataTransition {
    protected AnalysisNetWorkService api;
    /**
     * Starts at 0, and a write through any instance changes what all the others read.
     */
    protected static int pictureSelectIndex;

    public BaseTransition(AnalysisNetWorkService api) {
        this.api = api;
    }

    /**
     * 获取指定的画质下标值
     *
     * @return 下标值
     */
    public int getPictureSelectIndex() {
        return pictureSelectIndex;
    }

    /**
     * 设置指定的画质下标值
     *
     * @param pictureSelectIndex 画质下标值
     */
    public void setPictureSelectIndex(int pictureSelectIndex) {
        BaseTransition.pictureSelectIndex = pictureSelectIndex;
    }
}
