/*
 * Turns public tracking calls into EventRecord objects, queues them on an HshaQueue, and replays
 * each record into PageEvents from the consume callback; the dispatcher registers itself as the
 * queue's consumer. Producers and consumer meet only through the queue, so each public method just
 * builds a typed record and hands it to enqueue. The recover counters and the lock coordinate
 * recoverQueue and flushQueue, and a successful consume clears the counters. Once the queue is
 * stopped, by reportBuriedEvents or by the recovery limits, new records are dropped and flush and
 * recover calls return at once.
 */
package com.taobao.statistic.engine;

import com.taobao.statistic.base.BaseModule;

import java.util.Date;

import org.usertrack.android.library.queue.HshaQueue;
import org.usertrack.android.library.queue.QueueConsumer;
import org.usertrack.android.utils.StringUtils;
import org.usertrack.android.utils.ValueUtils;

public final class EventDispatcher extends BaseModule implements QueueConsumer {

    public EventDispatcher(EngineContext engineContext) {
        super(engineContext);
        pageEvents = new PageEvents(engineContext);
        sender = new HshaQueue(this);
    }

    /**
     * The null initializer runs before the constructor body, so the queue assigned in the
     * constructor is what remains; it carries every record from the public methods to consume.
     */
    private HshaQueue sender = null;

    /**
     * Receives every decoded record, and getPageEvents returns this same instance, so callers
     * share the object that consume writes to.
     */
    private PageEvents pageEvents = null;

    // 记录恢复队列重连成功前的大小
    private int recoverSize = -1;
    // 恢复队列重连尝试的次数
    private int recoverCount = 0;
    // 重连操作互斥锁
    private Object lock = new Object();

    // 加入队列
    private void enqueue(EventRecord newRecord) {
        // A null record is dropped silently rather than queued.
        if (newRecord == null) {
            // RECORD NULL
            return;
        }
        
        // After a stop, records are discarded without logging, so events committed after
        // reportBuriedEvents or a failed recovery are lost.
        if (sender.isStopped()) {
            return;
        }
        sender.put(newRecord);
    }

    /**
     * Goes straight to pageEvents without the queue, so the listener is set on the calling thread
     * at once, not in order with queued records.
     */
    public void setPageListener(PageListener listener) {
        pageEvents.setPageListener(listener);
    }

    // 初始化USER_ACCOUNT到event队列
    public void setUserAccount(String nick) {
        EventRecord record = new EventRecord();
        record.setEventType(EventType.UPDATE_USER_ACCOUNT);
        // consume reads only arg1 for this type and passes it through asString to
        // updateUserAccount.
        record.setArg1(nick);
        enqueue(record);
    }

    // 初始化COMMIT_EVENT_3到event队列
    public void commitEvent(String pageName, int eventId, Object args) {
        EventRecord record = new EventRecord();
        record.setEventType(EventType.COMMIT_EVENT_3);
        // Stored as arg1 page, arg2 event id, arg3 args; consume routes COMMIT_EVENT_3 to the
        // four-argument commitEvent overload.
        record.setArgs123(pageName, eventId, args);
        enqueue(record);
    }

    public void commitEventWithExtra(String pageName, int eventId, Object extraKey, Object extraValue) {
        EventRecord record = new EventRecord();
        record.setEventType(EventType.COMMIT_EVENT_4);
        // consume passes arg3 and arg4 unchanged and fills the last two commitEvent parameters
        // with null.
        record.setArgs1234(pageName, eventId, extraKey, extraValue);
        enqueue(record);
    }      

    // 初始化 COMMIT_EVENT_6 到event队列
    public void commitEventFull(String page, int eventId, Object arg1, Object arg2, Object arg3, String... args) {
        EventRecord record = new EventRecord();
        record.setEventType(EventType.COMMIT_EVENT_6);
        // The varargs array lands in arg6 and is cast back to String[] in consume; a call with no
        // trailing strings yields an empty array, not null.
        record.setArgs123456(page, eventId, arg1, arg2, arg3, args);
        enqueue(record);
    }

