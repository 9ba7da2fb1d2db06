/*
 * Drives the login, start and network-dialog screens under Robolectric against the local
 * GatewayServer. Each test checks what its path leaves in PrefsStore, which screen it starts next,
 * and which toast or dialog it shows. TestSupport.setUp runs before every test, so each one starts
 * from the sample gateway data with PrefsStore's cached handles cleared. The last test recomputes
 * the request signature with javax.crypto HMAC-SHA1, so RequestSigner is checked against an
 * independent result.
 */
package com.alibaba.china.dw.screens;

import static com.alibaba.china.dw.screens.TestSupport.nextStarted;
import static com.alibaba.china.dw.screens.TestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;

import com.alibaba.china.dw.mdsm.util.PrefsStore;
import com.alibaba.china.dw.mdsm.util.RequestSigner;

import java.util.Set;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.GatewayServer;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.setUp();
    }

    @Test
    public void knownAccountLogsInAndGoesOnToTheIndex() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        LoginActivity login = TestSupport.login("seller", "secret");
        assertEquals("Logged in", TestSupport.toast());
        // The member id "seller01" differs from the typed name "seller", so it must come from the
        // gateway's login reply.
        assertEquals("seller01", PrefsStore.getMemberId(login));
        assertTrue(PrefsStore.isAccessTokenValid(login) && PrefsStore.isRefreshTokenValid(login));
        assertEquals(IndexActivity.class, nextStarted(login));
        // The sample data marks seller01 as not VIP, so the status is stored disabled but still
        // visible.
        assertFalse("not a VIP", PrefsStore.loadVipStatus(login).isEnabled());
        assertTrue(PrefsStore.loadVipStatus(login).isVisible());
        // The member id reaches the page tracker asynchronously. until keeps idling the main
        // looper and polls every 50 ms for up to 20 s, then the assert below reports the outcome.
        until(() -> com.taobao.statistic.Statistics.getEngine().getPageTracker().buildReport().contains("||seller01||"));
        assertTrue("statistics told the member id", com.taobao.statistic.Statistics.getEngine().getPageTracker().buildReport().contains("||seller01||"));
    }

    @Test
    public void vipStatusComesFromTheGateway() throws Exception {
        // setVip changes static server state that every later test would see; the finally block
        // restores the non-VIP default even when the assert fails.
        GatewayServer.setVip("seller01", true);
        try {
            LoginActivity login = TestSupport.login("seller", "secret");
            assertTrue(PrefsStore.loadVipStatus(login).isEnabled());
        } finally {
            GatewayServer.setVip("seller01", false);
        }
    }

    @Test
    public void wrongPasswordOrEmptyFieldShowsTheErrorAndStays() throws Exception {
        // The screen is built directly because TestSupport.login waits for the screen to finish,
        // and here it must stay open.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.usernameInput.setText("seller");
        login.passwordInput.setText("wrong");
        login.loginButton.performClick();
        // Right after the click there is still no toast, because the gateway reply has not
        // arrived.
        assertNull("the click does not wait for the gateway", TestSupport.toast());
        until(() -> TestSupport.toast() != null);
        assertEquals("Wrong user name or password", TestSupport.toast());
        assertNull(PrefsStore.getMemberId(login));

        shadowOf(login.getMainLooper()).idle();
        // The second case leaves the password empty and submits through the keyboard action (code
        // 0) rather than the button. The error is asserted at once, without until.
        login.passwordInput.setText("");
        login.passwordInput.onEditorAction(0);
        assertEquals("Wrong user name or password", TestSupport.toast());
        // Neither failed attempt may close the screen or start another one.
        assertFalse(login.isFinishing());
        assertNull(nextStarted(login));
    }

    @Test
    public void withoutNetworkTheNetworkDialogShows() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // A null active network makes the shadow ConnectivityManager report no connection, so the
        // click shows the network dialog.
        shadowOf((ConnectivityManager) login.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        login.loginButton.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(login.getString(R.string.net_msg), shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Idling runs the work the negative button posted, after which the screen must be
        // finishing.
        shadowOf(login.getMainLooper()).idle();
        assertTrue("No closes the screen", login.isFinishing());
    }

    @Test
    public void expiredAccessTokenIsRefreshedAndAnExpiredRefreshTokenLeadsToLogin() throws Exception {
        LoginActivity login = TestSupport.login("seller", "secret");
        String oldToken = PrefsStore.getAccessToken(login);
        SharedPreferences prefs = PrefsStore.getPrefs(login, "loginInfo");
        // Moving the access-token timeout one second into the past expires that token, while the
        // refresh token from the login stays valid.
        prefs.edit().putLong("accessTokenTimeout", System.currentTimeMillis() - 1000).commit();

        // Snapshot of the live threads taken before the start screen runs the refresh, so threads
        // it creates can be told apart.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        assertEquals(IndexActivity.class, nextStarted(start));
        assertNotEquals(oldToken, PrefsStore.getAccessToken(login));
        assertTrue(PrefsStore.isAccessTokenValid(login));
        // This holds once every thread outside the snapshot has ended; threads that were already
        // in the snapshot may also end without breaking it.
        until(() -> before.containsAll(Thread.getAllStackTraces().keySet()));
        assertTrue("the refresh leaves no thread behind", before.containsAll(Thread.getAllStackTraces().keySet()));

        // Stage two: the refresh token is replaced with a value the gateway refuses, and the
        // access token is expired again.
        prefs.edit().putString("refreshToken", "unknown").putLong("accessTokenTimeout", System.currentTimeMillis() - 1000).commit();
        start = Robolectric.buildActivity(StartActivity.class).setup().get();
        assertEquals("a refused refresh leads to login", LoginActivity.class, nextStarted(start));

        // Stage three: the refresh token's own timeout is now past as well, and start must again
        // go to login.
        prefs.edit().putLong("refreshTokenTimeout", System.currentTimeMillis() - 1000).commit();
        start = Robolectric.buildActivity(StartActivity.class).setup().get();
        assertEquals(LoginActivity.class, nextStarted(start));
    }

    @Test
    public void requestSignatureIsHmacSha1OverTheApiAndTheSortedPairs() throws Exception {
        // TreeMap keeps its keys sorted, so "a" comes before "b" even though "b" was put first.
        TreeMap<String, String> params = new TreeMap<String, String>();
        params.put("b", "2");
        params.put("a", "1");
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec("secret".getBytes("UTF-8"), "HmacSHA1"));
        StringBuilder hex = new StringBuilder();
        // The expected message is the api followed by each key and value in key order, with no
        // separators: "param2/1/cn.dw/api/K" + "a1" + "b2".
        for (byte b : mac.doFinal("param2/1/cn.dw/api/Ka1b2".getBytes("UTF-8"))) {
            // %02X writes each byte as two upper-case hex digits, so the 20-byte SHA1 MAC becomes
            // 40 characters.
            hex.append(String.format("%02X", b));
        }
        assertEquals(hex.toString(), RequestSigner.signRequest("param2/1/cn.dw/api/K", params, "secret"));
        // Traced from this call: the third argument comes first, then "1", then the first and
        // second arguments, then the fourth, all joined by "/".
        assertEquals("p/1/a/2/k", RequestSigner.buildRequestUrl("a", "2", "p", "k"));
    }
}
