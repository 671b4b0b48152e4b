/*
 * Close, bubble and language-bubble click callbacks, implemented by DiscoveryPresenter.
 */
package com.teldalor.android.ui.discovery;

public interface BubbleClickListener {
    void onCloseClick();
    void onBubbleClick(Integer bubbleId);
    void onLanguageBubbleClick();
}
