/*
 * Pages through the help images by horizontal swipe. ACTION_DOWN stores the start x in the
 * activity, and ACTION_UP compares it with the end x, picks an animation, moves the static
 * HelpActivity.index and shows the matching image. Because the index is static, it carries over
 * between instances of the screen.
 */
package com.alibaba.china.dw.screens;

import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

/**
 * 帮助滑动换图监听器
 */
final class HelpSwipeTouchListener implements OnTouchListener {
	final HelpActivity activity;

	HelpSwipeTouchListener(HelpActivity activity) {
		this.activity = activity;
	}

	public final boolean onTouch(View v, MotionEvent event) {    	

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
        	activity.startX = (int) event.getX();

           // Consuming ACTION_DOWN keeps the later ACTION_UP of the same gesture coming to this
           // listener.
           return true;
        }

    	if (event.getAction() == MotionEvent.ACTION_UP) {    		

    		activity.endX = (int) event.getX();
	        //从左向右滑动
	        if ((activity.endX - activity.startX) > 100) {
	        	if(HelpActivity.index != 0){
		    		activity.imageView = activity.swipe(activity.imageView, "LEFT_TO_RIGHT");
		    		HelpActivity.index -= 1;
	        	}
	        	else{
		    		activity.imageView = activity.swipe(activity.imageView, "FADE");
	        	}
	        }
	        //从右向左滑动
	        else if ((activity.startX - activity.endX) > 100) {
	    		activity.imageView = activity.swipe(activity.imageView, "RIGHT_TO_LEFT");
	        	if(HelpActivity.index == activity.imageIds.length - 1){
	        		activity.finish();
	        		return false;
	        	}
	        	else{
	        		HelpActivity.index += 1;
	        	}
	        }
        	else{
	    		activity.imageView = activity.swipe(activity.imageView, "FADE");
        	}
        	
        	// The indicator is visible only on the page at index 3.
        	if(HelpActivity.index == 3){
        		activity.indicator.setVisibility(View.VISIBLE);
        	}
        	else{
        		activity.indicator.setVisibility(View.INVISIBLE);
        	}
        	
			activity.imageView.setImageResource(activity.imageIds[HelpActivity.index]);
	       return false;
    	}
	
		return false;
	}
}
