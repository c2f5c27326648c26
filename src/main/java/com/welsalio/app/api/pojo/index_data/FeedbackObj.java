package com.welsalio.app.api.pojo.index_data;

import java.io.Serializable;

/**
 * One feedback type offered to the user.
 */
public class FeedbackObj implements Serializable {
    public int type_id;
    public String type_name;
}
