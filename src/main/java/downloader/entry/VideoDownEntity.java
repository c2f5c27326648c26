/*
 * Holds one download's record: its source and download links, name, size, progress and state,
 * passed around and stored as a Serializable value. Two setters derive fields: setName fills
 * subName and setOriginalUrl fills key, so each overwrites a value set earlier by hand. The
 * transient fields carry live task data that Java serialization leaves out, and compareTo sorts
 * records newest first by createTime.
 */
package downloader.entry;

import downloader.util.Utils;

import java.io.Serializable;
import java.util.Map;

public class VideoDownEntity implements Serializable,Comparable<VideoDownEntity> {
    /**
     * Set when the object is built unless setCreateTime replaces it; compareTo orders records on
     * this value.
     */
    private long createTime = System.currentTimeMillis();

    private TaskState status = TaskState.NO_START; // 状态

    private Map<String, String> header;                   // 请求头

    private String videoId;             // 视频ID

    private String name;
    private String key;                 // 主键，由原始链接的md5生成
    private String originalUrl;         // 原始链接
    private String downloadUrl;         // 下载链接
    private String pictureUrl;          // 图片链接
    private long fileSize;              // 文件大小
    private String subName;             // 带后缀的文件名
    private double currentProgress;     // 当前进度
    /**
     * Transient fields are skipped by Java serialization, so a deserialized copy has 0 here and in
     * taskId and currentSize, and null for currentSpeed.
     */
    private transient int tsSize;
    private transient long taskId;

    private transient long currentSize;         // 当前文件下载的大小
    private transient String currentSpeed;      // 当前下载的速度
    private int position;

    private String analysisUrl;                // 解析源的链接
    private String sourceId;
    private String player_core; // 支持的内核


    public String getAnalysisUrl() {
        return analysisUrl;
    }

    public long getCreateTime() {
        return createTime;
    }

    public double getCurrentProgress() {
        return currentProgress;
    }

    public long getCurrentSize() {
        return currentSize;
    }

    public String getCurrentSpeed() {
        return currentSpeed;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public long getFileSize() {
        return fileSize;
    }

    public Map<String, String> getHeader() {
        return header;
    }

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    public String getOriginalUrl() {
        return originalUrl;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public String getPlayer_core() {
        return player_core;
    }

    public int getPosition() {
        return position;
    }

    public String getSourceId() {
        return sourceId;
    }

    public TaskState getStatus() {
        return status;
    }

    public String getSubName() {
        return subName;
    }

    public long getTaskId() {
        return taskId;
    }

    public int getTsSize() {
        return tsSize;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setAnalysisUrl(String analysisUrl) {
        this.analysisUrl = analysisUrl;
    }

    /**
     * Setters that return this can be chained, for example new
     * VideoDownEntity().setKey(k).setStatus(s); the void setters cannot appear in such a chain.
     */
    public VideoDownEntity setCreateTime(long createTime) {
        this.createTime = createTime;
        return this;
    }

    public VideoDownEntity setCurrentProgress(double currentProgress) {
        this.currentProgress = currentProgress;
        return this;
    }

    public VideoDownEntity setCurrentSize(long currentSize) {
        this.currentSize = currentSize;
        return this;
    }

    public VideoDownEntity setCurrentSpeed(String currentSpeed) {
        this.currentSpeed = currentSpeed;
        return this;
    }

    public VideoDownEntity setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
        return this;
    }

    public VideoDownEntity setFileSize(long fileSize) {
        this.fileSize = fileSize;
        return this;
    }

    public void setHeader(Map<String, String> header) {
        this.header = header;
    }

    public VideoDownEntity setKey(String key) {
        this.key = key;
        return this;
    }

    /**
     * Also rewrites subName, so "Ep1" gives "Ep1.mp4"; a custom subName must be set after this
     * call, and a null name gives "null.mp4" by string concatenation.
     */
    public void setName(String name) {
        this.name = name;
        this.subName = name + ".mp4";
    }

    /**
     * The key is recomputed from the link through Utils.md5, so a key set earlier with setKey is
     * replaced; call setKey afterwards to keep a different one.
     */
    public void setOriginalUrl(String originalUrl) {
        this.key = Utils.md5(originalUrl);
        this.originalUrl = originalUrl;
    }

    public VideoDownEntity setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
        return this;
    }

    public void setPlayer_core(String player_core) {
        this.player_core = player_core;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public VideoDownEntity setStatus(TaskState status) {
        this.status = status;
        return this;
    }

    public void setSubName(String subName) {
        this.subName = subName;
    }

    public VideoDownEntity setTaskId(long taskId) {
        this.taskId = taskId;
        return this;
    }

    public VideoDownEntity setTsSize(int tsSize) {
        this.tsSize = tsSize;
        return this;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    @Override
    public String toString() {
        return "{" +
                "key='" + key + '\'' +
                ", name='" + name + '\'' +
                ", status=" + status +
                ", analysisUrl=" + analysisUrl +
                ", sourceId=" + sourceId +
                '}';
    }

    /**
     * The arguments are swapped so newer records come first: with createTime 2000 here and 1000 in
     * o, Long.compare(1000, 2000) is -1, so this one sorts ahead.
     */
    @Override
    public int compareTo(VideoDownEntity o) {
        return Long.compare(o.createTime, createTime);
    }
}
