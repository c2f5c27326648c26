// Stand-in for the ByteDance short-drama SDK's DJXDramaUnlockMethod (com.bytedance.sdk.djx.model), not served.
package com.bytedance.sdk.djx.model;

public enum DJXDramaUnlockMethod {
    METHOD_AD
}
