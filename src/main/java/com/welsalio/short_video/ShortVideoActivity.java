package com.welsalio.short_video;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.welsalio.BaseApplication;
import com.welsalio.Constant;
import com.welsalio.MyApplication;
import com.welsalio.app.api.callback.MyCallback;
import com.welsalio.app.api.core.NetWorkApi;
import com.welsalio.app.api.interfaces.NetWorkService;
import com.welsalio.app.api.pojo.index_data.FeedbackObj;
import com.welsalio.app.api.pojo.video.PlaySources;
import com.welsalio.app.api.pojo.video.SetNumber;
import com.welsalio.app.api.pojo.video.VideoComment;
import com.welsalio.app.api.pojo.video.VideoInformation;
import com.welsalio.global.custom_view.RadiuImageView;
import com.welsalio.global.decoration.FeedbackItemSpaceItemDecoration;
import com.welsalio.global.page.entry.DefaultDataPager;
import com.welsalio.global.utils.BaseUtils;
import com.welsalio.global.utils.CreateQrCodeUtils;
import com.welsalio.app.utlis.SPUtils;
import com.welsalio.global.utils.ToastUtil;
import com.welsalio.player.other.line.LanLanVideoParser;
import com.welsalio.short_video.activity.RecordVideoFeedbackActivity;
import com.welsalio.short_video.adapters.FeedbackAdapter;
import com.welsalio.short_video.adapters.ShortVideoHAdapter;
import com.welsalio.short_video.adapters.ShortVideoVAdapter;
import com.welsalio.short_video.fragments.VideoFragment;
import com.welsalio.short_video.utils.BaseLoader;
import com.welsalio.short_video.utils.StatusBarUtil;
import com.welsalio.sql.ChasingSQLOperationUtils;
import com.welsalio.sql.HistorySQLOperationUtils;
import com.welsalio.sql.entry.HistoryVideo;
import com.welsalio.survival.SurvivalProgramme;
import com.welsalio.survival.SurvivalUtils;
import com.welsalio.video_components.short_video.ShortCommentView;
import com.xiafantv.app.R;

import es.dmoral.toasty.Toasty;

import io.github.rockerhieu.emojicon.EmojiconGridFragment;
import io.github.rockerhieu.emojicon.EmojiconsFragment;
import io.github.rockerhieu.emojicon.emoji.Emojicon;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import me.jessyan.autosize.utils.AutoSizeUtils;

import org.jetbrains.annotations.NotNull;

public class ShortVideoActivity extends BaseApplication implements EmojiconGridFragment.OnEmojiconClickedListener, EmojiconsFragment.OnEmojiconBackspaceClickedListener {

    public BaseLoader loader;
    private NetWorkService api;
    private List<Fragment> fragmentList;
    private LinearLayout shortVideoCollectLayout;
    private FrameLayout invitationBackground;
    private LinearLayout invitationLayout;
    private ViewPager2 pageView;
    private Adapter pageAdapter;
    private LanLanVideoParser parser;
    private RecyclerView shortCollectHList;
    private RecyclerView shortCollectVList;
    private ShortVideoVAdapter videoVAdapter;
    private ShortVideoHAdapter videoHAdapter;
    private VideoInformation videoData;
    private List<ShortCommentView> commentViews;
    //反馈
    protected RecyclerView feedbackList;
    private FeedbackAdapter feedbackAdapter;
    private HistoryVideo historyData; // 历史播放记录
    private int playCount = 0;// 记录视频播放次数

    /**
     * 预加载相关
     **/
    private int currentPreLoadIndex = 0;
    private int preLoadSize = 2; // 预加载范围
    private int loadCount = 0; // 已经加载的部分
    private int loadSize = 10; // 每次加载范围
    private int loadThreshold = 2; // 剩余未播放数量达到该阈值时加载下一批
    private int releaseIndex = 0; // 已经释放的部分
    private int releaseThreshold = 10; // 释放视频阈值（视频播放到第几条时，释放前面视频）
    private int releaseSize = 9; // 释放范围
    private int skipThreshold = 10; // 超出阈值会删除该范围之间的视频

    private int vodId; // 视频id

    private int from, to;//用与监听播放页的数据改变，好加载页面

    public int index = 0; //全局p标记

    private boolean isChasing = false;// 是否已经用追剧功能

    private int count = -1;//记录滑动次数

    private boolean isEnableSurvival = false;//是否加载重启保护程序

