// Stand-in for DKVideoPlayer's copy of AndroidVideoCache's Logger (com.danikula.videocache), not served: only the debug switch.
package com.danikula.videocache;

public class Logger {
    private static boolean sDebug;

    public static void setDebug(boolean debug) {
        sDebug = debug;
    }
}
