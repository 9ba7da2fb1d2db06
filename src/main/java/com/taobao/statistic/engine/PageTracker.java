package com.taobao.statistic.engine;

import com.taobao.statistic.TrackerConstants;
import com.taobao.statistic.base.BaseModule;
import com.taobao.statistic.engine.store.KeyValueStore;

import java.util.ArrayList;
import java.util.Hashtable;

import org.usertrack.android.utils.StringUtils;
import org.usertrack.lib.codec.binary.text.TextCodec;

/**
 * 页面管理
 */
public final class PageTracker extends BaseModule {

    /**
     * 会话ID
     */
    private String sessionId = "";

	/**
	 * 是否已经初始化标记
	 */
	private boolean initialized = false;

    /**
     * set when a page has been left
     */
    private boolean dirty = false;

    /**
     * whether a page has been entered before
     */
    private boolean resumed = false;

    /**
     * whether a page url has been set before
     */
    private boolean titleSet = false;

    /**
     * Total Duration
     */
    private long totalDuration = 0L;

    /**
     * acc ticktime
     */
    private long accumulated = 0L;

    /**
     * enter ticktime
     */
    private long lastTime = 0L;

    /**
     * last Duration
     */
    private long lastDuration = 0L;

    /**
     * loginUser
     */
    private String loginUser = "-";

    /**
     * long login user nick
     */
    private String longLoginNick = "-";

    /**
     * previous page url
     */
    private String previousPage = "-";

    /**
     * current page url
     */
    private String currentPage = "-";

    /**
     * last Page Property
     */
    private String lastPageArg = "-";

    /**
     * pageName
     */
    private String pageName = "";

    /**
     * previous page property
     */
    private String previousPageName = "-";

    /**
     * previous page name
     */
    private String previousPageId = "";

    /**
     * entered page name
     */
    private String pageId = "";

    /**
     * page event flags
     */
    private int flags = 0;

	/**
	 * Properties
	 */
	private Hashtable properties = new Hashtable();

	/**
     * Fields
     */
    private Hashtable fields = new Hashtable();

	/**
	 * Page Properties
	 */
	private Hashtable pageIds = new Hashtable();

    /**
     * Page Timings
     */
    private Hashtable pageTimings = new Hashtable();

    /**
	 * <p> constructor </p>
	 * @param engine engine environment
	 */
	public PageTracker(EngineContext engine) {
	    super(engine);
	}

	/**
	 * <p> nvl method </p>
	 * @param oldStr string
	 * @return String
	 */
	private static String nullToDash(final String oldStr) {
		// Null or empty becomes "-", the placeholder used for empty report fields.
		String value = oldStr;
		if (StringUtils.isEmpty(value)) {
			value = "-";
		}
		return value;
	}

	/**
	 * <p> putProperty method </p>
	 * @param key string
	 * @param valPtr object
	 */
	public final void putProperty(final String key, final Object valPtr) {
		// An empty key is ignored. An empty value removes the key, and other values are stored as
		// strings.
		if (!StringUtils.isEmpty(key)) {
			final String vString = StringUtils.asString(valPtr);
			if (StringUtils.isEmpty(vString)) {
				//not to put empty string, just remove
				if (this.properties.containsKey(key)) {
					this.properties.remove(key);
				}
			} else {
				if (this.properties.containsKey(key)) {
					this.properties.remove(key);
				}
				this.properties.put(key, vString);
			}
		}
	}

	/**
	 * <p> enterPage method </p>
	 * @param pageName page name
	 * @param pageProp page property
	 */
	public final void enterPage(final String pageName, final String pageProp) {

	    // Hashtable rejects null keys and values, so a null name or property throws here.
	    this.pageIds.remove(pageName);
	    this.pageIds.put(pageName, pageProp);

	    // The previous page is recorded only from the second entry on. After reset the first entry
	    // leaves it at its default.
	    if (this.resumed) {
	        this.previousPageName = this.lastPageArg;
	        this.previousPageId = this.pageName;
	    } else {
	        this.resumed = true;
	    }

		this.pageName = pageName;
		this.lastPageArg = pageProp;
		this.pageId = pageName;
		this.dirty = false;
		// Each entry resets the flags to 1. beginPageTiming, leavePage and markPageFlag then OR in
		// 2, 4 and 8.
		this.flags = 1;
	}

