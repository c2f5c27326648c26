/*
 * Creates the UserNetWorkService proxy against SERVER_HOST, new on each call.
 */
package com.welsalio.app.api.core;

import com.welsalio.Constant;
import com.welsalio.app.api.interfaces.UserNetWorkService;

public class UserApi {

    public static UserNetWorkService generate() {
        return Api.create(UserNetWorkService.class, Constant.SERVER_HOST);
    }

}
