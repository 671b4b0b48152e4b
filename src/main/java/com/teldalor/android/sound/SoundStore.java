/*
 * Looks up a sound's version through SoundManager's shared instance, and returns null when no such
 * sound is found.
 */
package com.teldalor.android.sound;

import com.teldalor.android.audio.SoundManager;
import com.teldalor.android.data.models.resource.ResourceInfo;

public class SoundStore {

    /**
     * Version of the named sound in the current language, or null when it is not in the config.
     */
    public static Integer getSoundVersion(String soundName) {
        ResourceInfo info = SoundManager.getInstance().findSound(soundName);
        return info == null ? null : info.getVersion();
    }
}
