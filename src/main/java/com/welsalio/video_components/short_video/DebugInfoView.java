/*
 * Shows debug text that the user can tap to copy. initView caches the TextView, and setText fills
 * it and installs the copy handler, which also shows a success toast.
 */
package com.welsalio.video_components.short_video;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.welsalio.global.utils.BaseUtils;
import com.welsalio.video_components.BaseComponent;
import com.xiafantv.app.R;

import es.dmoral.toasty.Toasty;

public class DebugInfoView extends BaseComponent {

    private TextView infoText;

    public DebugInfoView(@NonNull Context context) {
        super(context);
    }

    @Override
    public void initView() {
        infoText = findViewById(R.id.info_text);
    }

    /**
     * Each call replaces the click listener. The copy reads the text at click time, not the value
     * passed here.
     */
    public void setText(String text) {
        infoText.setText(text);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseUtils.setClipboard(getContext(), infoText.getText().toString());
                Toasty.success(getContext(), "已将内容复制到粘贴板").show();
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.info_view;
    }
}
