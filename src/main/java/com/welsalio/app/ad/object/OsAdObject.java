package com.welsalio.app.ad.object;

/**
 * A 开屏 ad of one ad network.
 */
public interface OsAdObject {
}
