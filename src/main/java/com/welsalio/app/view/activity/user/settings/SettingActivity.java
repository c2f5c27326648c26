/*
 * A settings screen that opens video, screen and search settings and a contact page built from
 * AppConfig.contactInfo. It stores the personalized-advertising switch in the inherited
 * sharedPreferences. Tapping the version row asks the server for the latest Version and shows an
 * UpdateDialog when DeviceUtils.isVersion reports it newer. After a run with no newer version,
 * later taps do nothing. When AppConfig.status is 1, taps on the version text switch two debug
 * preference flags on after ten taps, or off with one tap. onCreate creates the API client and
 * loading dialog before init, because the listeners bound there use both.
 */
package com.welsalio.app.view.activity.user.settings;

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
import com.welsalio.app.api.pojo.obj.Version;
import com.welsalio.app.utlis.often.DeviceUtils;
import com.welsalio.app.utlis.often.LoadingDialog;
import com.welsalio.app.utlis.often.ToastUtils;
import com.welsalio.app.view.activity.user.module.AppIntroduceActivity;
import com.welsalio.app.view.activity.user.settings.function.ScreenSettingActivity;
import com.welsalio.app.view.activity.user.settings.function.SearchSettingActivity;
import com.welsalio.app.view.user.settings.function.VideoSettingActivity;
import com.welsalio.app.view.dialog.BaseDialogFragment;
import com.welsalio.app.view.dialog.UpdateDialog;
import com.xiafantv.app.R;

import config.AppConfig;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import com.welsalio.app.api.callback.MyCallback;

import com.welsalio.app.api.core.NetWorkApi;

import com.welsalio.app.api.interfaces.NetWorkService;

public class SettingActivity extends BaseApplication {
    private RecyclerView recyclerView;
    /**
     * Created in onCreate before init so the version-row listener can use it.
     */
    NetWorkService apiService;
    private LoadingDialog loadingDialog;
    /**
     * Set only when the server reports a newer version; showUpdateInfo and onUploadClick read it
     * and need it non-null.
     */
    private Version latestVersion;


    private  RelativeLayout versionLayout;
    private  RelativeLayout playSettingLayout;
    private  RelativeLayout screenSettingLayout;
    private  RelativeLayout searchSettingLayout;
    private  RelativeLayout contactUsLayout;
    private Switch personalizedSwitch;
    private List<SettingItem>items = new ArrayList<>();

    /**
     * Counts unlock taps for this activity instance only; a new instance starts again at zero.
     */
    private int tapCount = 0;
    /**
     * True only after the ten-tap unlock in this instance, which stops the next tap from clearing
     * the flags it just set.
     */
    private boolean debugUnlocked;


    /**
     * A plain title and content pair.
     */
    public class SettingItem {
        public String title;

        public String content;

        public SettingItem(String title, String content) {
            this.title = title;
            this.content = content;
        }
    }

    /**
     * Starts true and becomes false once the server reports no newer version; after that the
     * version row ignores taps for this instance. A failed request leaves it true.
     */
    private boolean updateEnabled = true;

