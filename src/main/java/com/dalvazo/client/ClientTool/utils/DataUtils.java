package com.dalvazo.client.ClientTool.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.util.zip.Inflater;

/** Decoding of what devices send: zlib-deflated text in Base64, and Base64 images. */
public class DataUtils {

    /** Base64 of zlib (Deflater) data to UTF-8 text; "" when it cannot be decoded. */
    public static String unzipString(String zipped) {
        try {
            Inflater inflater = new Inflater();
            inflater.setInput(Base64.decode(zipped, Base64.DEFAULT));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            while (!inflater.finished()) {
                int n = inflater.inflate(buf);
                if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) break;
                out.write(buf, 0, n);
            }
            inflater.end();
            return out.toString("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /** Base64 image (PNG/JPEG) to Bitmap; null when it cannot be decoded. */
    public static Bitmap convertStringToIcon(String str) {
        try {
            byte[] b = Base64.decode(str, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(b, 0, b.length);
        } catch (Exception e) {
            return null;
        }
    }
}