    // 初始化COMMIT_EVENT_5到event队列
    public void commitEventWithCode(String pageName, Object exitCode, Object arg2, Object arg3) {
        EventRecord record = new EventRecord();
        record.setEventType(EventType.COMMIT_EVENT_5);
        // The fixed id 6602 fills the event id slot, so exitCode, arg2 and arg3 become record args
        // 3 to 5; consume reads arg2 back with asInt and passes null for the final String[]
        // parameter.
        record.setArgs12345(pageName, 6602, exitCode, arg2, arg3);
        enqueue(record);
    }

    // 初始化CREATE_PAGE到event队列
    public void createPage(String page, String newPageName) {
        EventRecord record = new EventRecord();
        record.setEventType(EventType.CREATE_PAGE);
        // consume converts both names with asString before createPage sees them.
        record.setArgs12(page, newPageName);
        enqueue(record);
    }

    // 初始化ENTER_PAGE_2到event队列
    public void enterPage(String to, String... args) {
        EventRecord record = new EventRecord();
        record.setEventType(EventType.ENTER_PAGE_2);
        // The varargs array is stored as arg2 and cast back to String[] in consume; any other type
        // in that slot would throw there.
        record.setArgs12(to, args);
        enqueue(record);
    }

    // 初始化ON_CAUGH_EXCEPTION到event队列
    public void commitException(Throwable t) {
        EventRecord record = new EventRecord();
        record.setEventType(EventType.ON_CAUGH_EXCEPTION);
        // The Throwable is kept as-is and cast back in consume without conversion.
        record.setArg1(t);
        enqueue(record);
    }

    // 重置并启动队列
    public void flushQueue() {
        // Shares lock with recoverQueue, so a reset and restart cannot interleave with a recovery
        // attempt.
        synchronized (lock) {
            // A stopped queue stays stopped; only a running queue is reset and started again.
            if (sender.isStopped()) {
                return;
            }
            sender.reset();
            sender.start();
        }
    }

    // 初始化COMMIT_EVENT_2到event队列
    public void commitEventBasic(String page) {
        EventRecord record = new EventRecord();
        record.setEventType(EventType.COMMIT_EVENT_2);
        // The fixed id 1009 goes in the event id slot; for this type consume hands commitEvent
        // four null extra arguments.
        record.setArgs12(page, 1009);
        enqueue(record);
    }

    // 初始化LEAVE_PAGE到event队列
    public void leavePage(String from, String... args) {
        EventRecord record = new EventRecord();
        record.setEventType(EventType.LEAVE_PAGE);
        // Same layout as enterPage: the name goes in arg1 and the trailing strings go in arg2 as a
        // String[].
        record.setArgs12(from, args);
        enqueue(record);
    }

    // 重连执行方法
    public void recoverQueue() {
        // Recovery attempts are serialized on lock, the same monitor flushQueue uses.
        synchronized (lock) {
            if (sender.isStopped()) {
                return;
            }

            // 异常情况下的重连策略
            if (recoverSize == -1) {
                // The snapshot is taken only on the first attempt after a successful consume,
                // because _RecoverDone puts recoverSize back to -1.
                recoverSize = sender.size();
            }
            // Both branches below share this counter, so attempts made while the size differs
            // still count toward the lower limit. For example, with a snapshot of 3, four calls at
            // size 4 bring the count to 4; if the size then drops back to 3, the fifth call stops
            // the queue.
            recoverCount++;
            // If the queue size still equals the snapshot, the queue is stopped once the count
            // reaches 5. If the size differs, it is stopped once the count reaches 15. For
            // example, with a snapshot of 3 and the size still 3, the fifth call stops the queue
            // instead of recovering.
            if (sender.size() == recoverSize) {
                // Not Change
                if (recoverCount >= 5) {
                    // Exit By Max Recover Times Strategy
                    TBSLogger.logError(2, "RecoverHSHAQueue", "Exit By Max Recover Times Strategy[Not Change].");
                    // No method in this class restarts a stopped queue: enqueue, flushQueue and
                    // this method all return early once it is stopped.
                    sender.stop();
                    return;
                }
            } else {
                // Change
                if (recoverCount >= 15) {
                    // Exit By Max Recover Times Strategy
                    TBSLogger.logError(2, "RecoverHSHAQueue", "Exit By Max Recover Times Strategy[Change].");
                    sender.stop();
                    return;
                }
            }

            // Reached only when neither limit was hit; the attempt number is logged before each
            // recover call.
            TBSLogger.logError(2, "RecoverHSHAQueue", "Times:" + recoverCount);
            sender.recover();
        }
    }

