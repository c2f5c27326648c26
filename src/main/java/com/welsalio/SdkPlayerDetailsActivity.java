/*
 * Plays one short drama through the DJX SDK's drama-detail widget, adds an episode picker, and
 * records watch history and follow ("chasing") entries in local SQL tables. initView wires both
 * picker lists, reads the drama from the intent and loads saved history to choose the starting
 * episode. It then either re-requests the drama or goes straight to refreshLists and loadPlayer.
 * currentIndex is the zero-based episode shared by both adapters and the widget, which counts from
 * 1; setCurrentIndex keeps them in step. The share and poster overlays set flags that the back key
 * checks before default handling.
 */
package com.welsalio;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aliyun.player.nativeclass.NativePlayerBase;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bytedance.sdk.djx.DJXSdk;
import com.bytedance.sdk.djx.IDJXService;
import com.bytedance.sdk.djx.IDJXWidget;
import com.bytedance.sdk.djx.interfaces.listener.IDJXDramaListener;
import com.bytedance.sdk.djx.interfaces.listener.IDJXDramaUnlockListener;
import com.bytedance.sdk.djx.model.DJXDrama;
import com.bytedance.sdk.djx.model.DJXDramaDetailConfig;
import com.bytedance.sdk.djx.model.DJXDramaUnlockAdMode;
import com.bytedance.sdk.djx.model.DJXDramaUnlockInfo;
import com.bytedance.sdk.djx.model.DJXDramaUnlockMethod;
import com.bytedance.sdk.djx.params.DJXWidgetDramaDetailParams;
import com.welsalio.app.api.pojo.external.MyDjxDrama;
import com.welsalio.app.api.pojo.video.VideoInformation;
import com.welsalio.app.adapter.BaseAdapter;
import com.welsalio.global.custom_view.RadiuImageView;
import com.welsalio.global.page.DataPager;
import com.welsalio.global.page.DataPagerResultEntry;
import com.welsalio.global.page.entry.DefaultDataPager;
import com.welsalio.global.utils.BaseUtils;
import com.welsalio.global.utils.CreateQrCodeUtils;
import com.welsalio.global.utils.SystemUtils;
import com.welsalio.short_video.BaseApplicationActivity;
import com.welsalio.sql.ChasingSQLOperationUtils;
import com.welsalio.sql.HistorySQLOperationUtils;
import com.welsalio.sql.entry.HistoryVideo;
import com.welsalio.video_components.short_video.BottomInfoView;
import com.welsalio.video_components.short_video.SdkShortModuleView;
import com.xiafantv.app.R;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import me.jessyan.autosize.utils.AutoSizeUtils;

public class SdkPlayerDetailsActivity extends BaseApplicationActivity {

    /**
     * Saved watch record for this drama, or a fresh one at position 0 with the intent's "progress"
     * extra; its progress is used once, to seek on the first play.
     */
    private HistoryVideo history;

    /**
     * Starts as the intent's "data" extra and is replaced by loadDrama's result when the "request"
     * extra is true.
     */
    private MyDjxDrama drama;
    /**
     * Null until loadPlayer runs, so setCurrentIndex and onDestroy test it before use.
     */
    private IDJXWidget widget;

    private RecyclerView horizontalList;
    private ShortVideoHAdapter horizontalAdapter;


    private RecyclerView verticalList;
    private ShortVideoVAdapter verticalAdapter;

    private boolean selectLayoutShown;
    private LinearLayout selectLayout;
    private FrameLayout container;


    /**
     * Set in loadPlayer to 20% of the episode total, truncated: total 37 gives 7.4, stored as 7.
     */
    private int freeEpisodeCount = 0;
    /**
     * Zero-based episode index; the SDK side counts from 1, so conversions add or subtract one.
     */
    private int currentIndex = 0;
    /**
     * True once a chasing record exists, either found by checkHistoryData or created by
     * saveChasingHistory; it decides whether each play only refreshes that record or is counted
     * toward creating it.
     */
    private boolean chasing = false;


    /**
     * Last value passed to onDurationChange; saveWatchHistory writes it as the record's progress.
     */
    private long duration;


