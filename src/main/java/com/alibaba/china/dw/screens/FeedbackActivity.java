/*
 * Collects an e-mail address and a message. The send button starts a FeedbackSubmitThread with
 * this screen and the stored member id, shows a confirmation and closes.
 */
package com.alibaba.china.dw.screens;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.alibaba.china.dw.mdsm.util.PrefsStore;

/**
 * Feedback: an e-mail address and a message, posted to the gateway with the member id.
 */
public class FeedbackActivity extends Activity {

    EditText emailInput;

    EditText messageInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        ExitApplication.getInstance().addActivity(this);
        emailInput = (EditText) findViewById(R.id.feedback_email);
        messageInput = (EditText) findViewById(R.id.feedback_message);
        findViewById(R.id.feedback_send).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The thread is started before finish, and the toast does not wait for it, so the
                // confirmation appears whatever the post's outcome.
                new FeedbackSubmitThread(FeedbackActivity.this, PrefsStore.getMemberId(FeedbackActivity.this)).start();
                Toast.makeText(FeedbackActivity.this, R.string.feedback_sent, Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }
}
