/*
 * Holds integer command codes: 100 to 103 for the push and online commands, and 1 to 7 for control
 * signal, click, long click, move and two operation kinds, with 5 left unassigned.
 */
package com.dalvazo.client.ClientTool.LanSocket;

public class ControlCmdConfig {
    public final static int PUSH_CMD = 100;
    public final static int PUSH_CMD_TOP = 101;

    public final static int cmd_get_online = 102;

    public final static int cmd_call_online = 103;


    public final static int allcmd = 1;//控制信号
    public final static int click = 2;//点击
    public final static int logclick = 3;//长点击
    public final static int move = 4;//移动
    public final static int function = 6;//操作
    public final static int System_Control = 7;//操作
}
