/*
 * Shows seven switches that mirror boolean video preferences stored in the private
 * "ll_user_setting" preferences file, plus a button that resets the stored floating window size.
 * onCreate inflates the layout and opens the preferences, then runs three steps in order. init
 * looks up the views, config copies each stored value onto its switch, with false when the key is
 * absent, and click attaches listeners that write every later toggle back under the same key.
 */
package com.welsalio.app.view.user.settings.function;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.Switch;

import androidx.annotation.Nullable;

import com.welsalio.BaseApplication;
import xyz.doikki.videoplayer.util.PlayerUtils;
import com.xiafantv.app.R;

import es.dmoral.toasty.Toasty;

/**
 * @desc 视频设置页面
 */
public class VideoSettingActivity extends BaseApplication {
    /**
     * Opened in onCreate before init, config and click run, since config reads it directly and the
     * listeners from click and init write through it.
     */
    private SharedPreferences sharedPreferences;
    private Switch autoPlayVideoSwitch,autoPlayNextSwitch,mobileAutoPlaySwitch
    ,recordVideoSwitch,quickenVideoSwitch,autoFullScreenSwitch, // 自动全屏
    enableWindor; // 启动自定义窗口

    /**
     * Each listener stores the new checked state with commit, so the value is written before the
     * handler returns. The key strings must match those read in config, or a toggle would not show
     * up the next time the screen opens.
     */
    private  void click(){
        autoPlayVideoSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                sharedPreferences.edit().putBoolean("auto_play_video",isChecked).commit();
            }
        });
        autoPlayNextSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                sharedPreferences.edit().putBoolean("auto_play_next_collection",isChecked).commit();
            }
        });
        mobileAutoPlaySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The key here differs from the view id mobile_auto_play_video; config reads this
                // same key back.
                sharedPreferences.edit().putBoolean("mobile_auto_play_next_collection",isChecked).commit();
            }
        });
        recordVideoSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                sharedPreferences.edit().putBoolean("record_video",isChecked).commit();
            }
        });
        quickenVideoSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                sharedPreferences.edit().putBoolean("quicken_video",isChecked).commit();
            }
        });
        autoFullScreenSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                sharedPreferences.edit().putBoolean("auto_full_screen",isChecked).commit();
            }
        });
        enableWindor.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                sharedPreferences.edit().putBoolean("enable_window",isChecked).commit();
            }
        });
    }
    /**
     * Runs before click, so these setChecked calls happen while no listener is attached and do not
     * rewrite the stored values. A key that was never written reads as false, which leaves its
     * switch off on a fresh install.
     */
    private  void  config(){
        if(sharedPreferences.getBoolean("auto_play_video",false)){
            autoPlayVideoSwitch.setChecked(true);
        }else{
            autoPlayVideoSwitch.setChecked(false);
        }
        if(sharedPreferences.getBoolean("auto_play_next_collection",false)){
            autoPlayNextSwitch.setChecked(true);
        }else{
            autoPlayNextSwitch.setChecked(false);
        }
        if(sharedPreferences.getBoolean("mobile_auto_play_next_collection",false)){
            mobileAutoPlaySwitch.setChecked(true);
        }else{
            mobileAutoPlaySwitch.setChecked(false);
        }
        if(sharedPreferences.getBoolean("record_video",false)){
            recordVideoSwitch.setChecked(true);
        }else{
            recordVideoSwitch.setChecked(false);
        }
        if(sharedPreferences.getBoolean("quicken_video",false)){
            quickenVideoSwitch.setChecked(true);
        }else{
            quickenVideoSwitch.setChecked(false);
        }
        if(sharedPreferences.getBoolean("auto_full_screen",false)){
            autoFullScreenSwitch.setChecked(true);
        }else{
            autoFullScreenSwitch.setChecked(false);
        }
        if(sharedPreferences.getBoolean("enable_window",false)){
            enableWindor.setChecked(true);
        }else{
            enableWindor.setChecked(false);
        }
    }
    private  void init(){
        autoPlayVideoSwitch = findViewById(R.id.auto_play_video);
        autoPlayNextSwitch = findViewById(R.id.auto_play_next_collection);
        mobileAutoPlaySwitch = findViewById(R.id.mobile_auto_play_video);
        recordVideoSwitch = findViewById(R.id.record_video);
        quickenVideoSwitch = findViewById(R.id.video_quicken);
        autoFullScreenSwitch = findViewById(R.id.auto_full_screen);
        enableWindor = findViewById(R.id.enable_window);
        // Resets the stored window size to the current screen width, with a height derived from
        // that width at a 16:9 ratio.
        findViewById(R.id.window_reply).setOnClickListener(v->{
            int windowWidght= PlayerUtils.getScreenWidth(VideoSettingActivity.this,false);
            // Integer division truncates, so a width of 1080 gives 1080 * 9 / 16 = 607, with 607.5
            // rounded down.
            int windowHeight= windowWidght * 9 / 16;
            SharedPreferences.Editor edit =sharedPreferences.edit();
            edit.putInt("video_window_width",windowWidght);
            edit.putInt("video_window_height",windowHeight);
            // apply writes in the background, unlike the commit used by the switches; both ints go
            // into one edit, so they are stored together.
            edit.apply();
            Toasty.success(this,"已回复窗口大小").show();
        });
    }
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before init looks up views by id, and the preferences must be
        // opened before config reads them.
        setContentView(R.layout.video_setting_layout);
        findViewById(R.id.exit).setOnClickListener(v->{finish();});
        sharedPreferences=getSharedPreferences("ll_user_setting",MODE_PRIVATE);
        init();
        config();
        click();
    }
}
