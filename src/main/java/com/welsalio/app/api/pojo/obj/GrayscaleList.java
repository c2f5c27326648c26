/*
 * Carries the status and text content of the grayscale-list setting.
 */
package com.welsalio.app.api.pojo.obj;

/**
 * 灰度名单 (settings/grayscale_list).
 */
public class GrayscaleList {
    public int status;
    public String content;
}
