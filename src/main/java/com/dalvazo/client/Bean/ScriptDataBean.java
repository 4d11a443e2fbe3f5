/*
 * An empty class with no fields or methods.
 */
package com.dalvazo.client.Bean;

public class ScriptDataBean {
}
