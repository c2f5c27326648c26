/*
 * Holds the comment, up, share and collection buttons for a short video, with their counts. Clicks
 * are forwarded by view id to one OnModuleClickListener. The icons' selected flags, set through
 * setUp and setCollection, carry the displayed state. Counts below 10000 are shown as plain
 * numbers, and larger ones go through DecimalUtils with a 万 suffix.
 */
package com.welsalio.video_components.short_video;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.welsalio.short_video.utils.DecimalUtils;
import com.welsalio.video_components.BaseComponent;
import com.xiafantv.app.R;

/**
 * 列表中需要进行交互的模块，如评论，点赞等
 */
public class ShortModuleView extends BaseComponent implements View.OnClickListener {

    private ImageView upIcon;
    private OnModuleClickListener moduleClickListener;

    public ShortModuleView(@NonNull Context context) {
        super(context);
    }

    @Override
    public void initView() {
        // An empty listener on the module root consumes taps on its blank areas instead of letting
        // them pass to views underneath.
        findViewById(R.id.short_module_layout).setOnClickListener(v -> {});
        findViewById(R.id.short_comment_button).setOnClickListener(this);
        findViewById(R.id.short_up_button).setOnClickListener(this);
        findViewById(R.id.short_share_button).setOnClickListener(this);
        findViewById(R.id.collection_button).setOnClickListener(this);
        // upIcon is assigned only here, so setUp and isUp require initView to have run.
        upIcon = findViewById(R.id.short_up_icon);
    }

    public boolean isUp() {
        return upIcon.isSelected();
    }

    @Override
    public void onClick(View v) {
        // Without a listener every tap is ignored. The view does not flip its own icons, so the
        // listener must call setUp or setCollection to show the new state.
        if (moduleClickListener != null) {
            if(v.getId() == R.id.short_comment_button) {
                moduleClickListener.comment();
            } else if(v.getId() == R.id.short_up_button) {
                moduleClickListener.up();
            } else if(v.getId() == R.id.short_share_button) {
                moduleClickListener.share();
            } else if(v.getId() == R.id.collection_button) {
                moduleClickListener.collection();
            }
        }
    }

    public interface OnModuleClickListener {
        void comment();
        void up();
        void share();
        void collection();
    }

    public void setCollection(boolean isCollection) {
        ImageView view = findViewById(R.id.collection_icon);
        view.setSelected(isCollection);
    }

    public void setCommentSize(int size) {
        if(size < 10000) {
            TextView textView = findViewById(R.id.video_comment_size);
            textView.setText(String.valueOf(size));
        } else {
            TextView textView = findViewById(R.id.video_comment_size);
            textView.setText(DecimalUtils.getCommentCountTips(size) + "万");
        }
    }

    public void setOnModuleClickListener(OnModuleClickListener listener) {
        moduleClickListener = listener;
    }

    public void setUp(boolean isUp) {
        upIcon.setSelected(isUp);
    }

    /**
     * Example: 5000 is shown as "5000". 25000 shows getCommentCountTips(25000) followed by 万,
     * using the same formatter as the comment count.
     */
    public void setUpSize(int size) {
        if(size < 10000) {
            TextView textView = findViewById(R.id.video_up_size);
            textView.setText(String.valueOf(size));
        } else {
            TextView textView = findViewById(R.id.video_up_size);
            textView.setText(DecimalUtils.getCommentCountTips(size) + "万");
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.short_module_layout;
    }
}
