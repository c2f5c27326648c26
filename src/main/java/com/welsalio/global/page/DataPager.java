package com.welsalio.global.page;

import java.util.List;

/**
 * 把列表按页大小分成若干段
 */
public interface DataPager<T> {

    /**
     * 列表为空时返回 null
     */
    List<DataPagerResultEntry<T>> page(List<T> list, int pageSize);
}
