package com.welsalio.app.api.pojo.video;

/**
 * Like and dislike counts of a comment after a vote.
 */
public class CommentNumberValue {
    public int comment_up;
    public int comment_down;
}
