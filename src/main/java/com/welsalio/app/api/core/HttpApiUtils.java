/*
 * Creates any service interface against SOCKET_SERVER_HOST instead of SERVER_HOST.
 */
package com.welsalio.app.api.core;

import com.welsalio.Constant;

public class HttpApiUtils {
    public static <T> T create(Class<T> api) {
        return Api.create(api, Constant.SOCKET_SERVER_HOST);
    }
}
