/*
 * Replaces AdvertisingIdClient.getAdvertisingIdInfo under Robolectric, so every caller asking for
 * the advertising id gets the same value in every test run and no service is bound.
 */
package com.teldalor.android;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for Google Play services' advertising id service, which a Robolectric device lacks: the
 * device answers with a fixed ad id, as a phone with Play services would (registered in
 * robolectric.properties).
 */
@Implements(AdvertisingIdClient.class)
public class ShadowAdvertisingIdClient {
    public static final String AD_ID = "38400000-8cf0-11bd-b23e-10b96e40000d";

    @Implementation
    public static AdvertisingIdClient.Info getAdvertisingIdInfo(Context context) {
        // The second argument is the limit-ad-tracking flag, so callers see tracking allowed.
        return new AdvertisingIdClient.Info(AD_ID, false);
    }
}
