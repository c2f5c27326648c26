/*
 * Lets the user choose between two screen patterns, player and ordinary, and toggle two related
 * switches. Every choice is stored in the "ll_user_setting" preferences that the search and video
 * settings screens also use. onCreate opens the preferences, init looks up the views and attaches
 * listeners, and loadSettings then restores the stored state. Each pattern is shown as a
 * highlighted layout plus a radio button, and tapping either the layout or the button selects that
 * pattern.
 */
package com.welsalio.app.view.activity.user.settings.function;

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
    private RelativeLayout playerLayout;
    private RelativeLayout ordinaryLayout;
    private RadioButton playerButton;
    private RadioButton ordinaryButton;

    /**
     * Opened in onCreate before init and loadSettings, and both depend on it.
     */
    private SharedPreferences preferences;

    private Switch autoNextSwitch;
    private Switch exitSwitch;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_setting_layout);
        findViewById(R.id.exit).setOnClickListener(this::onExitClick);
        preferences = getSharedPreferences("ll_user_setting", Context.MODE_PRIVATE);
        init();
        // Runs after init because it uses the views that init looks up.
        loadSettings();
    }

    private void loadSettings() {
        // The key "screen_patten" holds true for the player pattern and false, which is also the
        // default, for the ordinary one.
        if (preferences.getBoolean("screen_patten", false)) {
            applyPlayerPattern();
        } else {
            applyOrdinaryPattern();
        }
        // init has already attached the switch listeners. So a setChecked call that changes a
        // switch's state triggers its listener, which writes the loaded value back to the same
        // key.
        if (preferences.getBoolean("screen_auto_next_collection", false)) {
            autoNextSwitch.setChecked(true);
        } else {
            autoNextSwitch.setChecked(false);
        }
        if (preferences.getBoolean("exit_screen", false)) {
            exitSwitch.setChecked(true);
        } else {
            exitSwitch.setChecked(false);
        }
    }

    private void init() {
        autoNextSwitch = findViewById(R.id.screen_auto_next_collection);
        exitSwitch = findViewById(R.id.exit_screen);
        playerLayout = findViewById(R.id.player_pattern);
        ordinaryLayout = findViewById(R.id.ordinary_pattern);
        playerButton = findViewById(R.id.player_button);
        ordinaryButton = findViewById(R.id.ordinary_button);


        playerButton.setOnClickListener(this::onPlayerButtonClick);
        // Does the same work as onOrdinaryLayoutClick: repaint the ordinary pattern, then store
        // false.
        ordinaryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyOrdinaryPattern();
                preferences.edit().putBoolean("screen_patten", false).commit();
            }
        });
        playerLayout.setOnClickListener(this::onPlayerLayoutClick);
        ordinaryLayout.setOnClickListener(this::onOrdinaryLayoutClick);

        autoNextSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // commit writes to disk synchronously on the calling thread; its boolean result is
                // not checked.
                preferences.edit().putBoolean("screen_auto_next_collection", isChecked).commit();
            }
        });
        exitSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                preferences.edit().putBoolean("exit_screen", isChecked).commit();
            }
        });
    }

    /**
     * The player button and the player layout share this behaviour: repaint the player pattern,
     * then store true.
     */
    private void onPlayerButtonClick(View view) {
        applyPlayerPattern();
        preferences.edit().putBoolean("screen_patten", true).commit();
    }

    private void onPlayerLayoutClick(View view) {
        applyPlayerPattern();
        preferences.edit().putBoolean("screen_patten", true).commit();
    }

    private void onOrdinaryLayoutClick(View view) {
        applyOrdinaryPattern();
        preferences.edit().putBoolean("screen_patten", false).commit();
    }

    private void onExitClick(View view) {
        finish();
    }


    /**
     * Keeps the patterns mutually exclusive by setting both backgrounds and both radio buttons
     * explicitly. Exactly one pattern is highlighted and checked after each call.
     */
    private void applyOrdinaryPattern() {
        ordinaryLayout.setBackground(getDrawable(R.drawable.select_pattern_background));
        playerLayout.setBackground(getDrawable(R.drawable.pattern_background));
        playerButton.setChecked(false);
        ordinaryButton.setChecked(true);
    }

    /**
     * Mirror of applyOrdinaryPattern with the two patterns' roles swapped.
     */
    private void applyPlayerPattern() {
        playerLayout.setBackground(getDrawable(R.drawable.select_pattern_background));
        ordinaryLayout.setBackground(getDrawable(R.drawable.pattern_background));
        playerButton.setChecked(true);
        ordinaryButton.setChecked(false);
    }
}
