/*
 * End-to-end test of the options panel a multi-flow trigger opens. It first edits the served JSON
 * so that the home trigger offers several flows, gains Tamil and title texts, and loses the
 * profile tour's Hindi text. It then drives the app through SdkApp in order: the trigger's
 * bubbles, a language change through the download panel, the options list again in Hindi, a picked
 * flow, and that flow's first stage with its pointer and Hindi sound. Every step waits on a
 * condition with a time limit, because the SDK works on background threads as well as the main
 * looper.
 */
package com.teldalor.android.panel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.teldalor.android.JinySdk;
import com.teldalor.android.R;
import com.teldalor.android.audio.AudioFolders;
import com.teldalor.android.audio.SoundManager;
import com.teldalor.android.config.ConfigManager;
import com.teldalor.android.data.models.web.Flow;
import com.teldalor.android.flow.SdkApp;
import com.teldalor.android.ui.panel.JinyBottomFloaterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

/** Mode 1: the flows a multi-flow trigger offers, as tapping its icon on the home screen opens them, and its language button. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OptionPanelTest {
    @Test
    public void aLanguageThenAFlowPickedFromTheOptionsTakeEffect() throws Exception {
        // the home screen's trigger offers the config's flows, in three languages, with two help bubbles
        Panels.serveData(json -> json.replaceFirst("SINGLE_FLOW_TRIGGER", "MULTI_FLOW_TRIGGER")
                .replace("{\"code\": \"ang\", \"name\": \"English\"}", "{\"code\": \"ang\", \"name\": \"English\", \"title_text\": \"Need help?\", \"subtitle_text\": \"Pick a tour\"}")
                .replace("{\"code\": \"hin\", \"name\": \"Hindi\"}", "{\"code\": \"hin\", \"name\": \"Hindi\"}, {\"code\": \"tam\", \"name\": \"Tamil\"}")
                // the profile tour, not yet written in Hindi
                .replace(", \"hin\": {\"locale_name\": \"Hindi\", \"displayed_text\": \"Profile ka tour\"}", ""));
        // Every media source gets a 60000 ms duration and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        SdkApp sdk = new SdkApp();
        ConfigManager config = JinySdk.getPreferencesInstance();
        // the trigger detected again while its first bubbles still come: the new sequence replaces the first
        sdk.waitFor(() -> SdkApp.iconShown() && SdkApp.layout().bubbleContainer.getChildCount() == 2, 30000, "first bubble");
        SdkApp.flow().setDiscoveryData(config.findTriggerByName("home_help"), true);
        sdk.app.run(6000);
        // crosses and first bubbles of both, the second bubble once, then the language bubble
        assertEquals(6, SdkApp.layout().bubbleContainer.getChildCount());
        assertEquals("NTB_VIEW_TAG1", SdkApp.layout().bubbleContainer.getChildAt(4).getTag());

        SdkApp.layout().iconView.performClick();
        JinyBottomFloaterActivity panel = sdk.app.runUntil(JinyBottomFloaterActivity.class, 10000);

        // Hindi from the language button, its sounds downloaded: the way back builds the language panel again
        panel.findViewById(R.id.btn_option_language).performClick();
        sdk.app.run(300);
        // Three languages fill the triple row, and its second slot is the Hindi choice.
        panel.findViewById(R.id.language_panel_triple_linear_layout_lang_2).performClick();
        sdk.app.run(200);
        assertNotNull("the download panel opens", panel.getFragmentManager().findFragmentByTag("uis3"));
        // Falling below three back-stack entries is taken as the download fragment having been
        // popped.
        sdk.waitFor(() -> panel.getFragmentManager().getBackStackEntryCount() < 3, 10000, "download done");
        assertEquals("hin", config.getConfigId());
        // (Robolectric's Activity.onBackPressed finishes the panel where a device pops back to the options.)
        sdk.backToHome();

        // the options again, in Hindi; one picked
        sdk.waitFor(SdkApp::iconShown, 30000, "icon");
        SdkApp.layout().iconView.performClick();
        JinyBottomFloaterActivity options = sdk.app.runUntil(JinyBottomFloaterActivity.class, 10000);
        ListView list = options.findViewById(R.id.list_option);
        // The list has one row for each pending element of the config.
        assertEquals(config.getPendingElements().size(), list.getAdapter().getCount());
        // A null convertView makes the adapter build a fresh row.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Home ka tour", ((TextView) row.findViewById(R.id.option_tv)).getText().toString());
        // the row recycled for the profile tour, which has no Hindi text, shows no text
        assertEquals(Integer.valueOf(11), ((Flow) list.getAdapter().getItem(1)).getFlowId());
        // Passing position 0's row as convertView checks that the adapter overwrites the recycled
        // "Home ka tour" text instead of keeping it.
        assertEquals("", ((TextView) list.getAdapter().getView(1, row, list).findViewById(R.id.option_tv)).getText().toString());
        // Picking the first row, flow 10, must close the options and make it the current flow.
        Panels.tapRow(list, 0);
        assertTrue(Panels.closing(options));
        assertEquals(Integer.valueOf(10), SdkApp.flow().flowState.getCurrent().getFlowId());

        // back on the home screen: the flow's first stage, its pointer and its sound in Hindi
        sdk.backToHome();
        // The pointer counts as placed only once both the pointer and its rect are set.
        sdk.waitFor(() -> SdkApp.pointer().currentPointer != null && SdkApp.pointer().lastRect != null, 20000, "stage 201 pointer");
        assertEquals(Integer.valueOf(201), SdkApp.flow().navigator.getNativeStage().getStageId());
        // The player field is read by reflection and stays null until a sound is played.
        sdk.waitFor(() -> ReflectionHelpers.getField(SoundManager.getInstance(), "player") != null, 5000, "stage sound");
        MediaPlayer player = ReflectionHelpers.getField(SoundManager.getInstance(), "player");
        // The stage sound comes from the default Hindi audio folder, so the earlier language
        // choice carries into the flow.
        assertEquals(DataSource.toDataSource(new File(AudioFolders.getDefaultAudioDir("hin"), "home_language_help_v1.wav").getAbsolutePath()),
                shadowOf(player).getDataSource());
        assertEquals("hin", config.getConfigId());
    }
}
