package com.taobao.statistic.engine;

import com.taobao.statistic.AppStatus;
import com.taobao.statistic.engine.store.KeyValueStore;
import org.usertrack.android.utils.StringUtils;
import org.usertrack.android.utils.TimeOffsetListener;

/**
 * Controls upload timing. It triggers one urgent upload from early init events and starts the
 * background UploadThread.
 */
public final class UploadController implements PageListener
{
  EngineContext tracker = null;
  private Object syncLock = new Object();

  private Object uploadLock = new Object();

  private boolean urgentPending = false;
  private int eventCount = 0;
  private boolean urgentUploaded = false;

  public UploadController(EngineContext paramEngineContext)
  {
    this.tracker = paramEngineContext;
    this.tracker.getEventReporter().setPageListener(this);
  }

  /**
   * Flushes the reporter queue only once config is both ready and initialized. syncLock keeps
   * flushes from overlapping.
   */
  private void flushIfNeeded() {
    synchronized (this.syncLock) {
      if ((this.tracker.getConfig().isReady()) && (this.tracker.getConfig().isInitialized()))
        this.tracker.getEventReporter().flushQueue();
    }
  }

  public final void reportInit() {
    boolean bool = this.tracker.getConfig().isNetworkAvailable();

    int i = bool ? 0 : 1;

    String localObject = "";
    int j = 0;
    KeyValueStore locale = this.tracker.getStoreManager().getCommonStore();
    if (locale != null) {
      j = locale.getInt("D_START");
      localObject = locale.getString("APP_STATUS");
      locale.commit();
    }

    if (StringUtils.isEmpty(localObject)) {
      localObject = AppStatus.STOPPED.toString();
    }

    // A D_START of 0 sends event 1002 with dsc=0. Any other value sends 1003 carrying that count,
    // e.g. dsc=5.
    if (j == 0)
      this.tracker.getEventReporter().commitEventFull("Page_UsertrackInit", 1002, i != 0 ? "Foreground" : "Background", localObject, null, new String[] { "dsc=0" });
    else {
      this.tracker.getEventReporter().commitEventFull("Page_UsertrackInit", 1003, i != 0 ? "Foreground" : "Background", localObject, null, new String[] { "dsc=" + j });
    }

    flushIfNeeded();
  }

  @Override
  public final void onEvent(int paramInt) {
    if (this.urgentUploaded)
      return;
    // init events count 1 each, 1009 counts 2; an urgent upload fires once the count reaches 3
    switch (paramInt)
    {
    case 1002:
    case 1003:
      this.eventCount += 1;
      break;
    case 1009:
      this.eventCount += 2;
    }

    // The test is equality, not at-least: a count that jumps past 3, such as 1009 twice giving 4,
    // never triggers it.
    if (this.eventCount == 3) {
      this.urgentPending = true;

      urgentUpload();
    }
  }

  public final void onTimeChanged(long paramLong) {
    this.tracker.getConfig().setServerTime(paramLong);
    this.tracker.setListener(new TimeOffsetListener(this.tracker.getConfig().getServerTimeOffset()));

    // Marked initialized only after the server time and offset listener are set, so the flush
    // below can go ahead.
    this.tracker.getConfig().markInitialized();

    flushIfNeeded();
  }

  public final void reportNetworkFlow(String paramString) {
    this.tracker.getCacheSet().update();
    long l1 = this.tracker.getCacheSet().getTotalRx();
    long l2 = this.tracker.getCacheSet().getTotalTx();
    long l3 = this.tracker.getCacheSet().getMobileRx();
    long l4 = this.tracker.getCacheSet().getMobileTx();
    long l5 = this.tracker.getCacheSet().getWifiRx();
    long l6 = this.tracker.getCacheSet().getWifiTx();

    // The first three values are total bytes, rx and tx; e.g. rx 100 and tx 50 give "150", "100",
    // "50".
    this.tracker.getEventReporter().commitEventFull(paramString, 4007, "" + (l1 + l2), "" + l1, "" + l2, new String[] { "mobile_rx=" + l3, "mobile_tx=" + l4, "wifi_rx=" + l5, "wifi_tx=" + l6 });
  }

  public final void setUserIdentity(String paramString1, String paramString2) {
    // An empty name or id is stored as "Unknown".
    if (StringUtils.isEmpty(paramString1))
      this.tracker.getDeviceInfo().setAccountName("Unknown");
    else {
      this.tracker.getDeviceInfo().setAccountName(paramString1);
    }
    if (StringUtils.isEmpty(paramString2))
      this.tracker.getDeviceInfo().setAccountId("Unknown");
    else {
      this.tracker.getDeviceInfo().setAccountId(paramString2);
    }

    commitIfPending();
  }

  public final void urgentUpload()
  {
    synchronized (this.uploadLock) {
      // urgentUploaded is set inside the lock, so the urgent upload runs at most once. onEvent
      // reads the flag without the lock.
      if (this.urgentPending) {
        TBSLogger.logInfo(1, "Methods", "UrgentUpload.");

        uploadEvent(9);
        this.urgentUploaded = true;
      }
    }
  }

  public final void uploadEvent(int paramInt) {
    this.tracker.getBufferManager().flush(paramInt);

    startUploadThread();
  }

  public final void commitIfPending() {
    if (this.tracker.getConfig().isReady()) {
      this.tracker.getBufferManager().writeSession();

      flushIfNeeded();
    }
  }

  public final void startUploadThread()
  {
    // While an upload is running, pause() records the request instead of starting a second thread.
    // UploadThread starts it again when it finishes.
    if (this.tracker.getConfig().isActive())
    {
      if (this.tracker.getConfig().isDispatching()) {
        this.tracker.getConfig().pause();
      }
      else
      {
        Thread localThread = new UploadThread(this);
        localThread.setName("UploadThread");
        // Daemon thread, so it does not keep the process alive.
        localThread.setDaemon(true);
        localThread.start();
      }
    }
  }
}
