// Stand-in for the maker's socket library (AndroidAsync's API under this package): the source of received data.
package com.belraren.socketlib;

public interface DataEmitter {
}
