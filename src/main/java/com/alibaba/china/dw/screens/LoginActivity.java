/*
 * Handles sign-in. onCreate wires the login button and the password field's editor action to their
 * listeners. Once a login succeeds and the session is stored, loginListener asks for the member's
 * permission on the single-thread executor and posts the answer as a Bundle to resultHandler.
 * updateLoginForm then either opens the index or shows a notice.
 */
package com.alibaba.china.dw.screens;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.alibaba.china.dw.mdsm.data.impl.AuthApi;
import com.alibaba.china.dw.mdsm.model.ViewState;
import com.alibaba.china.dw.mdsm.util.PrefsStore;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Login: the gateway checks the credentials; after a success the member's permission and VIP
 * status are asked for, and a member with permission goes on to the index.
 */
public class LoginActivity extends Activity {

    /**
     * Told of a successful login, once the session is stored.
     */
    interface LoginListener {
        void onSuccess();
    }

    static String username;

    static String password;

    Activity context;

    /**
     * The network dialog's settings button does not close this screen.
     */
    boolean networkFlag = false;

    EditText usernameInput;

    EditText passwordInput;

    Button loginButton;

    /**
     * One worker thread, so permission requests run in order and off the main thread.
     */
    final ExecutorService executor = Executors.newSingleThreadExecutor();

    final AuthApi loginApi = new AuthApi();

    private final LoginResultHandler resultHandler = new LoginResultHandler(this);

    final LoginListener loginListener = new LoginListener() {
        public void onSuccess() {
            // Read on the calling thread before submitting, so the worker uses the session that
            // was just stored.
            final String memberId = PrefsStore.getMemberId(LoginActivity.this);
            final String accessToken = PrefsStore.getAccessToken(LoginActivity.this);
            executor.execute(new Runnable() {
                public void run() {
                    Map<String, Object> answer = loginApi.permission(memberId, accessToken);
                    Bundle data = new Bundle();
                    // A failed request, a missing key, or any value other than Boolean true reads
                    // as false, so a failure counts as neither VIP nor permission.
                    data.putBoolean("isVip", answer != null && Boolean.TRUE.equals(answer.get("isVip")));
                    data.putBoolean("hasPermission", answer != null && Boolean.TRUE.equals(answer.get("hasPermission")));
                    // obtainMessage takes a pooled Message already bound to resultHandler.
                    Message msg = resultHandler.obtainMessage();
                    msg.setData(data);
                    resultHandler.sendMessage(msg);
                }
            });
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ExitApplication.getInstance().addActivity(this);
        context = this;
        usernameInput = (EditText) findViewById(R.id.login_username);
        passwordInput = (EditText) findViewById(R.id.login_password);
        loginButton = (Button) findViewById(R.id.login_button);
        loginButton.setOnClickListener(new LoginClickListener(this));
        loginButton.setOnTouchListener(new LoginButtonTouchListener(this));
        passwordInput.setOnEditorActionListener(new LoginEditorActionListener(this));
    }

    /**
     * With permission the member goes on to the index; without it the form stays with a notice.
     */
    void updateLoginForm(ViewState state) {
        if (state.isVisible()) {
            startActivity(new Intent(this, IndexActivity.class));
            // The login screen is finished so that Back from the index does not return to it.
            finish();
        } else {
            Toast.makeText(this, R.string.login_no_permission, Toast.LENGTH_SHORT).show();
        }
    }
}
