/*
 * Holds one topic as the server sends it: its id, name, text and slide picture.
 */
package com.welsalio.app.api.pojo.classification;

import java.io.Serializable;

/**
 * 专题 (topic).
 */
public class ClassificationSpecial implements Serializable {
    public int topic_id;
    public String topic_name;
    public String topic_content;
    public String topic_pic_slide;
}
