/*
 * Ranks a list against a key: match stores the ordering, getValues reads it and clear resets it.
 */
package com.welsalio.strings;

import java.util.List;

/**
 * 按与关键字的相似度给列表排序，结果由 getValues 取出
 */
public interface StringMatcher<T extends StringMatching> {

    void match(List<T> list, String key);

    List<T> getValues();

    void clear();
}