	/**
	 * <p> addFields method </p>
	 * @param fieldName key
	 * @param fieldValue value
	 */
	public final void addFields(final String fieldName, final String... fieldValue) {

        if (!StringUtils.isEmpty(fieldName) && this.fields != null) {
            if (fieldValue != null && fieldValue.length > 0) {

                // On the first call all given values are kept, duplicates included. Later calls
                // add only values not already in the list.
                ArrayList fieldValues = (ArrayList)this.fields.get(fieldName);
                if (fieldValues == null) {
                    fieldValues = new ArrayList();
                    for (String value : fieldValue) {
                        fieldValues.add(value);
                    }
                    this.fields.put(fieldName, fieldValues);
                } else {
                    for (String value : fieldValue) {
                        if (!fieldValues.contains(value)) {
                            fieldValues.add(value);
                        }
                    }
                }
            }
        }
    }

	/**
	 * <p> getFields method </p>
	 * @param key string
	 * @return String[]
	 */
	public final String[] getFields(final String key) {
		// Returns null, not an empty array, when the key is absent or its list is empty.
		String[] fieldValues = null;
		if (!StringUtils.isEmpty(key) && this.fields != null) {
			if (this.fields.containsKey(key)) {
				final ArrayList fieldValueList = (ArrayList) this.fields.get(key);
				if (fieldValueList != null) {
					final int size = fieldValueList.size();
					if (size > 0) {
						fieldValues = (String[]) fieldValueList.toArray(new String[size]);
					}
				}
			}
		}
		return fieldValues;
	}

	/**
	 * <p> getPropertyPairs method </p>
	 * @param args array of key
	 * @return String[]
	 */
	public final String[] getPropertyPairs(final String[] args) {
		String[] properties = null;
		if (args != null) {
			// The result matches args in length. An empty key leaves null at its index, and a
			// missing property yields "key=null".
			properties = new String[args.length];
			int index = 0;
			for (String key : args) {
				if (!StringUtils.isEmpty(key)) {
					properties[index] = key + "=" + (String)this.properties.get(key);
				}
				index++;
			}
		}
		return properties;
	}

	/**
	 * <p> getter method </p>
	 * @return String
	 */
	public final String getSessionId() {
		return this.sessionId;
	}

	/**
	 * <p> setUserNick method </p>
	 * @param nickName string
	 */
	public final void setUserNick(String nickName) {

	    final String prevLoginUser = this.loginUser;

	    // A null nickName throws here. "-" and empty both mean no user logged in.
	    if (!nickName.equals(prevLoginUser)) {

	        if (StringUtils.isEmpty(nickName) || nickName.equals("-")) {

	            if (!(StringUtils.isEmpty(prevLoginUser) || prevLoginUser.equals("-"))) {

	                // Event 1008 is sent for the previous real user and 1007 for the new one.
	                this.engine.getEventReporter().commitEvent("Page_Usertrack", 1008, prevLoginUser);
	            }

	        } else {

	            if (!(StringUtils.isEmpty(prevLoginUser) || prevLoginUser.equals("-"))) {
	            	this.engine.getEventReporter().commitEvent("Page_Usertrack", 1008, prevLoginUser);
	            }

	            this.engine.getEventReporter().commitEvent("Page_Usertrack", 1007, nickName);

	            //nick string , long login
	            if (TrackerConstants.LONG_LOGIN_APP_KEYS.contains(this.engine.getFeatureFlags().getAppKey())) {

	                this.longLoginNick = nickName;

	                final KeyValueStore commonStore = this.engine.getStoreManager().getCommonStore();
	                if (commonStore != null) {
	                    commonStore.putString("longLoginUserNick", TextCodec.encode(nickName.getBytes()));
	                    commonStore.commit();
	                    TBSLogger.logInfo(2, "saveLongLoginUserNick", "userNick is :" + nickName);
	                }
	            }
	        }

	        // An empty nick is stored as "-".
	        this.loginUser = StringUtils.isEmpty(nickName) ? "-" : nickName;

	        this.engine.getTimer().commitIfPending();
	    }
	}

