/*
 * Checks the disable-assistant panel mode. Each test starts the SDK, asks the floater activity for
 * that mode, launches the activity the SDK started, taps one answer and waits for the panel to
 * finish. It then checks the enabled state twice: once in the live preferences and once in a newly
 * built ConfigManager, so the answer must hold beyond the running instance.
 */
package com.teldalor.android.panel;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.teldalor.android.JinySdk;
import com.teldalor.android.R;
import com.teldalor.android.config.ConfigManager;
import com.teldalor.android.ui.panel.JinyBottomFloaterActivity;
import com.teldalor.siya.android.AppHarness;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Mode 4, as the icon dropped on the trash opens it (DiscoveryLayout). */
@RunWith(RobolectricTestRunner.class)
public class DisableAssistantTest {
    @Test
    public void yesTurnsTheAssistantOffAlsoAfterARestart() throws Exception {
        Panels.startSdk();
        // This must come before launchStarted, which launches whatever intent the SDK started
        // last.
        JinyBottomFloaterActivity.startWithUi(JinyBottomFloaterActivity.UI_DISABLE_ASSISTANT);
        JinyBottomFloaterActivity panel = Panels.launchStarted(new AppHarness(), JinyBottomFloaterActivity.class);

        panel.findViewById(R.id.txt_yes_wrapper).performClick();
        // Half a second of looper time lets the click's handling and the panel's slide-out run
        // before the checks.
        Panels.idle(500);

        assertTrue(Panels.closing(panel));
        assertFalse(JinySdk.getPreferencesInstance().isEnabledAndServerOn());
        // The settings a restart builds ConfigManager from keep the icon away.
        assertFalse(new ConfigManager().isEnabledAndServerOn());
    }

    @Test
    public void noOnlyClosesThePanel() throws Exception {
        Panels.startSdk();
        JinyBottomFloaterActivity.startWithUi(JinyBottomFloaterActivity.UI_DISABLE_ASSISTANT);
        JinyBottomFloaterActivity panel = Panels.launchStarted(new AppHarness(), JinyBottomFloaterActivity.class);

        panel.findViewById(R.id.txt_no_wrapper).performClick();
        Panels.idle(500);

        assertTrue(Panels.closing(panel));
        // The "no" answer must leave both the live and the newly built instance enabled, so
        // nothing is written.
        assertTrue(JinySdk.getPreferencesInstance().isEnabledAndServerOn());
        assertTrue(new ConfigManager().isEnabledAndServerOn());
    }
}
