package com.welsalio.app.api.pojo.classification;

import java.io.Serializable;

/**
 * The filter labels of a type (type_extend): comma-separated type, area and year values.
 */
public class ClassificationLabel implements Serializable {
    public String type;
    public String area;
    public String year;

    public boolean isNull() {
        return isEmpty(type) && isEmpty(area) && isEmpty(year);
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
