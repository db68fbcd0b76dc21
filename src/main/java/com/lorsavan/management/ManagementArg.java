/*
 * Pairs a type name with a value turned into text by String.valueOf, so a null value becomes
 * "null".
 */
package com.lorsavan.management;

public class ManagementArg {
    private String type;
    private String value;

    public ManagementArg(String type, Object value) {
        this.type = type;
        this.value = String.valueOf(value);
    }

    public String getType() {
        return type;
    }

    public String getValue() {
        return value;
    }
}
