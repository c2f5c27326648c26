// Stand-in for the ByteDance short-drama SDK's DJXSdk (com.bytedance.sdk.djx), not served: serves the dramas of the
// catalogue it asks the app's API server for ("provide/djx_drama" on Constant.SERVER_HOST, once, off the main thread),
// answering on the main thread like the SDK.
package com.bytedance.sdk.djx;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bytedance.sdk.djx.model.DJXDrama;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.welsalio.Constant;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.function.Consumer;
import java.util.concurrent.Executors;

public class DJXSdk {
    private static final List<DJXDrama> sDramas = new ArrayList<>();
    private static final Handler sHandler = new Handler(Looper.getMainLooper());
    private static final Executor sLoader = Executors.newSingleThreadExecutor();
    private static final IDJXService sService = new DramaService();
    private static final IDJXWidgetFactory sFactory = new DramaWidgetFactory();

    public static IDJXService service() {
        return sService;
    }

    public static IDJXWidgetFactory factory() {
        return sFactory;
    }

    /** Loads the catalogue from the API server if not loaded yet, then runs onLoaded (or onError) on the main thread. */
    static void load(Runnable onLoaded, Consumer<String> onError) {
        sLoader.execute(() -> {
            String error = null;
            synchronized (sDramas) {
                if (sDramas.isEmpty()) {
                    try {
                        sDramas.addAll(fetch());
                    } catch (Exception e) {
                        error = String.valueOf(e.getMessage());
                    }
                }
            }
            String message = error;
            post(message == null ? onLoaded : () -> onError.accept(message));
        });
    }

    private static List<DJXDrama> fetch() throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(Constant.SERVER_HOST + "api.php/provide/djx_drama").openConnection();
        try (Reader reader = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
            JsonObject result = JsonParser.parseReader(reader).getAsJsonObject();
            if (result.get("code").getAsInt() != 200) {
                throw new IllegalStateException(result.get("msg").getAsString());
            }
            return new Gson().fromJson(result.get("data"), new TypeToken<List<DJXDrama>>() {
            }.getType());
        } finally {
            connection.disconnect();
        }
    }

    static List<DJXDrama> dramas() {
        synchronized (sDramas) {
            return new ArrayList<>(sDramas);
        }
    }

    static DJXDrama findDrama(long id) {
        for (DJXDrama drama : dramas()) {
            if (drama.id == id) {
                return drama;
            }
        }
        return null;
    }

    /** The map the listeners get about an episode: its one-based "index" and the drama's "title". */
    static Map<String, Object> info(DJXDrama drama, int index) {
        Map<String, Object> info = new HashMap<>();
        info.put("index", index);
        info.put("title", drama.title);
        return info;
    }

    static void post(Runnable runnable) {
        sHandler.post(runnable);
    }

    /** The SDK is not handed a context by this app, so it takes the application's. */
    static Context context() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
