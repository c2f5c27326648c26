/*
 * Holds one points log entry: its id, kind, time and points amount.
 */
package com.welsalio.app.api.pojo.user;

/**
 * plog_time in seconds.
 */
public class PointsRecord {
    public int plog_id;
    public String plog_type;
    public long plog_time;
    public int plog_points;
}
