/*
 * Starts the SDK and gives the rest of the code access to its shared managers. A constructor
 * records the object as the static instance and posts setup to a background HandlerThread. That
 * setup creates the preference, language, sound, detection and activity-tracker managers,
 * registers the tracker for activity lifecycle events, then fetches remote config either at once
 * or after a router connection. The static getters create each manager on first use under a lock
 * on the class and read the static instance, so a constructor must have run before they are
 * called. Instance methods forward host calls about locales, flows, web views and events to the
 * config manager and detection controller.
 */
package com.teldalor.android;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.webkit.WebView;

import androidx.annotation.NonNull;

import com.teldalor.android.analytics.AnalyticsEvents;
import com.teldalor.android.analytics2.ApiClient;
import com.teldalor.android.analytics2.SoundConfigLoader;
import com.teldalor.android.config.ConfigManager;
import com.teldalor.android.config.JinyRouter;
import com.teldalor.android.config.Preferences;
import com.teldalor.android.detection.DetectionController;
import com.teldalor.android.audio.SoundManager;
import com.teldalor.android.apputils.AdIdTask;
import com.teldalor.android.apputils.AppUtils;

public final class JinySdk implements AdIdTask.Listener, JinyRouter.RouterCallback {

    /**
     * Main-thread handler created with the object; enableWebDebugging posts through it, while
     * setActiveState builds its own handler on each call.
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Set in initialize; the static getters other than getAppContext and getEventDispatcher
     * dereference it without a null check, so calling them before construction throws
     * NullPointerException.
     */
    public static JinySdk instance;
    /**
     * Assigned by the background setup through its getter, or earlier by whichever thread first
     * calls getPreferencesInstance.
     */
    public volatile ConfigManager preferences;
    public Application application;
    public Context appContext;
    public volatile ActivityTracker activityTracker;
    public volatile DetectionController flowManager;
    public volatile SoundConfigLoader configLoader;
    public volatile SoundManager soundManager;
    public volatile Preferences languageManager;
    /**
     * Set by setEventListener and returned as is by getEventListener, so it stays null until the
     * host registers one; unlike the managers it is not volatile.
     */
    public JinyEventListener eventListener;

    /**
     * Constructor params reused by the config fetches started from fetchConfig and onComplete;
     * startFlow passes its own argument instead.
     */
    public Params params;

    /**
     * Besides setup, reports the given activity to the tracker as resumed, creating the tracker on
     * the calling thread if the background setup has not yet done so.
     */
    public JinySdk(@NonNull Activity activity, @NonNull String appKey, boolean isDebugable, Params params, Context appContext) {
        // A second construction returns here, leaving the new object's fields unset while the
        // first object stays the static instance.
        if (instance != null) {
            SdkLogger.logDebug("Already Initialised");
            return;
        }

        initialize(activity.getApplication(), appKey, isDebugable, params, appContext);
        notifyActivityResumed(activity);
    }

    public JinySdk(@NonNull Application application, @NonNull String appKey, boolean isDebugable, Params params, Context appContext) {

        if (instance != null) {
            SdkLogger.logDebug("Already Initialised");
            return;
        }

        initialize(application, appKey, isDebugable, params, appContext);
    }

    private void initialize(Application application, String appKey, boolean isDebugable, Params params, Context appContext) {

        // Assigned before the background setup is posted, because every getter that setup calls
        // goes through the static instance.
        instance = this;
        this.application = application;
        this.params = params;
        // Falls back to the application context when no context is passed.
        this.appContext = appContext != null ? appContext : application.getApplicationContext();
        startBackgroundInit(application, appKey, isDebugable);
    }

