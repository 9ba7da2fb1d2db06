/*
 * Robolectric tests of the settings screens. The tab-choice screens store visibility in PrefsStore
 * and report RESULT_OK only on a change. The summary screen counts the chosen tabs and links
 * onward. Feedback reaches GatewayServer, and logout clears the stored session and the statistics
 * report's user field. Each test starts from TestSupport.setUp() and drives activities by clicks.
 */
package com.alibaba.china.dw.screens;

import static com.alibaba.china.dw.screens.TestSupport.nextStarted;
import static com.alibaba.china.dw.screens.TestSupport.text;
import static com.alibaba.china.dw.screens.TestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.CheckBox;
import android.widget.ListView;

import com.alibaba.china.dw.mdsm.util.PrefsStore;
import com.taobao.statistic.Statistics;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.GatewayServer;

@RunWith(RobolectricTestRunner.class)
public class ConfigTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.setUp();
    }

    /**
     * getChildAt indexes rows that are laid out, which match adapter positions only while the list
     * sits at its top.
     */
    private static CheckBox box(IndexConfigActivity config, int row) {
        ListView list = (ListView) config.findViewById(R.id.index_config_list);
        return (CheckBox) list.getChildAt(row).findViewById(R.id.index_config_check);
    }

    @Test
    public void myConfigCountsTheChosenTabs() throws Exception {
        // In the default state every tab is chosen: 3 live and 6 daily.
        MyConfigActivity config = Robolectric.buildActivity(MyConfigActivity.class).setup().get();
        assertEquals("3 of 3", text(config, R.id.config_live_count));
        assertEquals("6 of 6", text(config, R.id.config_daily_count));
        assertTrue(text(config, R.id.config_summary).startsWith("GMV, Buyers, Offers / GMV"));
        assertEquals("Version 1.0.0", text(config, R.id.config_version));
        // Each click is checked right after it is made, so every assertion names the screen that
        // click opened.
        config.findViewById(R.id.config_live).performClick();
        assertEquals(LiveIndexConfigActivity.class, nextStarted(config));
        config.findViewById(R.id.config_daily).performClick();
        assertEquals(DailyIndexConfigActivity.class, nextStarted(config));
        config.findViewById(R.id.config_to_index).performClick();
        assertEquals(IndexActivity.class, nextStarted(config));
        config.findViewById(R.id.config_help).performClick();
        assertEquals(HelpActivity.class, nextStarted(config));
        // Exit shows a confirmation dialog, whose message is checked.
        config.findViewById(R.id.config_exit).performClick();
        assertEquals("Exit the app?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void untickingALiveTabStoresItAndDoneLeavesOneTabFewer() throws Exception {
        TestSupport.login("seller", "secret");
        LiveActivity live = Robolectric.buildActivity(LiveActivity.class).setup().get();
        live.findViewById(R.id.pager_to_config).performClick();
        // The intent that LiveActivity started is reused to build the config screen, so
        // receiveResult can later answer that request.
        Intent started = shadowOf(live).getNextStartedActivity();
        LiveIndexConfigActivity config = Robolectric.buildActivity(LiveIndexConfigActivity.class, started).setup().get();
        // Row 1 is the second live tab; unticking it stores the change at once, before done is
        // pressed.
        box(config, 1).performClick();
        assertEquals("Tab hidden", TestSupport.toast());
        assertFalse(PrefsStore.getLiveTabVisibility(config)[1]);
        config.findViewById(R.id.index_config_done).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(config).getResultCode());
        assertTrue(config.isFinishing());

        // A new summary screen reads the stored choice, so its count drops to 2 of 3.
        assertEquals("2 of 3", text(Robolectric.buildActivity(MyConfigActivity.class).setup().get(), R.id.config_live_count));
        // Delivering the result back makes LiveActivity's pager hold only the two tabs left.
        shadowOf(live).receiveResult(started, Activity.RESULT_OK, null);
        assertEquals(2, ((ViewPager) live.findViewById(R.id.pager)).getAdapter().getCount());
    }

    @Test
    public void theLastTickedTabStaysAndDoneWithoutChangeGivesNoResult() throws Exception {
        DailyIndexConfigActivity config = Robolectric.buildActivity(DailyIndexConfigActivity.class).setup().get();
        // Unticks the first five of the six daily tabs, leaving only row 5 chosen.
        for (int row = 0; row < 5; row++) {
            box(config, row).performClick();
        }
        // A click on the last ticked box is refused: the box stays ticked, a toast explains why,
        // and the stored flag stays true.
        box(config, 5).performClick();
        assertTrue(box(config, 5).isChecked());
        assertEquals("Keep at least one tab", TestSupport.toast());
        assertTrue(PrefsStore.getDailyTabVisibility(config)[5]);

        DailyIndexConfigActivity again = Robolectric.buildActivity(DailyIndexConfigActivity.class).setup().get();
        // Two clicks on one row leave it as it started, so done finds no change and reports
        // RESULT_CANCELED.
        box(again, 0).performClick();
        box(again, 0).performClick();
        again.findViewById(R.id.index_config_done).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(again).getResultCode());
    }

    @Test
    public void feedbackReachesTheGatewayWithTheMemberIdEvenWhenEmpty() throws Exception {
        TestSupport.login("seller", "secret");
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        feedback.emailInput.setText("me@example.com");
        feedback.messageInput.setText("More charts please");
        feedback.findViewById(R.id.feedback_send).performClick();
        // The gateway receives the line as "member <email>: message"; the wait allows for it
        // arriving after the click returns.
        until(() -> GatewayServer.FEEDBACK.contains("seller01 <me@example.com>: More charts please"));
        assertTrue(GatewayServer.FEEDBACK.contains("seller01 <me@example.com>: More charts please"));

        // A second screen sends with both fields empty; the member id still leads the line, and
        // the email brackets remain, empty.
        Robolectric.buildActivity(FeedbackActivity.class).setup().get().findViewById(R.id.feedback_send).performClick();
        until(() -> GatewayServer.FEEDBACK.contains("seller01 <>: "));
        assertTrue(GatewayServer.FEEDBACK.contains("seller01 <>: "));
    }

    /** The user nick of the engine's session data. */
    private static String statisticsUser() {
        // Splits the report on "||" as LogFormatter does, so index 15 is the field LogFormatter
        // prints as "15:".
        return Statistics.getEngine().getPageTracker().buildReport().split("\\|\\|")[15];
    }

    @Test
    public void logoutClearsTheSessionTellsStatisticsAndShowsLogin() throws Exception {
        // The main activity is created before login, so the app's start-up code has run before the
        // report checks.
        Robolectric.buildActivity(MainActivity.class).setup();
        TestSupport.login("seller", "secret");
        until(() -> statisticsUser().equals("seller01"));
        MyConfigActivity config = Robolectric.buildActivity(MyConfigActivity.class).setup().get();
        config.findViewById(R.id.config_logout).performClick();
        // Logout wipes the member id and the token and hides the VIP state.
        assertNull(PrefsStore.getMemberId(config));
        assertNull(PrefsStore.getAccessToken(config));
        assertFalse(PrefsStore.loadVipStatus(config).isVisible());
        assertEquals(LoginActivity.class, nextStarted(config));
        // After logout, the report's user field falls back to "-".
        until(() -> statisticsUser().equals("-"));
        assertEquals("-", statisticsUser());
    }
}
