/*
 * Sets AppStatus.APP_STATUS to 1 before anything else, requests the server configuration, and only
 * on success stores it in Constant.appConfig and moves on; on failure the error text replaces the
 * app name and the page stays.
 */
package com.welsalio;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.xiafantv.app.R;
import com.welsalio.app.api.callback.MyCallback;
import com.welsalio.app.api.core.NetWorkApi;
import com.welsalio.app.api.pojo.obj.BackstageConfig;
import com.welsalio.app.utlis.PreferenceUtils;
import com.welsalio.app.view.UserInfoActivity;
import com.welsalio.global.AppStatus;
import com.welsalio.global.Global;

/**
 * 启动页：标记应用已初始化，加载后台配置，再按 Global.environment 打开对应的主页
 */
public class SplashActivity extends AppCompatActivity {

    private TextView messageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        messageView = new TextView(this);
        messageView.setGravity(Gravity.CENTER);
        messageView.setText(R.string.app_name);
        setContentView(messageView);
        AppStatus.APP_STATUS = 1;
        NetWorkApi.xiafanApi().get_configure().enqueue(new MyCallback<BackstageConfig>() {
            @Override
            public void success(BackstageConfig data) {
                Constant.appConfig = data;
                openHome();
            }

            @Override
            public void error(String msg) {
                messageView.setText(msg);
            }
        });
    }

    private void openHome() {
        Class<?> home;
        // Environment 1 chooses between the user info page, while the app_first_user_info flag is
        // still true or unset, and the main page under app.view; any other environment opens this
        // package's BaseActivity.
        if (Global.environment == 1) {
            // 首次启动先进入用户信息页，它再打开长视频主页
            home = PreferenceUtils.getBoolean("app_first_user_info", true, this)
                    ? UserInfoActivity.class : com.welsalio.app.view.BaseActivity.class;
        } else {
            home = BaseActivity.class;
        }
        startActivity(new Intent(this, home));
        // Finishing removes the splash page, so Back does not return to it.
        finish();
    }
}
