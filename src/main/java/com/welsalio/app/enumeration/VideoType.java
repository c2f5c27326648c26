package com.welsalio.app.enumeration;

/**
 * The platforms whose addresses a transition converts.
 */
public enum VideoType {
    IQIYI, Mango, TENCENT, YOUKU
}
