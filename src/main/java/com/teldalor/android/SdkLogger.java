/*
 * Writes SDK log messages to logcat and reports error messages to a remote exception endpoint.
 * Local output appears only on a foldable device or when the config allows debug or ad-id output.
 * Every logError call also posts its message, whether or not it was printed, through the single
 * instance that the static initializer creates. The request is built from the message, sent as a
 * POST, and its outcome is only logged.
 */
package com.teldalor.android;

import android.util.Log;

import com.teldalor.android.analytics2.ApiClient;
import com.teldalor.android.analytics2.ExecutorManager;
import com.teldalor.android.analytics2.HttpRequest;
import com.teldalor.android.analytics2.HttpResponse;
import com.teldalor.android.analytics2.ResponseCallback;
import com.teldalor.android.apputils.AppUtils;
import com.teldalor.android.data.models.request.RequestBuilder;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkLogger extends ApiClient {
    public static SdkLogger instance;

    static {
        // Runs at class load, so logError can use the instance before any other call.
        createInstance();
    }

    /**
     * The exception is only printed locally under the gate; just errorMessage is sent to the
     * server.
     */
    public static void logError(String errorMessage, Exception exception) {
        if (AppUtils.isFoldable() || JinySdk.getPreferencesInstance().isDebugOrAdIdAllowed()) {
            if (exception != null) {
                exception.printStackTrace();
            }
            Log.e("JinySDK", errorMessage);
        }
        // Runs even when local logging is off, so every error is reported remotely.
        instance.sendException(errorMessage);
    }

    public static void logDebug(String errorMessage) {
        if (AppUtils.isFoldable() || JinySdk.getPreferencesInstance().isDebugOrAdIdAllowed()) {
            Log.d("JinySDK", errorMessage);
        }
    }


    public static void createInstance() {
        instance = new SdkLogger();
    }

    public static void logErrorMessage(String errorMessage) {
        logError(errorMessage, null);
    }

    /**
     * Sends the exception message to the exception endpoint
     */
    private synchronized void sendException(String json) {
        // If building the request body throws, the failure is only logged at debug level and
        // nothing is sent.
        JSONObject requestJson = null;
        try {
            requestJson = RequestBuilder.buildRequest(json);
        } catch (JSONException e) {
            logDebug(e.getMessage());
        }
        if (requestJson == null) return;

        // Session headers are added first, then the default headers; the callback only logs the
        // result, and a failure is not retried.
        new HttpRequest("POST")
                .setUrl(buildUrl("api/jiny/exception/sendData"))
                .addHeaders(session.getHeaders())
                .setJsonBody(requestJson)
                .addHeaders(buildDefaultHeaders())
                .execute(ExecutorManager.getInstance(), new ResponseCallback() {
                    @Override
                    public void onResponse(HttpRequest request, HttpResponse response) {
                        logDebug("Exception API : onResponse() " + json);
                    }

                    @Override
                    public void onFailure(HttpRequest request, Exception e) {
                        logDebug("Exception API : onFailure() " + e.getMessage());
                    }
                });
    }
}
