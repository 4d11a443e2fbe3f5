package com.dalvazo.client.Bean;

/** An app icon (Base64) by package name. */
public class BitmapBean {
    private String pag, bitmap;

    public String getPag() { return pag; }
    public String getBitmap() { return bitmap; }
}
