/*
 * Holds the watch-history records of one video type as an array, with the id and the array set by
 * a constructor or a setter.
 */
package com.welsalio.sql.entry;

import java.util.Arrays;

public class HistoryType {

    private int typeId;
    private HistoryVideo[] list;

    /**
     * 获取一个历史分类的数据列表，可能为空
     */
    public HistoryVideo[] getList() {
        // Null unless it was set by setList or by the two-argument constructor.
        return list;
    }

    /**
     * 获取当前历史数据的分类id
     */
    public int getTypeId() {
        return typeId;
    }

    /**
     * 设置获取的历史数据列表
     *
     * @param list 历史数据
     */
    public void setList(HistoryVideo[] list) {
        this.list = list;
    }

    /**
     * 设置对应的视频类型id
     *
     * @param typeId 视频类型id
     */
    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    public HistoryType() {
    }

    public HistoryType(int typeId) {
        this.typeId = typeId;
    }

    public HistoryType(int typeId, HistoryVideo[] list) {
        this.typeId = typeId;
        this.list = list;
    }

    @Override
    public String toString() {
        // Arrays.toString prints "null" for a null array, so this does not throw when the list was
        // never set.
        return "HistoryType{" + "typeId=" + typeId + ", list=" + Arrays.toString(list) + '}';
    }
}
