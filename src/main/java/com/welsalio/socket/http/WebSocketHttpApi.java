/*
 * Builds an implementation of the given API interface by passing it straight to
 * HttpApiUtils.create.
 */
package com.welsalio.socket.http;

import com.welsalio.app.api.core.HttpApiUtils;

/**
 * 一起看房间服务的接口，地址为 Constant.SOCKET_SERVER_HOST
 */
public class WebSocketHttpApi {

    public static <T> T create(Class<T> api) {
        return HttpApiUtils.create(api);
    }
}
