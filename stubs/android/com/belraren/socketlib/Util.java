// Stand-in for the maker's socket library (AndroidAsync's API under this package): writes through AndroidAsync's Util.
package com.belraren.socketlib;

import com.belraren.socketlib.callback.CompletedCallback;

public class Util {
    public static void writeAll(AsyncSocket socket, byte[] bytes, CompletedCallback callback) {
        com.koushikdutta.async.Util.writeAll(socket.socket, bytes, callback);
    }
}
