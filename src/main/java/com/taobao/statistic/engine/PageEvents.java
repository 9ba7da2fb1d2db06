/*
 * Turns the engine's event calls into trace records. Each public method picks an event id and
 * fills the three text slots from its arguments, and every path ends in record. record first tells
 * the page listener, then adds the key-value pairs kept for the page and passes everything to
 * TraceRecorder. Page lifecycle calls update PageTracker before recording, and leave and destroy
 * record only when PageTracker reports a change. The InCurrentPage variants take the page name
 * from PageTracker at call time, and use "-" when it has none.
 */
package com.taobao.statistic.engine;

import com.taobao.statistic.base.BaseModule;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.usertrack.android.utils.StringUtils;

/**
 * Consumer side of EventDispatcher: turns each event into a trace record through TraceRecorder,
 * keeping the page state in PageTracker. Every committed id is told to the page listener first.
 */
public final class PageEvents extends BaseModule {

    /**
     * These ids are what the page listener receives and what TraceRecorder stores as the record's
     * event id.
     */
    static final int PAGE_CREATE = 2000, PAGE_ENTER = 2001, PAGE_LEAVE = 2002, PAGE_DESTROY = 2003,
            CTRL_CLICK = 2101, CTRL_LONG_CLICK = 2102, ITEM_SELECTED = 2103, EXCEPTION = 1,
            DOWNLOAD = 1004, REGISTER = 1006, SEARCH = 1010, SHARE = 1011, GO_BACK = 1012,
            PUSH_ARRIVE = 6001, PUSH_DISPLAY = 6002, PUSH_VIEW = 6003;

    /**
     * There is at most one listener. Setting another replaces it, and null turns the notices off.
     */
    private PageListener pageListener = null;

    public PageEvents(EngineContext engine) {
        super(engine);
    }

    public void setPageListener(PageListener listener) {
        this.pageListener = listener;
    }

    private PageTracker pages() {
        return engine.getPageTracker();
    }

    private String currentPage() {
        // The page name is read twice, once for the test and again for the value returned.
        return StringUtils.isEmpty(pages().getPageName()) ? "-" : pages().getPageName();
    }

    /**
     * Either side may be null. For example, args {"a=1"} with more {"b=2"} gives {"a=1", "b=2"},
     * and two nulls give an empty array, never null.
     */
    private static String[] join(String[] args, String... more) {
        List<String> all = new ArrayList<String>();
        if (args != null) {
            all.addAll(Arrays.asList(args));
        }
        if (more != null) {
            all.addAll(Arrays.asList(more));
        }
        return all.toArray(new String[all.size()]);
    }

    private void record(Date time, long dep, String page, int eventId, Object arg1, Object arg2, Object arg3, String[] args) {
        // The listener hears of the event before TraceRecorder is called, so it is told even if
        // the record call throws.
        if (pageListener != null) {
            pageListener.onEvent(eventId);
        }
        // The values kept for the page (keepKvs) travel with each of its records.
        String[] params = join(args, pages().getPropertyPairs(pages().getFields(page)));
        // StringUtils.asString turns each slot object into text. The boxed numbers passed by
        // itemSelected and download arrive here this way.
        engine.getTraceRecorder().record(time, dep, page, eventId, StringUtils.asString(arg1),
                StringUtils.asString(arg2), StringUtils.asString(arg3), params);
    }

    public void commitEvent(Date time, String page, int eventId, Object arg1, Object arg2, Object arg3, String[] args) {
        // A plain event carries 0 in the dep field; only leave and destroy set it.
        record(time, 0L, page, eventId, arg1, arg2, arg3, args);
    }

    public void commitEvent(Date time, String page, int eventId, Object arg1) {
        commitEvent(time, page, eventId, arg1, null, null, null);
    }

    public void commitEventInCurrentPage(Date time, int eventId, Object arg1, Object arg2, Object arg3, String[] args) {
        commitEvent(time, currentPage(), eventId, arg1, arg2, arg3, args);
    }

    public void createPage(Date time, String page, String newPageName) {
        // The page URL is set to the new name before recording. The record itself is filed under
        // the page passed in, not under the new name.
        pages().setPageUrl(newPageName);
        record(time, 0L, page, PAGE_CREATE, newPageName, null, null, null);
    }

    public void enterPage(Date time, String page, String[] args) {
        enterPage(time, page, page, args);
    }

    public void enterPage(Date time, String page, String pageProperty, String[] args) {
        // An empty or null property falls back to the page name. For example, enterPage(t, "home",
        // null, a) records "home" as the property.
        String property = StringUtils.isEmpty(pageProperty) ? page : pageProperty;
        pages().enterPage(page, property);
        pages().beginPageTiming(page, property);
        // getPreviousPage is read after PageTracker.enterPage and beginPageTiming have run, so it
        // reflects the tracker after this entry.
        record(time, 0L, page, PAGE_ENTER, pages().getPreviousPage(), property, null, args);
    }

