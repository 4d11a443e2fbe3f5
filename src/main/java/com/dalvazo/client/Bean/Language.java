package com.dalvazo.client.Bean;

/** Fixed texts shared by screens: the password login's messages and the file list's actions. */
public class Language {
    public static String strLogTimeError = "试用结束";
    public static String strLogTimeError2 = "试用时间已结束，请购买会员后继续使用";
    public static String strLogOK = "确定";
    public static String strLogPasError = "账号或者密码错误";
    public static String strLogNetError = "网络错误";
    public static String strFileDown = "下载";
    public static String strFilDel = "删除";
}
