// Stand-in for the ByteDance short-drama SDK's DJXEpisodeStatus (com.bytedance.sdk.djx.model), not served: only the type is used.
package com.bytedance.sdk.djx.model;

import java.io.Serializable;

public class DJXEpisodeStatus implements Serializable {
}
