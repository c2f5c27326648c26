/*
 * Holds one page of video comments: a total count and a list of comment entries, each of which may
 * carry its own replies as a nested list of the same type. Entry equality rests on six identity
 * and content fields. As a result, entries that differ only in vote counts, reply lists or
 * device_id count as equal in sets and list lookups.
 */
package com.welsalio.app.api.pojo.video;

import java.util.List;
import java.util.Objects;

/**
 * @className: VideoComment
 * @packageName: com.welsalio.app.api.pojo.video
 */
public class VideoComment {
    public int count;
    public List<VideCommentData> data;

    @Override
    public String toString() {
        return "VideoComment{" + "count=" + count + ", data=" + data + '}';
    }

    public static class VideCommentData {
        public String device_id;
        public String user_portrait;
        public String user_id;
        public int comment_id;
        public long comment_time;
        public long comment_up;
        public long comment_down;
        public String comment_content;
        public String comment_name;
        public int comment_reply;

        public List<VideCommentData> replys;

        public int is_up;
        public int is_down;
        // 是否来自自己原创，1为是，0否
        public int is_own;


        public VideCommentData() {
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            VideCommentData that = (VideCommentData) o;
            // Returns true only when user_id, comment_id, comment_time, user_portrait,
            // comment_content and comment_name all match; for example, two copies of one comment
            // with comment_up 3 and 5 are equal.
            return !(!Objects.equals(user_id, that.user_id) || comment_id != that.comment_id || comment_time != that.comment_time || !Objects.equals(user_portrait, that.user_portrait) || !Objects.equals(comment_content, that.comment_content) || !Objects.equals(comment_name, that.comment_name));
        }

        @Override
        public int hashCode() {
            // Hashes the same six fields that equals compares, so equal entries always share a
            // hash code.
            return Objects.hash(user_portrait, user_id, comment_id, comment_time, comment_content, comment_name);
        }

        @Override
        public String toString() {
            return "VideCommentData{" + "user_portrait='" + user_portrait + '\'' + ", user_id='" + user_id + '\'' + ", comment_id=" + comment_id + ", comment_time=" + comment_time + ", comment_up=" + comment_up + ", comment_down=" + comment_down + ", comment_content='" + comment_content + '\'' + ", comment_name='" + comment_name + '\'' + ", comment_reply=" + comment_reply + ", replys=" + replys + ", is_up=" + is_up + ", is_down=" + is_down + ", deviceId='" + device_id + '\'' + '}';
        }
    }

}
