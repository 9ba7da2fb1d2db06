/*
 * Chooses the first real screen. The boolean from refreshLoginToken picks IndexActivity or
 * LoginActivity, and this activity finishes at once so Back never returns to it.
 */
package com.alibaba.china.dw.screens;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.china.dw.mdsm.util.TokenRefresher;

/**
 * Leads on to the index while the stored session holds (refreshing the access token if it must),
 * else to login.
 */
public class StartActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean loggedIn = TokenRefresher.refreshLoginToken(this);
        startActivity(new Intent(this, loggedIn ? IndexActivity.class : LoginActivity.class));
        finish();
    }
}
