package com.welsalio.app.api.pojo;

/**
 * The server's answer envelope: code 200 or 1 is success, msg the server's message.
 */
public class Result<T> {
    public int code;
    public String msg;
    public T data;
}
