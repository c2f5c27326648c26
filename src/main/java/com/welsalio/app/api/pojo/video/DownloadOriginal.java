/*
 * Bundles what one download needs: the episode button tag, the video address, the analysis
 * address, the position in the list, and the source and player core identifiers. It is filled
 * either through setters after the empty constructor or all at once through the six-argument
 * constructor. player_core has no accessor and is set only by that constructor.
 */
package com.welsalio.app.api.pojo.video;

import com.welsalio.app.view.obj.VideoCollectionButtonTag;

/**
 * @className: DownloadOriginal
 * @packageName: com.welsalio.app.api.pojo.video
 */
public class DownloadOriginal {
    private VideoCollectionButtonTag tag;
    private String videoUrl;
    private String analysisUrl;
    private int position;
    private String source_id;
    /**
     * Set only in the full constructor; after the empty constructor it stays null, and no setter
     * can change it.
     */
    private String player_core;

    public DownloadOriginal() {
    }

    public String getAnalysisUrl() {
        return analysisUrl;
    }

    public int getPosition() {
        return position;
    }

    public String getSource_id() {
        return source_id;
    }

    public VideoCollectionButtonTag getTag() {
        return tag;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setAnalysisUrl(String analysisUrl) {
        this.analysisUrl = analysisUrl;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setSource_id(String source_id) {
        this.source_id = source_id;
    }

    public void setTag(VideoCollectionButtonTag tag) {
        this.tag = tag;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    @Override
    public String toString() {
        // Prints tag, videoUrl, analysisUrl and position; source_id and player_core do not appear
        // in this text.
        return "DownloadOriginal{" +
                "tag=" + tag +
                ", videoUrl='" + videoUrl + '\'' +
                ", analysisUrl='" + analysisUrl + '\'' +
                ", position=" + position +
                '}';
    }

    public DownloadOriginal(VideoCollectionButtonTag tag, String videoUrl, String analysisUrl, int position, String source_id, String player_core) {
        this.tag = tag;
        this.videoUrl = videoUrl;
        this.analysisUrl = analysisUrl;
        this.position = position;
        this.source_id = source_id;
        this.player_core = player_core;
    }
}
