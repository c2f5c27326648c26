/*
 * Application entry point that, in onCreate, publishes itself as a static instance and runs the
 * config and app initializers. It then opens the private ll_user_setting preferences into a static
 * field and configures AutoSize screen adaptation against a 420 by 520 dp design with font scaling
 * excluded. A registered component callback re-feeds the screen size to AutoSize after each
 * configuration change and re-applies density to the current activity. The player config and
 * network receiver are set up last. onTerminate shuts the UPnP service and unregisters the network
 * receiver before calling the superclass.
 */
package com.welsalio.app.dkplayer.app;

import android.app.Activity;
import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.multidex.MultiDexApplication;

import com.danikula.videocache.l_2;
import com.allenex.dlna.upnp.UpnpServiceManager;
import com.welsalio.app.handler.AppConfigManager;
import com.welsalio.app.utlis.NetworkMonitor;
import com.welsalio.app.view.text.ActivityStackManager;
import com.welsalio.videoplayer.player.VideoViewConfig;
import com.welsalio.videoplayer.player.VideoViewManager;

import me.jessyan.autosize.AutoSize;
import me.jessyan.autosize.AutoSizeConfig;
import me.jessyan.autosize.onAdaptListener;
import me.jessyan.autosize.utils.ScreenUtils;

import startup.AppInitializer;

public class MyApplication extends MultiDexApplication {


    /**
     * Null until onCreate runs, so getInstance must not be relied on before the application is
     * created.
     */
    private static MyApplication sInstance;

    public static MyApplication getInstance() {
        return sInstance;
    }

    /**
     * Also null until onCreate reaches the getSharedPreferences call, which comes after both
     * initializers, so code run by those initializers would still see null here.
     */
    public static SharedPreferences userSettings;


    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;

        AppConfigManager.getInstance().init(this);

        /**
         * 初始化
         */
        AppInitializer.getInstance().init(this);

        userSettings = getSharedPreferences("ll_user_setting", Context.MODE_PRIVATE);
        AutoSizeConfig.getInstance().setExcludeFontScale(true);

        AutoSizeConfig.getInstance().setCustomFragment(true);

        AutoSizeConfig.getInstance().setPrivateFontScale(1f);

        // 使用设备尺寸适配
        AutoSizeConfig.getInstance().setUseDeviceSize(true);

        AutoSizeConfig.getInstance().setBaseOnWidth(true);


        AutoSizeConfig.getInstance().setOnAdaptListener(new onAdaptListener() {

            @Override
            public void onAdaptBefore(Object target, Activity activity) {
                // Both orientations set the same 420 by 520 dp design, so rotation does not change
                // the design size here.
                if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    // 横屏
                    AutoSizeConfig.getInstance().setDesignWidthInDp(420).setDesignHeightInDp(520);
                } else {
                    // 竖屏
                    AutoSizeConfig.getInstance().setDesignWidthInDp(420).setDesignHeightInDp(520);
                }

            }

            @Override
            public void onAdaptAfter(Object target, Activity activity) {
            }
        });

        registerComponentCallbacks(new ComponentCallbacks() {
            @Override
            public void onConfigurationChanged(@NonNull Configuration newConfig) {
                // The no-argument Handler posts to the current thread's looper, and the size
                // update runs 100 ms after the change is reported.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // 获取屏幕尺寸
                        int[] screenSize = ScreenUtils.getScreenSize(getApplicationContext());
                        int orientation = newConfig.orientation;
                        // In portrait the two screenSize entries are used in order; in landscape
                        // they are swapped. So {1080, 2340} gives width 1080 and height 2340 in
                        // portrait, and width 2340 and height 1080 in landscape.
                        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                            // 竖屏
                            AutoSizeConfig.getInstance().setScreenWidth(screenSize[0]);
                            AutoSizeConfig.getInstance().setScreenHeight(screenSize[1]);
                        } else {
                            // 横屏
                            AutoSizeConfig.getInstance().setScreenWidth(screenSize[1]);
                            AutoSizeConfig.getInstance().setScreenHeight(screenSize[0]);
                        }
                        // With no current activity the global density conversion is skipped, and
                        // only the stored screen size changes.
                        if (ActivityStackManager.getAppManager().getCurrentActivity() == null) {
                            return;
                        }
                        AutoSize.autoConvertDensityOfGlobal(ActivityStackManager.getAppManager().getCurrentActivity());
                    }
                }, 100);

            }

            @Override
            public void onLowMemory() {

            }
        });


        //全局设置VideoViewManager 默认配置
        VideoViewConfig config = VideoViewConfig.newBuilder()
                .setLogEnabled(false)
                .build();
        VideoViewManager.setConfig(config);

        l_2.setDebug(false);
        NetworkMonitor.registerNetWorkReceiver(this);
    }

    @Override
    public void onTerminate() {
        // Android invokes onTerminate only in emulated processes, so on real devices this cleanup
        // does not run.
        UpnpServiceManager.newInstance().closeUpnpService(this);
        NetworkMonitor.unRegisterNetWorkReceiver(this);
        super.onTerminate();
    }


}
