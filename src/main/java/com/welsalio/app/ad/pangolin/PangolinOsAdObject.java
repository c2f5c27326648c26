package com.welsalio.app.ad.pangolin;

import com.welsalio.app.ad.object.OsAdObject;

/**
 * 开屏 ad of 穿山甲; no ad network is linked in.
 */
public class PangolinOsAdObject implements OsAdObject {
}
