/*
 * Shows a title and body text taken from the launching Intent's "title" and "content" extras, with
 * an exit button that finishes the screen.
 */
package com.welsalio.app.view.activity.user.module;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.welsalio.BaseApplication;
import com.xiafantv.app.R;

public class AppIntroduceActivity extends BaseApplication {

    private void exitOnClick(View view) {
        finish();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before any findViewById call, because the views looked up below exist
        // only after it; a missing extra yields null, which a TextView shows as empty text.
        setContentView(R.layout.app_introduce_layout);

        findViewById(R.id.exit).setOnClickListener(this::exitOnClick);

        ((TextView) findViewById(R.id.title)).setText(getIntent().getStringExtra("title"));
        ((TextView) findViewById(R.id.content)).setText(getIntent().getStringExtra("content"));
    }
}
