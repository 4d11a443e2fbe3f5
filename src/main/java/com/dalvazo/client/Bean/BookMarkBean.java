package com.dalvazo.client.Bean;

/** A saved text (bookmark): its name and the text sent to a device. */
public class BookMarkBean {
    private String bookname, content;

    public String getBookname() { return bookname; }
    public void setBookname(String v) { bookname = v; }
    public String getContent() { return content; }
    public void setContent(String v) { content = v; }
}
