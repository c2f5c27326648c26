package com.welsalio.app.api.pojo.user;

/**
 * cash_time in seconds; cash_status 1 = paid, 0 = pending, -1 = refused.
 */
public class CashRecord {
    public int cash_id;
    public String cash_money;
    public long cash_time;
    public int cash_status;
}