    @Override
    public int getLayoutId() {
        return R.layout.sdk_player_defails_activity;
    }


    /**
     * Both flags are read by onKeyDown so that back closes an open overlay instead of leaving the
     * activity.
     */
    private boolean shareShowing = false;
    private boolean posterShowing = false;

    /**
     * Renders the inflated poster view into a bitmap and saves it under the video name plus a
     * fixed suffix; the poster overlay is closed whether or not the bitmap could be made.
     */
    private void savePoster(View view, VideoInformation videoInformation, View ignored) {
        Bitmap bitmap = BaseUtils.viewChangeBitmap(view);
        if (bitmap != null) {
            BaseUtils.saveImageToGallery(this, bitmap, videoInformation.vod_name + "海报.jpg");
            Toasty.success(this, "海报已经保存到系统相册中").show();
        } else {
            Toasty.error(this, "保存失败").show();
        }
        clearPoster();
    }

    private void onCollectLayoutClick(View ignored) {
        closeSelectLayout();
    }

    private void onCollectClearClick(View ignored) {
        closeSelectLayout();
    }

    private void onShareLayoutClick(View ignored) {
        shareClear();
    }

    private void onShareCancelClick(View ignored) {
        shareClear();
    }

    /**
     * The auto-paste flag is cleared before the share URL goes onto the clipboard.
     */
    private void onCopyLinkClick(View ignored) {
        Constant.enableAutoPaste = false;
        SystemUtils.setClipboard(this, Constant.appConfig.user.share_url);
        Toasty.success(this, "复制链接成功").show();
        shareClear();
    }

    /**
     * Builds the poster overlay first, then hides the share sheet behind it.
     */
    private void onSavePosterClick(VideoInformation videoInformations, View ignored) {
        showPoster(videoInformations);
        shareClear();
    }


    /**
     * Requests the single id; only a non-null, non-empty result replaces drama and runs list and
     * player setup, so onError leaves neither built.
     */
    private void loadDrama(long id) {
        List<Long> list = new ArrayList<>();
        list.add(id);
        DJXSdk.service().requestDrama(list, new IDJXService.IDJXDramaCallback() {
            @Override
            public void onSuccess(List<? extends DJXDrama> list, Map<String, Object> map) {
                if (list != null && list.size() > 0) {
                    drama = new MyDjxDrama(list.get(0));
                    refreshLists();
                    loadPlayer();
                }
            }

            @Override
            public void onError(int i, String s) {

            }
        });
    }


    /**
     * Builds a record from the current drama, episode and duration with the current time, and
     * inserts it only when updateSdkHistory returns false.
     */
    private void saveWatchHistory() {
        HistorySQLOperationUtils instance = HistorySQLOperationUtils.getInstance(NativePlayerBase.getContext());

        HistoryVideo historyVideo = new HistoryVideo();
        historyVideo.typeId = drama.typeId;
        // Ids are narrowed to int here and in every lookup and delete in this class, so the same
        // key is used throughout.
        historyVideo.videoId = (int) drama.id;
        historyVideo.videoName = drama.title;
        historyVideo.vodPic = drama.coverImage;
        historyVideo.position = currentIndex;
        historyVideo.progress = duration;
        historyVideo.time = new Date().getTime();
        historyVideo.belong = 1;

        if (!instance.updateSdkHistory(historyVideo)) {
            instance.addHistory(historyVideo);
        }
    }

    /**
     * Needs drama set first. history always ends up non-null: either the stored record or a
     * default at episode 0 with the intent's progress. A stored chasing record also turns the
     * chasing flag on.
     */
    private void checkHistoryData() {
        HistorySQLOperationUtils instance = HistorySQLOperationUtils.getInstance(this);
        HistoryVideo historyVideo = instance.getHistoryVideo((int) drama.id);
        if (historyVideo == null) {
            this.history = new HistoryVideo();
            history.position = 0;
            history.progress = getIntent().getLongExtra("progress", 0);
        } else {
            this.history = historyVideo;
        }
        ChasingSQLOperationUtils cInstance = ChasingSQLOperationUtils.getInstance(this);
        HistoryVideo chasingVideo = cInstance.getHistoryVideo((int) drama.id);
        if (chasingVideo != null) {
            chasing = true;
        }
    }

