package com.welsalio.app.utlis.often;

/**
 * Short toasts: the same as global.utils.ToastUtil.
 */
public class ToastUtil extends com.welsalio.global.utils.ToastUtil {
}
