package com.welsalio.global.utils;

/**
 * 随机串工具：同 app.utlis.RandomUtils
 */
public class RandomUtils extends com.welsalio.app.utlis.RandomUtils {
}
