/*
 * Lazily created process-wide instance returned by getControl; it holds no state of its own.
 */
package com.dalvazo.client.ClientTool.Interface;

public class ScriptControl {

    private static ScriptControl control;

    public static ScriptControl getControl() {
        if (control == null) {
            control = new ScriptControl();
        }
        return control;
    }
}
