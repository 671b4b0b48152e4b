package com.teldalor.android.audio;

/**
 * Told by SoundManager when the sound it is playing has finished.
 */
public interface PlaybackCallback {
    void onFinished();
}
