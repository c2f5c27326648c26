/*
 * Starts TestServer, builds SplashActivity and waits for the activity it launches. If that is
 * UserInfoActivity, it is shown, its texts are printed, and its button is clicked to get the next
 * intent. The home named by the final intent is built by reflection and given about three seconds
 * to load. Its texts are then printed and its window is drawn into a bitmap saved as a PNG.
 */
package com.welsalio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welsalio.app.view.UserInfoActivity;
import com.welsalio.global.Global;
import com.xiafantv.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start run (not a test): the stand-in server, then MyApplication, SplashActivity and the home that the
 * setting app.environment picks (1 = long-video app, other = short-drama app) under Robolectric. Prints the
 * screen's texts and writes target/start-environment-N.png. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartRun {

    @Test
    public void run() throws Exception {
        TestServer.get();
        System.out.println("environment " + Global.environment + ", server " + Constant.SERVER_HOST);
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The splash starts its next screen only after asynchronous work, hence the wait.
        TestServer.await(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent next = shadowOf(splash).getNextStartedActivity();
        // Only the first-run screen is passed through; any other target is taken as the home.
        if (UserInfoActivity.class.getName().equals(next.getComponent().getClassName())) {
            Activity userInfo = Robolectric.buildActivity(UserInfoActivity.class, next).setup().visible().get();
            print(userInfo);
            userInfo.findViewById(R.id.button).performClick();
            next = shadowOf(userInfo).getNextStartedActivity();
        }
        // asSubclass throws ClassCastException if the named class is not an Activity.
        Activity home = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                .asSubclass(Activity.class), next).setup().visible().get();
        long end = System.currentTimeMillis() + 3000;
        while (System.currentTimeMillis() < end) TestServer.await(() -> true);
        print(home);
        View root = home.getWindow().getDecorView();
        // Needs a laid-out root, since createBitmap throws on a zero width or height; visible()
        // above attaches the window.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the target directory must already
        // exist or opening the stream fails.
        File png = new File("target/start-environment-" + Global.environment + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png.getAbsolutePath());
    }

    private static void print(Activity activity) {
        System.out.println("== " + activity.getClass().getName());
        texts(activity.getWindow().getDecorView());
    }

    private static void texts(View view) {
        // A view that is not visible is skipped along with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) return;
        // Text views with empty text are not printed.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i));
        }
    }
}
