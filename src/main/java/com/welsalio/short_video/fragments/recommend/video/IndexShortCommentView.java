/*
 * Shows a scrollable, paged comment panel for one short video, with a reply input, an emoji panel,
 * likes and expandable reply threads. The constructor inflates the panel and calls initView, which
 * binds views and the adapter and then wires paging, keyboard and input listeners through
 * onKeyListener. show() places the panel in the activity's comment_container, slides it in and
 * loads page 1 the first time. Pull-to-refresh, load-more, submit and delete all go through
 * requestComment, sharing the page counter, the pid reply target and the from/to range used to
 * tell the adapter which rows were appended. The inner CommentAdapter renders each row, caches the
 * reply views it inflates per position and sends like requests through upComment.
 */
package com.welsalio.short_video.fragments.recommend.video;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.jcodecraeer.xrecyclerview.LoadingMoreFooter;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.welsalio.BaseActivity;
import com.welsalio.app.api.callback.MyCallback;
import com.welsalio.app.api.core.Api;
import com.welsalio.app.api.interfaces.UserNetWorkService;
import com.welsalio.app.api.pojo.video.CommentNumberValue;
import com.welsalio.app.api.pojo.video.VideoComment;
import com.welsalio.app.api.pojo.video.VideoInformation;
import com.welsalio.app.adapter.BaseAdapter;
import com.welsalio.app.utlis.user.DateTimeFormatUtils;
import com.welsalio.app.utlis.user.EmojiUtils;
import com.welsalio.global.utils.KeyboardChangeListener;
import com.welsalio.global.utils.SystemUtils;
import com.welsalio.short_video.utils.DecimalUtils;
import com.xiafantv.app.R;

import es.dmoral.toasty.Toasty;

import io.github.rockerhieu.emojicon.EmojiconEditText;
import io.github.rockerhieu.emojicon.EmojiconsFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import me.jessyan.autosize.utils.AutoSizeUtils;

/**
 * One instance serves one video; its index is passed through to the top-level list and submit
 * requests.
 */
public class IndexShortCommentView {

    private LinearLayout shortCommentLayout;
    private LinearLayout keyLayout;
    private FrameLayout emojiLayout;
    private XRecyclerView commentList;
    private CommentAdapter commentAdapter;
    private BaseActivity context;
    private List<VideoComment.VideCommentData> commentDatas;
    private View root;
    private FrameLayout backgroundView;
    private UserNetWorkService api;
    private VideoInformation videoData;
    /**
     * Gates the initial fetch in show(), so reopening the panel keeps the list already loaded
     * instead of requesting it again.
     */
    private boolean first = true;
    /**
     * Sort key sent with every top-level list request; it holds the same string as UP_COMMENT, but
     * this one is a sort field and that one a like operation.
     */
    private String recordSort = SORT_UP;
    private static final String SORT_TIME = "comment_time";
    private static final String SORT_UP = "comment_up";
    private static final String DOWN_COMMENT = "comment_down";
    private static final String UP_COMMENT = "comment_up";
    /**
     * Guards show() and hide() so that each one only acts when the visibility actually changes.
     */
    public boolean isShow = false;
    public EmojiconEditText editText;
    /**
     * True while the emoji panel sits in the keyboard's place; keyBoardHide reads it so the input
     * bar is not dropped when the keyboard hides to make room for emojis.
     */
    public boolean isEmojiShow = false;
    private OnCommentStatusListener onCommentStatusListener;
    /**
     * 分页
     */
    private int page = 1;
    /**
     * 是否是回复评论
     */
    private int pid = 0;

    /**
     * Sent as the last argument of the top-level list and submit requests; reply requests in the
     * adapter pass 0 there instead.
     */
    private int index;

    /**
     * Inflates with a null parent, so root only gets layout params once show() adds it to the
     * container; initView must run after root is set because every lookup goes through it.
     */
    public IndexShortCommentView(@NonNull BaseActivity context, VideoInformation videoData, int index) {
        this.context = context;
        this.root = LayoutInflater.from(context).inflate(R.layout.short_comment_layout, null, false);
        this.index = index;
        this.api = Api.create(UserNetWorkService.class);
        this.videoData = videoData;
        initView();
    }

