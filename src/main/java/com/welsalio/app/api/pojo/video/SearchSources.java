package com.welsalio.app.api.pojo.video;

import java.io.Serializable;

/**
 * A play source named in a search result.
 */
public class SearchSources implements Serializable {
    public String icon;
    public String name;
}
