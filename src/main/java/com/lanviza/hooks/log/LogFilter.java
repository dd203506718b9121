package com.lanviza.hooks.log;

import com.lanviza.LogTags;

/**
 * The built-in filter of log entries: the library's own lines are not recorded, every other line
 * is.
 */
public class LogFilter {

    public boolean accept(String level, String tag, String payload) {
        return !LogTags.TAG.equals(tag);
    }
}
