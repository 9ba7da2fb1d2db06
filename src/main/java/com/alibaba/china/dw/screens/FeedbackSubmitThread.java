/*
 * Sends user feedback off the UI thread: run builds form fields from the member id and the text of
 * the activity's email and message inputs, posts them through FeedbackSender, and then logs the
 * member id.
 */
package com.alibaba.china.dw.screens;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import com.alibaba.china.dw.mdsm.util.FeedbackSender;

/**
 * 反馈异步提交线程
 */
final class FeedbackSubmitThread extends Thread {
	/**
	 * The inputs are read through this reference only inside run, so they hold whatever text the
	 * fields have when the thread runs.
	 */
	final FeedbackActivity activity;
	
	private final String memberId;
	
	FeedbackSubmitThread(FeedbackActivity activity, String memberId) {
		this.activity = activity;
		this.memberId = memberId;
	}

	/**
	 * Runs on this thread when started with start(). The inputs are read from the activity
	 * and posted in a single send.
	 */
	public final void run() {
        List<NameValuePair> postData = new ArrayList<NameValuePair>();
        postData.add(new BasicNameValuePair("memberId", memberId));
        // A null input or null text becomes an empty string, so all three fields are posted.
        postData.add(new BasicNameValuePair("email", activity.emailInput != null && activity.emailInput.getText() != null ? activity.emailInput.getText().toString() : ""));
        postData.add(new BasicNameValuePair("message", activity.messageInput != null && activity.messageInput.getText() != null ? activity.messageInput.getText().toString() : ""));
        FeedbackSender.send("http://gateway.example/openapi/param2/1/cn.dw/dw.mdsm.feedback/APP_KEY", postData);
        Log.i("[user feedback]", memberId);
	}
	
}
