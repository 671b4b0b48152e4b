/*
 * Runs the screen that asks for a mobile number and voices a prompt for each step. A text watcher
 * moves currentState between "enter_mobile" and "tap_to_continue", showing the continue button at
 * exactly 10 characters and posting the hand ripple 500 ms later. prepareSound looks up the sound
 * for currentState and the audio locale, downloads it into a per-locale folder through
 * SoundViewModel, and plays it once the download reports SUCCESS. onPause stops the shared player
 * and cancels a pending ripple, and both buttons are handed to ClickHandler.
 */
package com.teldalor.siya.android.ui;

import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import dagger.android.AndroidInjection;

import app.audio.AudioPlayer;
import app.teldalor.settings.JarvisPreferences;
import app.teldalor.settings.JarvisState;
import app.teldalor.settings.Resource;
import app.teldalor.settings.ResourceStatus;
import app.ui.startup.UpdateActivity;
import app.viewmodel.SoundViewModel;
import app.viewmodel.ViewModelFactoryMap;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.teldalor.siya.android.R;
import com.teldalor.siya.android.data.model.MobileScreenContent;
import com.teldalor.siya.android.data.model.SoundInfo;
import com.teldalor.android.ui.custom.FingerRippleAVDLayout;
import com.teldalor.android.ui.custom.RippleLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

public final class PhoneNumberActivity extends UpdateActivity {
    /**
     * Pending ripple start. The runnable nulls this after it runs, while a cancelled one stays
     * set; that does no harm, since removeCallbacks then finds nothing to remove.
     */
    public Runnable delayedRunnable;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public FingerRippleAVDLayout handRipple;
    public SoundInfo selectedSound;
    public ViewModelFactoryMap vmFactory;
    public TextView btnContinue;
    public EditText edtMobNumber;
    public JarvisPreferences jinyJarvisSharedPref;
    public FirebaseAnalytics firebaseAnalytics;
    public SoundViewModel soundVM;
    /**
     * Key into JarvisState.audioMap and part of the sound name, so it picks which prompt
     * prepareSound fetches and AudioPlayer plays.
     */
    public String currentState = "enter_mobile";

