/*
 * Names the six daily figures; each ordinal indexes the daily tab visibility flags and the daily
 * tab titles.
 */
package com.alibaba.china.dw.mdsm.constant;

/**
 * The daily figures, in the order of the daily tabs.
 */
public enum DailyType {
    GMV, BUYER, OFFER, UV, EXPOSE, DPV;

    /**
     * @return what the gateway is asked for: the name, which is also the daily page's tag
     */
    public String getValue() {
        return name();
    }
}
