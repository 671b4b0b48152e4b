package com.teldalor.android;

import android.app.Activity;
import android.app.Application;
import android.util.Log;
import android.webkit.WebView;

import com.teldalor.android.config.ConfigManager;

/**
 * Static entry point for the client app. Every method except initialise does nothing until core
 * has been set.
 */
public final class JinySDK {

    public static final String NON_JINY_BUCKET = "1";
    public static final String JINY_BUCKET = "2";

    public static final String PILOT_MODE = "x-pilot-config-version";
    public static final String EXPERIMENT_CODE = "x-experiment-code";

    /**
     * Set by the first initialise call. While it is null, isSDKNotInitialised turns every other
     * call into a no-op.
     */
    public static JinySdk core;

    /**
     * Enables or disables the SDK as requested by the client
     */
    public static void enable(boolean isEnabled) {
        if (isSDKNotInitialised()) return;
        SdkLogger.logDebug("enable called by client with - " + isEnabled);
        core.setActiveState(isEnabled);
    }

    /**
     * Enables the SDK to work with the given WebView if it is not null
     */
    public static void enableWebInterface(WebView webView) {
        if (isSDKNotInitialised()) return;
        if (webView != null) {
            core.attachWebView(webView);
        }
    }

    /**
     * Initializes the SDK once; later calls have no effect
     */
    public static void initialise(Activity activity, String apiKey, boolean isStealthEnable, Params params) {
        // The first call wins. Later calls, even with a different key or params, change nothing.
        if (core != null) return;
        core = new JinySdk(activity, apiKey, isStealthEnable, params, null);
    }

    /**
     * Initializes the SDK once; later calls have no effect
     */
    public static void initialise(Application application, String apiKey, boolean isStealthEnable, Params params) {
        if (core != null) return;
        core = new JinySdk(application, apiKey, isStealthEnable, params, null);
    }

    /**
     * Returns the icon presence status for SDK
     */
    public static boolean isIconVisible() {
        if (isSDKNotInitialised()) return false;
        // showIcon(false) hides the icon by setting the tooltip flag.
        return !ConfigManager.isTooltipVisible;
    }

    /**
     * Checks whether SDK has been initialized with
     * {@link com.teldalor.android.JinySDK#initialise(Application, String, boolean, Params)}
     * OR
     * {@link com.teldalor.android.JinySDK#initialise(Activity, String, boolean, Params)}
     * Proceeds with no operation in case it is not initialized.
     */
    public static boolean isSDKNotInitialised() {
        // Logs on every call made before initialisation, not just the first one.
        if (core == null) {
            Log.d("JinySDK", "Jiny is not initialised");
            return true;
        }
        return false;
    }

    /**
     * Send details associated with current user for Analytics
     */
    public static void setAnalyticsDetails(AnalyticsDetails analyticsDetails) {
        if (isSDKNotInitialised()) return;
        if (analyticsDetails != null) {
            core.trackAnalytics(analyticsDetails);
        }
    }

    /**
     * Set app specific locale.
     */
    public static void setAppLocale(String localeValue) {
        if (isSDKNotInitialised()) return;
        SdkLogger.logDebug("setAppLocale called by client for lang - " + localeValue);
        core.setAppLocale(localeValue);
    }

    /**
     * Set language for Audio Guide.
     */
    public static void setAudioLocale(String localeValue) {
        if (isSDKNotInitialised()) return;
        SdkLogger.logDebug("setAudioLocale called by client for lang - " + localeValue);
        core.addLocale(localeValue);
    }

    /**
     * Sets the {@link JinyEventListener} that receives Jiny events
     */
    public static void setJinyEventListener(JinyEventListener eventListener) {
        if (isSDKNotInitialised()) return;
        core.setEventListener(eventListener);
    }

    /**
     * Passes the given params to the SDK if they are not null
     */
    public static void setParams(Params params) {
        if (isSDKNotInitialised()) return;
        if (params != null) {
            core.startFlow(params);
        }
    }

    /**
     * Forcefully enable/disable the icon visibility locally for {@param isVisible} true/false
     */
    public static void showIcon(boolean isVisible) {
        if (isSDKNotInitialised()) return;
        SdkLogger.logDebug("showIcon called by client with - " + isVisible);
        // Preferences can be missing even after core exists; in that case the request is dropped
        // silently.
        ConfigManager preferencesInstance = JinySdk.getPreferencesInstance();
        if (preferencesInstance == null) {
            return;
        }
        // The stored flag is the inverse of the argument: showIcon(true) stores hidden = false.
        preferencesInstance.setIconHidden(!isVisible);
    }

    /**
     * Shows the trigger with the given name
     */
    public static void showTrigger(String eventName) {
        if (isSDKNotInitialised()) return;
        SdkLogger.logDebug("showTrigger called by client for - " + eventName);
        core.trackEvent(eventName);
    }

    /**
     * Starts the flow with the given name
     */
    public static void startFlow(String eventName) {
        if (isSDKNotInitialised()) return;
        SdkLogger.logDebug("startFlow called by client for - " + eventName);
        core.sendEvent(eventName);
    }

    /**
     * Update the WebView scale Factor
     */
    public static void updateWebViewScale(float scaleFactor) {
        if (isSDKNotInitialised()) return;
        core.setWebViewScale(scaleFactor);
    }


    public static Builder withBuilder(Activity activity, String apiKey) {
        return new Builder(activity, apiKey);
    }

    public static Builder withBuilder(Application application, String apiKey) {
        return new Builder(application, apiKey);
    }


    /**
     * Collects the arguments for initialise. Only one of activity or application is set by each
     * constructor.
     */
    public static class Builder {
        public Activity activity;
        public String appKey;
        public boolean isTest;
        public Application application;
        public Params params;

        public Builder(Activity activity, String appKey) {
            this.activity = activity;
            this.appKey = appKey;
        }

        public Builder(Application application, String appKey) {
            this.application = application;
            this.appKey = appKey;
        }


        /**
         * An application takes precedence if both are set. If neither is set, nothing is
         * initialised. Calling this after initialisation has no effect.
         */
        public void init() {
            if (application != null) {
                JinySDK.initialise(application, appKey, isTest, params);
            } else if (activity != null) {
                JinySDK.initialise(activity, appKey, isTest, params);
            }
        }

        /**
         * This value is passed to initialise as isStealthEnable.
         */
        public Builder setIsTest(boolean isTest) {
            this.isTest = isTest;
            return this;
        }


        public Builder setParams(Params params) {
            this.params = params;
            return this;
        }


    }
}
