package com.welsalio.app.ad.object;

/**
 * A 插屏 ad of one ad network.
 */
public interface IcAdObject {
}
