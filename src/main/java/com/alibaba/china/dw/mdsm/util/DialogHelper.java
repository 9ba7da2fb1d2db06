/*
 * Builds and shows the app's alert dialogs on a given Activity, wiring each button to one of the
 * package's small listener classes. There are four: an exit confirmation, a no-network prompt that
 * opens system settings, a deadline notice naming the stored member, and a confirmed exit back to
 * the home screen. Each method must run on the Activity's UI thread, since it shows the dialog
 * right away.
 */
package com.alibaba.china.dw.mdsm.util;

import android.app.Activity;
import android.app.AlertDialog;

import com.alibaba.china.dw.screens.R;

public final class DialogHelper {

	public static void showExitDialog(final Activity context) {
		final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
	    alertDialogBuilder.setTitle(R.string.system_info);
	    alertDialogBuilder.setMessage(R.string.ok_exit);
	    alertDialogBuilder.setPositiveButton(R.string.ok, new ExitAppClickListener());
	    alertDialogBuilder.setNegativeButton(R.string.no, new DismissCancelListener());
	    alertDialogBuilder.create();
	    alertDialogBuilder.show();
	}
	
	public static void showNetworkDialog(
			final Activity context, final boolean isFinishModel) {
		final AlertDialog.Builder builder = new AlertDialog.Builder(context);
	    builder.setIcon(R.drawable.net_alarm);
	    builder.setTitle(R.string.system_info);
	    builder.setMessage(R.string.net_msg);
	    builder.setPositiveButton(R.string.net_config, new SettingsClickListener(context, isFinishModel));
	    builder.setNegativeButton(R.string.no, new CancelClickListener(context));
	    builder.create();
	    builder.show();
	}
	
	public static void showDeadlineDialog(final Activity context) {
		// The stored memberId is what appears in the message. With no saved login, no dialog is
		// shown.
		String aliId = PrefsStore.getMemberId(context);
		if (aliId != null) {
			final StringBuilder msgBuilder = new StringBuilder();
	    	msgBuilder
	    	.append(context.getResources().getString(R.string.live_deadline_msg_prefix))
	    	.append(aliId).append(":\n")
	    	.append(context.getResources().getString(R.string.live_deadline_msg));
	    	final AlertDialog.Builder builder = new AlertDialog.Builder(context);
	        builder.setIcon(R.drawable.net_alarm);
	        builder.setTitle(R.string.alert_title);
	        builder.setMessage(msgBuilder.toString());
	        // OK records through MessageDismissListener that this member has seen the notice,
	        // which isMessageShown later reads. This method itself does not consult that record.
	        builder.setPositiveButton(R.string.btn_ok, new MessageDismissListener(context));
	        builder.create();
	        builder.show();
		}
	}

	/**
	 * 确认退出应用并回到桌面
	 */
	public static void showConfirmExitDialog(final Activity context) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
	    builder.setInverseBackgroundForced(true);
	    builder.setTitle(R.string.system_info)
	            .setMessage(R.string.ok_exit);
	    // Confirming runs ExitAndRestartListener. Declining only lets the dialog close by its
	    // default button handling.
	    builder.setPositiveButton(R.string.ok, new ExitAndRestartListener(context));
	    builder.setNegativeButton(R.string.no, new NoOpClickListener()).show();

	}
}
