/*
 * Runs one dispatch pass for an UploadController: it marks the config as dispatching, has the
 * status reporter dispatch, then clears the flag and starts a follow-up pass if another upload was
 * requested meanwhile.
 */
package com.taobao.statistic.engine;

import com.taobao.statistic.module.data.StatusReporter;

final class UploadThread extends Thread
{
  final UploadController controller;

  UploadThread(UploadController controller)
  {
    this.controller = controller;
  }

  public final void run() {
    TBSLogger.logInfo(1, "UploadThread", "Start");

    if (this.controller.tracker != null)
    {
      SdkState sdkState = null;
	  StatusReporter statusReporter = null;
      // A failure fetching the config or the reporter leaves it null, and the matching step is
      // skipped.
      try
      {
        sdkState = this.controller.tracker.getConfig();
        statusReporter = this.controller.tracker.getStatusReporter();
      }
      catch (Exception e)
      {
      }

      if (sdkState != null)
      {
        sdkState.startDispatching();
        if (sdkState.isClosed()) {
          sdkState.stopDispatching();
          return;
        }

      }

      if (statusReporter != null) {
        statusReporter.dispatch();
      }

      try
      {
        if (sdkState != null) {
          // Cleared before the restart check; otherwise startUploadThread would see dispatching
          // and only pause again.
          sdkState.stopDispatching();
          // an upload requested while this one was running is started again now
          if (this.controller.tracker.getConfig().isPaused()) {
            this.controller.startUploadThread();
            this.controller.tracker.getConfig().resume();
          }
        }
      }
      catch (Exception e)
      {
      }
    }
  }
}
