/*
 * Drives the teen-mode gesture screen by sending synthetic touch events to its pattern view, then
 * checks the toast and the enable_teenage_mode flag that SPUtils stores. open(true) opens the
 * screen that sets a pattern and turns the mode on. open(false) opens the screen that checks a
 * pattern and turns the mode off only on a match. The flag carries over from the setting half of
 * the test to the checking half.
 */
package com.welsalio.short_video.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import com.welsalio.app.utlis.SPUtils;
import com.xiafantv.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Teen mode's pattern: set (at least six nodes) to turn it on, the same pattern to turn it off. */
@RunWith(RobolectricTestRunner.class)
public class TeenageModeGesturePasswordActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private static View open(boolean state) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TeenageModeGesturePasswordActivity.class).putExtra("state", state);
        return Robolectric.buildActivity(TeenageModeGesturePasswordActivity.class, intent).setup().visible().get().findViewById(R.id.pattern_lock_view);
    }

    /** Drags over the cells (0-8, row by row) of the pattern view. */
    private static void draw(View view, int... cells) {
        // A cell is a third of the shorter side, and the grid is centred, so the longer side gets
        // an offset of (side − 3·cell)/2. For a 360×480 view, cell = 120 and the y offset is 60.
        // Cell 5 is column 5 % 3 = 2 and row 5 / 3 = 1, which gives x = 2.5·120 = 300 and y =
        // 1.5·120 + 60 = 240.
        float cell = Math.min(view.getWidth(), view.getHeight()) / 3f;
        long time = SystemClock.uptimeMillis();
        for (int i = 0; i < cells.length; i++) {
            float x = (cells[i] % 3 + 0.5f) * cell + (view.getWidth() - cell * 3) / 2;
            float y = (cells[i] / 3 + 0.5f) * cell + (view.getHeight() - cell * 3) / 2;
            // The first point is a DOWN and the rest are MOVEs over each node. They all share one
            // timestamp, so each node is reached through a move rather than through elapsed time.
            view.dispatchTouchEvent(MotionEvent.obtain(time, time, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
            // The UP at the last node ends the gesture, and that is the point where the screen
            // judges the pattern.
            if (i == cells.length - 1) view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, x, y, 0));
        }
        // Runs the main looper so that work the gesture posted, such as the toast or the
        // preference write, has run before the test asserts.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void shortPatternIsRefusedAndSixNodesTurnTheModeOnAndOff() {
        View lock = open(true);
        // Four nodes are fewer than six, so the pattern is refused and the mode stays off.
        draw(lock, 0, 1, 2, 5);
        assertEquals("手势密码要求为6位", ShadowToast.getTextOfLatestToast());
        assertFalse(SPUtils.getBoolean("enable_teenage_mode", false, context));
        draw(lock, 0, 1, 2, 5, 8, 7);
        assertTrue(SPUtils.getBoolean("enable_teenage_mode", false, context));

        View check = open(false);
        // A different six-node pattern does not match the stored one, so the mode stays on.
        draw(check, 0, 3, 6, 7, 8, 5);
        assertTrue(SPUtils.getBoolean("enable_teenage_mode", false, context));
        draw(check, 0, 1, 2, 5, 8, 7);
        assertFalse(SPUtils.getBoolean("enable_teenage_mode", false, context));
    }
}
