/*
 * Resolves a playable address for an episode by trying the parse prefixes of the current source
 * one after another, then moving on to the next source. Each step is driven by network callbacks.
 * init must run first: it builds the Retrofit service, sorts the sources and fills their episode
 * lists. parserPosition then issues the request. Errors and empty results call nextAnalysis, which
 * advances the shared indices in BaseVideoParser and requests again, until a result reaches
 * ParserStateListener.success or the sources run out.
 */
package com.welsalio.player.other.line;

import android.content.Context;
import android.util.Log;

import com.welsalio.Constant;
import com.welsalio.app.api.callback.MyCallback;
import com.welsalio.app.api.intercapter.MyInterceptor;
import com.welsalio.app.api.interfaces.AnalysisNetWorkService;
import com.welsalio.app.api.interfaces.DataTransition;
import com.welsalio.app.api.pojo.transition.IQIYITransition;
import com.welsalio.app.api.pojo.transition.MangoTransition;
import com.welsalio.app.api.pojo.transition.TencentTransition;
import com.welsalio.app.api.pojo.transition.YouKuTransition;
import com.welsalio.app.api.pojo.video.PictureQualityProperties;
import com.welsalio.app.api.pojo.video.PlaySources;
import com.welsalio.app.api.pojo.video.SetNumber;
import com.welsalio.app.api.pojo.video.VideoAnalysis;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 线路解析器 通用化 封装了解析细节
 */
public class LanLanVideoParser extends BaseVideoParser {
    /**
     * This is the caller's list itself, not a copy, so sorting and swapping here reorder the
     * caller's list too.
     */
    private List<PlaySources> playSources;
    /**
     * Built in init or setSources; parserPosition needs it before any request.
     */
    private AnalysisNetWorkService analysisService;

    public LanLanVideoParser() {
    }

    private void createAnalysisService() {
        // Write, read and connect timeouts are each 10 seconds, so a stalled parse entry fails and
        // the chain moves on.
        OkHttpClient.Builder client = new OkHttpClient.Builder()
                .addInterceptor(new MyInterceptor())
                .writeTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .connectTimeout(10, TimeUnit.SECONDS);

        OkHttpClient httpClient = client.build();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Constant.SERVER_HOST)
                .client(httpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        //创建接口实例
        analysisService = retrofit.create(AnalysisNetWorkService.class);
    }

    /**
     * 播放指定播放源
     *
     * @param playSources PlaySourcesData
     */
    private void playMatchingSource(PlaySources playSources) {
        // Clears the parse position so the matched source starts from its first parse entry.
        analysisIndex = 0;
        for (int i = 0; i < this.playSources.size(); i++) {
            if (this.playSources.get(i).equals(playSources)) {
                switchToPlaySource(i);
                return;
            }
        }
        // Reached only when no element equals the argument.
        onParserStateListener.error("找不到该播放源");
    }

    /**
     * 对播放源列表按sort进行排序
     */
    private void sortPlaySources(boolean descending) {
        if (descending) {
            Collections.sort(playSources, new Comparator<PlaySources>() {
                @Override
                public int compare(PlaySources o1, PlaySources o2) {
                    // Descending order puts a higher sort value first, so sort 5 comes before sort
                    // 3. init relies on this order.
                    return o2.sort - o1.sort;
                }
            });
        } else {
            Collections.sort(playSources, new Comparator<PlaySources>() {
                @Override
                public int compare(PlaySources o1, PlaySources o2) {
                    return o1.sort - o2.sort;
                }
            });
        }
    }

