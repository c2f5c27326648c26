// Stand-in for the ByteDance short-drama SDK's DJXSdk (com.bytedance.sdk.djx), not served: serves the dramas of a list
// that the app or a test sets with setDramaList, answering on the main thread like the SDK.
package com.bytedance.sdk.djx;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bytedance.sdk.djx.model.DJXDrama;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DJXSdk {
    private static final List<DJXDrama> sDramas = new ArrayList<>();
    private static final Handler sHandler = new Handler(Looper.getMainLooper());
    private static final IDJXService sService = new DramaService();
    private static final IDJXWidgetFactory sFactory = new DramaWidgetFactory();

    public static IDJXService service() {
        return sService;
    }

    public static IDJXWidgetFactory factory() {
        return sFactory;
    }

    public static void setDramaList(List<? extends DJXDrama> dramas) {
        synchronized (sDramas) {
            sDramas.clear();
            sDramas.addAll(dramas);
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
