/*
 * Chat panel for a room screen: it lists socket messages in a vertical list and sends typed text
 * through the socket client of the hosting TogetherActivity, so it must be attached to that
 * activity for its casts to work. onCreateView inflates the view and runs initView once, which
 * wires the input, the emoji panel, the soft keyboard and the list. The emoji panel and the
 * keyboard replace each other, and each open or close step tells the activity through
 * setEnableSwitch whether switching is allowed. A background layer is visible while either one is
 * open, and tapping it closes both. addMessage appends to the list the adapter shows and scrolls
 * to the end unless a finger is on the list.
 */
package com.welsalio.socket.together.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.welsalio.app.adapter.BaseAdapter;
import com.welsalio.app.utlis.StringUtils;
import com.welsalio.app.utlis.SystemUtils;
import com.welsalio.app.utlis.user.EmojiUtils;
import com.welsalio.app.view.custom.EnhanceRecyclerView;
import com.welsalio.app.view.custom.KeyboardChangeListener;
import com.welsalio.socket.core.message.AndroidClientWebSocketMessage;
import com.welsalio.socket.core.message.SocketMessage;
import com.welsalio.socket.together.TogetherActivity;
import com.xiafantv.app.R;

import io.github.rockerhieu.emojicon.EmojiconEditText;
import io.github.rockerhieu.emojicon.EmojiconsFragment;

import java.util.ArrayList;
import java.util.List;

import me.jessyan.autosize.utils.AutoSizeUtils;

public class MessageFragment extends Fragment {
    private View rootView;
    private EnhanceRecyclerView messageList;
    private ChatAdapter chatAdapter;
    private FrameLayout backgroundLayout;
    private EmojiconEditText inputText;
    private ImageView emojiButton;
    private ImageView functionButton;
    private TextView sendButton;
    private FrameLayout emojiLayout;
    private LinearLayout inputLayout;
    /**
     * True while the emoji panel is open; keyBoardHide reads it to decide whether switching stays
     * locked and the background layer stays visible.
     */
    public boolean isEmoji = false;
    public boolean isFunction = false;
    /**
     * False while a finger is down on the list, so incoming messages do not scroll the list out
     * from under the user.
     */
    private boolean autoScroll = true;
    // 消息数据对象
    private List<SocketMessage.Message> messages;


