package com.teldalor.android;

/**
 * Ids the SDK uses when no page, stage or language is known. -1 is the unset id of the config
 * models (NativePage.isInvalidPage, WebPage.isPageIdUnset, NativeStage.createEmptyStage).
 */
public final class AppConstants {
    public static final Integer NO_PAGE_ID = -1;
    public static final Integer NULL_PAGE_ID = -1;
    public static final Integer DEFAULT_PAGE_ID = -1;
    public static final Integer DEFAULT_LANGUAGE = -1;

    private AppConstants() {
    }
}
