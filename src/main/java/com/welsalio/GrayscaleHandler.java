/*
 * The first address in config.grayscale.server_url is used with code 1 only when
 * other.grayscale_update_status is 1 and the list is non-empty; any null along the way falls back
 * to SERVER_HOST with code 0. The choice goes to ServerHostUpdater first, then to the callback,
 * which may be null; customizedPath is always empty.
 */
package com.welsalio;

import com.welsalio.app.api.pojo.obj.BackstageConfig;

/**
 * 灰度处理：灰度开启时取灰度服务地址，否则使用主服务地址
 */
public class GrayscaleHandler {

    public interface RequestMacCmsCallBack {
        void callback(int code, String url, String customizedPath);
    }

    public static void handler(BackstageConfig config, RequestMacCmsCallBack callBack) {
        String url = Constant.SERVER_HOST;
        int code = 0;
        if (config != null && config.other != null && config.other.grayscale_update_status == 1
                && config.grayscale != null && config.grayscale.server_url != null && !config.grayscale.server_url.isEmpty()) {
            url = config.grayscale.server_url.get(0);
            code = 1;
        }
        ServerHostUpdater.updateVideoServerHost(callBack, code, url, "");
        if (callBack != null) {
            callBack.callback(code, url, "");
        }
    }
}
