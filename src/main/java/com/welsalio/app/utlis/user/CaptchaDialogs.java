package com.welsalio.app.utlis.user;

/**
 * The slider captcha dialog of SliderVerificationUtils under the names the account screens use.
 */
public class CaptchaDialogs extends SliderVerificationUtils {
    public interface CaptchaCallback extends SliderVerificationListener {
    }
}
