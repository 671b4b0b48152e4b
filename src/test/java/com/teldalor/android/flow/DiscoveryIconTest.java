/*
 * Drives the app from launch to its home screen through SdkApp, then checks three discovery-icon
 * behaviours in one sequence: the cross bubble mutes the trigger, dragging the icon onto the trash
 * opens the panel hosting DisableAssistantFragment, and a flow started by name shows a tooltip
 * whose button ends it. All steps share one SdkApp and one running app, so each relies on the
 * state the previous one left. The trigger is muted before the drag, and the home screen is back
 * at the front before the flow starts.
 */
package com.teldalor.android.flow;

import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.view.View;

import com.teldalor.android.JinySDK;
import com.teldalor.android.JinySdk;
import com.teldalor.android.ui.output.ContentPanel;
import com.teldalor.android.ui.panel.DisableAssistantFragment;
import com.teldalor.android.ui.panel.JinyBottomFloaterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The discovery icon's own jobs: the bubbles' cross, the drag to the trash, and a flow started by name. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DiscoveryIconTest {
    @Test
    public void crossMutesTrigger_dragToTrashOpensDisablePanel_tooltipButtonEndsStage() throws Exception {
        SdkApp sdk = new SdkApp();
        sdk.muteTriggerByCross();

        // with jiny_dismiss, the icon dragged onto the trash opens the disable panel
        View icon = SdkApp.layout().iconView;
        // The drag starts at the icon's on-screen centre, and every later event reuses the same
        // downTime t, so the view sees one gesture.
        Rect from = new Rect();
        icon.getGlobalVisibleRect(from);
        long t = android.os.SystemClock.uptimeMillis();
        icon.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, from.centerX(), from.centerY(), 0));
        // The app runs 700 ms between the press and the first move, so the event times below start
        // past that, at t+800.
        sdk.app.run(700);
        for (int i = 0; i < 3; i++) {
            Rect trash = SdkApp.layout().trashView.getTrashIconBound();
            // The trash bound is empty until the trash view has a size, so early moves fall back
            // to the fixed point (160, 420) and later ones aim at the trash centre.
            float x = trash.isEmpty() ? 160 : trash.centerX(), y = trash.isEmpty() ? 420 : trash.centerY();
            // Event times rise as t+800, t+900 and t+1000 for i = 0, 1 and 2, so the moves stay
            // ordered before the release at t+1200.
            icon.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 100 * i + 800, android.view.MotionEvent.ACTION_MOVE, x, y, 0));
            sdk.app.run(300);
        }
        Rect trash = SdkApp.layout().trashView.getTrashIconBound();
        // The trash bound is read again after the moves so the release lands on its laid-out
        // centre; this drop is what opens the panel.
        icon.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 1200, android.view.MotionEvent.ACTION_UP, trash.centerX(), trash.centerY(), 0));
        JinyBottomFloaterActivity panel = sdk.app.runUntil(JinyBottomFloaterActivity.class, 10000);
        sdk.app.run(500);
        // The panel's first fragment tells which screen it opened with.
        assertTrue(panel.getFragmentManager().getFragments().get(0) instanceof DisableAssistantFragment);
        // leaving the panel brings the home screen back to the front
        sdk.backToHome();
        sdk.app.run(1000);

        // startFlow(name): a tooltip stage, with an empty background colour, ended by its button
        JinySdk.getPreferencesInstance().findFlowById(15).getNativePages().get(0).getStages().get(0)
                .getPointerIdentifier().getTooltipInfo().bgColor = "";
        JinySDK.startFlow("share_tip");
        // A non-null lastRect means the tooltip has been placed over a target, not merely created.
        sdk.waitFor(() -> SdkApp.pointer().currentPointer instanceof ContentPanel && SdkApp.pointer().lastRect != null, 20000, "tooltip");
        ContentPanel tooltip = (ContentPanel) SdkApp.pointer().currentPointer;
        SdkApp.screenshot(sdk.home, "/tmp/discovery_tooltip.png");
        tooltip.contentView.ctaView.performClick();
        // The wait takes isEnabled turning true as the sign that the flow is over.
        sdk.waitFor(() -> SdkApp.flow().isEnabled(), 10000, "flow ended by the tooltip button");
    }
}