    /**
     * Hides the poster overlay and detaches its click listeners so the hidden views no longer
     * react.
     */
    private void clearPoster() {
        posterShowing = false;
        findViewById(com.xiafantv.app.R.id.poster_layout).setVisibility(View.GONE);
        findViewById(com.xiafantv.app.R.id.poster_layout).setOnClickListener(null);
        findViewById(com.xiafantv.app.R.id.clear_poster).setOnClickListener(null);
    }


    /**
     * The first call while not chasing sets the flag and does an update-or-insert; every later
     * call only updates the record with the current episode and time.
     */
    private void saveChasingHistory() {
        if (!chasing) {
            chasing = true;
            // 增加追剧
            ChasingSQLOperationUtils instance = ChasingSQLOperationUtils.getInstance(this);
            HistoryVideo historyVideo = new HistoryVideo();
            historyVideo.typeId = drama.typeId;
            historyVideo.videoId = (int) drama.id;
            historyVideo.videoName = drama.title;
            historyVideo.vodPic = drama.coverImage;
            historyVideo.position = currentIndex;
            historyVideo.time = new Date().getTime();
            historyVideo.belong = 1;
            if (!instance.updateHistory(historyVideo)) {
                instance.addHistory(historyVideo);
            }
        } else {
            // 更新追剧
            ChasingSQLOperationUtils instance = ChasingSQLOperationUtils.getInstance(this);
            HistoryVideo historyVideo = new HistoryVideo();
            historyVideo.typeId = drama.typeId;
            historyVideo.videoId = (int) drama.id;
            historyVideo.videoName = drama.title;
            historyVideo.vodPic = drama.coverImage;
            historyVideo.position = currentIndex;
            historyVideo.time = new Date().getTime();
            historyVideo.belong = 1;
            instance.updateHistory(historyVideo);
        }
    }


