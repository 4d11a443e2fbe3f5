package com.dalvazo.client.ClientTool.utils;

/** Receives BaseActivity's search bar and manage button. */
public interface FindControl {
    void findresult(String text);

    void cancelfind();

    void backresult();

    void manageresult(boolean ismanage);
}
