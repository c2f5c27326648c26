/*
 * Turns an http(s) host into a ws(s) URI, appends the path segments and returns a new
 * JWebSocketClient that holds the given listener.
 */
package com.welsalio.app.utlis;

import com.welsalio.app.client.JWebSocketClient;
import com.welsalio.app.listener.SocketListener;

import java.net.URI;

public class SocketUtils {

    public static JWebSocketClient socket(String host, SocketListener listener,String... param){
        if(host.startsWith("http")){
            host = "ws" + host.substring("http".length());
        }
        if(host.startsWith("https")){
            host = host.replace("https","ws");
        }
        String path="";
        for (int i=0;i<param.length;i++){
            path+="/"+param[i];
        }
        // URI.create throws IllegalArgumentException when the joined string is not a valid URI.
        URI uri = URI.create(host +path);
        JWebSocketClient jWebSocketClient=new JWebSocketClient(uri);
        jWebSocketClient.setListener(listener);
        return jWebSocketClient;
    }
}
