/*
 * Settings screen that links to the play, screen and search setting screens, to a contact page
 * built from the remote app config, and to a version check, and that holds a personalized-ads
 * switch stored in sp. onCreate picks the network API by Global.environment and creates the
 * loading dialog before calling init. init restores the switch state before setOnclick attaches
 * its listener. Tapping the version row fetches the server version and shows a VersionDialog when
 * VersionUtils.isVersion reports it against a fixed version. A separate tap counter on the version
 * text toggles a "function_hide_flag" preference.
 */
package com.welsalio.short_video.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.welsalio.BaseApplication;
import com.welsalio.Constant;
import com.welsalio.app.api.callback.MyCallback;
import com.welsalio.app.api.core.NetWorkApi;
import com.welsalio.app.api.interfaces.NetWorkService;
import com.welsalio.app.api.pojo.obj.Version;
import com.welsalio.app.utlis.SPUtils;
import com.welsalio.global.Global;
import com.welsalio.app.view.dialog.BaseDialogFragment;
import com.welsalio.app.view.dialog.VersionDialog;
import com.welsalio.global.utils.DataLoading;
import com.welsalio.global.utils.ToastUtil;
import com.welsalio.global.utils.VersionUtils;
import com.xiafantv.app.R;

import es.dmoral.toasty.Toasty;

