package com.welsalio.player.other.line;

import android.content.Context;

import com.welsalio.app.api.pojo.video.PlaySources;
import com.welsalio.app.api.pojo.video.SetNumber;

import java.util.List;

/**
 * 线路解析器 通用化 封装了解析细节
 */
public interface VideoParser {
    /**
     * 获取当前正在播放的解析
     *
     * @return String
     */
    String getAnalysis();

    /**
     * 获取当前解析的索引
     *
     * @return int
     */
    int getCurrentAnalysisIndex();

    /**
     * 获取当前正在播放的集数
     *
     * @return SetNumber
     */
    SetNumber getCurrentNumber();

    /**
     * 获取当前正在播放的播放源
     *
     * @return PlaySources
     */
    PlaySources getCurrentPlaySource();

    /**
     * 获取当前正在播放的播放源索引
     *
     * @return int
     */
    int getCurrentPlaySourcesIndex();

    /**
     * 获取当前正在播放的集数索引
     *
     * @return int
     */
    int getCurrentSetNumberIndex();

    /**
     * 获取集数最多的播放源
     *
     * @return PlaySources
     */
    PlaySources getMaxPlaySource();

    /**
     * 获取集数最少的播放源
     *
     * @return PlaySources
     */
    PlaySources getMinPlaySource();

    /**
     * 获取播放源列表
     *
     * @return List
     */
    List<PlaySources> getPlaySourceList();

    /**
     * 初始化
     *
     * @param context
     * @param playSources 播放源列表
     */
    void init(Context context, List<PlaySources> playSources);

    /**
     * 判断当前播放源列表是否可用
     *
     * @return boolean
     */
    boolean isAvailable();

    /**
     * 判断是否还可以继续播放下一集
     *
     * @return 是否还有下一集
     */
    boolean isNextCollect();

    /**
     * 解析下一集
     */
    void next();

    /**
     * 解析当前集数
     */
    void parser();

    /**
     * 解析指定位置的集数
     *
     * @param position 位置索引
     */
    void parserPosition(int position);


    /**
     * Sets the source, parse and episode indices back to 0 without reordering the list. Index 0 is
     * whatever resetExchange or setPlaySources(String) last moved to the front.
     */
    void reset();

    /**
     * 将当前播放源和当前解析交换到首位，并重置索引
     */
    void resetExchange();

    /**
     * 设置当前的解析器
     *
     * @param index 索引
     */
    void setAnalysis(int index);

    /**
     * 设置当前的播放源
     *
     * @param index 索引
     */
    void setPlaySources(int index);

    /**
     * 设置播放源
     *
     * @param playSources List<PlaySources>
     */
    void setSources(List<PlaySources> playSources);

    /**
     * 设置新的播放源ID
     *
     * @param id 播放源ID
     */
    void setPlaySources(String id);

    /**
     * 解析状态的监听，如果成功将会使用success回调，失败将会使用error的回调
     */
    interface ParserStateListener {
        /**
         * 解析失败时将会使用此回调
         *
         * @param data msg
         */
        void error(String data);

        /**
         * 解析成功时使用此回调
         *
         * @param playUrl VideoEntry
         */
        void success(VideoEntry playUrl);
    }

    /**
     * Notified only when setAnalysis lands on a parse entry within range. The index passed is the
     * play source index, not the parse index, and the url is that source's parse entry.
     */
    interface OnUpdateAnalysisListener {
        /**
         * 当解析器更新的时候返回url
         *
         * @param data  url
         * @param index 播放源索引
         */
        void onUpdate(String data, int index);
    }

    /**
     * 播放源更新的监听
     */
    interface OnUpdatePlaySourceListener {
        /**
         * 当播放源更新的时候返回
         *
         * @param data  PlaySources
         * @param index 播放源索引
         */
        void onUpdate(PlaySources data, int index);
    }
}