    /**
     * Setup runs on a new HandlerThread so the caller returns at once; the thread quits once the
     * setup has run. Fields filled here are volatile so other threads see them once assigned.
     */
    private void startBackgroundInit(Application application, String appKey, boolean isDebugable) {
        HandlerThread bgThread = new HandlerThread("Jiny-Bg-Thread");
        bgThread.start();
        Handler bgHandler = new Handler(bgThread.getLooper());

        bgHandler.post(new Runnable() {
            @Override
            public void run() {
                // The order matters: preferences must exist before the setters below write into
                // it, and the flow manager is created before the activity tracker, which receives
                // it.
                languageManager = getLanguageManagerInstance();
                preferences = getPreferencesInstance();
                preferences.setUserId(appKey);
                preferences.setDebugMode(isDebugable);
                enableWebDebugging(isDebugable);
                AppUtils.cacheScreenMetrics(application);
                registerPackageName();
                AppUtils.sendDeviceInfo();
                soundManager = getSoundManagerInstance();
                flowManager = getFlowManagerInstance();
                activityTracker = getActivityTracker();

                // The tracker sees lifecycle events only from this point on; the Activity
                // constructor reports its activity directly through notifyActivityResumed.
                application.registerActivityLifecycleCallbacks(activityTracker);
                configLoader = getConfigLoaderInstance();
                // Config is fetched at once only on a non-foldable device outside debug mode;
                // otherwise JinyRouter.connect is handed this object as its callback and the fetch
                // is left to the callback methods. For example, isDebugable true takes the router
                // path even on a non-foldable device.
                if (!AppUtils.isFoldable() && !isDebugable)
                    fetchConfig();
                else
                    JinyRouter.connect(application, JinySdk.this);
            }
        });
        // quitSafely still delivers the setup message posted above, since it is already due, and
        // then ends the thread.
        bgThread.quitSafely();
    }

