// Stand-in for the ByteDance short-drama SDK's DJXDramaUnlockInfo (com.bytedance.sdk.djx.model), not served: how many
// episodes an unlock opens, and how.
package com.bytedance.sdk.djx.model;

import java.util.Map;

public class DJXDramaUnlockInfo {
    public final long dramaId;
    public final int lockSet;
    public final DJXDramaUnlockMethod method;
    public final boolean cancelUnlock;
    public final Map<String, ?> extra;
    public final boolean escapeTips;

    public DJXDramaUnlockInfo(long dramaId, int lockSet, DJXDramaUnlockMethod method, boolean cancelUnlock,
                              Map<String, ?> extra, boolean escapeTips) {
        this.dramaId = dramaId;
        this.lockSet = lockSet;
        this.method = method;
        this.cancelUnlock = cancelUnlock;
        this.extra = extra;
        this.escapeTips = escapeTips;
    }
}
