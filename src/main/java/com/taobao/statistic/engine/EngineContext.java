package com.taobao.statistic.engine;

import android.content.Context;
import android.util.Log;

import com.taobao.statistic.BuildProvider;
import com.taobao.statistic.ext.event.EventSource;
import com.taobao.statistic.module.compress.Compressor;
import com.taobao.statistic.module.config.RemoteConfig;
import com.taobao.statistic.module.data.StatusReporter;
import com.taobao.statistic.module.event.EventCollector;
import com.taobao.statistic.module.network.NetworkMonitor;
import com.taobao.statistic.module.page.PageAnalytics;
import com.taobao.statistic.module.stats.StatsCollector;
import com.taobao.statistic.module.upload.UploadManager;
import com.ut.device.a;

import java.io.File;

import org.usertrack.android.library.cache.CacheSet;
import org.usertrack.android.utils.AdashListener;
import org.usertrack.android.utils.Storage;
import org.usertrack.android.utils.StringUtils;

/**
 * 引擎池，维护用户跟踪实例及模块
 */
public final class EngineContext {

    /**
     * app key
     */
    private String appKey ="";

	/**
	 * DeviceInfo
	 */
	private a deviceInfo = null;

	/**
     * SDK state
     */
    private SdkState config = null;

	/**
	 * AdashListener
	 */
	private AdashListener listener = null;

    /**
     * Storage
     */
    private Storage storage = null;

	/**
     * SDK options
     */
	private SdkConfig featureFlags = null;

    /**
     * Storage manager
     */
    private TrackerManager storeManager = null;

	/**
     * PageTracker
     */
    private PageTracker pageTracker = null;

	/**
     * StatsCollector
     */
    private StatsCollector statsCollector = null;

	/**
     * dataBuffer
     */
    private DataBuffer bufferManager = null;

	/**
     * TraceRecorder
     */
    private TraceRecorder traceRecorder = null;

	/**
     * UploadManager
     */
    private UploadManager uploadManager = null;

	/**
     * CacheSet
     */
    private CacheSet cacheSet = null;

	/**
	 * flag modules initialized
	 */
	private boolean started = false;

	/**
     * Global Context
     */
    private Context context = null;

	/**
     * EventDispatcher
     */
    private EventDispatcher eventReporter = null;

	/**
	 * EventRelay
	 */
	private EventRelay dataListener = null;

	/**
	 * UploadController
	 */
	private UploadController timer = null;

	/**
     * StatusReporter
     */
    private StatusReporter statusReporter = null;

	/**
     * NetworkMonitor
     */
    private NetworkMonitor dataCollector = null;

	/**
     * BuildProvider
     */
    private BuildProvider buildInfo = null;

	/**
     * PageAnalytics
     */
    private PageAnalytics pageAnalytics = null;

	/**
     * EventCollector
     */
	private EventCollector eventCollector = null;

	/**
     * running flag
     */
    private boolean running = false;

	/**
     * UrlBuilder
     */
    private UrlBuilder urlBuilder = null;

	/**
     * RemoteConfig
     */
    private RemoteConfig remoteConfig = null;

	/**
	 * Compressor
	 */
	private Compressor compressor = null;

	/**
	 * <p> CONSTRUCTOR </p>
	 * @param context global application context.
	 * @param appKey app key.
	 */
	public EngineContext(android.content.Context context, String appKey) {
		// No modules are created here. initModules and then startEngine must run before the
		// getters return modules.
		this.context = context;
		this.appKey = appKey;
	}

	/**
	 * <p> loadBuildInfo method </p>
	 * @return BuildProvider, or null
	 */
	private static BuildProvider loadBuildInfo() {
		// The build class is looked up by reflection. When it is absent or cannot be instantiated,
		// null is returned.
		BuildProvider buildInfo = null;
		final String buildClassName = "com.taobao.statistic.Build";
		if (!StringUtils.isEmpty(buildClassName)) {
			try {
				buildInfo = (BuildProvider) Class.forName(buildClassName).newInstance();
			} catch (ClassNotFoundException e) {
			} catch (InstantiationException e) {
			} catch (IllegalAccessException e) {
			}
		}
		return buildInfo;
	}

	/**
	 * <p> getter method </p>
	 * @return EventCollector
	 */
	public final EventCollector getEventCollector() {
		return this.eventCollector;
	}

	/**
	 * <p> getter method </p>
	 * @return UrlBuilder
	 */
	public final UrlBuilder getUrlBuilder() {
		return this.urlBuilder;
	}

	/**
	 * <p> getter method </p>
	 * @return boolean
	 */
	public final boolean isRunning() {
		return this.running;
	}

	/**
	 * <p> logBuildInfo method </p>
	 */
	public final void logBuildInfo() {
		// featureFlags is created in initModules, so this must run after it.
		boolean debugging = this.featureFlags.isDebugging();
		if (debugging) {
			loadBuildInfo();
			// When no build class was found, a fixed version string is logged instead.
			if (this.buildInfo != null) {
				TBSLogger.logInfo(1, "BuildInfo", this.buildInfo.getVersionInfo());
			} else {
				TBSLogger.logInfo(1, "BuildInfo", "Version(1.3.2)");
			}
		}
		if (this.featureFlags.isDebugMode()) {
			TBSLogger.logInfo(2, "RequestUrl(Upload)", "http://upload.example/rest/ur");
		}
	}

