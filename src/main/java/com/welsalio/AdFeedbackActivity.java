/*
 * Builds its layout in code, loads the tips text asynchronously and, on a button press, requests a
 * reward ad whose outcome decides the result. A completed ad adds one to user_watch_size in the
 * ll_user_setting preferences and returns whether the count has reached Constant.watchSize; an ad
 * error returns the same result code with flag true.
 */
package com.welsalio;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.welsalio.ad.ADError;
import com.welsalio.ad.AdInfo;
import com.welsalio.ad.AdSDKUtils;
import com.welsalio.ad.OnAdvertisementListener;
import com.welsalio.app.api.callback.MyCallback;
import com.welsalio.app.api.core.NetWorkApi;

/**
 * The play page's ad step when the server turns its tips on: shows the server's tips and a button
 * that plays the reward ad. A completed ad counts toward today's watches (extra "today", the server
 * time); the result 200 tells the page to play, its "flag" that today's watches are done.
 */
public class AdFeedbackActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView tips = new TextView(this);
        Button watch = new Button(this);
        watch.setText("观看广告");
        layout.addView(tips);
        layout.addView(watch);
        setContentView(layout);
        // Called with an empty argument; an error shows its message in place of the tips.
        NetWorkApi.generate().getAdFeedbackTips("").enqueue(new MyCallback<String>() {
            @Override
            public void error(String msg) {
                tips.setText(msg);
            }

            @Override
            public void success(String data) {
                // The tips are rendered as HTML; a null body is shown as empty text.
                tips.setText(Html.fromHtml(data == null ? "" : data));
            }
        });
        watch.setOnClickListener(v -> AdSDKUtils.rewardVideoAd(new AdInfo.Buildr(this).setListener(new OnAdvertisementListener() {
            @Override
            public void onCompleted(boolean isCompleted) {
                // An ad that did not complete leaves the page open with no result.
                if (!isCompleted) return;
                SharedPreferences preferences = getSharedPreferences("ll_user_setting", Context.MODE_PRIVATE);
                int watchSize = preferences.getInt("user_watch_size", 0) + 1;
                // apply writes in the background; a missing today extra stores 0 as the sign time.
                preferences.edit().putInt("user_watch_size", watchSize)
                        .putLong("user_sign_time", getIntent().getLongExtra("today", 0L)).apply();
                // For example a stored count of 2 becomes 3, which with watchSize 3 sets flag
                // true.
                setResult(200, new Intent().putExtra("flag", watchSize >= Constant.watchSize));
                finish();
            }

            @Override
            public void onError(ADError adError) {
                // A failed ad still finishes with result 200, so the waiting page goes on as
                // though today's watches were done.
                setResult(200, new Intent().putExtra("flag", true));
                finish();
            }

            @Override
            public void onShow() {
            }

            @Override
            public void onSuccess() {
            }
        }).build()));
    }
}
