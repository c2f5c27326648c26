/*
 * Topic list. Each row of recommend_item shows the topic's slide image, name and content text, and
 * a tap passes the topic to the registered SpecialItemListener.
 */
package com.welsalio.app.view.ad.adapter.classification;

import android.content.Context;

import com.welsalio.app.adapter.BaseAdapter;
import com.welsalio.app.api.pojo.classification.ClassificationSpecial;
import com.xiafantv.app.R;

/**
 * 专题列表：图片、标题、简介，点击打开专题
 */
public class SpecialContentAdapter extends BaseAdapter<ClassificationSpecial> {
    private SpecialItemListener listener;

    public interface SpecialItemListener {
        void open(ClassificationSpecial special);
    }

    public SpecialContentAdapter(Context context) {
        super(context);
    }

    /**
     * This can be called before or after binding, because rows read the field only when tapped.
     */
    public void setItemOnListener(SpecialItemListener listener) {
        this.listener = listener;
    }

    @Override
    public int getLayoutId() {
        return R.layout.recommend_item;
    }

    @Override
    public void bindView(Holder holder, ClassificationSpecial data, int index) {
        holder.setNetImage(R.id.video_image, data.topic_pic_slide);
        holder.setText(R.id.video_name, data.topic_name);
        holder.setText(R.id.vod_remarks, data.topic_content);
        // With no listener set, a tap does nothing.
        holder.getView(R.id.item).setOnClickListener(v -> {
            if (listener != null) listener.open(data);
        });
    }
}
