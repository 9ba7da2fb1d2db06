/*
 * Decides when tracked events leave the device: it logs startup and traffic events through the
 * event reporter, counts init events to trigger one urgent upload, and starts UploadThread to
 * dispatch buffered data. Registering itself as the reporter's page listener in the constructor is
 * what routes onEvent calls here. Buffer flushes wait until the shared config is both ready and
 * initialized, so a flush requested before onTimeChanged marks it initialized does nothing.
 */
package com.taobao.statistic.engine;

import com.taobao.statistic.AppStatus;
import com.taobao.statistic.engine.store.KeyValueStore;
import org.usertrack.android.utils.StringUtils;
import org.usertrack.android.utils.TimeOffsetListener;

public final class UploadController implements PageListener
{
  EngineContext tracker = null;
  private Object syncLock = new Object();

  private Object uploadLock = new Object();

  private boolean urgentPending = false;
  private int eventCount = 0;
  private boolean urgentUploaded = false;

  public UploadController(EngineContext tracker)
  {
    this.tracker = tracker;
    this.tracker.getEventReporter().setPageListener(this);
  }

  private void flushIfNeeded() {
    synchronized (this.syncLock) {
      if ((this.tracker.getConfig().isReady()) && (this.tracker.getConfig().isInitialized()))
        this.tracker.getEventReporter().flushQueue();
    }
  }

  public final void reportInit() {
    // The label is chosen the other way round: when isNetworkAvailable is false the event carries
    // Foreground, otherwise Background.
    boolean networkAvailable = this.tracker.getConfig().isNetworkAvailable();

    String appStatus = "";
    int startCount = 0;
    KeyValueStore store = this.tracker.getStoreManager().getCommonStore();
    if (store != null) {
      startCount = store.getInt("D_START");
      appStatus = store.getString("APP_STATUS");
      store.commit();
    }

    if (StringUtils.isEmpty(appStatus)) {
      appStatus = AppStatus.STOPPED.toString();
    }

    // With no common store or a D_START of 0 the init event is 1002 with dsc=0; a count of 5 gives
    // 1003 with dsc=5.
    if (startCount == 0)
      this.tracker.getEventReporter().commitEventFull("Page_UsertrackInit", 1002, !networkAvailable ? "Foreground" : "Background", appStatus, null, new String[] { "dsc=0" });
    else {
      this.tracker.getEventReporter().commitEventFull("Page_UsertrackInit", 1003, !networkAvailable ? "Foreground" : "Background", appStatus, null, new String[] { "dsc=" + startCount });
    }

    flushIfNeeded();
  }

  @Override
  public final void onEvent(int eventId) {
    if (this.urgentUploaded)
      return;
    // init events count 1 each, 1009 counts 2; an urgent upload fires once the count reaches 3
    switch (eventId)
    {
    case 1002:
    case 1003:
      this.eventCount += 1;
      break;
    case 1009:
      this.eventCount += 2;
    }

    // Equality, not a threshold: 1002 then 1009 reaches 3 and fires, but 1009 twice jumps from 2
    // to 4 and never fires.
    if (this.eventCount == 3) {
      this.urgentPending = true;

      urgentUpload();
    }
  }

  public final void onTimeChanged(long serverTime) {
    this.tracker.getConfig().setServerTime(serverTime);
    this.tracker.setListener(new TimeOffsetListener(this.tracker.getConfig().getServerTimeOffset()));

    // Must follow setServerTime so the flush below passes the initialized check.
    this.tracker.getConfig().markInitialized();

    flushIfNeeded();
  }

  public final void reportNetworkFlow(String pageName) {
    // Refreshes the counters before they are read. With rx 100 and tx 50, event 4007 carries 150,
    // 100 and 50 as strings.
    this.tracker.getCacheSet().update();
    long totalRx = this.tracker.getCacheSet().getTotalRx();
    long totalTx = this.tracker.getCacheSet().getTotalTx();
    long mobileRx = this.tracker.getCacheSet().getMobileRx();
    long mobileTx = this.tracker.getCacheSet().getMobileTx();
    long wifiRx = this.tracker.getCacheSet().getWifiRx();
    long wifiTx = this.tracker.getCacheSet().getWifiTx();

    this.tracker.getEventReporter().commitEventFull(pageName, 4007, "" + (totalRx + totalTx), "" + totalRx, "" + totalTx, new String[] { "mobile_rx=" + mobileRx, "mobile_tx=" + mobileTx, "wifi_rx=" + wifiRx, "wifi_tx=" + wifiTx });
  }

  public final void setUserIdentity(String accountName, String accountId) {
    // Empty or null names and ids are stored as Unknown before any pending session is written.
    if (StringUtils.isEmpty(accountName))
      this.tracker.getDeviceInfo().setAccountName("Unknown");
    else {
      this.tracker.getDeviceInfo().setAccountName(accountName);
    }
    if (StringUtils.isEmpty(accountId))
      this.tracker.getDeviceInfo().setAccountId("Unknown");
    else {
      this.tracker.getDeviceInfo().setAccountId(accountId);
    }

    commitIfPending();
  }

  public final void urgentUpload()
  {
    synchronized (this.uploadLock) {
      if (this.urgentPending) {
        TBSLogger.logInfo(1, "Methods", "UrgentUpload.");

        // Flushes with a count of 9 and marks the urgent upload done, so onEvent ignores all later
        // events.
        uploadEvent(9);
        this.urgentUploaded = true;
      }
    }
  }

  public final void uploadEvent(int failedCount) {
    this.tracker.getBufferManager().flush(failedCount);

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
    // While a dispatch is running no second thread starts; pause records the request so the
    // running UploadThread starts another when it finishes.
    if (this.tracker.getConfig().isActive())
    {
      if (this.tracker.getConfig().isDispatching()) {
        this.tracker.getConfig().pause();
      }
      else
      {
        Thread uploadThread = new UploadThread(this);
        uploadThread.setName("UploadThread");
        // Daemon, so a running upload does not keep the process alive.
        uploadThread.setDaemon(true);
        uploadThread.start();
      }
    }
  }
}
