// Stand-in for the maker's socket library (AndroidAsync's API under this package): AndroidAsync's CompletedCallback.
package com.belraren.socketlib.callback;

public interface CompletedCallback extends com.koushikdutta.async.callback.CompletedCallback {
}
