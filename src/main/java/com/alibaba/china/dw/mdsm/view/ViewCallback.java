/*
 * Lets a pager adapter tell its activity to hide the loading view.
 */
package com.alibaba.china.dw.mdsm.view;

/**
 * Told by a pager adapter when its first page has its data.
 */
public interface ViewCallback {
    void onDataLoaded();
}
