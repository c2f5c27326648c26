package config;

import com.welsalio.Constant;

/**
 * The password-reset page's background from the server configuration (Constant.appConfig).
 */
public class RetrievePasswordConfig {
    public static String backgroundUrl = Constant.appConfig == null || Constant.appConfig.other == null
            ? null : Constant.appConfig.other.app_retrievePwd_pic;
}
