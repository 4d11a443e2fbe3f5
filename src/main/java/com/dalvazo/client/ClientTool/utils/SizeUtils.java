package com.dalvazo.client.ClientTool.utils;

import java.util.Random;

public class SizeUtils {
    private static final Random random = new Random();

    /** A random number from 10000 to 59999: a free local port, or a new item id. */
    public static int getNumber() {
        return 10000 + random.nextInt(50000);
    }
}
