/*
 * Builds its view in code as a three-column grid under a NotData placeholder. Each onResume reads
 * the followed list again and installs a new adapter, so changes made on other screens show up
 * when the user returns. The inner Adapter binds each HistoryVideo into recommend_item and picks
 * the player activity from belong.
 */
package com.welsalio.short_video.fragments.recommend.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welsalio.SdkPlayerDetailsActivity;
import com.welsalio.app.adapter.BaseAdapter;
import com.welsalio.app.api.pojo.external.MyDjxDrama;
import com.welsalio.app.utlis.often.NotData;
import com.welsalio.short_video.ShortVideoActivity;
import com.welsalio.short_video.fragments.recommend.ReCommendFragment;
import com.welsalio.sql.ChasingSQLOperationUtils;
import com.welsalio.sql.entry.HistoryVideo;
import com.xiafantv.app.R;

import java.util.List;

/**
 * 追剧: the dramas the user follows, refreshed each time the page shows. A tap opens the drama,
 * server dramas (belong 0) in the short-video player and SDK dramas in the SDK player.
 */
public class ChasingFragment extends Fragment {
    private RecyclerView listView;
    private NotData notData;

    /**
     * The no-argument constructor lets the system re-create the fragment after a configuration
     * change or process restore.
     */
    public ChasingFragment() {
    }

    public ChasingFragment(ReCommendFragment parent) {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        listView = new RecyclerView(inflater.getContext());
        listView.setLayoutManager(new GridLayoutManager(inflater.getContext(), 3));
        root.addView(listView, new FrameLayout.LayoutParams(-1, -1));
        // The placeholder is attached to the root frame and is shown or dismissed in onResume,
        // depending on whether any rows exist.
        notData = new NotData(root);
        notData.setText("还没有追的剧");
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The list is read afresh on every resume; a null or empty result shows the placeholder
        // instead of the grid.
        List<HistoryVideo> list = ChasingSQLOperationUtils.getInstance(getContext()).getHistoryList();
        listView.setAdapter(new Adapter(list));
        if (list == null || list.isEmpty()) notData.show();
        else notData.dismiss();
    }

    private class Adapter extends BaseAdapter<HistoryVideo> {
        Adapter(List<HistoryVideo> data) {
            // Uses the RecyclerView's context, which is available because the adapter is only
            // created in onResume, after onCreateView.
            super(listView.getContext(), data);
        }

        @Override
        public int getLayoutId() {
            return R.layout.recommend_item;
        }

        @Override
        public void bindView(Holder holder, HistoryVideo data, int index) {
            holder.setNetImage(R.id.video_image, data.vodPic);
            holder.setText(R.id.video_name, data.videoName);
            // position counts from zero, so position 0 is shown as episode 1.
            holder.setText(R.id.vod_remarks, "观看至" + (data.position + 1) + "集");
            holder.getView(R.id.item).setOnClickListener(v -> {
                Intent intent;
                // belong 0 opens ShortVideoActivity by id. Any other value wraps the row in a
                // MyDjxDrama for SdkPlayerDetailsActivity, with request set to true.
                if (data.belong == 0) {
                    intent = new Intent(getContext(), ShortVideoActivity.class);
                    // Cast to long so the extra is stored as a long; a receiver that uses
                    // getLongExtra needs this type.
                    intent.putExtra("id", (long) data.videoId);
                } else {
                    intent = new Intent(getContext(), SdkPlayerDetailsActivity.class);
                    intent.putExtra("data", new MyDjxDrama(data));
                    intent.putExtra("request", true);
                }
                startActivity(intent);
            });
        }
    }
}
