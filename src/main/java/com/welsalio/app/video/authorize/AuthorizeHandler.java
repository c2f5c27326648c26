package com.welsalio.app.video.authorize;

import com.welsalio.app.api.pojo.video.VideoAnalysis;

/**
 * Resolves the play address of a source that needs the user's login on the source's site.
 * handler() resolves requestURL, or reports unAuthorized() when there is no login yet;
 * authorized() is the user's choice to log in.
 */
public abstract class AuthorizeHandler {
    protected String requestURL;
    protected AuthorizeHandlerListener listener;

    public interface AuthorizeHandlerListener {
        void success(VideoAnalysis videoAnalysis);

        void unAuthorized();

        /**
         * code -1: the address could not be resolved; 403: the login was refused.
         */
        void error(int code, String message);
    }

    public void setRequestURL(String requestURL) {
        this.requestURL = requestURL;
    }

    public void setAuthorizeHandlerListener(AuthorizeHandlerListener listener) {
        this.listener = listener;
    }

    public abstract void handler();

    public abstract void authorized();
}
