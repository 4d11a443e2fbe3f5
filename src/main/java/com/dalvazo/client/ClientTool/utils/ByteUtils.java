package com.dalvazo.client.ClientTool.utils;

/** The 3-byte big-endian numbers of the UDP chunk header. */
public class ByteUtils {
    public static byte[] intToBuffer(int v) {
        return new byte[]{(byte) (v >> 16), (byte) (v >> 8), (byte) v};
    }

    public static int bufferToInt(byte[] b) {
        return (b[0] & 0xff) << 16 | (b[1] & 0xff) << 8 | b[2] & 0xff;
    }
}
