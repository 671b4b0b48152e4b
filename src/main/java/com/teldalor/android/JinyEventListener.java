package com.teldalor.android;

import java.util.Map;

/**
 * Set by the client through JinySDK.setJinyEventListener; EventDispatcher passes it the Jiny
 * events when the "callbacks" feature is on.
 */
public interface JinyEventListener {
    void onEvent(String eventName, Map<String, String> eventData);
}
