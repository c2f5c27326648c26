package com.welsalio.app.api.pojo.video;

import java.io.Serializable;
import java.util.List;

/**
 * @className: Room
 * @packageName: com.welsalio.app.api.pojo.video
 */
public class Room implements Serializable {

    //ID
    private Long id;

    //资源Id
    private String vodId;

    //房间ID
    private String roomId;

    //房主ID
    private String landlordUid;

    //房间名称
    private String roomName;

    //版本
    private Integer version;

    //删除
    private Integer deleted;

    //创建时间
    private Long createTime;

    //更新时间
    private Long updateTime;

    //房间类型
    private Integer roomType;

    //房间背景图
    private String roomImage;

    //房间历史消息
    private List<RoomHistoryMessage> roomHistoryMessageList;

    //房间人数
    private Integer roomSize;

    /**
     * @return {@link Long }
     * @describe 获取 id
     */
    public Long getId() {
        // The id is a boxed Long, so it is null when unset. Unboxing a null into a long throws
        // NullPointerException.
        return id;
    }

    /**
     * @describe 设置 id
     */
    public void setId(Long id) {
        this.id = id;
    }

    /**
     * @return {@link String }
     * @describe 获取 video Id
     */
    public String getVodId() {
        return vodId;
    }

    /**
     * @describe 设置 video Id
     */
    public void setVodId(String vodId) {
        this.vodId = vodId;
    }

    /**
     * @return {@link String }
     * @describe 获取 房间ID
     */
    public String getRoomId() {
        return roomId;
    }

    /**
     * @describe 设置 房间ID
     */
    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    /**
     * @return {@link String }
     * @describe 获取 房主ID
     */
    public String getLandlordUid() {
        return landlordUid;
    }

    /**
     * @describe 设置 房主ID
     */
    public void setLandlordUid(String landlordUid) {
        this.landlordUid = landlordUid;
    }

    /**
     * @return {@link String }
     * @describe 获取 房间名称
     */
    public String getRoomName() {
        return roomName;
    }

    /**
     * @describe 设置 房间名称
     */
    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    /**
     * @return {@link Integer }
     * @describe 获取 版本
     */
    public Integer getVersion() {
        return version;
    }

    /**
     * @describe 设置 版本
     */
    public void setVersion(Integer version) {
        this.version = version;
    }

    /**
     * @return {@link Integer }
     * @describe 获取 删除
     */
    public Integer getDeleted() {
        // This is an Integer, not an int. Compare two values with equals, since == only matches
        // reliably within the cached range -128 to 127.
        return deleted;
    }

    /**
     * @describe 设置 删除
     */
    public void setDeleted(Integer deleted) {
        this.deleted = deleted;
    }

    /**
     * @return {@link Long }
     * @describe 获取 创建时间
     */
    public Long getCreateTime() {
        return createTime;
    }

    /**
     * @describe 设置 创建时间
     */
    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    /**
     * @return {@link Long }
     * @describe 获取 更新时间
     */
    public Long getUpdateTime() {
        return updateTime;
    }

    /**
     * @describe 设置 更新时间
     */
    public void setUpdateTime(Long updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * @return {@link Integer }
     * @describe 获取 房间类型
     */
    public Integer getRoomType() {
        return roomType;
    }

    /**
     * @describe 设置 房间类型
     */
    public void setRoomType(Integer roomType) {
        this.roomType = roomType;
    }

    /**
     * @return {@link String }
     * @describe 获取 房间背景图
     */
    public String getRoomImage() {
        return roomImage;
    }

    /**
     * @describe 设置 房间背景图
     */
    public void setRoomImage(String roomImage) {
        this.roomImage = roomImage;
    }

    /**
     * @return {@link List }<{@link RoomHistoryMessage }>
     * @describe 获取 房间历史消息
     */
    public List<RoomHistoryMessage> getRoomHistoryMessageList() {
        // Returns the stored list itself, so changes made by the caller show up in this room.
        return roomHistoryMessageList;
    }

    /**
     * @describe 设置 房间历史消息
     */
    public void setRoomHistoryMessageList(List<RoomHistoryMessage> roomHistoryMessageList) {
        // Keeps the caller's list, not a copy. Later changes to that list show through.
        this.roomHistoryMessageList = roomHistoryMessageList;
    }

    /**
     * @return {@link Integer }
     * @describe 获取 房间人数
     */
    public Integer getRoomSize() {
        // May be null until set. Callers that unbox it into an int must check first.
        return roomSize;
    }

    /**
     * @describe 设置 房间人数
     */
    public void setRoomSize(Integer roomSize) {
        this.roomSize = roomSize;
    }

    @Override
    public String toString() {
        // Prints the whole history list, so the output grows with the number of messages.
        return "Room{" + "id=" + id + ", vodId='" + vodId + '\'' + ", roomId='" + roomId + '\'' + ", landlordUid='" + landlordUid + '\'' + ", roomName='" + roomName + '\'' + ", version=" + version + ", deleted=" + deleted + ", createTime=" + createTime + ", updateTime=" + updateTime + ", roomType=" + roomType + ", roomImage='" + roomImage + '\'' + ", roomHistoryMessageList=" + roomHistoryMessageList + ", roomSize=" + roomSize + '}';
    }

    /**
     * Static, so it serializes without an enclosing Room. It must stay Serializable because Room
     * holds a list of these.
     */
    public static class RoomHistoryMessage implements Serializable {

        public String userId;
        public String userName;
        public String content;

        @Override
        public String toString() {
            return "RoomHistoryMessage{" + "userId='" + userId + '\'' + ", userName='" + userName + '\'' + ", content='" + content + '\'' + '}';
        }
    }
}
