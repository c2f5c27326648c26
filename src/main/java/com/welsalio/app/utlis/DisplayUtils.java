package com.welsalio.app.utlis;

/**
 * SystemUtils' keyboard hiding under the name the account screens use.
 */
public class DisplayUtils extends SystemUtils {
}
