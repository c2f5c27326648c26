package com.welsalio.app.utlis;

/**
 * ReceiverUtils under the name the room page uses.
 */
public class NetworkStateManager extends ReceiverUtils {
}
