package com.welsalio.app.view.custom;

/**
 * KeyboardChangeListener under the names the room page uses.
 */
public class KeyboardHeightObserver extends KeyboardChangeListener {
    public interface KeyboardListener extends OnSoftKeyBoardChangeListener {
    }
}