    /**
     * 填充所有的集数列表，如果集数相同则维持原始集数，如果集数不同 填充集数最多的（我的叫法为 最大播放源） 播放源的集数数量
     */
    private void fillSetNumbers() {
        if (increment) {
            PlaySources maxPlaySource = getMaxPlaySource();
            // The largest source pads with its own list, unchanged.
            maxPlaySource.maxPlaySourceSetNumber = maxPlaySource.data;

            for (int i = 0; i < playSources.size(); i++) {
                PlaySources playSources = this.playSources.get(i);
                if (!playSources.name.equals(maxPlaySource.name)) {
                    // For example, a source with 3 episodes next to a largest source with 5 gets
                    // its own episodes 0 to 2, followed by episodes 3 and 4 of the largest source.
                    if (playSources.data.size() != maxPlaySource.data.size()) {
                        playSources.maxPlaySourceSetNumber = new ArrayList<>();

                        // j is declared outside the loops, so the second loop continues from the
                        // first index the source lacks.
                        int j = 0;
                        for (; j < playSources.data.size(); j++) {
                            playSources.maxPlaySourceSetNumber.add(playSources.data.get(j));
                        }
                        // 按照最大播放源的集数列表进行填充
                        for (; j < maxPlaySource.data.size(); j++) {
                            playSources.maxPlaySourceSetNumber.add(maxPlaySource.data.get(j));
                        }
                    } else {
                        playSources.maxPlaySourceSetNumber = playSources.data;
                    }
                }
            }

            for (int i = 0; i < this.playSources.size(); i++) {
                List<SetNumber> setNumbers = this.playSources.get(i).maxPlaySourceSetNumber;
                // 设置集数数据集合的顺序
                for (int j = 0; j < setNumbers.size(); j++) {
                    // Padded entries are the same SetNumber objects as in the largest source, at
                    // the same positions, so they are given the same index.
                    setNumbers.get(j).setCollectIndex(j);
                }
            }
        } else {
            // Without padding, each source keeps only its own episodes, numbered from 0.
            for (int i = 0; i < playSources.size(); i++) {
                PlaySources playSources = this.playSources.get(i);
                for (int j = 0; j < playSources.data.size(); j++) {
                    playSources.data.get(j).setCollectIndex(j);
                }
                playSources.maxPlaySourceSetNumber = playSources.data;
            }
        }
    }

    /**
     * 下一个解析器
     */
    private void nextAnalysis() {
        PlaySources playSources = getCurrentPlaySource();
        // With 3 parse entries and analysisIndex 2, the entries are used up and the next source is
        // tried.
        if (analysisIndex + 1 >= playSources.parse.size()) {
            nextPlaySource();
        } else {
            // setAnalysis notifies the analysis listener before parser issues the new request.
            setAnalysis(++analysisIndex);
            parser();
        }
    }

    /**
     * 下一个播放源
     */
    private void nextPlaySource() {
        // On the last source the chain ends with an error and no further request.
        if (playSourcesIndex + 1 >= playSources.size()) {
            onParserStateListener.error("已经没有播放源了！");
        } else {
            setPlaySources(++playSourcesIndex);
            parser();
        }
    }

    /**
     * 切换到几号播放源
     *
     * @param index 索引
     */
    private void switchToPlaySource(int index) {
        // Only the upper bound is checked.
        if (index >= playSources.size()) {
            onParserStateListener.error("超出播放源个数");
        } else {
            setPlaySources(index);
            parser();
        }
    }

    @Override
    public String getAnalysis() {
        return getCurrentPlaySource().parse.get(analysisIndex);
    }

    @Override
    public int getCurrentAnalysisIndex() {
        return analysisIndex;
    }

    @Override
    public SetNumber getCurrentNumber() {
        // Reads the source's own data, not the padded list. This is why parserPosition checks the
        // bounds before calling it.
        return playSources.get(playSourcesIndex).data.get(setNumberIndex);
    }

    @Override
    public PlaySources getCurrentPlaySource() {
        return playSources.get(playSourcesIndex);
    }

    @Override
    public int getCurrentPlaySourcesIndex() {
        return playSourcesIndex;
    }

    @Override
    public int getCurrentSetNumberIndex() {
        return setNumberIndex;
    }

    @Override
    public PlaySources getMaxPlaySource() {
        // The comparison is strict, so on a tie the earliest source in the list wins. The list
        // must not be empty.
        PlaySources max = playSources.get(0);
        for (int i = 1; i < playSources.size(); i++) {
            if (max.data.size() < playSources.get(i).data.size()) {
                max = playSources.get(i);
            }
        }
        return max;
    }


