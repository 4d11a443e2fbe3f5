package com.dalvazo.client.Bean;

/** One UDP chunk: its payload, place in the package and the package's total length. */
public class ByteList {
    private final byte[] buf;
    private final int index, count, lenght, pLenght;

    public ByteList(byte[] buf, byte index, byte count, int packageNo, int lenght, int pLenght) {
        this.buf = buf;
        this.index = index & 0xff;
        this.count = count & 0xff;
        this.lenght = lenght;
        this.pLenght = pLenght;
    }

    public byte[] getBuf() { return buf; }
    public int getIndex() { return index; }
    public int getCount() { return count; }
    public int getLenght() { return lenght; }
    public int getpLenght() { return pLenght; }
}
