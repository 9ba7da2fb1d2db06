/*
 * Pages the first-run guide images by horizontal swipe. ACTION_DOWN stores the start x, and
 * ACTION_UP compares it with the end x and moves the static MainActivity.index. A right-to-left
 * swipe on the last image opens the start screen and finishes this one.
 */
package com.alibaba.china.dw.screens;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

/**
 * 首页帮助监听事件
 */
final class MainSwipeTouchListener implements OnTouchListener {
	final MainActivity activity;
	
	MainSwipeTouchListener(MainActivity activity){
		this.activity = activity;
	}
	
	public final boolean onTouch(View v, MotionEvent event) {    	

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
        	this.activity.startX = (int) event.getX();

           // Consuming ACTION_DOWN keeps the ACTION_UP of the same gesture coming to this
           // listener.
           return true;
        }        
        
    	if (event.getAction() == MotionEvent.ACTION_UP) {
    		
    		this.activity.endX = (int) event.getX();
	        //从左向右滑动
	        if ((this.activity.endX - this.activity.startX) > 100){
	    		// The slide animation runs before the index check. On the first page a fade
	    		// follows it and the index stays at 0.
	    		this.activity.imageView = this.activity.swipe(this.activity.imageView, "LEFT_TO_RIGHT");
	        	if(MainActivity.index != 0){
	        		MainActivity.index -= 1;
	        	}
	        	else{
		    		this.activity.imageView = this.activity.swipe(this.activity.imageView, "FADE");
	        	}
	        }
	        //从右向左滑动
	        else if ((this.activity.startX - this.activity.endX) > 100){
	        	this.activity.imageView = this.activity.swipe(this.activity.imageView, "RIGHT_TO_LEFT");
	        	if(MainActivity.index == this.activity.imageIds.length - 1){
					Intent intent = new Intent(this.activity, StartActivity.class);
					this.activity.startActivity(intent);
					this.activity.finish();
	        		return false;
	        	}
	        	else{
	        		MainActivity.index += 1;
	        	}
	        }
        	else{
	    		this.activity.imageView = this.activity.swipe(this.activity.imageView, "FADE");
        	}
        	
        	// The indicator is visible only on the page at index 3.
        	if(MainActivity.index == 3){
        		this.activity.indicator.setVisibility(View.VISIBLE);
        	}
        	else{
        		this.activity.indicator.setVisibility(View.INVISIBLE);
        	}
        	
    		this.activity.imageView.setImageResource(this.activity.imageIds[MainActivity.index]);
	       // Returning true marks the release as consumed here.
	       return true;
    	}
	
		return false;
	}
	
}
