/*
 * Robolectric tests of the daily figures screen, fed from stubs/gateway-data.json after a login.
 * open() selects one tab and waits for its page. Tests that need other figures edit the JSON text
 * and store it with TestSupport.writeData before opening. The tests cover digit images, formatted
 * comparisons, sections hidden for zero figures, and a missing type closing the screen.
 */
package com.alibaba.china.dw.screens;

import static com.alibaba.china.dw.screens.TestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DailyTest {

    /**
     * The raw JSON is read fresh for each test, so every replace() starts from the same stub.
     */
    private String data;

    @Before
    public void setUp() throws Exception {
        TestSupport.setUp();
        TestSupport.login("seller", "secret");
        data = new String(Files.readAllBytes(Paths.get("stubs/gateway-data.json")), "UTF-8");
    }

    /** Opens the daily screen on a tab and waits for that page's figures. */
    private static View open(String tag, int position) throws InterruptedException {
        DailyActivity daily = Robolectric.buildActivity(DailyActivity.class).setup().get();
        ((ViewPager) daily.findViewById(R.id.pager)).setCurrentItem(position);
        // A one-element array, because the lambda can only capture effectively final locals yet
        // has to hand the page out.
        View[] page = new View[1];
        until(() -> {
            page[0] = daily.findViewById(R.id.pager).findViewWithTag(tag);
            // The wait ends once the screen closes or the page's category name has text, which
            // marks its figures as shown; a closed screen gives null.
            return daily.isFinishing() || page[0] != null && text(page[0], R.id.daily_category_name).length() > 0;
        });
        return daily.isFinishing() ? null : page[0];
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void firstTabShowsTheFiguresComparisonsAndChartWithGmvInYuan() throws Exception {
        View gmv = open("GMV", 0);
        ViewGroup digits = (ViewGroup) gmv.findViewById(R.id.daily_lastday);
        assertEquals("234567 / 100 rounds to 2346", 4, digits.getChildCount());
        // Digits are compared by the drawable resource each image was created from.
        assertEquals(R.drawable.daily_digit_2, shadowOf(((ImageView) digits.getChildAt(0)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.daily_digit_6, shadowOf(((ImageView) digits.getChildAt(3)).getDrawable()).getCreatedFromResId());
        assertEquals("1,980", text(gmv, R.id.daily_lastweek));
        // The leading space is part of the shown text.
        assertEquals(" 18.47%", text(gmv, R.id.daily_lastweek_changed_percent));
        assertNull("up: no arrow", ((TextView) gmv.findViewById(R.id.daily_lastweek_changed_percent)).getCompoundDrawables()[0]);
        assertEquals("Women's clothing", text(gmv, R.id.daily_category_name));
        assertEquals("1,500", text(gmv, R.id.daily_industry_90_division));
        assertEquals("Above the industry by 56.38% ", text(gmv, R.id.daily_industry_changed_percent));
        assertEquals(1, ((ViewGroup) gmv.findViewById(R.id.daily_trend_layout)).getChildCount());

        ViewPager pager = (ViewPager) ((View) gmv.getParent());
        // Moving away and clearing the name lets the wait below tell when the page has been filled
        // again after coming back.
        pager.setCurrentItem(3, false);
        ((TextView) gmv.findViewById(R.id.daily_category_name)).setText("");
        pager.setCurrentItem(0, false);
        until(() -> text(gmv, R.id.daily_category_name).length() > 0);
        assertEquals("the page laid out again holds one chart", 1, ((ViewGroup) gmv.findViewById(R.id.daily_trend_layout)).getChildCount());
    }

    @Test
    public void zeroFiguresHideTheirComparisons() throws Exception {
        View buyer = open("BUYER", 1);
        // The comparison is hidden, and the backup field shows "0" instead.
        assertEquals(View.GONE, buyer.findViewById(R.id.daily_lastweek_layout).getVisibility());
        assertEquals("0", text(buyer, R.id.daily_lastweek_backup));
        assertEquals("Below the industry by -12.57% ", text(buyer, R.id.daily_industry_changed_percent));
        // Index 2 of getCompoundDrawables is the right-hand drawable.
        assertNotNull("below: the crying face", ((TextView) buyer.findViewById(R.id.daily_industry_changed_percent)).getCompoundDrawables()[2]);

        View offer = open("OFFER", 2);
        assertEquals(View.GONE, offer.findViewById(R.id.daily_industry_compare_layout).getVisibility());
        assertEquals("no trend above 0", View.GONE, offer.findViewById(R.id.daily_trend_layout_container).getVisibility());
    }

    @Test
    public void changesBelowOnePercentShowFourDecimals() throws Exception {
        // Only last week's figure of one entry changes; the rest of the stub stays as it was.
        TestSupport.writeData(data.replace("\"lastDay\": 4200, \"lastWeek\": 4000", "\"lastDay\": 4200, \"lastWeek\": 4190"));
        View uv = open("UV", 3);
        // formatted at 100x and divided back: 10 / 4190 is 0.2387%, shown through Double.toString
        assertTrue(text(uv, R.id.daily_lastweek_changed_percent).startsWith(" 0.2387"));
    }

    @Test
    public void typeWithoutDataClosesTheScreenWithTheToast() throws Exception {
        // Renaming the GMV key leaves the GMV tab without data while the JSON stays valid.
        TestSupport.writeData(data.replace("\"GMV\": {\"categoryLevel2Name\"", "\"NONE\": {\"categoryLevel2Name\""));
        assertNull(open("GMV", 0));
        // The screen closes itself and gives the reason in a toast, so open() returns null.
        assertEquals("The figures could not be loaded", TestSupport.toast());
    }
}
