/*
 * Binds the rows of the subscription list: each checkable view the adapter passes gets a click
 * listener that keeps the selection count and stores the choice.
 */
package com.alibaba.china.dw.screens;

import android.view.View;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.SimpleAdapter.ViewBinder;

/**
 * 订阅页面复选框绑定器
 */
final class ConfigCheckBoxBinder implements ViewBinder {
	final IndexConfigActivity activity;

	ConfigCheckBoxBinder(IndexConfigActivity activity) {
		this.activity = activity;
	}

	public final boolean setViewValue(View view, Object data,
			String textRepresentation) {
		if (view instanceof Checkable) {
			CheckBox checkBox = (CheckBox) view;
			checkBox.setOnClickListener(new ConfigCheckBoxClickListener(this,
					checkBox));
		}

		// Returning false leaves the SimpleAdapter to do its own binding, so the box's checked
		// state still comes from the row data.
		return false;
	}
}