    public final TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Only exactly 10 characters enables continuing. At 9 or 11 the button is hidden and
            // the hand ripple is reset. This runs on every edit, so pasting 10 characters takes
            // this branch at once. A ripple still pending from an earlier edit is cancelled.
            if (delayedRunnable != null) {
                handler.removeCallbacks(delayedRunnable);
            }
            if (s != null && s.length() == 10) {
                btnContinue.setVisibility(View.VISIBLE);

                delayedRunnable = () -> {
                    handRipple.showAndStart();
                    delayedRunnable = null;
                };

                handler.postDelayed(delayedRunnable, 500);
                currentState = "tap_to_continue";

                // An edit that keeps the length at 10, such as replacing one digit, posts the
                // ripple again and fetches the prompt again.
                prepareSound();
            } else {
                btnContinue.setVisibility(View.GONE);

                handRipple.hideAndStop();
                currentState = "enter_mobile";
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    public final void prepareSound() {
        // JarvisState.audioMap needs an entry for currentState, and that entry needs one for the
        // locale; otherwise soundInfos or selectedSound is null and a later call on it throws.
        Map<String, SoundInfo> soundInfos = JarvisState.audioMap.get(currentState);
        String localeCodeName = JarvisState.audioLocale;

        selectedSound = soundInfos.get(localeCodeName);

        // Audio files live under <filesDir>/jarvis_audio/<locale>
        File filesDir = getFilesDir();
        String audioFilesBaseDir = null;
        if (filesDir != null) {
            // For example, a files dir of /data/files and locale code en give
            // /data/files/jarvis_audio/en, because java.io.File joins the leading-slash child
            // under the parent.
            File audioDir = new File(filesDir.getAbsolutePath(), "/jarvis_audio/" + localeCodeName);
            // mkdirs() returns false when the folder already exists, so isDirectory() covers that
            // case. If both fail, the download is skipped but the observer below is still
            // attached.
            if (audioDir.mkdirs() || audioDir.isDirectory()) {
                audioFilesBaseDir = audioDir.getAbsolutePath();
            }
        }

        // The observer of an earlier call goes, so each prompt plays once.
        if (soundVM.soundDownloadCompletion != null) {
            soundVM.soundDownloadCompletion.removeObservers(this);
        }
        if (audioFilesBaseDir != null) {
            soundVM.downloadSound(audioFilesBaseDir, selectedSound.getSoundName(currentState),
                    selectedSound.getUrl(), true);
        }

        // Registered after the download starts; LiveData hands a newly active observer its latest
        // value, so a result set before this line still reaches it.
        soundVM.getSoundDownloadCompletion().observe(this, new Observer() {
            @Override
            public void onChanged(Object value) {
                // Only SUCCESS plays, using currentState as it is when the result arrives, not as
                // it was when the download was requested.
                if (((Resource) value).status == ResourceStatus.SUCCESS) {
                    AudioPlayer.INSTANCE.play(PhoneNumberActivity.this, currentState,
                            selectedSound, JarvisState.audioLocale);
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle b) {
        super.onCreate(b);
        setContentView(R.layout.activity_phone_number);
        // Must stay before the ViewModelProvider line, because vmFactory is read there and nothing
        // in this class assigns it.
        AndroidInjection.inject(this);

        // An instance already stored under the default key for SoundViewModel is reused. Otherwise
        // the factory builds one and stores it.
        soundVM = new ViewModelProvider(this, vmFactory).get(SoundViewModel.class);

        currentState = "enter_mobile";

        edtMobNumber = findViewById(R.id.edit_mobile_number);
        edtMobNumber.requestFocus();

        // The watcher reads btnContinue and handRipple, which are assigned further down, so no
        // text may be set on the field before they are.
        edtMobNumber.addTextChangedListener(textWatcher);

        handRipple = findViewById(R.id.hand_ripple_view);

        RippleLayout rippleLayout = findViewById(R.id.ripple_view);

        int colorStart = Color.parseColor("#5600ff");
        ArrayList<Integer> rippleColors = new ArrayList<>();
        rippleColors.add(colorStart);
        rippleColors.add(colorStart);

        rippleLayout.setRippleColors(rippleColors);
        rippleLayout.setRippleCount(2);
        rippleLayout.start();

        String localeCodeName = JarvisState.audioLocale;
        MobileScreenContent content = JarvisState.screenContent;

        TextView jinyMobileHelp = findViewById(R.id.txt_mobile_help);
        // The help, skip and continue labels are all looked up by the same locale code that names
        // the audio folder.
        jinyMobileHelp.setText(content.getAssistText().get(localeCodeName));

        TextView skipBtn = findViewById(R.id.txt_skip);
        skipBtn.setText(content.getSkipText().get(localeCodeName));

        skipBtn.setOnClickListener(new ClickHandler(0, this));

        TextView btn = findViewById(R.id.txt_continue);
        btnContinue = btn;
        btnContinue.setText(content.getContinueText().get(localeCodeName));
        btnContinue.setOnClickListener(new ClickHandler(1, this));

    }

    @Override
    public void onResume() {
        super.onResume();
        // Replays the prompt for the screen's current state each time it returns to the
        // foreground.
        prepareSound();
    }

    @Override
    public void onPause() {
        super.onPause();
        MediaPlayer player = AudioPlayer.player;
        String TAG = "AudioPlayer";
        // isPlaying() and stop() throw IllegalStateException when the player's state forbids them;
        // catching it lets the pause still cancel the ripple below. reset() returns the player to
        // its idle state.
        try {
            if (player != null && player.isPlaying()) {
                AudioPlayer.player.stop();
                AudioPlayer.player.reset();
            }
        } catch (IllegalStateException ex) {
            Log.e(TAG, "IllegalStateException for sound stop");
        }

        // A ripple that has not started yet is dropped, and onResume does not post it again; it
        // returns only on the next edit that reaches 10 characters.
        if (delayedRunnable != null) {
            handler.removeCallbacks(delayedRunnable);
        }
    }
}
