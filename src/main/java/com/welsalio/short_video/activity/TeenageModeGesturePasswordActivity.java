/*
 * Enables or disables teen mode with a gesture pattern, chosen by the "state" extra that initView
 * reads before the user can draw. The pattern view's onComplete is the only listener callback with
 * a body; it hands the drawn cell list to complete. When enabling, a pattern of at least six
 * points is joined into a string, stored with the flag set to true. When disabling, the drawn
 * string must equal the stored one, and then the flag is cleared and the stored pattern emptied.
 * Each success path closes the screen one second later through Global.handler.
 */
package com.welsalio.short_video.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.github.ihsg.patternlocker.OnPatternChangeListener;
import com.github.ihsg.patternlocker.PatternLockerView;
import com.welsalio.global.Global;
import com.welsalio.app.utlis.SPUtils;
import com.welsalio.short_video.BaseApplicationActivity;
import com.xiafantv.app.R;

import es.dmoral.toasty.Toasty;

import java.util.List;

public class TeenageModeGesturePasswordActivity extends BaseApplicationActivity {
    private PatternLockerView patternLockerView;
    private boolean state;

    private void complete(PatternLockerView patternLockerView, List<Integer> list) {
        if (state) {
            // Fewer than six points is rejected: updateStatus(true) is the same call used below
            // for a wrong pattern, and nothing is stored.
            if (list.size() < 6) {
                Toasty.error(this, "手势密码要求为6位").show();
                patternLockerView.updateStatus(true);
                return;
            }
            // Turning off auto-clean keeps the accepted pattern on screen during the one-second
            // wait before finish.
            patternLockerView.setEnableAutoClean(false);
            SPUtils.putBoolean("enable_teenage_mode", true, this);
            // Cell indices are joined with no separator, e.g. cells [0,1,2,5,8,7] give "012587".
            StringBuilder password = new StringBuilder();
            for (int i = 0; i < list.size(); i++) {
                password.append(list.get(i));
            }
            SPUtils.putString("enable_teenage_mode_password", password.toString(), this);
            Toasty.success(this, "开启青少年模式成功！").show();
            Global.handler.postDelayed(() -> {
                finish();
            }, 1000);
        } else {
            // Falls back to an empty string when no pattern has been stored.
            String password = SPUtils.getString("enable_teenage_mode_password", "", this);
            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 0; i < list.size(); i++) {
                stringBuilder.append(list.get(i));
            }
            // The drawn pattern is joined the same way as when it was saved, so a plain string
            // comparison decides the match; a mismatch changes no preference and leaves the screen
            // open.
            if (password.equals(stringBuilder.toString())) {
                SPUtils.putBoolean("enable_teenage_mode", false, this);
                SPUtils.putString("enable_teenage_mode_password", "", this);
                Toasty.warning(this, "已关闭青少年模式！").show();
                Global.handler.postDelayed(() -> {
                    finish();
                }, 1000);
            } else {
                patternLockerView.updateStatus(true);
            }
        }
    }

    @Override
    public void initView() {
        patternLockerView = findViewById(R.id.pattern_lock_view);
        patternLockerView.setOnPatternChangedListener(new OnPatternChangeListener() {


            @Override
            public void onStart(@NonNull PatternLockerView patternLockerView) {

            }

            @Override
            public void onChange(@NonNull PatternLockerView patternLockerView, @NonNull List<Integer> list) {

            }

            @Override
            public void onComplete(@NonNull PatternLockerView patternLockerView, @NonNull List<Integer> list) {
                complete(patternLockerView, list);
            }

            @Override
            public void onClear(@NonNull PatternLockerView patternLockerView) {

            }
        });

        // 获取从回话传递过来的数据 是否开启青少年模式
        state = getIntent().getBooleanExtra("state", false);

        // The enable flow hides the tips text; the disable flow shows it.
        if (state) {
            TextView titleText = findViewById(butterknife.R.id.title);
            titleText.setText("开启青少年模式");
            TextView tipsText = findViewById(R.id.tips_text);
            tipsText.setVisibility(View.GONE);
        } else {
            TextView titleText = findViewById(butterknife.R.id.title);
            titleText.setText("关闭青少年模式");
            TextView tipsText = findViewById(R.id.tips_text);
            tipsText.setVisibility(View.VISIBLE);

        }

    }

    @Override
    public int getLayoutId() {
        return R.layout.tennage_mode_gesture_password_activity;
    }
}
