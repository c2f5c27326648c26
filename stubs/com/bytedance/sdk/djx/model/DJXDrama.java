// Stand-in for the ByteDance short-drama SDK's DJXDrama (com.bytedance.sdk.djx.model), not served: a drama's record.
package com.bytedance.sdk.djx.model;

import java.io.Serializable;
import java.util.List;

public class DJXDrama implements Serializable {
    public long id;
    public String title;
    public String coverImage;
    public int status;
    public int total;
    public int unlockIndex;
    public List<DJXEpisodeStatus> episodeStatusList;
    public int index;
    public String type;
    public int typeId;
    public String desc;
    public String scriptName;
    public String scriptAuthor;
    public long createTime;
    public long actionTime;
    public int freeSet;
    public int lockSet;
    public String icpNumber;
    public boolean isFavor;
    public long favoriteTime;
    public int favoriteCount;
}
