/*
 * Checks the frequency limits of the config's frequency_map. Counts stored before launch keep
 * web_help and web_tour out of the loaded config, and counts reached during the session drop
 * home_help and share_tip. After launch, limits are added directly to the session's triggerList
 * and flowList. A flow started by name and ended by its tooltip button then pushes both items to
 * their limits.
 */
package com.teldalor.android.flow;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.teldalor.android.JinySDK;
import com.teldalor.android.JinySdk;
import com.teldalor.android.config.ConfigManager;
import com.teldalor.android.data.models.TriggerCount;
import com.teldalor.android.ui.output.ContentPanel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The frequency_map rules: a trigger and a flow are dropped once their counts reach the limits, and a config load leaves out those whose stored counts reached them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TriggerCountsTest {
    @Test
    public void triggerAndFlowAreDroppedAtTheirLimits() throws Exception {
        // counts stored by earlier sessions: the config's limits for web_help (2) and web_tour (16) are reached
        RuntimeEnvironment.getApplication().getSharedPreferences("jiny_android_shared_preference", 0).edit()
                .putInt("triggered_frequency_2", 3).putInt("flow_frequency_16", 3).commit();
        SdkApp sdk = new SdkApp();
        ConfigManager session = JinySdk.getPreferencesInstance();
        assertNull(session.findTriggerByName("web_help"));
        assertNull(session.findFlowByName("web_tour"));

        // home_help (1): two success pages, or one flow ended; share_tip (15): shown once
        session.triggerList.add(new TriggerCount("1", "", 2, 0, 1));
        session.flowList.add(new TriggerCount("", "15", 1, 0, 0));
        sdk.waitFor(SdkApp::iconShown, 30000, "icon");

        // a success page under the trigger's count keeps it
        SdkApp.flow().resetState();
        assertNotNull(session.findTriggerByName("home_help"));

        // a flow ended: the trigger reaches its count of flows ended, the flow its shown count
        sdk.waitFor(SdkApp::iconShown, 30000, "icon again");
        JinySDK.startFlow("share_tip");
        sdk.waitFor(() -> SdkApp.pointer().currentPointer instanceof ContentPanel && SdkApp.pointer().lastRect != null, 20000, "tooltip");
        ((ContentPanel) SdkApp.pointer().currentPointer).contentView.ctaView.performClick();
        sdk.waitFor(() -> SdkApp.flow().isEnabled(), 10000, "flow ended");
        // Both are now gone from lookups by name.
        assertNull(session.findTriggerByName("home_help"));
        assertNull(session.findFlowByName("share_tip"));
        // With home_help dropped, 3 s of detection passes must leave the icon hidden.
        sdk.app.run(3000);
        assertFalse(SdkApp.iconShown());
    }
}
