package com.welsalio.app.ad.pangolin;

import com.welsalio.app.ad.object.IcAdObject;

/**
 * 插屏 ad of 穿山甲; no ad network is linked in.
 */
public class PangolinIcAdObject implements IcAdObject {
}
