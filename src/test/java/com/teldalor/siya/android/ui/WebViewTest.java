/*
 * Robolectric tests of WebViewActivity, with pages served by SdkServer from its data files. The
 * shadow WebView only records loadUrl and evaluateJavascript. So load fetches a page over HTTP
 * itself, pushes it into the shadow history and calls the activity's WebViewClient. request builds
 * the main-frame GET that a link tap would hand to shouldOverrideUrlLoading. The first test
 * reaches the page through splash, home and a sub-category tap, and marks it as not the task root.
 * The others launch the screen directly with open and leave it as the task root, so back takes the
 * home path.
 */
package com.teldalor.siya.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.teldalor.siya.android.AppHarness;
import com.teldalor.siya.android.R;
import com.teldalor.siya.android.ui.home.HomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;

import sdkserver.SdkServer;

/**
 * The web page screen. Robolectric's WebView has no engine, so {@link #load} does the engine's part: it
 * fetches the page from the stand-in server, enters it in the history and runs the page-load callbacks.
 */
@RunWith(RobolectricTestRunner.class)
public class WebViewTest {
    private final AppHarness app = new AppHarness();
    private SdkServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        server = AppHarness.server();
        context = RuntimeEnvironment.getApplication();
    }

    /**
     * Throws when the server cannot be reached, and fails if the activity set no WebViewClient.
     * The history entry goes in first so a later back press has it, then onPageStarted runs before
     * onPageFinished, in the order an engine calls them.
     */
    private static String load(WebView view, String url) throws Exception {
        String html;
        try (InputStream in = new URL(url).openStream()) {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        ShadowWebView web = shadowOf(view);
        web.pushEntryToHistory(url);
        web.getWebViewClient().onPageStarted(view, url, null);
        web.getWebViewClient().onPageFinished(view, url);
        return html;
    }

    /**
     * The request is for the main frame, is not a redirect, has a user gesture and uses GET, as a
     * tap on an ordinary link would. The URL is parsed as given, so schemes such as tel: or upi:
     * reach the client unchanged.
     */
    private static WebResourceRequest request(String url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }

    /**
     * Launches WebViewActivity on its own with an actionUrl on the test server. The shadow only
     * records the "1+1" script when it is evaluated, so a test can read it back.
     */
    private WebViewActivity open(String page) {
        return (WebViewActivity) app.launch(new Intent(context, WebViewActivity.class)
                .putExtra("actionUrl", server.baseUrl() + page).putExtra("injectionUrl", "1+1"));
    }

    @Test
    public void pageFromHomeLoadsInjectsAndBackWalksHistory() throws Exception {
        // No user number is saved; with locale "ang", the skipped-mobile flag is what lets the
        // splash go on to HomeActivity in this test.
        context.getSharedPreferences("jiny_jarvis", 0).edit().putString("jiny_jarvis_audio_locale", "ang")
                .putBoolean("jiny_jarvis_skipped_mobile", true).commit();
        app.launch(new Intent(context, SplashActivity.class));
        HomeActivity home = app.runUntil(HomeActivity.class, 60000);
        // Gives the home list time to be filled before it is laid out.
        app.run(500);
        RecyclerView list = home.recyclerViewCategory;
        // Measuring and laying out at a fixed 1080 by 1920 makes the RecyclerView bind its rows,
        // so getChildAt(0) returns a row that can be clicked.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        ((RecyclerView) list.getChildAt(0).findViewById(R.id.recycler_view_sub_category)).getChildAt(0).performClick();
        WebViewActivity page = app.runUntil(WebViewActivity.class, 30000);
        // Not the task root, so the last back press below finishes the screen instead of opening
        // HomeActivity as in backAtTaskRootOpensHome.
        shadowOf(page).setIsTaskRoot(false);
        String first = server.baseUrl() + "web/recharge.html";
        // The shadow records loadUrl without loading anything, so this only proves that the tapped
        // sub-category produced this URL.
        assertEquals(first, shadowOf(page.webView).getLastLoadedUrl());
        // Before load the loader is visible; after onPageFinished it must reach GONE, which the
        // loop below waits for.
        assertEquals(View.VISIBLE, page.layoutWebViewLoader.getVisibility());
        // The served page links to recharge_plans.html, which is used as the second page below.
        assertTrue(load(page.webView, first).contains("recharge_plans.html"));
        // onPageFinished evaluated the activity's injectionUrl as script.
        assertEquals(page.injectionUrl, shadowOf(page.webView).getLastEvaluatedJavascript());
        // Polls in runs of 100, at most 300 of them (30000 in all), and stops as soon as the
        // loader is GONE.
        for (int i = 0; i < 300 && page.layoutWebViewLoader.getVisibility() != View.GONE; i++) app.run(100);
        assertEquals(View.GONE, page.layoutWebViewLoader.getVisibility());
        // load reads only the page's HTML, so a request for the logo must have come from the app's
        // own code.
        assertFalse("logo fetched", server.requests("/img/recharge_logo.png").isEmpty());

        String second = server.baseUrl() + "web/recharge_plans.html";
        // false tells the WebView to load the http page itself, as the WebViewClient contract
        // defines.
        assertFalse(page.webViewClient.shouldOverrideUrlLoading(page.webView, request(second)));
        // A second history entry, so the first back press has a page to return to.
        load(page.webView, second);
        // With history behind it, back returns to the first page and keeps the activity open.
        page.onBackPressed();
        assertEquals(first, page.webView.getUrl());
        assertFalse(page.isFinishing());
        // History is now at its first entry, so back finishes the screen.
        page.onBackPressed();
        assertTrue(page.isFinishing());
    }

    @Test
    public void telLinksDialOtherSchemesView() {
        WebViewActivity page = open("web/recharge.html");
        // true means the app handled the link: tel: starts a dial intent with the same URI instead
        // of loading it.
        assertTrue(page.webViewClient.shouldOverrideUrlLoading(page.webView, request("tel:1800000000")));
        // getNextStartedActivity takes the intent off the shadow's queue, so the later call sees
        // the UPI intent.
        Intent dial = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:1800000000", dial.getDataString());
        // Another non-web scheme; it is handled too, but opened with ACTION_VIEW.
        assertTrue(page.webViewClient.shouldOverrideUrlLoading(page.webView, request("upi://pay?pa=shop@bank")));
        assertEquals(Intent.ACTION_VIEW, shadowOf(page).getNextStartedActivity().getAction());
    }

    @Test
    public void backAtTaskRootOpensHome() {
        WebViewActivity page = open("web/recharge.html");
        // open pushes nothing into history, so back has no page to return to; at the task root it
        // starts HomeActivity and finishes.
        page.onBackPressed();
        assertEquals(HomeActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        assertTrue(page.isFinishing());
    }

    @Test
    public void locationAsksPermissionAndFileInputOpensChooser() {
        WebViewActivity page = open("web/recharge.html");
        // A no-op callback; the test checks only that a runtime permission request with code 1001
        // follows.
        page.webChromeClient.onGeolocationPermissionsShowPrompt(server.baseUrl(), (origin, allow, retain) -> { });
        assertEquals(1001, shadowOf(page).getLastRequestedPermission().requestCode);
        // Null FileChooserParams are passed, and the activity must still start its chooser for
        // result, with code 1000.
        page.webChromeClient.onShowFileChooser(page.webView, uris -> { }, null);
        ShadowActivity.IntentForResult chooser = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(1000, chooser.requestCode);
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
    }
}
