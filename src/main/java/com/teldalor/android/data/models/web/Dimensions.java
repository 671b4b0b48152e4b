/*
 * Holds a rectangle's four edges and its width and height as floats, parsed from a JSON object in
 * which all six numeric keys are required; toString prints them.
 */
package com.teldalor.android.data.models.web;

import org.json.JSONException;
import org.json.JSONObject;

public class Dimensions {
    public float top;
    public float bottom;
    public float left;
    public float right;
    public float width;
    public float height;

    public Dimensions(float top, float bottom, float left, float right, float width, float height) {
        this.top = top;
        this.bottom = bottom;
        this.left = left;
        this.right = right;
        this.width = width;
        this.height = height;
    }

    /**
     * getDouble throws JSONException when a key is missing or cannot be read as a number, so a
     * partial object yields no instance. Each double is narrowed to float, which can lose
     * precision. Width and height are taken as given, not computed from the edges.
     */
    public static Dimensions fromJson(JSONObject jsonObject) throws JSONException {
        float top = (float) jsonObject.getDouble("top");
        float bottom = (float) jsonObject.getDouble("bottom");
        float left = (float) jsonObject.getDouble("left");
        float right = (float) jsonObject.getDouble("right");
        float width = (float) jsonObject.getDouble("width");
        float height = (float) jsonObject.getDouble("height");
        return new Dimensions(top, bottom, left, right, width, height);
    }

    public float getBottom() {
        return bottom;
    }

    public float getHeight() {
        return height;
    }

    public float getLeft() {
        return left;
    }

    public float getRight() {
        return right;
    }

    public float getTop() {
        return top;
    }

    public float getWidth() {
        return width;
    }

    @Override
    public String toString() {
        return "Dimensions(top=" + getTop() + ", bottom=" + getBottom() + ", left=" + getLeft() + ", right=" + getRight() + ", width=" + getWidth() + ", height=" + getHeight() + ")";
    }

}