    private boolean direction = false; // 页面滑动方向 true: 向上滑动, false:向下滑动

    private boolean isLoadVideo = true; // 是否加载视频

    private boolean isSelectShow = false; //是否展示选集

    //邀请相关内容
    private boolean isShare = false;

    private boolean isRetract;//收起全局翻页

    private boolean isFeedback;// 是否开启反馈

    private boolean isPoster = false; // 是否开启海报视图

    /**
     * Without a stored record, playback starts at episode 0 with the progress passed in the
     * intent. A record in the chasing table sets isChasing, so chasing() will update that record
     * on every call.
     */
    private void checkHistoryData() {
        historyData = HistorySQLOperationUtils.getInstance(this).getHistoryVideo(vodId);
        if (historyData == null) {
            historyData = new HistoryVideo();
            historyData.position = 0;
            historyData.progress = this.getIntent().getLongExtra("progress", 0);
        }
        HistoryVideo historyVideo = ChasingSQLOperationUtils.getInstance(this).getHistoryVideo(vodId);
        if (historyVideo != null) {
            isChasing = true;
        }

    }

    // 生成海报
    private void generatePoster() {
        // poster_parent is emptied first, so generating a poster again does not stack a second
        // poster view.
        isPoster = true;
        ((LinearLayout) this.findViewById(R.id.poster_parent)).removeAllViews();
        View inflate = LayoutInflater.from(this).inflate(R.layout.poster, null);
        RadiuImageView posterImage = inflate.findViewById(R.id.poster_image);
        Glide.with(this).load(videoData.vod_pic).override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).addListener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable @org.jetbrains.annotations.Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        Toasty.error(ShortVideoActivity.this, "图片错误,海报生成失败").show();
                        // A failed cover load closes the poster overlay. Returning false lets
                        // Glide carry on with its normal failure handling.
                        clearPoster();
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        return false;
                    }
                })
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(posterImage);
        findViewById(R.id.poster_layout).setVisibility(View.VISIBLE);
        findViewById(R.id.poster_layout).setOnClickListener(t -> {
            clearPoster();
        });
        findViewById(R.id.clear_poster).setOnClickListener(t -> {
            clearPoster();
        });
        ((TextView) inflate.findViewById(R.id.poster_video_name)).setText(videoData.vod_name);
        ((LinearLayout) this.findViewById(R.id.poster_parent)).addView(inflate);
        // The QR code encodes the share URL as a 100dp square, converted to pixels for this
        // screen.
        Bitmap bitmap = CreateQrCodeUtils.createQRCodeBitmap(Constant.appConfig.user.share_url, AutoSizeUtils.dp2px(this, 100), AutoSizeUtils.dp2px(this, 100));
        ImageView qrCodeView = inflate.findViewById(R.id.poster_qr_code);
        qrCodeView.setImageBitmap(bitmap);
        findViewById(R.id.storage_poster).setOnClickListener(t -> {
            // Saving renders the inflated poster view, including the cover and QR code, to a
            // bitmap. A null result is reported as a failure.
            Bitmap bitmapStorage = BaseUtils.viewChangeBitmap(inflate);
            if (bitmapStorage != null) {
                BaseUtils.saveImageToGallery(this, bitmapStorage, videoData.vod_name + "海报.jpg");
                Toasty.success(this, "海报已经保存到系统相册中").show();
            } else {
                Toasty.error(this, "保存失败").show();
            }
            clearPoster();
        });
    }

    private void clearPoster() {
        isPoster = false;
        findViewById(R.id.poster_layout).setVisibility(View.GONE);
        findViewById(R.id.poster_layout).setOnClickListener(null);
        findViewById(R.id.clear_poster).setOnClickListener(null);
    }

    private void initView() {
        feedbackList = findViewById(R.id.feedback_list);
        feedbackList.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));  // 垂直
        feedbackList.addItemDecoration(new FeedbackItemSpaceItemDecoration(30));
        feedbackAdapter = new FeedbackAdapter(this);
        feedbackList.setAdapter(feedbackAdapter);

        shortVideoCollectLayout = findViewById(R.id.short_video_collect_layout);
        shortCollectHList = findViewById(R.id.short_collect_h_list);
        LinearLayoutManager horizontalLayoutManagaer
                = new LinearLayoutManager(this);
        horizontalLayoutManagaer.setOrientation(LinearLayoutManager.HORIZONTAL);
        shortCollectHList.setLayoutManager(horizontalLayoutManagaer);
        shortCollectVList = findViewById(R.id.short_collect_v_list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        shortCollectVList.setLayoutManager(linearLayoutManager);
        videoVAdapter = new ShortVideoVAdapter(this);
        shortCollectVList.setAdapter(videoVAdapter);
        videoHAdapter = new ShortVideoHAdapter(this);
        shortCollectHList.setAdapter(videoHAdapter);

        //邀请相关
        invitationBackground = findViewById(R.id.invitation_parent_layout);
        invitationLayout = findViewById(R.id.invitation_share_layout);

        //初始化短视频播放
        pageView = findViewById(R.id.video_view);

        pageView.setOrientation(ViewPager2.ORIENTATION_VERTICAL);
        findViewById(R.id.select_button).setOnClickListener((t) -> {
            showSelectLayout();
        });
        pageView.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                setIndex(position);
                count++;//计数加一
                // Loads the next batch when the selected page gets near the end of what is loaded.
                // With loadCount 10 and loadThreshold 2, this fires from index 7 onward.
                if (index >= loadCount - 1 - loadThreshold) {
                    loadVideo();
                }
                // Runs only once per activity because of isEnableSurvival. The stored
                // "first_survival_mark" flag limits enabling protection to the first time this
                // ever happens.
                if (count >= 5) {
                    if (!isEnableSurvival) {
                        isEnableSurvival = true;
                        if (SPUtils.getBoolean("first_survival_mark", true, ShortVideoActivity.this)) {
                            SPUtils.putBoolean("first_survival_mark", false, ShortVideoActivity.this);
                            SurvivalUtils.enableProtection(MyApplication.getInstance(), SurvivalProgramme.Strategy.DUAL_PROCESS_PROTECTION);
                        }
                    }

                }


            }
        });


        requestData();
    }

    /**
     * Adds one VideoFragment and one ShortCommentView per episode, in step, so fragmentList and
     * commentViews always have the same length and share page indexes. getCommentView, onKeyDown
     * and the emoji callbacks rely on that when they call commentViews.get(index). Calling this
     * with to <= loadCount adds nothing.
     */
    private void loadFragment(int to) {
        while (this.loadCount < to) {
            this.fragmentList.add(new VideoFragment(videoData, this.loadCount, parser.getPlaySourceList(), historyData));
            ShortCommentView comment = new ShortCommentView(this, videoData, this.loadCount);
            this.commentViews.add(comment);
            this.loadCount++;
        }
        // from and to carry the range added since the previous call, so each notify covers only
        // the new pages. For example, a first batch gives from=0, to=10, and the next one starts
        // from 10.
        this.to = this.loadCount;
        pageAdapter.notifyItemRangeInserted(from, this.to - from);
        this.from = this.to;
    }

    /**
     * isLoadVideo lets a batch load only while more episodes remain after it. With 25 episodes and
     * loadSize 10, calls load 0→10 and 10→20 and stay enabled. The third call loads 20→25 and
     * disables loading for good. If loadCount already equals the episode count, nothing loads and
     * the flag stays false.
     */
    private void loadVideo() {
        if (isLoadVideo) {
            isLoadVideo = false;
            List<SetNumber> listSet = parser.getCurrentPlaySource().maxPlaySourceSetNumber;
            if (this.loadCount + this.loadSize < listSet.size()) {
                loadFragment(this.loadCount + this.loadSize);
                isLoadVideo = true;
            } else if (this.loadCount < listSet.size()) {
                loadFragment(listSet.size());
                isLoadVideo = false;
            }
        }


    }

    /**
     * 释放之前已经播放的视频所销毁的视频
     *
     * @param end 记录需要销毁的视频索引值
     */
    private void release(int end) {
        // Releases fragments from releaseIndex up to end - 1 and moves releaseIndex forward, so
        // each fragment is released at most once until releaseIndex is reset. Nothing happens if
        // end is not below the fragment count.
        if (end < fragmentList.size()) {
            for (; this.releaseIndex < end; this.releaseIndex++) {
                ((VideoFragment) fragmentList.get(this.releaseIndex)).release();
            }
        }
    }

    /**
     * A null body or an empty vod_play_url shows a dialog that cannot be cancelled. Its only
     * button deletes this video's chasing record and closes the page.
     */
    private void requestData() {
        api.getVideoDetailedData(vodId).enqueue(new MyCallback<VideoInformation>() {
            @Override
            public void success(VideoInformation data) {
                Log.i("测试内容", "请求成功");
                AlertDialog.Builder previousAln = new AlertDialog.Builder(ShortVideoActivity.this).setTitle("提示").setCancelable(false).setPositiveButton("关闭页面", (dialog, which) -> {
                    ChasingSQLOperationUtils.getInstance(ShortVideoActivity.this).deleteHistory(vodId);
                    ShortVideoActivity.this.finish();
                });
                if (data == null) {
                    AlertDialog alertDialog = previousAln.setMessage("该视频损坏或者已被删除，请重新搜索").create();
                    alertDialog.show();
                    return;
                }
                List<PlaySources> playSources = data.vod_play_url;
                if (playSources != null && playSources.size() != 0) {
                    videoData = data;
                    ((TextView) findViewById(R.id.title)).setText(data.vod_name);
                    ((TextView) findViewById(R.id.collect_vod_name)).setText(data.vod_name);
                    ((TextView) findViewById(R.id.collect_vod_remarks)).setText(data.vod_remarks);
                    parser = new LanLanVideoParser();
                    parser.init(ShortVideoActivity.this, data.vod_play_url);
                    if (historyData != null) {
                        index = historyData.position;
                    }
                    // fragmentList and pageAdapter are created only after a successful response,
                    // so code that uses them must not run before that.
                    fragmentList = new ArrayList<>();

                    pageAdapter = new Adapter(getSupportFragmentManager(), getLifecycle());
                    pageView.setAdapter(pageAdapter);
                    videoVAdapter.setVideoData(videoData);
                    videoVAdapter.setData(parser.getCurrentPlaySource().maxPlaySourceSetNumber);
                    // The offscreen limit is set to the full episode count, so pages that have
                    // been created are kept instead of being recreated by the pager.
                    pageView.setOffscreenPageLimit(parser.getCurrentPlaySource().maxPlaySourceSetNumber.size());

                    // Episodes are grouped into ranges of 20 for the horizontal list. The interval
                    // given to videoHAdapter must match this page size.
                    List setNumbers = new DefaultDataPager<SetNumber>().page(parser.getCurrentPlaySource().maxPlaySourceSetNumber, 20);
                    if (setNumbers != null) {
                        videoHAdapter.setData(setNumbers);
                        videoHAdapter.setInterval(20);
                    } else {
                        shortCollectHList.setVisibility(View.GONE);
                    }
                    setIndex(index);
                    videoVAdapter.setOnSetNumberListener((p) -> {
                        skipVideo(p);
                    });
                    videoHAdapter.setOnSetNumberRangeListener((first, last) -> {
                        // Scrolls the episode list to first - 1. For example, a range starting at
                        // 21 scrolls to position 20.
                        int newQueryIndex = first - 1;
                        shortCollectVList.scrollToPosition(newQueryIndex);
                    });
                    shortCollectVList.addOnScrollListener(new RecyclerView.OnScrollListener() {
                        @Override
                        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                            super.onScrolled(recyclerView, dx, dy);
                            // 获取到 RecyclerView 的 LinearLayoutManager
                            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

                            layoutManager.findFirstVisibleItemPosition();
                            // The horizontal range list follows the last visible episode in the
                            // vertical list. It only updates when that position changes, which
                            // avoids a refresh on every scroll pixel.
                            int last = layoutManager.findLastVisibleItemPosition();
                            if (videoHAdapter.getIndex() != last) {
                                videoHAdapter.setIndex(last);
                                videoHAdapter.notifyDataSetChanged();
                                // The scroll is posted so it runs after the data-set change has
                                // been laid out.
                                shortCollectHList.post(() -> {
                                    shortCollectHList.scrollToPosition(videoHAdapter.getPosition(last));
                                });
                            }
                        }
                    });
                    // 视频加载相关 +1
                    currentPreLoadIndex = index + 1;
                    // A resumed position becomes the starting point for both preloading and
                    // release tracking.
                    releaseIndex = index;

                    // A non-zero history position goes through skipVideo, which creates fragments
                    // up to that episode. Starting at 0 only needs the first batch.
                    if (index != 0) {
                        skipVideo(index);
                    } else {
                        loadVideo();
                    }
                } else {
                    AlertDialog alertDialog = previousAln.setMessage("该视频连接缺少播放资源，请反馈").create();
                    alertDialog.show();
                }
            }

            @Override
            public void error(String error) {
                AlertDialog previousAln = new AlertDialog.Builder(ShortVideoActivity.this).setTitle("提示").setMessage("该视频损坏或者已被删除，请重新搜索").setCancelable(false).setPositiveButton("关闭页面", (dialog, which) -> {
                    ChasingSQLOperationUtils.getInstance(ShortVideoActivity.this).deleteHistory(vodId);
                    ShortVideoActivity.this.finish();
                }).create();
                previousAln.show();
            }
        });
    }


    @Override
    protected void onCreate(@Nullable @org.jetbrains.annotations.Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        StatusBarUtil.setTranslucentStatus(this);
        setContentView(R.layout.short_video_activity);
        loader = new BaseLoader(this);
        commentViews = new ArrayList<>();
        api = NetWorkApi.xiafanApi();
        // The id may come as an int or a long extra, and the int is checked first. A long id is
        // cast to int, so values outside the int range wrap. If neither extra is present, vodId is
        // 0.
        int intId = this.getIntent().getIntExtra("id", 0);
        if (intId != 0) {
            vodId = intId;
        } else {
            long longId = this.getIntent().getLongExtra("id", 0);
            vodId = (int) longId;
        }

        checkHistoryData();
        initView();
    }


    /**
     * Call this for every page change, before preLoad runs, because direction decides whether
     * preLoad does anything. Moving up always pulls currentPreLoadIndex back to i + 1. Moving down
     * only pushes it forward.
     */
    private void setIndex(int i) {
        if (index <= i) {  // 正在向下滑动
            direction = false;
            if (currentPreLoadIndex <= i) {
                currentPreLoadIndex = i + 1;
            }
        } else {
            // 正在向上滑动
            direction = true;
            currentPreLoadIndex = i + 1;
        }
        index = i;
        videoVAdapter.setIndex(index);
        videoVAdapter.notifyDataSetChanged();
        videoHAdapter.setIndex(index);
        videoHAdapter.notifyDataSetChanged();
        // Releases only while moving down, once the current page is releaseThreshold pages past
        // releaseIndex. With releaseIndex 0, the check fires at index 10 and releases fragments 0
        // to 8. releaseIndex becomes 9, so the next release happens at index 19.
        if (!direction && index + 1 - (releaseIndex + 1) >= releaseThreshold) {
            release(releaseIndex + releaseSize);
        }

    }


    private void showSelectLayout() {
        isSelectShow = true;
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.anim_short_video_list_start);
        findViewById(R.id.short_video_collect_parent_layout).setVisibility(View.VISIBLE);
        findViewById(R.id.short_video_collect_parent_layout).setOnClickListener((t) -> {
            clearSelectLayout();
        });
        findViewById(R.id.short_collect_clear_button).setOnClickListener((t) -> {
            clearSelectLayout();
        });
        shortVideoCollectLayout.setVisibility(View.VISIBLE);
        shortVideoCollectLayout.startAnimation(anim);
        shortCollectVList.scrollToPosition(index);
        shortCollectHList.scrollToPosition(videoHAdapter.getPosition(index));
    }


    /**
     * Listeners are removed right away, but the views are hidden only when the exit animation
     * ends, so the animation stays visible while it plays.
     */
    private void clearSelectLayout() {
        isSelectShow = false;
        final View background = findViewById(R.id.short_video_collect_parent_layout);
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.anim_short_video_list_end);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                shortVideoCollectLayout.setVisibility(View.GONE);
                background.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        shortVideoCollectLayout.startAnimation(anim);
        findViewById(R.id.short_video_collect_parent_layout).setOnClickListener(null);
        findViewById(R.id.short_collect_clear_button).setOnClickListener(null);
    }

    /**
     * Fragments up to p are created first, so the page exists before setCurrentItem is called.
     */
    private void skipVideo(int p) {
        if (p > loadCount - 1) {
            loadFragment(p + 1);
        }

        if (p > currentPreLoadIndex) {
            currentPreLoadIndex = p + 1;
        }

        /**
         *        3，5，7，9  <-->  12
         *        |        |       |
         *        |        |     该地方移动距离超出threshold
         *        |      释放之前的视频
         *        移动到该视频，loadIndex=9，releaseIndex=9，currentPreLoadIndex=9
         *
         * */
        if (index - p >= skipThreshold) {
            release(currentPreLoadIndex);
            currentPreLoadIndex = p;
            releaseIndex = p;
        } else {
            if (p - index >= skipThreshold) {
                release(p);
            }
        }

        // false jumps straight to p, so the pages in between are not laid out. setIndex then
        // updates direction, the adapters and release state for p.
        pageView.setCurrentItem(p, false);
        setIndex(p);
        clearSelectLayout();
    }


    /**
     * 预加载
     */
    public void preLoad() { // 处于下行状态会触发预加载
        if (!direction) {
            int checkPoint = currentPreLoadIndex + preLoadSize;
            Log.i("视频测试-预加载", "currentPreLoadIndex=" + currentPreLoadIndex);
            Log.i("视频测试-预加载", "target=" + checkPoint);
            if (checkPoint < fragmentList.size()) {
                for (; currentPreLoadIndex < checkPoint; currentPreLoadIndex++) {
                    ((VideoFragment) fragmentList.get(currentPreLoadIndex)).enablePreLoad();
                }

            } else {
                if (currentPreLoadIndex < fragmentList.size()) {
                    while (currentPreLoadIndex < fragmentList.size()) {
                        ((VideoFragment) fragmentList.get(currentPreLoadIndex)).enablePreLoad();
                        currentPreLoadIndex++;
                    }
                }
            }
        }


    }

    /**
     * 获取评论类
     *
     * @return ShortCommentView
     */
    public ShortCommentView getCommentView() {
        return commentViews.get(index);
    }


    public void showOptionLayout(VideoComment.VideCommentData commentData) {
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.anim_short_video_list_start);
        LinearLayout optionLayout = findViewById(R.id.short_video_option_layout);
        findViewById(R.id.short_video_option_parent_layout).setVisibility(View.VISIBLE);
        findViewById(R.id.short_video_option_parent_layout).setOnClickListener((t) -> {
            clearOptionLayout();
        });
        optionLayout.setVisibility(View.VISIBLE);
        optionLayout.startAnimation(anim);
        // 复制事件
        findViewById(R.id.copy_comment_button).setOnClickListener((t) -> {
            BaseUtils.setClipboard(BaseApplication.context, commentData.comment_content);
            clearOptionLayout();
        });

        // is_own == 1 shows delete. Anything else shows report. The other button's listener is
        // cleared so it cannot act on a previous comment.
        if (commentData.is_own == 1) {
            findViewById(R.id.delete_comment_button).setVisibility(View.VISIBLE);
            findViewById(R.id.report_comment_button).setVisibility(View.GONE);
            findViewById(R.id.delete_comment_button).setOnClickListener((t) -> {
                ShortCommentView commentView = commentViews.get(index);
                commentView.deleteComment(commentData);
                clearOptionLayout();
            });
            findViewById(R.id.report_comment_button).setOnClickListener(null);
        } else {
            findViewById(R.id.delete_comment_button).setVisibility(View.GONE);
            findViewById(R.id.report_comment_button).setVisibility(View.VISIBLE);
            findViewById(R.id.delete_comment_button).setOnClickListener(null);
            findViewById(R.id.report_comment_button).setOnClickListener((t) -> {
            });
        }

    }

    public void clearOptionLayout() {
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.anim_short_video_list_end);
        LinearLayout optionLayout = findViewById(R.id.short_video_option_layout);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                findViewById(R.id.short_video_option_parent_layout).setVisibility(View.GONE);
                optionLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        optionLayout.startAnimation(anim);
        findViewById(R.id.short_video_option_parent_layout).setOnClickListener(null);
    }


    /**
     * 短视频界面邀请分享
     */
    public void shareShow() {
        isShare = true;
        invitationBackground.setVisibility(View.VISIBLE);
        invitationBackground.setOnClickListener((t) -> {
            shareClear();
        });
        invitationLayout.setVisibility(View.VISIBLE);
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.anthology_appearance);
        invitationLayout.startAnimation(anim);
        findViewById(R.id.invitation_cancel).setOnClickListener((t) -> {
            shareClear();
        });
        //复制按钮
        findViewById(R.id.share_copy_app_link).setOnClickListener((t) -> {
            BaseUtils.setClipboard(this, Constant.appConfig.user.share_url);
            Toasty.success(this, "复制链接成功").show();
            shareClear();
        });

        findViewById(R.id.invitation_cancel_preserve).setOnClickListener((t) -> {
            generatePoster();
            shareClear();
        });

    }

    //邀请分享清除
    private void shareClear() {
        isShare = false;
        invitationBackground.setVisibility(View.GONE);
        Animation anim;
        anim = AnimationUtils.loadAnimation(this, R.anim.anthology_end);
        invitationLayout.setVisibility(View.GONE);
        invitationLayout.startAnimation(anim);
        invitationBackground.setOnClickListener(null);
        findViewById(R.id.invitation_cancel).setOnClickListener(null);
        findViewById(R.id.share_copy_app_link).setOnClickListener(null);
        findViewById(R.id.invitation_cancel_preserve).setOnClickListener(null);
    }

    /**
     * The pages' collection button (收藏): puts the video on the chasing list, or takes it off
     * when it is on it. Returns whether the video is on the list now.
     *
     * @param p 视频选集
     */
    public boolean collection(int p) {
        if (isChasing) {
            isChasing = false;
            playCount = 0;
            ChasingSQLOperationUtils.getInstance(this).deleteHistory(vodId);
        } else {
            // chasing adds the record once the play count reaches 5
            playCount = 4;
            chasing(p);
        }
        return isChasing;
    }

    public boolean isChasing() {
        return isChasing;
    }

    /**
     * 追剧功能
     *
     * @param p 视频选集
     */
    public void chasing(int p) {
        if (!isChasing) {
            playCount++;
            if (playCount >= 5) {
                isChasing = true;
                ChasingSQLOperationUtils instance = ChasingSQLOperationUtils.getInstance(this);
                HistoryVideo historyVideo = new HistoryVideo();
                historyVideo.typeId = videoData.type_id;
                historyVideo.typePid = videoData.type_id_1;
                historyVideo.videoId = videoData.vod_id;
                historyVideo.sourceId = parser.getCurrentPlaySource().id;
                historyVideo.videoName = videoData.vod_name;
                historyVideo.vodPic = videoData.vod_pic;
                historyVideo.vodPicSlide = videoData.vod_pic_slide;
                historyVideo.collection = videoData.vod_remarks;
                historyVideo.position = p;
                historyVideo.time = new Date().getTime();
                if (!instance.updateHistory(historyVideo)) {
                    instance.addHistory(historyVideo);
                }
            }
        } else {
            ChasingSQLOperationUtils instance = ChasingSQLOperationUtils.getInstance(this);
            HistoryVideo historyVideo = new HistoryVideo();
            historyVideo.typeId = videoData.type_id;
            historyVideo.typePid = videoData.type_id_1;
            historyVideo.videoId = videoData.vod_id;
            historyVideo.sourceId = parser.getCurrentPlaySource().id;
            historyVideo.videoName = videoData.vod_name;
            historyVideo.vodPic = videoData.vod_pic;
            historyVideo.vodPicSlide = videoData.vod_pic_slide;
            historyVideo.collection = videoData.vod_remarks;
            historyVideo.position = p;
            historyVideo.time = new Date().getTime();
            instance.updateHistory(historyVideo);
        }


    }

    /**
     * 关闭反馈窗口
     */
    public void clearFeedbackWindow() {
        isFeedback = false;
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.feedback_clear);
        findViewById(R.id.feedback_layout).setVisibility(View.GONE);
        findViewById(R.id.feedback_layout).startAnimation(animation);
        // 点击放弃按钮关闭
        findViewById(R.id.clear_feedback).setOnClickListener(null);
        //清空内容
        EditText editText = findViewById(R.id.user_feedback_content);
        editText.setText("");
        // 提交按钮
        findViewById(R.id.submit).setOnClickListener(null);
        // 窗口点击拦截
        findViewById(R.id.feedback_layout).setOnClickListener(null);

        feedbackAdapter.setRecord(null);

        //视频反馈
        findViewById(R.id.video_feedback_button).setOnClickListener(null);
        clearKeyboard();
    }

    public void showFeedbackWindow() {
        isFeedback = true;
        feedbackAdapter.notifyDataSetChanged();
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.feedback_start);

        findViewById(R.id.feedback_layout).setVisibility(View.VISIBLE);
        findViewById(R.id.feedback_layout).startAnimation(animation);
        // 点击放弃按钮关闭
        findViewById(R.id.clear_feedback).setOnClickListener((t) -> {
            clearFeedbackWindow();
        });

        findViewById(R.id.video_feedback_button).setOnClickListener((t) -> {
            Intent intent = new Intent(ShortVideoActivity.this, RecordVideoFeedbackActivity.class);
            startActivity(intent);
            clearFeedbackWindow();
        });

        // 提交按钮
        findViewById(R.id.submit).setOnClickListener((t) -> {
            FeedbackObj record = feedbackAdapter.getRecord();
            if (record == null) {
                ToastUtil.showShort(this, "还未选择反馈的信息");
            } else {
                EditText fd = findViewById(R.id.user_feedback_content);
                String contentStr = fd.getText().toString();
                if ("".equals(contentStr)) {
                    ToastUtil.showShort(this, "请输入反馈内容");
                } else {

                    // The heading shows a 1-based episode number. For example, index 0 is reported
                    // as episode 1.
                    String heading = "短剧名称：" + videoData.vod_name + " (第" + (index + 1) + "集)" + "、APP版本：3.1.2" + "、视频id：" + videoData.vod_id;
                    api.submitFeedback(heading, contentStr, record.type_id).enqueue(new MyCallback<String>() {


                        @Override
                        public void success(String data) {
                            ToastUtil.showShort(ShortVideoActivity.this, "反馈成功");
                        }

                        @Override
                        public void error(String error) {
                            ToastUtil.showShort(ShortVideoActivity.this, error);
                        }
                    });
                    // The window closes as soon as the request is queued. The result only shows as
                    // a toast later.
                    clearFeedbackWindow();
                }
            }
        });

        // 窗口点击拦截
        findViewById(R.id.feedback_layout).setOnClickListener((t) -> {
        });

    }

    /**
     * 下一集
     */
    public void nextCollect() {
        List<SetNumber> maxPlaySourceSetNumber = parser.getCurrentPlaySource().maxPlaySourceSetNumber;
        // On the last episode, moving to the next one closes the page instead.
        if (index + 1 < maxPlaySourceSetNumber.size()) {
            pageView.setCurrentItem(index + 1, false);
        } else {
            // 已是最后一集，关闭页面
            finish();
        }
    }



    public boolean isRetract() {
        return isRetract;
    }

    public void setRetract(boolean retract) {
        isRetract = retract;
    }


    /**
     * 控制是否滑动
     *
     * @param slide true: 开启滑动，false: 禁止滑动
     */
    public void slide(boolean slide) {
        // pageView is null until initView runs, so earlier calls are ignored.
        if (pageView != null)
            pageView.setUserInputEnabled(slide);
    }

    /**
     * 表情退格回调
     *
     * @param imageView 退格按钮
     */
    @Override
    public void onEmojiconBackspaceClicked(View imageView) {
        EmojiconsFragment.backspace(commentViews.get(index).editText);
    }

    @Override
    public void onEmojiconClicked(Emojicon emojicon) { // 表情项操作
        EmojiconsFragment.input(commentViews.get(index).editText, emojicon);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes one layer at a time in this order: loader, feedback, share, poster, comment
        // panel, then episode list. Only when none of these is open does the activity handle Back
        // itself. Inside the comment panel, an open emoji panel is closed before the panel is
        // hidden.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (loader.isVisible()) {
                loader.dismiss();
                return true;
            }
            if (isFeedback) {
                clearFeedbackWindow();
                return true;
            }
            if (isShare) {
                shareClear();
                return true;
            }
            if (isPoster) {
                clearPoster();
                return true;
            }
            // commentViews is empty until the detail request succeeds, so the lookup by index is
            // skipped before then.
            if (commentViews.size() > 0) {
                ShortCommentView commentView = commentViews.get(index);
                if (commentView.isShow) {
                    if (commentView.isEmojiShow) {
                        commentView.clearKeyboard(true);
                        return true;
                    } else {
                        commentView.hide();
                        return true;
                    }
                }
            }
            if (isSelectShow) {
                clearSelectLayout();
                return true;
            }

        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Returns the already-built fragment for each position instead of creating a new one. The item
     * count grows as loadFragment appends fragments.
     */
    private class Adapter extends FragmentStateAdapter {


        public Adapter(@NonNull @NotNull FragmentManager fragmentManager, @NonNull @NotNull Lifecycle lifecycle) {
            super(fragmentManager, lifecycle);
        }

        @NonNull
        @NotNull
        @Override
        public Fragment createFragment(int p) {
            return fragmentList.get(p);
        }


        @Override
        public int getItemCount() {
            return fragmentList.size();
        }

    }


}
