/*
 * Parses an ordered list of animation steps plus a starting point from JSON, handing each array
 * element to AnimationInfo.fromJson. A missing key in the sequence or in any single step throws
 * JSONException and discards the whole parse, so no partial sequence is returned.
 */
package com.teldalor.android.data.models.animation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AnimationSequence {
    public List<AnimationInfo> animations;
    public String startingPoint;

    public AnimationSequence(List<AnimationInfo> animations, String playMode, String startingPoint) {
        this.animations = animations;
        this.startingPoint = startingPoint;
    }

    public List<AnimationInfo> getAnimations() {
        return animations;
    }

    public String getStartingPoint() {
        return startingPoint;
    }

    // Static factory method to parse from JSON
    public static AnimationSequence fromJson(JSONObject json) throws JSONException {
        String playMode = json.getString("play_mode");
        String startingPoint = json.getString("starting_point");

        JSONArray animationArray = json.getJSONArray("animations");
        // The list follows the JSON array index, so steps keep the order they were sent in. An
        // empty array gives an empty list, not null.
        List<AnimationInfo> animations = new ArrayList<>();
        for (int i = 0; i < animationArray.length(); i++) {
            JSONObject animationJson = animationArray.getJSONObject(i);
            AnimationInfo animation = AnimationInfo.fromJson(animationJson);
            animations.add(animation);
        }

        return new AnimationSequence(animations, playMode, startingPoint);
    }
}
