// Stand-in for DanmakuFlameMaster (master.flame.danmaku.danmaku.parser), not served: gives the items to show first.
package master.flame.danmaku.danmaku.parser;

import master.flame.danmaku.danmaku.model.IDanmakus;

public abstract class BaseDanmakuParser {

    protected abstract IDanmakus parse();

    public IDanmakus getDanmakus() {
        return parse();
    }
}
