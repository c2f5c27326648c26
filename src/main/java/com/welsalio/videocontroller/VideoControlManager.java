package com.welsalio.videocontroller;

/**
 * GlobalMonitoringListener under the name the room page uses; operationLocked marks that the room
 * owner drives the player.
 */
public class VideoControlManager extends GlobalMonitoringListener {
    public static boolean operationLocked = false;
}
