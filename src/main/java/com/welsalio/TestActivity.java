/*
 * Shows a test screen with a button that fetches the device's OAID in two ways and displays each
 * result. Each click starts both lookups at once, one through UniqueId and one through
 * UMConfigure. Each result is written to its own TextView, so the two values can be compared.
 */
package com.welsalio;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.welsalio.global.UniqueId;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.commonsdk.listener.OnGetOaidListener;
import com.xiafantv.app.R;

public class TestActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test_activity);
        findViewById(R.id.button).setOnClickListener((View view) -> {


            UniqueId.obtainOaid(this, new UniqueId.OnIdListener() {
                @Override
                public void giveUniqueId(String id) {
                    // The thread the listener runs on is not fixed, so the TextView is updated
                    // through runOnUiThread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ((TextView) findViewById(R.id.oaid_1)).setText("SDK中的OAID：" + id);
                        }
                    });
                }

                @Override
                public void onFail(String message) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ((TextView) findViewById(R.id.oaid_1)).setText("SDK中的OAID：" + message);
                        }
                    });
                }
            });
            // Runs independently of the lookup above. Either may finish first, and each writes
            // only its own view.
            UMConfigure.getOaid(this, new OnGetOaidListener() {
                @Override
                public void onGetOaid(String oaid) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ((TextView) findViewById(R.id.oaid_2)).setText("友盟中的OAID：" + oaid);
                        }
                    });
                }
            });


        });
    }

}
