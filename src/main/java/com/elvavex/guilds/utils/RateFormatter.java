/*
 * Rounds a decimal rating string to one fractional digit through BigDecimal, so no binary
 * floating-point error enters.
 */
package com.elvavex.guilds.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class RateFormatter {

    /**
     * One decimal, half up: "3.46" gives "3.5", "4" gives "4.0"; null or unparsable gives "".
     */
    public static String format(String rate) {
        try {
            // toPlainString avoids exponent notation: "1E+1" gives "10.0".
            return new BigDecimal(rate).setScale(1, RoundingMode.HALF_UP).toPlainString();
        } catch (Exception e) {
            return "";
        }
    }
}
