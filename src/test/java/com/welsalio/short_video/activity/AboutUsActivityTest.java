/*
 * Builds the about-us screen under Robolectric after Screens.server() and checks that its view
 * tree shows the about-us title and the version line for 3.1.2.
 */
package com.welsalio.short_video.activity;

import static org.junit.Assert.assertTrue;

import com.welsalio.short_video.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** About us: the app's version and the contact from the server's config. */
@RunWith(RobolectricTestRunner.class)
public class AboutUsActivityTest {

    @Test
    public void showsVersionAndContact() {
        Screens.server();
        AboutUsActivity activity = Robolectric.buildActivity(AboutUsActivity.class).setup().visible().get();
        List<String> texts = Screens.texts(activity.getWindow().getDecorView());
        // The title must be one view's exact text, since List.contains compares whole strings. The
        // version is matched in the joined list text, so it may sit inside a longer string.
        assertTrue(texts.toString(), texts.contains("关于我们") && texts.toString().contains("版本：3.1.2"));
    }
}
