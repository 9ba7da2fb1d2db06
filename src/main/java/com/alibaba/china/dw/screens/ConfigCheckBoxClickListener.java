/*
 * Handles a click on a subscription checkbox. It keeps the activity's selectedCount in step with
 * the box and refuses to clear the last checked box. It then writes the new state into the
 * activity's shared preferences, under the key that the row's name maps to, and confirms with a
 * toast.
 */
package com.alibaba.china.dw.screens;

import android.content.SharedPreferences;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

/**
 * 订阅页面复选框监听器
 */
final class ConfigCheckBoxClickListener implements OnClickListener {
	private final CheckBox checkBox;
	final ConfigCheckBoxBinder binder;

	ConfigCheckBoxClickListener(ConfigCheckBoxBinder binder, CheckBox checkBox) {
		this.binder = binder;
		this.checkBox = checkBox;
	}

	public final void onClick(View v) {
		// The box has already toggled when onClick runs, so isChecked gives the new state.
		// Example: with the count at 1, clearing the box takes the middle branch, which re-checks
		// it and returns; with the count at 2 it drops to 1.
		if (this.checkBox.isChecked()) {
			// 更新长度
			this.binder.activity.selectedCount++;
		} else if (this.binder.activity.selectedCount == 1) {
			// 防止全排斥
			this.checkBox.setChecked(true);
			Toast toast = Toast.makeText(this.binder.activity.getActivity(),
					this.binder.activity
							.loadString(R.string.daily_message_more_than_zero),
					Toast.LENGTH_SHORT);
			toast.show();
			return;
		} else {
			// 更新长度
			this.binder.activity.selectedCount--;
		}

		// 取得当前项目名称
		LinearLayout contentLayout = (LinearLayout) this.checkBox.getParent()
				.getParent();
		// The checkbox's grandparent is the row layout, and its child at index 1 holds the name
		// text, which is looked up in the activity's key map to find the preference key.
		TextView itemName = null;
		if (null != contentLayout) {
			itemName = (TextView) contentLayout.getChildAt(1);
			if (null != itemName) {
				// 存储偏好
				SharedPreferences sharedPrefs = this.binder.activity
						.getSharedPrefs();
				if (null != sharedPrefs) {
					String itemNameString = String.valueOf(itemName.getText());
					String itemFlagString = this.binder.activity.getKeyMap()
							.get(itemNameString);
					SharedPreferences.Editor editor = sharedPrefs.edit();
					editor.putBoolean(itemFlagString, this.checkBox.isChecked());
					// commit writes synchronously, so the flag is stored before the toast shows.
					editor.commit();

					int toastMessage;
					if (this.checkBox.isChecked()) {
						toastMessage = R.string.message_config_successful;
					} else {
						toastMessage = R.string.message_config_cancel_successful;
					}

					Toast toast = Toast.makeText(this.binder.activity
							.getActivity(), this.binder.activity
							.loadString(toastMessage), Toast.LENGTH_SHORT);
					toast.show();
				}
			}
		}
	}
}