    /**
     * Only toggles autoScroll and returns false, so the RecyclerView still receives every event
     * and scrolls normally.
     */
    private boolean handleListTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                autoScroll = false;
                break;
            case MotionEvent.ACTION_UP:
                autoScroll = true;
            default:
                break;

        }
        return false;
    }


    private void initView() {
        messageList = rootView.findViewById(R.id.message_list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        messageList.setLayoutManager(linearLayoutManager);
        // The adapter gets this same list instance, and addMessage appends to it before notifying
        // by index, so the field must not be reassigned.
        messages = new ArrayList<>();
        chatAdapter = new ChatAdapter(getContext());
        chatAdapter.setData(messages);
        messageList.setAdapter(chatAdapter);
        backgroundLayout = rootView.findViewById(R.id.background);
        inputText = rootView.findViewById(R.id.input);
        emojiButton = rootView.findViewById(R.id.emoji_button);
        functionButton = rootView.findViewById(R.id.function_button);
        sendButton = rootView.findViewById(R.id.send_button);
        emojiLayout = rootView.findViewById(R.id.emoji_layout);
        inputLayout = rootView.findViewById(R.id.input_layout);
        inputText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Non-empty text shows the send button in place of the function button. The
                // setText("") after sending brings the function button back through this same
                // path.
                if (s.length() > 0) {
                    sendButton.setVisibility(View.VISIBLE);
                    functionButton.setVisibility(View.GONE);
                } else {
                    sendButton.setVisibility(View.GONE);
                    functionButton.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // The emoji picker goes into emoji_layout through the activity's fragment manager. That
        // layout stays hidden with zero height until openEmoji.
        EmojiconsFragment fragment = EmojiconsFragment.newInstance(false);
        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.emoji_layout, fragment).commit();
        KeyboardChangeListener.setListener(getActivity(), new KeyboardChangeListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
                // closeEmoji enables switching and hides the background, so the two calls after it
                // must come later to lock switching again and show the layer.
                closeEmoji();
                ((TogetherActivity) getActivity()).setEnableSwitch(false);
                backgroundLayout.setVisibility(View.VISIBLE);
                raiseInput(height);
            }

            @Override
            public void keyBoardHide(int height) {
                // resetInput enables switching; the next line overrides that to false when the
                // emoji panel is open, which is the case when openEmoji's keyboard dismissal fired
                // this callback.
                resetInput();
                ((TogetherActivity) getActivity()).setEnableSwitch(!isEmoji);
                if (!isEmoji) backgroundLayout.setVisibility(View.GONE);
            }
        });
        emojiButton.setOnClickListener((p) -> {
            openEmoji();
        });
        // Tapping the layer behind the input dismisses the keyboard and the emoji panel and puts
        // the input bar back at the bottom.
        backgroundLayout.setOnClickListener((p) -> {
            Log.i("测试", "点击啦");
            SystemUtils.clearKeyboard((AppCompatActivity) getActivity());
            closeEmoji();
            resetInput();
            backgroundLayout.setVisibility(View.GONE);
        });
        sendButton.setOnClickListener((p) -> {
            String text = inputText.getText().toString();
            // Nothing is sent when StringUtils reports the text empty.
            if (StringUtils.isEmpty(text)) return;
            SystemUtils.clearKeyboard((AppCompatActivity) getActivity());
            closeEmoji();
            // Text goes through EmojiUtils.getString before sending, and the adapter turns it back
            // with getEmoji. The message is not added to the list here; the list grows only
            // through addMessage.
            sendMessage(EmojiUtils.getString(text), 9001);
            inputText.setText("");

        });
        messageList.setOnTouchListener((v, e) -> {
            return handleListTouch(v, e);
        });

    }

    public EmojiconEditText getInput() {
        return inputText;
    }

    public void closeEmoji() {
        isEmoji = false;
        // Zero height together with GONE collapses the panel, so the input bar drops back into the
        // freed space.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
        emojiLayout.setVisibility(View.GONE);
        emojiLayout.setLayoutParams(layoutParams);
        ((TogetherActivity) getActivity()).setEnableSwitch(true);
        backgroundLayout.setVisibility(View.GONE);
    }

    /**
     * 打开emoji
     */
    public void openEmoji() {
        isEmoji = true;
        SystemUtils.clearKeyboard((AppCompatActivity) getActivity());//关闭软件盘
        // The panel height is 350 dp, converted to pixels for the current screen density by
        // AutoSizeUtils.
        int layoutHeight = AutoSizeUtils.dp2px(getContext(), 350);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, layoutHeight);
        emojiLayout.setVisibility(View.VISIBLE);
        emojiLayout.setLayoutParams(layoutParams);
        ((TogetherActivity) getActivity()).setEnableSwitch(false);
        backgroundLayout.setVisibility(View.VISIBLE);
    }


    /**
     * @param keyboardHeight 软键盘的高度
     */
    public void raiseInput(int keyboardHeight) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The bottom margin lifts the bar above the keyboard; for example, an 800 px keyboard puts
        // the bar 800 px above the parent's bottom.
        layoutParams.bottomMargin = keyboardHeight;
        inputLayout.setLayoutParams(layoutParams);
        ((TogetherActivity) getActivity()).setEnableSwitch(false);
    }

    public void resetInput() {
        // Fresh WRAP_CONTENT params with a zero margin undo raiseInput.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.bottomMargin = 0;
        inputLayout.setLayoutParams(layoutParams);
        ((TogetherActivity) getActivity()).setEnableSwitch(true);
    }


    /**
     * Only the new last row is notified; for example, a list of 4 becomes 5, notifyItemInserted(4)
     * runs, and it scrolls to 4 if autoScroll is set.
     */
    public void addMessage(SocketMessage.Message message) {
        messages.add(message);
        chatAdapter.notifyItemInserted(messages.size() - 1);
        if (autoScroll) messageList.scrollToPosition(messages.size() - 1);
    }

    /**
     * Builds a client message with the given type, option range 1, option type 3007 and a text
     * body, then hands it to the activity's socket client. No local copy is added to the list.
     */
    public void sendMessage(String text, int messageType) {
        TogetherActivity activity = (TogetherActivity) getActivity();
        activity.socketClient.send(new AndroidClientWebSocketMessage.Builder(getContext())
                .setMessageType(messageType)
                .setOptionRange(1)
                .setOptionType(3007)
                .setBody(new SocketMessage.Builder()
                        .buildTextMessage()
                        .setText(text)
                        .build()).build());

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is cached, so when the view is created again the same inflated view and its
        // listeners are returned and initView does not run twice.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.together_message_fragment, container, false);
            initView();
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resets autoScroll on each resume, so a touch that was left down when the fragment paused
        // does not keep auto scrolling off.
        autoScroll = true;
    }

    // 聊天Adapter
    public class ChatAdapter extends BaseAdapter<SocketMessage.Message> {
        public ChatAdapter(Context context) {
            super(context);
        }

        @Override
        public void bindView(Holder holder, SocketMessage.Message data, int position) {
            // Type 10001 rows show a bubble, with the user's own messages on the right and others
            // on the left, each with a user name. Any other type shows only the raw text in the
            // tips line, without emoji conversion.
            if (data.type == 10001) {
                holder.setVisibility(R.id.message_layout, true);
                holder.setVisibility(R.id.tips, false);
                if (data.isSelf) {
                    holder.setVisibility(R.id.left_user, false);
                    holder.setVisibility(R.id.right_user, true);
                    holder.setText(R.id.right_user_text, EmojiUtils.getEmoji(getContext(), data.text));
                    holder.setText(R.id.right_id, data.userName);
                } else {
                    holder.setVisibility(R.id.left_user, true);
                    holder.setVisibility(R.id.right_user, false);
                    holder.setText(R.id.left_user_text, EmojiUtils.getEmoji(getContext(), data.text));
                    holder.setText(R.id.left_id, data.userName);
                }
            } else {
                holder.setVisibility(R.id.message_layout, false);
                holder.setVisibility(R.id.tips, true);
                holder.setText(R.id.tips, data.text);

            }
        }

        @Override
        public int getLayoutId() {
            return R.layout.together_user_chat_item;
        }
    }
}
