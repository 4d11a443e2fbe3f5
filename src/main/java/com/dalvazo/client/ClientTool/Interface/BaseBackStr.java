/*
 * Single no-argument callback; BaseBackControl stores one implementation.
 */
package com.dalvazo.client.ClientTool.Interface;

public interface BaseBackStr {
    void BaseBack();
}
