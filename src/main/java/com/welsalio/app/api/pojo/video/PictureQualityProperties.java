/*
 * Describes one picture-quality option: an id, a url, a static resource name, a priority, a
 * direct-link flag and a VideoType. The class is final and has only the six-argument constructor,
 * so every instance starts with all six fields supplied; setters can change any of them later.
 * toString prints all six for logging.
 */
package com.welsalio.app.api.pojo.video;

import com.welsalio.app.enumeration.VideoType;

/**
 * @className: PictureQualityProperties
 * @describe: 图片质量属性
 */
public final class PictureQualityProperties {
    //唯一标识
    private String id;

    //url
    private String url;

    //静态资源名称
    private String pictureName;

    //优先级
    private int priority;

    //是否为直链
    private boolean isStraightChain;

    //网络和本地
    private VideoType type;


    /**
     * @param id             唯一标识
     * @param url            url
     * @param pictureName    静态资源名称
     * @param priority       优先级
     * @param isStraightChain 是否为直链
     * @param type           网络和本地
     */
    public PictureQualityProperties(String id, String url, String pictureName, int priority, boolean isStraightChain, VideoType type) {
        this.id = id;
        this.url = url;
        this.pictureName = pictureName;
        this.priority = priority;
        this.isStraightChain = isStraightChain;
        this.type = type;
    }

    @Override
    public String toString() {
        return "PictureQualityProperties{" + "id='" + id + '\'' + ", url='" + url + '\'' + ", pictureName='" + pictureName + '\'' + ", priority=" + priority + ", isStraightChain=" + isStraightChain + ", type=" + type + '}';
    }

    public String getId() {
        return id;
    }

    public String getPictureName() {
        return pictureName;
    }

    public int getPriority() {
        return priority;
    }

    public VideoType getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Getter for the direct-link flag; with setStraightChain it follows the JavaBean pattern for a
     * boolean property named straightChain.
     */
    public boolean isStraightChain() {
        return isStraightChain;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPictureName(String pictureName) {
        this.pictureName = pictureName;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    /**
     * Writes the field isStraightChain, whose name differs from this setter's parameter, so no
     * this prefix is needed.
     */
    public void setStraightChain(boolean straightChain) {
        isStraightChain = straightChain;
    }

    public void setType(VideoType type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }

}
