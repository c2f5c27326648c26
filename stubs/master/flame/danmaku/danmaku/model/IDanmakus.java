// Stand-in for DanmakuFlameMaster (master.flame.danmaku.danmaku.model), not served: a set of danmaku items.
package master.flame.danmaku.danmaku.model;

import java.util.Collection;

public interface IDanmakus {
    boolean addItem(BaseDanmaku item);

    Collection<BaseDanmaku> getCollection();
}
