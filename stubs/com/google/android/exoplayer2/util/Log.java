// Stand-in for ExoPlayer2's Log (com.google.android.exoplayer2.util), not served: writes to android.util.Log.
package com.google.android.exoplayer2.util;

public final class Log {

    public static void i(String tag, String message) {
        android.util.Log.i(tag, message);
    }
}