	/**
	 * <p> begin PageArg Tiks </p>
	 * @param pageName page name
	 * @param pageProp page Property
	 */
	public final void beginPageTiming(final String pageName, final String pageProp) {
		// Both the name and the property must be non-empty, otherwise nothing changes.
		if (!(StringUtils.isEmpty(pageName) || StringUtils.isEmpty(pageProp))) {
		    //update the beginTime
		    this.lastTime = System.currentTimeMillis();
			//set pageName, pageArg
			this.pageIds.remove(pageName);
			// Bit 2 marks a page begun with the same property as the current one.
			if (pageProp.equals(this.lastPageArg)) {
			    this.flags |= 2;
			}
			this.pageIds.put(pageName, pageProp);
            this.lastPageArg = pageProp;
            this.pageName = pageName;

            PageTiming timings = null;
		    if (!this.pageTimings.containsKey(pageName)) {
                timings = new PageTiming(this);
                this.pageTimings.put(pageName, timings);
            } else {
                timings = (PageTiming)this.pageTimings.get(pageName);
            }

            if (timings != null) {
                //first call sets both times
                if (timings.firstTime == 0L) {
                    timings.lastTime = timings.firstTime = System.currentTimeMillis();
                } else {
                    timings.lastTime = System.currentTimeMillis();
                }
            }

			this.dirty = false;
		}
	}

	/**
	 * <p> removeFields method </p>
	 * @param key string
	 * @param args array of value
	 */
	public final void removeFields(final String key, final String... args) {
	    // Values are removed one by one. An emptied list stays under its key.
	    if (!StringUtils.isEmpty(key) && this.fields != null && args != null && args.length > 0) {
			if (this.fields.containsKey(key)) {
				final ArrayList va = (ArrayList) this.fields.get(key);
				if (va != null) {
					for (String value : args) {
						if (va.contains(value)) {
							va.remove(value);
						}
					}
				}
			}
		}
	}

	/**
	 * <p> getter method </p>
	 * @return long
	 */
	public final long getTotalDuration() {
		return this.totalDuration;
	}

	/**
	 * <p> getter method </p>
	 * @param pageName page name
	 * @return long
	 */
	public final long getPageDuration(final String pageName) {
		long pageDuration = 0L;
		if (!StringUtils.isEmpty(pageName)) {
		    if (this.pageTimings.containsKey(pageName)) {

		        final PageTiming timings = (PageTiming)this.pageTimings.get(pageName);
		        // firstTime is set when the timing is created in beginPageTiming, so the check
		        // always passes. Duration runs from the first begin, not the last.
		        final Long firstTime = timings.firstTime;

		        if (firstTime != null) {

		            Long duration = System.currentTimeMillis() - firstTime;
		            // A negative duration, from a clock moved back, is reported as 0.
		            if (duration.longValue() < 0) {
		                duration = 0L;
		            }

		            pageDuration = duration.longValue();
		        }
		    }
		}
		return pageDuration;
	}

	/**
	 * <p> isDirty method </p>
	 * @return boolean
	 */
	public final boolean isDirty() {
		return this.dirty;
	}

	/**
	 * <p> leavePage method </p>
	 * @param pageName page name
	 * @return boolean
	 */
	public final boolean leavePage(final String pageName) {

		boolean result = true;

        // Only pages registered by enterPage or beginPageTiming can be left.
        if (StringUtils.isEmpty(pageName) || !this.pageIds.containsKey(pageName)) {
            result = false;
        } else {
            if (pageName.equals(this.pageName)) {
                // Time is added only for the current page, once per beginPageTiming: lastTime is
                // cleared after it is counted.
                if (this.lastTime > 0) {
                    //begin&&leave all invoked
                    final long duration = System.currentTimeMillis() - this.lastTime;
                    this.accumulated += duration;
                    this.lastDuration = duration;
                    this.totalDuration += duration;
                    this.lastTime = 0L;
                }
            }
            if (pageName.equals(this.pageName)) {
                this.flags |= 4;
            }
            // dirty is set even when the page left is not the current one.
            this.dirty = true;
        }

		return result;
	}

