/*
 * Resolves a Mango video with two chained asynchronous requests. transition fetches the analysis
 * data, builds quality entries from the video sources, and passes them with the first video domain
 * to requestMangoPlayUrl. That method requests the play URL formed from the domain plus the first
 * non-empty source url. The listener gets one callback from whichever step ends the chain, and on
 * success it receives the returned info string with the built list.
 */
package com.welsalio.app.api.pojo.transition;

import com.welsalio.app.api.interfaces.AnalysisNetWorkService;
import com.welsalio.app.api.pojo.video.MangoData;
import com.welsalio.app.api.pojo.video.MangoDatas;
import com.welsalio.app.api.pojo.video.PictureQualityProperties;
import com.welsalio.app.enumeration.VideoType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MangoTransition extends BaseTransition {
    public MangoTransition(AnalysisNetWorkService api) {
        super(api);
    }

    /**
     * 请求芒果TV的视频播放地址
     *
     * @param url                  请求的url
     * @param header               视频域名
     * @param transitionListener   回调接口
     * @param picturePropertiesMap 画质集合
     */
    public void requestMangoPlayUrl(String url, String header, TransitionListener transitionListener, List<PictureQualityProperties> picturePropertiesMap) {
        // Stays empty when the list is empty or every entry's url is empty, so the request then
        // goes to the domain alone.
        String videoInfo = "";
        for (int i = 0; i < picturePropertiesMap.size(); i++) {
            if (!"".equals(picturePropertiesMap.get(i).getUrl())) {
                videoInfo = picturePropertiesMap.get(i).getUrl();
                break;
            }
        }
        api.requestMangoPlayUrl(header + videoInfo).enqueue(new Callback<MangoDatas>() {

            @Override
            public void onFailure(Call<MangoDatas> call, Throwable t) {
                transitionListener.error(t.getMessage());
            }

            @Override
            public void onResponse(Call<MangoDatas> call, Response<MangoDatas> response) {
                // An info value that is missing or empty counts as no data, even when the HTTP
                // call succeeded.
                if (response.body() != null && response.body().info != null && !"".equals(response.body().info)) {
                    transitionListener.success(response.body().info, picturePropertiesMap);
                } else {
                    transitionListener.error("响应数据为空");
                }
            }
        });
    }

    /**
     * 转换数据
     *
     * @param url                当前的url
     * @param analysisUrl        解析请求的url
     * @param headers            请求头
     * @param transitionListener 回调
     */
    @Override
    public void transition(String url, String analysisUrl, Map<String, String> headers, TransitionListener transitionListener) {
        api.reMangoVideoRequest(analysisUrl, headers).enqueue(new Callback<MangoData>() {
            @Override
            public void onFailure(Call<MangoData> call, Throwable t) {
                transitionListener.error(t.getMessage());
            }

            @Override
            public void onResponse(Call<MangoData> call, Response<MangoData> response) {
                MangoData mangoData = response.body();
                // At least one domain and one source are required; only the first domain is used
                // as the URL prefix.
                if (mangoData != null && mangoData.data.videoDomains.size() > 0 && mangoData.data.videoSources.size() >= 1) {
                    String header = mangoData.data.videoDomains.get(0);
                    List<PictureQualityProperties> picturePropertiesHashMap = new ArrayList<>();
                    int priority = 10;
                    // The loop starts at index 1, so the first source gets no entry, and
                    // priorities count down from 10. For example, four sources give entries for
                    // sources 1, 2 and 3 with priorities 10, 9 and 8.
                    for (int i = 1; i < mangoData.data.videoSources.size(); i++, priority--) {
                        MangoData.MangoData1.MangoData3 m = mangoData.data.videoSources.get(i);
                        picturePropertiesHashMap.add(new PictureQualityProperties("", m.url, m.name, priority, false, VideoType.Mango));
                    }
                    requestMangoPlayUrl(analysisUrl, header, transitionListener, picturePropertiesHashMap);
                } else {
                    transitionListener.error("数据为空");
                }
            }
        });
    }
}
