/*
 * Turns a Tencent parse response into the first stream URL plus a fixed three-level quality list.
 * The listener is called once per outcome: with the failure message, with a reason string, or with
 * success carrying the URL and the list.
 */
package com.welsalio.app.api.pojo.transition;

import com.welsalio.app.api.interfaces.AnalysisNetWorkService;
import com.welsalio.app.api.pojo.video.PictureQualityProperties;
import com.welsalio.app.api.pojo.video.TencentVideo;
import com.welsalio.app.enumeration.VideoType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TencentTransition extends BaseTransition {
    public TencentTransition(AnalysisNetWorkService api) {
        super(api);
    }

    @Override
    public void transition(String url, String analysisUrl, Map<String, String> headers, TransitionListener transitionListener) {
        api.reTencentVideoRequest(analysisUrl, headers).enqueue(new Callback<TencentVideo>() {
            @Override
            public void onFailure(Call<TencentVideo> call, Throwable t) {
                transitionListener.error(t.getMessage());
            }

            @Override
            public void onResponse(Call<TencentVideo> call, Response<TencentVideo> response) {
                TencentVideo tencentVideo = response.body();
                // The body's code must be the string "0.0"; any other code, or an empty body, goes
                // to the last error branch.
                if (tencentVideo != null && "0.0".equals(tencentVideo.code)) {
                    // Each link of vl.vi[0].ul.ui[0] is checked in order, so the get calls below
                    // never reach a null or empty list.
                    if (tencentVideo.vl == null || tencentVideo.vl.vi == null || tencentVideo.vl.vi.isEmpty()
                            || tencentVideo.vl.vi.get(0).ul == null || tencentVideo.vl.vi.get(0).ul.ui == null
                            || tencentVideo.vl.vi.get(0).ul.ui.isEmpty()) {
                        transitionListener.error("数据为空");
                        return;
                    }
                    String pictureUrl = tencentVideo.vl.vi.get(0).ul.ui.get(0).url;
                    List<PictureQualityProperties> pictureQualityPropertiesList = new ArrayList<>();
                    // "".equals(...) returns false for null, so testing null second still catches
                    // both the empty and the missing URL.
                    if ("".equals(pictureUrl) || pictureUrl == null) {
                        transitionListener.error("URL为空");
                        return;
                    }
                    // Each level carries the caller's page url, with priorities 3, 2 and 1 for
                    // fhd, hd and sd.
                    pictureQualityPropertiesList.add(new PictureQualityProperties("fhd", url, "超清", 3, false, VideoType.TENCENT));
                    pictureQualityPropertiesList.add(new PictureQualityProperties("hd", url, "标清", 2, false, VideoType.TENCENT));
                    pictureQualityPropertiesList.add(new PictureQualityProperties("sd", url, "流畅", 1, false, VideoType.TENCENT));
                    transitionListener.success(pictureUrl, pictureQualityPropertiesList);
                } else {
                    transitionListener.error("数据为空");
                }
            }
        });
    }
}