	/**
	 * <p> initSessionFromStore method </p>
	 */
	public final synchronized void initSession() {

	    // This runs once per instance. reset does not clear the flag, so the session id survives a
	    // page reset.
	    if (!this.initialized) {
	        // getDeviceInfo is set in startEngine, which must run before this.
	        this.sessionId = java.lang.String.format("%s_%s_%s", this.engine.getDeviceInfo().r(), this.engine.getFeatureFlags().getAppKey(), System.currentTimeMillis());

	        //enable longLoginUser
	        if (TrackerConstants.LONG_LOGIN_APP_KEYS.contains(this.engine.getFeatureFlags().getAppKey())) {

	            String longNickString = null;
	            final KeyValueStore commonStore  = this.engine.getStoreManager().getCommonStore();
	            if (commonStore != null) {
	                longNickString = commonStore.getString("longLoginUserNick");
	            }
	            if (!StringUtils.isEmpty(longNickString)) {
	                // Decoding mirrors the encoding in setUserNick. Both use the platform default
	                // charset.
	                byte[] bytes = TextCodec.decode(longNickString);
	                if (bytes != null && bytes.length > 0) {
	                    this.longLoginNick = new String(bytes);
	                    TBSLogger.logInfo(2, "loadLongLoginUserNick", "longLoginUserNick is :" + this.longLoginNick);
	                }
	            }
	        }

	        // The remote config keys are replaced, not merged.
	        this.engine.getRemoteConfig().clearKeys();
	        for (String configKey : TrackerConstants.CONFIG_KEYS) {
		        this.engine.getRemoteConfig().addKey(configKey);
		    }

	        // writeSession produces data only after this marks the config ready.
	        this.engine.getConfig().markReady();

	        this.engine.getTimer().commitIfPending();

	        //update init flags
	        this.initialized = true;
	    }
	}

	/**
	 * <p> markPageFlag method </p>
	 * @param pageName page name
	 * @return boolean
	 */
	public final boolean markPageFlag(String pageName) {

		boolean result = true;

        if (StringUtils.isEmpty(pageName) || !this.pageIds.containsKey(pageName)) {
            result = false;
        } else {
            if (pageName.equals(this.pageName)) {
                this.flags |= 8;
            }
        }

        return result;
	}

	/**
	 * <p> getter method </p>
	 * @return String
	 */
	public final String getPageId() {
		return this.pageId;
	}

	/**
	 * <p> getPageProperty method </p>
	 * @param key page name
	 * @return String
	 */
	public final String getPageProperty(final String key) {

		String pageProp = "-";

		if (!StringUtils.isEmpty(key)) {
            if (this.pageIds.containsKey(key)) {
                final String value = (String)this.pageIds.get(key);
                if (!StringUtils.isEmpty(value)) {
                    pageProp = value;
                }
            }
        }

		return pageProp;
	}

	/**
     * <p> getter method </p>
     * @return long
     */
	public final long getLastDuration() {
		return this.lastDuration;
	}

    /**
     * <p> setter method </p>
     * @param pageName String
     */
	public final void setPageUrl(final String pageName) {
        if (!StringUtils.isEmpty(pageName)) {
            // The previous URL shifts only from the second call on.
            if (this.titleSet) {
                this.previousPage = this.currentPage;
            } else {
                this.titleSet = true;
            }
            this.currentPage = pageName;
        }
    }

	/**
	 * <p> getter method </p>
	 * @return int
	 */
    public final int getFlags() {
        return this.flags;
    }

	/**
	 * <p> getter method </p>
	 * @return String
	 */
	public final String getPreviousPage() {
		// The URL set before the current one by setPageUrl.
		return this.previousPage;
	}

	/**
     * <p> getter method </p>
     * @return String
     */
	public final String getLastPageArg() {
        return this.lastPageArg;
    }

	/**
     * <p> getter method </p>
     * @return String
     */
	public final String getCurrentPage() {
		return this.currentPage;
	}

	  /**
     * <p> getter method </p>
     * @return String
     */
    public final String getPageName() {
        return this.pageName;
    }

    /**
     * <p> returns the accumulated duration and resets it </p>
     * @return long
     */
	public final long takeAccumulated() {
		// Reading clears the value, so each duration is handed out once.
		final long value = this.accumulated;
		this.accumulated = 0L;
		return value;
	}

