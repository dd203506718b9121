package com.lanviza.util;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Text of a crash as it is saved and sent.
 */
public class ExceptionFormatter {

    /**
     * The full stack trace as printStackTrace writes it, causes included.
     */
    public static String format(Throwable throwable) {
        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        throwable.printStackTrace(printWriter);
        printWriter.flush();
        return writer.toString();
    }

    /**
     * The message of a trace from format(Throwable): its first line, such as
     * "java.lang.IllegalStateException: boom".
     */
    public static String format(String trace) {
        int end = trace.indexOf('\n');
        return (end < 0 ? trace : trace.substring(0, end)).trim();
    }
}
