package com.welsalio.short_video;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.welsalio.Constant;
import com.welsalio.TestServer;
import com.welsalio.app.api.pojo.obj.BackstageConfig;

import java.util.ArrayList;
import java.util.List;

/** Test helpers of the drama screens: the stand-in server with its config loaded, shown texts. */
public final class Screens {

    private Screens() {
    }

    /** Starts the stand-in server and loads its config as the launcher does. */
    public static void server() {
        Constant.appConfig = new Gson().fromJson(TestServer.get().data.get("config"), BackstageConfig.class);
    }

    /** The texts of the shown TextViews under view. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) return texts;
        if (view instanceof TextView) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }
}
