/*
 * Static helpers that write ints as four bytes and shorts as two, most significant byte first; the
 * caller must leave room at position.
 */
package net.ixvenex.screenrecorder.util;

public class ByteWriter {

    public static void writeInt(byte[] buffer, int position, int val) {
        // For example, 0x01020304 at position 0 yields the bytes 01 02 03 04.
        buffer[position] = (byte) ((val >> 24) & 0xFF);
        buffer[position + 1] = (byte) ((val >> 16) & 0xFF);
        buffer[position + 2] = (byte) ((val >> 8) & 0xFF);
        buffer[position + 3] = (byte) (val & 0xFF);
    }

    public static void writeShort(byte[] buffer, int position, int val) {
        buffer[position] = (byte) ((val >> 8) & 0xFF);
        buffer[position + 1] = (byte) (val & 0xFF);
    }

}
