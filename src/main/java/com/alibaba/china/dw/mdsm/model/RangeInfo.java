package com.alibaba.china.dw.mdsm.model;

/**
 * Named range with display labels; min and max are boxed and null until set, and nothing checks
 * that min is not above max.
 */
public final class RangeInfo {
    private String name;
    private Long min;
    private Long max;
    private String minLabel;
    private String maxLabel;
    private String label;

    public String getName() {
        return name;
    }

    public void setMin(Long min) {
        this.min = min;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Long getMin() {
        return min;
    }

    public void setMax(Long max) {
        this.max = max;
    }

    public void setMinLabel(String minLabel) {
        this.minLabel = minLabel;
    }

    public String getMinLabel() {
        return minLabel;
    }

    public void setMaxLabel(String maxLabel) {
        this.maxLabel = maxLabel;
    }

    public Long getMax() {
        return max;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getMaxLabel() {
        return maxLabel;
    }

    public String getLabel() {
        return label;
    }
}
