/*
 * Turns an IQIYI parse response into a playable URL plus a fixed three-level quality list.
 * transition sends the request asynchronously through the injected service. Each outcome produces
 * one listener call: an error with the failure message or a reason, or success with the stream URL
 * and the list.
 */
package com.welsalio.app.api.pojo.transition;

import com.welsalio.app.api.interfaces.AnalysisNetWorkService;
import com.welsalio.app.api.pojo.video.IQIYIVideo;
import com.welsalio.app.api.pojo.video.PictureQualityProperties;
import com.welsalio.app.enumeration.VideoType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class IQIYITransition extends BaseTransition {
    public IQIYITransition(AnalysisNetWorkService api) {
        super(api);
    }

    @Override
    public void transition(String url, String analysisUrl, Map<String, String> headers, TransitionListener transitionListener) {
        api.reIQIYVRequest(analysisUrl, headers).enqueue(new Callback<IQIYIVideo>() {
            @Override
            public void onFailure(Call<IQIYIVideo> call, Throwable t) {
                transitionListener.error(t.getMessage());
            }

            @Override
            public void onResponse(Call<IQIYIVideo> call, Response<IQIYIVideo> response) {
                IQIYIVideo iqiyiVideo = response.body();
                // "A00000" is the only response code treated as success; any other code, or an
                // empty body, falls to the final error branch.
                if (iqiyiVideo != null && "A00000".equals(iqiyiVideo.code)) {
                    if (iqiyiVideo.data.program != null) {
                        String pictureUrl = "";

                        // Takes the first entry of program.video whose url is non-null and
                        // non-empty; for example, urls [null, "", "u3", "u4"] yield "u3".
                        for (int i = 0; i < iqiyiVideo.data.program.video.size(); i++) {
                            if (iqiyiVideo.data.program.video.get(i).url != null && !"".equals(iqiyiVideo.data.program.video.get(i).url)) {
                                pictureUrl = iqiyiVideo.data.program.video.get(i).url;
                                break;
                            }
                        }
                        if (pictureUrl != null && !"".equals(pictureUrl)) {
                            List<PictureQualityProperties> propertiesList = new ArrayList<>();
                            // All three levels carry the caller's page url rather than a stream
                            // URL, with priorities 3, 2 and 1 for fhd, hd and sd.
                            propertiesList.add(new PictureQualityProperties("fhd", url, "超清", 3, false, VideoType.IQIYI));
                            propertiesList.add(new PictureQualityProperties("hd", url, "标清", 2, false, VideoType.IQIYI));
                            propertiesList.add(new PictureQualityProperties("sd", url, "流畅", 1, false, VideoType.IQIYI));
                            transitionListener.success(pictureUrl, propertiesList);
                        } else {
                            transitionListener.error("URL为空");
                        }

                    } else {
                        transitionListener.error("找不到URL");
                    }
                } else {
                    transitionListener.error("响应数据为空");
                }
            }
        });
    }
}
