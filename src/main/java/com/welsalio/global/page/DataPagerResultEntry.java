/*
 * Immutable segment bounds, both 1-based and inclusive, so a one-element segment has from equal to
 * to.
 */
package com.welsalio.global.page;

/**
 * 一段数据：from、to 为该段首尾元素的序号（从 1 开始）
 */
public class DataPagerResultEntry<T> {

    private final int from;
    private final int to;

    public DataPagerResultEntry(int from, int to) {
        this.from = from;
        this.to = to;
    }

    public int from() {
        return from;
    }

    public int to() {
        return to;
    }
}
