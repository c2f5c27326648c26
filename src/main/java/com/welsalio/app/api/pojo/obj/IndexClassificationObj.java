/*
 * Holds one category entry with id, status, name, subtitle and parent id. The fields are boxed so
 * each can be null, the constructor sets all five, and toString prints null for any that are
 * missing.
 */
package com.welsalio.app.api.pojo.obj;

import java.io.Serializable;

public class IndexClassificationObj implements Serializable {
    /**
     * 分类ID
     */
    public Integer type_id;
    /**
     * 分类状态
     */
    public Integer type_status;
    /**
     * 分类名称
     */
    public String type_name;

    /**
     * 分类副标题
     */
    public String type_title;

    /**
     * 所属父分类ID
     */
    public Integer type_pid;

    /**
     * Stores the arguments as given, nulls included, with no checks, so a caller that unboxes
     * type_id or type_pid later must handle null itself.
     */
    public IndexClassificationObj(Integer type_id, Integer type_status, String type_name, String type_title, Integer type_pid) {
        this.type_id = type_id;
        this.type_status = type_status;
        this.type_name = type_name;
        this.type_title = type_title;
        this.type_pid = type_pid;
    }

    @Override
    public String toString() {
        // Quotes the two string fields and prints the three numbers bare.
        return "IndexClassificationObj{" +
                "type_id=" + type_id +
                ", type_status=" + type_status +
                ", type_name='" + type_name + '\'' +
                ", type_title='" + type_title + '\'' +
                ", type_pid=" + type_pid +
                '}';
    }
}
