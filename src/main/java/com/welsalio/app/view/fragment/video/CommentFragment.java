/*
 * Shows a video's comment list with paging, sorting, voting, deleting and replying, plus a details
 * panel that lists the replies under one top-level comment. onCreateView inflates and wires the
 * layout once, init attaches the adapters and click callbacks, and onResume starts the first
 * request. Top comments are kept in comments and replies in detailComments. Each network callback
 * either appends a page or overwrites one already-loaded page in place, found with computePage and
 * pageOffset from the size of the first page fetched. The flags replying, isCommentDetails and
 * isEmoji, with replyComment and detailComment, decide where a posted comment goes and how the
 * keyboard, emoji panel and input hint are reset.
 */
package com.welsalio.app.view.fragment.video;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.welsalio.MyApplication;
import com.welsalio.Constant;
import com.welsalio.app.api.callback.MyCallback;
import com.welsalio.app.api.pojo.Result;
import com.welsalio.app.api.core.NetWorkApi;
import com.welsalio.app.api.core.UserApi;
import com.welsalio.app.api.interfaces.NetWorkService;
import com.welsalio.app.api.pojo.video.CommentNumberValue;
import com.welsalio.app.api.pojo.video.VideoComment;
import com.welsalio.app.utlis.StringUtils;
import com.welsalio.app.utlis.often.DataLoadError;
import com.welsalio.app.utlis.often.DataLoading;
import com.welsalio.app.utlis.often.NotData;
import com.welsalio.app.utlis.user.DateTimeFormatUtils;
import com.welsalio.app.utlis.user.EmojiUtils;
import com.welsalio.app.view.activity.video.PlayVideoActivity;
import com.welsalio.app.view.ad.adapter.video.CommentContentAdapter;
import com.welsalio.app.view.ad.adapter.video.collection.DetailsCommentContentAdapter;
import com.welsalio.app.view.custom.KeyboardChangeListener;
import com.welsalio.global.loader.pic.PicLoaderFactory;
import com.xiafantv.app.R;

import es.dmoral.toasty.Toasty;

