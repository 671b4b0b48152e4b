/*
 * Turns SDK interactions into analytics payloads and hands them to the Analytics singleton. Each
 * sender builds a SessionEvent from flow, page, stage, trigger or menu data through EventFactory.
 * It then stamps the shared identity, device, locale and time fields through addCommonParams,
 * serializes the event to JSON and passes it to one of four synchronized dispatchers. These are
 * trackEvent, trackStoredEvent, trackParams and trackStoredParams. Most senders return early when
 * isAnalyticsDisabled reports that the SDK, the server or analytics is off. sendDetailsEvent,
 * sendCustomEvent, sendTriggerEvent and the dispatchers do not check this, so their callers decide
 * whether anything is sent. The two Stored dispatchers are the ones AnalyticsCache uses when it
 * replays cached JSON.
 */
package com.teldalor.android.analytics;

import com.teldalor.android.AnalyticsDetails;
import com.teldalor.android.JinySdk;
import com.teldalor.android.SdkLogger;
import com.teldalor.android.analytics2.Analytics;
import com.teldalor.android.data.models.info.BottomActivityStateInfo;
import com.teldalor.android.data.models.info.ClientCallbackInfo;
import com.teldalor.android.data.models.info.ClientPreference;
import com.teldalor.android.data.models.info.ContextTypeInfo;
import com.teldalor.android.data.models.info.DeviceInfo;
import com.teldalor.android.data.models.info.DiscoveryIconMetrics;
import com.teldalor.android.data.models.info.DiscoveryItemClickInfo;
import com.teldalor.android.data.models.info.ExperimentInfo;
import com.teldalor.android.data.models.info.FlowInfo;
import com.teldalor.android.data.models.info.GoogleUserInfo;
import com.teldalor.android.data.models.info.JinyCallbacksInfo;
import com.teldalor.android.data.models.info.LanguageInfo;
import com.teldalor.android.data.models.info.MenuItemClickInfo;
import com.teldalor.android.data.models.info.PageInfo;
import com.teldalor.android.data.models.info.PointerClickInfo;
import com.teldalor.android.data.models.info.PointerInfo;
import com.teldalor.android.data.models.info.SdkInfo;
import com.teldalor.android.data.models.info.SessionEvent;
import com.teldalor.android.data.models.info.SoundInfo;
import com.teldalor.android.data.models.info.StageInfo;
import com.teldalor.android.data.models.info.StealthPilotInfo;
import com.teldalor.android.data.models.info.TimeInfo;
import com.teldalor.android.data.models.info.session.SessionInfo;
import com.teldalor.android.data.models.trigger.DiscoveryInfo;
import com.teldalor.android.data.models.trigger.Trigger;
import com.teldalor.android.data.models.nativemodels.NativePage;
import com.teldalor.android.data.models.nativemodels.NativeStage;
import com.teldalor.android.data.models.nativemodels.SearchIdentifier;
import com.teldalor.android.data.models.web.Flow;
import com.teldalor.android.data.models.web.PointerIdentifier;
import com.teldalor.android.data.models.web.WebPage;
import com.teldalor.android.data.models.web.WebStage;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class AnalyticsEvents {

    /**
     * Fills in the basic event information shared by every event
     */
    public static SessionEvent addCommonParams(SessionEvent event) {

        String id = EventFactory.createUniqueId();
        GoogleUserInfo googleUserInfo = EventFactory.buildGoogleUserInfo();
        String clientId = JinySdk.getPreferencesInstance().getUserId();
        String sessionId = JinySdk.getPreferencesInstance().getSessionId();
        ClientPreference clientPreference = EventFactory.buildClientPreference();
        DeviceInfo deviceInfo = EventFactory.getDeviceInfo();
        LanguageInfo languageInfo = EventFactory.buildLocaleInfo();
        StealthPilotInfo pilotInfo = EventFactory.buildSettingsInfo();
        ExperimentInfo experimentInfo = EventFactory.buildExperimentInfo();
        TimeInfo timeInfo = EventFactory.buildTimeInfo();
        SdkInfo sdkInfo = SdkInfo.createDefault();

        event.setId(id);
        event.setGoogleUserInfo(googleUserInfo);
        event.setClientId(clientId);
        event.setJinySessionId(sessionId);
        event.setClientPreference(clientPreference);
        event.setDeviceInfo(deviceInfo);
        event.setLanguageInfo(languageInfo);
        event.setPilotInfo(pilotInfo);
        event.setTimeInfo(timeInfo);
        event.setExperimentInfo(experimentInfo);
        event.setSdkInfo(sdkInfo);
        return event;
    }

    /**
     * This method sends the session details
     */
    public static void sendDetailsEvent(AnalyticsDetails analyticsDetails) {

        String id = EventFactory.createUniqueId();
        String sessionId = JinySdk.getPreferencesInstance().getSessionId();
        String clientId = JinySdk.getPreferencesInstance().getUserId();
        GoogleUserInfo googleUserInfo = EventFactory.buildGoogleUserInfo();
        TimeInfo timeInfo = EventFactory.buildTimeInfo();

        SessionInfo sessionInfo = new SessionInfo();
        sessionInfo.setId(id);
        sessionInfo.setSessionId(sessionId);
        sessionInfo.setClientId(clientId);
        sessionInfo.setGoogleUserInfo(googleUserInfo);
        sessionInfo.setAnalyticsDetails(analyticsDetails);
        sessionInfo.setTimeInfo(timeInfo);

        AnalyticsEvents.sendParamsEvent(sessionInfo);
    }

    /**
     * This method sends that an independent trigger was closed
     *
     * @param trigger
     */
    public static void sendTriggerClosedEvent(final Trigger trigger) {
        if (isAnalyticsDisabled())
            return;


        SdkLogger.logDebug("Analytics Event : sendIndependentTriggerClosed()");

        // Uses a new, empty DiscoveryIconMetrics instead of EventFactory.buildStatusInfo, so only
        // the closed flag, the trigger info and the trigger mode are filled. trigger must be
        // non-null.
        DiscoveryIconMetrics discoveryIconMetrics = new DiscoveryIconMetrics();

        discoveryIconMetrics.setIndependentTriggerClosed(true);
        discoveryIconMetrics.setTriggerInfo(EventFactory.buildTriggerEvent(trigger));
        discoveryIconMetrics.setInitialTriggerType(trigger.getTriggerMode());

        SessionEvent sessionEvent = new SessionEvent();
        sessionEvent.setDiscoveryIconMetrics(discoveryIconMetrics);

        // Build session event
        sessionEvent = AnalyticsEvents.addCommonParams(sessionEvent);

        sendEventNow(sessionEvent);
    }

    /**
     * This method sends a discovery item click together with the trigger's info
     *
     * @param discoveryItemClickInfo
     * @param trigger
     */
    public static void sendTriggerEvent(final Trigger trigger, DiscoveryItemClickInfo discoveryItemClickInfo, Map<String, Map<String, String>> clientCallback) {

        DiscoveryIconMetrics discoveryIconMetrics = EventFactory.buildStatusInfo();

        discoveryIconMetrics.setTriggerInfo(EventFactory.buildTriggerEvent(trigger));
        discoveryIconMetrics.setInitialTriggerType(trigger.getTriggerMode());


        SessionEvent sessionEvent = new SessionEvent();
        sessionEvent.setDiscoveryItemClickInfo(discoveryItemClickInfo);
        sessionEvent.setDiscoveryIconMetrics(discoveryIconMetrics);
        sessionEvent.setClientCallback(new ClientCallbackInfo(clientCallback));

        // Build session event with common info
        sessionEvent = AnalyticsEvents.addCommonParams(sessionEvent);

        AnalyticsEvents.sendEventNow(sessionEvent);
    }

    public static void sendDiscoveryClickEvent(final Trigger trigger, Integer index, String identifier, Map<String, Map<String, String>> clientCallback) {
        if (isAnalyticsDisabled())
            return;

        SdkLogger.logDebug("Analytics Event : sendDiscoveryClickEvent()" + identifier);

        // index may be null; sendDiscoveryEvent passes null when no position is known.
        DiscoveryItemClickInfo discoveryItemClickInfo = EventFactory.buildClickEvent(index, identifier);
        sendTriggerEvent(trigger, discoveryItemClickInfo, clientCallback);
    }

    public static void sendDiscoveryEvent(Trigger trigger, String identifier, Map<String, Map<String, String>> clientCallback) {

        sendDiscoveryClickEvent(trigger, null, identifier, clientCallback);
    }

    /**
     * Sends the trigger mode of the given trigger
     *
     * @param trigger
     */
    public static void sendJinyTriggerModeEvent(final Trigger trigger, Map<String, Map<String, String>> clientCallback) {
        if (isAnalyticsDisabled())
            return;

        SdkLogger.logDebug("Analytics Event : sendJinyTriggerModeEvent()");

        DiscoveryIconMetrics discoveryIconMetrics = EventFactory.buildStatusInfo();

        discoveryIconMetrics.setInitialTriggerType(trigger.getTriggerMode());
        discoveryIconMetrics.setTriggerInfo(EventFactory.buildTriggerEvent(trigger));

        SessionEvent sessionEvent = new SessionEvent();
        sessionEvent.setDiscoveryIconMetrics(discoveryIconMetrics);
        sessionEvent.setClientCallback(new ClientCallbackInfo(clientCallback));

        // Build session event with common info
        sessionEvent = AnalyticsEvents.addCommonParams(sessionEvent);

        AnalyticsEvents.sendEventNow(sessionEvent);
    }

    /**
     * This method sends a discovery click carrying the identifier map under the trigger's discovery type
     *
     * @param trigger
     * @param identifierMap
     * @param clientCallback
     */
    public static void sendDiscoveryMapEvent(final Trigger trigger, Map<String, String> identifierMap, Map<String, Map<String, String>> clientCallback) {
        if (isAnalyticsDisabled())
            return;

        // Example: if the trigger's discovery type is "T" and identifierMap is {a=b}, map becomes
        // {T={a=b}} before buildMapEvent wraps it.
        Map<String, Map<String, String>> map = new HashMap<>();

        DiscoveryInfo discoveryInfo = trigger.getDiscoveryInfo();
        // Without discovery info there is no key for the map, so nothing is sent.
        if (discoveryInfo == null)
            return;

        map.put(discoveryInfo.getType(), identifierMap);


        SdkLogger.logDebug("Analytics Event : sendDiscoveryClickEvent()" + identifierMap.toString());

        DiscoveryItemClickInfo discoveryItemClickInfo = EventFactory.buildMapEvent(map);
        sendTriggerEvent(trigger, discoveryItemClickInfo, clientCallback);
    }

    /**
     * This method sends an option selection click
     *
     * @param flow
     * @param rootFlow
     * @param isRootJinyMode
     * @param clientCallback
     */
    public static void sendOptionSelectionEvent(final Flow flow, Flow rootFlow, Boolean isRootJinyMode, Map<String, Map<String, String>> clientCallback) {
        if (isAnalyticsDisabled())
            return;

        SdkLogger.logDebug("Analytics Event : sendOptionSelectionEvent()");

        // Create to MenuItemClickInfo
        MenuItemClickInfo menuItemClickInfo = EventFactory.buildButtonEvent("jiny_option_selection_click");

        // Create to DiscoveryIconMetrics
        DiscoveryIconMetrics discoveryIconMetrics = EventFactory.buildStatusInfo();

        // Create play info
        ContextTypeInfo contextTypeInfo = new ContextTypeInfo();

        FlowInfo flowInfo;
        // With a root flow the flow info records both flows through buildPairedInfo; otherwise
        // only the selected flow is described.
        if (rootFlow != null) {
            flowInfo = EventFactory.buildPairedInfo(flow, rootFlow, isRootJinyMode);
        } else {
            flowInfo = EventFactory.buildPlayInfo(flow, isRootJinyMode);
        }

        contextTypeInfo.setFlowInfo(flowInfo);

        SessionEvent sessionEvent = new SessionEvent();
        sessionEvent.setMenuItemClickInfo(menuItemClickInfo);
        sessionEvent.setDiscoveryIconMetrics(discoveryIconMetrics);
        sessionEvent.setContextTypeInfo(contextTypeInfo);
        sessionEvent.setClientCallback(new ClientCallbackInfo(clientCallback));

        // Build session event
        sessionEvent = AnalyticsEvents.addCommonParams(sessionEvent);

        AnalyticsEvents.sendEventNow(sessionEvent);
    }

    /**
     * This method sends a success page event
     *
     * @param flow
     * @param pageId
     * @param pageName
     * @param pageType
     * @param isRootJinyMode
     * @param clientCallback
     */
    public static void sendSuccessPageEvent(final Flow flow, Integer pageId, String pageName, String pageType,
                                             boolean isRootJinyMode, Map<String, Map<String, String>> clientCallback) {
        if (isAnalyticsDisabled())
            return;

        SdkLogger.logDebug("Analytics Event : sendSuccessPageEvent()");

        // Create playinfo
        FlowInfo flowInfo = EventFactory.buildPlayInfo(flow, isRootJinyMode);

        // Create pageInfo
        PageInfo pageInfo = EventFactory.buildPageInfo(pageId, pageName, pageType);

        // Create to DiscoveryIconMetrics
        DiscoveryIconMetrics discoveryIconMetrics = EventFactory.buildStatusInfo();

        // Create context type
        ContextTypeInfo contextTypeInfo = new ContextTypeInfo();
        contextTypeInfo.setFlowInfo(flowInfo);
        contextTypeInfo.setPageInfo(pageInfo);

        SessionEvent sessionEvent = new SessionEvent();
        sessionEvent.setContextTypeInfo(contextTypeInfo);
        sessionEvent.setContextTypeInfo(contextTypeInfo);
        sessionEvent.setDiscoveryIconMetrics(discoveryIconMetrics);
        sessionEvent.setClientCallback(new ClientCallbackInfo(clientCallback));

        // Build session event
        sessionEvent = AnalyticsEvents.addCommonParams(sessionEvent);

        AnalyticsEvents.sendEventNow(sessionEvent);
    }

    /**
     * This method sends the selected flow
     *
     * @param flow
     * @param clientCallback
     */
    public static void sendFlowSelectionEvent(final Flow flow, Map<String, Map<String, String>> clientCallback) {
        if (isAnalyticsDisabled())
            return;

        SdkLogger.logDebug("Analytics Event : sendFlowSelectionEvent()");

        // Create to DiscoveryIconMetrics
        DiscoveryIconMetrics discoveryIconMetrics = EventFactory.buildStatusInfo();

        // Create playinfo
        FlowInfo flowInfo = EventFactory.buildPlayInfo(flow, false);

        // Create context type
        ContextTypeInfo contextTypeInfo = new ContextTypeInfo();
        contextTypeInfo.setFlowInfo(flowInfo);

        SessionEvent sessionEvent = new SessionEvent();
        sessionEvent.setDiscoveryIconMetrics(discoveryIconMetrics);
        sessionEvent.setContextTypeInfo(contextTypeInfo);
        sessionEvent.setClientCallback(new ClientCallbackInfo(clientCallback));

        // Build session event
        sessionEvent = AnalyticsEvents.addCommonParams(sessionEvent);

        AnalyticsEvents.sendEventNow(sessionEvent);
    }

    public static void sendNullPageEvent(final Flow flow, boolean isRootJinyMode) {

        // Sent as a page event with id -1 and name "NULL_PAGE", no page type and no client
        // callback. It therefore passes the same isAnalyticsDisabled check as sendPageEvent.
        sendPageEvent(flow, isRootJinyMode, -1, "NULL_PAGE", null, null);
    }

    public static void sendNullNativeStageEvent(final Flow flow, boolean isRootJinyMode, NativePage nativePage) {
        if (isAnalyticsDisabled())
            return;

        SdkLogger.logDebug("Analytics Event : sendNullStageEvent()");

        FlowInfo flowInfo = EventFactory.buildPlayInfo(flow, isRootJinyMode);
        // pageInfo stays null when no page is given, and the event then carries only the flow and
        // the placeholder stage.
        PageInfo pageInfo = null;

        if (nativePage != null) {
            pageInfo = EventFactory.buildPageInfo(nativePage.getPageId(), nativePage.getPageName(), nativePage.getPageType());
        }
        // Placeholder stage with id -1 and name "NULL_NATIVE_STAGE"; no client callback is
        // attached to this event.
        StageInfo stageInfo = EventFactory.buildStageInfo(-1, "NULL_NATIVE_STAGE", null, null);

        // Create to DiscoveryIconMetrics
        DiscoveryIconMetrics discoveryIconMetrics = EventFactory.buildStatusInfo();

        // Create context type
        ContextTypeInfo contextTypeInfo = new ContextTypeInfo();
        contextTypeInfo.setFlowInfo(flowInfo);
        contextTypeInfo.setPageInfo(pageInfo);
        contextTypeInfo.setStageInfo(stageInfo);

        SessionEvent sessionEvent = new SessionEvent();
        sessionEvent.setContextTypeInfo(contextTypeInfo);
        sessionEvent.setDiscoveryIconMetrics(discoveryIconMetrics);

        // Build session event
        sessionEvent = AnalyticsEvents.addCommonParams(sessionEvent);

        AnalyticsEvents.sendEventNow(sessionEvent);
    }

    public static void sendNativeStageEvent(final Flow flow, boolean isRootJinyMode, NativePage nativePage,
                                            NativeStage nativeStage, Map<String, Map<String, String>> clientCallback) {
        if (isAnalyticsDisabled())
            return;

        // Nothing is sent when nativePage is null. When it is present, nativeStage must be
        // non-null because it is dereferenced without a check.
        if (nativePage != null) {

            SearchIdentifier searchIdentifier = nativeStage.getPointerIdentifier();

            // pointerType stays null when the stage has no pointer identifier, and that null is
            // passed on to buildPointerInfo.
            String pointerType = null;
            if (searchIdentifier != null)
                pointerType = searchIdentifier.getPointerType();


            logStageEvent(flow, isRootJinyMode, nativePage.getPageId(),
                    nativePage.getPageName(), nativePage.getPageType(),
                    nativeStage.getSoundName(),
                    nativeStage.getStageId(),
                    nativeStage.getStageName(),
                    nativeStage.getStageType(),
                    nativeStage.isSuccess(),
                    pointerType, clientCallback);
        }
    }

    public static void sendNullWebStageEvent(final Flow flow, boolean isRootJinyMode, WebPage webPage) {
        if (isAnalyticsDisabled())
            return;

        SdkLogger.logDebug("Analytics Event : sendNullStageEvent()");

        FlowInfo flowInfo = EventFactory.buildPlayInfo(flow, isRootJinyMode);
        PageInfo pageInfo = null;

        if (webPage != null) {
            pageInfo = EventFactory.buildPageInfo(webPage.getPageId(), webPage.getPageName(), webPage.getPageType());
        }
        // Web counterpart of sendNullNativeStageEvent, using id -1 and the name "NULL_WEB_STAGE".
        StageInfo stageInfo = EventFactory.buildStageInfo(-1, "NULL_WEB_STAGE", null, null);

        // Create to DiscoveryIconMetrics
        DiscoveryIconMetrics discoveryIconMetrics = EventFactory.buildStatusInfo();

        // Create context type
        ContextTypeInfo contextTypeInfo = new ContextTypeInfo();
        contextTypeInfo.setFlowInfo(flowInfo);
        contextTypeInfo.setPageInfo(pageInfo);
        contextTypeInfo.setStageInfo(stageInfo);

        SessionEvent sessionEvent = new SessionEvent();
        sessionEvent.setContextTypeInfo(contextTypeInfo);
        sessionEvent.setDiscoveryIconMetrics(discoveryIconMetrics);

        // Build session event
        sessionEvent = AnalyticsEvents.addCommonParams(sessionEvent);

        AnalyticsEvents.sendEventNow(sessionEvent);
    }

    public static void sendWebStageEvent(final Flow flow, boolean isRootJinyMode, WebPage webPage,
                                         WebStage webStage, Map<String, Map<String, String>> clientCallback) {
        if (isAnalyticsDisabled())
            return;

        // Same rules as sendNativeStageEvent: a null webPage sends nothing, and webStage must then
        // be non-null.
        if (webPage != null) {
            PointerIdentifier pointerIdentifier = webStage.getPointerIdentifier();

            String pointerType = null;
            if (pointerIdentifier != null)
                pointerType = pointerIdentifier.getPointerType();

            logStageEvent(flow, isRootJinyMode, webPage.getPageId(),
                    webPage.getPageName(), webPage.getPageType(),
                    webStage.getSoundName(),
                    webStage.getStageId(),
                    webStage.getStageName(),
                    webStage.getStageType(),
                    webStage.isSuccess(),
                    pointerType, clientCallback);
        }
    }

    /**
     * Sends a stage event marked as a pointer click
     *
     * @param flow           - Represents current flow
     * @param isRootJinyMode - Whether the root jiny mode is on
     * @param pageId         - Page id
     * @param pageName       - Page name
     * @param pageType       - Page type
     * @param soundName      - Sound name
     * @param stageId        - Stage id
     * @param stageName      - Stage name
     * @param stageType      - Stage type
     * @param success        - Whether the stage succeeded
     * @param pointerType    - Type of the pointer
     */
    public static void sendStageEvent(final Flow flow, boolean isRootJinyMode, Integer pageId, String pageName, String pageType,
                                       String soundName, Integer stageId, String stageName, String stageType, Boolean success, String pointerType) {
        if (isAnalyticsDisabled())
            return;

        SdkLogger.logDebug("Analytics Event : sendStageEvent()");

        // No client callback is attached here. buildStageEventParams has already run
        // addCommonParams once.
        SessionEvent sessionEvent = buildStageEventParams(flow, isRootJinyMode, pageId, pageName, pageType,
                soundName, stageId, stageName, stageType, success, pointerType, null);

        // Must come after buildStageEventParams, which sets the click info to null; this marks the
        // stage event as a pointer click.
        PointerClickInfo pointerClickInfo = new PointerClickInfo();
        pointerClickInfo.setPointerClick(true);
        sessionEvent.setClickInfo(pointerClickInfo);

        // Build session event
        sessionEvent = AnalyticsEvents.addCommonParams(sessionEvent);

        AnalyticsEvents.sendEventNow(sessionEvent);
    }

    /**
     * Sends a page event
     *
     * @param flow
     * @param isRootJinyMode
     * @param pageId
     * @param pageName
     * @param pageType
     * @param clientCallback
     */
    public static void sendPageEvent(final Flow flow, boolean isRootJinyMode, Integer pageId, String pageName, String pageType,
                                      Map<String, Map<String, String>> clientCallback) {
        if (isAnalyticsDisabled())
            return;

        SdkLogger.logDebug("Analytics Event : sendPageEvent()");

        // Create playinfo
        FlowInfo flowInfo = EventFactory.buildPlayInfo(flow, isRootJinyMode);

        // Create pageInfo
        PageInfo pageInfo = EventFactory.buildPageInfo(pageId, pageName, pageType);

        // Create to DiscoveryIconMetrics
        DiscoveryIconMetrics discoveryIconMetrics = EventFactory.buildStatusInfo();

        // Create context type
        ContextTypeInfo contextTypeInfo = new ContextTypeInfo();
        contextTypeInfo.setFlowInfo(flowInfo);
        contextTypeInfo.setPageInfo(pageInfo);

        SessionEvent sessionEvent = new SessionEvent();
        sessionEvent.setContextTypeInfo(contextTypeInfo);
        sessionEvent.setContextTypeInfo(contextTypeInfo);
        sessionEvent.setDiscoveryIconMetrics(discoveryIconMetrics);
        sessionEvent.setClientCallback(new ClientCallbackInfo(clientCallback));

        // Build session event
        sessionEvent = AnalyticsEvents.addCommonParams(sessionEvent);

        AnalyticsEvents.sendEventNow(sessionEvent);
    }

    /**
     * Sends a named event without extra details
     *
     * @param event
     */
    public static void sendEvent(String event) {
        if (isAnalyticsDisabled())
            return;

        // Passes null for both the root mode flag and the client callback.
        sendNamedEvent(event, null, null);
    }

    public static void sendArrowClickEvent() {
        if (isAnalyticsDisabled())
            return;

        SdkLogger.logDebug("Analytics Event : sendArrowClickEvent()");

        // Build Pointerinfo to send
        PointerInfo pointerInfo = new PointerInfo();
        pointerInfo.setArrowClicked(true);

        SessionEvent sessionEvent = new SessionEvent();
        sessionEvent.setOutputTypeInfo(pointerInfo);

        // Build session event
        sessionEvent = AnalyticsEvents.addCommonParams(sessionEvent);

        AnalyticsEvents.sendEventNow(sessionEvent);
    }


    /**
     * Notifies the bottom activity states
     *
     * @param event
     * @param isRootJinyMode
     */
    public static void sendBottomFloaterEvent(String event, Boolean isRootJinyMode) {
        if (isAnalyticsDisabled())
            return;

        SdkLogger.logDebug("Analytics Event : sendBottomFloaterActivityInfoEvent()");

        //build context type info to send
        BottomActivityStateInfo bottomActivityStateInfo = EventFactory.buildPanelEvent(event, isRootJinyMode);

        //builds discovery icon status
        DiscoveryIconMetrics discoveryIconMetrics = EventFactory.buildStatusInfo();

        SessionEvent sessionEvent = new SessionEvent();
        sessionEvent.setBottomActivityStateInfo(bottomActivityStateInfo);
        sessionEvent.setDiscoveryIconMetrics(discoveryIconMetrics);

        // Build session event
        sessionEvent = AnalyticsEvents.addCommonParams(sessionEvent);

        AnalyticsEvents.sendEventNow(sessionEvent);
    }

    public static void sendNamedEvent(String event, Boolean isRootJinyMode, Map<String, Map<String, String>> clientCallback) {
        if (isAnalyticsDisabled())
            return;

        SdkLogger.logDebug("Analytics Event : " + event);

        // Create callbacks info
        JinyCallbacksInfo jinyCallbacksInfo = EventFactory.buildDisableEvent(event);
        jinyCallbacksInfo.setDisableAssistant(isRootJinyMode);

        // Create to DiscoveryIconMetrics
        DiscoveryIconMetrics discoveryIconMetrics = EventFactory.buildStatusInfo();

        SessionEvent sessionEvent = new SessionEvent();
        sessionEvent.setCallbacksInfo(jinyCallbacksInfo);
        sessionEvent.setDiscoveryIconMetrics(discoveryIconMetrics);
        sessionEvent.setClientCallback(new ClientCallbackInfo(clientCallback));

        // Build session event
        sessionEvent = AnalyticsEvents.addCommonParams(sessionEvent);

        AnalyticsEvents.sendEventNow(sessionEvent);

    }

    /**
     * Sends the clicked menu from the available menus
     *
     * @param clickType
     */
    public static void sendMenuClickEvent(String clickType, Map<String, Map<String, String>> clientCallback) {
        if (isAnalyticsDisabled()) {
            return;
        }

        SdkLogger.logDebug("Analytics Event : sendMenuClickEvent() : " + clickType);

        MenuItemClickInfo menuItemClickInfo = EventFactory.buildButtonEvent(clickType);
        DiscoveryIconMetrics discoveryIconMetrics = EventFactory.buildStatusInfo();

        SessionEvent sessionEvent = new SessionEvent();
        sessionEvent.setMenuItemClickInfo(menuItemClickInfo);
        sessionEvent.setDiscoveryIconMetrics(discoveryIconMetrics);
        sessionEvent.setClientCallback(new ClientCallbackInfo(clientCallback));

        // Build session event
        sessionEvent = AnalyticsEvents.addCommonParams(sessionEvent);

        AnalyticsEvents.sendEventNow(sessionEvent);

    }

    /**
     * Sends the client's custom callback data
     *
     * @param clientCallback
     */
    public static void sendCustomEvent(Map<String, Map<String, String>> clientCallback) {
        // A null callback map sends nothing. Unlike most senders there is no isAnalyticsDisabled
        // check, so custom data is sent even while analytics is reported disabled.
        if (clientCallback == null)
            return;

        SessionEvent sessionEvent = new SessionEvent();
        sessionEvent.setClientCallback(new ClientCallbackInfo(clientCallback));

        // Build session event
        sessionEvent = AnalyticsEvents.addCommonParams(sessionEvent);

        AnalyticsEvents.sendEventNow(sessionEvent);
    }

    /**
     * Sends a language selection click event
     */
    public static void sendLanguageSelectionEvent() {
        if (isAnalyticsDisabled()) {
            return;
        }

        SdkLogger.logDebug("Analytics Event : sendLanguageSelectionEvent()");

        // Fixed click type; no client callback is attached.
        MenuItemClickInfo menuItemClickInfo = EventFactory.buildButtonEvent("jiny_language_selection_click");
        DiscoveryIconMetrics discoveryIconMetrics = EventFactory.buildStatusInfo();

        SessionEvent sessionEvent = new SessionEvent();
        sessionEvent.setMenuItemClickInfo(menuItemClickInfo);
        sessionEvent.setDiscoveryIconMetrics(discoveryIconMetrics);

        // Build session event
        sessionEvent = AnalyticsEvents.addCommonParams(sessionEvent);

        AnalyticsEvents.sendEventNow(sessionEvent);
    }

    /**
     * The four dispatchers are static synchronized, so they share the AnalyticsEvents class lock
     * and never run at the same time. A JSONException from serialization is logged and the event
     * is dropped without being retried or cached here.
     */
    public static synchronized void sendEventNow(SessionEvent sessionEvent) {
        try {
            Analytics.getInstance().trackEvent(SessionEvent.toJson(sessionEvent));
        } catch (JSONException e) {
            SdkLogger.logErrorMessage(e.getMessage());
        }

    }

    /**
     * Used by sendDetailsEvent for freshly built session info.
     */
    public static synchronized void sendParamsEvent(SessionInfo sessionInfo) {
        try {
            Analytics.getInstance().trackParams(SessionInfo.toJson(sessionInfo));
        } catch (JSONException e) {
            SdkLogger.logErrorMessage(e.getMessage());
        }
    }

    /**
     * Used by AnalyticsCache.restoreCachedEvents to resend cached session params through
     * trackStoredParams.
     */
    public static synchronized void sendParamsEventNow(SessionInfo sessionInfo) {
        try {
            Analytics.getInstance().trackStoredParams(SessionInfo.toJson(sessionInfo));
        } catch (JSONException e) {
            SdkLogger.logErrorMessage(e.getMessage());
        }
    }

    /**
     * Same as sendStageEvent, except the client callback is attached and no pointer click info is
     * set.
     */
    public static void logStageEvent(Flow flow, boolean isRootJinyMode, Integer pageId,
                                     String pageName, String pageType, String soundName,
                                     Integer stageId, String stageName, String stageType,
                                     Boolean success, String pointerType, Map<String, Map<String, String>> clientCallback) {

        if (isAnalyticsDisabled())
            return;

        // No extra click info is set here, so the click info stays null as buildStageEventParams
        // leaves it.
        SdkLogger.logDebug("sendStageEvent stageId: " + stageId + " stageName: " + stageName + " isSuccess: " + success);

        SessionEvent sessionEvent = buildStageEventParams(flow, isRootJinyMode, pageId, pageName, pageType,
                soundName, stageId, stageName, stageType,
                success, pointerType, clientCallback);

        // As in sendStageEvent, this second addCommonParams replaces the common fields already set
        // inside buildStageEventParams.
        sessionEvent = AnalyticsEvents.addCommonParams(sessionEvent);
        AnalyticsEvents.sendEventNow(sessionEvent);
    }

    public static SessionEvent buildStageEventParams(Flow flow, boolean isRootJinyMode, Integer pageId, String pageName, String pageType,
                                                     String soundName, Integer stageId, String stageName, String stageType, Boolean success,
                                                     String pointerType, Map<String, Map<String, String>> clientCallback) {

        FlowInfo flowInfo = EventFactory.buildPlayInfo(flow, isRootJinyMode);
        PageInfo pageInfo = EventFactory.buildPageInfo(pageId, pageName, pageType);
        SoundInfo soundInfo = EventFactory.buildSoundInfo(soundName);
        StageInfo stageInfo = EventFactory.buildStageInfo(stageId, stageName, stageType, success);
        PointerInfo pointerInfo = EventFactory.buildPointerInfo(pointerType);
        DiscoveryIconMetrics discoveryIconMetrics = EventFactory.buildStatusInfo();

        // Create context type
        ContextTypeInfo contextTypeInfo = new ContextTypeInfo();
        contextTypeInfo.setFlowInfo(flowInfo);
        contextTypeInfo.setPageInfo(pageInfo);
        contextTypeInfo.setStageInfo(stageInfo);

        SessionEvent sessionEvent = new SessionEvent();
        sessionEvent.setContextTypeInfo(contextTypeInfo);
        sessionEvent.setDiscoveryIconMetrics(discoveryIconMetrics);
        sessionEvent.setSoundInfo(soundInfo);
        sessionEvent.setOutputTypeInfo(pointerInfo);
        sessionEvent.setClickInfo(null);
        sessionEvent.setClientCallback(new ClientCallbackInfo(clientCallback));

        return AnalyticsEvents.addCommonParams(sessionEvent);
    }

    public static boolean isAnalyticsDisabled() {

        // Returns true when either preference is off. Both must be true to send:
        // enabled-and-server-on true with analytics false still gives true, meaning disabled.
        if (!JinySdk.getPreferencesInstance().isEnabledAndServerOn()
                || !JinySdk.getPreferencesInstance().isAnalyticsEnabled()) {
            return true;
        }
        return false;
    }

    public static void sendSimpleNamedEvent(String eventName) {
        // Sent as a menu click with no client callback, so it passes sendMenuClickEvent's
        // isAnalyticsDisabled check.
        AnalyticsEvents.sendMenuClickEvent(eventName, null);
    }

    public static void sendMuteButtonClick(Map<String, Map<String, String>> clientCallback) {
        AnalyticsEvents.sendMenuClickEvent("jiny_mute_button_click", clientCallback);
    }

    /**
     * Used by AnalyticsCache.restoreCachedEvents to resend cached events through trackStoredEvent
     * instead of trackEvent.
     */
    public static synchronized void sendEventQueued(SessionEvent sessionEvent) {
        try {
            Analytics.getInstance().trackStoredEvent(SessionEvent.toJson(sessionEvent));
        } catch (JSONException e) {
            SdkLogger.logErrorMessage(e.getMessage());
        }
    }
}
