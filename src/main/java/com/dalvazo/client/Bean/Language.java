package com.dalvazo.client.Bean;

/** Fixed texts shared by screens. */
public class Language {
    public static String strFileDown = "下载";
    public static String strFilDel = "删除";
}
