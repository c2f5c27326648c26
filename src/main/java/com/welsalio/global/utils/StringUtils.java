package com.welsalio.global.utils;

public class StringUtils {

    /**
     * null 或只有空白字符时为空
     */
    public static boolean isEmpty(String text) {
        return text == null || text.trim().isEmpty();
    }
}
