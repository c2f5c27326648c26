package com.welsalio.global.utils;

/**
 * 软键盘弹出/收起监听：同 app.view.custom.KeyboardChangeListener
 */
public class KeyboardChangeListener extends com.welsalio.app.view.custom.KeyboardChangeListener {
}
