package com.welsalio.app.api.pojo.video;

/**
 * Mango TV stream answer: info is the play address.
 */
public class MangoDatas {
    public String info;
}
