/*
 * Routes a tap on the home grid by matching the title text in the cell's ItemViewHolder tag
 * against IndexActivity.titles. Entries 0, 1 and 3 open the live, daily and my-config screens and
 * finish the home screen. Entry 2 only shows a toast.
 */
package com.alibaba.china.dw.screens;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Toast;

import com.alibaba.china.dw.mdsm.model.ItemViewHolder;

/**
 * 首页表格点击方式
 */
final class IndexItemClickListener implements OnItemClickListener {
	final IndexActivity activity;
	
	IndexItemClickListener(IndexActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	   	ItemViewHolder tag = (ItemViewHolder) view.getTag();  
	   	// A cell without a tag is ignored.
	   	if(null != tag){
		   	String titleString = tag.title.getText().toString();  
		   	
		   	if(titleString.equals(IndexActivity.titles[0])){
				Intent intent = new Intent(activity, LiveActivity.class);
				activity.startActivity(intent);
				activity.finish();	                					   		
		   	}
		   	else if(titleString.equals(IndexActivity.titles[1])){
				Intent intent = new Intent(activity, DailyActivity.class);
				activity.startActivity(intent);
				activity.finish();
		   	}
		   	else if(titleString.equals(IndexActivity.titles[2])){
				// The toast text is taken by the grid position, not by the matched title.
				Toast toast = Toast.makeText(activity, IndexActivity.titles[position], Toast.LENGTH_SHORT);
				toast.show();
		   	}
		   	else if(titleString.equals(IndexActivity.titles[3])){
				Intent intent = new Intent(activity, MyConfigActivity.class);
				activity.startActivity(intent);
				activity.finish();
		   	}
	   	}
	}
}
