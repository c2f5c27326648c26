// Stand-in for the Lelink (hpplay) SDK's IBrowseListener (com.hpplay.sdk.source.browse.api), not served: gets the devices a search finds.
package com.hpplay.sdk.source.browse.api;

import java.util.List;

public interface IBrowseListener {
    void onBrowse(int resultCode, List<LelinkServiceInfo> list);
}
