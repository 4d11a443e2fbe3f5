package com.dalvazo.client.ClientTool.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

/** The 3-byte big-endian numbers of the UDP chunk header; Base64 image text as a bitmap. */
public class ByteUtils {
    public static byte[] intToBuffer(int v) {
        return new byte[]{(byte) (v >> 16), (byte) (v >> 8), (byte) v};
    }

    public static int bufferToInt(byte[] b) {
        return (b[0] & 0xff) << 16 | (b[1] & 0xff) << 8 | b[2] & 0xff;
    }

    /** A Base64 text of an image as a bitmap; null if it is none. */
    public static Bitmap convertStringToIcon(String st) {
        try {
            byte[] b = Base64.decode(st, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(b, 0, b.length);
        } catch (Exception e) {
            return null;
        }
    }
}