	/**
     * <p> buildReport method</p>
     * @return String
     */
	public final String buildReport() {

	    // deviceInfo comes from startEngine, which must have run. Each empty value becomes "-".
	    SdkState config = this.engine.getConfig();
	    com.ut.device.a deviceInfo = this.engine.getDeviceInfo();
	    SdkConfig options = this.engine.getFeatureFlags();

	    String SDKBuilder = nullToDash(config.getSdkVersion());

        String MAC = nullToDash(deviceInfo.c());
        String IMEI = nullToDash(deviceInfo.d());
        String IMSI = nullToDash(deviceInfo.n());
        String UA = nullToDash(deviceInfo.e());
        String CpuInfo = nullToDash(deviceInfo.g());
        String Memory = nullToDash(deviceInfo.h());
        String AccessType = nullToDash(deviceInfo.k());
        String ResolutionTo = nullToDash(deviceInfo.f());
        String CpuFrequency = nullToDash(deviceInfo.l());
        String MemoryInfo = nullToDash(deviceInfo.m());

        String AppVer = nullToDash(options.getAppVersion());
        String appKey = nullToDash(options.getAppKey());
        String channelId = nullToDash(deviceInfo.o());

        String longUserNick = nullToDash(this.longLoginNick);
        String userNick = nullToDash(this.loginUser);

        String City = nullToDash(deviceInfo.i());
        String Country = nullToDash(deviceInfo.j());

        String Language = nullToDash(deviceInfo.p());
        String DeviceModel = nullToDash(deviceInfo.q());

        String OSVer = nullToDash(config.getPlatform());
        String ProVer = nullToDash(config.getProtocolVersion());

        String SessionId = nullToDash(this.sessionId);
        String OpenUDID = nullToDash(deviceInfo.r());

        String UTDID = this.engine.getConfig().getDeviceId();
        // The id is masked as "-" while the SDK is stopping.
        if (StringUtils.isEmpty(UTDID) || this.engine.getConfig().isStopping() ) {
        	UTDID = "-";
        } else {
        	UTDID = nullToDash(UTDID);
        }

        String GPU = "-";
        String Temperature = "-";
        String BuildNo = "-";

        // 29 fields, each followed by "||", the last one included. The order is the record layout,
        // and field 17 is always "-".
        return String.format("%s||%s||%s||%s||%s||%s||%s||%s||%s||%s||%s||%s||%s||%s||%s||%s||%s||%s||%s||%s||%s||%s||%s||%s||%s||%s||%s||%s||%s||",
        					SDKBuilder,
                            MAC,
                            IMEI,
                            IMSI,
                            UA,
                            CpuInfo,
                            Memory,
                            AccessType,
                            ResolutionTo,
                            CpuFrequency,
                            MemoryInfo,
                            AppVer,
                            appKey,
                            channelId,
                            longUserNick,
                            userNick,
                            "-",
                            City,
                            Country,
                            Language,
                            DeviceModel,
                            OSVer,
                            ProVer,
                            SessionId,
                            OpenUDID,
                            UTDID,
                            GPU,
                            Temperature,
                            BuildNo
                            );
    }

	/**
     * <p> reset page state </p>
     */
	public final void reset() {
	    // This clears page state only. sessionId, loginUser, longLoginNick and initialized are
	    // kept.
	    this.dirty = false;

	    this.resumed = false;

	    this.titleSet = false;

	    this.totalDuration = 0L;
	    this.accumulated = 0L;
	    this.lastDuration = 0L;
	    this.lastTime = 0L;

	    this.previousPage = "-";
	    this.currentPage = "-";
	    this.lastPageArg = "-";


	    this.pageName = "";
	    this.previousPageName = "-";
	    this.previousPageId = "";
	    this.pageId = "";
	    this.flags = 0;

	    if (this.properties != null) {
	        this.properties.clear();
	    }
	    // Fresh tables replace the cleared ones.
	    this.properties = new Hashtable();

	    if (this.fields != null) {
	        this.fields.clear();
	    }
	    this.fields = new Hashtable();

	    if (this.pageIds != null) {
	        this.pageIds.clear();
	    }
	    this.pageIds = new Hashtable();

	    if (this.pageTimings != null) {
	        this.pageTimings.clear();
	    }
	    this.pageTimings = new Hashtable();
	}
}
