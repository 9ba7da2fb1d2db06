package com.taobao.statistic.engine;

/**
 * 页面计时计时数据结构
 */
final class PageTiming {

	/**
	 * <p> Parent PageTracker environment </p>
	 */
	final PageTracker owner;

	/**
	 * Page first-enter timing
	 */
	long firstTime;

	/**
	 * Page last-enter timing
	 */
	long lastTime;

	/**
	 * <p> CONSTRUCTOR</p>
	 * @param owner PageTracker
	 */
	PageTiming(PageTracker owner) {
	    this.owner = owner;
		// Zero marks a page not yet timed. beginPageTiming sets both times on its first call.
		this.firstTime = 0L;
		this.lastTime = 0L;
	}
}
