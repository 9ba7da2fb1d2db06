package com.taobao.statistic.engine;

import android.util.Log;
import org.usertrack.android.utils.StringUtils;

public final class TBSLogger
{
  private static String TAG_PREFIX = "TBSEngine:";
  private static boolean debugEnabled = false;

  private static boolean verboseEnabled = false;

  public static void resetVerbose()
  {
    verboseEnabled = false;
  }

  public static void setDebugEnabled(boolean enabled) {
    debugEnabled = enabled;
  }

  public TBSLogger()
  {
  }

  /**
   * gate: 1 logs only when debug or verbose is on, 2 only when debug is on, and
   * any other value always logs. level: the android Log level from 1 to 5; any other
   * value drops the message.
   */
  private static void logInternal(int gate, int level, String tag, Object message)
  {
    String text = StringUtils.asString(message);

    // A message or tag that is empty is dropped without logging.
    if ((StringUtils.isEmpty(text)) || (StringUtils.isEmpty(tag))) {
      return;
    }

    if ((gate == 1) && (!debugEnabled) && (!verboseEnabled))
      return;
    if ((gate == 2) && (!debugEnabled))
      return;

    String line = TAG_PREFIX + text;
    switch (level)
    {
    case 1:
      Log.v(tag, line);
      break;
    case 2:
      Log.d(tag, line);
      break;
    case 3:
      Log.i(tag, line);
      break;
    case 4:
      Log.w(tag, line);
      break;
    case 5:
      Log.e(tag, line);
    }
  }

  public static void logInfo(int gate, String tag, Object message)
  {
    logInternal(gate, 3, tag, message);
  }

  public static void logVerbose(String tag, Object message)
  {
    logInternal(1, 1, tag, message);
  }

  public static void logError(int gate, String tag, Object message)
  {
    logInternal(gate, 5, tag, message);
  }
}
