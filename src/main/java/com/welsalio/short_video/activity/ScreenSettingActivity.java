/*
 * Edits three playback settings kept in the private "ll_user_setting" preferences: a player or
 * ordinary mode choice stored under "screen_patten", and two switches stored under
 * "screen_auto_next_collection" and "exit_screen". onCreate must call init before config, because
 * config drives the views and listeners that init sets up. Tapping either mode row or its radio
 * button restyles both rows and writes the choice at once, and each switch writes its new state
 * whenever it changes.
 */
package com.welsalio.short_video.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Switch;

import androidx.annotation.Nullable;

import com.welsalio.BaseApplication;
import com.xiafantv.app.R;

public class ScreenSettingActivity extends BaseApplication {
    private Switch screen;
    private Switch exitScreen;
    private RadioButton player;
    private RadioButton ordinary;
    private SharedPreferences sp;
    private RelativeLayout playerPattern;
    private RelativeLayout ordinaryPattern;

    private void config() {
        if (sp.getBoolean("screen_patten", false)) {//false为普通模式，true为播放器模式;默认为false;
            selectPlayer();
        } else {
            selectOrdinary();
        }

        // Missing keys read as false; since init has already registered the switch listeners,
        // setting the state here also writes the same value back to preferences.
        if (sp.getBoolean("screen_auto_next_collection", false)) {
            screen.setChecked(true);
        } else {
            screen.setChecked(false);
        }

        if (sp.getBoolean("exit_screen", false)) {
            exitScreen.setChecked(true);
        } else {
            exitScreen.setChecked(false);
        }
    }

    private void init() {
        screen = findViewById(R.id.screen_auto_next_collection);
        exitScreen = findViewById(R.id.exit_screen);
        playerPattern = findViewById(R.id.player_pattern);
        ordinaryPattern = findViewById(R.id.ordinary_pattern);
        player = findViewById(R.id.player_button);
        ordinary = findViewById(R.id.ordinary_button);
        // The radio button and its surrounding row do the same thing, so either can be tapped to
        // pick a mode.
        player.setOnClickListener(v -> {

            selectPlayer();
            // commit writes synchronously, so the value is stored before the click handler
            // returns.
            sp.edit().putBoolean("screen_patten", true).commit();
        });
        ordinary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectOrdinary();
                sp.edit().putBoolean("screen_patten", false).commit();
            }
        });

        playerPattern.setOnClickListener(v -> {

            selectPlayer();
            sp.edit().putBoolean("screen_patten", true).commit();
        });

        ordinaryPattern.setOnClickListener(v -> {

            selectOrdinary();
            sp.edit().putBoolean("screen_patten", false).commit();
        });


        screen.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                sp.edit().putBoolean("screen_auto_next_collection", isChecked).commit();
            }
        });

        exitScreen.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                sp.edit().putBoolean("exit_screen", isChecked).commit();
            }
        });

    }

    /**
     * The two RadioButtons are not tied together by a group, so each select method sets both
     * buttons and both backgrounds itself to keep exactly one mode marked.
     */
    private void selectOrdinary() {
        ordinaryPattern.setBackground(getDrawable(R.drawable.select_pattern_background));
        playerPattern.setBackground(getDrawable(R.drawable.pattern_background));
        player.setChecked(false);
        ordinary.setChecked(true);
    }

    private void selectPlayer() {
        playerPattern.setBackground(getDrawable(R.drawable.select_pattern_background));
        ordinaryPattern.setBackground(getDrawable(R.drawable.pattern_background));
        player.setChecked(true);
        ordinary.setChecked(false);
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_setting_layout);

        findViewById(R.id.exit).setOnClickListener(v -> finish());
        // Preferences have to be opened before init and config, because both read or write sp.
        sp = getSharedPreferences("ll_user_setting", Context.MODE_PRIVATE);


        init();
        config();
    }
}
