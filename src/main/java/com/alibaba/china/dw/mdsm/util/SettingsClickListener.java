/*
 * Button listener for the no-network dialog. It opens a system settings screen and, when built
 * with finishAfter true, also finishes the Activity.
 */
package com.alibaba.china.dw.mdsm.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;

final class SettingsClickListener implements DialogInterface.OnClickListener {
	private final Activity activity;
	private final boolean finishAfter;
	
	SettingsClickListener(final Activity activity, final boolean finishAfter) {
		this.activity = activity;
		this.finishAfter = finishAfter;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		// Above API level 10 the general settings screen opens; older levels open the wireless
		// settings screen.
		if (Build.VERSION.SDK_INT > 10) {
			activity.startActivity(new Intent(Settings.ACTION_SETTINGS));
		} else {
			activity.startActivity(new Intent(
					Settings.ACTION_WIRELESS_SETTINGS));
		}
		// The Activity finishes after the settings screen is launched, so it is no longer there
		// when the user backs out of settings.
		if (finishAfter) {
			activity.finish();
		}
	}
}