    /**
     * Wires pull-to-refresh and load-more, the soft keyboard callbacks, and the input's click,
     * focus and text listeners; called once from initView.
     */
    private void onKeyListener() {
        commentList.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // A refresh also drops any pending reply target, so pid is reset to 0.
                pid = 0;
                // Clears a no-more state left by an earlier empty or failed page, so load-more
                // works again after the refresh.
                commentList.setNoMore(false);
                page = 1;
                requestComment();
            }

            @Override
            public void onLoadMore() {
                // Uses the current page value, which the previous successful response has already
                // advanced to the next page.
                requestComment();
            }
        });
        //监听软键盘弹出
        KeyboardChangeListener.setListener(context, new KeyboardChangeListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
                // Lifts the input bar by the keyboard height and lets the emoji button open a
                // panel of that same height, so switching from keyboard to emojis does not move
                // the bar.
                showKeyboard(height);
                root.findViewById(R.id.emoji_button).setVisibility(View.VISIBLE);
                root.findViewById(R.id.emoji_button).setOnClickListener(view -> {
                    showEmojiLayout(height);
                });
                // The background layer catches taps outside the input and dismisses both the
                // keyboard and any open emoji panel.
                backgroundView.setVisibility(View.VISIBLE);
                backgroundView.setOnClickListener(view -> {
                    SystemUtils.clearKeyboard(context);
                    clearKeyboard(true);
                    backgroundView.setVisibility(View.GONE);
                });
            }

            @Override
            public void keyBoardHide(int height) {
                // showEmojiLayout hides the keyboard after setting isEmojiShow, so this check
                // keeps the bar raised above the emoji panel instead of collapsing it.
                if (!isEmojiShow) {
                    clearKeyboard(true);
                }
            }
        });
        editText.setOnClickListener(view -> {
            // Tapping an empty input cancels a pending reply, returning pid to 0 and restoring the
            // default hint; with text already typed, the reply target is kept.
            if ("".equals(editText.getText().toString())) {
                pid = 0;
                editText.setHint("请发表您的评论");
            }
        });
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus means the keyboard is taking over, so the emoji panel is closed.
                if (hasFocus) {
                    isEmojiShow = false;
                    emojiLayout.setVisibility(View.GONE);
                }
            }
        });
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The send button is only visible while the input holds text; clearing the text in
                // submitComment therefore hides it as well.
                if (s.length() <= 0) {
                    root.findViewById(R.id.short_comment_send_button).setVisibility(View.GONE);
                } else {
                    root.findViewById(R.id.short_comment_send_button).setVisibility(View.VISIBLE);
                    root.findViewById(R.id.short_comment_send_button).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            submitComment();
                        }
                    });
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }


    /**
     * Adapter range bookkeeping: from is the row count already reported to the adapter and to is
     * the new count; for example 20 rows on page 1 gives to = from = 20, then 15 more on page 2
     * gives to = 35, an insert at 20 of 15 rows, and from = 35.
     */
    private int to;

    private int from;

    private void requestComment() {
        // A parent id of 0 asks for top-level comments; requestSubComment passes a comment id
        // there to get its replies.
        api.getVideoComment(videoData.vod_id, page, 0, recordSort, index).enqueue(new MyCallback<VideoComment>() {
            @Override
            public void error(String error) {
                // On failure both spinners are stopped and no-more is set, so load-more stays off
                // until a refresh clears it.
                context.loader.dismiss();
                commentList.refreshComplete();
                commentList.loadMoreComplete();
                commentList.setNoMore(true);
            }

            @Override
            public void success(VideoComment data) {
                context.loader.dismiss();
                commentList.refreshComplete();
                commentList.loadMoreComplete();
                // A null response or an empty list is treated as the end of the data, and page is
                // not advanced in that case.
                if (data != null && data.data.size() > 0) {
                    List<VideoComment.VideCommentData> newData = data.data;
                    // Page 1 replaces the whole list and advances page to 2; counts below 10000
                    // are shown as the number, larger ones as the DecimalUtils.getCommentCountTips
                    // value followed by 万.
                    if (page == 1) {
                        page++;
                        //根据结果进行处理
                        if (data.count < 10000) {
                            ((TextView) root.findViewById(R.id.short_comment_count)).setText(data.count + "条评论");
                        } else {
                            ((TextView) root.findViewById(R.id.short_comment_count)).setText(DecimalUtils.getCommentCountTips(data.count) + "万条评论");
                        }
                        // commentDatas is the list handed to the adapter, so it is emptied and
                        // refilled rather than replaced with a new list.
                        commentDatas.clear();
                        for (int i = 0; i < newData.size(); i++) {
                            commentDatas.add(newData.get(i));
                        }

                        to = newData.size();
                        // Expanded positions and cached reply views refer to rows of the old list,
                        // so they are dropped before the new first page is bound.
                        commentAdapter.reset();
                        commentAdapter.setData(commentDatas);
                        commentAdapter.notifyDataSetChanged();
                        from = to;
                    } else {
                        // Later pages are appended to the end, and only the new tail range is
                        // reported to the adapter.
                        page++;
                        for (int i = 0; i < newData.size(); i++) {
                            commentDatas.add(newData.get(i));
                        }
                        to = commentDatas.size();
                        commentAdapter.setData(commentDatas);
                        commentAdapter.notifyItemRangeInserted(from, to - from);
                        from = to;
                    }
                } else {
                    // An empty first page means there are no comments yet, while an empty later
                    // page means the end of the list; the footer hint differs accordingly.
                    if (page == 1) {
                        commentList.getDefaultFootView().setNoMoreHint("来早了，没有人发表评论，快抢沙发！");
                    } else {
                        commentList.getDefaultFootView().setNoMoreHint("评论已经见底了！");
                    }
                    commentList.setNoMore(true);
                }
            }
        });
    }


    /**
     * Replace, rather than add, keeps exactly one emoji fragment in emojicons_layout even though
     * show() calls this on every open.
     */
    private void setEmojiconFragment(boolean useSystemDefault) {
        EmojiconsFragment fragment = EmojiconsFragment.newInstance(useSystemDefault);
        context.getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.emojicons_layout, fragment)
                .commit();
    }

    /**
     * 提交评论
     */
    private void submitComment() {
        String comment = editText.getText().toString();

        // Nothing is sent for empty input; the loader shown here is dismissed by the
        // requestComment callbacks on success or by the error branch below.
        if (!"".equals(comment)) {
            context.loader.show("正在发送评论，请稍后...");
            //防止重复提交
            editText.setText("");
            // The typed text is converted with EmojiUtils.getString before sending, while rows
            // display server text through EmojiUtils.getEmoji.
            String string = EmojiUtils.getString(comment);
            isEmojiShow = false;
            SystemUtils.clearKeyboard(context);
            clearKeyboard(true);
            // pid 0 posts a top-level comment; any other value posts a reply to that comment id,
            // set by a row's reply button.
            api.submitComments(videoData.vod_id, string, pid, index).enqueue(new MyCallback<String>() {
                @Override
                public void error(String error) {
                    // On failure the reply target is reset so the next post is top-level; the text
                    // was already cleared before the request and is not restored.
                    context.loader.dismiss();
                    editText.setHint("请输入您的评论");
                    pid = 0;
                    Toasty.error(context, error).show();
                }

                @Override
                public void success(String data) {
                    // After a successful post the listener is told first, then the list is
                    // reloaded from page 1 so the new comment appears in the server's order.
                    if (onCommentStatusListener != null) {
                        onCommentStatusListener.commitUp();
                    }
                    pid = 0;
                    editText.setHint("请输入您的评论");
                    Toasty.success(context, data).show();
                    page = 1;
                    requestComment();
                }
            });
        }
    }

    public void clearEmojiLayout() {
        isEmojiShow = false;
        emojiLayout.setVisibility(View.GONE);
    }

    /**
     * With false only the background layer is hidden; with true the input bar also drops back to
     * the bottom and the emoji button and panel are hidden.
     */
    public void clearKeyboard(boolean needChangeLayout) {
        backgroundView.setVisibility(View.GONE);
        if (needChangeLayout) {
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.BOTTOM;
            keyLayout.setLayoutParams(layoutParams);

            root.findViewById(R.id.emoji_button).setVisibility(View.GONE);
            clearEmojiLayout();
        }
    }

    /**
     * On success the list is reloaded from page 1 instead of removing the row locally, so
     * positions and cached replies are rebuilt.
     */
    public void deleteComment(VideoComment.VideCommentData data) {
        api.deleteComments(videoData.vod_id, data.comment_id).enqueue(new MyCallback<String>() {
            @Override
            public void error(String error) {
                Toasty.error(context, error).show();
            }

            @Override
            public void success(String data) {
                if (onCommentStatusListener != null) {
                    onCommentStatusListener.removeCommit();
                }
                page = 1;
                requestComment();
            }
        });
    }

    /**
     * Plays the exit animation, then hides the background and the host container; root itself
     * stays in the container until the next show() clears it.
     */
    public void hide() {
        if (isShow) {
            isShow = false;
            Animation out = AnimationUtils.loadAnimation(context, R.anim.anim_short_video_list_end);
            out.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The container is hidden only once the animation ends, otherwise the
                    // slide-out would not be visible.
                    root.findViewById(R.id.short_comment_background).setVisibility(View.GONE);
                    context.findViewById(R.id.comment_container).setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            shortCommentLayout.startAnimation(out);
            //解除监听
            root.findViewById(R.id.short_comment_clear_button).setOnClickListener(null);
            root.findViewById(R.id.short_comment_background).setOnClickListener(null);
            //回调监听
            if (onCommentStatusListener != null) {
                onCommentStatusListener.hide();
            }
        }
    }

    /**
     * The empty click listener on key_layout consumes taps on the input area so they do not fall
     * through to the views behind it.
     */
    public void initView() {
        // 拦截输入区域的点击
        root.findViewById(R.id.key_layout).setOnClickListener(view -> {

        });
        backgroundView = root.findViewById(R.id.background_view);
        // Created once here and reused for the panel's lifetime; requestComment clears and refills
        // it.
        commentDatas = new ArrayList<>();
        editText = root.findViewById(R.id.comment_input);
        keyLayout = root.findViewById(R.id.key_layout);
        emojiLayout = root.findViewById(R.id.emojicons_layout);
        shortCommentLayout = root.findViewById(R.id.short_comment_layout);
        commentList = root.findViewById(R.id.comment_list);
        commentList.setLayoutManager(new LinearLayoutManager(context));
        commentAdapter = new CommentAdapter(context);
        commentList.setAdapter(commentAdapter);

        // The default footer is also reused by requestComment to set the no-more hints.
        LoadingMoreFooter loadingMoreFooter = commentList.getDefaultFootView();
        loadingMoreFooter.setProgressStyle(12);
        loadingMoreFooter.setLoadingHint("评论加载中...");
        onKeyListener();
    }

    /**
     * Renders comment rows; isOpenPositions records which positions have expanded replies and
     * cacheView holds the reply views inflated for each position, so recycled holders can be
     * rebuilt in bindView.
     */
    public class CommentAdapter extends BaseAdapter<VideoComment.VideCommentData> {

        private Map<Integer, List<View>> cacheView = new HashMap<>();
        private Set<Integer> isOpenPositions = new HashSet<>();

        /**
         * Called by requestComment before a fresh first page is bound, since positions from the
         * old list no longer match.
         */
        public void reset() {
            isOpenPositions.clear();
            cacheView.clear();;
        }

        public CommentAdapter(Context context) {
            super(context);
        }

        @Override
        public int getLayoutId() {
            return R.layout.short_comment_adapter_item;
        }

        @Override
        public void setData(List<VideoComment.VideCommentData> newData) {
            super.setData(newData);
        }


        @Override
        public void bindView(Holder holder, VideoComment.VideCommentData data, int position) {
            // A long press hands this comment to the activity's option layout.
            holder.getView(R.id.item).setOnLongClickListener(view -> {
                IndexShortCommentView.this.context.showOptionLayout(data);
                return true;
            });
            if (data.is_own == 1) {
                holder.getView(R.id.user_status).setVisibility(View.VISIBLE);
            } else {
                holder.getView(R.id.user_status).setVisibility(View.GONE);
            }
            if (data.is_up == 1) {
                holder.getView(R.id.up_icon).setSelected(true);
            } else {
                holder.getView(R.id.up_icon).setSelected(false);
            }
            holder.getView(R.id.short_comment_open_button).setOnClickListener(view -> {
                openSubCommentList(holder, data, position, true);
            });
            holder.setText(R.id.user_name, data.comment_name);
            holder.setText(R.id.user_comment_content, EmojiUtils.getEmoji(context, data.comment_content));
            holder.setText(R.id.comment_up, String.valueOf(data.comment_up));
            // comment_time is in seconds; the 1000L factor makes the multiplication long, so large
            // second values do not overflow int when converted to milliseconds.
            holder.setText(R.id.comment_send_time, DateTimeFormatUtils.getString(data.comment_time * 1000L));
            holder.setText(R.id.user_comment_count, "暂开" + data.comment_reply + "条评论");
            holder.getView(R.id.short_comment_open_button).setOnClickListener(view -> {
                openSubCommentList(holder, data, position, true);
            });

            // Replying stores this comment's id in pid, clears the input and opens the keyboard;
            // the keyboard listener then lifts the bar above it.
            holder.getView(R.id.comment_reply_button).setOnClickListener(view -> {
                editText.setHint("回复 @" + data.comment_name);
                editText.setText("");
                pid = data.comment_id;
                editText.setFocusable(true);
                editText.setFocusableInTouchMode(true);
                editText.requestFocus();
                SystemUtils.showKeyboard(context, editText);
            });
            holder.getView(R.id.comment_up_button).setOnClickListener(view -> {
                upComment((ImageView) holder.getView(R.id.up_icon), (TextView) holder.getView(R.id.comment_up), data);
            });
            // Holders are recycled, so an expanded position is rebuilt from its cached views
            // without a new request, and any other position has leftover reply views from its
            // previous row removed.
            if (isOpenPositions.contains(position)) {
                openSubCommentList(holder, data, position, false);
            } else {
                clearSubCommentList(holder, position, false);
            }
        }

        /**
         * With isClear false the reply layout is emptied and its reply page reset for a rebound row. With true the
         * position's open state and cached views are forgotten as well.
         */
        private void clearSubCommentList(Holder holder, int pos, boolean isClear) {
            LinearLayout commentList = (LinearLayout) holder.getView(R.id.sub_comment_layout);
            holder.getView(R.id.sub_comment_more_layout).setVisibility(View.GONE);
            // The expand button is offered only when the comment reports at least one reply.
            if (getData().get(pos).comment_reply > 0) {
                holder.getView(R.id.short_comment_open_button).setVisibility(View.VISIBLE);
            } else {
                holder.getView(R.id.short_comment_open_button).setVisibility(View.GONE);
            }
            commentList.removeAllViews();
            // The item tag holds the next reply page to request; clearing it makes the next expand
            // start again at page 1.
            holder.getView(R.id.item).setTag(null);
            if (isClear) {
                isOpenPositions.remove(pos);
                cacheView.remove(pos).clear();
                commentList.setVisibility(View.GONE);
            }
        }

        /**
         * With isLoad true the next page of replies is requested and the position is marked open;
         * with false the views cached for the position are re-attached.
         */
        private void openSubCommentList(Holder holder, VideoComment.VideCommentData data, int pos, boolean isLoad) {
            holder.getView(R.id.short_comment_open_button).setVisibility(View.GONE);
            if (isLoad) {
                //加载数据
                requestSubComment(holder, data, pos);
                isOpenPositions.add(pos);
            } else {
                LinearLayout layout = (LinearLayout) holder.getView(R.id.sub_comment_layout);
                layout.removeAllViews();
                List<View> views = cacheView.get(pos);
                if (views != null) {
                    for (int i = 0; i < views.size(); i++) {
                        View view = views.get(i);
                        // After recycling, a cached view can still be attached to another holder's
                        // layout, and a View with a parent cannot be added elsewhere, so it is
                        // detached first.
                        if (view.getParent() != null) {
                            ViewGroup parent = (ViewGroup) view.getParent();
                            parent.removeView(view);
                        }
                        layout.addView(view);
                    }
                }
            }
        }

        /**
         * Reads the reply page from the item tag, defaulting to 1; finalPage holds that value for
         * the callback, which stores finalPage + 1 when more replies remain.
         */
        private void requestSubComment(Holder holder, VideoComment.VideCommentData data, int pos) {
            holder.getView(R.id.load_tips_layout).setVisibility(View.VISIBLE);
            View view = holder.getView(R.id.item);
            //请求回复评论
            int page = 1;
            if (view.getTag() != null) {
                page = (int) view.getTag();
            }
            int finalPage = page;
            // Replies always use the SORT_UP order and 0 as the last argument, unlike the
            // top-level list, which uses recordSort and index.
            api.getVideoComment(
                    videoData.vod_id,
                    page,
                    data.comment_id, SORT_UP, 0).enqueue(new MyCallback<VideoComment>() {
                @Override
                public void error(String error) {
                    holder.getView(R.id.load_tips_layout).setVisibility(View.GONE);
                    holder.getView(R.id.sub_comment_more_layout).setVisibility(View.GONE);
                    holder.getView(R.id.short_sub_comment_more_button).setOnClickListener(null);
                }

                @Override
                public void success(VideoComment newSuCommentData) {
                    holder.getView(R.id.load_tips_layout).setVisibility(View.GONE);
                    if (newSuCommentData != null && newSuCommentData.data.size() > 0) {

                        LinearLayout commentList = (LinearLayout) holder.getView(R.id.sub_comment_layout);
                        commentList.setVisibility(View.VISIBLE);
                        // A position's cached list grows across pages, so its size is the number
                        // of replies loaded so far.
                        List<View> views = cacheView.get(pos);
                        if (views == null) {
                            views = new ArrayList<>();
                            cacheView.put(pos, views);
                        }


                        for (int i = 0; i < newSuCommentData.data.size(); i++) {
                            VideoComment.VideCommentData subCommentData = newSuCommentData.data.get(i);
                            View subCommentView = LayoutInflater.from(context).inflate(R.layout.short_comment_adapter_sub_item, null, false);
                            subCommentView.findViewById(R.id.item).setOnLongClickListener(view1 -> {
                                IndexShortCommentView.this.context.showOptionLayout(subCommentData);
                                return true;
                            });
                            //填充数据
                            ((TextView) subCommentView.findViewById(R.id.sub_user_id)).setText(subCommentData.comment_name);
                            ((TextView) subCommentView.findViewById(R.id.sub_user_comment_content)).setText(EmojiUtils.getEmoji(context, subCommentData.comment_content));
                            long time = subCommentData.comment_time * 1000L;
                            ((TextView) subCommentView.findViewById(R.id.sub_comment_send_time)).setText(DateTimeFormatUtils.getString(time));
                            // Like counts below 10000 are shown as the number, larger ones as the
                            // DecimalUtils value followed by 万, as with the header count.
                            if (subCommentData.comment_up < 10000) {
                                ((TextView) subCommentView.findViewById(R.id.sub_comment_up)).setText(String.valueOf(subCommentData.comment_up));
                            } else {
                                ((TextView) subCommentView.findViewById(R.id.sub_comment_up)).setText(DecimalUtils.getCommentCountTips((int) subCommentData.comment_up) + "万");
                            }
                            //判断是否拥有
                            if (subCommentData.is_own == 1) {
                                subCommentView.findViewById(R.id.user_status).setVisibility(View.VISIBLE);
                            } else {
                                subCommentView.findViewById(R.id.user_status).setVisibility(View.GONE);
                            }
                            if (subCommentData.is_up == 1) {
                                subCommentView.findViewById(R.id.up_icon).setSelected(true);
                            } else {
                                subCommentView.findViewById(R.id.up_icon).setSelected(false);
                            }
                            subCommentView.findViewById(R.id.up_button).setOnClickListener(view1 -> {
                                upComment((ImageView) subCommentView.findViewById(R.id.up_icon), (TextView) subCommentView.findViewById(R.id.sub_comment_up), subCommentData);
                            });
                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            // Each reply row gets 5dp above and below, converted to pixels for the
                            // current screen.
                            layoutParams.topMargin = AutoSizeUtils.dp2px(context, 5);
                            layoutParams.bottomMargin = AutoSizeUtils.dp2px(context, 5);
                            subCommentView.setLayoutParams(layoutParams);
                            commentList.addView(subCommentView);
                            views.add(subCommentView);
                            // Loaded replies are also appended to the parent comment's replys
                            // list, alongside the views cached for the position.
                            data.replys.add(subCommentData);
                        }

                        holder.getView(R.id.sub_comment_more_layout).setVisibility(View.VISIBLE);
                        holder.getView(R.id.short_sub_comment_clear_button).setOnClickListener(view -> {
                            clearSubCommentList(holder, pos, true);
                        });

                        // The more button stays while fewer replies are loaded than the server
                        // count; for example, with a count of 25 and 10 per page, it shows after
                        // pages 1 and 2 (10 and 20 loaded, tag set to 2 then 3) and hides after
                        // page 3 loads all 25.
                        if (views.size() < newSuCommentData.count) {
                            holder.getView(R.id.short_sub_comment_more_button).setVisibility(View.VISIBLE);
                            holder.getView(R.id.short_sub_comment_more_button).setOnClickListener(view -> {
                                requestSubComment(holder, data, pos);
                            });
                            view.setTag(finalPage + 1);
                        } else {
                            holder.getView(R.id.short_sub_comment_more_button).setVisibility(View.GONE);
                            holder.getView(R.id.short_sub_comment_more_button).setOnClickListener(null);
                        }
                    } else {
                        holder.getView(R.id.sub_comment_more_layout).setVisibility(View.GONE);
                        holder.getView(R.id.short_sub_comment_more_button).setOnClickListener(null);
                    }
                }
            });
        }

        /**
         * Sends the like operation for one comment or reply; on success the count comes from the
         * server and the icon selection is flipped.
         */
        private void upComment(ImageView view, TextView tips, VideoComment.VideCommentData data) {
            api.operationComment(
                    videoData.vod_id,
                    data.comment_id,
                    UP_COMMENT).enqueue(new MyCallback<CommentNumberValue>() {
                @Override
                public void success(CommentNumberValue ignored) {
                    if (ignored != null) {
                        tips.setText(String.valueOf(ignored.comment_up));
                        // is_up is set from the selection before it is flipped, so it ends up
                        // matching the new selected state.
                        if (!view.isSelected()) {
                            data.is_up = 1;
                        } else {
                            data.is_up = 0;
                        }
                        data.comment_up = ignored.comment_up;
                        view.setSelected(!view.isSelected());
                    }
                }

                @Override
                public void error(String error) {
                    IndexShortCommentView.this.context.loader.dismiss();
                    Toasty.error(context, error).show();
                    // On failure the icon is forced to unselected, whatever it showed before.
                    view.setSelected(false);
                }
            });
        }
    }

    /**
     * Clears the host container and adds root, hooks the emoji fragment, slides the panel in and
     * sets the close listeners that hide() removes.
     */
    public void show() {
        if (!isShow) {
            FrameLayout container = context.findViewById(R.id.comment_container);
            container.removeAllViews();
            container.setVisibility(View.VISIBLE);
            container.addView(root);

            setEmojiconFragment(false);
            isShow = true;
            Animation out = AnimationUtils.loadAnimation(context, R.anim.anim_short_video_list_start);
            root.findViewById(R.id.short_comment_background).setVisibility(View.VISIBLE);
            shortCommentLayout.startAnimation(out);
            root.findViewById(R.id.short_comment_clear_button).setOnClickListener(view -> {
                hide();
            });
            root.findViewById(R.id.short_comment_background).setOnClickListener(view -> {
                hide();
            });
            //回调监听
            if (onCommentStatusListener != null) {
                onCommentStatusListener.show();
            }
            // Only the first show() fetches the list; later opens keep the loaded data, and
            // refresh or submit reload it.
            if (first) {
                editText.setText("");
                requestComment();
                first = false;
            }
        }
    }

    public void setOnCommentStatusListener(OnCommentStatusListener onCommentStatusListener) {
        this.onCommentStatusListener = onCommentStatusListener;
    }

    /**
     * 评论的回调
     */
    public interface OnCommentStatusListener {
        void hide();

        void show();

        void commitUp();

        void removeCommit();
    }

    /**
     * Sizes the emoji panel to the keyboard height it replaces; isEmojiShow is set before the
     * keyboard is hidden so keyBoardHide leaves the input bar raised.
     */
    public void showEmojiLayout(int height) {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        layoutParams.gravity = Gravity.BOTTOM;
        emojiLayout.setLayoutParams(layoutParams);
        emojiLayout.setVisibility(View.VISIBLE);
        isEmojiShow = true;
        SystemUtils.clearKeyboard(context);
    }

    /**
     * A bottom margin equal to the keyboard height places the input bar directly above the
     * keyboard.
     */
    public void showKeyboard(int height) {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.bottomMargin = height;
        keyLayout.setLayoutParams(layoutParams);
    }
}
