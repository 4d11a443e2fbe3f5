// Stand-in for the maker's socket library (AndroidAsync's API under this package): a connected socket, handing on to AndroidAsync's.
package com.belraren.socketlib;

import com.belraren.socketlib.callback.CompletedCallback;
import com.belraren.socketlib.callback.DataCallback;

public class AsyncSocket implements DataEmitter {
    final com.koushikdutta.async.AsyncSocket socket;

    AsyncSocket(com.koushikdutta.async.AsyncSocket socket) {
        this.socket = socket;
    }

    public void setDataCallback(final DataCallback callback) {
        socket.setDataCallback(callback == null ? null : (emitter, bb) -> {
            ByteBufferList list = new ByteBufferList();
            bb.get(list);
            callback.onDataAvailable(this, list);
        });
    }

    public void setEndCallback(CompletedCallback callback) {
        socket.setEndCallback(callback);
    }

    public void setClosedCallback(CompletedCallback callback) {
        socket.setClosedCallback(callback);
    }

    public AsyncServer getServer() {
        return (AsyncServer) socket.getServer();
    }

    public void close() {
        socket.close();
    }
}
