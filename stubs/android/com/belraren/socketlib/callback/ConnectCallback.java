// Stand-in for the maker's socket library (AndroidAsync's API under this package): told when a connect ends.
package com.belraren.socketlib.callback;

import com.belraren.socketlib.AsyncSocket;

public interface ConnectCallback {
    void onConnectCompleted(Exception ex, AsyncSocket socket);
}
