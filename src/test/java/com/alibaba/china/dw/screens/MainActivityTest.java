/*
 * Tests the guide screen, the start screen's routing and the help screen under Robolectric. A
 * swipe is faked as a DOWN and an UP touch at different x positions. The page on show is
 * identified by the drawable resource its ImageView was created from. Other tests check that
 * starting the guide screen fetches version data from the local gateway and stores the update flag
 * and the start count in preferences.
 */
package com.alibaba.china.dw.screens;

import static com.alibaba.china.dw.screens.TestSupport.nextStarted;
import static com.alibaba.china.dw.screens.TestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.MotionEvent;
import android.view.View;

import com.alibaba.china.dw.mdsm.util.PrefsStore;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.setUp();
    }

    /**
     * No MOVE events are sent, only DOWN at fromX and UP at toX at y 10. In the tests, 300 to 100
     * pages forward and 100 to 300 pages back.
     */
    private static void swipe(View view, int fromX, int toX) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, toX, 10, 0));
    }

    /**
     * getCreatedFromResId gives the R.drawable id the current image was loaded from, so a page can
     * be compared with its resource.
     */
    private static int shownImage(MainActivity main) {
        return shadowOf(main.imageView.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void guideSwipesPageThroughTheImagesAndTheLastOpensStart() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(R.drawable.guide_1, shownImage(main));
        // Trace: guide_1, forward to guide_2, back to guide_1, then back again leaves guide_1 in
        // place.
        swipe(main.imageView, 300, 100);
        assertEquals(R.drawable.guide_2, shownImage(main));
        swipe(main.imageView, 100, 300);
        assertEquals(R.drawable.guide_1, shownImage(main));
        swipe(main.imageView, 100, 300);
        assertEquals("a right swipe on the first image stays", R.drawable.guide_1, shownImage(main));
        // Two forward swipes reach the third image, where the indicator is still hidden; it
        // appears only on guide_4.
        swipe(main.imageView, 300, 100);
        swipe(main.imageView, 300, 100);
        assertEquals(View.INVISIBLE, main.indicator.getVisibility());
        swipe(main.imageView, 300, 100);
        assertEquals(R.drawable.guide_4, shownImage(main));
        assertEquals(View.VISIBLE, main.indicator.getVisibility());
        // A forward swipe on the last image starts StartActivity and finishes the guide.
        swipe(main.imageView, 300, 100);
        assertEquals(StartActivity.class, nextStarted(main));
        assertTrue(main.isFinishing());
    }

    @Test
    public void startControlOpensStart() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A single ACTION_DOWN on the indicator is enough; no UP event is sent.
        main.indicator.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertEquals(StartActivity.class, nextStarted(main));
    }

    @Test
    public void startStoresTheVersionFlagFromTheGatewayAndCountsStarts() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The version check runs off the main thread, so until waits for the flag. The sample data
        // carries "1.1.0".
        until(() -> PrefsStore.isUpdateFlagSet(main));
        assertTrue("1.1.0 is newer than 1.0.0", PrefsStore.isUpdateFlagSet(main));
        assertEquals(1, PrefsStore.getStartTimes(main));
        // The raw preferences file "updateVersionSp" is read to show that the count sits under
        // "startTimes" next to the flag.
        assertEquals("one file for the count and the flag", 1, main.getSharedPreferences("updateVersionSp", 0).getInt("startTimes", 0));

        String data = new String(Files.readAllBytes(Paths.get("stubs/gateway-data.json")), "UTF-8");
        // The gateway data is rewritten so the version becomes "1.0", which matches the app's
        // version on the parts it has.
        TestSupport.writeData(data.replace("\"1.1.0\"", "\"1.0\""));
        // Calling run() directly performs the check on the test thread, so the flag can be read
        // right after without waiting.
        new LoginCheckThread(main).run();
        assertFalse("1.0 is not newer than 1.0.0", PrefsStore.isUpdateFlagSet(main));
        // A second guide screen counts another start; the stored count carries over, because only
        // setUp clears PrefsStore's state.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(2, PrefsStore.getStartTimes(main));
    }

    @Test
    public void startLeadsToLoginWithoutSessionAndToIndexWithOne() throws Exception {
        // After setUp there are no tokens, so start routes to login.
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        assertEquals(LoginActivity.class, nextStarted(start));

        // The login stores the tokens, so a new start screen routes to the index.
        TestSupport.login("seller", "secret");
        start = Robolectric.buildActivity(StartActivity.class).setup().get();
        assertEquals(IndexActivity.class, nextStarted(start));
    }

    @Test
    public void helpPagesAndCloses() throws Exception {
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        swipe(help.imageView, 300, 100);
        assertEquals(R.drawable.help_2, shadowOf(help.imageView.getDrawable()).getCreatedFromResId());
        assertFalse(help.isFinishing());
        // The close view reacts to ACTION_DOWN alone; help finishes without opening any other
        // screen.
        help.findViewById(R.id.guide_close).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertTrue(help.isFinishing());
        assertNull(nextStarted(help));
    }
}