    /**
     * Fills the in-layout update panel from latestVersion and binds its buttons; hideUpdateLayout
     * reverses this.
     */
    private void showUpdateInfo() {
        findViewById(R.id.upload_layout).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.title)).setText(latestVersion.app_title);
        ((TextView) findViewById(R.id.upload_desc)).setText(latestVersion.app_desc);
        ((TextView) findViewById(R.id.upload_desc)).setMovementMethod(ScrollingMovementMethod.getInstance());
        ((TextView) findViewById(R.id.app_version)).setText("新版本：" + latestVersion.app_version);
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        ((TextView) findViewById(R.id.upload_time)).setText("更新时间：" + formatter.format(new Date(latestVersion.update_time * 1000L)));

        // An empty listener makes the panel clickable, so taps on it are consumed instead of
        // reaching the views underneath.
        findViewById(R.id.upload_layout).setOnClickListener(SettingActivity::onUploadLayoutClick);

        //非强制更新
        if (latestVersion.force_update == 0) {
            findViewById(R.id.cancel).setVisibility(View.VISIBLE);
            findViewById(R.id.cancel).setOnClickListener(this::onCancelUpdateClick);
        }

        findViewById(R.id.upload).setOnClickListener(this::onUploadClick);
    }

    private static void onUploadLayoutClick(View v) {
    }

    /**
     * Hides the panel and clears its listeners, so its buttons do nothing until showUpdateInfo
     * binds them again.
     */
    private void hideUpdateLayout() {

        findViewById(R.id.upload_layout).setVisibility(View.GONE);
        findViewById(R.id.upload_layout).setOnClickListener(null);
        findViewById(R.id.cancel).setOnClickListener(null);
        findViewById(R.id.upload).setOnClickListener(null);

    }


    /**
     * Looks up the rows, restores the switch from preferences, and then binds the listeners.
     */
    private void init() {
        versionLayout = findViewById(R.id.app_version);
        playSettingLayout = findViewById(R.id.play_setting);
        screenSettingLayout = findViewById(R.id.screen_setting);
        searchSettingLayout = findViewById(R.id.search_setting);
        contactUsLayout = findViewById(R.id.contact_us);
        personalizedSwitch = findViewById(R.id.individuation);

        // Defaults to false when the key has never been written.
        boolean isPersonalizedSwitchChecked = sharedPreferences.getBoolean("personalized_advertising", false);

        if (isPersonalizedSwitchChecked) {
            personalizedSwitch.setChecked(true);
        } else {
            personalizedSwitch.setChecked(false);
        }

        // Listeners are attached after the switch state is restored, so restoring it does not
        // trigger a preference write.
        bindListeners();

    }

    /**
     * Taps one to nine only increment the counter; the tenth and any later one set both flags to 1
     * and show the toast.
     */
    private void countTapsToUnlock() {
        tapCount++;
        if (tapCount >= 10) {
            ToastUtils.MsgShort(this, "已开启隐藏功能");
            debugUnlocked = true;
            // Each flag is written in its own edit with commit, which writes synchronously.
            sharedPreferences.edit().putInt("user_bag_grabbing", 1).commit();
            sharedPreferences.edit().putInt("user_debug", 1).commit();
        }
    }

    private void onExitClick(View v) {
        finish();
    }

    private void onVideoSettingClick(View v) {
        startActivity(new Intent(SettingActivity.this, VideoSettingActivity.class));
    }

    private void onScreenSettingClick(View v) {
        startActivity(new Intent(SettingActivity.this, ScreenSettingActivity.class));
    }

    private void onSearchSettingClick(View v) {
        startActivity(new Intent(SettingActivity.this, SearchSettingActivity.class));
    }

    /**
     * Does nothing unless AppConfig.status is 1.
     */
    private void onDebugToggleClick(View v) {
        if (AppConfig.status != 1) {
            return;
        }
        // With the flag off, taps count toward the unlock. With it on from an earlier instance,
        // debugUnlocked is false, so one tap clears both flags and ten more taps are needed to set
        // them again.
        if (sharedPreferences.getInt("user_bag_grabbing", 0) != 1) {
            countTapsToUnlock();
        } else if (!debugUnlocked) {
            sharedPreferences.edit().putInt("user_bag_grabbing", 0).commit();
            sharedPreferences.edit().putInt("user_debug", 0).commit();
        }
    }

    private void onCancelUpdateClick(View v) {
        hideUpdateLayout();
    }


    private void onUploadClick(View v) {
        String ur = latestVersion.app_url;
        // A null or empty app_url falls back to the fixed URL below, so Uri.parse always gets a
        // non-empty string.
        if (ur == null || "".equals(ur)) {
            ur = "https://127.0.0.1/";
        } else {
            ur = latestVersion.app_url;
        }
        Uri uri = Uri.parse(ur);
        // Opens the URL in whichever app handles ACTION_VIEW for it.
        startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }

    private void bindListeners() {
        versionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Once a check has found no newer version, taps send no request.
                if (updateEnabled) {
                    loadingDialog.show();
                    apiService.getVersion("526").enqueue(new MyCallback<Version>() {
                        @Override
                        public void error(String errMsg) {
                            loadingDialog.dismiss();
                            ToastUtils.showShort(SettingActivity.this, errMsg);
                        }

                        @Override
                        public void success(Version data) {
                            loadingDialog.dismiss();
                            // A null body ends the check after the dialog is dismissed, leaving
                            // updateEnabled and latestVersion as they were.
                            if (data == null) return;

                            // Compares the server Version with a Version built from the fixed
                            // string; a false result counts as no update.
                            if (!DeviceUtils.isVersion(data, new Version("3.0.1"))) {
                                updateEnabled = false;
                                ToastUtils.showShort(SettingActivity.this, "没有可用的更新版本");
                            } else {
                                updateEnabled = true;
                                latestVersion = data;
                                BaseDialogFragment updateDialog = new UpdateDialog.Builder(SettingActivity.this).setVersion(latestVersion).build();
                                // Only a force_update of 1 makes the dialog non-cancelable; any
                                // other value, including 2, leaves it cancelable.
                                if (latestVersion.force_update == 1) {
                                    //强制更新
                                    updateDialog.setCanceled(false);
                                } else {
                                    //不强制更新
                                    updateDialog.setCanceled(true);
                                }
                                updateDialog.show();
                            }
                        }
                    });
                }
            }
        });
        playSettingLayout.setOnClickListener(this::onVideoSettingClick);
        screenSettingLayout.setOnClickListener(this::onScreenSettingClick);
        searchSettingLayout.setOnClickListener(this::onSearchSettingClick);
        contactUsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The contact text is a fixed prefix followed by AppConfig.contactInfo.
                String content = "如您使用中有任何关于内容相关的问题\n请及时联系我们,我们会尽快处理!\n" + AppConfig.contactInfo;

                Intent intent = new Intent(SettingActivity.this, AppIntroduceActivity.class);

                // 将标题和内容放入Intent对象中
                intent.putExtra("title", "联系我们");
                intent.putExtra("content", content);

                startActivity(intent);
            }

        });


        // The version text, not the version row, receives the debug unlock taps.
        findViewById(R.id.app_version_text).setOnClickListener(this::onDebugToggleClick);

        personalizedSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Every toggle is saved at once with commit, under the same key that init reads.
                sharedPreferences.edit().putBoolean("personalized_advertising", isChecked).commit();
            }
        });

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_activity);
        // The exit button is bound before init, so it works even if later setup fails.
        findViewById(R.id.exit).setOnClickListener(this::onExitClick);
        //创建接口实例
        apiService = NetWorkApi.generate();
        loadingDialog = new LoadingDialog(this);
        // Runs after apiService and loadingDialog exist, because the version-row listener uses
        // both.
        init();
    }
}
