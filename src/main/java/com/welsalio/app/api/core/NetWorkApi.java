/*
 * Creates NetWorkService proxies. generate() targets VIDEO_SERVER_HOST, the next two methods both
 * target SERVER_HOST, and generate(String) takes any base URL.
 */
package com.welsalio.app.api.core;

import com.welsalio.Constant;
import com.welsalio.app.api.interfaces.NetWorkService;

public class NetWorkApi {

    public static NetWorkService generate() {
        return Api.create(NetWorkService.class, Constant.VIDEO_SERVER_HOST);
    }

    public static NetWorkService generateShort()  {
        return Api.create(NetWorkService.class, Constant.SERVER_HOST);
    }

    public static NetWorkService xiafanApi() {
        return Api.create(NetWorkService.class, Constant.SERVER_HOST);
    }

    public static NetWorkService generate(String serverHost) {
        return Api.create(NetWorkService.class, serverHost);
    }
}
