/*
 * Runs a bottom-anchored panel activity that hosts one fragment at a time (option list, language
 * list, sound download or disable assistant) or a branch dialog. The static start methods build an
 * Intent whose extras carry the UI mode and any flow, trigger or page data. launchPanel then
 * reports the panel as open and starts the activity, and onStop later reports it as closed.
 * onCreate inflates the layout, reads the extras into fields and configures the window. It then
 * shows either the branch dialog with background sound or the fragment for the requested mode.
 * Fragment and dialog callbacks pick a flow, change the locale, load sounds or close the panel,
 * and finish animates the panel out before the activity really ends.
 */
package com.teldalor.android.ui.panel;

import android.animation.Animator;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.teldalor.android.EventDispatcher;
import com.teldalor.android.JinySdk;
import com.teldalor.android.R;
import com.teldalor.android.analytics.AnalyticsEvents;
import com.teldalor.android.audio.SoundManager;
import com.teldalor.android.config.ConfigManager;
import com.teldalor.android.data.models.CampaignUtils;
import com.teldalor.android.data.models.nativemodels.NativePage;
import com.teldalor.android.data.models.resource.ResourceInfo;
import com.teldalor.android.data.models.trigger.Trigger;
import com.teldalor.android.data.models.web.Flow;
import com.teldalor.android.data.models.web.WebPage;
import com.teldalor.android.flow.FlowController;
import com.teldalor.android.ui.branch.BranchDialog;
import com.teldalor.android.analytics2.TriggerUtils;
import com.teldalor.android.ui.custom.DraggableLayout;
import com.teldalor.android.ui.discovery.DiscoveryAnimatorListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class JinyBottomFloaterActivity extends Activity
        implements OptionPanelFragment.OptionPanelListener,
        LanguagePanelFragment.LanguagePanelListener,
        DraggableLayout.PullActionListener,
        SoundDownloadFragment.LocaleSelectListener,
        BranchDialog.BranchDialogListener,
        DisableAssistantFragment.DisableAssistantListener {

    /**
     * Each create*Intent method writes only some of these keys. readExtras and
     * createDownloadFragment read a key only when it is present, so a missing key leaves the field
     * at its default.
     */
    private static final String EXTRAS_DOWNLOAD_ID = "extras_download_id";
    private static final String EXTRAS_LOCALE = "extras_locale";
    private static final String EXTRAS_DEFAULT_SOUND_LIST = "extras_default_sound_list";
    private static final String EXTRAS_SOUND_TYPE = "extras_sound_type";

    private static final String EXTRAS_BRANCH_SOUND_URL = "extras_branch_sound_url";
    private static final String EXTRAS_BRANCH_TITLE = "extras_branch_title";
    private static final String EXTRAS_FLOW_LIST = "extras_flow_list";
    private static final String EXTRAS_TRIGGER_ID = "extras_trigger_id";
    private static final String EXTRAS_TRIGGER_SOUND_NAME = "extras_trigger_sound_name";
    private static final String EXTRAS_FLOW_NAME = "extras_flow_name";
    private static final String EXTRAS_NATIVE_PAGE_ID = "extras_native_page_id";
    private static final String EXTRAS_WEB_PAGE_ID = "extras_web_page_id";
    private static final String EXTRAS_UI_MODE = "extras_intent_ui_mode";

    /**
     * switchUi maps each of these modes to a fragment. sendPanelEvent reports only modes 1, 2 and
     * 4; it returns without an event for 3 and for any other value.
     */
    public static final int UI_OPTION_PANEL = 1;
    public static final int UI_LANGUAGE_PANEL = 2;
    public static final int UI_DOWNLOAD_SOUND = 3;
    public static final int UI_DISABLE_ASSISTANT = 4;
    /**
     * uiMode, triggerId and currentUi all start at this value, so the first switchUi call to a
     * real mode always differs from currentUi and adds its fragment.
     */
    private static final int UI_INVALID = -1;

    // Page types used when building page sound keys
    private static final int TYPE_WEB = 0;
    /**
     * This value goes into the page sound key and also makes playPageTrigger choose
     * playNativeTrigger.
     */
    private static final int TYPE_NATIVE = 1;

    public int uiMode = UI_INVALID;
    public BranchDialog branchDialog;
    public String branchSoundUrl;
    public String triggerSoundName;
    /**
     * triggerId stays -1 when the intent carried no trigger, and buildTriggerId then receives -1.
     */
    public int triggerId = UI_INVALID;
    public int currentUi = UI_INVALID;
    public String branchTitle;
    public List<Flow> flowList = new ArrayList<>();
    public boolean hasBranchSound = false;
    public String flowName;
    /**
     * createNativeWebIntent writes -1 for a missing page. If the extras are absent altogether,
     * both page ids keep the int default of 0.
     */
    public int nativePageId;
    public int webPageId;

    public static void startWithUi(int uiMode) {
        Context context = JinySdk.getContext();
        launchPanel(context, createIntent(context, uiMode));
    }

    public static void startWithTrigger(int uiMode, Trigger trigger) {
        Context context = JinySdk.getContext();
        launchPanel(context, createTriggerIntent(context, uiMode, trigger));
    }

    public static void startBranch(int uiMode,
                                   ArrayList<Integer> flowList,
                                   String soundUrl,
                                   String branchTitle,
                                   Trigger trigger) {
        Context context = JinySdk.getContext();
        launchPanel(context, createBranchIntent(context, uiMode, flowList, soundUrl, branchTitle, trigger));
    }

    /**
     * This builds the same intent as startNativeWeb except that it also carries the flow id list.
     */
    public static void startFlow(int uiMode, ArrayList<Integer> flowList, String flowName, WebPage webPage, NativePage nativePage) {
        Context context = JinySdk.getContext();
        launchPanel(context, createNativeWebIntent(context, uiMode, flowList, flowName, nativePage, webPage));
    }

    public static void startNativeWeb(int uiMode, String flowName, WebPage webPage, NativePage nativePage) {
        Context context = JinySdk.getContext();
        launchPanel(context, createNativeWebIntent(context, uiMode, null, flowName, nativePage, webPage));
    }

    public static void launchPanel(Context context, Intent intent) {
        // The open event is sent before the activity starts. onStop sends the matching "false"
        // value.
        Map<String, Map<String, String>> dataObject = EventDispatcher.notifyEvent("jiny_activity_event", "is_panel_open", "true");
        AnalyticsEvents.sendCustomEvent(dataObject);
        context.startActivity(intent);
    }

    /**
     * switchUi passes hasBranchSound as the value.
     */
    public static void sendPanelEvent(int uiMode, boolean value) {
        String key;
        switch (uiMode) {
            case UI_OPTION_PANEL:
                key = "jiny_option_panel";
                break;
            case UI_LANGUAGE_PANEL:
                key = "jiny_language_panel";
                break;
            case UI_DISABLE_ASSISTANT:
                key = "jiny_disable_assistant_panel";
                break;
            default:
                return;
        }
        AnalyticsEvents.sendBottomFloaterEvent(key, value);
    }

    public static Intent createIntent(Context context,
                                      int uiMode) {
        Intent intent = new Intent(context, JinyBottomFloaterActivity.class);
        // NEW_TASK is needed because the SDK context used by the start methods need not be an
        // Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(EXTRAS_UI_MODE, uiMode);
        return intent;
    }

    public static Intent createDownloadIntent(Context context,
                                              String downloadId,
                                              String locale,
                                              int soundType,
                                              Map<String, List<ResourceInfo>> defaultSoundList) {
        Intent intent = new Intent(context, JinyBottomFloaterActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(EXTRAS_UI_MODE, UI_DOWNLOAD_SOUND);
        intent.putExtra(EXTRAS_DOWNLOAD_ID, downloadId);
        intent.putExtra(EXTRAS_LOCALE, locale);
        intent.putExtra(EXTRAS_SOUND_TYPE, soundType);
        // Only the list stored under this locale is copied, into an ArrayList as the parcelable
        // extra requires. A missing or empty list writes no extra, and createDownloadFragment then
        // passes null.
        if (defaultSoundList != null && !defaultSoundList.isEmpty()) {
            if (defaultSoundList.containsKey(locale)) {
                List<ResourceInfo> resourceInfoList = defaultSoundList.get(locale);
                if (resourceInfoList != null && !resourceInfoList.isEmpty()) {
                    intent.putParcelableArrayListExtra(EXTRAS_DEFAULT_SOUND_LIST, new ArrayList<>(resourceInfoList));
                }
            }
        }
        return intent;
    }

    public static Intent createBranchIntent(Context context,
                                            int uiMode,
                                            ArrayList<Integer> flowList,
                                            String url, String title, Trigger trigger) {
        Intent intent = new Intent(context, JinyBottomFloaterActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(EXTRAS_UI_MODE, uiMode);
        // The URL is written even when it is null. readExtras then finds the key, reads null and
        // leaves hasBranchSound false, so the panel falls back to switchUi.
        intent.putExtra(EXTRAS_BRANCH_SOUND_URL, url);
        if (title != null) {
            intent.putExtra(EXTRAS_BRANCH_TITLE, title);
        }
        if (flowList != null) {
            intent.putIntegerArrayListExtra(EXTRAS_FLOW_LIST, flowList);
        }
        if (trigger != null) {
            intent.putExtra(EXTRAS_TRIGGER_ID, trigger.getTriggerId().intValue());
        }
        return intent;
    }

    public static Intent createTriggerIntent(Context context,
                                             int uiMode, Trigger trigger) {
        Intent intent = new Intent(context, JinyBottomFloaterActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(EXTRAS_UI_MODE, uiMode);
        // Unlike createBranchIntent, this method reads the trigger without a null check, so a
        // trigger is required here.
        intent.putExtra(EXTRAS_TRIGGER_ID, trigger.getTriggerId().intValue());
        intent.putExtra(EXTRAS_TRIGGER_SOUND_NAME, trigger.getScreenName());
        return intent;
    }

    public static Intent createNativeWebIntent(Context context,
                                               int uiMode,
                                               ArrayList<Integer> flowList, String flowName,
                                               NativePage nativePage, WebPage webPage) {
        Intent intent = new Intent(context, JinyBottomFloaterActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(EXTRAS_UI_MODE, uiMode);
        if (flowList != null) {
            intent.putIntegerArrayListExtra(EXTRAS_FLOW_LIST, flowList);
        }
        intent.putExtra(EXTRAS_FLOW_NAME, flowName);
        // A missing page is written as -1, the marker onLanguageSelected tests to choose between
        // the web and native keys.
        if (nativePage == null) {
            intent.putExtra(EXTRAS_NATIVE_PAGE_ID, -1);
        } else {
            intent.putExtra(EXTRAS_NATIVE_PAGE_ID, nativePage.getPageId());
        }
        if (webPage == null) {
            intent.putExtra(EXTRAS_WEB_PAGE_ID, -1);
        } else {
            intent.putExtra(EXTRAS_WEB_PAGE_ID, webPage.getPageId());
        }
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The window feature must be requested before any content is set, so it comes first in
        // onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        Context context = JinySdk.getAppContext();
        // The inflater is cloned onto the app context, so the inflated views take their resources
        // and theme from that context rather than from this activity.
        View root = LayoutInflater.from(this)
                .cloneInContext(context)
                .inflate(R.layout.jiny_floater_window, null);
        setContentView(root);
        // The extras must be read before showPanel, which depends on hasBranchSound, uiMode and
        // flowList.
        readExtras();
        configureWindow();
        DraggableLayout view = findViewById(R.id.draggableLayout);
        view.setPullActionListener(this);
        showPanel();
        // This overrides the true set by configureWindow a few steps earlier, so taps outside the
        // panel do not close it.
        setFinishOnTouchOutside(false);
    }

    private void showPanel() {
        // In branch mode the dialog replaces any fragment, and uiMode is ignored.
        if (hasBranchSound) {
            branchDialog = new BranchDialog(this, branchTitle, flowList, this);
            branchDialog.show();
            JinySdk.getSoundManagerInstance().playBackground(branchSoundUrl);
        } else {
            switchUi(uiMode);
        }
    }

    private void readExtras() {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            return;
        }
        // getInt returns 0 when the key is missing; 0 matches no mode, so switchUi adds no
        // fragment.
        uiMode = bundle.getInt(EXTRAS_UI_MODE);
        if (bundle.containsKey(EXTRAS_BRANCH_SOUND_URL)) {
            branchSoundUrl = bundle.getString(EXTRAS_BRANCH_SOUND_URL, null);
        }
        // Only a non-null URL turns on branch mode.
        if (branchSoundUrl != null) {
            hasBranchSound = true;
        }

        if (bundle.containsKey(EXTRAS_BRANCH_TITLE)) {
            branchTitle = bundle.getString(EXTRAS_BRANCH_TITLE);
        }

        if (bundle.containsKey(EXTRAS_FLOW_LIST)) {
            ArrayList<Integer> flowIds = bundle.getIntegerArrayList(EXTRAS_FLOW_LIST);
            if (flowIds != null) {
                // The stored ids are resolved to Flow objects. When the key is absent, flowList
                // stays the empty list it was initialised with.
                flowList = JinySdk.getPreferencesInstance().findFlowsByIds(flowIds);
            }
        }

        if (bundle.containsKey(EXTRAS_TRIGGER_ID)) {
            triggerId = bundle.getInt(EXTRAS_TRIGGER_ID);
        }

        if (bundle.containsKey(EXTRAS_TRIGGER_SOUND_NAME)) {
            triggerSoundName = bundle.getString(EXTRAS_TRIGGER_SOUND_NAME);
        }

        if (bundle.containsKey(EXTRAS_FLOW_NAME)) {
            flowName = bundle.getString(EXTRAS_FLOW_NAME);
        }

        if (bundle.containsKey(EXTRAS_NATIVE_PAGE_ID)) {
            nativePageId = bundle.getInt(EXTRAS_NATIVE_PAGE_ID);
        }

        if (bundle.containsKey(EXTRAS_WEB_PAGE_ID)) {
            webPageId = bundle.getInt(EXTRAS_WEB_PAGE_ID);
        }
    }

    /**
     * Each missing extra becomes null, or 0 for the sound type. With no extras at all the method
     * returns null, and showFragment then skips the transaction but still runs the fade and slide
     * animations.
     */
    private Fragment createDownloadFragment() {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        SoundDownloadFragment soundDownloadFragment = null;
        if (bundle != null) {
            String downloadId = null;
            if (bundle.containsKey(EXTRAS_DOWNLOAD_ID)) {
                downloadId = bundle.getString(EXTRAS_DOWNLOAD_ID);
            }
            String locale = null;
            if (bundle.containsKey(EXTRAS_LOCALE)) {
                locale = bundle.getString(EXTRAS_LOCALE);
            }
            int soundType = 0;
            if (bundle.containsKey(EXTRAS_SOUND_TYPE)) {
                soundType = bundle.getInt(EXTRAS_SOUND_TYPE);
            }
            ArrayList<ResourceInfo> soundList = null;
            if (bundle.containsKey(EXTRAS_DEFAULT_SOUND_LIST)) {
                soundList = bundle.getParcelableArrayList(EXTRAS_DEFAULT_SOUND_LIST);
            }
            soundDownloadFragment = SoundDownloadFragment.newInstance(downloadId, soundType, locale, soundList);
        }
        return soundDownloadFragment;
    }

    private void configureWindow() {
        // The window fills the screen and is anchored at the bottom, so the panel content sits at
        // the bottom edge behind the fade view.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        getWindow().setGravity(Gravity.BOTTOM);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        setFinishOnTouchOutside(true);
    }

    @Override
    public void onCrossClicked() {
        AnalyticsEvents.sendSimpleNamedEvent("jiny_cross_button_click");
        SoundManager soundManager = JinySdk.getSoundManagerInstance();
        soundManager.stopAll();
        finish();
    }

    public void switchUi(int newUi) {
        // Re-selecting the current UI adds no fragment, but the panel event is sent on every
        // call. Unknown modes give a null fragment.
        if (currentUi != newUi) {
            currentUi = newUi;
            Fragment currentFragment = null;
            switch (newUi) {
                case UI_OPTION_PANEL:
                    currentFragment = new OptionPanelFragment();
                    break;
                case UI_LANGUAGE_PANEL:
                    currentFragment = new LanguagePanelFragment();
                    break;
                case UI_DOWNLOAD_SOUND:
                    currentFragment = createDownloadFragment();
                    break;
                case UI_DISABLE_ASSISTANT:
                    currentFragment = new DisableAssistantFragment();
                    break;
            }

            showFragment(newUi, currentFragment);
        }
        sendPanelEvent(newUi, hasBranchSound);
    }

    /**
     * Each fragment is added with tag "uis" plus its mode and pushed onto the back stack, so the
     * back stack count equals the number of panels shown. handleSoundSelect and onBackPressed both
     * depend on that count.
     */
    public void showFragment(int newUi, Fragment currentFragment) {
        if (currentFragment != null) {
            getFragmentManager()
                    .beginTransaction()
                    .replace(R.id.frame, currentFragment, "uis" + newUi)
                    .addToBackStack(null)
                    .commit();
        }
        View view = findViewById(R.id.fade_view);
        // The fade runs only when the view is not already at 0.75, while the slide-up animation
        // replays on every call.
        if (view.getAlpha() != 0.75f) {
            view.animate()
                    .alpha(0.75f)
                    .setDuration(400)
                    .start();
        }

        Animation animation = AnimationUtils.loadAnimation(this, R.anim.jiny_slide_up);
        View root = findViewById(R.id.frame);
        root.startAnimation(animation);
    }

    @Override
    public void onItemSelected(Flow flow) {
        // Without a branch the chosen flow is handed to onStageReady; in branch mode it is only
        // set on the controller. The panel closes in both cases.
        FlowController flowController = JinySdk.getFlowManagerInstance().getFlow();
        if (!hasBranchSound) {
            flowController.onStageReady(flow);
        } else {
            flowController.setFlow(flow);
        }
        finish();
    }

    @Override
    public void onLocaleSelected(String localeName) {
        handleSoundSelect(localeName);
    }

    @Override
    public void onConfirm(boolean isConfirmed) {
        // The confirmation is both reported and stored as the assistant-disabled preference before
        // the panel closes.
        Map<String, Map<String, String>> dataObject = EventDispatcher.notifyEvent("jiny_dismiss_icon_event", "is_icon_dismissed", String.valueOf(isConfirmed));
        AnalyticsEvents.sendNamedEvent("jiny_disable_assistant", isConfirmed, dataObject);
        JinySdk.getPreferencesInstance().setAssistantDisabled(isConfirmed);
        finish();
    }

    @Override
    public void onHeaderClicked() {
        AnalyticsEvents.sendSimpleNamedEvent("jiny_center_bar_button_click");
        SoundManager soundManager = JinySdk.getSoundManagerInstance();
        soundManager.stopAll();
        finish();
    }

    @Override
    public void onBranchSelected(Flow flow) {
        onItemSelected(flow);
    }

    @Override
    public void onLanguageSelected(String localeName) {
        FlowController flowController = JinySdk.getFlowManagerInstance().getFlow();
        // When a flow is enabled the sound key is built from the locale and triggerId. If that key
        // has already failed, the language is simply applied; otherwise its counter is reset to 0
        // and the sounds are loaded.
        if (flowController.isEnabled()) {
            String soundKey = TriggerUtils.buildTriggerId(localeName, triggerId);
            if (isSoundFailed(soundKey)) {
                handleSoundSelect(localeName);
                return;
            }
            ConfigManager.triggerCounts.put(soundKey, 0);
            loadSounds(localeName, soundKey);
        } else {
            // The web page is the default. A -1 native id builds the web key, and a -1 web id
            // switches to the native page and overrides that key, so when both are -1 the native
            // branch wins. When neither is -1, no key is built and the web page id is played.
            int pageType = TYPE_WEB;
            int pageId = webPageId;
            String soundKey = "";
            if (nativePageId == -1) {
                soundKey = TriggerUtils.buildPageId(localeName, flowName, pageId, TYPE_WEB);
            }
            if (webPageId == -1) {
                soundKey = TriggerUtils.buildPageId(localeName, flowName, nativePageId, TYPE_NATIVE);
                pageId = nativePageId;
                pageType = TYPE_NATIVE;
            }
            if (isSoundFailed(soundKey)) {
                handleSoundSelect(localeName);
                return;
            }
            playPageTrigger(pageType, flowName, pageId, localeName);
        }
    }

    private void playPageTrigger(int type, String flowName, int pageId, String localeName) {
        if (type == TYPE_NATIVE) {
            TriggerUtils.playNativeTrigger(flowName, pageId, localeName, true, null);
        }
        if (type == TYPE_WEB) {
            TriggerUtils.playWebTrigger(flowName, pageId, localeName, true, null);
        }
    }

    @Override
    public void onShowList() {
        switchUi(UI_LANGUAGE_PANEL);
    }

    @Override
    public void onCloseRequested() {
        SoundManager soundManager = JinySdk.getSoundManagerInstance();
        soundManager.stopAll();
        FlowController flowController = JinySdk.getFlowManagerInstance().getFlow();
        // When flows are listed and a flow is enabled, the sound for the option panel plays and
        // the panel stays open; otherwise it closes.
        if (hasItems() && flowController.isEnabled()) {
            soundManager.playByType(UI_OPTION_PANEL);
        } else {
            finish();
        }
    }

    /**
     * Only a stored count of exactly 2 counts as failed; a missing key, 1 or 3 all return false.
     */
    public boolean isSoundFailed(String triggerId) {
        boolean isSoundFailed = false;
        if (ConfigManager.triggerCounts.containsKey(triggerId)) {
            Integer soundFailCount = ConfigManager.triggerCounts.get(triggerId);
            if (soundFailCount != null && soundFailCount == 2) {
                isSoundFailed = true;
            }
        }
        return isSoundFailed;
    }

    @Override
    public void onClose() {
        JinySdk.getPreferencesInstance().markClosed();
        finish();
    }

    @Override
    public void onDismissRequested() {
        finish();
    }

    private void loadSounds(String localeName, String soundKey) {
        // A finished download uses the filtered campaigns for the locale; otherwise the campaigns
        // for the locale and triggerSoundName are used.
        boolean isDownloadComplete = TriggerUtils.isDownloadComplete(soundKey);
        Map<String, List<ResourceInfo>> soundList =
                isDownloadComplete ? CampaignUtils.getFilteredCampaigns(localeName) : CampaignUtils.findCampaignMap(localeName, triggerSoundName);
        openSoundList(localeName, soundKey, soundList);
    }

    public void handleSoundSelect(String localeName) {
        // The locale is written only when it changes, but the config id is always set.
        if (!JinySdk.getPreferencesInstance().getLocale().equals(localeName)) {
            JinySdk.getPreferencesInstance().setLocale(localeName);
        }
        // The guidance (sounds, texts, events) reads its language under the config id.
        JinySdk.getPreferencesInstance().setConfigId(localeName);
        FlowController flowController = JinySdk.getFlowManagerInstance().getFlow();
        if (!flowController.isEnabled()) {
            finish();
            return;
        }
        FragmentManager fragmentManager = getFragmentManager();
        // Two entries means the option and language panels are stacked. The panel goes back to the
        // option list only while discovery is active and the language manager is idle; otherwise
        // it closes.
        if (fragmentManager.getBackStackEntryCount() == 2) {
            currentUi = UI_OPTION_PANEL;
            if (flowController.isDiscoveryActive() && !JinySdk.getLanguageManagerInstance().isBusy()) {
                onBackPressed();
            } else {
                finish();
            }
        } else if (fragmentManager.getBackStackEntryCount() == 3) {
            currentUi = UI_OPTION_PANEL;
            // Three entries means a download panel is on top. It is popped immediately, and
            // onBackPressed then removes the language panel.
            fragmentManager.popBackStackImmediate();
            onBackPressed();
        } else {
            finish();
        }
    }

    private void openSoundList(String localeName, String soundKey,
                               Map<String, List<ResourceInfo>> soundList) {
        // The download screen opens only when there are sounds for this locale; otherwise nothing
        // changes on screen. The sound key is passed as the download id, with sound type 1.
        if (soundList != null && !soundList.isEmpty() && soundList.containsKey(localeName)) {
            List<ResourceInfo> resourceInfoList = soundList.get(localeName);
            if (resourceInfoList != null && !resourceInfoList.isEmpty()) {
                showFragment(UI_DOWNLOAD_SOUND, SoundDownloadFragment.newInstance(
                        soundKey, 1, localeName, new ArrayList<ResourceInfo>(resourceInfoList)));
            }
        }
    }

    public List<Flow> getItems() {
        if (flowList == null) {
            return new ArrayList<>();
        }
        return flowList;
    }

    public boolean hasItems() {
        return !flowList.isEmpty();
    }

    @Override
    public void onBackPressed() {
        int count = getFragmentManager().getBackStackEntryCount();
        // Popping the only fragment would leave the frame empty, so the activity closes instead.
        if (count <= 1) {
            finish();
        } else {
            super.onBackPressed();
            // After popping, currentUi points at the option panel so that a later switch to
            // another panel is not skipped.
            if (currentUi != UI_OPTION_PANEL) {
                currentUi = UI_OPTION_PANEL;
            }
        }
    }

    @Override
    public void finish() {
        // The fade view and the panel animate out over 200 ms, and the real finish runs only when
        // the slide ends, with no window transition.
        View root = findViewById(R.id.fade_view);
        root.animate()
                .alpha(0)
                .setDuration(200)
                .start();
        View child = findViewById(R.id.frame);
        child.animate()
                .translationY(child.getHeight())
                .setDuration(200)
                .alpha(0)
                .setInterpolator(new AccelerateInterpolator())
                .setListener(new DiscoveryAnimatorListener() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Calling super explicitly avoids recursing into this override.
                        JinyBottomFloaterActivity.super.finish();
                        overridePendingTransition(0, 0);
                    }
                })
                .start();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The dialog dismissed in onPause is shown again and its background sound restarts. On the
        // first resume the dialog is already showing, so nothing is repeated.
        if (branchDialog != null && !branchDialog.isShowing()) {
            branchDialog.show();
            JinySdk.getSoundManagerInstance().playBackground(branchSoundUrl);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (branchDialog != null && branchDialog.isShowing()) {
            branchDialog.dismiss();
        }
    }

    @Override
    public void onStop() {
        // This reports the panel as closed, pairing with the open event sent in launchPanel.
        Map<String, Map<String, String>> dataObject = EventDispatcher.notifyEvent("jiny_activity_event", "is_panel_open", "false");
        AnalyticsEvents.sendCustomEvent(dataObject);
        super.onStop();
    }
}
