/*
 * Holds the settings of one animation step as read from JSON, with two static lookups that turn
 * its string fields into Android animation objects. fromJson reads every key with strict getters,
 * so a missing key or a wrong type throws JSONException. The only exception is start_offset, which
 * falls back to 0. Callers pass the stored interpolator and repeatMode strings to
 * createInterpolator and toRepeatModeCode, which return null or -1 for names they do not know.
 */
package com.teldalor.android.data.models.animation;

import android.animation.ObjectAnimator;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.BounceInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;

import org.json.JSONException;
import org.json.JSONObject;

public class AnimationInfo {
    public String animationType;
    public String fromValue;
    public String toValue;
    public String interpolator;
    public int duration;
    public int repeatCount;
    public String repeatMode;
    /**
     * Start delay read from start_offset; it stays 0 when that key is absent.
     */
    public long startOffset;

    public AnimationInfo(String animationType, String fromValue, String toValue, String interpolator,
                         int duration, int repeatCount, String repeatMode, long startOffset) {
        this.animationType = animationType;
        this.fromValue = fromValue;
        this.toValue = toValue;
        this.interpolator = interpolator;
        this.duration = duration;
        this.repeatCount = repeatCount;
        this.repeatMode = repeatMode;
        this.startOffset = startOffset;
    }

    // Getters
    public String getAnimationType() {
        return animationType;
    }

    public String getFromValue() {
        return fromValue;
    }

    public String getToValue() {
        return toValue;
    }

    public String getInterpolator() {
        return interpolator;
    }

    public int getDuration() {
        return duration;
    }

    public int getRepeatCount() {
        return repeatCount;
    }

    public String getRepeatMode() {
        return repeatMode;
    }

    public long getStartOffset() {
        return startOffset;
    }

    // Static factory method to parse from JSON
    public static AnimationInfo fromJson(JSONObject json) throws JSONException {
        // The first missing or mistyped key stops parsing with JSONException, so no partly filled
        // object is ever built.
        String animationType = json.getString("animation_type");
        String fromValue = json.getString("fromValue");
        String toValue = json.getString("toValue");
        String interpolator = json.getString("interpolator");
        int duration = json.getInt("duration");
        int repeatCount = json.getInt("repeat_count");
        long startOffset = json.optLong("start_offset", 0); // Default to 0 if not present
        String repeatMode = json.getString("repeat_mode");

        return new AnimationInfo(animationType, fromValue, toValue, interpolator, duration, repeatCount, repeatMode, startOffset);
    }

    // Method to create an interpolator based on the name
    public static Interpolator createInterpolator(String interpolatorName) {
        // Matching is exact and case-sensitive: "LINEAR" and "Bounce" match, but "linear" or
        // "BOUNCE" reach the default. A null name makes the string switch throw
        // NullPointerException.
        switch (interpolatorName) {
            case "LINEAR":
                return new LinearInterpolator();
            case "ACCELERATE":
                return new AccelerateInterpolator();
            case "DECELERATE":
                return new DecelerateInterpolator();
            case "ACCELERATE_DECELERATE":
                return new AccelerateDecelerateInterpolator();
            case "Bounce":
                return new BounceInterpolator();
            case "OverShoot":
                return new OvershootInterpolator();
            default:
                // Unknown names yield null, so callers must check the result before handing it to
                // an animator.
                return null;
        }
    }

    // Method to convert repeat mode string to its corresponding integer code
    public static int toRepeatModeCode(String repeatModeString) {
        // Maps to ObjectAnimator's restart and reverse constants. Any other string gives -1, which
        // matches neither, and a null string throws NullPointerException.
        switch (repeatModeString) {
            case "RESTART":
                return ObjectAnimator.RESTART;
            case "REVERSE":
                return ObjectAnimator.REVERSE;
            default:
                return -1;
        }
    }
}
