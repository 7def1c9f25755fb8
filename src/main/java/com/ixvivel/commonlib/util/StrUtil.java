/*
 * Normalizes numeric score texts.
 */
package com.ixvivel.commonlib.util;

import java.math.BigDecimal;

public class StrUtil {

    /** A score without trailing zeros: "5.0" gives "5", "2.50" gives "2.5". */
    public static String getScoreStr(String score) {
        try {
            // toPlainString avoids exponent form, so "100.0" gives "100" rather than "1E+2".
            return new BigDecimal(score.trim()).stripTrailingZeros().toPlainString();
        } catch (Exception e) {
            // Null or non-numeric text comes back unchanged.
            return score;
        }
    }
}
