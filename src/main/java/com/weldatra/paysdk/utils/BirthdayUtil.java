/*
 * Cuts an eight-digit date into year, month and day. For example, 20001231 becomes 2000-12-31.
 */
package com.weldatra.paysdk.utils;

public class BirthdayUtil {

    /** The service's birthday "yyyyMMdd" as "yyyy-MM-dd". */
    public static String format(String birthday) {
        return birthday.substring(0, 4) + "-" + birthday.substring(4, 6) + "-" + birthday.substring(6);
    }
}
