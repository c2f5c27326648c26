package com.welsalio.app.utlis;

/**
 * ReceiverUtils under the name the other Application copy uses.
 */
public class NetworkMonitor extends ReceiverUtils {
}
