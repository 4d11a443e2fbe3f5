// Stand-in for the maker's socket library (AndroidAsync's API under this package): its reactor is AndroidAsync's AsyncServer.
package com.belraren.socketlib;

import com.belraren.socketlib.callback.ConnectCallback;
import com.koushikdutta.async.future.Cancellable;

import java.net.InetSocketAddress;

public class AsyncServer extends com.koushikdutta.async.AsyncServer {
    private static final AsyncServer mInstance = new AsyncServer();

    public static AsyncServer getDefault() {
        return mInstance;
    }

    public Cancellable connectSocket(InetSocketAddress remote, final ConnectCallback callback) {
        return connectSocket(remote, (com.koushikdutta.async.callback.ConnectCallback) (ex, s) ->
                callback.onConnectCompleted(ex, s == null ? null : new AsyncSocket(s)));
    }
}
