/*
 * One-method action callback; DiscoveryPresenter hands it straight to DiscoveryLayout.
 */
package com.teldalor.android.ui.discovery;

public interface DiscoveryActionListener {
    void onAction();
}
