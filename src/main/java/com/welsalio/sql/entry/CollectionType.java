/*
 * Groups favorited videos under one video type id. The constructor fixes the id and starts an
 * empty ArrayList, addCollection appends to whichever list is current, and setList replaces the
 * whole list.
 */
package com.welsalio.sql.entry;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

/**
 * 用来存储 根据视频类型 分类，存储的视频收藏数据
 */
@SuppressWarnings("all")
public class CollectionType {

    private int typeId;
    private List<UserCollectionObj> list;

    /**
     * 添加一个收藏的视频的方法
     *
     * @param obj 收藏的视频数据
     */
    public void addCollection(UserCollectionObj obj) {
        // Appends to the list set last, so after setList(null) this throws NullPointerException.
        list.add(obj);
    }

    /**
     * 获取收藏的视频数据（可以获取全部）
     *
     * @return 当前分类的收藏数据集合
     */
    public List<UserCollectionObj> getList() {
        // Returns the live list, not a copy, so changes callers make to it show up here.
        return list;
    }

    /**
     * 返回当前的数据对应视频类型id
     *
     * @return 类型id
     */
    public int getTypeId() {
        return typeId;
    }

    /**
     * 设置收藏对象
     *
     * @param list 视频收藏数据列表
     */
    public void setList(List<UserCollectionObj> list) {
        this.list = list;
    }

    /**
     * 构造函数
     *
     * @param typeId 对应的类型id
     */
    public CollectionType(int typeId) {
        this.typeId = typeId;
        list = new ArrayList<>();
    }

    @NonNull
    @Override
    public String toString() {
        return "CollectionType{" + "typeId=" + typeId + ", list=" + list + '}';
    }
}
