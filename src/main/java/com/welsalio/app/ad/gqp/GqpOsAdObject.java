package com.welsalio.app.ad.gqp;

import com.welsalio.app.ad.object.OsAdObject;

/**
 * 开屏 ad of 优量汇; no ad network is linked in.
 */
public class GqpOsAdObject implements OsAdObject {
}
