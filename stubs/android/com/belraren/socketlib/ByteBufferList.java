// Stand-in for the maker's socket library (AndroidAsync's API under this package): received bytes, AndroidAsync's ByteBufferList.
package com.belraren.socketlib;

public class ByteBufferList extends com.koushikdutta.async.ByteBufferList {
}
