/*
 * Dialog button listener that only cancels the dialog, which also fires any cancel listener set on
 * it, and leaves the Activity open.
 */
package com.alibaba.china.dw.mdsm.util;

import android.content.DialogInterface;

final class DismissCancelListener implements DialogInterface.OnClickListener {
	
	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		dialog.cancel();
	}
}
