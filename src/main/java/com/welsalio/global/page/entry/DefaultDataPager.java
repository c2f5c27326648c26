/*
 * Returns null rather than an empty list when the list is null or empty or the page size is not
 * positive.
 */
package com.welsalio.global.page.entry;

import com.welsalio.global.page.DataPager;
import com.welsalio.global.page.DataPagerResultEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * 按固定页大小顺序分段，最后一段可以不满
 */
public class DefaultDataPager<T> implements DataPager<T> {

    @Override
    public List<DataPagerResultEntry<T>> page(List<T> list, int pageSize) {
        if (list == null || list.isEmpty() || pageSize <= 0) {
            return null;
        }
        List<DataPagerResultEntry<T>> result = new ArrayList<>();
        for (int start = 0; start < list.size(); start += pageSize) {
            int end = Math.min(start + pageSize, list.size());
            // Converts the 0-based start to 1-based; end is already the 1-based index of the last
            // element. Example: 7 items with size 3 give (1,3), (4,6), (7,7).
            result.add(new DataPagerResultEntry<>(start + 1, end));
        }
        return result;
    }
}
