/*
 * Runs the language-choice screen. Picking a language from the list plays that language's intro
 * audio, starts the ripple animations and reveals the terms footer. The terms button shows the
 * chosen language's terms in a dialog. The next button saves the locale, reports it to analytics
 * and moves on to phone entry or home. selectedLanguage and localeCode carry the pick between the
 * listener callback, the click handlers and onResume. The shared AudioPlayer.player is stopped
 * whenever the screen pauses or the terms open.
 */
package com.teldalor.siya.android.ui;

import android.app.Dialog;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import dagger.android.AndroidInjection;

import app.audio.AudioPlayer;
import app.teldalor.settings.JarvisPreferences;
import app.teldalor.settings.JarvisState;
import app.teldalor.settings.Resource;
import app.teldalor.settings.ResourceStatus;
import app.ui.startup.LanguageListener;
import app.ui.startup.UpdateActivity;
import app.ui.dialog.InfoDialog;
import app.ui.dialog.LocaleAdapter;
import app.util.AppUtils;
import app.viewmodel.SoundViewModel;
import app.viewmodel.ViewModelFactoryMap;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.teldalor.android.JinySDK;
import com.teldalor.siya.android.R;
import com.teldalor.siya.android.data.model.JinyLanguage;
import com.teldalor.siya.android.data.model.SoundInfo;
import com.teldalor.android.ui.custom.FingerRippleAVDLayout;
import com.teldalor.android.ui.custom.RippleLayout;
import com.amplitude.api.Amplitude;
import com.kochava.base.Tracker;
import com.teldalor.siya.android.ui.home.HomeActivity;