    @Override
    public PlaySources getMinPlaySource() {
        PlaySources min = playSources.get(0);
        for (int i = 1; i < playSources.size(); i++) {
            if (min.data.size() > playSources.get(i).data.size()) {
                min = playSources.get(i);
            }
        }
        return min;
    }

    @Override
    public List<PlaySources> getPlaySourceList() {
        return playSources;
    }

    @Override
    public void init(Context context, List<PlaySources> playSources) {
        createAnalysisService();
        this.playSources = playSources;
        sortPlaySources(true);
        fillSetNumbers();
    }

    @Override
    public boolean isAvailable() {
        return playSources != null && playSources.size() > 0;
    }

    @Override
    public boolean isNextCollect() {
        // Compared against the largest source, because a missing episode can be fetched from it.
        return setNumberIndex + 1 < getMaxPlaySource().data.size();
    }

    @Override
    public void next() {
        // Goes through the same path as any position, including the switch to the largest source.
        parserPosition(getCurrentSetNumberIndex() + 1);
    }

    @Override
    public void parser() {
        parserPosition(getCurrentSetNumberIndex());
    }

    @Override
    public void parserPosition(int position) {
        PlaySources playSource = getCurrentPlaySource();

        // The index is stored before the bounds checks, so a switch to another source carries this
        // episode with it.
        setNumberIndex = position;

        Log.i("视频测试-信息", "播放源个数：" + getPlaySourceList().size()
                + ",当前使用到第" + (getCurrentPlaySourcesIndex() + 1)
                + "个播放源，名称为：" + playSource.name
                + ",该源解析个数：" + playSource.parse.size()
                + ",当前使用到第" + (getCurrentAnalysisIndex() + 1)
                + "条解析,视频集数：" + (getCurrentSetNumberIndex() + 1));

        // For example, the current source has 10 episodes, the largest has 12 and the position is
        // 11: the parser switches to the largest source and parses episode 12 there. Position 12
        // is an error.
        if (position >= playSource.data.size()) {
            if (position >= getMaxPlaySource().data.size()) {
                onParserStateListener.error("超过最大播放源的集数");
                return;
            } else {
                playMatchingSource(getMaxPlaySource());
                return;
            }
        }

        // The request address is the parse prefix followed directly by the episode's own url.
        String url = getAnalysis() + getCurrentNumber().url;

        Log.i("视频测试-原始请求地址", url);
        analysisService.getVideoAnalysis(url).enqueue(new MyCallback<VideoAnalysis>() {
            @Override
            public void error(String data) {
                Log.i("视频测试-请求结果", data);
                nextAnalysis();
            }

            @Override
            public void success(VideoAnalysis data) {
                if (data != null) {
                    // An empty or null url becomes the literal text "null", so VideoEntry always
                    // receives a string.
                    if ("".equals(data.url) || data.url == null) {
                        data.url = "null";
                    }
                    if (data.type != null) {
                        String type = data.type;
                        // "HTTP" means the answer needs a second, local conversion. Which
                        // converter is used depends on the source id.
                        if ("HTTP".equals(type)) {
                            DataTransition transition;
                            if ("youku".equals(playSource.id)) {
                                transition = new YouKuTransition(analysisService);
                            } else if ("qq".equals(playSource.id)) {
                                transition = new TencentTransition(analysisService);
                            } else if ("qiyi".equals(playSource.id)) {
                                transition = new IQIYITransition(analysisService);
                            } else if ("mgtv".equals(playSource.id)) {
                                transition = new MangoTransition(analysisService);
                            } else {
                                // A source id with no converter counts as a failed parse, and the
                                // next entry is tried.
                                nextAnalysis();
                                return;
                            }

                            // The converter gets the episode's original url together with the
                            // parsed url and headers.
                            transition.transition(getCurrentNumber().url, data.url, data.header, new DataTransition.TransitionListener() {
                                @Override
                                public void error(String data) {
                                    Log.i("视频测试-请求结果", "本地解析-error");
                                    nextAnalysis();
                                }

                                @Override
                                public void success(String url, List<PictureQualityProperties> pictureQualities) {
                                    Log.i("视频测试-请求结果", "本地解析-success");
                                    // Only the converted url replaces the parsed one; the headers
                                    // and zm_url are still taken from the first response.
                                    onParserStateListener.success(new VideoEntry(url, data.header, data.zm_url));
                                }
                            });
                        } else {
                            onParserStateListener.success(new VideoEntry(data.url, data.header, data.zm_url));
                        }
                    } else {
                        // A null type is delivered as is, like a type other than HTTP.
                        onParserStateListener.success(new VideoEntry(data.url, data.header, data.zm_url));
                    }

                } else {
                    Log.i("视频测试-请求结果", "data == null");
                    // A null body counts as a failure, so the next entry is tried.
                    nextAnalysis();
                }
            }
        });
    }

