/*
 * Checks the sound download panel that SoundConfigLoader.showPanelOrDownload opens for Hindi.
 * open() removes the locale's flag so the sound list is fetched again, requests the panel for a
 * "home_tour" page id, and launches the started activity. The success case checks for a getSounds
 * request carrying the locale header, the saved files, the locale being set and the panel closing.
 * The failure cases make one file fail at the server and check the toast, the missing file and the
 * unchanged locale.
 */
package com.teldalor.android.panel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.teldalor.android.JinySdk;
import com.teldalor.android.analytics2.SoundConfigLoader;
import com.teldalor.android.analytics2.TriggerUtils;
import com.teldalor.android.config.ConfigManager;
import com.teldalor.android.ui.panel.JinyBottomFloaterActivity;
import com.teldalor.siya.android.AppHarness;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.util.Arrays;

import sdkserver.SdkServer;

/** Mode 3, as TriggerUtils.playNativeTrigger opens it for a page whose sounds are missing. */
@RunWith(RobolectricTestRunner.class)
public class SoundDownloadTest {
    private JinyBottomFloaterActivity open() {
        // The locale's sound list not fetched yet (a static the class's other test fills).
        ConfigManager.triggerFlags.remove("hin");
        SoundConfigLoader.showPanelOrDownload("hin", TriggerUtils.buildPageId("hin", "home_tour", 20, 1), 2, null, true, null);
        return Panels.launchStarted(new AppHarness(), JinyBottomFloaterActivity.class);
    }

    @Test
    public void fetchesTheLocalesSoundsDownloadsThemAndSetsTheLocale() throws Exception {
        SdkServer server = Panels.startSdk();
        // The count is taken before open, so the getSounds request open causes falls within the
        // checked range.
        int from = server.requests().size();
        JinyBottomFloaterActivity panel = open();
        Panels.idle(3000);

        assertTrue(server.requests().subList(from, server.requests().size()).stream()
                .anyMatch(r -> r.path.endsWith("/getSounds") && "hin".equals(r.header("locale"))));
        // The page's two sounds, in the app's own (tenant) sound folder.
        assertTrue(Panels.soundFiles("hin").toString(), Panels.soundFiles("hin").containsAll(Arrays.asList(
                "jiny_audio/hin/home_share_help_v1.wav", "jiny_audio/hin/home_language_help_v1.wav")));
        assertEquals("hin", JinySdk.getPreferencesInstance().getLocale());
        assertTrue(Panels.closing(panel));
    }

    @Test
    public void withNoDownloadIdThePanelClosesAfterTheFetch() throws Exception {
        Panels.startSdk();
        ConfigManager.triggerFlags.remove("hin");
        // With a null page id, no download is requested and the panel must close once the sound
        // list is fetched.
        SoundConfigLoader.showPanelOrDownload("hin", null, 2, null, true, null);
        assertTrue(Panels.closing(Panels.launchStarted(new AppHarness(), JinyBottomFloaterActivity.class)));
    }

    @Test
    public void aFailedDownloadShowsItsToast() throws Exception {
        failDownload(0);
    }

    /** An error status, with a body or with none, fails the download as a transport failure does. */
    @Test
    public void anErrorStatusFailsTheDownload() throws Exception {
        failDownload(404);
    }

    @Test
    public void anErrorStatusWithNoBodyFailsTheDownload() throws Exception {
        failDownload(-404);
    }

    private void failDownload(int status) throws Exception {
        SdkServer server = Panels.startSdk();
        // Any Hindi sound files already present are removed first. The failing file must then be
        // downloaded again, and its absence below can only come from the failure.
        for (String file : Panels.soundFiles("hin")) {
            Files.delete(JinySdk.getContext().getFilesDir().toPath().resolve(file));
        }
        server.failWith("/audio/hin/home_language_help.wav", status);
        try {
            open();
            Panels.idle(3000);
        } finally {
            server.failWith("/audio/hin/home_language_help.wav", null);
        }

        assertEquals("Download failed. Please check your internet", ShadowToast.getTextOfLatestToast());
        assertFalse(Panels.soundFiles("hin").contains("jiny_audio/hin/home_language_help_v1.wav"));
        // A failed download must leave the locale as it was.
        assertNotEquals("hin", JinySdk.getPreferencesInstance().getLocale());
    }
}
