/*
 * Stores three search switches in the shared "ll_user_setting" preferences and keeps two of them
 * linked: monitoring auto search implies auto search. onCreate looks up the switches, restores
 * their stored states and only then binds the listeners. Because of that order, restoring the
 * states writes nothing back.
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

public class SearchSettingActivity extends BaseApplication {
    private Switch searchSwitch;
    private Switch autoSearchSwitch;
    private Switch monitorSwitch;
    private SharedPreferences preferences;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_setting_layout);
        findViewById(R.id.exit).setOnClickListener(this::onExitClick);
        preferences = getSharedPreferences("ll_user_setting", Context.MODE_PRIVATE);

        init();
        loadSwitchStates();
        bindListeners();
    }

    /**
     * Listeners cascade at most once. Turning auto search off unchecks monitor, whose listener
     * then stores false. Turning monitor on checks auto search, whose listener stores true.
     * Neither cascade comes back, since each listener only reacts to the opposite value.
     */
    private void bindListeners() {
        searchSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                preferences.edit().putBoolean("search", isChecked).commit();
            }
        });
        autoSearchSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                preferences.edit().putBoolean("auto_search", isChecked).commit();
                if (!isChecked) {
                    monitorSwitch.setChecked(isChecked);
                }
            }
        });
        monitorSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                preferences.edit().putBoolean("monitor_auto_search", isChecked).commit();
                if (isChecked) {
                    autoSearchSwitch.setChecked(true);
                }
            }
        });
    }

    /**
     * Applies the link between the two switches on screen only, because the listeners are not
     * bound yet. With auto_search false and monitor_auto_search true, both switches are first
     * unchecked and then both checked. Both end up on, while the stored auto_search stays false
     * until a switch is changed.
     */
    private void loadSwitchStates() {
        if (preferences.getBoolean("search", false)) {
            searchSwitch.setChecked(true);
        } else {
            searchSwitch.setChecked(false);
        }

        if (preferences.getBoolean("auto_search", false)) {
            autoSearchSwitch.setChecked(true);
        } else {
            autoSearchSwitch.setChecked(false);
            monitorSwitch.setChecked(false);
        }
        if (preferences.getBoolean("monitor_auto_search", false)) {
            monitorSwitch.setChecked(true);
            autoSearchSwitch.setChecked(true);
        } else {
            monitorSwitch.setChecked(false);

        }
    }

    private void onExitClick(View view) {
        finish();
    }

    private void init() {
        searchSwitch = findViewById(R.id.search);
        autoSearchSwitch = findViewById(R.id.auto_search);
        monitorSwitch = findViewById(R.id.monitor_auto_search);
    }
}