    // 初始化DESTROY_PAGE到event队列
    public void destroyPage(String page, String... args) {
        EventRecord record = new EventRecord();
        record.setEventType(EventType.DESTROY_PAGE);
        record.setArgs12(page, args);
        enqueue(record);
    }

    /**
     * Callers see changes from queued records only after consume has processed them.
     */
    public PageEvents getPageEvents() {
        return pageEvents;
    }

    @Override
    public void consume(Object obj) {
        EventRecord record = (EventRecord) obj;
        try {
            if (!(record instanceof EventRecord)) {
                return;
            }

            // Each case converts the positional args with ValueUtils or casts them, then calls the
            // matching PageEvents method. In the cases here, the numeric suffix matches the number
            // of args read, and missing parameters are passed as null. A type with no case does
            // nothing but still reaches _RecoverDone.
            switch (record.getEventType()) {
                // Both DOWNLOAD forms share one download call. The five-arg form passes null for
                // the two strings that the seven-arg form reads from arg5 and arg6, and it takes
                // its boolean from arg5 instead of arg7.
                case DOWNLOAD_5:
                    pageEvents.download(record.getCreateTime(), ValueUtils.asString(record.getArg1()), ValueUtils.asString(record.getArg2()),
                            ValueUtils.asLong(record.getArg3()), ValueUtils.asLong(record.getArg4()), null, null,
                            ValueUtils.asBoolean(record.getArg5()));
                    break;

                case DOWNLOAD_7:
                    pageEvents.download(record.getCreateTime(), ValueUtils.asString(record.getArg1()), ValueUtils.asString(record.getArg2()),
                            ValueUtils.asLong(record.getArg3()), ValueUtils.asLong(record.getArg4()), ValueUtils.asString(record.getArg5()),
                            ValueUtils.asString(record.getArg6()), ValueUtils.asBoolean(record.getArg7()));
                    break;

                case CREATE_PAGE:
                    pageEvents.createPage(record.getCreateTime(), ValueUtils.asString(record.getArg1()), ValueUtils.asString(record.getArg2()));
                    break;

                case ENTER_PAGE_2:
                    pageEvents.enterPage(record.getCreateTime(), ValueUtils.asString(record.getArg1()), (String[]) record.getArg2());
                    break;

                case ENTER_PAGE_3:
                    pageEvents.enterPage(record.getCreateTime(), ValueUtils.asString(record.getArg1()), ValueUtils.asString(record.getArg2()),
                            (String[]) record.getArg3());
                    break;

                case LEAVE_PAGE:
                    pageEvents.leavePage(record.getCreateTime(), ValueUtils.asString(record.getArg1()), (String[]) record.getArg2());
                    break;

                case DESTROY_PAGE:
                    pageEvents.destroyPage(record.getCreateTime(), ValueUtils.asString(record.getArg1()), (String[]) record.getArg2());
                    break;

                // The D_ variants carry no page name: arg1 is the event id and
                // commitEventInCurrentPage receives the remaining args, with each shorter variant
                // padding one more trailing parameter with null.
                case COMMIT_EVENT_D_5:
                    pageEvents.commitEventInCurrentPage(record.getCreateTime(), ValueUtils.asInt(record.getArg1()), record.getArg2(), record.getArg3(), record.getArg4(), (String[]) record.getArg5());
                    break;

                case COMMIT_EVENT_D_4:
                    pageEvents.commitEventInCurrentPage(record.getCreateTime(), ValueUtils.asInt(record.getArg1()), record.getArg2(), record.getArg3(), record.getArg4(), null);
                    break;

                case COMMIT_EVENT_D_3:
                    pageEvents.commitEventInCurrentPage(record.getCreateTime(), ValueUtils.asInt(record.getArg1()), record.getArg2(), record.getArg3(), null, null);
                    break;

                case COMMIT_EVENT_D_2:
                    pageEvents.commitEventInCurrentPage(record.getCreateTime(), ValueUtils.asInt(record.getArg1()), record.getArg2(), null, null, null);
                    break;

                case COMMIT_EVENT_D_1:
                    pageEvents.commitEventInCurrentPage(record.getCreateTime(), ValueUtils.asInt(record.getArg1()), null, null, null, null);
                    break;

                case COMMIT_EVENT_4:
                    pageEvents.commitEvent(record.getCreateTime(), ValueUtils.asString(record.getArg1()), ValueUtils.asInt(record.getArg2()), record.getArg3(), record.getArg4(), null, null);
                    break;

                case COMMIT_EVENT_6:
                    pageEvents.commitEvent(record.getCreateTime(), ValueUtils.asString(record.getArg1()), ValueUtils.asInt(record.getArg2()), record.getArg3(), record.getArg4(), record.getArg5(), (String[]) record.getArg6());
                    break;

                case COMMIT_EVENT_5:
                    pageEvents.commitEvent(record.getCreateTime(), ValueUtils.asString(record.getArg1()), ValueUtils.asInt(record.getArg2()), record.getArg3(), record.getArg4(), record.getArg5(), null);
                    break;

                case COMMIT_EVENT_3:
                    pageEvents.commitEvent(record.getCreateTime(), ValueUtils.asString(record.getArg1()), ValueUtils.asInt(record.getArg2()), record.getArg3());
                    break;

                case COMMIT_EVENT_2:
                    pageEvents.commitEvent(record.getCreateTime(), ValueUtils.asString(record.getArg1()), ValueUtils.asInt(record.getArg2()), null, null, null, null);
                    break;

                case ON_CAUGH_EXCEPTION:
                    pageEvents.onCaughtException((Throwable) record.getArg1());
                    break;

                case UPDATE_USER_ACCOUNT:
                    pageEvents.updateUserAccount(ValueUtils.asString(record.getArg1()));
                    break;

                case UPDATE_GPS_INFO: {
                    Date date = record.getCreateTime();
                    String pageName = ValueUtils.asString(record.getArg1());
                    double longitude = ValueUtils.asDouble(record.getArg2());
                    double latitude = ValueUtils.asDouble(record.getArg3());
                    // Negative coordinates are logged and the record dropped, while zero passes.
                    // For example, longitude 120.1 and latitude 30.2 on page "Home" commit event
                    // 1005 with both values boxed as Double, while longitude -1 stops at this
                    // check.
                    if (longitude < 0.0) {
                        TBSLogger.logError(2, "UpdateGPSInfo", "Longitude not less than 0.");
                        break;
                    }
                    if (latitude < 0.0) {
                        TBSLogger.logError(2, "UpdateGPSInfo", "Latitude not less than 0.");
                        break;
                    }
                    // A page name that is empty or exactly "-" is rejected, and this check runs
                    // only after both coordinate checks.
                    if (!StringUtils.isEmpty(pageName) && !pageName.equals("-")) {
                        pageEvents.commitEvent(date, pageName, 1005, Double.valueOf(longitude), Double.valueOf(latitude), null, null);
                        break;
                    }
                    TBSLogger.logError(2, "UpdateGPSInfo", "The pageKeyOrPageName can not be empty or '-'.");
                    break;
                }

                case TRADE: {
                    Date date = record.getCreateTime();
                    String bizOrderId = ValueUtils.asString(record.getArg1());
                    // A non-empty order id is committed under the fixed page "Page_Trade" and id
                    // 8001; an empty one is only logged.
                    if (!StringUtils.isEmpty(bizOrderId)) {
                        pageEvents.commitEvent(date, "Page_Trade", 8001, bizOrderId);
                        break;
                    }
                    TBSLogger.logError(1, "TradeInvalidException", "BizOrderID can not be empty.");
                    break;
                }

                // Unlike most other cases, the three KVS cases pass no create time from the
                // record.
                case KEEP_KVS:
                    pageEvents.keepKvs(ValueUtils.asString(record.getArg1()), (String[]) record.getArg2());
                    break;

                case PUT_KVS:
                    pageEvents.putKvs(ValueUtils.asString(record.getArg1()), record.getArg2());
                    break;

                case UNKEEP_KVS:
                    pageEvents.unkeepKvs(ValueUtils.asString(record.getArg1()), (String[]) record.getArg2());
                    break;

                case PUSH_ARRIVE:
                    pageEvents.pushArrive(record.getCreateTime(), ValueUtils.asString(record.getArg1()));
                    break;

                case PUSH_DISPLAY:
                    pageEvents.pushDisplay(record.getCreateTime(), ValueUtils.asString(record.getArg1()));
                    break;

                case PUSH_VIEW:
                    pageEvents.pushView(record.getCreateTime(), ValueUtils.asString(record.getArg1()));
                    break;

                case SEARCH_KEYWORD:
                    pageEvents.searchKeyword(record.getCreateTime(), ValueUtils.asString(record.getArg1()), ValueUtils.asString(record.getArg2()));
                    break;

                // GO_BACK reads no args from the record.
                case GO_BACK:
                    pageEvents.goBack();
                    break;

                case USER_REGISTER:
                    pageEvents.userRegister(record.getCreateTime(), ValueUtils.asString(record.getArg1()));
                    break;

                // The Q_ click and selection variants pass arg1 to arg3 as strings plus an
                // optional String[]. Their D_ counterparts call the InCurrentPage method with one
                // fewer string and read their boolean one position earlier, for example arg3
                // instead of arg4.
                case CTRL_CLICKED_Q_4:
                    // 该参数仅做转换，结果不使用
                    ValueUtils.asBoolean(record.getArg4());
                    pageEvents.ctrlClicked(record.getCreateTime(), ValueUtils.asString(record.getArg1()), ValueUtils.asString(record.getArg2()),
                            ValueUtils.asString(record.getArg3()), null);
                    break;

                case CTRL_CLICKED_Q_5:
                    ValueUtils.asBoolean(record.getArg4());
                    pageEvents.ctrlClicked(record.getCreateTime(), ValueUtils.asString(record.getArg1()), ValueUtils.asString(record.getArg2()),
                            ValueUtils.asString(record.getArg3()), (String[]) record.getArg5());
                    break;

                case CTRL_CLICKED_D_3:
                    ValueUtils.asBoolean(record.getArg3());
                    pageEvents.ctrlClickedInCurrentPage(record.getCreateTime(), ValueUtils.asString(record.getArg1()), ValueUtils.asString(record.getArg2()));
                    break;

                case CTRL_CLICKED_D_4:
                    ValueUtils.asBoolean(record.getArg3());
                    pageEvents.ctrlClickedInCurrentPage(record.getCreateTime(), ValueUtils.asString(record.getArg1()), ValueUtils.asString(record.getArg2()),
                            (String[]) record.getArg4());
                    break;

                case CTRL_LONG_CLICKED_Q_4:
                    ValueUtils.asBoolean(record.getArg4());
                    pageEvents.longClicked(record.getCreateTime(), ValueUtils.asString(record.getArg1()), ValueUtils.asString(record.getArg2()),
                            ValueUtils.asString(record.getArg3()), null);
                    break;

                case CTRL_LONG_CLICKED_Q_5:
                    ValueUtils.asBoolean(record.getArg4());
                    pageEvents.longClicked(record.getCreateTime(), ValueUtils.asString(record.getArg1()), ValueUtils.asString(record.getArg2()),
                            ValueUtils.asString(record.getArg3()), (String[]) record.getArg5());
                    break;

                case CTRL_LONG_CLICKED_D_3:
                    ValueUtils.asBoolean(record.getArg3());
                    pageEvents.longClickedInCurrentPage(record.getCreateTime(), ValueUtils.asString(record.getArg1()), ValueUtils.asString(record.getArg2()));
                    break;

                case CTRL_LONG_CLICKED_D_4:
                    ValueUtils.asBoolean(record.getArg3());
                    pageEvents.longClickedInCurrentPage(record.getCreateTime(), ValueUtils.asString(record.getArg1()), ValueUtils.asString(record.getArg2()),
                            (String[]) record.getArg4());
                    break;

                case ITEM_SELECTED_Q_5:
                    ValueUtils.asBoolean(record.getArg5());
                    pageEvents.itemSelected(record.getCreateTime(), ValueUtils.asString(record.getArg1()), ValueUtils.asString(record.getArg2()),
                            ValueUtils.asString(record.getArg3()), ValueUtils.asInt(record.getArg4()));
                    break;

                case ITEM_SELECTED_Q_6:
                    ValueUtils.asBoolean(record.getArg5());
                    pageEvents.itemSelected(record.getCreateTime(), ValueUtils.asString(record.getArg1()), ValueUtils.asString(record.getArg2()),
                            ValueUtils.asString(record.getArg3()), ValueUtils.asInt(record.getArg4()), (String[]) record.getArg6());
                    break;

                case ITEM_SELECTED_D_4:
                    ValueUtils.asBoolean(record.getArg4());
                    pageEvents.itemSelectedInCurrentPage(record.getCreateTime(), ValueUtils.asString(record.getArg1()), ValueUtils.asString(record.getArg2()),
                            ValueUtils.asInt(record.getArg3()));
                    break;

                case ITEM_SELECTED_D_5:
                    ValueUtils.asBoolean(record.getArg4());
                    pageEvents.itemSelectedInCurrentPage(record.getCreateTime(), ValueUtils.asString(record.getArg1()), ValueUtils.asString(record.getArg2()),
                            ValueUtils.asInt(record.getArg3()), (String[]) record.getArg5());
                    break;

                case WEIBO_SHARE:
                    pageEvents.weiboShare(record.getCreateTime(), ValueUtils.asString(record.getArg1()), ValueUtils.asString(record.getArg2()));
                    break;

                case FORCE_UPLOAD:
                    // The fixed argument 7 is passed unchanged to upload; the record carries no
                    // args for this type.
                    pageEvents.upload(7);
                    break;
            }
            // Reached only when the switch completes without throwing, so a failed record, such as
            // one whose String[] slot holds another type, leaves the recovery counters in place.
            _RecoverDone();
        } catch (Exception e) {
            // The exception is printed and swallowed, so consume returns normally instead of
            // propagating it to the queue.
            e.printStackTrace();
        }
    }
    
    /**
     * Clears the state recoverQueue builds, so the next recovery attempt takes a fresh size
     * snapshot and counts from zero.
     */
    private void _RecoverDone() {
        recoverSize = -1;
        recoverCount = 0;
    }

    /**
     * 停止队列，若仍有未分发的埋点事件则记录
     */
    public void reportBuriedEvents() {
        // A second call returns here because the queue is already stopped, so the warning is
        // logged at most once.
        if (sender.isStopped()) {
            return;
        }
        // Stopping first makes enqueue refuse new records, so the size read next counts what was
        // left undispatched.
        sender.stop();
        int bufferSize = sender.size();
        // Remaining records are only counted and logged; nothing here dispatches them.
        if (bufferSize > 0) {
            TBSLogger.logError(1, "Buried event is not dispatched.", "(Size:" + bufferSize + ")Please be attention and check(Whether uninitialized).");
        }
    }
}
