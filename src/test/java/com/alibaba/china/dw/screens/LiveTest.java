/*
 * Robolectric tests of the live figures screen: the eight-digit counter, polling of the first
 * visible tab, the lifetime of the poller threads, the trend being fetched again at midnight, tab
 * switching, the one-time notice and failure handling. Pages are found by tag, and digits are read
 * back through their drawable resources. Stub data is changed with TestSupport.writeData while the
 * screen is open.
 */
package com.alibaba.china.dw.screens;

import static com.alibaba.china.dw.screens.TestSupport.nextStarted;
import static com.alibaba.china.dw.screens.TestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.china.dw.mdsm.loader.GmvPoller;
import com.alibaba.china.dw.mdsm.loader.TrendPoller;
import com.alibaba.china.dw.mdsm.util.PrefsStore;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class LiveTest {

    /**
     * Indexed by digit value, so indexOf on a drawable id gives the digit that image shows.
     */
    private static final int[] DIGITS = {R.drawable.live_digit_0, R.drawable.live_digit_1, R.drawable.live_digit_2,
            R.drawable.live_digit_3, R.drawable.live_digit_4, R.drawable.live_digit_5, R.drawable.live_digit_6,
            R.drawable.live_digit_7, R.drawable.live_digit_8, R.drawable.live_digit_9};

    @Before
    public void setUp() throws Exception {
        TestSupport.setUp();
        TestSupport.login("seller", "secret");
    }

    private static LiveActivity open() throws InterruptedException {
        LiveActivity live = Robolectric.buildActivity(LiveActivity.class).setup().get();
        // Loading ends either with the spinner hidden or with the screen finishing on failure.
        until(() -> live.findViewById(R.id.pager_loading).getVisibility() == View.GONE || live.isFinishing());
        return live;
    }

    private static View page(LiveActivity live, int position) {
        // The pager holds only pages it has built as children, so a page not built yet gives null.
        ViewPager pager = (ViewPager) live.findViewById(R.id.pager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            // Position maps to the tag GMV, BUYER or OFFER, whichever tabs are visible.
            if (page.getTag().equals(new String[] {"GMV", "BUYER", "OFFER"}[position])) {
                return page;
            }
        }
        return null;
    }

    /** The eight digit images, "_" for a blank. */
    private static String digits(View page) {
        StringBuilder shown = new StringBuilder();
        int[] ids = {R.id.imgView0, R.id.imgView1, R.id.imgView2, R.id.imgView3, R.id.imgView4, R.id.imgView5, R.id.imgView6, R.id.imgView7};
        for (int id : ids) {
            ImageView image = (ImageView) page.findViewById(id);
            // A missing drawable reads as 0, which matches no digit and prints "?".
            int res = image.getDrawable() == null ? 0 : shadowOf(image.getDrawable()).getCreatedFromResId();
            int digit = java.util.Arrays.stream(DIGITS).boxed().collect(java.util.stream.Collectors.toList()).indexOf(res);
            // Value 1203056 has seven digits, so the eight slots read "_1203056"; 12030 reads
            // "___12030", with its trailing 0 drawn as a digit.
            shown.append(res == R.drawable.live_digit_blank ? "_" : digit < 0 ? "?" : String.valueOf(digit));
        }
        return shown.toString();
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheFirstTabAndPollsTheCurrentValue() throws Exception {
        LiveActivity live = open();
        View gmv = page(live, 0);
        assertEquals("2,345,678", text(gmv, R.id.txt_index_value));
        assertEquals("GMV yesterday", text(gmv, R.id.txt_index_of_history_desc));
        assertEquals("2026-12-14", text(gmv, R.id.txt_legend_history_date));
        assertEquals("the code right-aligned", "_1203056", digits(gmv));

        String data = new String(Files.readAllBytes(Paths.get("stubs/gateway-data.json")), "UTF-8");
        // The stub changes while the screen is open, which shows the counter is polled and not
        // only loaded once.
        TestSupport.writeData(data.replace("\"value\": 1203056", "\"value\": 12030"));
        until(() -> digits(gmv).equals("___12030"));
        assertEquals("blanks only before the first non-zero digit", "___12030", digits(gmv));
    }

    @Test
    public void aFirstTabOtherThanGmvIsTheOnePolled() throws Exception {
        // Hides the GMV and buyer tabs, so offers is the first live tab and has to be the one
        // polled.
        RuntimeEnvironment.getApplication().getSharedPreferences("index_config", 0).edit()
                .putBoolean("show_live_gmv_tab", false).putBoolean("show_live_buyer_tab", false).commit();
        LiveActivity live = open();
        View offers = page(live, 2);
        assertEquals("______78", digits(offers));

        String data = new String(Files.readAllBytes(Paths.get("stubs/gateway-data.json")), "UTF-8");
        TestSupport.writeData(data.replace("\"value\": 78", "\"value\": 79"));
        // Waits for any change, then asserts that it is offers' new value.
        until(() -> !digits(offers).equals("______78"));
        assertEquals("Offers' new value, not GMV's", "______79", digits(offers));
    }

    private static Set<Thread> pollers() {
        // getAllStackTraces lists only live threads; the filter keeps threads of the two poller
        // types.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof GmvPoller || t instanceof TrendPoller)
                .collect(Collectors.toSet());
    }

    @Test
    public void closingTheScreenEndsBothPollers() throws Exception {
        // The snapshot is taken first, so pollers left over from other tests are not counted.
        Set<Thread> before = pollers();
        ActivityController<LiveActivity> screen = Robolectric.buildActivity(LiveActivity.class).setup();
        Set<Thread> started = pollers();
        started.removeAll(before);
        assertEquals(2, started.size());
        // Takes the screen through pause, stop and destroy, as leaving it would.
        screen.pause().stop().destroy();
        until(() -> started.stream().noneMatch(Thread::isAlive));
        assertTrue(started.stream().noneMatch(Thread::isAlive));
    }

    /** Moves the default time zone so that the clock reads the given hour and a half. */
    private static void clockAt(int hour) {
        long day = 24 * 3600000L;
        // Gives the offset that makes the local clock read hour:30 now. Java's % can be negative,
        // so adding a day and taking % again brings the value into 0 to one day. At 10:00 UTC with
        // hour 23: 84,600,000 - 36,000,000 = 48,600,000 ms. That is over half a day, so it becomes
        // -37,800,000, which is UTC-10:30 and a local time of 23:30.
        long offset = ((hour * 3600000L + 1800000L - System.currentTimeMillis() % day) % day + day) % day;
        TimeZone.setDefault(new SimpleTimeZone((int) (offset > day / 2 ? offset - day : offset), "test"));
    }

    @Test
    public void theTrendIsFetchedAgainAfterMidnight() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        List<Integer> posted = new ArrayList<Integer>();
        // Records the liveTrendIndex of each message the poller posts to the main looper.
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message m) {
                posted.add(m.getData().getInt("liveTrendIndex"));
            }
        };
        TrendPoller poller = new TrendPoller(handler, PrefsStore.loadLoginInfo(Robolectric.buildActivity(IndexActivity.class).setup().get()));
        Field interval = TrendPoller.class.getDeclaredField("intervalSeconds");
        interval.setAccessible(true);
        // The private interval is set to 1 second by reflection, so the test waits seconds between
        // polls.
        interval.set(poller, 1);
        try {
            // The first post comes at 23:30; then the clock moves to 0:30 for the next poll.
            clockAt(23);
            poller.start();
            until(() -> posted.size() == 1);
            clockAt(0);
            until(() -> posted.size() == 2);
            assertEquals("hour 0 follows hour 23", 2, posted.size());
        } finally {
            // Always stops the poller and restores the default zone, which is JVM-wide, so later
            // tests see the real clock.
            poller.interrupt();
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void switchingTabsLoadsThatTab() throws Exception {
        LiveActivity live = open();
        ((ViewPager) live.findViewById(R.id.pager)).setCurrentItem(2);
        // Tab 2 is offers; selecting it must fill that page.
        until(() -> page(live, 2) != null && text(page(live, 2), R.id.txt_index_value).length() > 0);
        assertEquals("150", text(page(live, 2), R.id.txt_index_value));
        assertEquals("Offers yesterday", text(page(live, 2), R.id.txt_index_of_history_desc));
    }

    @Test
    public void deadlineNoticeShowsOncePerMemberWhoIsNotVip() throws Exception {
        LiveActivity live = open();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().startsWith("Member seller01:"));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(live.getMainLooper()).idle();
        // Clears the recorded dialog so the second open is judged alone; null there means the
        // notice did not show again.
        ShadowAlertDialog.reset();
        open();
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void failedReportClosesTheScreenWithTheToast() throws Exception {
        String data = new String(Files.readAllBytes(Paths.get("stubs/gateway-data.json")), "UTF-8");
        // Empties the "live" object and renames the old one to "unused", so the JSON stays valid
        // but holds no live figures.
        TestSupport.writeData(data.replace("\"live\": {", "\"live\": {}, \"unused\": {"));
        LiveActivity live = open();
        assertTrue(live.isFinishing());
        assertEquals("The figures could not be loaded", TestSupport.toast());
    }

    @Test
    public void controlsOpenTheIndexAndTheLiveConfig() throws Exception {
        LiveActivity live = open();
        live.findViewById(R.id.pager_to_index).performClick();
        assertEquals(IndexActivity.class, nextStarted(live));
        live.findViewById(R.id.pager_to_config).performClick();
        assertEquals(LiveIndexConfigActivity.class, nextStarted(live));
        // Going to the other screens leaves this one open.
        assertNotEquals(true, live.isFinishing());
    }
}
