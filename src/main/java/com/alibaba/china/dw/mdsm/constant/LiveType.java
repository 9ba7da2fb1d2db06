/*
 * Each ordinal indexes the live tab visibility flags and titles.
 */
package com.alibaba.china.dw.mdsm.constant;

/**
 * The live figures, in the order of the live tabs; the name is what the gateway is asked for.
 */
public enum LiveType {
    GMV, BUYER, OFFER
}
