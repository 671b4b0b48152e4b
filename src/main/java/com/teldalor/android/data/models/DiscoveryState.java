/*
 * Plain enum of four discovery-related states with no fields or methods.
 */
package com.teldalor.android.data.models;

public enum DiscoveryState {
    DISCOVERY,
    NORMAL,
    OPTION,
    MUTED
}
