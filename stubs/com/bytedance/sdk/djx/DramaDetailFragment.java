// Part of the stand-in for the ByteDance short-drama SDK (com.bytedance.sdk.djx), not served: the drama detail page.
// Its "video" is a text naming the episode, under the app's custom view. Episodes past the free ones go through the
// app's unlock listener; an unlock by ad counts its ad as watched at once.
package com.bytedance.sdk.djx;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bytedance.sdk.djx.interfaces.listener.IDJXDramaListener;
import com.bytedance.sdk.djx.interfaces.listener.IDJXDramaUnlockListener;
import com.bytedance.sdk.djx.model.DJXDrama;
import com.bytedance.sdk.djx.model.DJXDramaDetailConfig;
import com.bytedance.sdk.djx.params.DJXWidgetDramaDetailParams;

import java.util.Map;

public class DramaDetailFragment extends Fragment implements IDJXWidget {
    private final DJXDrama drama;
    private final DJXDramaDetailConfig config;
    private int index;
    private int unlockedUpTo;
    private FrameLayout root;
    private TextView screen;
    private View customView;

    DramaDetailFragment(DJXWidgetDramaDetailParams params) {
        drama = DJXSdk.findDrama(params.id);
        config = params.config;
        index = params.index;
        unlockedUpTo = config.freeSet;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = new FrameLayout(inflater.getContext());
        screen = new TextView(inflater.getContext());
        screen.setGravity(Gravity.CENTER);
        screen.setTextColor(Color.WHITE);
        screen.setBackgroundColor(Color.BLACK);
        root.addView(screen, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        showEpisode(index);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (drama != null && listener() != null) {
            listener().onDJXVideoPlay(DJXSdk.info(drama, index));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (drama != null && listener() != null) {
            listener().onDJXVideoPause(DJXSdk.info(drama, index));
        }
    }

    private IDJXDramaListener listener() {
        return config.dramaListener;
    }

    private void showEpisode(int episode) {
        if (drama == null) {
            if (listener() != null) {
                listener().onDJXRequestFail(-1, "drama not found", null);
            }
            return;
        }
        Map<String, Object> info = DJXSdk.info(drama, episode);
        IDJXDramaUnlockListener unlockListener = config.unlockListener;
        if (episode > unlockedUpTo && unlockListener != null) {
            unlockListener.unlockFlowStart(drama, unlockInfo -> {
                unlockedUpTo = Math.max(unlockedUpTo, episode + Math.max(unlockInfo.lockSet, 1) - 1);
                unlockListener.unlockFlowEnd(drama, null, info);
                showEpisode(episode);
            }, info);
            return;
        }
        index = episode;
        screen.setText(drama.title + " 第" + episode + "集");
        if (customView != null) {
            root.removeView(customView);
            customView = null;
        }
        if (listener() != null) {
            customView = listener().createCustomView(root, info);
            if (customView != null) {
                root.addView(customView);
            }
            listener().onDJXPageChange(episode, info);
            if (isResumed()) {
                listener().onDJXVideoPlay(info);
            }
        }
    }

    @Override
    public Fragment getFragment() {
        return this;
    }

    @Override
    public void destroy() {
        // Nothing is held outside the fragment, which its manager ends.
    }

    @Override
    public void seekTo(long position) {
        // With no real video the position is where the episode stands.
        if (listener() != null) {
            listener().onDurationChange(position);
        }
    }

    @Override
    public void setCurrentDramaIndex(int index) {
        if (root != null) {
            showEpisode(index);
        } else {
            this.index = index;
        }
    }
}
