/*
 * Drives the download episode panel on the video play screen. showAnthology opens it and
 * clearAnthology closes it; clearAnthology is also run by the panel's own clear button. While the
 * panel is open, isDownLoadDialog is true and the clear button, the see-download button and nested
 * scrolling of the list are enabled. A tap-swallowing listener sits on the layout, and catAll and
 * introduceButton are disabled. Closing reverses each of these steps. The see-download button
 * opens DownLoadActivity through the context given to the constructor.
 */
package com.welsalio.app.view.obj.video;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welsalio.app.view.activity.download.DownLoadActivity;
import com.welsalio.app.view.activity.video.PlayVideoActivity;
import com.welsalio.app.view.ad.adapter.video.collection.BaseDownLoadDetailsAdapter;
import com.xiafantv.app.R;

public class VideoDownLoadAnthologyDialogObj {
    //简介按钮
    public LinearLayout introduceButton;
    //下载选集列表
    public RecyclerView downloadAnthologyLayoutList;
    //选集详情层
    public LinearLayout downloadAnthologyLayout;
    //清除集数按钮
    private ImageView clearButton;
    private LinearLayout seeDownloadButton;
    //是否展示窗口
    public boolean isDownLoadDialog = false;
    private View rootView;
    private PlayVideoActivity activity;
    //分集按钮
    public TextView catAll;
    //选集适配器
    public BaseDownLoadDetailsAdapter detailsAdapter;
    public VideoDownLoadAnthologyDialogObj(View rootView, Context context, PlayVideoActivity activity) {
        this.rootView = rootView;
        this.activity = activity;
        this.introduceButton = rootView.findViewById(R.id.introduce_button);
        this.downloadAnthologyLayoutList = rootView.findViewById(R.id.download_anthology_layout_list);
        // Nested scrolling starts off and is switched on only while the panel is shown.
        this.downloadAnthologyLayoutList.setNestedScrollingEnabled(false);
        this.downloadAnthologyLayout = rootView.findViewById(R.id.download_anthology_layout);
        this.clearButton = rootView.findViewById(R.id.download_clear_anthology);
        // Tapping the clear button closes the panel via onClearClick; the tapped view is ignored.
        this.clearButton.setOnClickListener(view -> onClearClick(view));
        this.catAll = rootView.findViewById(R.id.cat_all);
        this.seeDownloadButton = rootView.findViewById(R.id.see_download);
        // The see-download button stays unclickable until showAnthology enables it, and
        // clearAnthology disables it again.
        this.seeDownloadButton.setClickable(false);
        seeDownloadButton.setOnClickListener(view -> {
            // Uses the constructor's context argument, not the activity field, to start the
            // download screen.
            Intent intent = new Intent(context, DownLoadActivity.class);
            context.startActivity(intent);
        });
    }

    private void onClearClick(View view) {
        clearAnthology();

    }

    public void clearAnthology() {
        //清除选集
        this.isDownLoadDialog = false;
        // The activity gets false from showAnthology and true here, matching the episode-list
        // panel class.
        this.activity.setSlide(true);
        Animation appearance = AnimationUtils.loadAnimation(rootView.getContext(), R.anim.anthology_end);
        this.downloadAnthologyLayout.startAnimation(appearance);
        // Unlike the episode-list panel, the exit animation here does not keep its final frame;
        // the layout is hidden right after it starts.
        this.downloadAnthologyLayout.setVisibility(View.GONE);
        this.downloadAnthologyLayoutList.setVisibility(View.GONE);
        this.clearButton.setClickable(false);

        this.downloadAnthologyLayoutList.setNestedScrollingEnabled(false);
        // Drops the empty listener that showAnthology installed to absorb taps on the panel.
        this.downloadAnthologyLayout.setOnClickListener(null);
        catAll.setClickable(true);
        introduceButton.setClickable(true);
        this.seeDownloadButton.setClickable(false);
    }

    /**
     * position is the adapter index to bring into view. The other two arguments only choose
     * between an instant jump and an animated scroll.
     */
    public void showAnthology(int position, int nowAnalysisMapKey, int nowSwitchIndex) {
        //显示选集
        this.isDownLoadDialog = true;
        this.activity.setSlide(false);
        this.downloadAnthologyLayout.setVisibility(View.VISIBLE);
        Animation appearance = AnimationUtils.loadAnimation(rootView.getContext(), R.anim.anthology_appearance);
        this.downloadAnthologyLayout.startAnimation(appearance);
        this.downloadAnthologyLayoutList.setVisibility(View.VISIBLE);
        this.clearButton.setClickable(true);
        this.downloadAnthologyLayoutList.setNestedScrollingEnabled(true);
        this.downloadAnthologyLayout.setOnClickListener(view -> {
            //拦截下层的点击
        });
        this.catAll.setClickable(false);
        this.introduceButton.setClickable(false);
        this.seeDownloadButton.setClickable(true);
        // Runs 300 ms after the panel is made visible, on the calling thread's looper. A key or
        // index of 1 or 3 jumps directly with scrollToPosition; any other pair, such as 2 and 0,
        // uses smoothScrollToPosition.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (nowAnalysisMapKey == 3 || nowSwitchIndex == 3 || nowAnalysisMapKey == 1 || nowSwitchIndex == 1) {
                    downloadAnthologyLayoutList.scrollToPosition(position);
                } else downloadAnthologyLayoutList.smoothScrollToPosition(position);

            }
        }, 300);
    }
}
