package com.welsalio.app.video.authorize;

import android.content.Context;

/**
 * Picks the login handler of a play source. No source of this build needs a site login, so every
 * source goes straight to the parse service (null).
 */
public class AuthorizeFactory {
    public static AuthorizeHandler getHandler(String sourceId, Context context) {
        return null;
    }
}
