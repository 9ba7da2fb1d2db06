/*
 * Plain holder for the icon, title and container views of one list item.
 */
package com.alibaba.china.dw.mdsm.model;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public final class ItemViewHolder {
    public ImageView icon;
    public TextView title;
    public RelativeLayout container;
}
