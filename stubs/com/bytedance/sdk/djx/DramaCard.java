// Part of the stand-in for the ByteDance short-drama SDK (com.bytedance.sdk.djx), not served: a drama card whose
// "video" is a text with the drama's title; it reports play to its listener.
package com.bytedance.sdk.djx;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.bytedance.sdk.djx.interfaces.listener.IDJXDramaCardListener;
import com.bytedance.sdk.djx.model.DJXDrama;

class DramaCard implements IDJXElement {
    private final TextView view;
    private final DJXDrama drama;
    private final IDJXDramaCardListener listener;
    private boolean playing;

    DramaCard(Context context, DJXDrama drama, IDJXDramaCardListener listener) {
        this.drama = drama;
        this.listener = listener;
        view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(Color.BLACK);
        view.setText(drama.title);
    }

    @Override
    public View getView() {
        return view;
    }

    @Override
    public void start() {
        playing = true;
        if (listener != null) {
            listener.onDJXVideoPlay(DJXSdk.info(drama, 1));
        }
    }

    @Override
    public void pause() {
        playing = false;
    }

    @Override
    public boolean isPlaying() {
        return playing;
    }
}
