/*
 * Single-method sink that receives a data object together with an int type.
 */
package net.ixvenex.screenrecorder.rtmp;

public interface RESFlvDataCollecter {
    void collect(RESFlvData flvData, int type);
}
