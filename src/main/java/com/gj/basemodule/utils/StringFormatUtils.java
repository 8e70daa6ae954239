/*
 * Formats or concatenates, depending on whether the template holds a percent sign.
 */
package com.gj.basemodule.utils;

public class StringFormatUtils {

    /** String.format for a template with %-specifiers, else the template followed by the args */
    public static String format(String template, Object... args) {
        // Example: ("Lv%d", 5) and ("Lv", 5) both give "Lv5"; a null template throws here.
        if (template.contains("%")) {
            return String.format(template, args);
        }
        StringBuilder sb = new StringBuilder(template);
        for (Object arg : args) {
            sb.append(arg);
        }
        return sb.toString();
    }
}
