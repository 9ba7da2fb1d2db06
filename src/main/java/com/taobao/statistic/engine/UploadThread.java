package com.taobao.statistic.engine;

import com.taobao.statistic.module.data.StatusReporter;

/**
 * One upload pass: marks dispatching, runs the status reporter's dispatch, then clears the flag.
 */
final class UploadThread extends Thread
{
  final UploadController controller;

  UploadThread(UploadController paramUploadController)
  {
    this.controller = paramUploadController;
  }

  public final void run() {
    TBSLogger.logInfo(1, "UploadThread", "Start");

    if (this.controller.tracker != null)
    {
      SdkState localSdkState = null;
	  StatusReporter localData = null;
      // If the lookup fails, the locals stay null and the steps that need them are skipped.
      try
      {
        localSdkState = this.controller.tracker.getConfig();
        localData = this.controller.tracker.getStatusReporter();
      }
      catch (Exception localException)
      {
      }

      if (localSdkState != null)
      {
        // Dispatching is marked before the closed check, so concurrent startUploadThread calls
        // pause rather than start another thread.
        localSdkState.startDispatching();
        if (localSdkState.isClosed()) {
          localSdkState.stopDispatching();
          return;
        }

      }

      if (localData != null) {
        localData.dispatch();
      }

      try
      {
        if (localSdkState != null) {
          localSdkState.stopDispatching();
          // an upload requested while this one was running is started again now
          if (this.controller.tracker.getConfig().isPaused()) {
            this.controller.startUploadThread();
            this.controller.tracker.getConfig().resume();
          }
        }
      }
      catch (Exception localException1)
      {
      }
    }
  }
}
