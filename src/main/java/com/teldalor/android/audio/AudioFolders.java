package com.teldalor.android.audio;

import com.teldalor.android.JinySdk;

import java.io.File;

/**
 * Folders of the SDK's downloaded sounds, one per language: the config's default sounds and the
 * per-locale sound lists. Each getter creates its folder, since downloads skip a missing one.
 */
public class AudioFolders {

    public static String getDefaultAudioDir(String locale) {
        return getDir("jiny_default_audio", locale);
    }

    public static String getAudioDir(String locale) {
        return getDir("jiny_audio", locale);
    }

    private static String getDir(String folder, String locale) {
        File dir = new File(new File(JinySdk.getContext().getFilesDir(), folder), String.valueOf(locale));
        if (!dir.isDirectory()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }
}
