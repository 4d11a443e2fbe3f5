/*
 * Integer codes for the four watermark corners, numbered 1 to 4 from top-left to bottom-right.
 */
package com.renmezo;

public class WatermarkPosition {

    public static final int WATERMARK_ORIENTATION_TOP_LEFT = 1;
    public static final int WATERMARK_ORIENTATION_TOP_RIGHT = 2;
    public static final int WATERMARK_ORIENTATION_BOTTOM_LEFT = 3;
    public static final int WATERMARK_ORIENTATION_BOTTOM_RIGHT = 4;
}
