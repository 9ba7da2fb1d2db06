/*
 * Exercises the statistics engine directly. Records pass through EventDispatcher and TraceRecorder
 * into a DataBuffer, which packs them into numbered packets for NetworkMonitor and uploads them to
 * StatsServer. The tests search the server's RECORDS list for what arrived. Some tests drain
 * NetworkMonitor with poll instead, so they read packets synchronously. Reflection reaches the
 * buffer's flush time and the dispatcher's queue.
 */
package com.taobao.statistic.engine;

import static com.alibaba.china.dw.screens.TestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.alibaba.china.dw.screens.TestSupport;
import com.taobao.statistic.Statistics;
import com.taobao.statistic.module.network.NetworkMonitor;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.stream.Stream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.usertrack.android.library.connection.ConnectionChangeReceiver;
import org.usertrack.android.library.queue.HshaQueue;

import standin.StatsServer;

@RunWith(RobolectricTestRunner.class)
public class EngineTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.setUp();
        // RECORDS is static and shared across tests, so it is cleared and received then sees only
        // this test's uploads.
        StatsServer.RECORDS.clear();
    }

    /** An engine started as the facade starts it, with the server time given at once. */
    private static EngineContext engine() {
        // Besides the facade's steps, initSession opens a session for buffered records, and
        // onTimeChanged supplies the server time without a request.
        EngineContext engine = new EngineContext(RuntimeEnvironment.getApplication(), "test-key");
        engine.initModules();
        engine.getFeatureFlags().setAppKey("test-key");
        engine.startEngine();
        engine.onStart();
        engine.getPageTracker().initSession();
        engine.getTimer().onTimeChanged(System.currentTimeMillis());
        return engine;
    }

    private static boolean received(String part) {
        // The scan locks the list while iterating and matches substrings, so a part like "(7
        // records)" matches any record containing it.
        synchronized (StatsServer.RECORDS) {
            for (String record : StatsServer.RECORDS) {
                if (record.contains(part)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Flushes and uploads until the part has arrived at the statistics stand-in. */
    private static boolean uploaded(EngineContext engine, String part) throws InterruptedException {
        until(() -> {
            // onPause runs on every poll, so each round flushes pending records toward upload
            // before the server is checked.
            engine.onPause();
            return received(part);
        });
        return received(part);
    }

    private static List<String> packets(EngineContext engine) throws Exception {
        List<String> lines = new ArrayList<String>();
        // poll empties the monitor's queue. decode turns each packet into a header line "packet N
        // (M records) session ..." followed by one line per record.
        for (NetworkMonitor.Packet p; (p = engine.getNetworkMonitor().poll()) != null; ) {
            lines.addAll(StatsServer.decode(p.data));
        }
        return lines;
    }

    @Test
    public void startedAsTheAppStartsItTheRecordsReachTheStatisticsServer() throws Exception {
        Statistics.start(RuntimeEnvironment.getApplication(), "dw-mdsm");
        EngineContext engine = Statistics.getEngine();
        // The facade starts the engine asynchronously; isInitialized turns true once the server
        // time has arrived.
        until(() -> engine.getConfig().isInitialized());
        assertTrue("the server time came from the gc URL", engine.getConfig().isInitialized());
        // An empty channel still writes "c=", so the parameter appears with no value.
        assertTrue("the app version under av, the channel (none here) under c", engine.getUrlBuilder().getGcUrl().contains("&av=1.0.0&c=&"));
        Statistics.updateUserAccount("member1");
        engine.getEventReporter().commitEvent("Page_Test", 19999, "hello");
        engine.getEventReporter().commitEventBasic("Page_Test");
        // Waits for the urgent upload that carries the committed event.
        until(() -> received("||19999||hello||"));
        assertTrue("the urgent upload after the init events", received("||Page_Test||19999||hello||"));
        assertTrue(received("||Page_UsertrackInit||1002||"));
        assertTrue("the account, as event 1007", uploaded(engine, "||Page_Usertrack||1007||member1||"));
    }

    @Test
    public void eventsAndPagesBecomeTraceRecords() throws Exception {
        EngineContext engine = engine();
        EventDispatcher events = engine.getEventReporter();
        events.commitEventWithExtra("Page_A", 6601, "k", "v");
        events.commitEventFull("Page_A", 4000, "a1", "a2", "a3", "x=1");
        // commitEventWithCode is recorded as event 6602 with the code as its first argument.
        // commitException becomes event 1 with the class name and message.
        events.commitEventWithCode("Page_A", "exit", "b", "c");
        events.commitException(new IllegalStateException("boom"));
        // Page events are 2000 for create (logged under the old page with the new one as
        // argument), 2001 enter, 2002 leave and 2003 destroy.
        events.createPage("Page_A", "Page_B");
        events.enterPage("Page_B", "from=A");
        events.leavePage("Page_B");
        events.destroyPage("Page_B");
        // Only the last event, 2003, is waited for; the checks below rely on the earlier records
        // having arrived no later.
        assertTrue(uploaded(engine, "||Page_B||2003||"));
        assertTrue(received("||Page_A||6601||k||v||"));
        // commitEventFull appends ",dep=0" to the extra "x=1".
        assertTrue(received("||Page_A||4000||a1||a2||a3||x=1,dep=0"));
        assertTrue(received("||Page_A||6602||exit||b||c||"));
        assertTrue(received("||1||java.lang.IllegalStateException||boom||"));
        assertTrue(received("||Page_A||2000||Page_B||"));
        assertTrue(received("||Page_B||2001||"));
        assertTrue(received("||Page_B||2002||"));
    }

    /** Without network the stored copy is written when the last write is over 10 s old. */
    private static void age(DataBuffer buffer) throws Exception {
        // A lastFlushTime of 0 makes the last write look decades old, so the next write stores the
        // copy under "TSBuffer".
        Field lastFlushTime = DataBuffer.class.getDeclaredField("lastFlushTime");
        lastFlushTime.setAccessible(true);
        lastFlushTime.set(buffer, 0L);
    }

    @Test
    public void bufferPacketsStoredCopyAndSequenceNumber() throws Exception {
        EngineContext engine = engine();
        DataBuffer buffer = engine.getBufferManager();
        age(buffer);
        buffer.write("one".getBytes());
        buffer.write("two".getBytes());
        assertTrue("the stored copy", engine.getStoreManager().getCommonStore().getString("TSBuffer").length() > 0);
        buffer.flush(5);
        List<String> lines = packets(engine);
        // The first packet is numbered 0, and each flush adds one: 0, then 1, then 2 after the
        // restart.
        assertTrue(lines.get(0).startsWith("packet 0 (2 records) session "));
        assertEquals("one", lines.get(1));
        assertEquals("two", lines.get(2));

        buffer.write("three".getBytes());
        buffer.flush(5);
        assertTrue(packets(engine).get(0).startsWith("packet 1 (1 records)"));
        engine.flushAll();
        // The new DataBuffer on the same engine must continue at 2, so flushAll must persist the
        // sequence number rather than keep it only in the old instance.
        DataBuffer restarted = new DataBuffer(engine);
        // writeSession comes before any record, so the packet has a session in its header.
        restarted.writeSession();
        restarted.write("four".getBytes());
        restarted.flush(5);
        assertTrue("the sequence number survives a restart", packets(engine).get(0).startsWith("packet 2 "));
    }

    @Test
    public void storedCopyIsSentAgainOnTheNextStart() throws Exception {
        EngineContext first = engine();
        age(first.getBufferManager());
        first.getBufferManager().write("left over".getBytes());
        // The first engine is never released. The second one finds the "left over" copy in storage
        // and sends it in its first packet.
        EngineContext next = engine();
        next.getBufferManager().write("new".getBytes());
        List<String> lines = packets(next);
        assertTrue(lines.contains("left over"));
    }

    @Test
    public void flowThresholdUploadsThePendingRecordsFirst() throws Exception {
        EngineContext engine = engine();
        DataBuffer buffer = engine.getBufferManager();
        // Each record is "flow-N" plus 990 dots, so 996 bytes for N up to 9. Seven records make
        // 6972 bytes, under 30% of 25 KB (7680). The eighth would bring it to 7968, so the seven
        // pending records are uploaded first.
        char[] filler = new char[990];
        java.util.Arrays.fill(filler, '.');
        for (int i = 1; i <= 7; i++) {
            buffer.write(("flow-" + i + new String(filler)).getBytes());
        }
        // A size of 0 means no packet has been queued yet.
        assertEquals("7 KB is under 30% of 25 KB", 0, engine.getNetworkMonitor().size());
        buffer.write(("flow-8" + new String(filler)).getBytes());
        until(() -> received("(7 records)"));
        assertTrue("the 8th record starts the next packet", received("(7 records)") && !received("flow-8"));
        // The lowered threshold is 10% of 25 KB, 2560 bytes. flow-8 and flow-9 make 1992; adding
        // flow-10 (997) would reach 2989, so those two go out as a packet of 2.
        engine.getBufferManager().lowerThreshold();
        buffer.write(("flow-9" + new String(filler)).getBytes());
        buffer.write(("flow-10" + new String(filler)).getBytes());
        until(() -> received("flow-9"));
        assertTrue("the lowered threshold is 10%: 3 KB", received("(2 records)") && received("flow-8"));
    }

    @Test
    public void recordsRepeatedWithin100MsAreDropped() throws Exception {
        EngineContext engine = engine();
        Date now = new Date();
        TraceRecorder recorder = engine.getTraceRecorder();
        recorder.record(now, 0, "Page", 1, "same", "", "");
        // The same record 50 ms later is dropped; the one with "other" differs and is kept, which
        // gives 2 records.
        recorder.record(new Date(now.getTime() + 50), 0, "Page", 1, "same", "", "");
        recorder.record(new Date(now.getTime() + 50), 0, "Page", 1, "other", "", "");
        engine.getBufferManager().flush(5);
        List<String> lines = packets(engine);
        assertTrue(lines.get(0).contains("(2 records)"));
    }

    private static HshaQueue queue(EventDispatcher events) {
        try {
            // The dispatcher's HshaQueue sits in the field "sender". A reflection failure is
            // rethrown as AssertionError so this helper can be used inside lambdas.
            Field sender = EventDispatcher.class.getDeclaredField("sender");
            sender.setAccessible(true);
            return (HshaQueue) sender.get(events);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void queueRecoveryStopsAfterFiveTriesWithoutChangeOrFifteenWithChange() throws Exception {
        // A bare EngineContext with an empty queue: four tries leave the queue running and the
        // fifth stops it.
        EventDispatcher events = new EventDispatcher(new EngineContext(RuntimeEnvironment.getApplication(), "k"));
        for (int i = 0; i < 4; i++) {
            events.recoverQueue();
        }
        assertFalse(queue(events).isStopped());
        events.recoverQueue();
        assertTrue(queue(events).isStopped());

        // The queue held one record at the first try; it is dispatched (and fails) after it.
        EventDispatcher changed = new EventDispatcher(new EngineContext(RuntimeEnvironment.getApplication(), "k"));
        changed.commitEvent("Page", 1, "x");
        changed.recoverQueue();
        // Waiting until the queue is empty makes its size differ from the first try; tries 2 to 14
        // then keep it running, and the 15th stops it.
        until(() -> queue(changed).size() == 0);
        for (int i = 2; i < 15; i++) {
            changed.recoverQueue();
        }
        assertFalse(queue(changed).isStopped());
        changed.recoverQueue();
        assertTrue(queue(changed).isStopped());
    }

    @Test
    public void deadDispatchThreadIsRecoveredAndBuriedEventsEndTheQueue() throws Exception {
        EngineContext engine = engine();
        // Passing a thread named "ObjectDispatchThread" to handleThread makes the engine recover
        // its dispatch, and a later event must still upload.
        engine.getDataListener().handleThread(new Thread("ObjectDispatchThread"));
        engine.getEventReporter().commitEvent("Page_R", 7001, "after recovery");
        assertTrue(uploaded(engine, "||Page_R||7001||after recovery||"));

        // After reportBuriedEvents the queue is stopped, and later commits are not enqueued.
        engine.getEventReporter().reportBuriedEvents();
        assertTrue(queue(engine.getEventReporter()).isStopped());
        engine.getEventReporter().commitEvent("Page_R", 7002, "dropped");
        assertEquals(0, queue(engine.getEventReporter()).size());
    }

    private static Stream<ShadowApplication.Wrapper> receivers() {
        return shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream();
    }

    @Test
    public void userIdentityNetworkFlowFlushAllAndRelease() throws Exception {
        EngineContext engine = engine();
        engine.getBufferManager().write("before identity".getBytes());
        // A new identity writes the session anew, and the records buffered before it are packed
        // into a packet first.
        engine.getDataListener().onUserIdentity("", "Bob");
        assertTrue("the session is written anew, its records sent first", packets(engine).contains("before identity"));

        // reportNetworkFlow records event 4007 under the given page.
        engine.getTimer().reportNetworkFlow("Page_Flow");
        assertTrue(uploaded(engine, "||Page_Flow||4007||"));
        engine.flushAll();
        // After flushAll the stored "TSBuffer" copy is empty.
        assertTrue(engine.getStoreManager().getCommonStore().getString("TSBuffer").isEmpty());
        assertTrue(receivers().anyMatch(r -> r.broadcastReceiver instanceof ConnectionChangeReceiver));
        // release also nulls the event reporter and the config, so the engine cannot be used
        // afterwards.
        engine.release();
        assertTrue("release unregisters the connection receiver", receivers().noneMatch(r -> r.broadcastReceiver instanceof ConnectionChangeReceiver));
        assertNull(engine.getEventReporter());
        assertNull(engine.getConfig());
    }
}
