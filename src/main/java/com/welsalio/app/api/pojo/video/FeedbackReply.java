/*
 * Carries one reply to a feedback entry, linked to it by feedback_id, with public fields that
 * callers read and write directly.
 */
package com.welsalio.app.api.pojo.video;

/**
 * @className: FeedbackReply
 * @packageName: com.welsalio.app.api.pojo.video
 */
public class FeedbackReply {

    public int id;
    public int feedback_id;
    public String reply_content;
    public int admin;
    /**
     * Time is held as a long number; its unit is not fixed here.
     */
    public long reply_time;

    public FeedbackReply() {
    }

    public FeedbackReply(int id, int feedback_id, String reply_content, int admin, long reply_time) {
        this.id = id;
        this.feedback_id = feedback_id;
        this.reply_content = reply_content;
        this.admin = admin;
        this.reply_time = reply_time;
    }

    @Override
    public String toString() {
        // The reply_time value is printed under the label create_time.
        return "FeedbackReply{" +
                "id=" + id +
                ", feedback_id=" + feedback_id +
                ", reply_content='" + reply_content + '\'' +
                ", admin=" + admin +
                ", create_time=" + reply_time +
                '}';
    }
}