import support.compat.app.EventLogger;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public final class LanguageActivity extends UpdateActivity implements LanguageListener {
    public View bottomTncLayout;

    /**
     * Null until the terms button is first pressed; onResume checks it so the intro does not
     * restart under an open dialog.
     */
    public InfoDialog tncDialog;
    public ListView localeListView;
    /**
     * Set together with localeCode by onLanguageSelected, and null until the first pick.
     */
    public JinyLanguage selectedLanguage;
    public List<JinyLanguage> languageInfoList;
    /**
     * vmFactory, jinyJarvisSharedPref and firebaseAnalytics are never assigned in this class, so
     * they must be set from outside before onCreate's model lookup and the click handlers use
     * them.
     */
    public JarvisPreferences jinyJarvisSharedPref;
    public FingerRippleAVDLayout handRipple;
    public RippleLayout rippleLayout;
    public TextView txtheaderDesc;
    public ViewModelFactoryMap vmFactory;
    public SoundViewModel soundViewModel;
    public String localeCode;
    public FirebaseAnalytics firebaseAnalytics;

    /**
     * Makes the locale's audio folder under the app files directory, asks the sound model to
     * download the intro into it, and plays the intro once the download reports success. Throws
     * NullPointerException when the audio map has no "jiny_intro" entry, when that entry has no
     * sound for the locale, or when the folder cannot be made.
     */
    public final void playIntroSound(String localeCode) {
        Map<String, SoundInfo> map = JarvisState.audioMap.get("jiny_intro");
        if (map == null) {
            throw new NullPointerException();
        }
        SoundInfo soundInfo = map.get(localeCode);
        File filesDir = getFilesDir();
        String absolutePath;
        if (filesDir != null) {
            // A leading slash in the child still resolves under the parent, so for locale "hi" the
            // folder is the files directory plus /jarvis_audio/hi.
            File dir = new File(filesDir.getAbsolutePath(), "/jarvis_audio/" + localeCode);
            // mkdirs returns false when the folder already exists, so the isDirectory check keeps
            // a second pick of the same locale working.
            if (dir.mkdirs() || dir.isDirectory()) {
                absolutePath = dir.getAbsolutePath();
            } else {
                absolutePath = null;
            }
        } else {
            absolutePath = null;
        }
        SoundViewModel soundViewModel = this.soundViewModel;
        if (absolutePath == null) {
            throw new NullPointerException();
        }
        if (soundInfo == null) {
            throw new NullPointerException();
        }
        // The observer of an earlier pick goes, so only this language's intro plays.
        if (soundViewModel.soundDownloadCompletion != null) {
            soundViewModel.soundDownloadCompletion.removeObservers(this);
        }
        soundViewModel.downloadSound(absolutePath, soundInfo.getSoundName("jiny_intro"), soundInfo.getUrl(), true);
        final LanguageActivity activity = this;

        //functionality called when resource fetched is SUCCESS
        soundViewModel.getSoundDownloadCompletion().observe(activity, new Observer() {
            @Override
            public final void onChanged(Object t) {
                Resource resource = (Resource) t;
                if (resource.status == ResourceStatus.SUCCESS) {
                    AudioPlayer.INSTANCE.play(activity, "jiny_intro", soundInfo, localeCode);
                }
            }
        });
    }

    /**
     * Called by the list adapter, which receives this activity as its listener in onCreate. It
     * stores the pick before playing, because onResume and both buttons read localeCode and
     * selectedLanguage.
     */
    @Override
    public void onLanguageSelected(JinyLanguage info) {
        this.selectedLanguage = info;
        this.localeCode = info.getLocaleCode();
        String localeCode = this.localeCode;
        if (localeCode == null) {
            throw new NullPointerException();
        }
        playIntroSound(localeCode);
        ArrayList arrayList = new ArrayList();
        // Both ripple rings share one purple colour, so the colour list holds the same value twice
        // to match the ripple count of 2.
        int parseColor = Color.parseColor("#5600ff");
        arrayList.add(Integer.valueOf(parseColor));
        arrayList.add(Integer.valueOf(parseColor));
        this.rippleLayout.setRippleCount(2);
        this.rippleLayout.setRippleColors(arrayList);
        this.rippleLayout.start();
        this.handRipple.showAndStart();
        this.txtheaderDesc.setText(info.getText());
        // The terms footer only appears after a language has been picked.
        this.bottomTncLayout.setVisibility(View.VISIBLE);
    }

    /**
     * setContentView must come before the findViewById calls, and the views are kept in fields for
     * callbacks that run later.
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_locale_selection);
        AndroidInjection.inject(this);
        View helpView = findViewById(R.id.txt_locale_help);
        this.txtheaderDesc = (TextView) helpView;
        View rippleView = findViewById(R.id.ripple_view);
        this.rippleLayout = (RippleLayout) rippleView;
        View handRippleView = findViewById(R.id.hand_ripple_view);
        this.handRipple = (FingerRippleAVDLayout) handRippleView;
        View bottomFrame = findViewById(R.id.bottom_frame);
        this.bottomTncLayout = bottomFrame;
        // The terms button only shows after a pick, so selectedLanguage is expected to be set;
        // pressing it with none would throw NullPointerException.
        findViewById(R.id.btn_tnc).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                LanguageActivity activity = LanguageActivity.this;
                JinyLanguage languageInfo = activity.selectedLanguage;
                if (languageInfo == null) {
                    throw new NullPointerException();
                }
                String tnc = languageInfo.getTnc();
                // Each press builds a new dialog; closing it restarts the hand ripple that is
                // hidden just before the dialog shows.
                activity.tncDialog = new InfoDialog(activity, tnc, new InfoDialog.DismissListener() {
                    @Override
                    public void onDismiss() {
                        LanguageActivity.this.handRipple.showAndStart();
                    }
                });
                // Stops and resets the shared player so the intro does not play over the terms.
                // isPlaying and stop can throw IllegalStateException in some player states, and
                // that is logged and ignored.
                MediaPlayer mediaPlayer = AudioPlayer.player;
                if (mediaPlayer != null) {
                    try {
                        if (mediaPlayer.isPlaying()) {
                            MediaPlayer mediaPlayer2 = AudioPlayer.player;
                            if (mediaPlayer2 == null) {
                                throw new NullPointerException();
                            }
                            mediaPlayer2.stop();
                            MediaPlayer mediaPlayer3 = AudioPlayer.player;
                            if (mediaPlayer3 == null) {
                                throw new NullPointerException();
                            }
                            mediaPlayer3.reset();
                        }
                    } catch (IllegalStateException unused) {
                        Log.e("AudioPlayer", "IllegalStateException for sound stop");
                    }
                }
                LanguageActivity.this.handRipple.hideAndStop();
                Dialog dialog = LanguageActivity.this.tncDialog;
                if (dialog == null) {
                    throw new NullPointerException();
                }
                dialog.show();
            }
        });
        findViewById(R.id.jiny_next_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                String selectedLocale = LanguageActivity.this.localeCode;
                if (selectedLocale == null) {
                    return;
                }
                // Does nothing until a language is picked. The comparison runs before setLocale,
                // so localeChanged marks a real change, for example a stored "en" followed by a
                // pick of "hi".
                if (!selectedLocale.equals(JarvisState.audioLocale)) {
                    JarvisState.localeChanged = true;
                }
                LanguageActivity activity = LanguageActivity.this;
                String str = activity.localeCode;
                if (str == null) {
                    throw new NullPointerException();
                }
                JarvisPreferences preferences = activity.jinyJarvisSharedPref;
                // The locale is saved to preferences and pushed to app state and the SDK. The same
                // "audio_locale" value then goes to Firebase, Amplitude, the event logger and the
                // Tracker.
                preferences.putString("jiny_jarvis_audio_locale", str);
                JarvisState.setLocale(str);
                JinySDK.setAudioLocale(str);
                FirebaseAnalytics analytics = activity.firebaseAnalytics;
                analytics.setUserProperty("audio_locale", activity.localeCode);
                Map map = Collections.singletonMap("audio_locale", str);
                Amplitude.getInstance().setUserProperties(new JSONObject(map));
                EventLogger.logEvent("audio_locale", str);
                Tracker.sendEvent("audio_locale", str);
                String userNumber = LanguageActivity.this.jinyJarvisSharedPref.getUserNumber();
                LanguageActivity.this.handRipple.hideAndStop();
                // With no saved number, a skipped entry goes to navigateNext, which then picks
                // home. Otherwise the phone screen opens with false as the last argument, where
                // navigateNext passes true. A saved number leads to home through navigateNext.
                if (userNumber == null) {
                    if (LanguageActivity.this.jinyJarvisSharedPref.isMobileSkipped()) {
                        LanguageActivity.this.navigateNext();
                        return;
                    }
                    AppUtils.instance.openActivity(LanguageActivity.this, PhoneNumberActivity.class, false);
                    return;
                }
                LanguageActivity.this.navigateNext();
            }
        });
        View listView = findViewById(R.id.locale_list_view);
        ListView localeList = this.localeListView = (ListView) listView;
        // The adapter gets the shared list from JarvisState as it stands, without the enabled
        // filter from getEnabledLanguageList.
        this.languageInfoList = JarvisState.audioLanguages;
        Map<String, ? extends Map<String, SoundInfo>> audioMap = JarvisState.audioMap;
        List<JinyLanguage> list = this.languageInfoList;
        localeList.setAdapter(new LocaleAdapter(this, list, this, 0, 8));
        ViewModelFactoryMap viewModelFactoryMap = this.vmFactory;
        // Look up the SoundViewModel in the store, creating it with the factory when missing; the
        // provider's default key lets later lookups share one instance across configuration changes.
        this.soundViewModel = new ViewModelProvider(this, viewModelFactoryMap).get(SoundViewModel.class);
    }

    /**
     * Stops and resets the shared player whenever the screen leaves the foreground, handling
     * IllegalStateException the same way as the terms button.
     */
    @Override
    public void onPause() {
        super.onPause();
        MediaPlayer mediaPlayer = AudioPlayer.player;
        if (mediaPlayer != null) {
            try {
                if (mediaPlayer.isPlaying()) {
                    MediaPlayer mediaPlayer2 = AudioPlayer.player;
                    if (mediaPlayer2 == null) {
                        throw new NullPointerException();
                    }
                    mediaPlayer2.stop();
                    MediaPlayer mediaPlayer3 = AudioPlayer.player;
                    if (mediaPlayer3 == null) {
                        throw new NullPointerException();
                    }
                    mediaPlayer3.reset();
                }
            } catch (IllegalStateException unused) {
                Log.e("AudioPlayer", "IllegalStateException for sound stop");
            }
        }
    }

    /**
     * Replays the intro when the screen returns with a language already picked, but not while the
     * terms dialog is open. On the first resume after onCreate, localeCode is still null, so
     * nothing plays.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (this.localeCode != null) {
            Dialog dialog = this.tncDialog;
            if (dialog == null || !dialog.isShowing()) {
                String str = this.localeCode;
                if (str == null) {
                    throw new NullPointerException();
                }
                playIntroSound(str);
            }
        }
    }

    /**
     * Opens the screen that follows the language choice: the phone number screen unless a number
     * is saved or its entry was skipped, else home, as SplashActivity.navigateNext decides.
     */
    public final void navigateNext() {
        // Reads the preferences again, so a call from the next button after a skip with no number
        // picks HomeActivity.
        JarvisPreferences preferences = this.jinyJarvisSharedPref;
        Class<?> next = preferences.getUserNumber() == null && !preferences.isMobileSkipped()
                ? PhoneNumberActivity.class : HomeActivity.class;
        AppUtils.instance.openActivity(this, next, true);
    }
}
