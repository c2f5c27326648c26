/*
 * Hosts the download page: it finds the DownloadPageFragment declared in the layout and adds an
 * edit button and a storage line. The edit button pauses every downloading task when it enters
 * edit mode, restarts them all when it leaves, and asks the fragment to show its check boxes. A
 * Timer sends message 1 every 2 s to uiHandler, which rewrites the used and free storage text on
 * the main thread. The boolean intent extra "status" decides whether exit and back end the whole
 * process or just finish, and when true it also calls updateFragment(1) on the fragment.
 */
package com.welsalio.app.view.activity.download;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.welsalio.app.utlis.DeviceDataUtils;
import com.xiafantv.app.R;

import downloader.core.AriaFileDownload;
import downloader.db.DownloadDbUtils;
import downloader.entry.VideoDownEntity;
import downloader.view.DownloadPageFragment;

import java.util.Timer;
import java.util.TimerTask;

public class DownLoadActivity extends AppCompatActivity {

    private TextView editButton, downloadText, completedText, memoryText;
    private DownloadPageFragment downloadFragment;

    /**
     * Started in init() and cancelled in onDestroy(); until then its background thread keeps
     * posting refresh messages.
     */
    Timer refreshTimer;

    /**
     * Built while the activity is created on the main thread, so Looper.myLooper() is the main
     * looper and handleMessage may touch views.
     */
    private Handler uiHandler = new Handler(Looper.myLooper()) {
        @SuppressLint("SetTextI18n")
        @Override
        public void handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                // 1 is the only message sent, by the timer task below.
                case 1:
                    memoryText.setText("已用" + DeviceDataUtils.getUsedROMSize(DownLoadActivity.this) +
                            "，可用：" + DeviceDataUtils.getROMAvailableSize(DownLoadActivity.this));
                    break;
            }
        }
    };

    private void restartApp() {
        Toast.makeText(this, "请重新连接服务器进入APP", Toast.LENGTH_LONG).show();
        // Killing the process ends every activity, so the user has to launch the app again, as the
        // toast says.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * 初始化
     */
    private void init() {
        editButton = findViewById(R.id.edit);

        editButton.setOnClickListener(v -> {
            // The button's selected state doubles as the edit-mode flag: not selected means this
            // tap enters edit mode.
            if (!editButton.isSelected()) {
                editButton.setText("取消");
                editButton.setSelected(true);
                for (VideoDownEntity videoDownEntity : DownloadDbUtils.getDownloadingList()) {
                    AriaFileDownload.getInstance().stopTask(videoDownEntity);
                }
            } else {
                editButton.setText("编辑");
                editButton.setSelected(false);
                for (VideoDownEntity videoDownEntity : DownloadDbUtils.getDownloadingList()) {
                    AriaFileDownload.download(videoDownEntity);
                }
            }
            //显示CheckBox
            downloadFragment.showCheckBox();
        });

        refreshTimer = new Timer();
        // No initial delay and a 2000 ms period, so the storage text fills in at once and then
        // refreshes every two seconds. run() executes on the Timer thread, which is why it posts a
        // message instead of setting text.
        refreshTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = 1;
                uiHandler.sendMessage(message);
            }
        }, 0, 2000);

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.download_layout);
        // 全屏操作
        getWindow().getDecorView().setSystemUiVisibility(0x00000400);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        // setSystemUiVisibility sets the whole flag value, so this call replaces the one made two
        // lines above.
        getWindow().getDecorView().setSystemUiVisibility(0x00002400);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        findViewById(R.id.exit).setOnClickListener(v -> {
            if (getIntent().getBooleanExtra("status", false)) {
                restartApp();
            } else {
                finish();
            }
        });

        downloadText = findViewById(R.id.download_text);
        completedText = findViewById(R.id.completed_text);
        memoryText = findViewById(R.id.device_memory);

        //获取下载页面
        downloadFragment = (DownloadPageFragment) getSupportFragmentManager().findFragmentById(R.id.download_fragment);

        // When "status" is true the fragment is switched with updateFragment(1) before anything
        // else runs.
        if (getIntent().getBooleanExtra("status", false)) {
            downloadFragment.updateFragment(1);
        }

        // init() comes after the fragment lookup because the edit button's handler calls
        // downloadFragment.
        init();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without this the timer thread would outlive the activity and keep posting to uiHandler.
        refreshTimer.cancel();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (getIntent().getBooleanExtra("status", false)) {
                restartApp();
            } else {
                finish();
            }
        }
        return false;
    }
}
