package com.welsalio.videoplayer;

/**
 * Whether the player's functions are open to the user (rooms close them for guests).
 */
public class FunctionOpenAndClose {
    public static boolean operation = true;
}
