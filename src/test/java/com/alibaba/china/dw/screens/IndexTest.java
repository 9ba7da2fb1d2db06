/*
 * Robolectric tests of the index menu: which screen each of its four rows opens, and how back asks
 * before closing every open screen.
 */
package com.alibaba.china.dw.screens;

import static com.alibaba.china.dw.screens.TestSupport.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class IndexTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.setUp();
    }

    /**
     * Builds a fresh index screen for each click, so one row's started screen never shows up in
     * another row's check.
     */
    private static IndexActivity clickRow(int position) {
        IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
        ListView list = (ListView) index.findViewById(R.id.index_list);
        assertEquals(4, list.getAdapter().getCount());
        list.performItemClick(list.getChildAt(position), position, 0);
        return index;
    }

    @Test
    public void rowsOpenTheirScreensAndTheThirdOnlyTells() throws Exception {
        IndexActivity index = clickRow(0);
        assertEquals(LiveActivity.class, nextStarted(index));
        // Opening the live screen also closes the index.
        assertTrue(index.isFinishing());
        assertEquals(DailyActivity.class, nextStarted(clickRow(1)));
        assertEquals(MyConfigActivity.class, nextStarted(clickRow(3)));

        index = clickRow(2);
        assertEquals("More is coming", TestSupport.toast());
        // Row 2 starts nothing and leaves the index open.
        assertEquals(null, nextStarted(index));
        assertFalse(index.isFinishing());
    }

    @Test
    public void backAsksToExitAndOkClosesTheOpenScreens() throws Exception {
        // Opened first, so the test can see that confirming exit closes it as well.
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
        index.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Exit the app?", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the work the click posted, so the closing has happened before the checks.
        shadowOf(index.getMainLooper()).idle();
        assertTrue(index.isFinishing());
        assertTrue(help.isFinishing());
    }
}
