/*
 * Checks on the launched home screen that showIcon(false) takes the discovery icon off and keeps
 * it off while detection goes on running. It then checks that showIcon(true) brings the icon back,
 * with isIconVisible reporting each state.
 */
package com.teldalor.android.flow;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.teldalor.android.JinySDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** showIcon and isIconVisible on the home screen, with the trigger's icon showing. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShowIconTest {
    @Test
    public void showIconTakesTheIconOffAndBringsItBack() throws Exception {
        SdkApp sdk = new SdkApp();
        sdk.waitFor(SdkApp::iconShown, 30000, "icon");
        assertTrue(JinySDK.isIconVisible());

        JinySDK.showIcon(false);
        sdk.waitFor(() -> !SdkApp.iconShown(), 5000, "icon off");
        assertFalse(JinySDK.isIconVisible());
        // Three seconds span further detection passes, and the icon must not come back on its own
        // during them.
        sdk.app.run(3000);
        assertFalse("detection passes keep it off", SdkApp.iconShown());

        JinySDK.showIcon(true);
        sdk.waitFor(SdkApp::iconShown, 10000, "icon back");
        assertTrue(JinySDK.isIconVisible());
    }
}
