package com.lanviza.util;

import java.util.List;

public class StringUtils {

    /**
     * Joins the values with commas, e.g. ["a", "b"] gives "a,b".
     */
    public static String join(List<String> values) {
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < values.size(); i++) {
            if (i > 0) {
                result.append(',');
            }
            result.append(values.get(i));
        }
        return result.toString();
    }
}
