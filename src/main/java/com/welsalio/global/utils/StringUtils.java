package com.welsalio.global.utils;

/**
 * 字符串工具：同 app.utlis.StringUtils
 */
public class StringUtils extends com.welsalio.app.utlis.StringUtils {
}
