package com.belraren.langsocketlib;

import android.content.Context;

/**
 * WebSocket客户端操作 主体类 */
public abstract class LangSocketLib extends LangSocketBase
{
    /**
     * WebSocket 服务器地址 MONO SERVER
     * @param strURL WebSocker服务器地址 如:192.168.1.1
     * @param pContext 安卓上下文*/
    public static void setWebSocketURL(Context pContext,String strURL)
    {
        g_strWebSocketAddr = "ws://" + strURL + "/server";
        g_pContext = pContext;
    }

    /**
     * WebSocket 服务器地址 MONO TLS SERVER
     * @param strURL WebSocker服务器地址 如:192.168.1.1
     * @param pContext 安卓上下文*/
    public static void setWebSocketURLS(Context pContext, String strURL)
    {
        g_strWebSocketAddr = "wss://" + strURL + "/server";
        g_pContext = pContext;
    }
    public LangSocketLib(SocketEM emSocket)
    {
        super(emSocket);
    }
    public LangSocketLib()
    {
        super(SocketEM.TEMP);
    }
    /** 登录WebSocket
     * onLogin触发则取得ID(允许数据传输)
     * @param strUserName 帐号
     * @param strPassWord 密码
     * @param bIsAuto 断线后是否自动重连*/
    @Override
    public void StartLogin(String strUserName,String strPassWord, boolean bIsAuto)
    {
        super.StartLogin(strUserName,strPassWord, bIsAuto);
    }

    @Override
    public void StartLoginAsFather(String strFatherName, String strBindToID)
    {
        super.StartLoginAsFather(strFatherName,strBindToID);
    }



    /**
     *绑定另一个用户到当前
     * @param strBind 格式ID
     * 可向绑定用户持续发送数据
     * 只有在onLogin后调用SendToBind才有效
     */
    @Override
    public void BindToNameID(String strBind)
    {
        super.BindToNameID(strBind);
    }

 /**
 * 发送数据到指定用户
 * @param strIDCard id号
 * @param strMessage 数据内容*/
    @Override
    public void SendToUserID(String strIDCard,String strMessage)
    {
        super.SendToUserID(strIDCard, strMessage);
    }
    @Override
    public void SendToRoom(String strMessage)
    {
        super.SendToRoom(strMessage);
    }

    /**
     * 向所有主节点 发送数据
     * @param strMessage 数据内容
     */
    @Override
    public void SendToALLFather(String strMessage)
    {
        if(emSocket != SocketEM.MAIN)
            super.SendToALLFather(strMessage);
    }

    /**
     * 向所有服务节点发送数据 消息
     * @param strMessage 数据内容
     */
    @Override
    public void SendToALLServer(String strMessage)
    {
        if(emSocket == SocketEM.MAIN)
            super.SendToALLServer(strMessage);
    }
    @Override
    public void AddRoom(String roomName)
    {
        super.AddRoom(roomName);
    }
    @Override
    public void ExitRoom(){
        super.ExitRoom();
    }

 /**
 * 发送数据到指定用户
 * @param UserName 用户名
 * @param strMessage 数据内容*/
    @Override
    public void SendToUserName(String UserName,String strMessage)
    {
        super.SendToUserName(UserName, strMessage);
    }
    @Override
    public void SendToIDCard(String idCard,String strMessage)
    {
        super.SendToIDCard(idCard, strMessage);
    }

    /**关闭连接**/
    @Override
    public void WebSocketClose()
    {
        super.WebSocketClose();
    }

    /**
     * 发送数据包到绑定对象
     * @param lpBuffer 数据内容
    * */
    @Override
    public void SendToBind(byte[] lpBuffer)
    {
        super.SendToBind(lpBuffer);
    }
    /**
     * 发送文本消息包到绑定对象
     * @param strMessage 文本内容*/
    @Override
    public void SendToBind(String strMessage)
    {
        super.SendToBind(strMessage);
    }

    /**关闭连接**/
    @Override
    public void Close()
    {
        super.Close();
    }
    /**取得当前是否连接**/
    public boolean getIsConnect()
    {
        boolean bIsOpen = false;
        if( pSocketBase != null )
            bIsOpen = pSocketBase.bIsConnect;
        return bIsOpen;
    }

    public String getUserName()
    {
        return strUserName;
    }

    public String getPassWord()
    {
        return strPassWord;
    }

    public void SendToHeart()
    {
        SendHeart();
    }

    public SocketEM getSocketEM()
    {
        return emSocket;
    }

    public String getUserID()
    {
        return strUserID;
    }

    public String getIDCard()
    {
        return strIDCard;
    }

    public Context getContext()
    {
        return g_pContext;
    }

    public String getBindSendToID()
    {
        return strBindToID;
    }
}
