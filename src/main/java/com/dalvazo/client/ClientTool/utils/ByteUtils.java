package com.dalvazo.client.ClientTool.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

public class ByteUtils {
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