    public void leavePage(Date time, String page, String[] args) {
        // Nothing is recorded when leavePage returns false. Java evaluates the arguments left to
        // right, so takeAccumulated runs before getPageProperty, getPageDuration and getFlags.
        if (pages().leavePage(page)) {
            record(time, pages().takeAccumulated(), page, PAGE_LEAVE, pages().getPageProperty(page),
                    String.valueOf(pages().getPageDuration(page)), String.valueOf(pages().getFlags()), args);
        }
    }

    public void destroyPage(Date time, String page, String[] args) {
        if (pages().markPageFlag(page)) {
            // Gated by markPageFlag. Here dep carries the page's own duration, and the second slot
            // carries the total duration.
            record(time, pages().getPageDuration(page), page, PAGE_DESTROY, pages().getPageProperty(page),
                    String.valueOf(pages().getTotalDuration()), String.valueOf(pages().getFlags()), args);
        }
    }

    public void onCaughtException(Throwable t) {
        if (t != null) {
            // Only the top stack frame is kept, as the third slot; an empty trace leaves it null.
            // The record is filed under the current page with the time of this call.
            StackTraceElement[] stack = t.getStackTrace();
            commitEventInCurrentPage(new Date(), EXCEPTION, t.getClass().getName(), t.getMessage(),
                    stack.length > 0 ? stack[0].toString() : null, null);
        }
    }

    public void updateUserAccount(String nick) {
        // A null nick is stored as an empty string, so the tracker never holds null.
        pages().setUserNick(nick == null ? "" : nick);
    }

    public void download(Date time, String url, String file, long size, long duration, String source, String target, boolean success) {
        // Size and duration become the second and third slots. File, source, target and success
        // travel as "name=value" strings, for example "success=false".
        commitEventInCurrentPage(time, DOWNLOAD, url, size, duration, new String[] {"file=" + file,
                "source=" + source, "target=" + target, "success=" + success});
    }

    /**
     * The keys are added to the list PageTracker.getFields returns for the page. record turns that
     * list into pairs on every later record of that page.
     */
    public void keepKvs(String page, String[] keys) {
        pages().addFields(page, keys);
    }

    public void unkeepKvs(String page, String[] keys) {
        pages().removeFields(page, keys);
    }

    public void putKvs(String key, Object value) {
        // The value goes to PageTracker under the key alone, with no page attached.
        pages().putProperty(key, value);
    }

    public void pushArrive(Date time, String id) {
        commitEventInCurrentPage(time, PUSH_ARRIVE, id, null, null, null);
    }

    public void pushDisplay(Date time, String id) {
        commitEventInCurrentPage(time, PUSH_DISPLAY, id, null, null, null);
    }

    public void pushView(Date time, String id) {
        commitEventInCurrentPage(time, PUSH_VIEW, id, null, null, null);
    }

    public void searchKeyword(Date time, String page, String keyword) {
        commitEvent(time, page, SEARCH, keyword, null, null, null);
    }

    public void goBack() {
        // Always filed in the current page, with the time of this call.
        commitEventInCurrentPage(new Date(), GO_BACK, null, null, null, null);
    }

    public void userRegister(Date time, String user) {
        commitEventInCurrentPage(time, REGISTER, user, null, null, null);
    }

    public void ctrlClicked(Date time, String page, String control, String target, String[] args) {
        commitEvent(time, page, CTRL_CLICK, control, target, null, args);
    }

    public void ctrlClickedInCurrentPage(Date time, String control, String target) {
        ctrlClickedInCurrentPage(time, control, target, null);
    }

    public void ctrlClickedInCurrentPage(Date time, String control, String target, String[] args) {
        // The current page is resolved here, at call time, not when the event happened.
        ctrlClicked(time, currentPage(), control, target, args);
    }

    public void longClicked(Date time, String page, String control, String target, String[] args) {
        commitEvent(time, page, CTRL_LONG_CLICK, control, target, null, args);
    }

    public void longClickedInCurrentPage(Date time, String control, String target) {
        longClickedInCurrentPage(time, control, target, null);
    }

    public void longClickedInCurrentPage(Date time, String control, String target, String[] args) {
        longClicked(time, currentPage(), control, target, args);
    }

    public void itemSelected(Date time, String page, String control, String item, int position) {
        itemSelected(time, page, control, item, position, null);
    }

    public void itemSelected(Date time, String page, String control, String item, int position, String[] args) {
        // The position is boxed and becomes the third slot.
        commitEvent(time, page, ITEM_SELECTED, control, item, position, args);
    }

    public void itemSelectedInCurrentPage(Date time, String control, String item, int position) {
        itemSelected(time, currentPage(), control, item, position, null);
    }

    public void itemSelectedInCurrentPage(Date time, String control, String item, int position, String[] args) {
        itemSelected(time, currentPage(), control, item, position, args);
    }

    public void weiboShare(Date time, String page, String content) {
        // Only the content is recorded, in the first slot, under SHARE.
        commitEvent(time, page, SHARE, content, null, null, null);
    }

    public void upload(int failedCount) {
        // The failed count goes unchanged to Timer.uploadEvent.
        engine.getTimer().uploadEvent(failedCount);
    }
}
