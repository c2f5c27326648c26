package com.welsalio.app.view.custom;

/**
 * KeyboardChangeListener under the names the feedback screens use.
 */
public class KeyboardHeightWatcher extends KeyboardChangeListener {
    public interface KeyboardHeightListener extends OnSoftKeyBoardChangeListener {
    }
}
