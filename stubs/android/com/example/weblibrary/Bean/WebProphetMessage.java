// Stand-in for the 53KF chat SDK's message shown when the chat opens (text or picture).
package com.example.weblibrary.Bean;

public class WebProphetMessage {
    private String msg, img;

    public void setMsg(String msg) { this.msg = msg; }
    public void setImg(String img) { this.img = img; }
    public void setType(String type) {}

    @Override
    public String toString() { return msg != null ? msg : "[图片] " + img; }
}
