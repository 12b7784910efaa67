package com.drataro.sdk.common.util;

/**
 * Stand-in for the push messaging SDK's string helper.
 */
public class StringUtil {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }
}
