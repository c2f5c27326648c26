package com.welsalio.app.api.interfaces;

import com.welsalio.app.api.pojo.video.PictureQualityProperties;

import java.util.List;
import java.util.Map;

/**
 * Turns a platform's analysis answer into a play address and its picture qualities.
 */
public interface DataTransition {
    void transition(String url, String analysisUrl, Map<String, String> headers, TransitionListener transitionListener);

    interface TransitionListener {
        void success(String url, List<PictureQualityProperties> list);

        void error(String msg);
    }
}
