/*
 * Static hooks for adding, removing, setting and clearing an
 * IndexShortCommentView.OnCommentStatusListener; every method body is empty and the class holds no
 * state, so calls have no effect.
 */
package com.welsalio.short_video.fragments.recommend.video;

public final class CommentStatusListeners {

    public static void addCommentStatusListener(IndexShortCommentView.OnCommentStatusListener listener) {
    }

    public static void removeCommentStatusListener(IndexShortCommentView.OnCommentStatusListener listener) {

    }

    public static void setCommentStatusListener(IndexShortCommentView.OnCommentStatusListener listener) {

    }

    public static void clearCommentStatusListener(IndexShortCommentView.OnCommentStatusListener listener) {

    }

}