    @Override
    public void reset() {
        // The list order is left as it is; only the positions return to the first source, entry
        // and episode.
        this.playSourcesIndex = 0;
        this.analysisIndex = 0;
        this.setNumberIndex = 0;
    }

    @Override
    public void resetExchange() {
        // Swaps the current source into slot 0, then its current parse entry into slot 0 of its
        // parse list. For example, source 2 with entry 3 becomes source 0 with entry 0, so the
        // next parse tries this pair first.
        PlaySources nowPlaySource = this.playSources.get(getCurrentPlaySourcesIndex());
        PlaySources normalPlaySource = this.playSources.get(0);
        this.playSources.set(0, nowPlaySource);
        this.playSources.set(getCurrentPlaySourcesIndex(), normalPlaySource);
        this.playSourcesIndex = 0;

        String nowPlaySources = nowPlaySource.parse.get(getCurrentAnalysisIndex());
        String normalPlaySources = nowPlaySource.parse.get(0);
        nowPlaySource.parse.set(0, nowPlaySources);
        nowPlaySource.parse.set(getCurrentAnalysisIndex(), normalPlaySources);
        this.analysisIndex = 0;
    }

    @Override
    public void setAnalysis(int index) {
        // An index past the last parse entry moves to the next source instead. setPlaySources then
        // restarts the analysis at 0.
        if (index >= getCurrentPlaySource().parse.size()) {
            Log.i("播放-手动设置", "切换阿里???");
            setPlaySources(playSourcesIndex + 1);
        } else {
            analysisIndex = index;
            if (onUpdateAnalysisListener != null) {
                onUpdateAnalysisListener.onUpdate(getAnalysis(), playSourcesIndex);
            }
        }
    }

    @Override
    public void setPlaySources(int index) {
        // Out of range reports an error and leaves the indices unchanged.
        if (index >= playSources.size()) {
            onParserStateListener.error("超出播放源");
        } else {
            playSourcesIndex = index;
            // The analysis listener fires here, before the play source listener below.
            setAnalysis(0);
            if (onUpdatePlaySourceListener != null) {
                onUpdatePlaySourceListener.onUpdate(getCurrentPlaySource(), playSourcesIndex);
            }
        }
    }

    @Override
    public void setSources(List<PlaySources> playSources) {
        // Unlike init, this neither sorts nor fills maxPlaySourceSetNumber or the collect indices.
        createAnalysisService();
        this.playSources = playSources;
    }

    @Override
    public void setPlaySources(String id) {
        int index;
        for (index = 0; index < playSources.size(); index++) {
            if (playSources.get(index).id.equals(id)) {
                // Listeners are told the index the source has before the list is rebuilt below.
                setPlaySources(index);
                break;
            }
        }
        // The loop leaves index equal to the list size when no id matches, so only a match
        // rebuilds the list.
        if (index < playSources.size()) {
            PlaySources playSource = playSources.get(index);
            // The result holds the matched source first, then every other source in descending
            // sort order. The index is set to 0 to point at the matched source.
            List<PlaySources> sources = new ArrayList<>(playSources.size());
            sources.add(playSource);
            sortPlaySources(true);
            for (int i = 0; i < playSources.size(); i++) {
                if (!playSource.id.equals(playSources.get(i).id)) {
                    sources.add(playSources.get(i));
                }
            }
            playSources = sources;
            playSourcesIndex = 0;
        }

    }
}
