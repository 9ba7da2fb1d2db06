/*
 * Opens the home screen from the live screen, sliding it in from the bottom; the live screen is
 * not finished, so it stays beneath.
 */
package com.alibaba.china.dw.screens;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

final class LiveToIndexClickListener implements OnClickListener {
	final LiveActivity activity;
	
	LiveToIndexClickListener(LiveActivity activity){
		this.activity = activity;
	}
	
	public final void onClick(View v) {
		Intent intent = new Intent(this.activity, IndexActivity.class);
		this.activity.startActivity(intent);
		this.activity.overridePendingTransition(R.anim.in_from_bottom, R.anim.my_alpha_action);
	}
}
