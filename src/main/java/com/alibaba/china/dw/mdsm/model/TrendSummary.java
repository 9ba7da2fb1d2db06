/*
 * Named summary of a series: maximum, minimum and average as boxed Doubles that stay null until
 * set, plus a raw list of items. No relation between the three statistics or the items is
 * enforced, and each setter stores its value as given.
 */
package com.alibaba.china.dw.mdsm.model;

import java.io.Serializable;
import java.util.List;

public final class TrendSummary implements Serializable {

    private String name;
    private Double maxValue;
    private Double minValue;
    private Double avgValue;
    /**
     * Raw List, so the element type is not checked when items are set or read.
     */
    private List items;

    public String getName() {
        return name;
    }

    public void setMaxValue(Double maxValue) {
        this.maxValue = maxValue;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setItems(List items) {
        this.items = items;
    }

    public Double getMaxValue() {
        return maxValue;
    }

    public void setMinValue(Double minValue) {
        this.minValue = minValue;
    }

    public Double getMinValue() {
        return minValue;
    }

    public void setAvgValue(Double avgValue) {
        this.avgValue = avgValue;
    }

    public Double getAvgValue() {
        return avgValue;
    }

    public List getItems() {
        return items;
    }

}
