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

  public static void setDebugEnabled(boolean paramBoolean) {
    debugEnabled = paramBoolean;
  }

  public TBSLogger()
  {
  }

  /**
   * paramInt1 gates output: 1 logs only when debug or verbose is on, 2 only when debug is on, and
   * any other value always logs. paramInt2 selects the android Log level from 1 to 5; any other
   * value drops the message.
   */
  private static void logInternal(int paramInt1, int paramInt2, String paramString, Object paramObject)
  {
    String str = StringUtils.asString(paramObject);

    // A message or tag that is empty is dropped without logging.
    if ((StringUtils.isEmpty(str)) || (StringUtils.isEmpty(paramString))) {
      return;
    }

    if ((paramInt1 == 1) && (!debugEnabled) && (!verboseEnabled))
      return;
    if ((paramInt1 == 2) && (!debugEnabled))
      return;

    Object localObject = TAG_PREFIX + str;
    switch (paramInt2)
    {
    case 1:
      Log.v(paramString, (String)localObject);
      break;
    case 2:
      Log.d(paramString, (String)localObject);
      break;
    case 3:
      Log.i(paramString, (String)localObject);
      break;
    case 4:
      Log.w(paramString, (String)localObject);
      break;
    case 5:
      Log.e(paramString, (String)localObject);
    }
  }

  public static void logInfo(int paramInt, String paramString, Object paramObject)
  {
    logInternal(paramInt, 3, paramString, paramObject);
  }

  public static void logVerbose(String paramString, Object paramObject)
  {
    logInternal(1, 1, paramString, paramObject);
  }

  public static void logError(int paramInt, String paramString, Object paramObject)
  {
    logInternal(paramInt, 5, paramString, paramObject);
  }
}
