/*
 * Callbacks for the language, opt-in and opt-out actions, implemented by DiscoveryPresenter.
 */
package com.teldalor.android.ui.discovery;

public interface BubbleActionListener {
    void onLanguageClick();
    void onOptInClick();
    void onOptOutClick();
}
