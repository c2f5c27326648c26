/*
 * Formats counts in units of ten thousand, truncated to one decimal: 19999 gives "1.9" and 999
 * gives "0.0".
 */
package com.welsalio.short_video.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class DecimalUtils {

    /**
     * 以万为单位、保留一位小数的数量，如 12345 → "1.2"
     */
    public static String getCommentCountTips(int count) {
        return new BigDecimal(count).divide(new BigDecimal(10000), 1, RoundingMode.DOWN).toPlainString();
    }
}
