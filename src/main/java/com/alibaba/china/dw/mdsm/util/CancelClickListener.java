/*
 * Dialog button listener that cancels the dialog and then finishes the Activity it was built with,
 * closing that screen too.
 */
package com.alibaba.china.dw.mdsm.util;

import android.app.Activity;
import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener {
	private final Activity activity;
	
	CancelClickListener(final Activity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		dialog.cancel();
		activity.finish();
	}
}
