/*
 * Sets up process-wide services when the app starts, all from onCreate. It keeps a static handle
 * to itself and a shared settings object, picks the image loader, and writes log lines to a daily
 * file when a logs folder already exists. It registers the download module with a retry hook that
 * asks the analysis service for a fresh address and restarts the failed download. It also starts
 * the SDKs and DLNA, sets up AutoSize screen scaling with some activities excluded and a handler
 * for orientation changes, turns off player logging and listens for network changes.
 */
package com.welsalio;

import android.app.Activity;
import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.multidex.MultiDexApplication;

import com.bytedance.sdk.openadsdk.stub.activity.Stub_Activity;
import com.bytedance.sdk.openadsdk.stub.activity.Stub_SingleTask_Activity;
import com.bytedance.sdk.openadsdk.stub.activity.Stub_SingleTask_Activity_T;
import com.bytedance.sdk.openadsdk.stub.activity.Stub_Standard_Activity;
import com.bytedance.sdk.openadsdk.stub.activity.Stub_Standard_Activity_T;
import com.bytedance.sdk.openadsdk.stub.activity.Stub_Standard_Landscape_Activity;
import com.bytedance.sdk.openadsdk.stub.activity.Stub_Standard_Portrait_Activity;
import com.danikula.videocache.Logger;
import com.allenex.dlna.DLNALibrary;
import com.allenex.dlna.upnp.UpnpServiceBiz;
import com.welsalio.app.api.callback.MyCallback;
import com.welsalio.app.api.core.HttpApi;
import com.welsalio.app.api.interfaces.AnalysisNetWorkService;
import com.welsalio.app.api.interfaces.DataTransition;
import com.welsalio.app.api.pojo.transition.IQIYITransition;
import com.welsalio.app.api.pojo.transition.MangoTransition;
import com.welsalio.app.api.pojo.transition.TencentTransition;
import com.welsalio.app.api.pojo.transition.YouKuTransition;
import com.welsalio.app.api.pojo.video.PictureQualityProperties;
import com.welsalio.app.api.pojo.video.VideoAnalysis;
import com.welsalio.app.sdk.SDKFactory;
import com.welsalio.app.utlis.ReceiverUtils;
import com.welsalio.app.view.services.LogService;
import com.welsalio.app.view.text.AppManager;
import com.welsalio.global.Global;
import com.welsalio.global.UniqueId;
import com.welsalio.global.loader.pic.PicLoaderFactory;
import com.welsalio.global.loader.pic.child.GlidePicLoader;
import com.welsalio.app.utlis.SPUtils;
import com.welsalio.survival.SurvivalProgramme;
import com.welsalio.survival.SurvivalUtils;
import xyz.doikki.videoplayer.player.VideoViewConfig;
import xyz.doikki.videoplayer.player.VideoViewManager;
import com.ss.android.downloadlib.activity.JumpKllkActivity;
import com.ss.android.downloadlib.activity.TTDelegateActivity;
import com.ss.android.downloadlib.addownload.compliance.AppDetailInfoActivity;
import com.ss.android.downloadlib.addownload.compliance.AppPrivacyPolicyActivity;
import com.ss.android.socialbase.appdownloader.view.DownloadTaskDeleteActivity;
import com.ss.android.socialbase.appdownloader.view.JumpUnknownSourceActivity;

import downloader.core.AriaFileDownload;
import downloader.db.DownloadedHelper;
import downloader.entry.VideoDownEntity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import me.jessyan.autosize.AutoSize;
import me.jessyan.autosize.AutoSizeConfig;
import me.jessyan.autosize.external.ExternalAdaptManager;
import me.jessyan.autosize.onAdaptListener;
import me.jessyan.autosize.utils.ScreenUtils;

public class MyApplication extends MultiDexApplication {

    /**
     * Assigned at the start of onCreate, so getInstance returns null only before the application
     * object has been created.
     */
    private static MyApplication instance;
    /**
     * sp存储对象
     **/
    public static SharedPreferences sp;

    /**
     * 开启双进程保活
     */
    private void enableDualProcessProtection() {
        // Turns protection on unconditionally, with no check of the stored first-launch flag.
        SurvivalUtils.enableProtection(this, SurvivalProgramme.Strategy.DUAL_PROCESS_PROTECTION);
    }

    /**
     * Protection starts only after "first_survival_mark" has been stored as false; with no stored
     * value the default of true keeps it off.
     */
    private void enableProtectionIfNotFirstLaunch() {
        if (!SPUtils.getBoolean("first_survival_mark", true, this)) {
            SurvivalUtils.enableProtection(this, SurvivalProgramme.Strategy.DUAL_PROCESS_PROTECTION);
        }
    }

    public static MyApplication getInstance() {
        return instance;
    }

