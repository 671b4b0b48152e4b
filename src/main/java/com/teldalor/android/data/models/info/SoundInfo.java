/*
 * Maps a sound's name, version, player type and volume level between JSON and Java. fromJson and
 * toJson are inverses over the same four snake_case keys, and both return null for a null input
 * rather than throwing.
 */
package com.teldalor.android.data.models.info;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sound playback details. Every field, volume level included, is a string in both directions.
 */
public class SoundInfo {


    public String soundName;
    public String soundVersion;
    public String playerType;
    public String volumeLevel;

    /**
     * All fields start null. fromJson fills all four through the setters.
     */
    public SoundInfo() {
    }


    public static SoundInfo fromJson(JSONObject jsonObject) {

        // A null object gives a null result, so callers of fromJson must check what they get back.
        if (jsonObject == null) return null;

        String soundName;
        String soundVersion;
        String playerType;
        String volumeLevel;

        // A missing key gives "" rather than null. A round trip therefore turns an absent key into
        // an empty string, which toJson then writes out as "".
        soundName = jsonObject.optString("sound_name");
        soundVersion = jsonObject.optString("sound_version");
        playerType = jsonObject.optString("player_type");
        // optString turns a numeric volume_level into its text, so 5 becomes "5". A missing key
        // becomes "".
        volumeLevel = jsonObject.optString("volume_level");


        SoundInfo soundInfo = new SoundInfo();
        soundInfo.setSoundName(soundName);
        soundInfo.setSoundVersion(soundVersion);
        soundInfo.setPlayerType(playerType);
        soundInfo.setVolumeLevel(volumeLevel);
        return soundInfo;

    }

    /**
     * Each field goes under the same key fromJson reads: sound_name, sound_version, player_type
     * and volume_level.
     */
    public static JSONObject toJson(SoundInfo soundInfo) throws JSONException {
        if (soundInfo == null) return null;
        JSONObject jsonObject = new JSONObject();

        // Unset fields are dropped from the output because put with null removes the key.
        jsonObject.put("sound_name", soundInfo.soundName);
        jsonObject.put("sound_version", soundInfo.soundVersion);
        jsonObject.put("player_type", soundInfo.playerType);
        jsonObject.put("volume_level", soundInfo.volumeLevel);


        return jsonObject;

    }

    public void setPlayerType(String playerType) {
        this.playerType = playerType;
    }

    public void setSoundName(String soundName) {
        this.soundName = soundName;
    }

    public void setSoundVersion(String soundVersion) {
        this.soundVersion = soundVersion;
    }

    public void setVolumeLevel(String volumeLevel) {
        this.volumeLevel = volumeLevel;
    }
}
