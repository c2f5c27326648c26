/*
 * Creates the AnalysisNetWorkService proxy against SERVER_HOST, new on each call.
 */
package com.welsalio.app.api.core;

import com.welsalio.Constant;
import com.welsalio.app.api.interfaces.AnalysisNetWorkService;

public class HttpApi {

    public static AnalysisNetWorkService generate() {
        return Api.create(AnalysisNetWorkService.class, Constant.SERVER_HOST);
    }

}
