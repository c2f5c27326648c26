/*
 * Drives the short-search screen in type 1 mode. It types a title and waits for the result list to
 * show it, then clicks the matching row. It checks that the alert shown names the title in 《》 and
 * that the alert's positive button starts an ACTION_VIEW activity.
 */
package com.welsalio.short_video.activity;

import com.welsalio.TestServer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.welsalio.short_video.Screens;
import com.xiafantv.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

/** Long-video search (type 1): a found video is not played here; the drainage dialog sends the user to the other app. */
@RunWith(RobolectricTestRunner.class)
public class AppDrainageDialogTest {

    @Test
    public void aFoundVideoOffersTheOtherApp() {
        Screens.server();
        // No submit click follows. Setting the input text is all the test does before waiting for
        // the list to show the title.
        ShortSearchActivity activity = Robolectric.buildActivity(ShortSearchActivity.class, new Intent().putExtra("type", 1)).setup().visible().get();
        ((EditText) activity.findViewById(R.id.search_input)).setText("长河落日");
        View list = activity.findViewById(R.id.content_list_view);
        TestServer.await(() -> TestServer.withText(list, "长河落日") != null);
        View item = TestServer.withText(list, "长河落日");
        while (item.getId() != R.id.item) item = (View) item.getParent();
        item.performClick();
        // Robolectric keeps the most recently shown dialog, which here is the one opened by the
        // row click.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(Shadows.shadowOf(dialog).getMessage().toString().contains("《长河落日》"));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs pending main-looper work so the activity start from the button has been recorded
        // before getNextStartedActivity reads it.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertEquals(Intent.ACTION_VIEW, Shadows.shadowOf(activity).getNextStartedActivity().getAction());
    }
}
