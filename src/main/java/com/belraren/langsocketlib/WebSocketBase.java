/*
 * Java-WebSocket client that passes open, message, close and error events to the LangSocketBase
 * set in pLangSocketBase, and does nothing while that reference is null. It also holds two
 * volatile flags shared with the heartbeat thread: any inbound frame sets bIsActivity, and close
 * or error clears it. Send serializes outgoing frames under one lock and discards send failures.
 */
package com.belraren.langsocketlib;

import java.net.URI;
import java.nio.ByteBuffer;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.drafts.Draft;
import org.java_websocket.handshake.ServerHandshake;

/**
 * WebSocketBase 包含户主要操作 仅限内部调用
 ***/
public class WebSocketBase extends WebSocketClient {

    public LangSocketBase pLangSocketBase = null;
    private Lock plock = new ReentrantLock();
    public volatile boolean bIsActivity = false;
    public volatile boolean bIsConnect = false;

    public WebSocketBase(URI serverUri) {
        super(serverUri);
    }

    public WebSocketBase(URI serverUri, Draft draft) {
        super(serverUri, draft);
    }

    /**
     * Any exception from send is discarded, so callers never learn of a failed send; the unlock
     * runs after the catch either way.
     */
    public void Send(String lpText) {
        try {
            plock.lock();
            send(lpText);
        } catch (Exception ex) {

        }
        plock.unlock();
    }

    public void Send(byte[] lpData) {
        try {
            plock.lock();
            send(lpData);
        } catch (Exception ex) {

        }
        plock.unlock();
    }

    @Override
    public void onOpen(ServerHandshake handshakedata) {
        if (pLangSocketBase != null) {
            pLangSocketBase.onOpen();
        }
    }

    @Override
    public void onMessage(String message) {
        // Marking activity before dispatch lets the heartbeat see any frame as proof the link is
        // alive.
        bIsActivity = true;
        if (pLangSocketBase != null)
            pLangSocketBase.onTranceMessage(message);
    }

    @Override
    public void onMessage(ByteBuffer message) {
        bIsActivity = true;
        if (pLangSocketBase != null)
            pLangSocketBase.onTranceData(message);
    }

    @Override
    public void onClose(int code, String reason, boolean remote) {
        bIsActivity = false;
        if (pLangSocketBase != null)
            pLangSocketBase.onCloseBase(code, reason, remote);
    }

    @Override
    public void onError(Exception ex) {
        bIsActivity = false;
        if (pLangSocketBase != null)
            pLangSocketBase.onError(ex);
    }



}
