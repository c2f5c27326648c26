package com.welsalio.app.api.pojo.obj;

/**
 * Answer to a verification-code request; data.key goes back with the code.
 */
public class Verification {
    public int code;
    public String msg;
    public Data data;

    public static class Data {
        public String key;
    }
}
