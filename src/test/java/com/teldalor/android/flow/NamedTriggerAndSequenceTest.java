/*
 * Runs on the launched app from SdkApp. After muting the trigger by its cross, it asks showTrigger
 * for that trigger by name and waits for its bubbles. It then starts sequence_tour with every
 * media file reported as 2.5 s long and follows its two stages. Stage 271 must still be current
 * 1.5 s in, stage 272's tooltip must appear after the sound, and the flow must end and the icon
 * return without any tap.
 */
package com.teldalor.android.flow;

import static org.junit.Assert.assertEquals;

import com.teldalor.android.JinySDK;
import com.teldalor.android.ui.output.ContentPanel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

/** showTrigger(name) brings a muted trigger's bubbles back; a SEQUENCE stage ends with its sound, a tooltip stage by its timeout. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NamedTriggerAndSequenceTest {
    @Test
    public void showTriggerShowsMutedTrigger_sequenceStagesEndBySoundAndTimeout() throws Exception {
        SdkApp sdk = new SdkApp();
        sdk.muteTriggerByCross();
        // the trigger on screen, named by the app, shows again although muted and already seen
        JinySDK.showTrigger("home_help");
        // As in muteTriggerByCross, more than one child counts as the bubbles being shown.
        sdk.waitFor(() -> SdkApp.layout().bubbleContainer.getChildCount() > 1, 5000, "bubbles of the named trigger");

        // flow 17: a SEQUENCE stage that lasts as long as its 2.5 s sound, then a tooltip that dismisses itself after 1.5 s
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2500, 0));
        JinySDK.startFlow("sequence_tour");
        sdk.waitFor(() -> SdkApp.pointer().lastRect != null && SdkApp.flow().navigator.getNativeStage() != null, 10000, "stage 271");
        assertEquals(Integer.valueOf(271), SdkApp.flow().navigator.getNativeStage().getStageId());
        // 1500 ms is shorter than the 2500 ms sound, so stage 271 must not have advanced yet.
        sdk.app.run(1500);
        assertEquals(Integer.valueOf(271), SdkApp.flow().navigator.getNativeStage().getStageId());
        sdk.waitFor(() -> SdkApp.pointer().currentPointer instanceof ContentPanel, 5000, "stage 272 after the sound's end");
        assertEquals(Integer.valueOf(272), SdkApp.flow().navigator.getNativeStage().getStageId());
        sdk.waitFor(() -> SdkApp.flow().isEnabled() && SdkApp.iconShown(), 5000, "flow ended by the tooltip's timeout and icon back");
    }
}
