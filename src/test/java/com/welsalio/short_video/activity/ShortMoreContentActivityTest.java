/*
 * Opens MoreContentActivity for type 1 titled 剧情 against the test server. It waits until the list
 * has loaded, then reads the screen's texts and checks that 长河落日 comes before 风起之时 and that 星夜追光
 * does not appear.
 */
package com.welsalio.short_video.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.welsalio.TestServer;
import com.welsalio.short_video.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/** "More" list of one category row: the row's videos of that type and genre, newest first. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h4000dp")
public class ShortMoreContentActivityTest {

    @Test
    public void listsTheRowsVideos() {
        Screens.server();
        Intent intent = new Intent().putExtra("typeId", 1).putExtra("title", "剧情");
        MoreContentActivity activity = Robolectric.buildActivity(MoreContentActivity.class, intent).setup().visible().get();
        View root = activity.getWindow().getDecorView();
        // The list fills in after the server answers, so the texts are read only once 小城故事 shows;
        // reading them earlier would give an empty list.
        TestServer.await(() -> Screens.texts(root).contains("小城故事"));
        List<String> texts = Screens.texts(root);
        assertTrue(texts.toString(), texts.indexOf("长河落日") < texts.indexOf("风起之时"));
        assertEquals(-1, texts.indexOf("星夜追光"));
    }
}
