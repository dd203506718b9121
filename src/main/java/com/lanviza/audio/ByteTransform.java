package com.lanviza.audio;

/**
 * Turns a range of PCM bytes into a new array, e.g. a downsampled copy.
 */
public interface ByteTransform {

    byte[] transform(byte[] data, int offset, int length);
}
