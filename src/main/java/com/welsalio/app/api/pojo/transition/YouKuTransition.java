/*
 * Turns a Youku parse response into a playable m3u8 URL and a quality list. transition requests
 * the data, and getYouKuHighestPictureQuality maps each known stream type to a quality entry
 * carrying that stream's m3u8 URL while finding the highest-priority stream. sortPictureList then
 * orders the entries from high to low priority. The URL played is the entry at the shared quality
 * index from BaseTransition, clamped to the last position, so the index selects a rank rather than
 * a fixed stream type.
 */
package com.welsalio.app.api.pojo.transition;

import com.welsalio.app.api.interfaces.AnalysisNetWorkService;
import com.welsalio.app.api.pojo.video.PictureQualityProperties;
import com.welsalio.app.api.pojo.video.YoukuVideo;
import com.welsalio.app.enumeration.VideoType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class YouKuTransition extends BaseTransition {
    public YouKuTransition(AnalysisNetWorkService api) {
        super(api);
    }

    /**
     * 优酷画质按优先级从高到低排序
     */
    private void sortPictureList(List<PictureQualityProperties> pictureQualityPropertiesList){
        // Bubble sort by descending priority, swapping in place; for example, [5, 10, 7] becomes
        // [10, 7, 5]. Only a strict less-than swaps, so equal priorities keep their order.
        for (int i = 0; i < pictureQualityPropertiesList.size(); i++) {
            for (int j = 0; j < pictureQualityPropertiesList.size() - 1 - i; j++) {
                if (pictureQualityPropertiesList.get(j).getPriority() < pictureQualityPropertiesList.get(j + 1).getPriority()) {
                    PictureQualityProperties fist = pictureQualityPropertiesList.get(j);
                    PictureQualityProperties second = pictureQualityPropertiesList.get(j+1);
                    pictureQualityPropertiesList.set(j,second);
                    pictureQualityPropertiesList.set(j+1,fist);
                }
            }
        }
    }

    /**
     * 获取优酷视频的最高画质m3u8
     *
     * @param videoData 数据
     * @return 包含可播放url和画质列表的数据
     */
    public Map<String, Object> getYouKuHighestPictureQuality(YoukuVideo videoData) {
        List<YoukuVideo.YouKuData1.YouKuData2.YouKuDataStream> videoDataArrayList = videoData.data.data.stream;
        String defaultVideoUrl = "3gphd";
        int defaultPictureQualityIndex = 0;
        List<PictureQualityProperties> pictureQualityPropertiesList = new ArrayList<>();
        // 画质类型与画质属性的对应表
        Map<String, PictureQualityProperties> pictureQualityPropertiesMap = new HashMap<>();

        pictureQualityPropertiesMap.put("mp4hd3v2", new PictureQualityProperties("mp4hd3v2", "", "1080 超清",
                10, true, VideoType.YOUKU));
        pictureQualityPropertiesMap.put("mp4hd2v2", new PictureQualityProperties("mp4hd2v2", "", "超清",
                9, true, VideoType.YOUKU));
        pictureQualityPropertiesMap.put("mp4hd2", new PictureQualityProperties("mp4hd2", "", "高清",
                8, true, VideoType.YOUKU));
        pictureQualityPropertiesMap.put("mp4hd", new PictureQualityProperties("mp4hd", "", "高清",
                7, true, VideoType.YOUKU));
        pictureQualityPropertiesMap.put("mp4sd", new PictureQualityProperties("mp4sd", "", "流畅",
                6, true, VideoType.YOUKU));
        pictureQualityPropertiesMap.put("flvhd", new PictureQualityProperties("flvhd", "", "流畅",
                5, true, VideoType.YOUKU));
        pictureQualityPropertiesMap.put("3gphd", new PictureQualityProperties("3gphd", "", "流畅",
                4, true, VideoType.YOUKU));

        if (videoDataArrayList == null)
            return null;

        // defaultVideoUrl starts at 3gphd (priority 4) and moves to any matched stream with a
        // higher priority, recording that stream's position in the raw list. For example, streams
        // [flvhd, mp4hd2v2, mp4sd] move it to flvhd at 0, then to mp4hd2v2 at 1; mp4sd does not
        // move it because 6 < 9.
        for (int i = 0; i < videoDataArrayList.size(); i++) {
            YoukuVideo.YouKuData1.YouKuData2.YouKuDataStream youkuData = videoDataArrayList.get(i);
            if (pictureQualityPropertiesMap.containsKey(youkuData.stream_type)) {
                PictureQualityProperties picturePropertiesYouKu = pictureQualityPropertiesMap.get(youkuData.stream_type);
                picturePropertiesYouKu.setUrl(youkuData.m3u8_url);
                PictureQualityProperties videoMaxPictureProperties = pictureQualityPropertiesMap.get(defaultVideoUrl);
                pictureQualityPropertiesList.add(picturePropertiesYouKu);
                if (videoMaxPictureProperties.getPriority() < picturePropertiesYouKu.getPriority()) {
                    defaultVideoUrl = youkuData.stream_type;
                    defaultPictureQualityIndex = i;
                }
            }
        }
        sortPictureList(pictureQualityPropertiesList);
        Map<String, Object> dataMap = new HashMap<>();

        // Reads the recorded position, which stays 0 (the first raw stream) when no matched stream
        // beats priority 4.
        YoukuVideo.YouKuData1.YouKuData2.YouKuDataStream youkuStream = videoDataArrayList.get(defaultPictureQualityIndex);
        dataMap.put("url", youkuStream.m3u8_url);
        // The fileid, key and secret come from the first segment only, and are left out when there
        // are no segments.
        if (youkuStream.segs != null && !youkuStream.segs.isEmpty()) {
            dataMap.put("fileid", youkuStream.segs.get(0).fileid);
            dataMap.put("key", youkuStream.segs.get(0).key);
            dataMap.put("secret", youkuStream.segs.get(0).secret);
        }

        dataMap.put("stream_type", youkuStream.stream_type);
        dataMap.put("list", pictureQualityPropertiesList);
        return dataMap;
    }

    @Override
    public void transition(String url, String analysisUrl, Map<String, String> headers, TransitionListener transitionListener) {
        api.reRequest(analysisUrl, headers).enqueue(new Callback<YoukuVideo>() {
            @Override
            public void onFailure(Call<YoukuVideo> call, Throwable t) {
                transitionListener.error(t.getMessage());
            }

            @Override
            public void onResponse(Call<YoukuVideo> call, Response<YoukuVideo> response) {
                if (response.body() != null && response.body().data != null && response.body().data.data != null) {
                    YoukuVideo youkuVideo = response.body();
                    // The stream list must be non-null and non-empty here, which also keeps
                    // getYouKuHighestPictureQuality from returning null.
                    if (youkuVideo.data != null && youkuVideo.data.data != null && youkuVideo.data.data.stream != null && !youkuVideo.data.data.stream.isEmpty()) {
                        Map<String, Object> dataMap = getYouKuHighestPictureQuality(youkuVideo);
                        List<PictureQualityProperties> pictureQualityPropertiesList = (List<PictureQualityProperties>) dataMap.get("list");
                        if (pictureQualityPropertiesList == null) {
                            transitionListener.error("响应数据为空");
                            return;
                        }
                        // An index past the end is clamped to the last, lowest-priority entry; for
                        // example, index 5 with three entries becomes 2. This writes the shared
                        // static value, so later calls on any converter see it too.
                        if (getPictureSelectIndex() >= pictureQualityPropertiesList.size()) {
                            setPictureSelectIndex(pictureQualityPropertiesList.size() - 1);
                        }
                        if (pictureQualityPropertiesList.size() > 0) {
                            PictureQualityProperties pictureQualityProperties = pictureQualityPropertiesList.get(getPictureSelectIndex());
                            transitionListener.success(pictureQualityProperties.getUrl(), pictureQualityPropertiesList);
                        } else {
                            transitionListener.error("响应数据为空");
                        }
                    }else {
                        transitionListener.error("响应数据为空");
                    }
                } else {
                    transitionListener.error("响应数据为空");
                }
            }
        });
    }
}
