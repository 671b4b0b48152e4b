/*
 * Lets a separately installed router app steer the SDK to another server and add extra request
 * headers. connect binds to the router's service. Once bound, the router's answer is read on a
 * handler and stored in the static fields isEnabled, baseUrl and routerExtras, which ApiClient
 * reads when building URLs and config headers. The stored callback's onReady then fires and the
 * service is unbound. Requests made before onReady still see the defaults: router disabled, no
 * extras.
 */
package com.teldalor.android.config;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.IBinder;
import android.widget.Toast;

import com.teldalor.android.JinySdk;
import com.teldalor.android.SdkLogger;

import java.util.HashMap;
import java.util.Map;

import router.remote.api.RouterService;

public class JinyRouter {
    public interface RouterCallback {
        void onReady();
    }

    /**
     * Stays false until a connected router reports itself active with a non-empty base URL.
     */
    public static boolean isEnabled = false;
    /**
     * Overwritten with whatever the router returns, even when it is inactive, but buildUrl reads
     * it only while isEnabled is true.
     */
    public static String baseUrl = "https://api.sdk-vendor.example/";
    public static RouterCallback callback;
    public static Map<String, String> routerExtras = new HashMap<>();

    public static ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            SdkLogger.logDebug("Service Connected");
            RouterService routerService = RouterService.Stub.asInterface(service);
            if (routerService == null) {
                return;
            }
            Context context = JinySdk.getAppContext();
            // Handle the router's answer on the main thread
            new Handler().post(() -> {
                try {
                    boolean active = routerService.isRouterActive();
                    baseUrl = routerService.getBaseUrl();

                    // Both conditions are needed: a router that is active but returns an empty or
                    // null URL leaves the SDK on its own address.
                    isEnabled = active && baseUrl != null && !baseUrl.isEmpty();

                    if (context != null) {
                        Toast toast = isEnabled ? Toast.makeText(context, "Guide Router is enabled: " + baseUrl + "\nSDK Version: s1.0.10", Toast.LENGTH_LONG) :
                                Toast.makeText(context, "Guide Router is disabled\nSDK Version: s1.0.10", Toast.LENGTH_SHORT);
                        toast.show();
                    }

                    // Extras from an earlier connection are dropped first. A non-empty map from
                    // the router then replaces the field outright rather than being copied into
                    // it.
                    routerExtras.clear();
                    Map<String, String> extras = routerService.getRouterExtras();
                    if (extras != null && !extras.isEmpty()) {
                        routerExtras = extras;
                    }

                    // onReady comes before unbinding. The catch path repeats both steps, so an
                    // exception from a router call still reaches the caller's onReady.
                    if (getCallback() != null) {
                        getCallback().onReady();
                    }
                    if (context != null) {
                        context.unbindService(JinyRouter.getServiceConnection());
                    }
                } catch (Exception e) {
                    try {
                        if (getCallback() != null) {
                            getCallback().onReady();
                        }
                        if (context != null) {
                            context.unbindService(JinyRouter.getServiceConnection());
                        }
                    } catch (Exception e1) {
                    }
                }
            });

        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            SdkLogger.logDebug("Service Disconnected");
        }
    };

    public static RouterCallback getCallback() {
        return callback;
    }

    public static void connect(Context context, RouterCallback callback) {
        // Without the router app, onReady runs at once on the caller's thread, nothing is bound,
        // and the callback field is not updated.
        if (!isRouterInstalled(context)) {
            callback.onReady();
            return;
        } else {
            Toast.makeText(context, "Guide Router Detected ", Toast.LENGTH_SHORT).show();
        }

        JinyRouter.callback = callback;
        Intent intent = new Intent("com.teldalor.router.ApiService");
        intent.setPackage("com.teldalor.router");
        // Bound on the application context, the one onServiceConnected unbinds with.
        context.getApplicationContext().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    public static boolean isRouterInstalled(Context context) {
        try {
            // A package lookup that throws NameNotFoundException means the router app is absent;
            // any other outcome counts as installed.
            context.getPackageManager().getPackageInfo("com.teldalor.router", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static ServiceConnection getServiceConnection() {
        return serviceConnection;
    }
}