import com.welsalio.app.view.activity.user.module.AppIntroduceActivity;
import com.welsalio.app.view.user.settings.function.VideoSettingActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class SettingActivity extends BaseApplication {

    private RelativeLayout appVersion;
    private RelativeLayout playSetting;
    private RelativeLayout screenSetting;
    private RelativeLayout searchSetting;
    private RelativeLayout contactUs;
    private Switch individuation;


    private RecyclerView settingContent;

    private List<SettingObj> settingObjList = new ArrayList<>();
    private Version version;
    NetWorkService api;
    private DataLoading loading;
    /**
     * hideFunctionCount counts taps toward enabling the hidden-function flag and lives only as
     * long as this activity instance.
     */
    private int hideFunctionCount = 0, clickCount = 0;//测试功能隐藏
    /**
     * Starts true, so the first tap checks for updates. Once a check finds no newer version it
     * becomes false, and later taps on the version row do nothing for this activity instance.
     */
    private boolean isUpdateVersion = true;//是否更新
    private boolean isFirst;

    /**
     * 尝试开启隐藏功能
     */
    private void attemptStartHideFunction() {
        hideFunctionCount++;
        // The fifth tap sets the flag, shows a toast and resets the counter, so enabling it again
        // after turning it off needs five more taps.
        if (hideFunctionCount >= 5) {
            SPUtils.putBoolean("function_hide_flag", true, this);
            Toasty.warning(this, "开启隐藏功能").show();
            hideFunctionCount = 0;
        }
    }

    private void clearUploadDialog() {
        findViewById(R.id.upload_layout).setVisibility(View.GONE);
        findViewById(R.id.upload_layout).setOnClickListener(null);
        findViewById(R.id.cancel).setOnClickListener(null);
        findViewById(R.id.upload).setOnClickListener(null);
    }

    private void init() {
        appVersion = findViewById(R.id.app_version);
        playSetting = findViewById(R.id.play_setting);
        screenSetting = findViewById(R.id.screen_setting);
        searchSetting = findViewById(R.id.search_setting);
        contactUs = findViewById(R.id.contact_us);
        individuation = findViewById(R.id.individuation);
        //个性化广告开关
        if (sp.getBoolean("personalized_advertising", false)) {
            individuation.setChecked(true);
        } else {
            individuation.setChecked(false);
        }
        setOnclick();
    }

    private void setOnclick() {
        appVersion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isUpdateVersion) {
                    loading.show();
                    String versionCode;

                    // The version code sent to the server depends on the same Global.environment
                    // value that chose api in onCreate.
                    if (Global.environment == 1) {
                        versionCode = "532";
                    } else {
                        versionCode = "528";
                    }


                    api.getVersion(versionCode).enqueue(new MyCallback<Version>() {
                        @Override
                        public void error(String errMsg) {
                            loading.dismiss();
                            ToastUtil.showShort(SettingActivity.this, errMsg);
                        }

                        @Override
                        public void success(Version data) {
                            loading.dismiss();
                            // A null body only dismisses the loader; isUpdateVersion keeps its
                            // value, so the row can be tapped again.
                            if (data == null) {
                                return;
                            }
                            boolean isVersion = VersionUtils.isVersion(data, new Version("3.1.2"));
                            if (!isVersion) {
                                isUpdateVersion = false;
                                ToastUtil.showShort(SettingActivity.this, "没有可用的更新版本");
                            } else {
                                isUpdateVersion = true;
                                version = data;
                                BaseDialogFragment build = new VersionDialog.VersionBuilder(SettingActivity.this)
                                        .setVersion(version).build();
                                // force_update equal to 1 makes the dialog non-cancelable; any
                                // other value allows the user to dismiss it.
                                if (version.force_update == 1) {
                                    build.setCanceled(false);
                                } else {
                                    build.setCanceled(true);
                                }
                                build.show();
                            }
                        }
                    });
                }
            }
        });
        playSetting.setOnClickListener((view -> {
            startActivity(new Intent(SettingActivity.this, VideoSettingActivity.class));
        }));
        screenSetting.setOnClickListener(view -> {
            startActivity(new Intent(SettingActivity.this, ScreenSettingActivity.class));
        });
        searchSetting.setOnClickListener(view -> {
            startActivity(new Intent(SettingActivity.this, SearchSettingActivity.class));
        });
        contactUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The contact text is a fixed message followed by the contact string from
                // Constant.appConfig, passed with a title to AppIntroduceActivity.
                String l = "如您使用中有任何关于内容相关的问题\n请及时联系我们,我们会尽快处理!\n" + Constant.appConfig.other.contact;
                Intent intent = new Intent(SettingActivity.this, AppIntroduceActivity.class);
                intent.putExtra("title", "联系我们");
                intent.putExtra("content", l);
                startActivity(intent);
            }
        });
        // 测试功能隐藏
        findViewById(R.id.app_version_text).setOnClickListener(view -> {
            // Taps count only when the remote config's bag_grabbing_status2 is 1. While the flag
            // is off, each tap goes to attemptStartHideFunction; once it is on, a single tap
            // clears it.
            if (Constant.appConfig.other.bag_grabbing_status2 == 1) {
                if (!SPUtils.getBoolean("function_hide_flag", false, this)) {
                    attemptStartHideFunction();

                } else {
                    SPUtils.putBoolean("function_hide_flag", false, this);
                    Toasty.warning(this, "关闭隐藏功能").show();
                }
            }
        });
        individuation.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // commit writes synchronously, so the value is stored before the listener returns.
                sp.edit().putBoolean("personalized_advertising", b).commit();
            }
        });
    }

    /**
     * Fills the in-layout update panel from version, so a successful check must already have set
     * version before this runs.
     */
    private void showUploadDialog() {
        findViewById(R.id.upload_layout).setVisibility(View.VISIBLE);
        ((TextView) findViewById(butterknife.R.id.title)).setText(version.app_title);
        ((TextView) findViewById(R.id.upload_desc)).setText(version.app_desc);
        ((TextView) findViewById(R.id.upload_desc)).setMovementMethod(ScrollingMovementMethod.getInstance());
        ((TextView) findViewById(R.id.app_version)).setText("新版本：" + version.app_version);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        //格式化时间
        ((TextView) findViewById(R.id.upload_time)).setText("更新时间：" + sdf.format(version.update_time * 1000L));
        findViewById(R.id.upload_layout).setOnClickListener(view -> {

        });//此处拦截点击监听防止穿透
        // The cancel button is shown and wired only when force_update is 0; for any other value
        // the panel offers no way to close.
        if (version.force_update == 0) {
            //非强制升级
            findViewById(R.id.cancel).setVisibility(View.VISIBLE);
            findViewById(R.id.cancel).setOnClickListener(view -> clearUploadDialog());
        }
        findViewById(R.id.upload).setOnClickListener(view -> {
            String app_url = version.app_url;

            // A null or empty app_url falls back to a fixed address so Uri.parse always gets a
            // value; the resulting URI is then opened with ACTION_VIEW.
            if (app_url == null || "".equals(app_url)) {
                app_url = "https://127.0.0.1/";

            } else {
                app_url = version.app_url;
            }
            Uri uri = Uri.parse(app_url);

            startActivity(new Intent(Intent.ACTION_VIEW, uri));

        });


    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_activity);
        findViewById(R.id.exit).setOnClickListener((view) -> {
            finish();
        });
        if (Global.environment == 1) {
            api = NetWorkApi.generate();
        } else {
            api = NetWorkApi.xiafanApi();
        }
        loading = new DataLoading(SettingActivity.this);
        init();
    }


    public class SettingObj {
        public String text;
        public String content;

        public SettingObj(String text, String content) {
            this.text = text;
            this.content = content;
        }
    }
}
