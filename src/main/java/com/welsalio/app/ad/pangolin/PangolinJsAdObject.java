package com.welsalio.app.ad.pangolin;

import com.welsalio.app.ad.object.JsAdObject;

/**
 * 激励视频 ad of 穿山甲; no ad network is linked in.
 */
public class PangolinJsAdObject implements JsAdObject {
}
