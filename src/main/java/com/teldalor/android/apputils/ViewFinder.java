package com.teldalor.android.apputils;

import android.app.Activity;
import android.view.View;

/**
 * Finds the root view that detection scans in an activity.
 */
public class ViewFinder {

    public interface Callback {
        /** Called when the activity's window has lost focus to an overlay, so the caller can clear the keyboard it left. */
        void onOverlayPermissionCheck();
    }

    /** The activity's decor view, or null without an activity or window. */
    public static View findViewInActivity(Activity activity, Callback callback) {
        if (activity == null || activity.getWindow() == null) return null;
        if (callback != null && !activity.hasWindowFocus()) callback.onOverlayPermissionCheck();
        return activity.getWindow().getDecorView();
    }
}
