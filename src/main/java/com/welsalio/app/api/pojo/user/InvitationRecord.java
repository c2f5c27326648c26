/*
 * Holds one invited user: their id, phone and registration time.
 */
package com.welsalio.app.api.pojo.user;

/**
 * user_reg_time in seconds.
 */
public class InvitationRecord {
    public int user_id;
    public String user_phone;
    public long user_reg_time;
}
