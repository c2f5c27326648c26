/*
 * Shows one notice passed in by the list screen. When the notice carries both a tip text and a
 * link, it also shows a tappable tip that opens the link. onCreate wires the back button and calls
 * init, which reads the Notice extra and fills the views.
 */
package com.welsalio.app.view.activity.user.settings.function;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.welsalio.BaseApplication;
import com.welsalio.app.api.pojo.obj.Notice;
import com.xiafantv.app.R;

import java.text.SimpleDateFormat;

public class NoticeItemActivity extends BaseApplication {
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notice_item_activity);
        findViewById(R.id.exit).setOnClickListener(this::onBackClick);
        init();
    }

    private void init() {
        Intent intent = getIntent();
        // Requires the "notice" extra set by NoticeActivity; the field reads below assume the
        // result is non-null.
        Notice notice = (Notice) intent.getSerializableExtra("notice");
        ((TextView) findViewById(R.id.notice_title)).setText(notice.title);
        ((TextView) findViewById(R.id.notice_content)).setText(notice.content);
        ((TextView) findViewById(R.id.notice_time)).setText(dateFormat.format(notice.update_time * 1000L));
        // The tip stays hidden unless tips is non-empty and url has non-whitespace text. A url of
        // three spaces hides it, while tips of a single space still counts as present because tips
        // is not trimmed.
        if (notice.tips == null || "".equals(notice.tips) || notice.url == null || "".equals(notice.url.trim())) {
            return;
        }
        ((TextView) findViewById(R.id.tips)).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.tips)).setText(notice.tips);
        ((TextView) findViewById(R.id.tips)).setOnClickListener(view -> {
            openUrl(notice, view);
        });
    }

    private void openUrl(Notice notice, View view) {
        // ACTION_VIEW with the parsed URI lets the system pick an app that handles it, for http
        // links usually a browser.
        Uri uri = Uri.parse(notice.url);
        startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }

    private void onBackClick(View view) {
        finish();
    }
}
