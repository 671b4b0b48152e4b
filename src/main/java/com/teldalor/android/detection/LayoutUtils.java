/*
 * Geometry helpers that classify where an anchor rect sits against a parent rect and build a
 * bottom strip for a tooltip. They report the result through a TriggerListener. Also holds a
 * locale setter and a gate for NULL_PAGE_ID pages.
 */
package com.teldalor.android.detection;

import android.graphics.Rect;
import android.view.View;

import com.teldalor.android.AppConstants;
import com.teldalor.android.JinySdk;
import com.teldalor.android.SdkLogger;
import com.teldalor.android.apputils.AppUtils;
import com.teldalor.android.config.ConfigManager;
import com.teldalor.android.ui.output.AnimationPanel;

public class LayoutUtils {

    /**
     * Returns 4 when less than 60% of r lies above the parent bottom, for example top 900, height
     * 200, parent bottom 1000 gives 1020 > 1000. Returns 2 when less than 40% lies below the
     * parent top; otherwise 5.
     */
    public static int calculatePosition(Rect r, Rect parentBounds) {
        int position;
        if (r.top + (0.6D * r.height()) > parentBounds.bottom) {
            position = 4;
        } else if (r.bottom - (0.4D * r.height()) < parentBounds.top) {
            position = 2;
        } else {
            position = 5;
        }
        return position;
    }

    /**
     * Only the width and height of currentBounds are used, so the strip is relative to its origin.
     * With padding p and panel height m in pixels, it spans p to W-p across and H-m-p to H-p down.
     */
    public static Rect computeTooltipBounds(Rect currentBounds) {
        Rect r = new Rect();
        int padding = AppUtils.dpToPx(JinySdk.getAppContext(), 8);
        int margin = AppUtils.dpToPx(JinySdk.getAppContext(), AnimationPanel.panelHeight);
        r.left = padding;
        r.top = currentBounds.height() - margin - padding;
        r.right = currentBounds.width() - padding;
        r.bottom = currentBounds.height() - padding;
        return r;
    }

    /**
     * Null becomes "ang". The locale is always set, but the config id is only set for other
     * values.
     */
    public static void setLanguage(String lang) {
        String value = lang == null ? "ang" : lang;
        ConfigManager config = JinySdk.getPreferencesInstance();
        config.setLocale(value);
        if("ang".equals(value)) {
            return;
        }
        config.setConfigId(value);
    }


    /**
     * Positions 2 and 4 get the same strip; any other position returns true without calling the
     * callback. A copy of bounds is passed so the listener gets its own Rect.
     */
    public static boolean positionTooltip(Rect bounds, Rect parentBounds, Rect currentBounds, View anchorView, View targetView, TriggerListener callback, boolean isRequested) {
        Rect tooltipBounds, boundsCopy = new Rect(bounds);
        int position = calculatePosition(bounds, parentBounds);
        int clickType = 2;
        switch (position) {
            case 2: {
                tooltipBounds = computeTooltipBounds(currentBounds);
                break;
            }
            case 4: {
                tooltipBounds = computeTooltipBounds(currentBounds);
                break;
            }
            default:
                return true;
        }
        callback.onHighlightPositioned(tooltipBounds, boundsCopy, position, clickType, anchorView, targetView, isRequested);
        return false;
    }

    /**
     * Returns true unless both triggerDownload is set and pageId is NULL_PAGE_ID. Then the shown
     * count must be 1 or 2, so 0 and 3 both give false.
     */
    public static boolean isNullActivityAllowed(final Integer pageId, final boolean triggerDownload) {
        boolean result = true;
        if(!triggerDownload || !AppConstants.NULL_PAGE_ID.equals(pageId))
            return result;
        int count = ConfigManager.getShownCount();
        SdkLogger.logDebug("NullActivity Count "+count);
        result = count <=2 && count>0;
        return result;
    }

    /**
     * True exactly when positionTooltip would return true without calling its callback.
     */
    public static boolean isCentered(Rect bounds, Rect parent) {
        int position = calculatePosition(bounds, parent);
        return  5 == position;
    }

}
