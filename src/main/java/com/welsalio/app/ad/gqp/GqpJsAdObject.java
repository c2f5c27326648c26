package com.welsalio.app.ad.gqp;

import com.welsalio.app.ad.object.JsAdObject;

/**
 * 激励视频 ad of 优量汇; no ad network is linked in.
 */
public class GqpJsAdObject implements JsAdObject {
}