import io.github.rockerhieu.emojicon.EmojiconEditText;
import io.github.rockerhieu.emojicon.EmojiconsFragment;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class CommentFragment extends Fragment {

    /**
     * Id of the video whose comments are fetched, posted, voted on and deleted. It is set only by
     * the one-argument constructor and is 0 after the no-argument one.
     */
    public int videoId;

    private CommentContentAdapter commentAdapter;
    /**
     * Backing list for the top-level adapter. request replaces the reference with the server's
     * list, and the adapter is handed the new list through setData.
     */
    private List<VideoComment.VideCommentData> comments = new ArrayList<>();

    private NetWorkService netService;
    /**
     * Set after the first request in onResume, so later resumes keep the loaded list instead of
     * refetching.
     */
    boolean hasLoaded = false;

    private int userId; //用户ID
    private SwipeRefreshLayout refreshLayout;
    private XRecyclerView commentList;
    private DataLoading loading;
    private DataLoadError loadError;
    private NotData emptyView;
    /**
     * One-based page index of the last top-level page requested. loadMoreComments pre-increments
     * it and rolls it back when the call fails or returns no rows.
     */
    private int commentPage = 1;
    private PlayVideoActivity activity;
    private View rootView;

    private LinearLayout editLayout;
    private ImageView emojiButton;
    private FrameLayout emojiconsLayout;
    private EditText commentInput;
    /**
     * True while the emoji panel stands in for the soft keyboard. The keyboard-hide callback
     * checks it so the input bar is not collapsed when the keyboard is only swapped for the panel.
     */
    public boolean isEmoji = false;

    private static final String SORT_UP = "comment_up";
    private static final String SORT_DOWN = "comment_down";
    /**
     * The list starts sorted by likes. toggleSort then alternates between the time key and this
     * one.
     */
    private static final String DEFAULT_SORT = SORT_UP;
    private String sortKey = DEFAULT_SORT;
    private static final String SORT_TIME = "comment_time";
    private TextView sortText;
    private TextView noticeText;
    private TextView sortTitle;
    /**
     * Flipped on every toggle. While false, the next toggle switches to time order.
     */
    private boolean sortByHot = false;
    /**
     * Adapter position where the next appended page begins. It equals comments.size() after every
     * load or delete and is used as the start of notifyItemRangeInserted.
     */
    public int start;

    public CommentFragment() {
    }

    public CommentFragment(int video_id) {
        this.videoId = video_id;
    }

    /**
     * Must run after onCreateView has set activity, loading, loadError and detailsList, because
     * the listeners and animator setup below use them directly.
     */
    private void init() {
        emojiButton = (ImageView) rootView.findViewById(R.id.emoji_button);
        emojiconsLayout = (FrameLayout) rootView.findViewById(R.id.emojicons_layout);
        // The input view is stored on the hosting activity, and the rest of this class reads and
        // clears the text through activity.mEditEmojicon.
        activity.mEditEmojicon = (EmojiconEditText) rootView.findViewById(R.id.comment_input);
        // Tapping the text field means the user is back on the keyboard, so the emoji flag is
        // dropped.
        activity.mEditEmojicon.setOnClickListener(v -> isEmoji = false);
        emojiButton.setOnClickListener(v -> showEmojiPanel(v));
        rootView.findViewById(R.id.release).setOnClickListener(v -> {
            String text_input = activity.mEditEmojicon.getText().toString();
            // Only a completely empty string is rejected. Whitespace-only text is still sent.
            if ("".equals(text_input)) {
                Toasty.warning(getContext(), "评论内容为空").show();
                return;
            }
            // The typed text, which can include emojicons, is converted by EmojiUtils before it is
            // sent.
            String content = EmojiUtils.getString(text_input);
            loading.show();
            // Closes whichever input surface is open: the soft keyboard, or the emoji panel
            // through hide().
            if (!isEmoji)
                clearKeyboard();
            else {
                isEmoji = false;
                hide();
            }

            // In reply mode the target's comment_id and the tapped top-level position are passed
            // on, so the success path can refresh the right list or page.
            if (!replying) {
                submitComment(content, 0, 0);
            } else {
                submitComment(content, replyComment.comment_id, clickedPosition);
            }
        });
        //下拉刷新
        refreshLayout = rootView.findViewById(R.id.sp);
        // The SwipeRefreshLayout provides pull-to-refresh for the top list, which is why
        // XRecyclerView's own pull refresh is turned off further down.
        refreshLayout.setColorSchemeColors(Constant.DOWN_LOAD_COLOR);
        refreshLayout.setBackgroundColor(Color.WHITE);
        refreshLayout.setOnRefreshListener(() -> reloadComments());
        //点击重新加载
        loadError.setAgainLoadListener(() -> retryLoad());
        //添加请求评论列表
        commentList = rootView.findViewById(R.id.video_list);
        // A one-span vertical staggered grid behaves as a single-column list.
        commentList.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
        commentAdapter = new CommentContentAdapter(getContext());
        commentAdapter.setData(comments);
        commentList.setAdapter(commentAdapter);
        commentAdapter.setMoreCommentButtonClickListener(new CommentContentAdapter.MoreCommentButtonClickListener() {
            @Override
            public void click(VideoComment.VideCommentData video_comment, int position) {
                // Remembered so clearCommentDetails can later refresh the page this comment sits
                // on.
                clickedPosition = position;
                showCommentDetails(video_comment);
            }
        });
        //顶级评论点击down，up的回调
        commentAdapter.setUpAndDownListener(new CommentContentAdapter.CommentUpAndDownListener() {
            @Override
            public void down(VideoComment.VideCommentData video_comment, ImageView imgStep, int position) {
                // The selected state of the icon marks a vote already cast. A second tap only
                // shows a warning and sends no request.
                if (!imgStep.isSelected()) {
                    operateTopVote(video_comment, SORT_DOWN, position);
                } else {
                    Toasty.warning(getContext(), "已踩该评论").show();
                }
            }

            @Override
            public void up(VideoComment.VideCommentData video_comment, ImageView imgGive, int position) {
                if (!imgGive.isSelected()) {
                    operateTopVote(video_comment, SORT_UP, position);
                } else {
                    Toasty.warning(getContext(), "已经点赞了该评论").show();
                }
            }
        });
        //顶级评论点击回复的回调
        commentAdapter.setReplyButtonClickListener(new CommentContentAdapter.ReplyButtonClickListener() {
            @Override
            public void reply(VideoComment.VideCommentData video_comment, int position) {
                clickedPosition = position;
                // The input is made focusable and focused before the IME is asked to show, because
                // showSoftInput works only on a view that can take focus.
                activity.mEditEmojicon.setFocusable(true);
                activity.mEditEmojicon.setFocusableInTouchMode(true);
                activity.mEditEmojicon.requestFocus();
                activity.mEditEmojicon.setHint("回复" + video_comment.comment_name);
                // With replying set, the release button posts the next text as a reply to
                // replyComment instead of a new top-level comment.
                replying = true;
                replyComment = video_comment;
                activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(activity.mEditEmojicon, 0);
            }
        });

        commentAdapter.setOperationButtonClickListener(new CommentContentAdapter.CommentOperationButtonClickListener() {
            @Override
            public void click(VideoComment.VideCommentData video_comment, int position) {
                // Type 0 tells the menu that a delete should remove the entry from the top-level
                // list.
                showOperationMenu(video_comment,0);
            }
        });

        commentAdapter.setUserNameOnClickListener(new CommentContentAdapter.UserNameOnClickListener() {
            @Override
            public void click(String name) {
                // commentInput and mEditEmojicon are looked up by the same id, so this edits the
                // same field the release button reads. The mention is appended with a leading
                // space when text already exists.
                String r = commentInput.getText().toString();
                if (r.length() == 0) {
                    commentInput.setText("@"+name +" ");
                }else{
                    commentInput.setText(r+" @"+name +" ");
                }
            }
        });
        //关闭详情评论列表的条目动画
        RecyclerView.ItemAnimator detailsAnimator = detailsList.getItemAnimator();
        detailsAnimator.setAddDuration(0);
        detailsAnimator.setChangeDuration(0);
        detailsAnimator.setMoveDuration(0);
        detailsAnimator.setRemoveDuration(0);
        SimpleItemAnimator a = (SimpleItemAnimator) detailsAnimator;
        a.setSupportsChangeAnimations(false);
        //详情评论列表
        detailsAdapter = new DetailsCommentContentAdapter(getContext());
        //详情评论adapter
        detailsList.setAdapter(detailsAdapter);
        //设置加载视图
        detailsList.setFootViewText("数据加载中...", "评论到底了！");
        // Pull refresh is disabled for this list, so only onLoadMore fires. It pages forward
        // through the replies of the comment now open.
        detailsList.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                // false keeps detailPageSize at the size of the first reply page, which
                // computePage relies on.
                loadDetailComments(detailComment, false);
            }
        });

        detailsAdapter.setUpAndDownListener(new DetailsCommentContentAdapter.CommentUpAndDownListener() {
            @Override
            public void down(VideoComment.VideCommentData comment_details, ImageView imgStep, int position) {
                if (!imgStep.isSelected()) {
                    operateDetailVote(comment_details, SORT_DOWN, position);
                } else {
                    Toasty.warning(getContext(), "已踩该评论").show();
                }
            }

            @Override
            public void up(VideoComment.VideCommentData comment_details, ImageView imgGive, int position) {
                if (!imgGive.isSelected()) {
                    operateDetailVote(comment_details, SORT_UP, position);
                } else {
                    Toasty.warning(getContext(), "已经点赞了该评论").show();
                }
            }
        });
        detailsAdapter.setOperationButtonClickListener(new DetailsCommentContentAdapter.CommentOperationButtonClickListener() {
            @Override
            public void click(VideoComment.VideCommentData video_comment, int position) {
                // Type 1 makes a delete remove the entry from detailComments instead of the
                // top-level list.
                showOperationMenu(video_comment,1);
            }
        });

        commentList.setFootViewText("数据加载中...", "评论到底了！");
        // Animations are turned off here for the same reason as on the details list:
        // loadTopCommentPage swaps rows in place and redraws the whole list.
        commentList.setLoadingMoreProgressStyle(17);
        RecyclerView.ItemAnimator b = commentList.getItemAnimator();
        b.setAddDuration(0);

        b.setChangeDuration(0);
        b.setMoveDuration(0);
        b.setRemoveDuration(0);
        ((SimpleItemAnimator) b).setSupportsChangeAnimations(false);
        // Refresh comes from the surrounding SwipeRefreshLayout, and XRecyclerView only handles
        // loading more at the bottom.
        commentList.setPullRefreshEnabled(false);
        commentList.setLoadingMoreEnabled(true);
        commentList.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                loadMoreComments();
            }
        });

    }

    /**
     * 点击表情按钮，隐藏软键盘并显示表情面板
     *
     * @param v 视图
     */
    private void showEmojiPanel(View v) {
        // The flag is set before the keyboard is hidden so the keyBoardHide callback sees it and
        // does not call hide(), which would collapse the input bar under the panel.
        isEmoji = true;
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        // The panel keeps the height set by keyBoardShow, so it takes the keyboard's place without
        // moving the input bar.
        emojiconsLayout.setBackgroundColor(Color.WHITE);
        emojiconsLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 显示评论操作菜单
     *
     * @param video_comment 用户评论信息
     * @param type 0:顶级评论 1:评论详情
     */
    private void showOperationMenu(VideoComment.VideCommentData video_comment,int type) {
        Animation comment_menu_appearance = AnimationUtils.loadAnimation(getContext(), R.anim.anthology_appearance);
        rootView.findViewById(R.id.comment_operation_background).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.comment_operation_background).setOnClickListener(v -> onOperationBackgroundClick(v));
        rootView.findViewById(R.id.comment_operation_layout).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.comment_operation_layout).startAnimation(comment_menu_appearance);
        rootView.findViewById(R.id.comment_cancel).setOnClickListener(v -> onCancelOperationClick(v));
        // Only the author's own comments (is_own == 1) get a delete button. Otherwise its listener
        // is cleared so a handler bound to an earlier comment cannot fire.
        if (video_comment.is_own == 1) {
            rootView.findViewById(R.id.delete_comment_button).setVisibility(View.VISIBLE);
            // The lambda captures this comment and its type, so the delete targets the entry the
            // menu was opened for.
            rootView.findViewById(R.id.delete_comment_button).setOnClickListener(v -> onDeleteCommentClick(video_comment,type,v));
        } else {
            rootView.findViewById(R.id.delete_comment_button).setVisibility(View.GONE);
            rootView.findViewById(R.id.delete_comment_button).setOnClickListener(null);
        }
        // Rebound on each opening. The handler shows a notice and closes the menu.
        rootView.findViewById(R.id.report_button).setOnClickListener(v -> onReportClick(v));
    }

    /**
     * 点击了举报评论按钮
     *
     * @param v
     */
    private void onReportClick(View v) {
        Toasty.warning(getContext(), "该功能后续版本发布").show();
        hideOperationMenu();
    }

    /**
     * 点击取消操作了
     *
     * @param v
     */
    private void onCancelOperationClick(View v) {
        hideOperationMenu();
    }

    /**
     * 点击删除评论信息
     *
     * @param v 视图
     */
    private void onDeleteCommentClick(VideoComment.VideCommentData video_comment, int flag, View v) {
        // The menu closes at once while the delete request runs in the background. The list
        // changes only in the request's success callback.
        deleteComment(video_comment,flag);
        hideOperationMenu();
    }

    /**
     * 点击了评论的背景
     *
     * @param v 视图
     */
    private void onOperationBackgroundClick(View v) {
        hideOperationMenu();
    }

    /**
     * 隐藏操作菜单
     */
    private void hideOperationMenu() {
        // Click listeners are removed along with the views so a tap on the hidden layers does
        // nothing.
        rootView.findViewById(R.id.comment_operation_background).setVisibility(View.GONE);
        rootView.findViewById(R.id.comment_operation_background).setOnClickListener(null);
        Animation comment_menu_end = AnimationUtils.loadAnimation(getContext(), R.anim.anthology_end);
        // The view is set to GONE and then animated, so the exit animation plays on a view that is
        // already gone from layout.
        rootView.findViewById(R.id.comment_operation_layout).setVisibility(View.GONE);
        rootView.findViewById(R.id.comment_operation_layout).startAnimation(comment_menu_end);
        rootView.findViewById(R.id.comment_cancel).setOnClickListener(null);
    }


    /**
     * 重新加载评论内容
     */
    private void reloadComments() {
        // Pull-to-refresh reloads from page 1. request also clears the refresh spinner on success
        // and on error.
        request();
    }

    /**
     * 点击重试操作按钮，
     */
    private void retryLoad() {
        // Retry reloads from page 1. The error view is dismissed when the request succeeds.
        request();
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is cached, so when the fragment's view is recreated the same tree is
        // returned and no listeners or fragments are added a second time.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.comment_fragment, container, false);
            // The notice bar shows only when the app config enables it (status 1) and gives
            // non-empty comment text.
            if (Constant.appConfig.notice.status == 1 && !StringUtils.isEmpty(Constant.appConfig.notice.comment_text)) {
                rootView.findViewById(R.id.notice).setVisibility(View.VISIBLE);
                noticeText = rootView.findViewById(R.id.notice_content);
                noticeText.setText(Constant.appConfig.notice.comment_text);
            }
            rootView.findViewById(R.id.clear_notice_icon).setOnClickListener(v -> {
                rootView.findViewById(R.id.notice).setVisibility(View.GONE);
            });
            commentInput = rootView.findViewById(R.id.comment_input);
            sortText = rootView.findViewById(R.id.sort_text);
            sortTitle = rootView.findViewById(R.id.sort_title);
            rootView.findViewById(R.id.sort_button).setOnClickListener(v -> toggleSort());
            loading = new DataLoading(rootView);
            loading.setLoadText("评论加载中...");
            // The cast ties this fragment to PlayVideoActivity, whose input field, slide lock,
            // action buttons and comment counter are all used below.
            activity = (PlayVideoActivity) getActivity();
            editLayout = (LinearLayout) rootView.findViewById(R.id.edit_layout);
            netService = NetWorkApi.generate();
            loadError = new DataLoadError(rootView);
            emptyView = new NotData(rootView);
            emptyView.setText("当前视频还没有评论，快来抢沙发");
            /**
             * 共有的视图定义
             */
            View headerView = inflater.inflate(R.layout.details_comment_head_layout, container, false);
            likeIcon = headerView.findViewById(R.id.give_icon);
            dislikeIcon = headerView.findViewById(R.id.step_icon);
            detailsLayout = (LinearLayout) rootView.findViewById(R.id.comment_details_layout);
            detailsList = rootView.findViewById(R.id.more_comment_content);
            detailsList.addHeaderView(headerView);
            detailsList.setPullRefreshEnabled(false);
            detailsList.setLoadingMoreEnabled(true);
            LinearLayoutManager detailsLayoutManager = new LinearLayoutManager(getContext());
            detailsLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            likeCount = headerView.findViewById(R.id.give_content);
            dislikeCount = headerView.findViewById(R.id.step_content);
            detailsList.setLayoutManager(detailsLayoutManager);
            userImage = headerView.findViewById(R.id.user_image_icon);
            userName = headerView.findViewById(R.id.user_name);
            sendTime = headerView.findViewById(R.id.send_time);
            contentText = headerView.findViewById(R.id.comment_content);
            // init is called only after loading, loadError, activity and detailsList exist,
            // because it uses all of them.
            init();
            loadEmojiFragment(false);
            // The input bar and the emoji panel are placed by hand from the keyboard height
            // reported by this listener.
            KeyboardChangeListener.setListener(getActivity(), new KeyboardChangeListener.OnSoftKeyBoardChangeListener() {
                @Override
                public void keyBoardShow(int height) {
                    // Sliding in the activity is locked while typing and unlocked again in hide().
                    activity.setSlide(false);
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.gravity = Gravity.BOTTOM;
                    // Example: a keyboard 800 px tall gives the input bar a bottom margin of 800,
                    // so it sits just above the keyboard.
                    params.bottomMargin = height;
                    editLayout.setLayoutParams(params);
                    // A full-size overlay catches taps outside the input. A tap closes the
                    // keyboard or the emoji panel.
                    rootView.findViewById(R.id.keyboard_background_layout).setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.keyboard_background_layout).setOnClickListener(v -> hideKeyboardOrEmoji(v));
                    emojiButton.setVisibility(View.VISIBLE);
                    // The emoji panel is sized to the keyboard height, so switching between them
                    // does not move the input bar.
                    FrameLayout.LayoutParams paramsEmoji = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
                    paramsEmoji.gravity = Gravity.BOTTOM;
                    emojiconsLayout.setLayoutParams(paramsEmoji);
                }

                @Override
                public void keyBoardHide(int height) {
                    // If the keyboard closed because the emoji panel was opened, the layout is
                    // left as it is.
                    if (!isEmoji) {
                        hide();
                    }
                }
            });

        }

        return rootView;
    }


    /**
     * 点击了背景阻止层
     *
     * @param v
     */
    private void hideKeyboardOrEmoji(View v) {
        // Closing the keyboard leads, through keyBoardHide, to hide(). The emoji panel raises no
        // keyboard event, so its flag is cleared and hide() is called here directly.
        if (!isEmoji) {
            clearKeyboard();
        } else {
            isEmoji = false;
            hide();
        }
    }

    //true 回复评论总 false顶级评论
    private boolean replying = false;
    //回复评论
    private VideoComment.VideCommentData replyComment;
    /**
     * The top-level comment open in the details panel. Its id scopes the reply requests and the
     * header votes.
     */
    private VideoComment.VideCommentData detailComment;

    /**
     * 清理Dialog软键盘
     */
    public void clearKeyboard() {
        // The overlay is removed first, then the IME is hidden using the window token of the
        // focused view. The call is skipped when nothing holds focus or the IME is not active.
        rootView.findViewById(R.id.keyboard_background_layout).setVisibility(View.GONE);
        rootView.findViewById(R.id.keyboard_background_layout).setOnClickListener(null);
        InputMethodManager inputManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputManager.isActive()) {
            if (getActivity().getCurrentFocus() != null && getActivity().getCurrentFocus().getWindowToken() != null) {
                // 隐藏输入法
                inputManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }

    }

    /**
     * 隐藏表情
     */
    public void hide() {
        // Undoes what keyBoardShow did: unlocks sliding, puts the input bar back at the bottom
        // with no margin, and hides the emoji panel and its button.
        activity.setSlide(true);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.BOTTOM;
        editLayout.setLayoutParams(params);
        emojiconsLayout.setVisibility(View.GONE);
        emojiButton.setVisibility(View.GONE);
        // Reply mode is cleared only when the input is empty, so a half-typed reply keeps its
        // target. Inside the details panel reply mode and the "回复：" hint both stay.
        if ("".equals(activity.mEditEmojicon.getText().toString())) {
            if (!isCommentDetails) {
                replying = false;
                activity.mEditEmojicon.setHint("说点什么吧");
            }
        }
        rootView.findViewById(R.id.keyboard_background_layout).setVisibility(View.GONE);
        rootView.findViewById(R.id.keyboard_background_layout).setOnClickListener(null);
    }

    /**
     * 在这里开始请求评论
     */
    @Override
    public void onResume() {
        super.onResume();
        // The user id is read from shared preferences on every resume and defaults to 0.
        userId = MyApplication.sp.getInt("user_id", 0);
        // Only the first resume loads. Later reloads come from refresh, retry, sort changes and
        // posting.
        if (!hasLoaded) {
            loading.show();
            request();
            hasLoaded = true;
        }

    }

    /**
     * 创建评论
     *
     * @param content      评论内容
     * @param comment_id   评论ID,顶级为0
     * @param parent_index 回复评论的下标信息
     */
    private void submitComment(String content, int comment_id, int parent_index) {
        // The reply target id is sent with the text. parent_index is used only in the success
        // path, to find which top-level page to refresh.
        Call<Result<String>> call = UserApi.generate().submitComments(videoId, content, comment_id, 0);
        call.enqueue(new MyCallback<String>() {
            @Override
            public void error(String message) {
                loading.dismiss();
                Toasty.error(getContext(), message).show();
            }

            @Override
            public void success(String data) {
                loading.dismiss();
                ((PlayVideoActivity) getActivity()).mEditEmojicon.setText("");
                Toasty.success(getContext(), data).show();
                // A new top-level comment reloads the whole list from page 1 so it appears at its
                // sorted place.
                if (comment_id == 0) {
                    request();
                } else {
                    // Inside the details panel, reply mode is set back on because the user is
                    // still replying to the open comment. The reply list is cleared and fetched
                    // again from page 1.
                    replying = false;
                    if (isCommentDetails) {
                        detailPage = 1;
                        offset = 0;
                        replying = true;
                        detailComments.clear();
                        detailsAdapter.notifyDataSetChanged();
                        loadDetailComments(detailComment, false);
                    } else {
                        // Outside the details panel only the page holding the parent comment is
                        // fetched again. Example: parent at position 12 with 10 rows per page
                        // gives page 2.
                        loadTopCommentPage(computePage(parent_index, topPageSize, comments.size()));
                    }
                }
            }
        });
    }

    private void loadEmojiFragment(boolean useStystem) {
        // The emoji picker fragment is put into the panel container through the activity's
        // fragment manager. false is passed as useStystem.
        EmojiconsFragment fragment = EmojiconsFragment.newInstance(useStystem);
        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.emojicons_layout, fragment).commit();
    }

    /**
     * 点击的顶级评论下标
     */
    private int clickedPosition;

    /**
     * 请求评论的Data数据集
     */
    private void request() {
        // The list is emptied and the paging state reset before the call, so the old rows are gone
        // while page 1 loads.
        comments.clear();
        commentAdapter.notifyDataSetChanged();
        commentList.setNoMore(false);
        commentPage = 1;
        start = 0;
        //评论分页请求，获取第一页
        Call<Result<VideoComment>> call = netService.getVideoComment(videoId, 1, 0, sortKey);
        call.enqueue(new MyCallback<VideoComment>() {
            @Override
            public void error(String message) {
                refreshLayout.setRefreshing(false);
                loadError.showError();
                loading.dismiss();
            }

            @Override
            public void success(VideoComment data) {
                loading.dismiss();
                refreshLayout.setRefreshing(false);
                loadError.dismiss();
                // A null body or empty page shows the empty view. The list stays cleared.
                if (data == null || data.data.size() <= 0) {
                    emptyView.show();
                } else {
                    for (int i = 0; i < data.data.size(); i++) {
                    }
                    comments = data.data;
                    // The size of the first page is taken as the page size for all later page
                    // maths in computePage and pageOffset.
                    topPageSize = comments.size();
                    commentAdapter.setData(comments);
                    commentAdapter.notifyDataSetChanged();
                    start = comments.size();
                    commentList.scrollToPosition(0);
                    if (activity != null)
                        activity.setRecommendButtonText(data.count);
                    emptyView.dismiss();
                }
            }
        });
    }


    /**
     * 加载更多评论
     */
    private void loadMoreComments() {
        //评论分页请求
        Call<Result<VideoComment>> call = netService.getVideoComment(videoId, ++commentPage, 0, sortKey);
        call.enqueue(new MyCallback<VideoComment>() {
            @Override
            public void error(String message) {
                commentPage--;
                commentList.loadMoreComplete();
                Toasty.error(getContext(), message).show();
            }

            @Override
            public void success(VideoComment datas) {
                Log.i("页数", "" + commentPage);
                commentList.loadMoreComplete();
                // An empty page rolls the index back and stops the footer from asking again until
                // request resets setNoMore.
                if (datas == null || datas.data.size() <= 0) {
                    commentPage--;
                    commentList.setNoMore(true);
                    return;
                }
                if (activity != null)
                    activity.setRecommendButtonText(datas.count);

                for (VideoComment.VideCommentData video_comment : datas.data) {
                    comments.add(video_comment);
                }
                commentAdapter.setData(comments);
                // Only the new rows are inserted, from the old end position. Example: start 20 and
                // size 30 inserts 10 rows at 20.
                commentAdapter.notifyItemRangeInserted(start, comments.size() - start);
                start = comments.size();
            }
        });
    }


    /**
     * Index of the first row of a one-based page. Example: page 3 with 10 rows per page starts at
     * row 20. Page 1 is always 0.
     */
    private static int pageOffset(int page, int v) {
        return page == 1 ? 0 : (page - 1) * v;
    }

    /***
     * 计算第几页的算法 ，从顶级的点击反馈获取下标位置
     * @param position 当前位置
     * @param page_rows 每页多少行
     * @param size 当前数据条数
     * @return 返回页码
     */
    private static int computePage(int position, int page_rows, int size) {
        // Moves down in steps of one page while the position is past the first page and still
        // inside the loaded list. Example: position 25, 10 rows, size 40 goes 25, 15, 5 and
        // returns page 3. A position at or beyond size returns 1.
        int index = 1;
        while (position >= page_rows && position < size) {
            position -= page_rows;
            index++;
        }
        return index;
    }

    //点击了查看更多,展示详情布局
    private LinearLayout detailsLayout;
    //详情评论控件
    private XRecyclerView detailsList;
    private DetailsCommentContentAdapter detailsAdapter;
    //喜欢
    private ImageView likeIcon;
    //反对
    private ImageView dislikeIcon;
    //用户头像
    private ImageView userImage;

    //用户称呼
    private TextView userName;
    //发表时间
    private TextView sendTime;
    //内容
    private TextView contentText;
    //顶级评论点赞数量
    private TextView likeCount;
    //顶级评论踩
    private TextView dislikeCount;
    //每页条数
    private int topPageSize;
    /**
     * Rows per reply page, taken from the first reply page of the comment that was opened.
     */
    private int detailPageSize;
    /**
     * Next reply page to request. loadDetailComments post-increments it, and clearCommentDetails
     * and a posted reply reset it to 1.
     */
    private int detailPage = 1;

    //详情回复评论列表信息
    public boolean isCommentDetails = false;
    private List<VideoComment.VideCommentData> detailComments = new ArrayList<>();
    /**
     * Number of replies shown before the latest append. It is used to insert only the new rows.
     */
    private int offset = 0;

    /**
     * 详情中的点赞点击回调
     */
    View.OnClickListener likeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Call<Result<CommentNumberValue>> call = UserApi.generate().operationComment(videoId, detailComment.comment_id, SORT_UP);
            call.enqueue(new MyCallback<CommentNumberValue>() {
                @Override
                public void error(String message) {
                    Toasty.error(getContext(), message).show();
                }

                @Override
                public void success(CommentNumberValue data) {
                    // The shared comment object is updated too, so reopening the details shows the
                    // new vote state without a refetch.
                    detailComment.is_up = 1;
                    detailComment.comment_up = data.comment_up;
                    detailComment.comment_down = data.comment_down;
                    likeIcon.setSelected(true);
                    likeIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Toasty.warning(getContext(), "已对该评论点赞").show();
                        }
                    });
                    likeCount.setText("" + data.comment_up);
                    dislikeCount.setText("" + data.comment_down);
                    dislikeIcon.setSelected(false);
                    dislikeIcon.setOnClickListener(dislikeClickListener);
                }
            });
        }
    };

    /**
     * 点击顶级评论后显示评论详情信息
     *
     * @param video_comment
     */
    public void showCommentDetails(VideoComment.VideCommentData video_comment) {
        // Both reply target and details target point at the opened comment, so any text posted
        // while the panel is open becomes a reply to it.
        replyComment = video_comment;
        detailComment = video_comment;
        // Sliding, the activity's buttons and the sort button are disabled while the panel is
        // open. clearCommentDetails enables them again.
        activity.setSlide(false);
        replying = true;
        isCommentDetails = true;
        activity.setButtonClick(false);
        rootView.findViewById(R.id.sort_button).setClickable(false);
        // Replies of the previous comment are cleared before the first page of this one loads. The
        // page index relies on clearCommentDetails having reset it to 1.
        detailComments.clear();
        detailsAdapter.notifyDataSetChanged();
        detailsList.setNoMore(false);
        detailsLayout.setVisibility(View.VISIBLE);
        Animation comment_appearance = AnimationUtils.loadAnimation(rootView.getContext(), R.anim.anthology_appearance);
        comment_appearance.setFillAfter(true);
        detailsLayout.startAnimation(comment_appearance);
        detailsList.setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.clear_details_button).setOnClickListener(v -> onClearDetailsClick(v));
        userName.setText(video_comment.comment_name);
        contentText.setText(EmojiUtils.getEmoji(getContext(), video_comment.comment_content));
        // comment_time is in seconds and is multiplied by 1000 to get milliseconds. Using a long
        // stops large values from overflowing an int.
        sendTime.setText(DateTimeFormatUtils.getString(video_comment.comment_time * 1000L));
        likeCount.setText("" + video_comment.comment_up);
        dislikeCount.setText("" + video_comment.comment_down);
        activity.mEditEmojicon.setHint("回复：" + video_comment.comment_name);
        //设置不同的点赞样式
        if (video_comment.is_up == 1) {
            likeIcon.setSelected(true);
            likeIcon.setOnClickListener(v -> onAlreadyLikedClick(v));
        } else {
            likeIcon.setSelected(false);
            likeIcon.setOnClickListener(likeClickListener);
        }
        //设置不同的点赞样式
        if (video_comment.is_down == 1) {
            dislikeIcon.setSelected(true);
            dislikeIcon.setOnClickListener(v -> onAlreadyDislikedClick(v));
        } else {
            dislikeIcon.setSelected(false);
            dislikeIcon.setOnClickListener(dislikeClickListener);
        }
        PicLoaderFactory.getDefaultLoader().load(video_comment.user_portrait, userImage);
        // true records this first reply page's size as detailPageSize for later page maths.
        loadDetailComments(video_comment, true);

    }

    private void onAlreadyDislikedClick(View v) {
        Toasty.warning(getContext(), "已踩该评论").show();
    }

    private void onAlreadyLikedClick(View v) {
        Toasty.warning(getContext(), "已对该评论点赞").show();
    }

    //详细评论点踩回调
    View.OnClickListener dislikeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Call<Result<CommentNumberValue>> call = UserApi.generate().operationComment(videoId, detailComment.comment_id, SORT_DOWN);
            call.enqueue(new MyCallback<CommentNumberValue>() {
                @Override
                public void error(String message) {
                    Toasty.error(getContext(), message).show();
                }

                @Override
                public void success(CommentNumberValue data) {
                    detailComment.is_down = 1;
                    detailComment.comment_up = data.comment_up;
                    detailComment.comment_down = data.comment_down;
                    dislikeIcon.setSelected(true);
                    dislikeIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Toasty.warning(getContext(), "已踩该评论").show();
                        }
                    });
                    likeCount.setText("" + data.comment_up);
                    dislikeCount.setText("" + data.comment_down);
                    likeIcon.setSelected(false);
                    likeIcon.setOnClickListener(likeClickListener);
                }
            });
        }
    };

    /**
     * 清除评论详情信息
     */
    public void clearCommentDetails() {
        // The top-level page holding the opened comment is fetched again so votes and reply counts
        // changed inside the panel show in the list.
        loadTopCommentPage(computePage(clickedPosition, topPageSize, comments.size()));
        isCommentDetails = false;
        replying = false;
        activity.mEditEmojicon.setHint("说点什么吧");
        rootView.findViewById(R.id.sort_button).setClickable(true);
        // Resetting the reply page here lets the next showCommentDetails start from the first
        // page.
        detailPage = 1;
        activity.setSlide(true);
        activity.setButtonClick(true);
        Animation comment_disappear = AnimationUtils.loadAnimation(rootView.getContext(), R.anim.anthology_end);
        comment_disappear.setFillAfter(true);
        // fillAfter keeps the final frame of the exit animation on the panel while it goes to
        // GONE.
        detailsLayout.startAnimation(comment_disappear);
        detailsLayout.setVisibility(View.GONE);
        detailsList.setVisibility(View.GONE);
        rootView.findViewById(R.id.clear_details_button).setOnClickListener(null);
    }

    /**
     * 点击了清除详情按钮
     *
     * @param v
     */
    private void onClearDetailsClick(View v) {
        clearCommentDetails();
    }

    /**
     * 删除评论执行的操作
     *
     * @param v    评论
     * @param type 0:顶级评论 1:评论详情
     */
    public void deleteComment(VideoComment.VideCommentData v,int type) {
        Log.d("提交ID", "" + v.comment_id);
        // The list is changed only after the server confirms the delete. The type captured by the
        // callback decides which list loses the entry.
        Call<Result<String>> call = UserApi.generate().deleteComments(videoId, v.comment_id);
        call.enqueue(new MyCallback<String>() {
            @Override
            public void error(String message) {
                Toasty.error(getContext(), message).show();
            }

            @Override
            public void success(String data) {
                Toasty.success(getContext(), data).show();
                if (type == 0) {
                    // The entry is removed by object equality, and start is realigned so the next
                    // appended page is inserted at the right index.
                    comments.remove(v);
                    start = comments.size();
                    commentAdapter.setData(comments);
                    commentAdapter.notifyDataSetChanged();
                    if (activity != null) {
                        // The activity's total is decremented locally, and the empty view is shown
                        // when it reaches 0.
                        activity.setRecommendButtonText(activity.getRecordCount() - 1);
                    }
                    if (activity.getRecordCount() == 0) {
                        emptyView.show();
                    }
                } else {
                    // Deleting a reply changes only the loaded reply list. The top-level list
                    // keeps its old data until clearCommentDetails refreshes that page.
                    detailComments.remove(v);
                    detailsAdapter.notifyDataSetChanged();
                }

            }
        });
    }

    /**
     * 切换排序
     */
    private void toggleSort() {
        // Labels and sort key are set from the current flag before it flips. Starting from the
        // default, the first tap switches to time order and the next returns to likes.
        if (sortByHot) {
            sortTitle.setText("热门评论");
            sortText.setText("按热度");
            sortKey = SORT_UP;
        } else {
            sortTitle.setText("最新评论");
            sortText.setText("按时间");
            sortKey = SORT_TIME;
        }
        sortByHot = !sortByHot;
        loading.show();
        // request clears the list and reloads from page 1 with the new sort key.
        request();
    }

    /**
     * 顶级点赞
     *
     * @param video_comment 用户评论信息
     * @param operate       comment_up 点赞 comment_down 踩
     * @param index         点赞位置
     */
    private void operateTopVote(VideoComment.VideCommentData video_comment, String operate, int index) {
        UserApi.generate().operationComment(videoId, video_comment.comment_id, operate).enqueue(new MyCallback<CommentNumberValue>() {
            @Override
            public void error(String message) {
                Toasty.error(getContext(), message).show();
            }

            @Override
            public void success(CommentNumberValue data) {
                // The returned counts are not used. The page holding the voted comment is fetched
                // again so its counts and icon states come from the server. Example: index 7 with
                // 10 rows per page reloads page 1.
                loadTopCommentPage(computePage(index, topPageSize, comments.size()));
            }
        });
    }

    /**
     * 详情点赞
     *
     * @param comment_details 回复评论
     * @param operate         comment_up 点赞 comment_down 踩
     * @param index           点赞位置
     */
    private void operateDetailVote(VideoComment.VideCommentData comment_details, String operate, int index) {
        UserApi.generate().operationComment(videoId, comment_details.comment_id, operate).enqueue(new MyCallback<CommentNumberValue>() {
            @Override
            public void error(String message) {
                Toasty.error(getContext(), message).show();
            }

            @Override
            public void success(CommentNumberValue data) {
                //详情进行处理
                loadDetailPage(computePage(index, detailPageSize, detailComments.size()), detailComment.comment_id);
            }
        });
    }

    /**
     * 加载详情中的评论内容
     *
     * @param id          顶级评论
     * @param update_page 是否更新每页数据条数
     */
    private void loadDetailComments(VideoComment.VideCommentData id, boolean update_page) {
        loading.show();
        // The current page is sent and then the index is incremented. The error path rolls it back
        // so a retry asks for the same page. Replies are always fetched in time order.
        Call<Result<VideoComment>> call = netService.getVideoComment(videoId, detailPage++, id.comment_id, SORT_TIME);
        call.enqueue(new MyCallback<VideoComment>() {
            @Override
            public void error(String message) {
                loading.dismiss();
                detailPage--;
                detailsList.loadMoreComplete();
            }

            @Override
            public void success(VideoComment data) {
                loading.dismiss();
                detailsList.loadMoreComplete();
                // An empty or null result marks the end so the footer stops paging.
                if (data == null || data.data.size() == 0) {
                    detailsList.setNoMore(true);
                    return;
                }
                if (update_page) {
                    detailPageSize = data.data.size();
                }
                // The current size is stored before appending so only the new rows are reported as
                // inserted, and the list scrolls to the top only on its first page.
                offset = detailComments.size();
                for (int i = 0, len = data.data.size(); i < len; i++) {
                    detailComments.add(data.data.get(i));
                }
                detailsAdapter.setData(detailComments);
                int size = detailComments.size();
                detailsAdapter.notifyItemRangeInserted(offset, size - offset);
                if (offset == 0)
                    detailsList.scrollToPosition(0);
                offset = size;
            }
        });
    }

    /**
     * 重新加载顶级评论的某一页
     *
     * @param page 页数
     */
    private void loadTopCommentPage(int page) {
        loading.show();
        Call<Result<VideoComment>> call = netService.getVideoComment(videoId, page, 0, sortKey);
        call.enqueue(new MyCallback<VideoComment>() {
            @Override
            public void error(String message) {
                loading.dismiss();
                Toasty.error(getContext(), message).show();
            }

            @Override
            public void success(VideoComment data) {
                if (data != null) {
                    if (activity != null)
                        activity.setRecommendButtonText(data.count);
                    // Rows are overwritten from the page's first index but never past the loaded
                    // list, so a refresh never adds rows. Example: page 3 with 10 rows and 25
                    // loaded replaces rows 20 to 24 only.
                    int offset = pageOffset(page, topPageSize);
                    for (int i = 0, len = data.data.size(); i < len && offset < comments.size(); i++, offset++) {
                        comments.set(offset, data.data.get(i));
                    }
                    commentAdapter.setData(comments);
                    commentAdapter.notifyDataSetChanged();
                    // The loading view is dismissed only when the body is not null.
                    loading.dismiss();
                }

            }
        });
    }

    /**
     * 重新加载详情评论的某一页（点赞或点踩之后）
     *
     * @param page       页数
     * @param comment_id 顶级评论ID
     */
    private void loadDetailPage(int page, int comment_id) {
        loading.show();
        Call<Result<VideoComment>> call = netService.getVideoComment(videoId, page, comment_id, SORT_TIME);
        call.enqueue(new MyCallback<VideoComment>() {
            @Override
            public void error(String message) {
                loading.dismiss();
                Toasty.error(getContext(), message).show();
            }

            @Override
            public void success(VideoComment data) {
                if (data != null) {
                    if (activity != null)
                        activity.setRecommendButtonText(data.count);
                    // Same in-place overwrite as loadTopCommentPage, applied to the reply list
                    // with the reply page size.
                    int offset = pageOffset(page, detailPageSize);
                    for (int i = 0, len = data.data.size(); i < len && offset < detailComments.size(); i++, offset++) {
                        detailComments.set(offset, data.data.get(i));
                    }
                    detailsAdapter.setData(detailComments);
                    detailsAdapter.notifyDataSetChanged();
                    loading.dismiss();
                }

            }
        });
    }
}
