/*
 * Runs a slide-up comment panel for one short video inside ShortVideoActivity. The constructor
 * inflates the layout and initView finds the views, sets up the adapter and binds listeners.
 * show() then attaches the root view to the activity's comment_container, animates it in and loads
 * the first page on the first open. loadComments pages top-level comments through
 * UserNetWorkService into the shared comments list, and sending or deleting a comment resets page
 * to 1 and reloads. The inner CommentAdapter binds each row and fetches paged replies per row,
 * caching reply views by adapter position. The fields isEmojiShow and parentId, the input bar's
 * bottom margin and the background overlay keep the keyboard, emoji panel and reply target in
 * step.
 */
package com.welsalio.video_components.short_video;

import android.content.Context;
import android.os.Handler;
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
import com.welsalio.short_video.ShortVideoActivity;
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

public class ShortCommentView {

    /**
     * Sort keys passed to getVideoComment. SORT_UP is also the operation value sent by upComment
     * when liking a comment, and reply requests always use it.
     */
    private static final String SORT_UP = "comment_up";
    private static final String SORT_DOWN = "comment_down";
    private static final String SORT_UP_DEFAULT = SORT_UP;
    private static final String SORT_TIME = "comment_time";

    public EmojiconEditText editText;

    private XRecyclerView commentList;
    private LinearLayout commentLayout;
    private OnCommentStatusListener statusListener;
    private LinearLayout keyLayout;
    private FrameLayout emojiLayout;
    private Handler handler;
    /**
     * previousCount is the list size after the last successful load and is the start index for the
     * next append's range insert. currentCount is the size after the current load.
     */
    private int previousCount,currentCount;
    /**
     * One backing list handed to the adapter. Page 1 clears and refills it, and later pages append
     * to it.
     */
    private List<VideoComment.VideCommentData> comments;
    private CommentAdapter adapter;
    private FrameLayout backgroundView;
    /**
     * Makes show() fetch comments only on the first open. Later opens keep the previous list until
     * a refresh, send or delete reloads it.
     */
    private boolean firstLoad = true;
    private String sortType = SORT_UP;

    /**
     * isShow guards show() and hide() so repeated calls do nothing. isEmojiShow is true while the
     * emoji panel stands in for the soft keyboard.
     */
    public boolean isShow = false;
    public boolean isEmojiShow = false;
    /**
     * Next page of top-level comments to request. It starts at 1 and only loadComments' success
     * path advances it.
     */
    private int page = 1;

    /**
     * Id of the comment the next submission replies to, or 0 for a top-level comment. A row's
     * reply button sets it. A refresh, any finished send, or a tap on an empty input clears it.
     */
    private int parentId = 0;

    private ShortVideoActivity activity;

    private View rootView;
    /**
     * Passed as the last argument to getVideoComment and submitComments for top-level requests.
     * Reply fetches pass 0 there instead.
     */
    private int index;
    private UserNetWorkService userService;

    private VideoInformation videoInfo;

    /**
     * The layout is inflated without a parent, so it joins the view tree only when show() adds it.
     * initView must run after rootView is assigned, because it finds every child from it.
     */
    public ShortCommentView(@NonNull ShortVideoActivity context, VideoInformation info,int index) {
        activity = context;
        rootView = LayoutInflater.from(context)
                .inflate(R.layout.short_comment_layout, null, false);

        this.index = index;
        userService = Api.create(UserNetWorkService.class);
        videoInfo = info;

        initView();
    }

    /**
     * Called once from initView after all view fields are assigned, since every listener below
     * uses them.
     */
    private void bindListeners() {
        commentList.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // A refresh drops any pending reply target.
                parentId = 0;
                // Re-enables load more, which an empty or failed earlier load had turned off.
                commentList.setNoMore(false);
                page = 1;
                loadComments();
            }

