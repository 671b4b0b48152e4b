/*
 * Tracks the app's current foreground activity and pauses or resumes detection and sound tracking
 * as activities change. The one tracker that getInstance creates holds the activity through a weak
 * reference, which is set on create and resume. The pause and resume callbacks act only while the
 * config reports the SDK enabled, the server on and the spotlight shown. They treat the bottom
 * floater activity differently from host activities.
 */
package com.teldalor.android;

import android.app.Activity;
import android.app.Application;
import android.media.AudioManager;
import android.os.Bundle;

import com.teldalor.android.analytics.AnalyticsCache;
import com.teldalor.android.config.ConfigManager;
import com.teldalor.android.detection.DetectionController;
import com.teldalor.android.ui.panel.JinyBottomFloaterActivity;

import java.lang.ref.WeakReference;

public class ActivityTracker implements Application.ActivityLifecycleCallbacks {


    public DetectionController controller;
    /**
     * Weak, so the tracker does not keep a finished activity in memory; it is null until the first
     * create or resume.
     */
    public WeakReference<Activity> activity;

    public static ActivityTracker instance;

    public ActivityTracker(DetectionController controller) {
        this.controller = controller;
    }

    /**
     * Only the first call's controller is kept; later calls return the existing tracker and ignore
     * their argument.
     */
    public static ActivityTracker getInstance(DetectionController controller) {
        if (instance == null) {
            synchronized (ActivityTracker.class) {
                if (instance == null) {
                    instance = new ActivityTracker(controller);
                }
            }
        }
        return instance;
    }

    public Activity getActivity() {
        if (activity == null) return null;
        return activity.get();
    }

    public boolean isJinyActivityShowing() {
        if (activity == null) return false;
        Activity activity = this.activity.get();
        if (activity == null) return false;
        // True when the tracked activity's local class name contains the floater activity's fully
        // qualified class name.
        return activity.getLocalClassName().contains(JinyBottomFloaterActivity.class.getName());
    }

    @Override
    public void onActivityPaused(Activity activity) {
        ConfigManager preferencesInstance = JinySdk.getPreferencesInstance();
        if (preferencesInstance.isEnabledAndServerOn()&&preferencesInstance.isSpotlightShown()) {
            // Sound tracking keeps running when the floater itself is the activity in front;
            // detection is paused in both cases.
            if (!isJinyActivityShowing()) {
                JinySdk.getSoundManagerInstance().pauseTracking();
            }
            controller.pauseDetection();
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Updated before the checks, so isJinyActivityShowing inspects the activity that is being
        // resumed.
        this.activity = new WeakReference<>(activity);
        ConfigManager preferencesInstance = JinySdk.getPreferencesInstance();
        if (preferencesInstance.isEnabledAndServerOn()&&preferencesInstance.isSpotlightShown()) {
            // Makes the volume keys adjust the music stream while this activity is in front.
            activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
            if (isJinyActivityShowing()) {
                controller.resetDetectionState();
            } else {
                // Only a host activity starts detection and restores cached analytics events;
                // resuming the floater only resets detection state.
                controller.startDetection(activity);
                AnalyticsCache.restoreCachedEvents();
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        this.activity = new WeakReference<>(activity);
    }

    /**
     * Start, stop, state saving and destroy need no handling; the reference is replaced only on
     * create and resume.
     */
    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }


}
