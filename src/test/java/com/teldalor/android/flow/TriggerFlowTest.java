/*
 * Walks the app's main guided flow end to end, then exercises the pointer and overlay outputs
 * directly. Tapping the last bubble starts a flow whose stage 201 points at jiny_lang_logo.
 * Tapping that view opens LanguageActivity, where stage 211 points at jiny_next_btn, and picking a
 * locale then tapping next returns home with the flow ended. Each pointer is checked against the
 * exact on-screen rect of its target view. Afterwards the PointerController's start delay and
 * reset, NegativeUIOutput's hole and AnimationOutput's swipe direction are checked on the same
 * running SDK.
 */
package com.teldalor.android.flow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.View;

import com.teldalor.android.JinySdk;
import com.teldalor.android.data.models.FeatureConfig;
import com.teldalor.android.data.models.animation.AnimationSequence;
import com.teldalor.android.ui.custom.NegativeUIView;
import com.teldalor.android.ui.output.AnimationOutput;
import com.teldalor.android.ui.output.NegativeUIOutput;
import com.teldalor.siya.android.R;
import com.teldalor.siya.android.ui.LanguageActivity;
import com.teldalor.siya.android.ui.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The native jobs: a trigger shows the discovery icon and its bubbles, a flow guides stage by stage. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TriggerFlowTest {
    @Test
    public void triggerShowsIconAndBubbles_flowGuidesToItsEnd() throws Exception {
        SdkApp sdk = new SdkApp();
        HomeActivity home = sdk.home;
        sdk.waitFor(() -> SdkApp.iconShown() && SdkApp.layout().bubbleContainer.getChildCount() > 1, 30000, "icon with bubbles");
        // the last bubble is the flow's thought bubble; tapping it starts the flow
        View bubble = SdkApp.layout().bubbleContainer.getChildAt(SdkApp.layout().bubbleContainer.getChildCount() - 1);
        bubble.performClick();
        sdk.waitFor(() -> SdkApp.pointer().currentPointer != null && SdkApp.pointer().lastRect != null, 20000, "stage 1 pointer");
        assertEquals(Integer.valueOf(201), SdkApp.flow().navigator.getNativeStage().getStageId());
        View target = home.findViewById(R.id.jiny_lang_logo);
        Rect onScreen = new Rect();
        target.getGlobalVisibleRect(onScreen);
        // lastRect must equal the target's global visible rect, so the pointer sits on the view
        // itself.
        assertEquals(onScreen, SdkApp.pointer().lastRect);
        sdk.app.run(1500);
        SdkApp.screenshot(home, "/tmp/trigger_flow_pointer_stage1.png");
        target.performClick();
        LanguageActivity language = sdk.app.runUntil(LanguageActivity.class, 20000);
        sdk.waitFor(() -> SdkApp.flow().navigator.getNativeStage() != null
                && Integer.valueOf(211).equals(SdkApp.flow().navigator.getNativeStage().getStageId()), 20000, "stage 2");
        View next = language.findViewById(R.id.jiny_next_btn);
        Rect nextOnScreen = new Rect();
        next.getGlobalVisibleRect(nextOnScreen);
        sdk.waitFor(() -> SdkApp.pointer().lastRect != null, 10000, "stage 2 pointer");
        // The same exact-rect check for stage 2, against the next button on the language screen.
        assertEquals(nextOnScreen, SdkApp.pointer().lastRect);
        android.widget.ListView locales = language.findViewById(R.id.locale_list_view);
        locales.getChildAt(0).performClick();
        next.performClick();
        // Picking a row and then tapping next is the path that brings HomeActivity back and ends
        // the flow.
        sdk.app.runUntil(HomeActivity.class, 20000);
        sdk.waitFor(() -> SdkApp.flow().isEnabled() && SdkApp.iconShown(), 20000, "flow ended and icon back");

        // a NORMAL pointer comes after the start delay: a move within the delay leaves its click to bind, a reset cancels it
        PointerController pointer = SdkApp.pointer();
        // The wait is the config's timeout plus a 500 ms margin, so any pending start delay has
        // run out.
        long delay = JinySdk.getPreferencesInstance().getTimeout() + 500;
        pointer.show("NORMAL", null, "FINGER", false, null, false);
        // Of the two show calls in a row, the second, NORMAL, is the one the start delay applies
        // to.
        pointer.show("NORMAL", null, "NORMAL", false, null, false);
        // The first moveFinger falls within the delay, before the pointer exists; the second comes
        // after it.
        pointer.moveFinger(onScreen, target, target, false);
        sdk.app.run(delay);
        pointer.moveFinger(onScreen, target, target, false);
        // assertSame requires the pointer view's listener to be this controller instance itself.
        assertSame(pointer, pointer.currentPointer.pointerView.listener);
        pointer.show("NORMAL", null, "NORMAL", false, null, false);
        // fullReset during a pending delay must cancel it, so no pointer exists once the full
        // delay has passed.
        pointer.fullReset();
        sdk.app.run(delay);
        assertNull(pointer.currentPointer);
        // the dim overlay's hole goes with hide: shown again, it has none until the next target
        Rect hole = new Rect(100, 200, 300, 260);
        NegativeUIOutput overlay = new NegativeUIOutput();
        overlay.show();
        overlay.positionPointer(null, hole);
        // 200 ms lets the overlay lay out and draw before its pixels are read.
        sdk.app.run(200);
        assertEquals(0, Color.alpha(drawn(overlay.negativeView).getPixel(200, 230)));
        overlay.hide();
        overlay.show();
        // After hide and show, the same pixel is drawn with non-zero alpha, so the hole went away
        // with hide.
        assertNotEquals(0, Color.alpha(drawn(overlay.negativeView).getPixel(200, 230)));
        overlay.dismiss();
        // with the swipe animation on, a hand starting at the right swipes leftwards
        JinySdk.getPreferencesInstance().featureOptions.put("avd_swipe_animation", new FeatureConfig(true, null, null));
        AnimationOutput hand = new AnimationOutput();
        hand.setAnimationData(new AnimationSequence(null, null, "RIGHT"));
        // A hand starting at RIGHT must use jiny_swipe_left, checked through the drawable's source
        // resource id.
        assertEquals(com.teldalor.android.R.drawable.jiny_swipe_left, shadowOf(hand.handView.getDrawable()).getCreatedFromResId());
    }

    /**
     * Renders the view into a bitmap of its laid-out size so single pixels can be read.
     */
    private static Bitmap drawn(NegativeUIView view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