    /**
     * Hides the share backdrop and sheet, runs the exit animation and detaches all four share
     * listeners.
     */
    private void shareClear() {
        shareShowing = false;
        findViewById(R.id.invitation_parent_layout).setVisibility(View.GONE);
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.anthology_end);
        findViewById(R.id.invitation_share_layout).setVisibility(View.GONE);
        findViewById(R.id.invitation_share_layout).startAnimation(anim);
        findViewById(R.id.invitation_parent_layout).setOnClickListener(null);
        findViewById(R.id.invitation_cancel).setOnClickListener(null);
        findViewById(R.id.share_copy_app_link).setOnClickListener(null);
        findViewById(R.id.invitation_cancel_preserve).setOnClickListener(null);
    }

    /**
     * Replaces any earlier poster content with a fresh inflated poster. Glide loads the cover
     * asynchronously; a failed load shows an error toast and closes the overlay. The QR code
     * encodes the shared URL at 100dp square. The storage button captures the inflated view, not
     * the whole overlay.
     */
    private void showPoster(VideoInformation vodData) {
        posterShowing = true;
        ((LinearLayout) findViewById(R.id.poster_parent)).removeAllViews();
        View inflate = LayoutInflater.from(this).inflate(R.layout.poster, null);
        RadiuImageView coverImage = (RadiuImageView) inflate.findViewById(R.id.poster_image);


        Glide.with(this).load(vodData.vod_pic).addListener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                Toasty.error(SdkPlayerDetailsActivity.this, "图片错误,海报生成失败").show();
                clearPoster();
                // Returning false lets Glide continue its own failure handling for the target
                // after the toast.
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                // Returning false lets Glide set the loaded image into the view as usual.
                return false;
            }
        }).into(coverImage);
        findViewById(R.id.poster_layout).setVisibility(View.VISIBLE);
        findViewById(R.id.poster_layout).setOnClickListener(this::onPosterLayoutClick);
        findViewById(R.id.clear_poster).setOnClickListener(this::onClearPosterClick);
        ((TextView) inflate.findViewById(R.id.poster_video_name)).setText(vodData.vod_name);
        ((LinearLayout) findViewById(R.id.poster_parent)).addView(inflate);
        Bitmap qrCodeBitmap = CreateQrCodeUtils.createQRCodeBitmap(Constant.appConfig.user.share_url, AutoSizeUtils.dp2px(this, 100), AutoSizeUtils.dp2px(this, 100));
        ((ImageView) inflate.findViewById(R.id.poster_qr_code)).setImageBitmap(qrCodeBitmap);
        findViewById(R.id.storage_poster).setOnClickListener(view -> savePoster(inflate, vodData, view));
    }

    /**
     * Hides the picker panel and backdrop only in onAnimationEnd, so the exit animation is visible
     * before they disappear; the click listeners are removed at once.
     */
    private void closeSelectLayout() {
        selectLayoutShown = false;
        View find = findViewById(R.id.short_video_collect_parent_layout);
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.anim_short_video_list_end);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                selectLayout.setVisibility(View.GONE);
                find.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        selectLayout.startAnimation(anim);
        findViewById(R.id.short_video_collect_parent_layout).setOnClickListener(null);
        findViewById(R.id.short_collect_clear_button).setOnClickListener(null);

    }


    /**
     * Both adapters are created before setCurrentIndex and refreshLists run, because both of those
     * call into the adapters.
     */
    @Override
    public void initView() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        selectLayout = findViewById(R.id.short_video_collect_layout);

        container = findViewById(downloader.R.id.container);

        horizontalList = findViewById(R.id.short_collect_h_list);

        // The horizontal list shows one chip per 20-episode page; the vertical list shows one row
        // per episode.
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        horizontalList.setLayoutManager(manager);

        horizontalAdapter = new ShortVideoHAdapter(this);
        horizontalList.setAdapter(horizontalAdapter);

        verticalList = findViewById(R.id.short_collect_v_list);

        LinearLayoutManager vmanager = new LinearLayoutManager(this);
        vmanager.setOrientation(LinearLayoutManager.VERTICAL);
        verticalList.setLayoutManager(vmanager);

        // Keeps the page chips in step while the episode list scrolls: with the last visible row
        // at 45 and 20 per page, page 45 / 20 = 2, the third chip, is selected.
        verticalList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager verticalLinearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

                verticalLinearLayoutManager.findFirstVisibleItemPosition();
                int lastVisibleItemPosition = verticalLinearLayoutManager.findLastVisibleItemPosition();

                // 根据最后可见的集数同步水平分页列表
                if (horizontalAdapter.getIndex() != lastVisibleItemPosition) {
                    horizontalAdapter.setIndex(lastVisibleItemPosition);
                    horizontalAdapter.notifyDataSetChanged();

                    // Posting delays the scroll until after the adapter change has been laid out.
                    horizontalList.post(() -> horizontalList.scrollToPosition(horizontalAdapter.getPosition(lastVisibleItemPosition)));
                }


            }
        });

        verticalAdapter = new ShortVideoVAdapter(this);
        verticalList.setAdapter(verticalAdapter);

        findViewById(R.id.select_button).setOnClickListener((view) -> openSelectLayout());

        drama = (MyDjxDrama) getIntent().getSerializableExtra("data");


        // Runs before setCurrentIndex so the saved position is known. widget is still null here,
        // so only the adapters are updated; the widget starts on this episode because loadPlayer
        // reads currentIndex.
        checkHistoryData();
        // 设置当前选中的数据
        if (history != null) {
            setCurrentIndex(history.position, true);
        } else {
            setCurrentIndex(drama.index, true);
        }

        // With the "request" extra the drama is fetched again and setup waits for the callback;
        // otherwise the intent's drama is used directly.
        if (getIntent().getBooleanExtra("request", false)) {
            loadDrama(drama.id);
        } else {
            refreshLists();
            loadPlayer();
        }

    }

    /**
     * One row per zero-based episode index; the row at selectedIndex gets the darker background.
     */
    private class ShortVideoVAdapter extends BaseAdapter<Integer> {

        private int selectedIndex = 0;
        private String defaultColor = "#161616";
        private String selectedColor = "#323232";

        public ShortVideoVAdapter(Context context) {
            super(context);
        }

        public void setIndex(int index) {
            this.selectedIndex = index;
        }

        @Override
        public void bindView(Holder holder, Integer data, int position) {
            holder.setNetImage(R.id.collect_vod_image, drama.coverImage);
            // Labels are one-based: data 0 shows as episode 1.
            holder.setText(R.id.collect_name, "第" + (data + 1) + "集");
            LinearLayout videoItem = (LinearLayout) holder.getView(R.id.collect_v_item);
            if (selectedIndex == position) {
                videoItem.setBackgroundColor(Color.parseColor(selectedColor));
            } else {
                videoItem.setBackgroundColor(Color.parseColor(defaultColor));
            }

            // Tapping a row jumps the widget to that episode and closes the picker.
            videoItem.setOnClickListener(view -> {
                setCurrentIndex(position, true);
                closeSelectLayout();
            });
        }

        @Override
        public int getLayoutId() {
            return R.layout.short_video_v_adapter_item;
        }
    }

    /**
     * Each item is a page of episode indices; selectedPage is a page number, not an episode index.
     */
    private class ShortVideoHAdapter extends BaseAdapter<DataPagerResultEntry<Integer>> {

        private int selectedPage;
        private int interval;

        public int getIndex() {
            return selectedPage;
        }

        /**
         * Maps an episode index to its page: index 45 with interval 20 gives 2. Before setInterval
         * it returns 0.
         */
        public int getPosition(int index) {
            // 我知道index 知道默认每页的数量
            // 我想要知道我的 默认的 index所在的水平列表的位置.
            if (interval == 0) return 0;
            return index / interval;
        }

        public void setIndex(int index) {
            // 我知道index 知道默认每页的数量
            // 我想要知道我的 默认的 index所在的水平列表的位置.
            if (interval == 0) return;
            int position = index / interval;
            this.selectedPage = position;
        }


        public void setInterval(int interval) {
            this.interval = interval;
        }

        public ShortVideoHAdapter(Context context) {
            super(context);
        }

        @Override
        public void bindView(Holder holder, DataPagerResultEntry<Integer> data, int position) {
            // The click handler treats from() as a one-based episode number and scrolls the
            // episode list to from() - 1.
            holder.setText(R.id.page_size, data.from() + "-" + data.to());
            LinearLayout hItem = (LinearLayout) holder.getView(R.id.h_item);
            if (selectedPage == position) {
                hItem.setSelected(true);
            } else {
                hItem.setSelected(false);
            }

            hItem.setOnClickListener(view -> verticalList.scrollToPosition(data.from() - 1));


        }

        @Override
        public int getLayoutId() {
            return R.layout.short_video_h_adapter_item;
        }
    }

    /**
     * Builds indices 0 to total - 1, so a total of 0 gives empty lists. The episode list always
     * gets this data. A null pager result hides the page list.
     */
    private void refreshLists() {
        DataPager pager = new DefaultDataPager<>();
        List<Integer> list = new ArrayList<>();
        for (int i = 0; i < drama.total; i++) {
            list.add(i);
        }
        // The page size here must match the interval given to the horizontal adapter below, or
        // page numbers computed from episode indices will point at the wrong chip.
        List<DataPagerResultEntry<Integer>> result = pager.page(list, 20);

        if (result != null) {
            horizontalAdapter.setData(result);
            horizontalAdapter.setInterval(20);
            horizontalAdapter.notifyDataSetChanged();
        } else {
            horizontalList.setVisibility(View.GONE);
        }
        verticalAdapter.setData(list);
        verticalAdapter.notifyDataSetChanged();
        ((TextView) findViewById(butterknife.R.id.title)).setText(drama.title);
    }

    private void onPosterLayoutClick(View view) {
        clearPoster();
    }


    private void onClearPosterClick(View view) {
        clearPoster();
    }

    private void loadPlayer() {

        // Truncating cast: total 4 gives 0 free episodes, total 10 gives 2.
        freeEpisodeCount = (int) (drama.total * 0.2);

        // The unlock listener confirms each unlock request at once with a fixed ad-method unlock
        // info, with no dialog of its own; the end and custom-ad callbacks only log or do nothing.
        DJXDramaDetailConfig config = DJXDramaDetailConfig.obtain(DJXDramaUnlockAdMode.MODE_COMMON, freeEpisodeCount, new IDJXDramaUnlockListener() {
            @Override
            public void unlockFlowStart(@NonNull DJXDrama DJXDrama, @NonNull UnlockCallback unlockCallback, @Nullable Map<String, ?> map) {
                unlockCallback.onConfirm(new DJXDramaUnlockInfo(DJXDrama.id, 10, DJXDramaUnlockMethod.METHOD_AD, false, null, false));
            }

            @Override
            public void unlockFlowEnd(@NonNull DJXDrama DJXDrama, @Nullable UnlockErrorStatus unlockErrorStatus, @Nullable Map<String, ?> map) {
                Log.i("短剧测试", "IDJXDramaUnlockListener.unlockFlowEnd执行了");
            }

            @Override
            public void showCustomAd(@NonNull DJXDrama DJXDrama, @NonNull CustomAdCallback customAdCallback) {

            }
        });


        // The SDK's like and favorite buttons and bottom info are hidden; the custom view built
        // below adds its own bottom info and collect control.
        config.hideLikeButton(true);
        config.hideFavorButton(true);
        config.hideBottomInfo(true);


        config.listener(new IDJXDramaListener() {
            // 用来记录点击过的视频.
            private Set<Integer> playedIndices = new HashSet<>();
            private boolean firstPlay = true;

            @Override
            public View createCustomView(ViewGroup viewGroup, @Nullable Map<String, Object> map) {
                View view = LayoutInflater.from(SdkPlayerDetailsActivity.this).inflate(R.layout.details_item_layout, null, false);
                FrameLayout pageContainer = (FrameLayout) view.findViewById(R.id.page_container);
                SdkShortModuleView moduleView = new SdkShortModuleView(SdkPlayerDetailsActivity.this);
                BottomInfoView bottomInfoView = new BottomInfoView(SdkPlayerDetailsActivity.this);
                bottomInfoView.setPosition("第" + map.get("index") + "集");
                bottomInfoView.setVodName("@" + (String) map.get("title"));
                pageContainer.addView(moduleView.getView());
                pageContainer.addView(bottomInfoView.getView());
                moduleView.setOnModuleClickListener(new SdkShortModuleView.OnModuleClickListener() {
                    @Override
                    public void collection() {
                        if (moduleView.isCollection()) {
                            moduleView.setCollection(false);
                            ChasingSQLOperationUtils.getInstance(SdkPlayerDetailsActivity.this).deleteHistory((int) drama.id);
                        } else {
                            moduleView.setCollection(true);
                            ChasingSQLOperationUtils.getInstance(SdkPlayerDetailsActivity.this).addHistory(drama, currentIndex);
                        }
                    }

                    @Override
                    public void share() {
                        shareShow(new VideoInformation((int) drama.id, drama.title, drama.coverImage));
                    }

                    @Override
                    public void up() {

                    }
                });
                if (ChasingSQLOperationUtils.getInstance(SdkPlayerDetailsActivity.this).getHistoryVideo((int) drama.id) != null) {
                    moduleView.setCollection(true);
                } else {
                    moduleView.setCollection(false);
                }
                return view;
            }

            @Override
            public void onDJXPageChange(int i, Map<String, Object> map) {

                int index = (int) map.get("index");
                setCurrentIndex(index - 1, false);
            }

            @Override
            public void onDJXVideoPlay(Map<String, Object> map) {
                super.onDJXVideoPlay(map);
                if (history != null && firstPlay) {
                    firstPlay = false;
                    widget.seekTo(history.progress);
                }


                if (chasing) {
                    saveChasingHistory();
                } else {
                    if (!playedIndices.contains(currentIndex)) {
                        playedIndices.add(currentIndex);
                        if (playedIndices.size() >= 5) {
                            // 增加追剧;
                            saveChasingHistory();
                        }
                    }
                }
            }

            @Override
            public void onDJXVideoPause(Map<String, Object> map) {
                super.onDJXVideoPause(map);
                saveWatchHistory();
            }

            @Override
            public void onDJXRequestFail(int i, String s, @Nullable Map<String, Object> map) {
                super.onDJXRequestFail(i, s, map);
                new AlertDialog.Builder(SdkPlayerDetailsActivity.this).setTitle("提示").setMessage("该视频损坏或者已被删除，请重新搜索").setCancelable(false).setPositiveButton("关闭页面", (dialog, which) -> {
                    ChasingSQLOperationUtils cInstance = ChasingSQLOperationUtils.getInstance(SdkPlayerDetailsActivity.this);
                    cInstance.deleteHistory((int) drama.id);
                    finish();
                }).create().show();

            }

            @Override
            public void onDurationChange(long duration) {
                SdkPlayerDetailsActivity.this.duration = duration;
            }

            @Override
            public void onRewardDialogShow(@Nullable Map<String, Object> info) {
                super.onRewardDialogShow(info);
                Log.i("短剧测试", "onRewardDialogShow");
            }

            @Override
            public void onUnlockDialogAction(String action, @Nullable Map<String, Object> info) {
                super.onUnlockDialogAction(action, info);
                Log.i("短剧测试", "onUnlockDialogAction");
            }
        });


        List<Long> list = new ArrayList<>();
        list.add(drama.id);
        // 从当前选中的集数开始播放（集数从 1 开始）
        DJXWidgetDramaDetailParams params = DJXWidgetDramaDetailParams.obtain(drama.id, currentIndex + 1, config);
        widget = DJXSdk.factory().createDramaDetail(params);

        // Puts the widget's fragment into the container frame; until then the player area is
        // empty.
        coverFragment(downloader.R.id.container, widget.getFragment());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (widget != null) {
            widget.destroy();
            saveWatchHistory();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (shareShowing) {
                shareClear();
                return true;
            }

            if (posterShowing) {
                clearPoster();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Shows the backdrop and panel, wires their close listeners and scrolls both lists so the
     * current episode and its page are in view.
     */
    public void openSelectLayout() {
        selectLayoutShown = true;
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.anim_short_video_list_start);
        findViewById(R.id.short_video_collect_parent_layout).setVisibility(View.VISIBLE);
        findViewById(R.id.short_video_collect_parent_layout).setOnClickListener(this::onCollectLayoutClick);
        findViewById(R.id.short_collect_clear_button).setOnClickListener(this::onCollectClearClick);
        selectLayout.setVisibility(View.VISIBLE);
        selectLayout.startAnimation(anim);

        verticalList.scrollToPosition(currentIndex);
        horizontalList.scrollToPosition(horizontalAdapter.getPosition(currentIndex));
    }


    /**
     * The single place that moves the selection: both adapters are updated and redrawn. The widget
     * is moved only when updateWidget is true and it exists. Callers reacting to the widget's own
     * page change pass false.
     */
    public void setCurrentIndex(int currentIndex, boolean updateWidget) {
        Log.i("短剧下标", "index=" + currentIndex + ",skip=" + updateWidget);
        this.currentIndex = currentIndex;
        verticalAdapter.setIndex(currentIndex);
        verticalAdapter.notifyDataSetChanged();

        horizontalAdapter.setIndex(currentIndex);
        horizontalAdapter.notifyDataSetChanged();

        // Converts to the widget's one-based numbering.
        if (widget != null && updateWidget) widget.setCurrentDramaIndex(currentIndex + 1);
    }

    /**
     * Shows the share backdrop and sheet with an entry animation and binds the cancel, copy-link
     * and save-poster actions for this video; shareClear removes the same listeners.
     */
    public void shareShow(VideoInformation vodData) {
        shareShowing = true;
        findViewById(R.id.invitation_parent_layout).setVisibility(View.VISIBLE);
        findViewById(R.id.invitation_parent_layout).setOnClickListener(this::onShareLayoutClick);
        findViewById(R.id.invitation_share_layout).setVisibility(View.VISIBLE);
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.anthology_appearance);
        findViewById(R.id.invitation_share_layout).startAnimation(anim);
        findViewById(R.id.invitation_cancel).setOnClickListener(this::onShareCancelClick);
        findViewById(R.id.share_copy_app_link).setOnClickListener(this::onCopyLinkClick);
        findViewById(R.id.invitation_cancel_preserve).setOnClickListener(view -> onSavePosterClick(vodData, view));
    }
}
