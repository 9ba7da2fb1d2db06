/*
 * Holds an untyped key and value. BarChartBuilder.addSeries casts both to Long, so points meant
 * for it need Long contents.
 */
package com.alibaba.china.dw.mdsm.model;

import java.io.Serializable;

public final class DataPoint implements Serializable {

    private Object key;
    private Object value;

    public Object getKey() {
        return key;
    }

    public void setKey(Object key) {
        this.key = key;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

}
