/*
 * Renders player debug text as a control component inside the video controller. The text combines
 * the public static fields, the play state reported through onPlayStateChanged, and the player
 * factory read from the attached ControlWrapper. Other code fills those static fields with the
 * current source, route, episode, URL, headers and source list. Play state callbacks refresh a
 * short summary, while show(true) and a tap build the full string; a tap also copies it to the
 * clipboard and shows a toast. attach must run before any text is built, since the player lookup
 * goes through mControlWrapper.
 */
package com.welsalio.app.dkplayer.widget.component;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.hpplay.common.utils.DeviceUtil;
import com.welsalio.Constant;
import com.welsalio.app.api.pojo.video.PlaySources;
import com.welsalio.app.dkplayer.util.Utils;
import com.welsalio.global.Global;
import com.welsalio.global.utils.BaseUtils;
import com.welsalio.player.aliyun.AliYunPlayerFactory;
import xyz.doikki.videoplayer.controller.ControlWrapper;
import xyz.doikki.videoplayer.controller.IControlComponent;
import xyz.doikki.videoplayer.exo.ExoMediaPlayerFactory;
import xyz.doikki.videoplayer.ijk.IjkPlayerFactory;
import xyz.doikki.videoplayer.player.AndroidMediaPlayerFactory;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DebugInfoView extends AppCompatTextView implements IControlComponent {
    /**
     * The static fields are shared by every instance and hold whatever the rest of the app last
     * wrote, so one view can show values that were set for another player.
     */
    public static String circuit = "第n条";
    public static String collection = "";
    public static String playVideo = "";
    public static String sourceName = "未知";
    /**
     * Request headers listed in the full string; an empty map leaves the header block out.
     */
    public static Map<String,String> header = new HashMap<>();
    /**
     * Each entry needs non-null data and parse lists, because appendPlaySourcesInfo reads their
     * sizes.
     */
    public static List<PlaySources> playSourcesList = new ArrayList<>();
    private ControlWrapper mControlWrapper;
    /**
     * Last state passed to onPlayStateChanged; it stays 0 until the first callback.
     */
    private int mPlayState;

    /**
     * All three constructors apply the same setup: white 10sp text on black, 10 px padding, a
     * fixed 1000 px width centred horizontally, and the tap-to-copy listener.
     */
    public DebugInfoView(Context context) {
        super(context);
        setTextColor(ContextCompat.getColor(getContext(), android.R.color.white));
        setBackgroundResource(android.R.color.black);
        setTextSize(10);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(1000, FrameLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        setPadding(10, 10, 10, 10);
        setLayoutParams(lp);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The clipboard gets the full debug string, not the shorter text shown after a
                // state change.
                BaseUtils.setClipboard(getContext(),getDebugString());
                Toasty.success(getContext(),"已将内容复制到粘贴板").show();
            }
        });
    }

    public DebugInfoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setTextColor(ContextCompat.getColor(getContext(), android.R.color.white));
        setBackgroundResource(android.R.color.black);
        setTextSize(10);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(1000, FrameLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        setPadding(10, 10, 10, 10);
        setLayoutParams(lp);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseUtils.setClipboard(getContext(),getDebugString());
                Toasty.success(getContext(),"已将内容复制到粘贴板").show();
            }
        });
    }

    public DebugInfoView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setTextColor(ContextCompat.getColor(getContext(), android.R.color.white));
        setBackgroundResource(android.R.color.black);
        setTextSize(10);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(1000, FrameLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        setPadding(10, 10, 10, 10);
        setLayoutParams(lp);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseUtils.setClipboard(getContext(),getDebugString());
                Toasty.success(getContext(),"已将内容复制到粘贴板").show();
            }
        });
    }

    @Override
    public void attach(@NonNull ControlWrapper controlWrapper) {
        // Must be called before getCurrentPlayer or getDebugString runs, since both read
        // mControlWrapper.
        mControlWrapper = controlWrapper;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onVisibilityChanged(boolean isVisible, Animation anim) {

    }

    /**
     * Adds one line per source inside braces; two sources give two tab-indented lines, each with
     * the name, sort value, episode count and route count.
     */
    private String appendPlaySourcesInfo(String msg) {
        msg += "\n播放源：\n{";
        for (int i = 0; i < playSourcesList.size(); i++) {
            PlaySources playSources = playSourcesList.get(i);
            msg += "\n\t" + playSources.name + "(" + playSources.sort + ")" +
                    "\t集数："+playSources.data.size()+"集"+
                    "\t解析路线："+playSources.parse.size()+"条";
        }
        msg += "\n}";
        return msg;
    }

    /**
     * Stores the state so show and the clipboard text can repeat it, then raises the view above
     * sibling components.
     */
    @Override
    public void onPlayStateChanged(int playState) {
        mPlayState = playState;
        String debugInfo = getPlayStateInfo(playState);
        setText(debugInfo);
        bringToFront();
    }

    /**
     * The source list is appended only when it is non-empty, so an empty list leaves just the
     * player, state, episode and route line.
     */
    protected String getPlayStateInfo(int playState) {
        String debugInfo = getCurrentPlayer() + Utils.playState2str(playState)+"  (" + collection + ")"+"\n播放源："+sourceName+" -> 解析路线："+circuit;


        if (playSourcesList != null && playSourcesList.size() != 0) {
            debugInfo = appendPlaySourcesInfo(debugInfo);
        }

        return debugInfo;
    }


    /**
     * Only raises the view; the text is left unchanged.
     */
    @Override
    public void onPlayerStateChanged(int playerState) {
        bringToFront();
    }

    @Override
    public void setProgress(int duration, int position) {

    }

    @Override
    public void onLockStateChanged(boolean isLocked) {

    }

    protected String getCurrentPlayer() {
        // The factory must be non-null, because toString is called on it for the log.
        Object factory = Utils.getCurrentPlayerFactoryInVideoView(mControlWrapper);
        Log.d("播放器内核",factory.toString());
        // Checks the factory against each type in turn; any factory that is not one of the four
        // checked classes gets the unknown label.
        return String.format("播放内核: %s ",
                factory instanceof IjkPlayerFactory ?
                "IJK内核" : factory instanceof AndroidMediaPlayerFactory ?
                    "系统内核" :factory instanceof AliYunPlayerFactory ?
                        "阿里云内核" :  factory instanceof ExoMediaPlayerFactory ?
                        "EXO内核":"未知");
    }

    /**
     * getVideoSize is queried twice, once for width and once for height; the header block comes
     * before the source list, and the app, device and channel lines always come last.
     */
    protected String getDebugString() {
        // mControlWrapper is used directly, so attach must have run first. The state shown is
        // the last one reported to onPlayStateChanged.
        StringBuilder debugInfo = new StringBuilder(getCurrentPlayer() + Utils.playState2str(mPlayState)+"  (" + collection + ")\n"
                + "视频宽度: " + mControlWrapper.getVideoSize()[0]
                + " , 视频高度: " + mControlWrapper.getVideoSize()[1]+"\n播放源："+sourceName+" -> 解析路线："+circuit+"\n播放地址："+playVideo);
        if (header != null && header.size()!=0) {
            debugInfo.append("\n请求头：\n{");
            for (Map.Entry<String, String> stringStringEntry : header.entrySet()) {
                debugInfo.append("\n\t").append(stringStringEntry.getKey()).append(":").append(stringStringEntry.getValue());
            }
            debugInfo.append("\n}");
        }

        if (playSourcesList != null && playSourcesList.size() != 0) {
            // appendPlaySourcesInfo works on a String, so the builder is turned into text and then
            // wrapped in a new builder.
            debugInfo = new StringBuilder(appendPlaySourcesInfo(debugInfo.toString()));
        }
        // A Global.environment of 1 picks the first label of each pair for the app id and channel
        // lines; any other value picks the second.
        debugInfo.append("\n").append("APP_ID: ").append(Global.environment == 1 ? "YOUR_APP_ID" : "YOUR_OTHER_APP_ID")
                .append("\n").append("ANDROID_ID: ").append(DeviceUtil.getAndroidID(getContext()))
                .append("\n").append("商店: ").append(Constant.REFERER_SHOP)
                .append("\n").append("友盟渠道: ").append(Global.environment == 1 ? "懒懒-vivo" : "下饭-vivo");

        return debugInfo.toString();
    }

    //刷新显示内容，isExtend 为 true 时显示完整调试信息
    public void show(boolean isExtend) {
        // show(false) also reports the last reported play state.
        if (isExtend) {
            // Full string, including the URL, headers and device lines.
            setText(getDebugString());
        } else {
            setText(getPlayStateInfo(mPlayState));
        }
        // Raised after each refresh so other controller views do not hide the text.
        bringToFront();
    }
}
