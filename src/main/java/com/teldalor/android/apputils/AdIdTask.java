/*
 * Looks up the device's advertising ID from Google Play services on a background thread, then,
 * back on the main thread, saves it to SDK preferences and the language manager. If the lookup
 * fails, the listener is not notified.
 */
package com.teldalor.android.apputils;

import android.os.AsyncTask;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.teldalor.android.JinySdk;
import com.teldalor.android.SdkLogger;

import java.io.IOException;

public class AdIdTask extends AsyncTask<Void, Void, String> {

    public interface  Listener {
        void onComplete();
    }

    public Listener listener;
    /**
     * Every lookup failure is logged and swallowed, so the result is null rather than an
     * exception. A null Info object is skipped without calling getId.
     */
    @Override
    public String doInBackground(Void... voids) {

        AdvertisingIdClient.Info idInfo = null;
        try {
            idInfo = AdvertisingIdClient.getAdvertisingIdInfo(JinySdk.getAppContext());
        } catch (GooglePlayServicesNotAvailableException | GooglePlayServicesRepairableException e) {
            SdkLogger.logErrorMessage(e.getMessage());
        } catch(IOException e) {
            SdkLogger.logErrorMessage(e.getMessage());
        } catch (Exception e) {
            SdkLogger.logErrorMessage(e.getMessage());
        }
        String advertId = null;
        try {
            if(idInfo != null)
                advertId = idInfo.getId();
        } catch (NullPointerException e) {
            SdkLogger.logErrorMessage(e.getMessage());
        }
        return advertId;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Runs on the main thread after doInBackground. A null or empty ID is ignored entirely:
     * nothing is stored and no callback fires.
     */
    @Override
    public void onPostExecute(String result) {
        if(result != null && !result.isEmpty()) {
            SdkLogger.logDebug("Acme Google AD Id : " + result);
            JinySdk.getPreferencesInstance().setAdId(result);
            JinySdk.getLanguageManagerInstance().setAdvertisingId(result);
            if(listener != null)
                listener.onComplete();
        }
    }
}
