/*
 * Lets the user request a video by title. The submit button rejects an empty field, otherwise
 * submit sends the text through the network API while a modal loading popup is shown. On success
 * the server's message is shown and the field is cleared; on failure the error message is shown
 * and the text is kept for another try.
 */
package com.welsalio.short_video.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.welsalio.BaseApplication;
import com.welsalio.app.api.callback.MyCallback;
import com.welsalio.app.api.core.NetWorkApi;
import com.welsalio.app.api.interfaces.NetWorkService;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.impl.LoadingPopupView;
import com.xiafantv.app.R;

import es.dmoral.toasty.Toasty;

public class RequestVideoActivity extends BaseApplication {
    private NetWorkService api;

    private EditText input;
    private TextView submitButton;
    private boolean isBack = false;
    /**
     * Built with back-press and outside-touch dismissal turned off, so it closes only when
     * submit's callback dismisses it.
     */
    private LoadingPopupView loading;

    private void initView() {

        input = findViewById(R.id.input);
        submitButton = findViewById(R.id.submit_button);
        submitButton.setOnClickListener(v -> {
            // Only an exactly empty string is rejected; text made of spaces is still sent.
            if (!"".equals(input.getText().toString())) {
                submit();
            } else {
                Toast.makeText(this, "请填写片名再提交", Toast.LENGTH_SHORT).show();
            }
        });
    }


    private void submit() {
        loading.show();
        // Every request passes the fixed first argument 23 together with the entered title.
        api.submitOpinionFeedback(23, input.getText().toString()).enqueue(new MyCallback<String>() {
            @Override
            public void error(String msg) {
                Toasty.error(RequestVideoActivity.this, msg).show();
                loading.dismiss();
            }

            @Override
            public void success(String data) {
                Toasty.success(RequestVideoActivity.this, data).show();
                input.setText("");
                loading.dismiss();
            }
        });
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.request_video_layout);


        findViewById(R.id.exit).setOnClickListener(v -> finish());
        api = NetWorkApi.generate();
        loading = new XPopup.Builder(BaseApplication.context).dismissOnBackPressed(false).dismissOnTouchOutside(false).asLoading("提交中.....");

        initView();

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back and Home are consumed only while isBack is true; otherwise the default key handling
        // applies.
        if ((keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) && isBack) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
