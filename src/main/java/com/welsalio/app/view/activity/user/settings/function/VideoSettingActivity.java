/*
 * Shows six independent video playback switches and mirrors each one to a boolean key in the
 * "ll_user_setting" preferences shared with the other settings screens. onCreate looks up the
 * switches and restores each from its key, with false as the default. Only then does it attach the
 * listeners, so restoring the state writes nothing back. Each listener commits its switch's new
 * value as soon as it changes, and no switch affects another.
 */
package com.welsalio.app.view.activity.user.settings.function;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;

import androidx.annotation.Nullable;

import com.welsalio.BaseApplication;
import com.xiafantv.app.R;

public class VideoSettingActivity extends BaseApplication {
    /**
     * Opened in onCreate before loadSwitchStates reads from it.
     */
    private SharedPreferences preferences;
    private Switch autoPlayVideoSwitch;
    private Switch autoPlayNextSwitch;
    private Switch mobileAutoPlaySwitch;
    private Switch recordSwitch;
    private Switch quickenSwitch;
    private Switch fullScreenSwitch;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_setting_layout);
        findViewById(R.id.exit).setOnClickListener(this::onExitClick);
        preferences = getSharedPreferences("ll_user_setting", Context.MODE_PRIVATE);


        init();
        loadSwitchStates();
        bindListeners();
    }

    /**
     * Every listener follows the same pattern: it writes isChecked under its switch's key with a
     * synchronous commit whose result is ignored. A new switch needs its key here and in
     * loadSwitchStates, spelled identically in both places.
     */
    private void bindListeners() {
        autoPlayVideoSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                preferences.edit().putBoolean("auto_play_video", isChecked).commit();
            }
        });
        autoPlayNextSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                preferences.edit().putBoolean("auto_play_next_collection", isChecked).commit();
            }
        });
        // This switch, view id mobile_auto_play_video, is stored under
        // "mobile_auto_play_next_collection", which is also the key loadSwitchStates reads for it.
        mobileAutoPlaySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                preferences.edit().putBoolean("mobile_auto_play_next_collection", isChecked).commit();
            }
        });
        recordSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                preferences.edit().putBoolean("record_video", isChecked).commit();
            }
        });
        // The quicken switch pairs view id video_quicken with the key "quicken_video".
        quickenSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                preferences.edit().putBoolean("quicken_video", isChecked).commit();
            }
        });
        fullScreenSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                preferences.edit().putBoolean("auto_full_screen", isChecked).commit();
            }
        });
    }

    /**
     * Each branch sets a switch to its stored value. A missing key reads as false, so on the first
     * launch all six switches show off.
     */
    private void loadSwitchStates() {
        if (preferences.getBoolean("auto_play_video", false)) {
            autoPlayVideoSwitch.setChecked(true);
        } else {
            autoPlayVideoSwitch.setChecked(false);
        }
        if (preferences.getBoolean("auto_play_next_collection", false)) {
            autoPlayNextSwitch.setChecked(true);
        } else {
            autoPlayNextSwitch.setChecked(false);
        }
        if (preferences.getBoolean("mobile_auto_play_next_collection", false)) {
            mobileAutoPlaySwitch.setChecked(true);
        } else {
            mobileAutoPlaySwitch.setChecked(false);
        }
        if (preferences.getBoolean("record_video", false)) {
            recordSwitch.setChecked(true);
        } else {recordSwitch.setChecked(false);}
        if (preferences.getBoolean("quicken_video", false)) {
            quickenSwitch.setChecked(true);
        } else {quickenSwitch.setChecked(false);}
        if (preferences.getBoolean("auto_full_screen", false)) {
            fullScreenSwitch.setChecked(true);
        } else {fullScreenSwitch.setChecked(false);}
    }

    private void onExitClick(View view) {
        finish();
    }

    /**
     * Must run before loadSwitchStates and bindListeners, which dereference these fields. A view
     * id absent from the layout would leave its field null.
     */
    private void init() {
        autoPlayVideoSwitch = findViewById(R.id.auto_play_video);
        autoPlayNextSwitch = findViewById(R.id.auto_play_next_collection);
        mobileAutoPlaySwitch = findViewById(R.id.mobile_auto_play_video);
        recordSwitch = findViewById(R.id.record_video);
        quickenSwitch = findViewById(R.id.video_quicken);
        fullScreenSwitch = findViewById(R.id.auto_full_screen);
    }
}
