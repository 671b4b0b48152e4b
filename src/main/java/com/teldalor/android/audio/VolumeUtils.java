/*
 * Gives callers in the audio package the music stream volume by delegating to
 * AppUtils.getVolumePercent.
 */
package com.teldalor.android.audio;

import com.teldalor.android.apputils.AppUtils;

public class VolumeUtils {

    /**
     * Music stream volume as a rounded percent, 0 to 100.
     */
    public static double getVolumeLevel() {
        return AppUtils.getVolumePercent();
    }
}
