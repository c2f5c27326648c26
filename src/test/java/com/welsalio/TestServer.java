package com.welsalio;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import com.allenex.dlna.upnp.UpnpServiceBiz;

import org.fourthline.cling.support.MediaRenderer;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import stubserver.ApiServer;

/**
 * The host's part for tests and the start run: starts the stand-in API server once and points the app's host
 * settings at it, puts a renderer on the network, and lets Retrofit deliver its callbacks on the main looper as it
 * does on a device.
 */
public final class TestServer {

    private static ApiServer server;

    /** The renderer (a TV) on the host's network, which the casting search finds. */
    public static MediaRenderer renderer;

    private TestServer() {
    }

    /** The server's handler of an endpoint, for a test that wraps it and puts it back. */
    public static ApiServer.Handler handler(String path) {
        return ReflectionHelpers.<Map<String, ApiServer.Handler>>getField(get(), "handlers").get(path);
    }

    /**
     * Holds the endpoint's requests that which picks: each counts asked down, then waits (5 s at most) for release
     * before it is answered. The server answers one request at a time, so the others wait behind a held one. Returns
     * the endpoint's own handler, for the test to put back.
     */
    public static ApiServer.Handler hold(String path, Predicate<Map<String, String>> which, CountDownLatch asked, CountDownLatch release) {
        ApiServer.Handler handler = handler(path);
        get().put(path, f -> {
            if (which.test(f)) {
                asked.countDown();
                try {
                    release.await(5, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    throw new IllegalStateException(e);
                }
            }
            return handler.apply(f);
        });
        return handler;
    }

    public static synchronized ApiServer get() {
        if (server == null) {
            try {
                server = new ApiServer(new File("stubs/stubserver"));
                String url = server.start();
                System.setProperty("app.server", url);
                Constant.SERVER_HOST = url;
                Constant.VIDEO_SERVER_HOST = url;
                Constant.SOCKET_SERVER_HOST = stubserver.RoomSocketServer.start(server, url);
                routeDouban();
                renderer = new MediaRenderer();
                UpnpServiceBiz.newInstance().deviceAdded(renderer);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            // Retrofit picks its Android platform (callbacks on the main looper) on a Dalvik VM only: OkHttp's
            // platform is chosen first as the JVM's, then Retrofit's while the VM name reads as on a device.
            new OkHttpClient();
            String vm = System.getProperty("java.vm.name");
            System.setProperty("java.vm.name", "Dalvik");
            try {
                new Retrofit.Builder();
            } finally {
                System.setProperty("java.vm.name", vm);
            }
        }
        // the host is on Wi-Fi (Robolectric's default network is mobile, where the player asks before playing)
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        Shadows.shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // the host knows the stand-in's media files (whatever a video's query), each a minute long, as the device's player would
        String url = Constant.SERVER_HOST;
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            String address = ReflectionHelpers.getField(source, "dataSource");
            return address.startsWith(url) && new File("stubs/stubserver", address.substring(url.length()).replaceFirst("\\?.*", "")).isFile()
                    ? new ShadowMediaPlayer.MediaInfo(60000, 0) : null;
        });
        return server;
    }

    /** Douban's search page, a fixed https address of the video page, is answered by the stand-in's copy (DoubanSite). */
    private static void routeDouban() throws IOException {
        if (System.getProperty("douban.routed") != null) return; // once a JVM
        System.setProperty("douban.routed", "true");
        URL https = new URL("https://m.douban.com/");
        URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
            @Override
            protected URLConnection openConnection(URL url) throws IOException {
                return "m.douban.com".equals(url.getHost()) ? new URL(System.getProperty("app.server") + url.getFile().substring(1)).openConnection()
                        : new URL(https, url.toString()).openConnection();
            }
        });
    }

    /** The shown view whose text is text, or null. */
    public static View withText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** Runs the main looper until the condition holds (network answers arrive from other threads), 10 s at most. */
    public static void await(BooleanSupplier condition) {
        await(Duration.ZERO, condition);
    }

    /** Runs the main looper, its clock moved on by step each round, until the condition holds; 10 s at most. */
    public static void await(Duration step, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            ShadowLooper.idleMainLooper(step.toMillis(), TimeUnit.MILLISECONDS);
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
