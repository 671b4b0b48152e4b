package com.teldalor.android;

/**
 * Told by ConfigManager when the paused (loading) state changes.
 */
public interface PauseListener {
    void onPaused();
}
