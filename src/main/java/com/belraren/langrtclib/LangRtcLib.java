package com.belraren.langrtclib;

/** WebRTC call through the relay: the base a caller extends for its events (as LangSocketLib over LangSocketBase). */
public abstract class LangRtcLib extends LangRtcBase {
    public LangRtcLib() {
        super();
    }
}
