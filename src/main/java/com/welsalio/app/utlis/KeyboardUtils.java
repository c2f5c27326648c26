package com.welsalio.app.utlis;

/**
 * SystemUtils' keyboard hiding under the name the feedback screens use.
 */
public class KeyboardUtils extends SystemUtils {
}
