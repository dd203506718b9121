package com.lanviza.hooks.log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the output of the logcat command in its "time" format:
 * "02-22 14:03:07.123 I/MyTag( 1234): the message". That format has no year; the current one is
 * taken.
 */
public class LogcatReader extends LogReader {

    private static final String[] COMMAND = {"logcat", "-v", "time"};

    private static final Pattern LINE = Pattern.compile("^(\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\\.\\d\\d\\d) ([VDIWEFA])/(.*?)\\(\\s*\\d+\\): (.*)$");

    private final String[] command;
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);
    private Process process;

    public LogcatReader(LogSink sink) {
        this(sink, COMMAND);
    }

    /**
     * @param command a command that prints lines in logcat's "time" format
     */
    LogcatReader(LogSink sink, String[] command) {
        super(sink);
        this.command = command;
    }

    @Override
    protected void read() throws IOException {
        process = Runtime.getRuntime().exec(command);
        BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream(), "UTF-8"));
        try {
            String line;
            while (!isStopped() && (line = reader.readLine()) != null) {
                Matcher m = LINE.matcher(line);
                if (m.matches()) {
                    // Lines that don't match (buffer headers such as "--------- beginning of main")
                    // are skipped.
                    deliver(parseTime(m.group(1)), m.group(2), m.group(3).trim(), m.group(4));
                }
            }
        } finally {
            process.destroy();
            reader.close();
        }
    }

    private long parseTime(String time) {
        try {
            int year = Calendar.getInstance().get(Calendar.YEAR);
            Date date = timeFormat.parse(year + "-" + time);
            return date.getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    @Override
    protected void close() {
        if (process != null) {
            process.destroy();
        }
    }
}
