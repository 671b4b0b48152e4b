/*
 * Placements for a pointer relative to a target. Only Center and Left move anything in
 * layoutAtLocation.
 */
package com.teldalor.android.ui.output;

public enum OutputLocation {
    Left,
    Top,
    Right,
    Bottom,
    Center,
}
