package config;

import com.welsalio.Constant;
import com.welsalio.app.api.pojo.obj.BackstageConfig;

import java.util.List;

/**
 * The server configuration (Constant.appConfig) under the names the account and room screens use,
 * read when one of those screens first uses it. Missing parts give null (status 0).
 */
public class AppConfig {
    private static final BackstageConfig.AppConfig other = Constant.appConfig == null ? null : Constant.appConfig.other;
    public static String roomIntroduce = other == null ? null : other.Look_together_text;
    public static String loginBackgroundUrl = other == null ? null : other.app_login_pic;
    public static String backgroundImageUrl = other == null ? null : other.app_register_pic;
    public static String contactInfo = other == null ? null : other.contact;
    public static String feedbackHint = other == null ? null : other.opinion_input_tips;
    public static int status = other == null ? 0 : other.bag_grabbing_status;
    public static String rules = Constant.appConfig == null || Constant.appConfig.user == null ? null : Constant.appConfig.user.share_rule;
    public static List<BackstageConfig.Opinion.OpinionType> opinionTypes =
            Constant.appConfig == null || Constant.appConfig.opinion == null ? null : Constant.appConfig.opinion.type;
}
