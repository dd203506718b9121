package com.lanviza.hooks.log;

import java.io.FileInputStream;
import java.io.IOException;

/**
 * Reads the kernel log device /dev/log/main of older Android versions. Each read returns one
 * binary entry: a header (length, header size, pid, tid, seconds, nanoseconds; version 1 has no
 * header size and a 20-byte header), then the priority byte, the tag and the message, both
 * zero-terminated. Numbers are little-endian.
 */
public class LogFileReader extends LogReader {

    private static final String LOG_FILE = "/dev/log/main";
    private static final int MAX_ENTRY = 5 * 1024;
    private static final int V1_HEADER_SIZE = 20;
    private static final String LEVELS = "??VDIWEF";

    private FileInputStream input;

    public LogFileReader(LogSink sink) {
        super(sink);
    }

    @Override
    protected void read() throws IOException {
        input = new FileInputStream(LOG_FILE);
        try {
            byte[] entry = new byte[MAX_ENTRY];
            int n;
            while (!isStopped() && (n = input.read(entry)) > 0) {
                int payloadLength = u16(entry, 0);
                int headerSize = u16(entry, 2);
                if (headerSize == 0) {
                    headerSize = V1_HEADER_SIZE;
                }
                long timeMs = s32(entry, 12) * 1000L + s32(entry, 16) / 1000000;
                int end = Math.min(n, headerSize + payloadLength);

                int priority = entry[headerSize];
                int tagEnd = indexOfZero(entry, headerSize + 1, end);
                int messageEnd = indexOfZero(entry, tagEnd + 1, end);
                String tag = new String(entry, headerSize + 1, tagEnd - headerSize - 1, "UTF-8");
                String message = tagEnd + 1 < end ? new String(entry, tagEnd + 1, messageEnd - tagEnd - 1, "UTF-8") : "";
                String level = priority >= 0 && priority < LEVELS.length() ? LEVELS.substring(priority, priority + 1) : "?";
                deliver(timeMs, level, tag, message);
            }
        } finally {
            input.close();
        }
    }

    private static int indexOfZero(byte[] data, int from, int end) {
        int i = from;
        while (i < end && data[i] != 0) {
            i++;
        }
        return i;
    }

    private static int u16(byte[] data, int offset) {
        return (data[offset] & 0xFF) | (data[offset + 1] & 0xFF) << 8;
    }

    private static int s32(byte[] data, int offset) {
        return (data[offset] & 0xFF) | (data[offset + 1] & 0xFF) << 8 | (data[offset + 2] & 0xFF) << 16 | data[offset + 3] << 24;
    }

    @Override
    protected void close() {
        try {
            if (input != null) {
                input.close();
            }
        } catch (IOException e) {
        }
    }
}
