package com.welsalio.app.ad.object;

/**
 * A 激励视频 ad of one ad network.
 */
public interface JsAdObject {
}
