package com.welsalio.app.utlis;

/**
 * SPUtils under the name the first-run screen uses.
 */
public class PreferenceUtils extends SPUtils {
}
