/*
 * Pairs a String name with an arbitrary Object value, both set at construction.
 */
package com.soltedor.net;

public class BasicNameValue {

    public String name;
    public Object value;

    public BasicNameValue(String name, Object value) {
        this.name = name;
        this.value = value;
    }

}
