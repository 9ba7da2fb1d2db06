/*
 * OK-button listener for the deadline notice. It first appends the currently stored member to the
 * shown-notice list in PrefsStore and then dismisses the dialog.
 */
package com.alibaba.china.dw.mdsm.util;

import android.app.Activity;
import android.content.DialogInterface;

final class MessageDismissListener implements DialogInterface.OnClickListener {

	private final Activity activity;
	
	MessageDismissListener(final Activity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		PrefsStore.markMessageShown(activity);
		dialog.dismiss();
	}

}
