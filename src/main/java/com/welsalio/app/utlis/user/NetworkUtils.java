package com.welsalio.app.utlis.user;

/**
 * IntenetUtil under the name the room page uses.
 */
public class NetworkUtils extends IntenetUtil {
}
