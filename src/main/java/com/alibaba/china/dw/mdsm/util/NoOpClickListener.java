/*
 * Button listener with an empty body. The dialog still closes through AlertDialog's own button
 * handling.
 */
package com.alibaba.china.dw.mdsm.util;

import android.content.DialogInterface;

final class NoOpClickListener implements DialogInterface.OnClickListener {
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// do nothing
	}
}
