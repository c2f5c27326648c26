package com.welsalio;

import java.io.File;

import stubserver.ApiServer;

/** Starts the stand-in API server once for the test JVM and points the app's host settings at it. */
public final class TestServer {

    private static ApiServer server;

    private TestServer() {
    }

    public static synchronized ApiServer get() {
        if (server == null) {
            try {
                server = new ApiServer(new File("stubs/stubserver"));
                String url = server.start();
                System.setProperty("app.server", url);
                Constant.SERVER_HOST = url;
                Constant.VIDEO_SERVER_HOST = url;
                Constant.SOCKET_SERVER_HOST = url;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return server;
    }
}
