/*
 * Downloads the sound files for a locale, shows the progress in a ProgressView, and reports the
 * locale to the host once the download succeeds. onViewCreated reads the arguments from
 * newInstance. A flagged locale or sound type 1 downloads the passed default sounds directly;
 * otherwise the sound config is fetched, merged into soundMap and filtered by the download id
 * before downloading. Progress and completion arrive through the ApiClient.ProgressListener
 * methods, which post their view and activity work to mainHandler. ConfigManager.triggerCounts
 * keeps the status for the download id: 1 on a direct start, 2 on success and 0 on failure.
 */
package com.teldalor.android.ui.panel;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.teldalor.android.R;
import com.teldalor.android.SdkLogger;
import com.teldalor.android.JinySdk;
import com.teldalor.android.ui.custom.ProgressView;
import com.teldalor.android.analytics2.ApiClient;
import com.teldalor.android.analytics2.SoundConfigLoader;
import com.teldalor.android.apputils.FileNameUtils;
import com.teldalor.android.config.ConfigManager;
import com.teldalor.android.data.models.resource.ResourceInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SoundDownloadFragment extends Fragment implements ApiClient.ProgressListener {

    private static final String EXTRAS_LOCALE = "extras_locale";
    private static final String EXTRAS_DEFAULT_SOUND_LIST = "extras_default_sound_list";

    private static final String EXTRAS_DOWNLOAD_ID = "extras_download_id";

    private static final String EXTRAS_SOUND_TYPE = "extras_sound_type";



    public String locale;

    public ArrayList<ResourceInfo> defaultSounds;

    public String downloadId;

    public int soundType;

    /**
     * View updates and activity work are posted here so they run on the main thread, whatever
     * thread the callbacks come on.
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Accumulates fetched sounds per locale; mergeSoundMap fills it and dismissPanel downloads any
     * missing files from it.
     */
    public Map<String, List<ResourceInfo>> soundMap = new HashMap<>();

    /**
     * Held weakly so the fragment's callbacks do not keep the view alive; readers in the progress
     * callbacks check for null.
     */
    public WeakReference<ProgressView> progressRef;

    public LocaleSelectListener listener;


    public SoundDownloadFragment() {
    }

    /**
     * Only a non-empty locale, sound list and id are stored, so loadArguments leaves absent ones
     * at null; the sound type is always stored.
     */
    public static SoundDownloadFragment newInstance(String downloadId, int soundType, String locale, ArrayList<ResourceInfo> defaultSounds) {
        SoundDownloadFragment fragment = new SoundDownloadFragment();
        Bundle args = new Bundle();
        if (locale != null && !locale.isEmpty()) {
            args.putString(EXTRAS_LOCALE, locale);
        }
        if (defaultSounds != null && !defaultSounds.isEmpty()) {
            args.putParcelableArrayList(EXTRAS_DEFAULT_SOUND_LIST, defaultSounds);
        }
        if (downloadId != null && !downloadId.isEmpty()) {
            args.putString(EXTRAS_DOWNLOAD_ID, downloadId);
        }

        args.putInt(EXTRAS_SOUND_TYPE, soundType);

        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (Build.VERSION.SDK_INT < 23) {
            bindListener(activity);
        }
    }

    @Override
    public void onAttach (Context context) {
        super.onAttach(context);
        bindListener(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LayoutInflater localInflater = inflater.cloneInContext(JinySdk.getAppContext());
        return localInflater.inflate(R.layout.jiny_fragment_download_panel, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ProgressView progressView = view.findViewById(R.id.progressView);
        progressRef = new WeakReference<>(progressView);

        // Must follow the progressRef assignment, since downloadSounds reads the view from it.
        loadArguments();

        // Runs after loadArguments, so it uses the downloadId and locale from the arguments. It
        // reports only when that id is marked 2 in triggerCounts.
        notifyListenerIfReady();
    }

    private void loadArguments() {
        Bundle args = getArguments();

        if (args.containsKey(EXTRAS_LOCALE)) {
            locale = args.getString(EXTRAS_LOCALE);
        }

        if (args.containsKey(EXTRAS_DEFAULT_SOUND_LIST)) {
            defaultSounds = args.getParcelableArrayList(EXTRAS_DEFAULT_SOUND_LIST);
        }

        if (args.containsKey(EXTRAS_DOWNLOAD_ID)) {
            downloadId = args.getString(EXTRAS_DOWNLOAD_ID);
        }

        if (args.containsKey(EXTRAS_SOUND_TYPE)) {
            soundType = args.getInt(EXTRAS_SOUND_TYPE);
        }

        // Sounds go straight to download when the locale is flagged or the type is 1; if the
        // locale or the default list is then empty, nothing starts and no status changes.
        if (ConfigManager.triggerFlags.containsKey(locale) || soundType == 1) {
            if (locale != null && !locale.isEmpty()) {
                if (defaultSounds != null && !defaultSounds.isEmpty()) {
                    Map<String, List<ResourceInfo>> soundMap = new HashMap<>();
                    soundMap.put(locale, defaultSounds);
                    // Passes this fragment as the progress listener, so onStart and onEnd drive
                    // the bar and the final status.
                    SoundConfigLoader.downloadMissingFiles( soundType,soundMap, this, true);
                    updateStatus(1);
                }
            }
        } else {
            downloadSounds();
        }

    }

    private void updateStatus(int status) {
        // Only ids already present are updated; an unregistered id gets no entry.
        if (ConfigManager.triggerCounts.containsKey(downloadId)) {
            ConfigManager.triggerCounts.put(downloadId, status);
        }
    }

    /**
     * Lets the host proceed at once when the id is already marked 2; the listener is not called
     * for any other status.
     */
    private void notifyListenerIfReady() {
        if (ConfigManager.triggerCounts.containsKey(downloadId)) {
            Integer status = ConfigManager.triggerCounts.get(downloadId);
            if (status != null && status == 2) {
                if (listener != null) {
                    listener.onLocaleSelected(locale);
                }
            }
        }

    }

    private void bindListener(Context context) {

        if (context instanceof LocaleSelectListener) {
            this.listener = (LocaleSelectListener) context;
        }
    }


    private void downloadSounds() {

        // Taken before the fetch starts and used by both callbacks below.
        final ProgressView progressView = progressRef.get();
        JinySdk.getConfigLoaderInstance().fetchSounds(locale, new ApiClient.ConfigCallback() {
            @Override
            public void onStatus(int status) {

                // Any status reported here ends the fetch: the bar is filled and the panel is
                // dismissed without downloading.
                SdkLogger.logErrorMessage("Sound Context Error : status : "+status);

                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        progressView.setProgress(100);
                    }
                });
                dismissPanel();

            }

            @Override
            public void onConfig(Map<String, List<ResourceInfo>> config) {

                // Merging first means filterAndDownload also sees sounds from earlier fetches; the
                // bar jumps to 50 before the file downloads take the rest.
                mergeSoundMap(config);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        progressView.setProgress(50);
                    }
                });
                filterAndDownload(soundMap);
            }
        });
    }


    private void mergeSoundMap(Map<String, List<ResourceInfo>> newSounds) {

        // Only acts when the new map has the current locale. If soundMap has no entry for it,
        // every locale in newSounds is copied in; otherwise the new list is appended to the
        // existing one, or copied when that one is empty.
        if (newSounds != null && !newSounds.isEmpty() && newSounds.containsKey(locale)) {
            if (!soundMap.containsKey(locale)) {
                soundMap.putAll(newSounds);
            } else {
                List<ResourceInfo> newResources = newSounds.get(locale);
                if (newResources != null && !newResources.isEmpty()) {
                    List<ResourceInfo> oldResources = soundMap.get(locale);
                    if (oldResources != null && !oldResources.isEmpty()) {
                        // Appends in place, so the list already held in soundMap is modified
                        // directly.
                        oldResources.addAll(newResources);
                        soundMap.put(locale, oldResources);
                    } else {
                        soundMap.put(locale, new ArrayList<>(newResources));
                    }
                }
            }
        }
    }

    // To filter what sounds need to be downloaded
    private void filterAndDownload(Map<String, List<ResourceInfo>> allDownloadedSound) {
        // Only the current locale's list is filtered; other locales in the map are ignored.
        List<ResourceInfo> jinyDefaultSoundList = allDownloadedSound.get(locale);
        List<ResourceInfo> filteredList = new ArrayList<>();

        if (jinyDefaultSoundList == null || jinyDefaultSoundList.isEmpty()) {
            SdkLogger.logDebug("filterSoundMap() : jinyDefaultSoundList : empty");
            dismissPanel();

        } else {

            // downloadId picks the filter. If it is null or matches neither marker, filteredList
            // stays empty and the panel closes. If it matches both, the native result wins because
            // it runs second.
            if (downloadId != null && downloadId.contains("_web_page_")
            ) {
                // web page
                filteredList = FileNameUtils.filterWebPageSounds(
                        jinyDefaultSoundList,
                        downloadId,
                        locale);

            }

            if (downloadId != null && downloadId.contains("_native_page_") ) {
                filteredList = FileNameUtils.filterNativePageSounds(
                        jinyDefaultSoundList,
                        downloadId,
                        locale);

            }

            if (filteredList == null || filteredList.isEmpty()) {
                SdkLogger.logDebug("filterSoundMap() : filteredList : empty");
                dismissPanel();

            } else {

                Map<String, List<ResourceInfo>>  filteredSounds = new HashMap<>();
                filteredSounds.put(locale, filteredList);

                // Type 2 with this fragment as listener, so progress from these files drives
                // onStart and onEnd.
                SoundConfigLoader.downloadMissingFiles(
                        2,
                     filteredSounds,
                        this,
                        true);

            }
        }
    }

    /**
     * Finishing is posted to the main thread and happens only while the host activity reports no
     * items; the cast requires the host to be a JinyBottomFloaterActivity.
     */
    private void dismissPanel() {

        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Activity activity = getActivity();
                if (activity != null) {

                    if (!((JinyBottomFloaterActivity) activity).hasItems()) {

                        activity.finish();
                    }
                }
            }
        });


        // repair all files anyways
        if (soundMap != null && !soundMap.isEmpty()) {
            // With a null listener, these downloads do not call back into this fragment's onStart
            // or onEnd.
            SoundConfigLoader.downloadMissingFiles(2,
                    soundMap,
                    null,
                    true);
        }
    }

    @Override
    public void onStart(final int progress) {

        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                SdkLogger.logDebug("Downloaded : " + progress);

                ProgressView progressView = progressRef.get();
                if (progressView != null) {
                    // Maps download progress 0 to 100 onto the bar's upper half: a progress of 41
                    // gives 50 + 20 = 70 with integer division.
                    progressView.setProgress(50 + (progress / 2));
                }
            }
        });

    }

    @Override
    public void onEnd(final int failedCount) {

        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                SdkLogger.logDebug("Downloaded failed count: " + failedCount);


                // Read at post time, before the delay, so the toast uses the activity that was
                // attached then.
                final Activity activity = getActivity();

                // Status, listener call and dismissal all wait a further 500 ms after this post
                // runs.
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (failedCount == 0) {

                            SdkLogger.logDebug(SoundDownloadFragment.class.getSimpleName() + " " + downloadId + " success");

                            // Marking 2 before the listener call lets notifyListenerIfReady report
                            // this id at once when the panel is shown again.
                            updateStatus(2);


                            ProgressView progressView = progressRef.get();
                            if (progressView != null) {
                                progressView.setProgress(100);
                            }

                            if (listener != null) {


                                listener.onLocaleSelected(locale);
                            }

                        } else {
                            SdkLogger.logDebug(SoundDownloadFragment.class.getSimpleName() + " " + downloadId + " failed");

                            // Status 0 replaces any earlier 1, so notifyListenerIfReady will not
                            // report this id.
                            updateStatus(0);

                            if (activity != null) {
                                Toast.makeText(activity, "Download failed. Please check your internet",Toast.LENGTH_SHORT ).show();
                            }

                        }

                        // Runs after success and failure alike, so any sounds merged into soundMap
                        // are requested again in both cases.
                        dismissPanel();
                    }
                }, 500);

            }
        });

    }


    public interface LocaleSelectListener {

        void onLocaleSelected(String locale);
    }
}