	/**
     * <p> AdashListener injection </p>
     * @param listener listener
     */
	public final void setListener(AdashListener listener) {
		this.listener = listener;
	}

	/**
	 * <p> initModules </p>
	 */
	public final void initModules() {

        // Order matters here. config must exist before storeManager, which takes its user id.
        // dataListener must exist before it is added to uploadManager. started is set last.
        this.eventReporter = new EventDispatcher(this);

        this.pageAnalytics = new PageAnalytics(this);

		//global build info
        this.buildInfo = loadBuildInfo();

        this.config = new SdkState(this);
        // The user id is a path built from the app's package name.
        this.config.setUserId(".UTSystemConfig"+File.separator+context.getPackageName());
        this.config.setDeviceId(this.appKey);

		//global options
        this.featureFlags = new SdkConfig(this);

		//prepare storage manager for config
        this.storeManager = new TrackerManager(this.context, this.appKey, this.config.getUserId());

		//global listener
        this.dataListener = new EventRelay(this);

        //init uploader
        this.uploadManager = new UploadManager(this);
	    // The listener is added again in onStart after register.
	    this.uploadManager.addListener(this.dataListener);

		//global timer
        this.timer = new UploadController(this);

		//global modules
        this.remoteConfig = new RemoteConfig(this);

        this.compressor = new Compressor(this);

        //modules initialized
        this.started = true;
	}

	/**
	 * <p> startEngine Prepare Modules </p>
	 */
	public final void startEngine() {

		/*
		 * Debugging Validation
		 */
		if (!this.featureFlags.isDebugging()) {
			Log.i("TBSEngine", "TBSEngine:If you need to view the log, please call TBS.turnDebug() after SetEnvironment.");
		}

		/*
		 * 判断so加载状态进行处理
		 */
		final SoManager manager = SoManager.getInstance(this.context);
		// A null state clears the first-run flag. A state that is not loaded logs an error, and
		// clears the flag only when debugging.
		StateFlags mgrState = manager.load();
		if (mgrState != null) {
			if (mgrState.isLoaded()) {
			    TBSLogger.logInfo(1, "TBSEngine", "SOManager validate and load success.");
			} else {
				Log.e("TBSEngine", "SOManager validate and load fail(Please copy armeabi,x86,mips folders to libs or copy so folder to assets).");
				if (this.featureFlags.isDebugging()) {
					this.config.clearFirstRun();
				}
			}
			// Event 6601 is reported once: when the library is not loaded, with the failed flag as
			// its extra, else on failure.
			if (!mgrState.isLoaded()) {
			    //report so usage event
                this.eventReporter.commitEventWithExtra(
                		"Page_Usertrack", 6601, false, mgrState.isFailed());
			} else if (mgrState.isFailed()) {
				// On failure of a loaded library, 6601 goes with the loaded flag as the success
				// value.
                boolean succeed = mgrState.isLoaded();
                this.eventReporter.commitEventWithExtra("Page_Usertrack", 6601, succeed, true);
			}
		}else {
			this.config.clearFirstRun();
		}

		if (this.featureFlags.isDebugMode()) {
		    this.pageAnalytics.checkThread();
		    this.pageAnalytics.checkInit();
		}

		//prepare device information
		this.deviceInfo = com.ut.device.b.b(this.context);

		//global remote url
        this.urlBuilder = new UrlBuilder(this);

        this.storage = new Storage();

        // storeManager from initModules must already exist. The DataBuffer built below also reads
        // its common store in its constructor.
        this.dataCollector = new NetworkMonitor(this.storeManager);

        //global status model.
        this.statusReporter = StatusReporter.create(this);

		//global cache set.
        this.cacheSet = new CacheSet();

		//global statistic collector.
        this.statsCollector = new StatsCollector();

        //init read buffer
        this.bufferManager = new DataBuffer(this);

        //init network traces.
         this.traceRecorder = new TraceRecorder(this);

        //create page pool
        this.pageTracker = new PageTracker(this);

        //prepare event analytic.
		this.eventCollector = new EventCollector(this);
        // The event source is added only after the collector exists.
        this.eventCollector.addSource(EventSource.create(this));

	}

	/**
	 * <p> onStart handle </p>
	 */
	public final void onStart() {
	    // The upload listener is registered only when the network is unavailable, the SDK is not
	    // stopping, and no listener is registered yet.
	    boolean needUploadDataEvent = !this.config.isNetworkAvailable() && !this.config.isStopping() && !this.uploadManager.isRegistered();
	    if (needUploadDataEvent) {
	    	this.uploadManager.register(this.context);
	        this.uploadManager.addListener(this.dataListener);
		}
	    // The timer gets the last timestamp only after initialization and only when the timestamp
	    // is positive.
	    if (this.config.isInitialized() && this.timer != null) {
	    	if (this.config.getLastTimestamp() > 0) {
	    		this.timer.onTimeChanged(this.config.getLastTimestamp());
	    	}
		}
        // DataBuffer.write recovers stored data only after this flag is set.
        this.running = true;
	}

