package com.lanviza;

/**
 * The tag of every log line the library writes.
 */
public class LogTags {

    public static final String TAG = "LanviZa";
}
