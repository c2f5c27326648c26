package com.welsalio.videocontroller;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.welsalio.videocontroller.component.VodControlView;
import com.welsalio.videoplayer.controller.GestureVideoController;
import com.xiafantv.app.R;

/**
 * DKPlayer's standard controller (lock button, loading) for the play page. While locked, the page's
 * bottom bar keeps only its thin progress line.
 */
public class StandardVideoController extends xyz.doikki.videocontroller.StandardVideoController {
    private VodControlView vodControlView;
    private GestureVideoController.VideoOnLongListener onLongListener;
    private boolean longPressing;

    public StandardVideoController(@NonNull Context context) {
        super(context);
    }

    public void setVodControlView(VodControlView vodControlView) {
        this.vodControlView = vodControlView;
    }

    /**
     * Told when a long press starts and when it is released.
     */
    public void setOnLongListener(GestureVideoController.VideoOnLongListener listener) {
        onLongListener = listener;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        super.onLongPress(e);
        longPressing = true;
        if (onLongListener != null) onLongListener.onLong(e, true);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getActionMasked();
        if (longPressing && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
            longPressing = false;
            if (onLongListener != null) onLongListener.onLong(event, false);
        }
        return super.onTouch(v, event);
    }

    /**
     * Whether the controls are locked; when they are, shows them with the lock tip.
     */
    public boolean isLock() {
        if (isLocked()) {
            show();
            Toast.makeText(getContext(), R.string.dkplayer_lock_tip, Toast.LENGTH_SHORT).show();
            return true;
        }
        return false;
    }

    @Override
    protected void onLockStateChanged(boolean isLocked) {
        super.onLockStateChanged(isLocked);
        if (vodControlView != null)
            vodControlView.findViewById(R.id.bottom_progress).setVisibility(isLocked ? View.VISIBLE : View.GONE);
    }
}
