/*
 * Shows three search switches backed by the "ll_user_setting" preference file and saves each
 * toggle at once with commit. onCreate loads the preferences, finds the switches and applies
 * stored values in config, and only then attaches listeners in click, so restoring state writes
 * nothing back. Monitor auto search depends on auto search: turning monitor on also turns auto
 * search on, and turning auto search off also turns monitor off.
 */
package com.welsalio.short_video.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.Switch;

import androidx.annotation.Nullable;

import com.welsalio.BaseApplication;
import com.xiafantv.app.R;

/**
 * 搜索设置界面
 */
public class SearchSettingActivity extends BaseApplication {
    private Switch search, autoSearch, monitorAutoSearch;
    private SharedPreferences sp;


    private void click() {
        search.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                sp.edit().putBoolean("search", b).commit();
            }
        });
        autoSearch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                sp.edit().putBoolean("auto_search", b).commit();
                // Turning auto search off cascades: setChecked(false) on monitor fires its
                // listener, which also stores monitor_auto_search as false.
                if (!b) {
                    monitorAutoSearch.setChecked(b);
                }
            }
        });
        monitorAutoSearch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                sp.edit().putBoolean("monitor_auto_search", b).commit();
                if (b) {
                    autoSearch.setChecked(true);
                }
            }
        });
    }

    private void config() {
        if (sp.getBoolean("search", false)) {
            search.setChecked(true);
        } else {
            search.setChecked(false);
        }

        if (sp.getBoolean("auto_search", false)) {
            autoSearch.setChecked(true);
        } else {
            autoSearch.setChecked(false);
            monitorAutoSearch.setChecked(false);
        }
        // The monitor check runs last, so it wins. With auto_search stored false and
        // monitor_auto_search stored true, both switches show checked. The stored auto_search
        // value stays false until a switch is toggled, because no listeners are attached yet.
        if (sp.getBoolean("monitor_auto_search", false)) {
            monitorAutoSearch.setChecked(true);
            autoSearch.setChecked(true);
        } else {
            monitorAutoSearch.setChecked(false);
        }
    }

    private void init() {
        search = findViewById(R.id.search);
        autoSearch = findViewById(R.id.auto_search);
        monitorAutoSearch = findViewById(R.id.monitor_auto_search);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_setting_layout);
        findViewById(R.id.exit).setOnClickListener(view -> finish());
        sp = getSharedPreferences("ll_user_setting", Context.MODE_PRIVATE);
        init();
        config();
        click();
    }
}