	/**
	 * <p> onPause handle </p>
	 */
	public final void onPause() {
		this.eventCollector.pause();
		if (this.statusReporter != null) {
			this.statusReporter.onPause();
		}
	}

	/**
	 * <p> flushAll handle </p>
	 */
	public final void flushAll() {
        // The index and sequence number are saved before the single commit. saveSequence also
        // removes the stored buffer.
        this.traceRecorder.saveIndex();
        //save sequence number
        this.bufferManager.saveSequence();
        //config store flush immediately .
        if (this.storeManager.getCommonStore() != null) {
            this.storeManager.getCommonStore().commit();
        }
        this.storeManager.clear();
	}

	/**
	 * <p> release method </p>
	 */
	public final void release() {
	    // After this, most getters return null. running, context, appKey, listener, urlBuilder,
	    // remoteConfig and compressor are left as they are.
	    this.eventReporter = null;
        this.dataCollector = null;
        this.statusReporter = null;

        this.timer = null;

        //memory release step 1
        this.pageTracker = null;
        this.traceRecorder = null;

        //memory release step 2
        this.bufferManager = null;
        this.statsCollector = null;
        this.cacheSet = null;
        this.deviceInfo = null;
        if (this.uploadManager != null && this.uploadManager.isRegistered()) {
            this.uploadManager.unregister(this.context);
        }
        this.uploadManager = null;
        this.dataListener = null;

        this.storage = null;
        this.eventCollector = null;
        this.storeManager = null;

        this.featureFlags = null;

        this.config = null;

        this.buildInfo = null;
        this.pageAnalytics = null;
        this.started = false;
	}

	/**
	 * <p> config method </p>
	 * @return SdkState
	 */
	public final SdkState getConfig() {
		return this.config;
	}

	/**
	 * <p> getter method </p>
	 * @return UploadController
	 */
	public final UploadController getTimer() {
		return this.timer;
	}

	/**
	 * <p> getter method </p>
	 * @return DataBuffer
	 */
	public final DataBuffer getBufferManager() {
		return this.bufferManager;
	}

	/**
	 * <p> getter method </p>
	 * @return EventDispatcher
	 */
	public final EventDispatcher getEventReporter() {
		return this.eventReporter;
	}

	/**
	 * <p> getter method </p>
	 * @return EventRelay
	 */
	public final EventRelay getDataListener() {
		return this.dataListener;
	}

	/**
	 * <p> getter method </p>
	 * @return UploadManager
	 */
	public final UploadManager getUploadManager() {
		return this.uploadManager;
	}

	/**
	 * <p> getter method </p>
	 * @return Context
	 */
	public final Context getContext() {
		return this.context;
	}

	/**
	 * <p> getter method </p>
	 * @return CacheSet
	 */
	public final CacheSet getCacheSet() {
		return this.cacheSet;
	}

	/**
	 * <p> getter method </p>
	 * @return StatusReporter
	 */
	public final StatusReporter getStatusReporter() {
		return this.statusReporter;
	}

	/**
	 * <p> getter method </p>
	 * @return a
	 */
	public final a getDeviceInfo() {
		return this.deviceInfo;
	}

	/**
	 * <p> getter method </p>
	 * @return SdkConfig
	 */
	public final SdkConfig getFeatureFlags() {
		return this.featureFlags;
	}

	/**
	 * <p> getter method </p>
	 * @return TraceRecorder
	 */
	public final TraceRecorder getTraceRecorder() {
		return this.traceRecorder;
	}

	/**
	 * <p> getter method </p>
	 * @return PageTracker
	 */
	public final PageTracker getPageTracker() {
		return this.pageTracker;
	}

	/**
	 * <p> getter method </p>
	 * @return AdashListener
	 */
	public final AdashListener getListener() {
		return this.listener;
	}

	/**
	 * <p> getter method </p>
	 * @return StatsCollector
	 */
	public final StatsCollector getStatsCollector() {
		return this.statsCollector;
	}

	/**
	 * <p> getter method </p>
	 * @return NetworkMonitor
	 */
	public final NetworkMonitor getNetworkMonitor() {
		return this.dataCollector;
	}

	/**
	 * <p> getter method </p>
	 * @return PageAnalytics
	 */
	public final PageAnalytics getPageAnalytics() {
		return this.pageAnalytics;
	}

	/**
	 * <p> getter method </p>
	 * @return RemoteConfig
	 */
	public final RemoteConfig getRemoteConfig() {
		return this.remoteConfig;
	}

	/**
     * <p> getter method</p>
     * @return TrackerManager
     */
	public final TrackerManager getStoreManager() {
		return this.storeManager;
	}

}
