/*
 * Shows a screen whose header title comes from the launching Intent's "title" extra, with an exit
 * button that finishes it. onCreate builds a loading dialog and a tip popup, then initViews wires
 * the exit button, sets the header and keeps references to two more title views and a content
 * view.
 */
package com.welsalio.app.view.activity.user.module;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.welsalio.BaseApplication;
import com.welsalio.app.utlis.often.EmptyPopupView;
import com.welsalio.app.utlis.often.LoadingDialog;
import com.xiafantv.app.R;

public class StatementActivity extends BaseApplication {
    private LoadingDialog loadingDialog;
    private EmptyPopupView tipDialog;

    private TextView titleText1;
    private TextView titleText2;
    private TextView contentText;

    private void initViews() {
        findViewById(R.id.exit).setOnClickListener(this::onExitClick);
        ((TextView) findViewById(R.id.title)).setText(getIntent().getStringExtra("title"));

        titleText1 = findViewById(R.id.title_1);
        titleText2 = findViewById(R.id.title_2);
        contentText = findViewById(R.id.content);
    }

    private void onExitClick(View view) {
        finish();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.statement_layout);

        loadingDialog = new LoadingDialog(this);
        tipDialog = new EmptyPopupView(this);

        // initViews must run after setContentView, since every findViewById in it needs the
        // inflated layout.
        initViews();
    }
}
