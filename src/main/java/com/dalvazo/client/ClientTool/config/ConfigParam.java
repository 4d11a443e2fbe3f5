package com.dalvazo.client.ClientTool.config;

/** Shared choices between screens. */
public class ConfigParam {
    /** The plan tile last chosen on the plans screen (1, 2 or 3). */
    public static int selecttype;
}
