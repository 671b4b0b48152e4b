/*
 * Shows the web page named by the launching intent's "actionUrl" extra, covering it with a loader
 * until loading ends, and routes the page's link, location and file-upload requests through
 * Android. onCreate reads the extras, logs a screen event, starts monitorPageLoad, then configures
 * the WebView with PageClient and ChromeClient before loading the URL. PageClient flips
 * isPageLoading, which the loader runnable polls on the main-thread handler. ChromeClient parks
 * the geolocation and upload callbacks in fields that onRequestPermissionsResult and
 * onActivityResult later answer. The request codes 1000 (file chooser) and 1001 (location) tie
 * each launch to its result handler.
 */
package com.teldalor.siya.android.ui;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.flurry.android.FlurryAgent;
import com.amplitude.api.Amplitude;

import dagger.android.AndroidInjection;

import app.audio.ExecutorProvider;
import app.ui.startup.CookieFlushTask;
import app.util.AppUtils;

import com.appsflyer.AppsFlyerLib;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.teldalor.siya.android.R;
import com.teldalor.siya.android.ui.home.HomeActivity;

import kotlin.Pair;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.io.File;
import java.util.Map;

import org.json.JSONObject;

public final class WebViewActivity extends AppCompatActivity {
    /**
     * Set in onCreate; monitorPageLoad and onPause throw UninitializedPropertyAccessException if
     * it is still null when they reach it.
     */
    public View layoutWebViewLoader;
    /**
     * Upload callback handed over by onShowFileChooser; onActivityResult or showUploadError gives
     * it one value and then nulls it, so it is never answered twice.
     */
    public ValueCallback<Uri[]> filePathCallback;
    /**
     * Filled by AndroidInjection.inject in onCreate; onCreate throws if it is still null when the
     * screen event is logged.
     */
    public FirebaseAnalytics firebaseAnalytics;
    /**
     * Also injected; onPageFinished and onPause throw if it is missing, since both queue the
     * cookie flush on it.
     */
    public ExecutorProvider appExecutors;
    /**
     * Origin and callback held while a location permission request is in flight, so
     * onRequestPermissionsResult can answer the page that asked.
     */
    public GeolocationPermissions.Callback geolocationCallback;
    public String geolocationOrigin;
    /**
     * The loader check currently posted on handler, or null when none is pending; onPause uses it
     * to cancel the check.
     */
    public Runnable pendingRunnable;
    /**
     * Read from the "injectionUrl" extra but passed to evaluateJavascript as script text after
     * every finished page.
     */
    public String injectionUrl;
    public WebView webView;
    /**
     * True from onPageStarted until onPageFinished; the loader runnable keeps the loader up while
     * it is set.
     */
    public boolean isPageLoading;
    /**
     * Bound to the main looper so the posted loader checks run on the UI thread, where views may
     * be changed.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final PageClient webViewClient = new PageClient();
    public final ChromeClient webChromeClient = new ChromeClient();

    /**
     * Tracks page loading for the loader, runs the injected script, and decides which URLs stay
     * inside the WebView.
     */
    public final class PageClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            // Runs on every finished page, so the injected script is evaluated again for each page
            // loaded in this view.
            super.onPageFinished(view, url);
            WebViewActivity.this.isPageLoading = false;
            WebView currentWebView = WebViewActivity.this.webView;
            if (currentWebView != null) {
                currentWebView.evaluateJavascript(WebViewActivity.this.injectionUrl, null);
            }
            ExecutorProvider executors = WebViewActivity.this.appExecutors;
            if (executors != null) {
                // The cookie flush is queued on serialExecutor rather than run here on the UI
                // thread.
                executors.serialExecutor.execute(CookieFlushTask.INSTANCE);
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("appExecutors");
                throw null;
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            WebViewActivity.this.isPageLoading = true;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            if (!(request == null || request.getUrl() == null)) {
                Intent intent;
                Uri url = request.getUrl();
                if ((url.getScheme() != null && url.getScheme().equals("http")) || ((url.getScheme() != null && url.getScheme().equals("https")) || (url.getScheme() != null && url.getScheme().equals("file")))) {
                    return false;
                }
                // Other schemes are handed to the system; "tel" links open the dialer
                if (url.getScheme() == null || !url.getScheme().equals("tel")) {
                    intent = new Intent("android.intent.action.VIEW", url);
                } else {
                    intent = new Intent("android.intent.action.DIAL", url);
                }
                // If no app handles the intent the exception is swallowed, yet true is still
                // returned, so the WebView never navigates to that URL.
                try {
                    WebViewActivity.this.startActivity(intent);
                } catch (ActivityNotFoundException ignored) {
                }
                return true;
            }
            return super.shouldOverrideUrlLoading(view, request);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url != null) {
                if (StringsKt.startsWith(url, "http", false) || StringsKt.startsWith(url, "https", false) || StringsKt.startsWith(url, "file", false)) {
                    return false;
                }
                Intent intent = StringsKt.startsWith(url, "tel", false) ? new Intent("android.intent.action.DIAL", Uri.parse(url)) : new Intent("android.intent.action.VIEW", Uri.parse(url));
                try {
                    WebViewActivity.this.startActivity(intent);
                } catch (ActivityNotFoundException ignored) {
                }
                return true;
            }
            // A null URL is left to the default WebViewClient behaviour.
            return super.shouldOverrideUrlLoading(view, url);
        }
    }

    public final class ChromeClient extends WebChromeClient {
        @Override
        public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
            WebViewActivity webViewActivity = WebViewActivity.this;
            webViewActivity.geolocationOrigin = null;
            webViewActivity.geolocationCallback = null;
            if (ContextCompat.checkSelfPermission(webViewActivity, "android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED) {
                if (callback != null) {
                    // The third argument true asks the WebView to remember the grant for this
                    // origin.
                    callback.invoke(origin, true, true);
                }
                return;
            }
            // Both location permissions are requested, but onRequestPermissionsResult decides from
            // the first entry, fine location, alone.
            final String[] permissions = {"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"};
            // When a rationale is due, the request waits behind a dialog; the origin and callback
            // are stored only once OK is pressed.
            if (ActivityCompat.shouldShowRequestPermissionRationale(WebViewActivity.this, "android.permission.ACCESS_FINE_LOCATION")) {
                AlertDialog.Builder builder = new AlertDialog.Builder(WebViewActivity.this);
                builder.setTitle(R.string.location_permission_title).setMessage(R.string.location_permission_msg).setNeutralButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialogInterface, int which) {
                        WebViewActivity target = WebViewActivity.this;
                        target.geolocationOrigin = origin;
                        target.geolocationCallback = callback;
                        ActivityCompat.requestPermissions(target, permissions, 1001);
                    }
                }).show();
                return;
            }
            webViewActivity.geolocationOrigin = origin;
            webViewActivity.geolocationCallback = callback;
            ActivityCompat.requestPermissions(webViewActivity, permissions, 1001);
        }

        @Override
        public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> valueCallback, WebChromeClient.FileChooserParams fileChooserParams) {
            // One-element array used as a mutable holder for whether the launch succeeded.
            boolean[] launched = {false};
            WebViewActivity.this.filePathCallback = valueCallback;
            Intent intent = new Intent("android.intent.action.GET_CONTENT");
            intent.addCategory("android.intent.category.OPENABLE");
            intent.setType("*/*");
            Intent[] initialIntents = new Intent[0];
            Intent chooserIntent = new Intent("android.intent.action.CHOOSER");
            chooserIntent.putExtra("android.intent.extra.INTENT", intent);
            chooserIntent.putExtra("android.intent.extra.TITLE", "File Chooser");
            chooserIntent.putExtra("android.intent.extra.INITIAL_INTENTS", initialIntents);
            FragmentActivity activity = WebViewActivity.this;
            if (activity != null) {
                try {
                    // Request code 1000 is the one onActivityResult checks to answer
                    // filePathCallback.
                    activity.startActivityForResult(chooserIntent, 1000);
                    launched[0] = true;
                } catch (ActivityNotFoundException ignored) {
                    AppUtils.instance.showToast(activity, "Please install a File Manager.");
                }
                return launched[0];
            }
            throw null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Uri[] uris;
        String dataString;
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 1000) {
            try {
                // No pending callback means the page has nothing waiting, so the result is
                // dropped.
                if (this.filePathCallback == null) {
                    return;
                }
                if (data != null) {
                    dataString = data.getDataString();
                } else {
                    dataString = null;
                }
                if (dataString != null) {
                    if (AppUtils.instance.isContentProviderPath(dataString)) {
                        showUploadError("Upload failed. Try again");
                        return;
                    }
                    uris = new Uri[]{Uri.parse(dataString)};
                } else {
                    uris = null;
                }
                ValueCallback<Uri[]> valueCallback = this.filePathCallback;
                if (valueCallback != null) {
                    valueCallback.onReceiveValue(uris);
                    // Cleared after answering so a later result cannot deliver to the same
                    // callback.
                    this.filePathCallback = null;
                    return;
                }
                Intrinsics.throwNpe();
                throw null;
            } catch (Throwable ignored) {
                showUploadError("Upload failed. Try again");
            }
        } else if (requestCode == 1000) {
            showUploadError("Upload Cancelled");
        }
    }

    @Override
    public void onBackPressed() {
        WebView currentWebView = this.webView;
        if (currentWebView != null) {
            if (currentWebView.canGoBack()) {
                WebView backWebView = this.webView;
                if (backWebView != null) {
                    backWebView.goBack();
                } else {
                    Intrinsics.throwNpe();
                    throw null;
                }
            } else {
                // isTaskRoot is true when no other activity of this task lies beneath this one.
                if (isTaskRoot()) {
                    AppUtils.instance.openActivity(this, HomeActivity.class, true);
                }
                super.onBackPressed();
            }
        } else {
            Intrinsics.throwNpe();
            throw null;
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        String actionUrl;
        String siteLogoUrl;
        String screenName;
        super.onCreate(bundle);
        setContentView(R.layout.activity_web_view);
        AndroidInjection.inject(this);
        View loaderView = findViewById(R.id.layout_webiew_loader);
        this.layoutWebViewLoader = loaderView;
        ImageView imageView = findViewById(R.id.img_site_logo);
        // This header button finishes at once, skipping the WebView history walk done in
        // onBackPressed.
        findViewById(R.id.layout_back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                WebViewActivity.this.finish();
            }
        });
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        if (extras != null) {
            actionUrl = extras.getString("actionUrl");
        } else {
            actionUrl = null;
        }
        if (actionUrl != null) {
            Intent intent2 = getIntent();
            Bundle extras2 = intent2.getExtras();
            if (extras2 != null) {
                siteLogoUrl = extras2.getString("siteLogoUrl");
            } else {
                siteLogoUrl = null;
            }
            Intent intent3 = getIntent();
            Bundle extras3 = intent3.getExtras();
            // injectionUrl must be set before loadUrl, because onPageFinished reads it.
            this.injectionUrl = extras3 != null ? extras3.getString("injectionUrl") : null;
            Intent intent4 = getIntent();
            Bundle extras4 = intent4.getExtras();
            if (extras4 != null) {
                screenName = extras4.getString("screenName");
            } else {
                screenName = null;
            }
            FirebaseAnalytics analytics = this.firebaseAnalytics;
            if (analytics != null) {
                analytics.setCurrentScreen(this, screenName, null);
                // For screenName "deals" the map is {activity_name=WebViewActivity,
                // screenName=deals}; a null name leaves only activity_name. The same map goes to
                // all three analytics calls.
                Map eventProperties = MapsKt.hashMapOf(new Pair<>("activity_name", WebViewActivity.class.getSimpleName()));
                if (screenName != null) {
                    eventProperties.put("screenName", screenName);
                }
                try {
                    FlurryAgent.logEvent("screen", eventProperties);
                    Amplitude.getInstance().logEvent("screen", new JSONObject(eventProperties));
                    AppsFlyerLib.getInstance().trackEvent(this, "screen", eventProperties);
                } catch (Exception ignored) {
                }
                // The loader is shown before loading starts, so it covers the page from the first
                // frame.
                monitorPageLoad();
                if (siteLogoUrl != null) {
                    Glide.with(this).load(siteLogoUrl).diskCacheStrategy(DiskCacheStrategy.ALL).into(imageView);
                }
                WebView createdWebView = findViewById(R.id.webview_jiny);
                this.webView = createdWebView;
                if (createdWebView != null) {
                    WebSettings settings = createdWebView.getSettings();
                    settings.setJavaScriptEnabled(true);
                    settings.setDomStorageEnabled(true);
                    settings.setAllowFileAccess(true);
                    File filesDir = getFilesDir();
                    Intrinsics.checkExpressionValueIsNotNull(filesDir, "filesDir");
                    // Geolocation needs a database path and the enabled flag, or the WebView never
                    // calls onGeolocationPermissionsShowPrompt.
                    settings.setGeolocationDatabasePath(filesDir.getPath());
                    settings.setGeolocationEnabled(true);
                }
                WebView webView2 = this.webView;
                if (webView2 != null) {
                    webView2.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                }
                WebView webView3 = this.webView;
                if (webView3 != null) {
                    // Both clients are attached before loadUrl so the first page's start and
                    // finish events reach PageClient.
                    webView3.setWebViewClient(this.webViewClient);
                }
                WebView webView4 = this.webView;
                if (webView4 != null) {
                    webView4.setWebChromeClient(this.webChromeClient);
                }
                WebView webView5 = this.webView;
                if (webView5 != null) {
                    webView5.loadUrl(actionUrl);
                }
                // Third-party cookies are accepted for this WebView only, after it is set up.
                CookieManager.getInstance().setAcceptThirdPartyCookies(this.webView, true);
                return;
            }
            Intrinsics.throwUninitializedPropertyAccessException("firebaseAnalytics");
            throw null;
        }
        Intrinsics.throwNpe();
        throw null;
    }

    @Override
    public void onPause() {
        super.onPause();
        ExecutorProvider executors = this.appExecutors;
        if (executors != null) {
            executors.serialExecutor.execute(CookieFlushTask.INSTANCE);
            Runnable runnable = this.pendingRunnable;
            if (runnable != null) {
                this.handler.removeCallbacks(runnable);
                this.pendingRunnable = null;
                WebView currentWebView = this.webView;
                if (currentWebView != null) {
                    currentWebView.setVisibility(View.VISIBLE);
                }
                View view = this.layoutWebViewLoader;
                if (view != null) {
                    view.setVisibility(View.GONE);
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("layoutWebViewLoader");
                    throw null;
                }
            }
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("appExecutors");
            throw null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (permissions == null) {
            Intrinsics.checkNotNullParameter(permissions, "permissions");
            throw null;
        } else if (grantResults != null) {
            if (requestCode == 1001) {
                boolean granted = false;
                if (!(grantResults.length == 0) && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    granted = true;
                }
                if (granted) {
                    // The stored origin and callback are not cleared here; the next prompt clears
                    // them before it starts.
                    GeolocationPermissions.Callback callback = this.geolocationCallback;
                    if (callback != null) {
                        callback.invoke(this.geolocationOrigin, true, true);
                        return;
                    }
                    return;
                }
                GeolocationPermissions.Callback deniedCallback = this.geolocationCallback;
                if (deniedCallback != null) {
                    deniedCallback.invoke(this.geolocationOrigin, false, false);
                }
            }
        } else {
            Intrinsics.checkNotNullParameter(grantResults, "grantResults");
            throw null;
        }
    }

    /**
     * Shows the message and, if an upload is pending, answers it with an empty array and clears
     * it, so the page's file input is released.
     */
    public final void showUploadError(String message) {
        AppUtils.instance.showToast(this, message);
        if (this.filePathCallback != null) {
            ValueCallback<Uri[]> valueCallback = this.filePathCallback;
            if (valueCallback != null) {
                valueCallback.onReceiveValue(new Uri[0]);
                this.filePathCallback = null;
                return;
            }
            Intrinsics.throwNpe();
            throw null;
        }
    }

    /**
     * Shows the loader and posts a check after 2000 ms. While the page still loads, the check
     * calls this method again, replacing pendingRunnable so onPause always cancels the latest one.
     * For a page that finishes at 3.1 s, the check at 2 s re-arms and the one at 4 s shows the
     * page.
     */
    public final void monitorPageLoad() {
        View view = this.layoutWebViewLoader;
        if (view != null) {
            view.setVisibility(View.VISIBLE);
            // Keeps the loader shown, re-checking every 2 seconds until the page has finished loading
            this.pendingRunnable = new Runnable() {
                @Override
                public final void run() {
                    WebViewActivity activity = WebViewActivity.this;
                    if (activity.isPageLoading) {
                        activity.monitorPageLoad();
                        return;
                    }
                    WebView currentWebView = activity.webView;
                    if (currentWebView != null) {
                        currentWebView.setVisibility(View.VISIBLE);
                    }
                    View loader = WebViewActivity.this.layoutWebViewLoader;
                    if (loader == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("layoutWebViewLoader");
                        throw null;
                    }
                    // After hiding the loader, pendingRunnable is nulled so onPause knows no check
                    // remains.
                    loader.setVisibility(View.GONE);
                    WebViewActivity.this.pendingRunnable = null;
                }
            };
            Handler loaderHandler = this.handler;
            Runnable runnable = this.pendingRunnable;
            if (runnable != null) {
                loaderHandler.postDelayed(runnable, 2000L);
            } else {
                Intrinsics.throwNpe();
                throw null;
            }
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("layoutWebViewLoader");
            throw null;
        }
    }
}