            @Override
            public void onLoadMore() {
                loadComments();
            }
        });

        // Tracks the soft keyboard so the input bar sits just above it and the emoji panel can
        // take the keyboard's height.
        KeyboardChangeListener.setListener(activity, new KeyboardChangeListener.OnSoftKeyBoardChangeListener() {

            @Override
            public void keyBoardShow(int height) {
                showKeyboard(height);
                rootView.findViewById(R.id.emoji_button).setVisibility(View.VISIBLE);
                // The click listener captures this keyboard height, so the emoji panel opens at
                // the height the keyboard last reported.
                rootView.findViewById(R.id.emoji_button).setOnClickListener(view -> onEmojiButtonClicked(height, view));
                backgroundView.setVisibility(View.VISIBLE);
                // While the keyboard is up, the full-screen background view catches taps outside
                // the input bar so they dismiss the input.
                backgroundView.setOnClickListener(view -> onEmojiBackgroundClicked(view));
            }

            private void onEmojiButtonClicked(int height, View view) {
                showEmojiLayout(height);
            }

            @Override
            public void keyBoardHide(int height) {

                // showEmojiLayout sets isEmojiShow before it hides the keyboard, so that hide
                // keeps the bar in place. Only a plain dismissal moves the bar back to the bottom.
                if (!isEmojiShow) {
                    clearKeyboard(true);
                }
            }

            private void onKeyboardDismissed() {
                clearKeyboard(true);
            }

            private void onEmojiBackgroundClicked(View view) {
                // Hides the keyboard and drops focus first. The layout reset through clearKeyboard
                // runs 200 ms later on the handler, and the overlay is hidden at once.
                SystemUtils.clearKeyboard(activity);
                editText.clearFocus();
                handler.postDelayed(() -> onKeyboardDismissed(), 200);
                backgroundView.setVisibility(View.GONE);
            }
        });

        editText.setOnClickListener(view -> onEditTextClicked(view));
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus hides the emoji panel and clears the flag, so the keyboard and
                // emoji panel are not both shown.
                if (hasFocus) {
                    isEmojiShow = false;
                    emojiLayout.setVisibility(View.GONE);
                }
            }
        });

        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The send button shows only while the input holds text. Its click listener is set
                // again on every non-empty change.
                if (s.length() <= 0) {
                    rootView.findViewById(R.id.short_comment_send_button).setVisibility(View.GONE);
                } else {
                    rootView.findViewById(R.id.short_comment_send_button).setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.short_comment_send_button)
                            .setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    sendComment();
                                }
                            });
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Reads page and sortType when it is called. Each non-empty response advances page,
     * so onLoadMore needs no page handling of its own.
     */
    private void loadComments() {
        userService
                .getVideoComment(videoInfo.vod_id, page, 0, sortType, index)
                .enqueue(new MyCallback<VideoComment>() {
                    @Override
                    public void error(String msg) {
                        // Both refresh and load more are completed on either path, so whichever
                        // spinner started this call stops. An error also sets no-more, which
                        // blocks further paging until a refresh.
                        activity.loader.dismiss();
                        commentList.refreshComplete();
                        commentList.loadMoreComplete();
                        commentList.setNoMore(true);
                    }

                    @Override
                    public void success(VideoComment data) {
                        activity.loader.dismiss();
                        commentList.refreshComplete();
                        commentList.loadMoreComplete();

                        // A null or empty response ends paging. It is handled differently for the
                        // first page and for later pages.
                        if (data != null && data.data.size() > 0) {
                            List<VideoComment.VideCommentData> newComments = data.data;
                            // First page: the list, count label and reply caches are rebuilt from
                            // scratch, and page moves to 2.
                            if (page == 1) {
                                ++page;
                                // Counts below 10000 are shown as they are. Larger counts are
                                // formatted by DecimalUtils.getCommentCountTips, followed by a
                                // unit suffix.
                                if (data.count < 10000) {
                                    ((TextView) rootView.findViewById(R.id.short_comment_count))
                                            .setText(data.count + "条评论");
                                } else {
                                    ((TextView) rootView.findViewById(R.id.short_comment_count))
                                            .setText(DecimalUtils.getCommentCountTips(data.count)+"万条评论");
                                }

                                comments.clear();

                                for (int i=0; i<newComments.size(); i++) {
                                    comments.add(newComments.get(i));
                                }

                                // After a replace, previousCount equals the new list size, which
                                // becomes the start index for the next append.
                                currentCount = newComments.size();
                                adapter.reset();
                                adapter.setData(comments);
                                adapter.notifyDataSetChanged();

                                previousCount = currentCount;

                            } else {
                                ++page;

                                for (int i=0; i<newComments.size(); i++) {
                                    comments.add(newComments.get(i));
                                }

                                // currentCount is the whole list size, so the inserted range is
                                // currentCount - previousCount. With previousCount 20 and 10 new
                                // items, this calls notifyItemRangeInserted(20, 10).
                                currentCount = comments.size();
                                adapter.setData(comments);
                                adapter.notifyItemRangeInserted(previousCount, currentCount - previousCount);

                                previousCount = currentCount;

                            }
                        } else {
                            // An empty first page clears the list, both counters and the reply
                            // caches, and sets an empty-list hint in the footer. An empty later
                            // page only changes the footer hint.
                            if (page == 1) {
                                commentList.getDefaultFootView().setNoMoreHint("来早了，没有人发表评论，快抢沙发！");
                                ((TextView) rootView.findViewById(R.id.short_comment_count))
                                        .setText("0条评论");
                                comments.clear();
                                currentCount = 0;
                                previousCount = 0;
                                adapter.reset();
                                adapter.setData(comments);
                                adapter.notifyDataSetChanged();
                            } else {
                                commentList.getDefaultFootView().setNoMoreHint("评论已经见底了！");
                            }
                            commentList.setNoMore(true);
                        }
                    }
                });
    }

    /**
     * Replaces whatever sits in emojicons_layout. show() calls this on each open, so every open
     * gets a new fragment instance.
     */
    private void showEmojiFragment(boolean useSystemDefaults) {
        EmojiconsFragment fragment = EmojiconsFragment.newInstance(useSystemDefaults);
        activity.getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.emojicons_layout, fragment)
                .commit();
    }

    /**
     * Does nothing when the input is empty. Otherwise it takes the text, clears the input,
     * converts emoji with EmojiUtils.getString, closes the keyboard and emoji panel, and then
     * submits with the current parentId.
     */
    private void sendComment() {
        // The text is read before setText("") clears the field, and that copy is what gets
        // submitted.
        String text = editText.getText().toString();

        if (!"".equals(text)) {
            activity.loader.show("正在发送评论，请稍后...");
            editText.setText("");
            String content = EmojiUtils.getString(text);

            isEmojiShow = false;
            SystemUtils.clearKeyboard(activity);
            clearKeyboard(true);

            userService.submitComments(videoInfo.vod_id, content,  parentId, index)
                    .enqueue(new MyCallback<String>() {
                        @Override
                        public void error(String msg) {
                            // On error the loader is dismissed here. On success it stays up until
                            // the loadComments callback dismisses it.
                            activity.loader.dismiss();
                            editText.setHint("请输入您的评论");
                            parentId = 0;
                            Toasty.error(activity, msg).show();
                        }

                        @Override
                        public void success(String data) {
                            parentId = 0;
                            editText.setHint("请输入您的评论");
                            Toasty.success(activity, data).show();
                            // A successful post reloads from page 1, which replaces the list and
                            // resets the reply caches.
                            page = 1;
                            loadComments();
                        }
                    });
        }
    }

    /**
     * Tapping an empty input drops any pending reply target and restores the top-level hint. When
     * text is present, the reply target is kept.
     */
    private void onEditTextClicked(View view) {
        if ("".equals(editText.getText().toString())) {
            parentId = 0;
            editText.setHint("请发表您的评论");
        }
    }

    /**
     * The close button and the background tap both call hide(), which does nothing if the panel is
     * already hidden.
     */
    private void onClearButtonClicked(View view) {
        hide();
    }

    private void onBackgroundClicked(View view) {
        hide();
    }

    public void clearEmojiLayout() {
        // 隐藏表情选择符
        isEmojiShow = false;
        emojiLayout.setVisibility(View.GONE);
    }

    /**
     * Acts only when status is true. It moves the key layout back to the bottom with no margin,
     * hides the emoji button and closes the emoji panel.
     */
    public void clearKeyboard(boolean status) {
        // 软件盘的显示状态
        if (status) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams
                    (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.BOTTOM;
            keyLayout.setLayoutParams(params);
            rootView.findViewById(R.id.emoji_button).setVisibility(View.GONE);

            clearEmojiLayout();
        }
    }

    /**
     * On success the list reloads from page 1 instead of removing the row locally. On error only a
     * toast is shown.
     */
    public void deleteComment(VideoComment.VideCommentData item) {
        userService
            .deleteComments(videoInfo.vod_id, item.comment_id)
            .enqueue(new MyCallback<String>() {
                @Override
                public void error(String msg) {
                    Toasty.error(activity, msg).show();
                }
                @Override
                public void success(String data) {
                    page = 1;
                    loadComments();
                }
            });
    }

    /**
     * Click listeners are removed as soon as hide starts, but the views are hidden only when the
     * exit animation ends. This keeps the panel drawn while it slides out.
     */
    public void hide() {
        if (isShow) {
            isShow = false;

            Animation animation = AnimationUtils.loadAnimation(activity, R.anim.anim_short_video_list_end);
            animation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    rootView.findViewById(R.id.short_comment_background).setVisibility(View.GONE);
                    ((FrameLayout) activity.findViewById(R.id.comment_container))
                            .setVisibility(View.GONE);
                }
            });

            commentLayout.startAnimation(animation);
            rootView.findViewById(R.id.short_comment_clear_button).setOnClickListener(null);
            rootView.findViewById(R.id.short_comment_background).setOnClickListener(null);

            // The hide callback fires when the exit animation starts, not when it finishes.
            if (statusListener != null) {
                statusListener.hide();
            }
        }
    }

    /**
     * Called from the constructor. It must run before show(), because show() and the listeners
     * depend on the fields assigned here.
     */
    public void initView() {
        handler = new Handler();

        // An empty click listener makes the key layout consume taps, so they do not reach the
        // background views behind it.
        rootView.findViewById(R.id.key_layout).setOnClickListener(view->{});

        backgroundView = (FrameLayout) rootView.findViewById(R.id.background_view);
        comments = new ArrayList<>();

        // editText is assigned before bindListeners, which attaches focus, click and text
        // listeners to it.
        editText = (EmojiconEditText) rootView.findViewById(R.id.comment_input);
        keyLayout = (LinearLayout) rootView.findViewById(R.id.key_layout);
        emojiLayout = (FrameLayout) rootView.findViewById(R.id.emojicons_layout);
        commentLayout = (LinearLayout) rootView.findViewById(R.id.short_comment_layout);
        commentList = (XRecyclerView) rootView.findViewById(R.id.comment_list);
        commentList.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new CommentAdapter(activity);
        commentList.setAdapter(adapter);

        LoadingMoreFooter footer = commentList.getDefaultFootView();
        footer.setProgressStyle(12);
        footer.setLoadingHint("评论加载中...");

        bindListeners();
    }

    public void setOnCommentStatusListener(OnCommentStatusListener listener) {
        statusListener = listener;
    }

    /**
     * Clears comment_container first so that it holds only this panel's root view. Then it shows
     * the container, loads the emoji fragment and starts the enter animation.
     */
    public void show() {
        if (!isShow) {
            FrameLayout decorView = (FrameLayout) activity.findViewById(R.id.comment_container);
            decorView.removeAllViews();
            decorView.setVisibility(View.VISIBLE);
            decorView.addView(rootView);
            showEmojiFragment(false);

            isShow = true;

            Animation animation = AnimationUtils
                    .loadAnimation(activity, R.anim.anim_short_video_list_start);
            rootView.findViewById(R.id.short_comment_background).setVisibility(View.VISIBLE);

            commentLayout.startAnimation(animation);

            rootView.findViewById(R.id.short_comment_clear_button)
                    .setOnClickListener(view -> onClearButtonClicked(view));
            rootView.findViewById(R.id.short_comment_background)
                    .setOnClickListener(view -> onBackgroundClicked(view));

            if (statusListener != null) {
                statusListener.show();
            }

            // Only the first open clears the input and fetches. Later opens show the list as it
            // was left.
            if (firstLoad) {
                editText.setText("");
                loadComments();
                firstLoad = false;
            }
        }
    }

    /**
     * Gives the emoji panel the keyboard's height at the bottom. isEmojiShow is set before the
     * keyboard is hidden, so the keyBoardHide that follows leaves the input bar where it is.
     */
    public void showEmojiLayout(int height) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams
                (ViewGroup.LayoutParams.MATCH_PARENT, height);

        params.gravity = Gravity.BOTTOM;
        emojiLayout.setLayoutParams(params);
        emojiLayout.setVisibility(View.VISIBLE);
        isEmojiShow = true;
        SystemUtils.clearKeyboard(activity);
    }

    /**
     * The bottom margin equals the keyboard height, which lifts the bar above it. An 800 px
     * keyboard places the bar 800 px above the container's bottom.
     */
    public void showKeyboard(int height) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams
                (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.BOTTOM;
        params.bottomMargin = height;
        keyLayout.setLayoutParams(params);
    }

    /**
     * Notified by show() and hide() only when the visible state actually changes, and only if a
     * listener has been set.
     */
    public interface OnCommentStatusListener {
        void show();
        void hide();
    }

    /**
     * Binds short_comment_adapter_item rows. Each row can expand a reply list inside itself, which
     * grows one page per request.
     */
    public class CommentAdapter extends BaseAdapter<VideoComment.VideCommentData> {

        /**
         * All of these are keyed by adapter position. reset() must be called whenever the list is
         * replaced, or cached replies would reappear under other comments.
         */
        private Set<Integer> expandedPositions = new HashSet<>();
        /**
         * Reply views already inflated for a row. They are re-attached when the row is bound
         * again, so scrolling causes no new network calls.
         */
        private Map<Integer, List<View>> subCommentViews = new HashMap<>();
        /**
         * Next reply page to request for each row. It is missing until the first page with more
         * replies remaining comes back.
         */
        private Map<Integer, Integer> subCommentPages = new HashMap<>();

        public CommentAdapter(Context context) {
            super(context);
        }

        public void reset() {
            expandedPositions.clear();
            subCommentViews.clear();
            subCommentPages.clear();
        }

        @Override
        public void setData(List<VideoComment.VideCommentData> newData) {
            super.setData(newData);
        }

        /**
         * Runs for each row bound. Every listener is rewired because holders are recycled, and the
         * method ends by restoring or collapsing the reply area according to expandedPositions.
         */
        @Override
        public void bindView(Holder holder, VideoComment.VideCommentData item, int position) {

            // Records which position this holder currently shows, for reply responses.
            holder.getView(R.id.sub_comment_layout).setTag(position);

            holder.getView(R.id.item)
                    .setOnLongClickListener((v)->{
                        activity.showOptionLayout(item);
                        return true;
                    });

            // is_own == 1 shows the user_status badge, and is_up == 1 shows the like icon as
            // selected.
            if (item.is_own == 1) {
                holder.getView(R.id.user_status).setVisibility(View.VISIBLE);
            } else {
                holder.getView(R.id.user_status).setVisibility(View.GONE);
            }

            if (item.is_up == 1) {
                holder.getView(R.id.up_icon).setSelected(true);
            } else {
                holder.getView(R.id.up_icon).setSelected(false);
            }

            holder.getView(R.id.short_comment_open_button)
                    .setOnClickListener(view -> openSubCommentList(holder, item, position, true));

            holder.setText(R.id.user_name, item.comment_name);
            holder.setText(R.id.user_comment_content,
                            EmojiUtils.getEmoji(activity, item.comment_content));

            holder.setText(R.id.comment_up, String.valueOf(item.comment_up));

            // comment_time is in seconds. Multiplying by 1000L converts it to milliseconds in long
            // arithmetic, so large values do not overflow int.
            holder.setText(R.id.comment_send_time,
                    DateTimeFormatUtils.getString(item.comment_time * 1000L));

            holder.setText(R.id.user_comment_count, "暂开"+item.comment_reply+"条评论");

            // 展开评论
            holder.getView(R.id.short_comment_open_button)
                    .setOnClickListener(view -> openSubCommentList(holder, item, position, true));

            // 回复评论
            holder.getView(R.id.comment_reply_button).setOnClickListener(view->{
                // Sets the reply target and hint, then focuses the input and opens the keyboard.
                // The next sendComment posts as a reply to this comment.
                editText.setHint("回复 @" + item.comment_name);
                editText.setText("");
                parentId = item.comment_id;
                editText.setFocusable(true);
                editText.setFocusableInTouchMode(true);
                editText.requestFocus();
                SystemUtils.showKeyboard(activity, editText);
            });

            // 点赞评论
            holder.getView(R.id.comment_up_button).setOnClickListener(view -> upComment(
                    (ImageView) holder.getView(R.id.up_icon),
                    (TextView) holder.getView(R.id.comment_up),
                    item));

            // Expanded rows rebuild from cached views without a request. Other rows are emptied
            // with the caches left intact.
            if (expandedPositions.contains(position)) {
                openSubCommentList(holder, item, position, false);
            } else {
                clearSubCommentList(holder, position, false);
            }
        }

        /**
         * With removeAllViews false it only empties the row's container, which bindView uses for
         * recycled rows. With true it also drops the row's expansion mark, cached views and reply
         * page, which the collapse button uses. The open button shows only when comment_reply > 0.
         */
        private void clearSubCommentList(Holder holder, int position, boolean removeAllViews) {

            LinearLayout layout = (LinearLayout) holder.getView(R.id.sub_comment_layout);
            holder.getView(R.id.sub_comment_more_layout).setVisibility(View.GONE);

            if (getData().get(position).comment_reply > 0) {
                holder.getView(R.id.short_comment_open_button).setVisibility(View.VISIBLE);
            } else {
                holder.getView(R.id.short_comment_open_button).setVisibility(View.GONE);
            }

            layout.removeAllViews();

            if (removeAllViews) {
                expandedPositions.remove(position);
                subCommentViews.remove(position).clear();
                subCommentPages.remove(position);
                layout.setVisibility(View.GONE);
            }
        }

        /**
         * status true hides the open button, requests the next reply page and marks the row
         * expanded. status false re-attaches the cached reply views.
         */
        private void openSubCommentList(Holder holder, VideoComment.VideCommentData item, int position, boolean status) {
            holder.getView(R.id.short_comment_open_button).setVisibility(View.GONE);
            if (status) {
                requestSubComment(holder, item, position);
                expandedPositions.add(position);
            } else {
                LinearLayout layout = (LinearLayout)holder.getView(R.id.sub_comment_layout);
                layout.removeAllViews();

                List<View> views = subCommentViews.get(position);

                if (views != null) {
                    for (int i=0; i<views.size(); i++) {
                        View v = views.get(i);

                        // A cached view may still sit in another row's container after recycling.
                        // A View can have only one parent, so it is detached before addView.
                        if (v.getParent() != null) {
                            ((ViewGroup) v.getParent()).removeView(v);
                        }

                        layout.addView(v);
                    }
                }
            }
        }

        /**
         * Fetches one page of replies, passing this comment's id as the parent and 0 as the last
         * argument. The loading tip stays visible until the request ends either way.
         */
        private void requestSubComment(Holder holder, VideoComment.VideCommentData item, int position) {

            holder.getView(R.id.load_tips_layout).setVisibility(View.VISIBLE);
            View view = holder.getView(R.id.item);
            // The reply page for each row is kept by position. With no stored page, the first
            // page is requested.
            Integer storedPage = subCommentPages.get(position);
            int page = (storedPage == null) ? 1 : storedPage;

            userService
                .getVideoComment(videoInfo.vod_id, page, item.comment_id, SORT_UP, 0)
                .enqueue(new MyCallback<VideoComment>() {
                    @Override
                    public void error(String msg) {
                        holder.getView(R.id.load_tips_layout).setVisibility(View.GONE);
                        holder.getView(R.id.sub_comment_more_layout).setVisibility(View.GONE);
                        holder.getView(R.id.short_sub_comment_more_button).setOnClickListener(null);
                    }

                    @Override
                    public void success(VideoComment newSuCommentData) {
                        holder.getView(R.id.load_tips_layout).setVisibility(View.GONE);

                        // The holder may now show another position; its row is left untouched.
                        if (!Integer.valueOf(position).equals(holder.getView(R.id.sub_comment_layout).getTag())) {
                            // If nothing was cached for that position, its expansion mark is
                            // removed. A later bind then shows the row collapsed instead of
                            // expanded with no replies.
                            if (subCommentViews.get(position) == null) {
                                expandedPositions.remove(position);
                            }
                            return;
                        }

                        if (newSuCommentData != null && newSuCommentData.data.size() > 0) {

                            LinearLayout moreLayout = (LinearLayout) holder.getView(R.id.sub_comment_layout);
                            moreLayout.setVisibility(View.VISIBLE);
                            // The per-position list is created on the first page and then grows
                            // with each later page.
                            List<View> thisCommentSubs = subCommentViews.get(position);

                            if (thisCommentSubs == null) {
                                thisCommentSubs = new ArrayList<>();
                                subCommentViews.put(position, thisCommentSubs);
                            }

                            // Each reply is inflated into its own view, with its long-press
                            // options, text, time, like count and like state.
                            for (int i=0; i<newSuCommentData.data.size(); i++) {
                                VideoComment.VideCommentData data = newSuCommentData.data.get(i);
                                View subItem = LayoutInflater.from(activity)
                                        .inflate(R.layout.short_comment_adapter_sub_item, null, false);

                                subItem.findViewById(R.id.item)
                                        .setOnLongClickListener((v)->{
                                            activity.showOptionLayout(data);
                                            return true;
                                        });

                                ((TextView) subItem.findViewById(R.id.sub_user_id))
                                        .setText(data.comment_name);
                                ((TextView) subItem.findViewById(R.id.sub_user_comment_content))
                                        .setText(EmojiUtils.getEmoji(activity, data.comment_content));
                                long ts = data.comment_time * 1000L;
                                ((TextView) subItem.findViewById(R.id.sub_comment_send_time))
                                        .setText(DateTimeFormatUtils.getString(ts));

                                // Uses the same 10000 threshold as the total count label. Larger
                                // values go through DecimalUtils with a unit suffix.
                                if (data.comment_up < 10000) {
                                    ((TextView) subItem.findViewById(R.id.sub_comment_up))
                                            .setText(String.valueOf(data.comment_up));
                                } else {
                                    ((TextView) subItem.findViewById(R.id.sub_comment_up))
                                            .setText(DecimalUtils.getCommentCountTips((int)data.comment_up) + "万");
                                }

                                if (data.is_own == 1) {
                                    subItem.findViewById(R.id.user_status).setVisibility(View.VISIBLE);
                                } else {
                                    subItem.findViewById(R.id.user_status).setVisibility(View.GONE);
                                }

                                if (data.is_up == 1) {
                                    subItem.findViewById(R.id.up_icon).setSelected(true);
                                } else {
                                    subItem.findViewById(R.id.up_icon).setSelected(false);
                                }

                                subItem.findViewById(R.id.up_button).setOnClickListener(view -> {
                                    upComment((ImageView)subItem.findViewById(R.id.up_icon),
                                            (TextView)subItem.findViewById(R.id.sub_comment_up),
                                            data);
                                });

                                // MATCH_PARENT width and WRAP_CONTENT height, with 5 dp margins
                                // above and below each reply.
                                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
                                params.topMargin = AutoSizeUtils.dp2px(activity, 5);
                                params.bottomMargin = AutoSizeUtils.dp2px(activity, 5);

                                subItem.setLayoutParams(params);
                                moreLayout.addView(subItem);
                                // Kept so openSubCommentList can re-attach the reply without
                                // another request when the row is rebound.
                                thisCommentSubs.add(subItem);

                                // Every fetched reply is also added to the parent comment's replys
                                // list.
                                item.replys.add(data);

                            }

                            holder.getView(R.id.sub_comment_more_layout).setVisibility(View.VISIBLE);
                            holder.getView(R.id.short_sub_comment_clear_button)
                                    .setOnClickListener(view -> {
                                        clearSubCommentList(holder, position, true);
                                    });

                            // The more button shows while fewer replies are cached than the
                            // server's count reports. If a first page brings 10 of 25, the button
                            // shows and page 2 is stored.
                            if (thisCommentSubs.size() < newSuCommentData.count) {
                                holder.getView(R.id.short_sub_comment_more_button).setVisibility(View.VISIBLE);
                                holder.getView(R.id.short_sub_comment_more_button)
                                        .setOnClickListener(view -> {
                                            // Calls the same method again, which reads the stored
                                            // page for this position.
                                            requestSubComment(holder, item, position);
                                        });

                                // The stored page is advanced only when more replies remain. After
                                // the last page it keeps its final value.
                                subCommentPages.put(position, page+1);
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
         * Toggles a like on any comment or reply. Success writes the server's like count and flips
         * the icon, and mirrors both into the item.
         */
        private void upComment(ImageView upIcon, TextView upView, VideoComment.VideCommentData item)
        {
            userService.operationComment(videoInfo.vod_id, item.comment_id, SORT_UP)
                    .enqueue(new MyCallback<CommentNumberValue>() {
                        @Override
                        public void success(CommentNumberValue data) {
                            if (data != null) {
                                upView.setText(String.valueOf(data.comment_up));

                                // is_up is set from the icon state before it is flipped. A
                                // selected icon means the like is being removed, so is_up becomes
                                // 0.
                                if (!upIcon.isSelected()) {
                                    item.is_up = 1;
                                } else {
                                    item.is_up = 0;
                                }

                                item.comment_up = data.comment_up;

                                upIcon.setSelected(!upIcon.isSelected());
                            }
                        }

                        @Override
                        public void error(String msg) {
                            activity.loader.dismiss();
                            Toasty.error(activity, msg).show();
                            // On error the loader is dismissed, a toast is shown and the icon is
                            // set to unselected, whatever state it had before.
                            upIcon.setSelected(false);
                        }
                    });
        }

        /**
         * Layout inflated by BaseAdapter for each top-level row. Reply rows use
         * short_comment_adapter_sub_item instead.
         */
        @Override
        public int getLayoutId() {
            return R.layout.short_comment_adapter_item;
        }
    }
}
