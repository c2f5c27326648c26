/*
 * Holds the body of the short-drama info call as two groups of ShortVideoData items: a top-level
 * selected list, and sub_data, where each SubEntry pairs one type's id, parent type id and name
 * with that type's own item list. Each toString nests the lists' own toString output.
 */
package com.welsalio.short_video.http.pojo;

import java.util.List;

/**
 * <p>描述：</>短剧实体
 */
public class FilmLibraryJXEntry {

    public List<ShortVideoData> selected;

    public List<SubEntry> sub_data;

    @Override
    public String toString() {
        return "FilmLibraryJXEntry{" +
                "selected=" + selected +
                ", sub_data=" + sub_data +
                '}';
    }

    public static class SubEntry {

        /**
         * 类型
         */
        public int type_id;
        /**
         * 父类型
         */
        public int type_pid;
        /**
         * 类型名字
         */
        public String type_name;

        /**
         * Items that belong to the type described by the fields above.
         */
        public List<ShortVideoData> data;

        @Override
        public String toString() {
            return "SubEntry{" +
                    "type_id=" + type_id +
                    ", type_pid=" + type_pid +
                    ", type_name='" + type_name + '\'' +
                    ", data=" + data +
                    '}';
        }
    }

}
