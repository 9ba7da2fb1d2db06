/*
 * On confirm, the listener first calls ExitApplication's exit and then leaves the app. On API
 * levels above 7 it brings up the home screen in a new task and ends the process. On older levels
 * it asks ActivityManager to restart the package instead.
 */
package com.alibaba.china.dw.mdsm.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;

import com.alibaba.china.dw.screens.ExitApplication;

final class ExitAndRestartListener implements DialogInterface.OnClickListener {
	private final Activity activity;
	
	ExitAndRestartListener(final Activity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		ExitApplication.getInstance().exit();
		if (Build.VERSION.SDK_INT > 7) {
			final Intent startMain = new Intent(Intent.ACTION_MAIN);
			startMain.addCategory(Intent.CATEGORY_HOME);
			startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			activity.startActivity(startMain);
			// startActivity has already handed the home intent to the system, so the home screen
			// still appears after this process ends.
			System.exit(0);
		} else {
			ActivityManager activityMgr = (ActivityManager) activity
					.getSystemService(Activity.ACTIVITY_SERVICE);
			activityMgr.restartPackage(activity.getPackageName());
		}
	}
}
