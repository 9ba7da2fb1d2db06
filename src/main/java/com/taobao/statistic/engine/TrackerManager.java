/*
 * Hands out KeyValueStore instances for one context, app key and tag, creating each kind on first
 * request and caching it in a field until clear drops them all. Each getter needs a non-null
 * context and a non-empty app key; otherwise it returns null and caches nothing, so a later call
 * tries again. Store names combine a fixed prefix with the tag when one is set.
 */
package com.taobao.statistic.engine;

import android.content.Context;
import com.taobao.statistic.TBSConfig;
import com.taobao.statistic.engine.store.KeyValueStore;
import org.usertrack.android.utils.StringUtils;

public final class TrackerManager
{
  private Context context = null;

  private String tag = null;

  private String appKey = null;

  private KeyValueStore commonStore = null;

  private KeyValueStore packageStore = null;

  private KeyValueStore appLockStore = null;

  private KeyValueStore packageServiceLockStore = null;

  private KeyValueStore globalStore = null;

  /**
   * Static and uncached: each call with a context builds a new store under the global app key, and
   * a null context gives null.
   */
  public static KeyValueStore createDefaultStore(Context context)
  {
    KeyValueStore store;
    if (context != null) {
      store = new KeyValueStore(context, TBSConfig.globalAppKey, "Dorian2", true);
    }
    else {
      store = null;
    }
    return store;
  }

  /**
   * Only stores the arguments; no store is opened until a getter asks for it.
   */
  public TrackerManager(Context context, String tag, String appKey)
  {
    this.context = context;
    this.tag = tag;
    this.appKey = appKey;
  }

  /**
   * Drops the cached references so the next getter call builds a fresh store from the current
   * context, app key and tag.
   */
  public final void clear()
  {
    this.commonStore = null;
    this.packageStore = null;
    this.appLockStore = null;
    this.packageServiceLockStore = null;
    this.globalStore = null;
  }

  public final KeyValueStore getCommonStore() {
    KeyValueStore store = this.commonStore;
    if (store == null)
    {
      if ((this.context != null) && (!StringUtils.isEmpty(this.appKey)))
      {
        // With tag "main" the store is named UTCommon_main; an empty or null tag gives plain
        // UTCommon.
        if (!StringUtils.isEmpty(this.tag))
          store = new KeyValueStore(this.context, this.appKey, "UTCommon_" + this.tag, false);
        else {
          store = new KeyValueStore(this.context, this.appKey, "UTCommon", false);
        }
        this.commonStore = store;
      }
      else {
        store = null;
      }
    }

    return store;
  }

  public final KeyValueStore getGlobalStore()
  {
    KeyValueStore store = this.globalStore;
    if (store == null)
    {
      if ((this.context != null) && (!StringUtils.isEmpty(this.appKey)))
      {
        // Opens under TBSConfig.globalAppKey rather than this manager's app key, yet still
        // requires that app key to be non-empty.
        store = new KeyValueStore(this.context, TBSConfig.globalAppKey, "UTGlobal", false);
        this.globalStore = store;
      }
      else {
        store = null;
      }
    }

    return store;
  }

  public final KeyValueStore getPackageStore() {
    KeyValueStore store = this.packageStore;
    if (store == null)
    {
      if ((this.context != null) && (!StringUtils.isEmpty(this.appKey)))
      {
        if (!StringUtils.isEmpty(this.tag))
          store = new KeyValueStore(this.context, this.appKey, "UTPackage_" + this.tag, false);
        else {
          store = new KeyValueStore(this.context, this.appKey, "UTPackage", false);
        }
        this.packageStore = store;
      }
      else {
        store = null;
      }
    }

    return store;
  }

  public final KeyValueStore getPackageServiceLockStore() {
    KeyValueStore store = this.packageServiceLockStore;
    if (store == null)
    {
      if ((this.context != null) && (!StringUtils.isEmpty(this.appKey)))
      {
        // The test is written the other way round from the common and package getters, but the
        // result follows the same rule: the _tag suffix is added only when a tag is set.
        if (StringUtils.isEmpty(this.tag))
          store = new KeyValueStore(this.context, this.appKey, "UTPackageServiceLock", false);
        else {
          store = new KeyValueStore(this.context, this.appKey, "UTPackageServiceLock_" + this.tag, false);
        }
        this.packageServiceLockStore = store;
      }
      else {
        store = null;
      }
    }

    return store;
  }

  public final KeyValueStore getPackageAppLockStore() {
    KeyValueStore store = this.appLockStore;
    if (store == null)
    {
      if ((this.context != null) && (!StringUtils.isEmpty(this.appKey)))
      {
        if (StringUtils.isEmpty(this.tag))
          store = new KeyValueStore(this.context, this.appKey, "UTPackageAPPLock", false);
        else {
          store = new KeyValueStore(this.context, this.appKey, "UTPackageAPPLock_" + this.tag, false);
        }
        this.appLockStore = store;
      }
      else {
        store = null;
      }
    }

    return store;
  }
}
