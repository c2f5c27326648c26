/*
 * Supplies the text that a matcher compares with its key.
 */
package com.welsalio.strings;

/**
 * 可参与相似度匹配的对象，getString 返回用于比较的文字
 */
public interface StringMatching {

    String getString();
}
