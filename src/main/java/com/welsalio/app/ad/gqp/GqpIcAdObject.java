package com.welsalio.app.ad.gqp;

import com.welsalio.app.ad.object.IcAdObject;

/**
 * 插屏 ad of 优量汇; no ad network is linked in.
 */
public class GqpIcAdObject implements IcAdObject {
}
