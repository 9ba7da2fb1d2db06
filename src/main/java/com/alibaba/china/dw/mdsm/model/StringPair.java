/*
 * Mutable pair of name and value strings with no checks; both are null until set.
 */
package com.alibaba.china.dw.mdsm.model;

public final class StringPair {

    private String name;
    private String value;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

}
