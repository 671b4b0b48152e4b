/*
 * Builds a new panel for each PointerType on every call. Tooltip types share ContentPanel with
 * different flags, and negative UI types share NegativeUIOutput with a style.
 */
package com.teldalor.android.ui.output;

public class PointerOutputFactory {

    public BasePanel create(PointerType type) {
        switch (type) {
            case ARROW:
                return new ArrowOutput();
            case RIPPLE:
                // RIPPLE builds a swipe panel, and FINGER below builds the hand panel.
                return new SwipeOutput();
            case FINGER:
                return new AnimationOutput();
            case TOOLTIP:
                return new ContentPanel(false);
            case NEGATIVE_TOOLTIP:
                return new ContentPanel(true);
            case NEGATIVE_LIGHT_BG_TOOLTIP:
                return new ContentPanel(true, 2);
            case NEGATIVE_UI:
                return new NegativeUIOutput();
            case NEGATIVE_LIGHT_BG_UI:
                return new NegativeUIOutput(2);
            case NEGATIVE_UI_ACTION:
                return new NegativeUIActionOutput();
            case FINGER_RIPPLE_V2:
                return new FingerRippleOutput();
            // Every current constant has its own case, so this is reached only by values added
            // later. A null type throws before the switch.
            default:
                return null;
        }
    }
}
