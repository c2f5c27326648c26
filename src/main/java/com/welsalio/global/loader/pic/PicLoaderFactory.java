/*
 * Holds one PicLoader that is created on first use and then cached. setDefaultClass picks the
 * class and drops the cached instance, so the next getDefaultLoader builds a new one by
 * reflection; with no class set it builds a GlidePicLoader.
 */
package com.welsalio.global.loader.pic;

import android.content.Context;

/**
 * 图片加载器工厂：启动时设置默认加载器的类，首次使用时创建
 */
public class PicLoaderFactory {

    private static Context context;
    private static Class<? extends PicLoader> defaultClass;
    private static PicLoader defaultLoader;

    public static void init(Context context) {
        PicLoaderFactory.context = context.getApplicationContext();
    }

    public static void setDefaultClass(Class<? extends PicLoader> loaderClass) {
        defaultClass = loaderClass;
        defaultLoader = null;
    }

    /**
     * Synchronized so that concurrent first calls build only one instance.
     */
    public static synchronized PicLoader getDefaultLoader() {
        if (defaultLoader == null) {
            try {
                // newInstance needs an accessible no-argument constructor; failures surface as
                // IllegalStateException.
                defaultLoader = defaultClass == null ? new com.welsalio.global.loader.pic.child.GlidePicLoader() : defaultClass.newInstance();
            } catch (IllegalAccessException | InstantiationException e) {
                throw new IllegalStateException("图片加载器创建失败：" + defaultClass, e);
            }
        }
        return defaultLoader;
    }
}
