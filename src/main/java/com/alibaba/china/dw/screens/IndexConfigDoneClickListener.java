/*
 * Closes an index config screen with a push-up animation. It sets RESULT_OK only when the current
 * selection differs from the one captured when the listener was built.
 */
package com.alibaba.china.dw.screens;

import android.app.Activity;
import android.view.View;
import android.view.View.OnClickListener;

import java.util.Arrays;

final class IndexConfigDoneClickListener implements OnClickListener {
	final IndexConfigActivity activity;
	boolean[] originalSelection;
	
	IndexConfigDoneClickListener(IndexConfigActivity activity){
		this.activity = activity;
		// The snapshot is taken once, at construction; every later click compares against it.
		this.originalSelection = activity.getSelection();
	}
	
	public final void onClick(View v) {
		boolean[] newSelection = activity.getSelection();
		if(!Arrays.equals(originalSelection, newSelection)){
			this.activity.getActivity().setResult(Activity.RESULT_OK);
		}
		
		activity.finish();
		activity.overridePendingTransition(0, R.anim.push_up_out);
	}
}
