/*
 * Enumerates six identifier kinds: two resource id forms, text, content description, tag, and
 * NONE.
 */
package com.teldalor.android.data.models.nativemodels;

public enum StageIdentifierType {
    ANDROID_RESOURCE_ID,
    RESOURCE_ID,
    TEXT,
    NONE,
    CONTENT_DESCRIPTION,
    TAG
}
