// Plain ad stand-in (com.welsalio.ad, with AdSDKUtils): an ad failure.
package com.welsalio.ad;

/**
 * An ad failure: code and message.
 */
public class ADError {
    public final int code;
    public final String msg;

    public ADError(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }
}
