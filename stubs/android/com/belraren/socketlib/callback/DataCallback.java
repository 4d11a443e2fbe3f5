// Stand-in for the maker's socket library (AndroidAsync's API under this package): told of received data.
package com.belraren.socketlib.callback;

import com.belraren.socketlib.ByteBufferList;
import com.belraren.socketlib.DataEmitter;

public interface DataCallback {
    void onDataAvailable(DataEmitter emitter, ByteBufferList bb);
}
