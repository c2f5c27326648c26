/*
 * Lets the user toggle six video preferences, each stored as a boolean in the private
 * "ll_user_setting" preferences file. onCreate looks up the switches, sets them from the stored
 * values, and only then attaches listeners, so the first setChecked calls write nothing back.
 * After that, each toggle is committed right away under its own key.
 */
package com.welsalio.short_video.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;

import androidx.annotation.Nullable;

import com.welsalio.BaseApplication;
import com.xiafantv.app.R;

public class VideoSettingActivity extends BaseApplication {

    private Switch playVideo, nextVideo,mobilePlayVideo,recordVideo,quicken,autoFullScreen;
    private SharedPreferences sp;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_setting_layout);
        findViewById(R.id.exit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Code that reads these settings needs this file name and the keys below; a key that is
        // absent reads as false.
        sp=getSharedPreferences("ll_user_setting",MODE_PRIVATE);
        init();
        config();
        click();
    }

    /**
     * commit() writes synchronously on the main thread, so each preference is saved before its
     * listener returns.
     */
    private void click() {
        playVideo.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                sp.edit().putBoolean("auto_play_video",b).commit();
            }
        });
        nextVideo.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                sp.edit().putBoolean("auto_play_next_collection",b).commit();
            }
        });
        mobilePlayVideo.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // The mobile_auto_play_video switch is stored under
                // mobile_auto_play_next_collection, so that is the key to read for it.
                sp.edit().putBoolean("mobile_auto_play_next_collection",b).commit();
            }
        });
        recordVideo.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                sp.edit().putBoolean("record_video",b).commit();
            }
        });
        quicken.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                sp.edit().putBoolean("quicken_video",b).commit();
            }
        });
        autoFullScreen.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                sp.edit().putBoolean("auto_full_screen",b).commit();
            }
        });
    }

    /**
     * Copies each stored value onto its switch, with false when absent. This runs before click(),
     * so these changes set off no listener.
     */
    private void config() {
        if (sp.getBoolean("auto_play_video",false)){
            playVideo.setChecked(true);
        }else {
            playVideo.setChecked(false);
        }
        if (sp.getBoolean("auto_play_next_collection",false)){
            nextVideo.setChecked(true);
        }else {
            nextVideo.setChecked(false);
        }
        if (sp.getBoolean("mobile_auto_play_next_collection",false)){
            mobilePlayVideo.setChecked(true);
        }else {
            mobilePlayVideo.setChecked(false);
        }
        if (sp.getBoolean("record_video",false)){
            recordVideo.setChecked(true);
        }else {
            recordVideo.setChecked(false);
        }
        if (sp.getBoolean("quicken_video",false)){
            quicken.setChecked(true);
        }else {
            quicken.setChecked(false);
        }
        if (sp.getBoolean("auto_full_screen",false)){
            autoFullScreen.setChecked(true);
        }else {
            autoFullScreen.setChecked(false);
        }
    }

    /**
     * Has to run before config() and click(), which both use these fields.
     */
    private void init() {
        playVideo = findViewById(R.id.auto_play_video);
        nextVideo = findViewById(R.id.auto_play_next_collection);
        mobilePlayVideo=findViewById(R.id.mobile_auto_play_video);
        recordVideo=findViewById(R.id.record_video);
        quicken=findViewById(R.id.video_quicken);
        autoFullScreen=findViewById(R.id.auto_full_screen);
    }
}
