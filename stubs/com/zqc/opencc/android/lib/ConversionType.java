// Stand-in for OpenCC for Android (com.zqc.opencc.android.lib), not served: the conversion direction.
package com.zqc.opencc.android.lib;

public enum ConversionType {
    T2S
}
