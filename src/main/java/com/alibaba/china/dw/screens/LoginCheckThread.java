/*
 * Checks for a newer app version on a background thread and saves the answer to the stored update
 * info, passing null as the third argument.
 */
package com.alibaba.china.dw.screens;

import com.alibaba.china.dw.mdsm.util.PrefsStore;
import com.alibaba.china.dw.mdsm.util.VersionChecker;

/**
 * 版本检查线程类
 */
final class LoginCheckThread extends Thread {
	
	final MainActivity activity;
	
	LoginCheckThread(MainActivity activity){
		this.activity = activity;
	}
	
	 /**
	 * 版本检查代码
	 */
	public final void run() {
		 Boolean updateReady = false;
		 
		updateReady = VersionChecker.hasNewVersion(this.activity.context);
		//存储升级版本信息
		PrefsStore.saveUpdateInfo(this.activity, updateReady, null);			
	}
	
}