    /**
     * An environment value of 1 always turns protection on; any other value leaves it to the
     * stored first-launch flag.
     */
    public void init() {
        if (Global.environment == 1) {
            enableDualProcessProtection();
        } else {
            enableProtectionIfNotFirstLaunch();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before anything else so code started later in this method can already reach the
        // application through getInstance.
        instance = this;


        // 全局ID容器
        UniqueId.init(this);

        // 保存sp信息
        sp = getSharedPreferences("ll_user_setting", Context.MODE_PRIVATE);

        // The factory is initialised first and then given Glide as the loader class it uses by
        // default.
        PicLoaderFactory.init(this);
        PicLoaderFactory.setDefaultClass(GlidePicLoader.class);


        // 获取log目录
        File externalCacheDir = getExternalCacheDir();
        // getExternalCacheDir can return null when external storage is not available; the path and
        // file then stay null and file logging is skipped.
        String path = externalCacheDir == null ? null : externalCacheDir.getPath() + File.separator + "logs";
        File file = path == null ? null : new File(path);
        // The logs folder is never created here, so file logging happens only if the folder
        // already exists.
        if (file != null && file.exists()) {
            // 日志文件输出
            FileOutputStream outputStream;
            try {
                // One file per day is named from yyyy-MM-dd. Opening in append mode keeps an
                // existing file, so a second launch on the same day adds after earlier lines.
                String format = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
                outputStream = new FileOutputStream(new File(file, format + ".txt"), true);
            } catch (FileNotFoundException e) {
                // If the file cannot be opened, LogService is still set up, but the writer below
                // drops every line.
                outputStream = null;
                e.printStackTrace();
            }
            // The lambda needs an effectively final variable, and outputStream is assigned in two
            // branches.
            FileOutputStream finalOutputStream = outputStream;
            LogService.init(key -> {
                try {
                    // Each entry ends with CRLF, and getBytes uses the platform's default charset.
                    String text = key + "\r\n";
                    if (finalOutputStream != null) {
                        finalOutputStream.write(text.getBytes());
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            });
            // 启动日志服务
            LogService.initService(instance, "");
        }


        // 初始化下载模块
        AriaFileDownload.getInstance().register(this);
        DownloadedHelper.init(this);

        // Called by the download module when a download fails. It builds the request URL by
        // joining the entity's analysis prefix directly onto its original page address, with no
        // separator.
        AriaFileDownload.listener = new AriaFileDownload.DownloadListener() {

            @Override
            public void error(VideoDownEntity entity) {
                AnalysisNetWorkService service = HttpApi.generate();
                service.getVideoAnalysis(entity.getAnalysisUrl() + entity.getOriginalUrl())
                        .enqueue(new MyCallback<VideoAnalysis>() {
                            @Override
                            public void success(VideoAnalysis data) {

                                // This goes to this callback's own error(String), whose body is
                                // empty, so the entity is not downloaded again.
                                if (data == null || data.url == null) {
                                    error("\u672a\u83b7\u53d6\u5230\u4e0b\u8f7d\u5730\u5740");
                                    return;
                                }

                                // A reply with a URL but no type does nothing, so the failed
                                // download is not restarted.
                                if (data.type != null) {

                                    DataTransition transition = null;
                                    String sourceId = entity.getSourceId();

                                    // When the type is "HTTP", YouKuTransition is used whatever
                                    // the source id is. The source-id branches below apply only to
                                    // other types.
                                    if ("HTTP".equals(data.type)) {

                                        if ("youku".equals(sourceId)) {
                                        }

                                        transition = new YouKuTransition(service);

                                    } else if ("qq".equals(sourceId)) {
                                        // 腾讯的播放地址转换
                                        transition = new TencentTransition(service);
                                    } else if ("qiyi".equals(sourceId)) {
                                        // 爱奇艺的播放地址转换
                                        transition = new IQIYITransition(service);
                                    } else if ("mgtv".equals(sourceId)) {
                                        // 芒果TV的播放地址转换
                                        transition = new MangoTransition(service);
                                    }

                                    // A non-HTTP type whose source is not qq, qiyi or mgtv leaves
                                    // transition null, so nothing more happens.
                                    if (transition != null) {
                                        transition.transition(entity.getOriginalUrl(), data.url, data.header, new DataTransition.TransitionListener() {
                                            @Override
                                            public void error(String m) {
                                                // If resolving fails, the download falls back to the
                                                // raw analysed URL without setting the header.
                                                entity.setDownloadUrl(data.url);
                                                AriaFileDownload.download(entity);
                                            }

                                            @Override
                                            public void success(String realVideoUrl, List<PictureQualityProperties> p) {
                                                // On success the resolved address and the analysis
                                                // headers are both put on the entity before
                                                // downloading again.
                                                entity.setDownloadUrl(realVideoUrl);
                                                entity.setHeader(data.header);
                                                AriaFileDownload.download(entity);
                                            }
                                        });
                                    }

                                }
                            }

                            // Network or server failures of the analysis request are ignored, so
                            // the entity stays failed.
                            @Override
                            public void error(String msg) {

                            }
                        });
            }
        };
        // 初始化SDK
        SDKFactory.initSDK(this);
        /// 每次启动程序时,开始 DLNA 服务
        DLNALibrary.getInstance().init(this);

        // 屏幕适配
        AutoSizeConfig.getInstance()
                .setExcludeFontScale(true)
                // 开启 Fragment 的自定义功能
                .setCustomFragment(true)
                // 修改字体的比例
                .setPrivateFontScale(1.0f)

                .setUseDeviceSize(true)
                .setBaseOnWidth(true);
        // These activities, from the ad SDK and the download library, are left out of AutoSize
        // scaling, so they render at the system density.
        List<Class<?>> list = new ArrayList<>();
        list.add(Stub_Activity.class);
        list.add(Stub_SingleTask_Activity.class);
        list.add(Stub_SingleTask_Activity_T.class);
        list.add(Stub_Standard_Activity.class);
        list.add(Stub_Standard_Activity_T.class);
        list.add(Stub_Standard_Landscape_Activity.class);
        list.add(Stub_Standard_Portrait_Activity.class);
        list.add(AppPrivacyPolicyActivity.class);
        list.add(AppDetailInfoActivity.class);
        list.add(TTDelegateActivity.class);
        list.add(JumpKllkActivity.class);
        list.add(DownloadTaskDeleteActivity.class);
        list.add(JumpUnknownSourceActivity.class);

        ExternalAdaptManager externalAdaptManager = AutoSizeConfig.getInstance().getExternalAdaptManager();
        for (int i = 0; i < list.size(); i++) {
            externalAdaptManager.addCancelAdaptOfActivity(list.get(i));
        }

        //适配监听
        AutoSizeConfig.getInstance().setOnAdaptListener(new onAdaptListener() {
            @Override
            public void onAdaptBefore(Object target, Activity activity) {
                // Both branches set the same 420 by 520 dp design size, so the outcome does not
                // depend on orientation.
                if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) { //横屏
                    AutoSizeConfig.getInstance().setDesignWidthInDp(420).setDesignHeightInDp(520);
                } else {
                    AutoSizeConfig.getInstance().setDesignWidthInDp(420).setDesignHeightInDp(520);
                }
            }

            @Override
            public void onAdaptAfter(Object target, Activity activity) {

            }
        });
        // Lets AutoSize keep its screen size in step after each rotation, because the stored width
        // and height would otherwise stay at the old orientation.
        registerComponentCallbacks(new ComponentCallbacks() {//注册回调，监听横竖屏切换
            @Override
            public void onConfigurationChanged(@NonNull Configuration newConfig) {
                // Runs 100 ms later on a Handler bound to this thread's Looper. Application
                // callbacks arrive on the main thread.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //获取屏幕尺寸
                        int[] screenSize = ScreenUtils.getScreenSize(getApplicationContext());
                        // In portrait the first value is stored as the width. Otherwise the two
                        // values are swapped, so a 1080 by 2340 result becomes width 2340 and
                        // height 1080.
                        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                            //更新宽高(单位是像素)
                            AutoSizeConfig.getInstance().setScreenWidth(screenSize[0]);
                            AutoSizeConfig.getInstance().setScreenHeight(screenSize[1]);
                        } else {
                            AutoSizeConfig.getInstance().setScreenWidth(screenSize[1]);
                            AutoSizeConfig.getInstance().setScreenHeight(screenSize[0]);
                        }
                        // With no activity tracked, only the stored sizes change. They take effect
                        // the next time an activity is adapted.
                        if (AppManager.getAppManager().getCurrentActivity() == null) {
                            return;
                        }
                        // Applies the new sizes to the activity on screen at once, instead of
                        // waiting for it to be recreated.
                        AutoSize.autoConvertDensityOfGlobal(AppManager.getAppManager().getCurrentActivity());
                    }
                }, 100);

            }

            @Override
            public void onLowMemory() {

            }
        });


        // 设置是否输出debug
        VideoViewManager.setConfig(VideoViewConfig.newBuilder()
                .setLogEnabled(false)//设置是否输出debug日志
                .build());
        // Turns off debug logging in the video cache library, matching the player setting just
        // above.
        Logger.setDebug(false);

        // Registered on the application context, so the receiver lives as long as the process and
        // not any single activity.
        ReceiverUtils.registerNetWorkReceiver(MyApplication.this);


    }

    @Override
    public void onTerminate() {
        // Shuts down the UPnP service that DLNA setup in onCreate depends on, before the
        // framework's own teardown.
        UpnpServiceBiz.newInstance().closeUpnpService(this);
        super.onTerminate();
    }
}
