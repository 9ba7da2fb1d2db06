/*
 * Positive-button listener for the exit dialog. It only delegates to ExitApplication's exit and
 * leaves the dialog to the default button handling.
 */
package com.alibaba.china.dw.mdsm.util;

import android.content.DialogInterface;

import com.alibaba.china.dw.screens.ExitApplication;

final class ExitAppClickListener implements DialogInterface.OnClickListener {
	@Override
	public void onClick(DialogInterface dialog, int which) {
		ExitApplication.getInstance().exit();
	}
}
