/*
 * Ranks items by the edit distance between each item's text and the key, smallest first. Distances
 * are computed once per item into a map. A stable sort then orders a copy of the list, which is
 * appended to the stored results.
 */
package com.welsalio.strings.achieve;

import com.welsalio.strings.StringMatcher;
import com.welsalio.strings.StringMatching;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 按编辑距离从小到大排序，距离相同的保持原顺序
 */
public class LevenshteinStringMatcher<T extends StringMatching> implements StringMatcher<T> {

    private final List<T> values = new ArrayList<>();

    @Override
    public void match(List<T> list, String key) {
        Map<T, Integer> distances = new HashMap<>();
        for (T item : list) {
            // A null text or key counts as empty, so the distance becomes the length of the other
            // string.
            distances.put(item, distance(item.getString() == null ? "" : item.getString(), key == null ? "" : key));
        }
        List<T> sorted = new ArrayList<>(list);
        Collections.sort(sorted, (a, b) -> Integer.compare(distances.get(a), distances.get(b)));
        // Appends rather than replaces, so call clear before a new match or the old results stay
        // in front.
        values.addAll(sorted);
    }

    @Override
    public List<T> getValues() {
        return values;
    }

    @Override
    public void clear() {
        values.clear();
    }

    /**
     * Two-row dynamic programming over prefixes of a and b; for example, kitten against sitting
     * gives 3.
     */
    private static int distance(String a, String b) {
        int[] previous = new int[b.length() + 1];
        int[] current = new int[b.length() + 1];
        for (int j = 0; j <= b.length(); j++) {
            previous[j] = j;
        }
        for (int i = 1; i <= a.length(); i++) {
            current[0] = i;
            for (int j = 1; j <= b.length(); j++) {
                int cost = a.charAt(i - 1) == b.charAt(j - 1) ? 0 : 1;
                current[j] = Math.min(Math.min(current[j - 1] + 1, previous[j] + 1), previous[j - 1] + cost);
            }
            // After the last swap, previous holds the final row, which is why previous is read.
            int[] swap = previous;
            previous = current;
            current = swap;
        }
        return previous[b.length()];
    }
}
