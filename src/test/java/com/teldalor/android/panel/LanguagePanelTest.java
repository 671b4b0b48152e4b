/*
 * Checks the language panel opened for the "home_help" trigger. open() looks up the trigger, asks
 * the floater for the language mode with it, and launches the started activity. Choosing Hindi can
 * take one of two paths. If the language has no sounds yet, a download panel (fragment tag "uis3")
 * fetches the trigger's sound and then sets the locale. If ConfigManager.triggerCounts already
 * holds an entry for the language, the locale is set at once and the panel closes. Counting the
 * server's requests before the tap isolates the downloads the choice causes.
 */
package com.teldalor.android.panel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.teldalor.android.JinySdk;
import com.teldalor.android.R;
import com.teldalor.android.analytics2.TriggerUtils;
import com.teldalor.android.audio.SoundManager;
import com.teldalor.android.detection.LayoutUtils;
import com.teldalor.android.config.ConfigManager;
import com.teldalor.android.data.models.trigger.Trigger;
import com.teldalor.android.ui.panel.JinyBottomFloaterActivity;
import com.teldalor.siya.android.AppHarness;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.stream.Collectors;

import sdkserver.SdkServer;

/** Mode 2, as the trigger's language bubble opens it (DiscoveryPresenter.openLanguageFloater). */
@RunWith(RobolectricTestRunner.class)
public class LanguagePanelTest {
    /**
     * This needs Panels.startSdk to have run first, since the trigger is looked up in the config
     * it loads.
     */
    private JinyBottomFloaterActivity open() {
        Trigger trigger = JinySdk.getPreferencesInstance().findTriggerByName("home_help");
        JinyBottomFloaterActivity.startWithTrigger(JinyBottomFloaterActivity.UI_LANGUAGE_PANEL, trigger);
        return Panels.launchStarted(new AppHarness(), JinyBottomFloaterActivity.class);
    }

    @Test
    public void aLanguageWithoutItsSoundsDownloadsThemThenIsSet() throws Exception {
        SdkServer server = Panels.startSdk();
        JinyBottomFloaterActivity panel = open();
        // pathsSince later skips every request made before this point, so only the downloads
        // caused by the language tap are compared.
        int from = server.requests().size();

        // Two languages: English and Hindi share the two-item row.
        panel.findViewById(R.id.language_panel_double_list_linear_layout2).performClick();
        Panels.idle(200);
        assertNotNull("the download panel opens", panel.getFragmentManager().findFragmentByTag("uis3"));
        // Three seconds of looper time let the download finish and the locale be set before the
        // checks.
        Panels.idle(3000);

        // The trigger's sound in the chosen language, not in the current one.
        assertEquals(Arrays.asList("/audio/hin/home_share_help.wav"), Panels.pathsSince(server, from).stream()
                .filter(p -> p.startsWith("/audio/")).collect(Collectors.toList()));
        // The message argument lists the files found, so a failure shows what was saved. The sound
        // is stored under a versioned name ending in _v1.
        assertTrue(Panels.soundFiles("hin").toString(), Panels.soundFiles("hin").contains("jiny_default_audio/hin/home_share_help_v1.wav"));
        assertEquals("hin", JinySdk.getPreferencesInstance().getLocale());
        // the guidance takes it, also after a detection pass sets the screen's language again
        LayoutUtils.setLanguage("ang");
        // Even after detection sets "ang" again, the config id must stay "hin", and the sound URL
        // must point at the Hindi file.
        assertEquals("hin", JinySdk.getPreferencesInstance().getConfigId());
        assertEquals(server.baseUrl() + "audio/hin/home_share_help.wav", SoundManager.getInstance().findSound("home_share_help").getUrl());
    }

    @Test
    public void aLanguageWhoseSoundsAreReadyIsSetAtOnce() throws Exception {
        Panels.startSdk();
        // The entry for Hindi's trigger id 1 is set after startSdk, because startSdk clears the
        // static triggerCounts map. With this entry, the choice skips the download panel, as
        // asserted below.
        ConfigManager.triggerCounts.put(TriggerUtils.buildTriggerId("hin", 1), 2);
        JinyBottomFloaterActivity panel = open();

        panel.findViewById(R.id.language_panel_double_list_linear_layout2).performClick();
        Panels.idle(500);

        // No "uis3" fragment means no download was started.
        assertNull(panel.getFragmentManager().findFragmentByTag("uis3"));
        assertEquals("hin", JinySdk.getPreferencesInstance().getLocale());
        assertTrue(Panels.closing(panel));
    }
}
