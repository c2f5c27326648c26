// Stand-in for DanmakuFlameMaster (master.flame.danmaku.danmaku.parser), not served: makes items of a type.
package master.flame.danmaku.danmaku.parser;

import master.flame.danmaku.danmaku.model.BaseDanmaku;

public class DanmakuFactory {

    public BaseDanmaku createDanmaku(int type) {
        return new BaseDanmaku(type);
    }
}
