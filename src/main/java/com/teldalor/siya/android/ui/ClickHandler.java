/*
 * Handles clicks for both buttons of PhoneNumberActivity, choosing the action from the mode fixed
 * at construction. Mode 0 hides the hand ripple and records in shared preferences that the number
 * step was skipped. Mode 1 saves the typed number, hands it to several analytics and tracking
 * calls and sets it as a user property. Both modes end by opening HomeActivity.
 */
package com.teldalor.siya.android.ui;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;

import support.compat.app.EventLogger;

import app.teldalor.settings.JarvisPreferences;
import app.util.AppUtils;

import com.appsflyer.AppsFlyerLib;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.teldalor.android.AnalyticsDetails;
import com.teldalor.android.JinySDK;
import com.teldalor.siya.android.ui.home.HomeActivity;
import com.kochava.base.Tracker;

import kotlin.Pair;
import kotlin.collections.MapsKt;

import java.util.Collections;
import java.util.Map;

import org.json.JSONObject;

import com.amplitude.api.Amplitude;

public final class ClickHandler implements View.OnClickListener {
    /**
     * Selects the branch of onClick: PhoneNumberActivity passes 0 for its skip label and 1 for its
     * continue button.
     */
    public final int mode;
    /**
     * Held as Object but cast to PhoneNumberActivity in both branches, so any other object gives a
     * ClassCastException on click.
     */
    public final Object activity;

    public ClickHandler(int mode, Object activity) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch(this.mode) {
            case 0:
                ((PhoneNumberActivity)this.activity).handRipple.hideAndStop();
                JarvisPreferences skipPreferences = ((PhoneNumberActivity)this.activity).jinyJarvisSharedPref;
                SharedPreferences sharedPreferences = skipPreferences.preferences;
                SharedPreferences.Editor editor = sharedPreferences.edit();
                // apply() updates the in-memory preferences at once and writes to disk in the
                // background, so the screen change below does not wait on the write.
                editor.putBoolean("jiny_jarvis_skipped_mobile", true).apply();

                AppUtils.instance.openActivity((PhoneNumberActivity)this.activity, HomeActivity.class, true);
                break;

            case 1:
                PhoneNumberActivity originActivity = ((PhoneNumberActivity)this.activity);
                EditText editMobile = originActivity.edtMobNumber;
                // No length or format check happens here; the text watcher in PhoneNumberActivity
                // shows this button at exactly 10 characters and hides it otherwise.
                String userNumber = editMobile.getText().toString();
                JarvisPreferences userPreferences = originActivity.jinyJarvisSharedPref;
                userPreferences.putString("jiny_jarvis_user_number", userNumber);
                FirebaseAnalytics analytics = ((PhoneNumberActivity)this.activity).firebaseAnalytics;
                analytics.setUserProperty("phone_number", userNumber);
                JinySDK.setAnalyticsDetails(new AnalyticsDetails.Builder().setExtras(Collections.singletonMap("phone_number", userNumber)).build());
                AppsFlyerLib.getInstance().setPhoneNumber(userNumber);
                EventLogger.logEvent("phone_number", userNumber);
                Tracker.sendEvent("phone_number", userNumber);

                Map userProperties = MapsKt.hashMapOf(new Pair<>("phone_number", userNumber));
                Amplitude.getInstance().setUserProperties(new JSONObject(userProperties));

                AppUtils.instance.openActivity((PhoneNumberActivity)this.activity, HomeActivity.class, true);
                break;

            default:
                // Any mode other than 0 or 1 ends here, and throwing null raises a
                // NullPointerException.
                throw null;
        }
    }
}
