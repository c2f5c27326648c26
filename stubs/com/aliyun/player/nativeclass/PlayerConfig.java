// Stand-in for the Aliyun player SDK's PlayerConfig (com.aliyun.player.nativeclass), not served: holds the custom HTTP headers.
package com.aliyun.player.nativeclass;

public class PlayerConfig {
    private String[] mCustomHeaders;

    public String[] getCustomHeaders() {
        return mCustomHeaders;
    }

    public void setCustomHeaders(String[] customHeaders) {
        mCustomHeaders = customHeaders;
    }
}
