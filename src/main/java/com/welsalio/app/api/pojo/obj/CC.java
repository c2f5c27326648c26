/*
 * Carries the status and text content of the settings/cc answer.
 */
package com.welsalio.app.api.pojo.obj;

/**
 * settings/cc answer.
 */
public class CC {
    public int status;
    public String content;
}
