/*
 * Drives web guidance in WebViewActivity without running page scripts. The test fetches the served
 * HTML itself, hands it to the JS interface the SDK registers, and answers the SDK's getBounds
 * query through the shadow web view's last callback. It loads the help page, waits for the web
 * trigger icon, starts the "web_tour" flow and follows it over two pages. At each stage it checks
 * the stage id and the on-screen pointer rect the bounds map to.
 */
package com.teldalor.android.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.webkit.WebView;

import com.teldalor.android.JinySDK;
import com.teldalor.android.detection.webflow.WebFlowTracker;
import com.teldalor.android.flow.SdkApp;
import com.teldalor.android.webflow.WebFlowHandler;
import com.teldalor.siya.android.R;
import com.teldalor.siya.android.ui.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Web guidance in the app's WebViewActivity, with the page's script played by the test through the JS interface. */
@RunWith(RobolectricTestRunner.class)
public class WebGuidanceTest {
    /**
     * Both fields are set at the start of the test, and the helpers below read them, so they must
     * not be called before that.
     */
    private SdkApp sdk;
    private ShadowWebView page;

    private void pageSends(String path) throws Exception {
        // By default the page reports "<body></body>" as its active element.
        pageSends(path, "<body></body>");
    }

    /** What the page's script sends: its HTML and its active element (empty when none has focus). */
    private void pageSends(String path, String activeElement) throws Exception {
        String html;
        try (InputStream in = new URL(sdk.server.baseUrl() + path).openStream()) {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8).trim();
        }
        WebFlowHandler bridge = (WebFlowHandler) page.getJavascriptInterface(WebFlowTracker.JS_INTERFACE);
        // The trimmed HTML and the active element travel as one string with the separator between
        // them.
        bridge.processHTML(html + "::JINY_ACTIVE_ELEMENT::" + activeElement);
    }

    /** Waits for the bounds query and answers it as the page would (CSS pixels, screen 360x640). */
    private void pageAnswersBounds(String selector, String bounds) {
        // The wait ends only when getBounds was the last script evaluated and the last loaded URL
        // contains the selector. The answer then goes to the callback of that last evaluation.
        sdk.waitFor(() -> "javascript:getBounds();".equals(page.getLastEvaluatedJavascript())
                && page.getLastLoadedUrl() != null && page.getLastLoadedUrl().contains(selector), 10000, "bounds query for " + selector);
        page.getLastEvaluatedJavascriptCallback().onReceiveValue(bounds);
    }

    @Test
    public void webTriggerAndTwoStageFlowOnServedPage() throws Exception {
        sdk = new SdkApp();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("actionUrl", sdk.server.baseUrl() + "help/index.html");
        WebViewActivity activity = (WebViewActivity) sdk.app.launch(intent);
        WebView webView = activity.findViewById(R.id.webview_jiny);
        page = shadowOf(webView);
        // Nothing can be sent to the page before the SDK has registered its JS interface.
        sdk.waitFor(() -> page.getJavascriptInterface(WebFlowTracker.JS_INTERFACE) != null, 10000, "JS interface");
        // A scale of 2.0 doubles the CSS bounds the page reports before they are offset by the web
        // view's position.
        JinySDK.updateWebViewScale(2.0f);

        pageSends("help/index.html");
        sdk.waitFor(() -> "web_help".equals(SdkApp.flow().discovery.getCurrentTriggerName()) && SdkApp.iconShown(), 20000, "web trigger icon");
        // An empty active element must keep the trigger and its icon.
        pageSends("help/index.html", "");
        assertTrue("web trigger icon with no active element", "web_help".equals(SdkApp.flow().discovery.getCurrentTriggerName()) && SdkApp.iconShown());

        JinySDK.startFlow("web_tour");
        sdk.app.run(300);
        // The page is sent again after starting the flow, so the SDK looks for the flow's stage on
        // it.
        pageSends("help/index.html");
        pageAnswersBounds("getElementsByTagName('a')[0]", "{\"top\":100,\"left\":20,\"right\":120,\"bottom\":130,\"width\":360,\"height\":640}");
        sdk.waitFor(() -> SdkApp.pointer().lastRect != null, 10000, "stage 1 pointer");
        int[] at = new int[2];
        webView.getLocationOnScreen(at);
        assertEquals(Integer.valueOf(301), SdkApp.flow().navigator.getWebStage().getStageId());
        // Bounds left 20, top 100, right 120 and bottom 130 at scale 2 become 40, 200, 240 and
        // 260. The web view's screen y offset is then added to top and bottom.
        assertEquals(new Rect(40, 200 + at[1], 240, 260 + at[1]), SdkApp.pointer().lastRect);

        pageSends("help/pay.html");
        pageAnswersBounds("getElementsByTagName('button')[0]", "{\"top\":300,\"left\":50,\"right\":200,\"bottom\":340,\"width\":360,\"height\":640}");
        sdk.waitFor(() -> SdkApp.flow().navigator.getWebStage() != null
                && SdkApp.flow().navigator.getWebStage().getStageId() == 311, 10000, "stage 2");
        // The button's bounds of left 50, top 300, right 200 and bottom 340, doubled, give 100,
        // 600, 400 and 680, with top and bottom offset by the web view's y.
        sdk.waitFor(() -> new Rect(100, 600 + at[1], 400, 680 + at[1]).equals(SdkApp.pointer().lastRect), 10000, "stage 2 pointer on the button");
    }
}