    /**
     * Enabled only in a debuggable build of the app, and there for debug mode or foldable devices.
     * The static WebView call is posted to the main looper instead of running on the background
     * thread.
     */
    private void enableWebDebugging(boolean isDebugable) {
        // && binds before ||, so this returns when neither debug mode nor a foldable device
        // applies, or when the app's debuggable flag is clear; for example, debug off on a
        // foldable device with a debuggable build goes on to enable debugging.
        if (!isDebugable && !AppUtils.isFoldable()
                || (application.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) == 0) return;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                WebView.setWebContentsDebuggingEnabled(true);
            }
        });
    }

    /**
     * When isAdIdValid holds, the config fetch starts here and the task runs without a listener;
     * otherwise this object becomes the task's listener and the fetch is left to its callback. The
     * task is executed in both cases.
     */
    private void fetchConfig() {
        AdIdTask task = new AdIdTask();
        if (preferences.isAdIdValid()) {
            configLoader.fetchConfig(flowManager, params);
        } else
            task.setListener(this);

        task.execute();
    }

    /**
     * Returns the Application, not the appContext that getAppContext prefers, and throws if no
     * instance exists.
     */
    public static Context getContext() {
        return instance.application;
    }

    /**
     * Double-checked creation: the volatile field is read without locking, then rechecked under
     * the class lock, so concurrent first callers share one ConfigManager. The other manager
     * getters below follow the same pattern.
     */
    public static ConfigManager getPreferencesInstance() {
        if (instance.preferences == null) {
            synchronized (JinySdk.class) {
                if (instance.preferences == null) {
                    instance.preferences = ConfigManager.getInstance();
                }
            }
        }
        return instance.preferences;
    }

    public static Context getAppContext() {
        if (instance == null) {
            // Not initialised yet (the host app may use SDK views before starting the SDK).
            return null;
        }
        return instance.appContext != null ? instance.appContext : instance.application;
    }

    public static DetectionController getFlowManagerInstance() {
        if (instance.flowManager == null) {
            synchronized (JinySdk.class) {
                if (instance.flowManager == null) {
                    instance.flowManager = DetectionController.getInstance();
                }
            }
        }
        return instance.flowManager;
    }

    /**
     * Goes through getActivityTracker, so it may create the tracker and the detection controller
     * as a side effect.
     */
    public static Activity getCurrentActivity() {
        return getActivityTracker().getActivity();
    }

    public static SoundConfigLoader getConfigLoaderInstance() {
        if (instance.configLoader == null) {
            synchronized (JinySdk.class) {
                if (instance.configLoader == null) {
                    instance.configLoader = SoundConfigLoader.getInstance();
                }
            }
        }
        return instance.configLoader;
    }

    public static JinyEventListener getEventListener() {
        return instance.eventListener;
    }

    /**
     * Static and created with the class, so it can be used before any JinySdk exists, unlike the
     * instance-backed getters.
     */
    public static final EventDispatcher eventDispatcher = new EventDispatcher();

    public static EventDispatcher getEventDispatcher() {
        return eventDispatcher;
    }

    public static SoundManager getSoundManagerInstance() {
        if (instance.soundManager == null) {
            synchronized (JinySdk.class) {
                if (instance.soundManager == null) {
                    instance.soundManager = SoundManager.getInstance();
                }
            }
        }
        return instance.soundManager;
    }

    /**
     * The tracker is built around the detection controller, so that controller is created first if
     * missing; both getters take the same class lock, which Java lets the holding thread re-enter.
     */
    public static ActivityTracker getActivityTracker() {
        if (instance.activityTracker == null) {
            synchronized (JinySdk.class) {
                if (instance.activityTracker == null) {
                    instance.activityTracker = ActivityTracker.getInstance(getFlowManagerInstance());
                }
            }
        }
        return instance.activityTracker;
    }

    public static Preferences getLanguageManagerInstance() {
        if (instance.languageManager == null) {
            synchronized (JinySdk.class) {
                if (instance.languageManager == null) {
                    instance.languageManager = Preferences.getInstance();
                }
            }
        }
        return instance.languageManager;
    }

    /**
     * True if preferences are in stealth or playing state, no flow is being guided (the flow
     * controller is enabled), or a tooltip is visible.
     */
    public static boolean isActive() {
        // Short-circuits left to right, so the static tooltip flag decides only when neither
        // manager condition is true; each getter call may also create its manager.
        return (getPreferencesInstance() != null &&
                (getPreferencesInstance().isStealthMode()
                        || getPreferencesInstance().isPlayingState()))
                || (getFlowManagerInstance() != null && getFlowManagerInstance().getFlow().isEnabled())
                || ConfigManager.isTooltipVisible;
    }

    /**
     * Reflects the tracker's own view of whether the SDK activity is showing.
     */
    public static boolean isTriggerEnabled() {
        return getActivityTracker().isJinyActivityShowing();
    }

    /**
     * Called during background setup after preferences exist; the host package name becomes the
     * context name.
     */
    private void registerPackageName() {
        String packageName = application.getPackageName();
        preferences.setContextName(packageName);
    }

    /**
     * Runs the same fetch path as the direct branch of the background setup, including the
     * isAdIdValid check.
     */
    @Override
    public void onReady() {
        fetchConfig();
    }

    /**
     * Fetches with the constructor params and skips the isAdIdValid check that fetchConfig
     * performs.
     */
    @Override
    public void onComplete() {
        configLoader.fetchConfig(flowManager, params);
    }

    /**
     * Only the stored density changes; the web view itself is not touched here.
     */
    public void setWebViewScale(float updatedScale) {
        SdkLogger.logDebug("updateWebViewScale called with newScale: " + updatedScale);
        ConfigManager manager = getPreferencesInstance();
        manager.setDensity(updatedScale);
    }

    public void notifyActivityResumed(Activity activity) {
        ActivityTracker activityTracker = getActivityTracker();
        SdkLogger.logDebug("lifecycleCallbacks onActivityResumed");
        activityTracker.onActivityResumed(activity);
    }

    /**
     * Registering the same WebView again returns early, so its scale is not re-read and detection
     * is not resumed twice. A new view replaces the stored one with its current scale as density,
     * and detection resumes only when the manager reports web views enabled.
     */
    public void attachWebView(WebView myWebView) {
        SdkLogger.logDebug("enableWebInterface called");

        ConfigManager manager = getPreferencesInstance();
        WebView existingWebView = manager.getWebView();
        if (existingWebView != null && existingWebView.equals(myWebView)) {
            return;
        }
        float myScale = myWebView.getScale();
        manager.setWebView(myWebView);
        manager.setDensity(myScale);
        if (!manager.isWebViewEnabled()) return;
        DetectionController flowManager = getFlowManagerInstance();
        flowManager.resumeDetection();
    }

    /**
     * Details are dropped without sending while shouldShowTooltip is true.
     */
    public void trackAnalytics(AnalyticsDetails details) {
        ConfigManager manager = getPreferencesInstance();
        if (manager.shouldShowTooltip()) {
            return;
        }
        AnalyticsEvents.sendDetailsEvent(details);
    }

    public void setEventListener(JinyEventListener jinyEventListener) {
        this.eventListener = jinyEventListener;
    }

    /**
     * Null params or params with no data leave the session untouched. Otherwise the session is
     * cleared and the manager is paused with the ignored flag reset; the fetch callback unpauses
     * it and tells the detection controller that config arrived, so until then the manager stays
     * paused.
     */
    public void startFlow(Params params) {
        if (params == null || params.hasNoData()) return;
        clearSession();
        ConfigManager manager = getPreferencesInstance();
        manager.setPaused(true);
        manager.setIgnoredFlag(false);
        SoundConfigLoader configLoader = getConfigLoaderInstance();
        configLoader.fetchConfig(new ApiClient.CompletionCallback() {
            @Override
            public void onConfigFetched() {
                manager.setPaused(false);
                getFlowManagerInstance().onConfigFetched();
            }
        }, params);
    }

    /**
     * Each early step can end the call in turn: server disabled, empty locale, spotlight not yet
     * shown, then an unsupported locale. A supported locale replaces the stored one and activates
     * the SDK asynchronously.
     */
    public void setAppLocale(String appLocale) {
        ConfigManager manager = getPreferencesInstance();
        if (!manager.isServerEnabled()) {
            SdkLogger.logDebug("Jiny is not enabled. Returning from setAppLocale");
            return;
        }

        if (appLocale == null || appLocale.isEmpty()) return;

        boolean isSpotlightShown = manager.isSpotlightShown();
        if (!isSpotlightShown) return;

        boolean hasLocaleBranches = manager.hasFeature("locale_map");
        String updatedLocale = null;
        // With the locale_map feature, a non-empty mapping replaces the given locale; for example,
        // if getLocaleMapping returns "x" for "y", then "x" is checked and stored. A null or empty
        // mapping keeps the locale as given.
        if (hasLocaleBranches) {
            updatedLocale = manager.getLocaleMapping(appLocale);
        }


        if (updatedLocale != null && !updatedLocale.isEmpty()) {
            appLocale = updatedLocale;
        }

        // For an unsubscribed locale nothing is stored, and an enabled SDK is deactivated
        // (isNotStealth reads !isEnabled) until a supported locale is set.
        if (manager.isLocaleNotSupported(appLocale)) {
            SdkLogger.logDebug("Locale " + appLocale + " not subscribed");
            if (!manager.isNotStealth()) {
                setActiveState(false);
            }
            return;
        }

        String oldLocale = manager.getLocale();
        // A change from a previously stored locale ends the running flow and resets detection; the
        // first locale set (old value null) or a repeat of the same locale skips this.
        if (oldLocale != null && !oldLocale.equals(appLocale)) {
            DetectionController flowManager = getFlowManagerInstance();
            flowManager.getFlow().onDone();
            flowManager.resetDetectionState();
        }


        manager.setLocale(appLocale);
        // Every locale except the literal "ang" becomes the config id; "ang" instead marks the
        // flow as selected for the first time.
        if (!"ang".equals(appLocale))
            manager.setConfigId(appLocale);
        else {
            Preferences languageManager = getLanguageManagerInstance();
            if (languageManager != null)
                languageManager.setFlowSelectedFirstTime(true);
        }
        // Posted to the main thread, so isActive may still read the old state right after this
        // method returns.
        setActiveState(true);
    }

    /**
     * A new main-looper handler is made per call, and the enabled flag is written on the main
     * thread in the order the calls were posted.
     */
    public void setActiveState(final boolean state) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                ConfigManager manager = getPreferencesInstance();
                manager.setEnabled(state);
            }
        });
    }

    /**
     * Locales the manager already reports as added are skipped, so repeated calls set the config
     * id only once.
     */
    public void addLocale(String countryLocale) {
        ConfigManager manager = getPreferencesInstance();
        boolean isLocaleAdded = manager.isLocaleAdded(countryLocale);
        if (isLocaleAdded) return;
        manager.setConfigId(countryLocale);
    }

    /**
     * Clears the flow before resetting the manager; startFlow calls this before starting a new
     * fetch.
     */
    public void clearSession() {
        ConfigManager manager = getPreferencesInstance();
        DetectionController flowManager = getFlowManagerInstance();
        flowManager.getFlow().clearFlow();
        manager.reset();
    }

    /**
     * Passes the key to the detection controller as a trigger to activate; sendEvent below passes
     * a key to show step information instead.
     */
    public void trackEvent(@NonNull String key) {
        DetectionController flowManager = getFlowManagerInstance();
        if (flowManager == null) return;
        flowManager.activateTrigger(key);
    }

    public void sendEvent(@NonNull String key) {
        DetectionController flowManager = getFlowManagerInstance();
        if (flowManager == null) return;
        flowManager.showStepInfo(key);
    }
}
