/*
 * Decides where the app goes at launch. onCreate passes the preferences to
 * JarvisState.loadCachedData, and onResume then takes one of two paths. With hasPendingAction set,
 * it parses category ids from the intent's action extra; if both are present it loads screen
 * content and may open a category screen, otherwise it calls navigateNext. Without it, it waits
 * for FirebaseViewModel's state: on SUCCESS it attaches observers to the language and feature view
 * models, and on ERROR it shows a toast. navigateNext chooses the language, phone number or home
 * screen from saved preferences.
 */
package com.teldalor.siya.android.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;

import app.audio.ExecutorProvider;
import app.teldalor.settings.JarvisPreferences;
import app.teldalor.settings.JarvisState;
import app.teldalor.settings.Resource;
import app.teldalor.settings.ResourceStatus;
import app.ui.startup.ConfigReadyObserver;
import app.ui.startup.SplashConfigObserver;
import app.ui.startup.UpdateActivity;
import app.util.AppUtils;
import app.viewmodel.FeatureViewModel;
import app.viewmodel.FirebaseViewModel;
import app.viewmodel.HomeViewModel;
import app.viewmodel.LanguageViewModel;
import app.viewmodel.ViewModelFactoryMap;

import com.teldalor.android.JinySDK;
import com.teldalor.siya.android.FirebaseService;
import com.teldalor.siya.android.R;
import com.teldalor.siya.android.data.model.HomeScreenContent;
import com.teldalor.siya.android.data.model.SoundInfo;
import com.teldalor.siya.android.ui.home.HomeActivity;

import dagger.android.AndroidInjection;

import java.util.Map;

public final class SplashActivity extends UpdateActivity {
    public Runnable splashRunnable;
    /**
     * When true, onResume follows the intent's action extra instead of the Firebase chain.
     */
    public boolean hasPendingAction;
    /**
     * -1 means no id; the constructor sets both ids to it and parseActionExtras overwrites them.
     */
    public long categoryId;
    public long subCategoryId;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final long splashDelayMs = 2000L;
    public boolean isInitialized;

    public ExecutorProvider executors;
    /**
     * Passed to loadCachedData in onCreate and read by navigateNext for the locale, number and
     * skip checks.
     */
    public JarvisPreferences jinyJarvisSharedPref;
    public ViewModelFactoryMap vmFactory;

    /**
     * Routes once screen content is available. With cached categories it routes at once. With none
     * it fetches home content first and routes on the result.
     */
    public final void loadScreenContent() {
        if (JarvisState.categories.isEmpty()) {
            ViewModelFactoryMap factory = vmFactory;
            ViewModelStore store = getViewModelStore();
            String canonicalName = HomeViewModel.class.getCanonicalName();
            // getCanonicalName() returns null only for local and anonymous classes; this mirrors
            // the check ViewModelProvider.get(Class) makes.
            if (canonicalName == null) {
                throw new IllegalArgumentException("Local and anonymous classes can not be ViewModels");
            }
            // The same key that ViewModelProvider.get(Class) builds, so this returns the
            // HomeViewModel already held under the default key in this activity's store, if there
            // is one.
            String key = "androidx.lifecycle.ViewModelProvider.DefaultKey:" + canonicalName;
            ViewModel viewModel = new ViewModelProvider(store, factory).get(key, HomeViewModel.class);
            HomeViewModel vm = (HomeViewModel) viewModel;
            vm.contentState.observe(this, new Observer() {
                @Override
                public void onChanged(Object value) {
                    Resource res = (Resource) value;
                    ResourceStatus status = res.status;
                    if (status != null) {
                        // Ordinal 1 takes the loaded content and then routes, and ordinal 2 routes
                        // without it. A null status or any other ordinal leaves the observer
                        // waiting for the next value.
                        int ordinal = status.ordinal();
                        if (ordinal == 1) {
                            Map<String, SoundInfo> audioInfos = ((HomeScreenContent) res.data).getAudio().get("home_screen_help");
                            // A missing "home_screen_help" entry leaves JarvisState.soundInfos at
                            // its earlier value.
                            if (audioInfos != null) {
                                JarvisState.soundInfos = audioInfos;
                            }

                            // When openCategoryScreen returns true the splash only finishes; false
                            // falls back to navigateNext.
                            if (FirebaseService.openCategoryScreen(SplashActivity.this, categoryId, subCategoryId)) {
                                finish();
                            } else {
                                navigateNext();
                            }
                        } else if (ordinal == 2) {
                            navigateNext();
                        }
                    }
                }
            });
        } else {
            if (FirebaseService.openCategoryScreen(this, categoryId, subCategoryId)) {
                finish();
            } else {
                navigateNext();
            }
        }


    }

    public final void navigateNext() {
        JarvisPreferences preferences = jinyJarvisSharedPref;
        Class<?> targetActivity;
        // No saved locale means the language screen, and on that path no locale is pushed to
        // JarvisState or JinySDK.
        String locale = preferences.getAudioLocale();
        if (locale == null) {
            targetActivity = LanguageActivity.class;
        } else {
            JarvisState.setLocale(locale);
            JinySDK.setAudioLocale(locale);
            // The phone screen opens only when getUserNumber() returns null and isMobileSkipped()
            // is false; for example, a null number with isMobileSkipped() true goes to
            // HomeActivity.
            if (jinyJarvisSharedPref.getUserNumber() == null && !jinyJarvisSharedPref.isMobileSkipped()) {
                targetActivity = PhoneNumberActivity.class;
            } else {
                targetActivity = HomeActivity.class;
            }
        }
        AppUtils.instance.openActivity(this, targetActivity, true);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (this.hasPendingAction) {
            // parseActionExtras is true only when both ids are present and neither is -1; for
            // example, an action with category_id but no sub_category_id goes straight to
            // navigateNext.
            if (!this.parseActionExtras()) navigateNext();
            else {
                this.loadScreenContent();
            }
        } else {
            final ViewModelFactoryMap factory = this.vmFactory;
            ViewModelStore store = getViewModelStore();
            String canonicalName = FirebaseViewModel.class.getCanonicalName();
            if (canonicalName == null) {
                throw new IllegalArgumentException("Local and anonymous classes can not be ViewModels");
            }
            String key = "androidx.lifecycle.ViewModelProvider.DefaultKey:" + canonicalName;
            // Same default-key lookup as in loadScreenContent, so an instance already held in this
            // activity's store is returned instead of a new one.
            ViewModel viewModel = new ViewModelProvider(store, factory).get(key, FirebaseViewModel.class);
            final FirebaseViewModel firebaseViewModel = (FirebaseViewModel) viewModel;
            // The observers of an earlier resume go, so each result runs the chain once.
            firebaseViewModel.firebaseState.removeObservers(this);
            firebaseViewModel.firebaseState.observe(this, new ConfigLoader() {
                @Override
                public void onChanged(Object value) {
                    final Resource res = (Resource) value;
                    ResourceStatus status = res.status;
                    // Only SUCCESS and ERROR act on the value; any other status is ignored until
                    // the next value arrives.
                    if (status == ResourceStatus.SUCCESS) {
                        SplashActivity activity = SplashActivity.this;
                        ViewModelFactoryMap languageFactory = activity.vmFactory;
                        ViewModelStore languageStore = activity.getViewModelStore();
                        String languageName = LanguageViewModel.class.getCanonicalName();
                        if (languageName == null) {
                            throw new IllegalArgumentException("Local and anonymous classes can not be ViewModels");
                        }
                        String languageKey = "androidx.lifecycle.ViewModelProvider.DefaultKey:" + languageName;
                        ViewModel languageModel = new ViewModelProvider(languageStore, languageFactory).get(languageKey, LanguageViewModel.class);
                        LanguageViewModel languageViewModel = (LanguageViewModel) languageModel;
                        // Removing observers before each observe keeps one observer per LiveData,
                        // even when a later SUCCESS reaches this block again.
                        languageViewModel.languageState.removeObservers(SplashActivity.this);
                        // Here this is the ConfigLoader, not the activity, whereas the feature
                        // observer below is given the activity itself.
                        languageViewModel.languageState.observe(SplashActivity.this, new ConfigReadyObserver<>(this, languageViewModel));

                        SplashActivity featureActivity = SplashActivity.this;
                        ViewModelFactoryMap featureFactory = featureActivity.vmFactory;
                        ViewModelStore featureStore = featureActivity.getViewModelStore();
                        String featureName = FeatureViewModel.class.getCanonicalName();
                        if (featureName == null) {
                            throw new IllegalArgumentException("Local and anonymous classes can not be ViewModels");
                        }
                        String featureKey = "androidx.lifecycle.ViewModelProvider.DefaultKey:" + featureName;
                        ViewModel featureModel = new ViewModelProvider(featureStore, featureFactory).get(featureKey, FeatureViewModel.class);
                        ((FeatureViewModel) featureModel).featureState.removeObservers(featureActivity);
                        ((FeatureViewModel) featureModel).featureState.observe(featureActivity, new SplashConfigObserver<>(featureActivity));
                    } else if (status == ResourceStatus.ERROR) {
                        // Only a toast is shown; this branch neither routes onward nor retries.
                        Toast.makeText(SplashActivity.this, res.message, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }

    }

    /**
     * The sign-in observer of onResume; ConfigReadyObserver reaches the activity through it.
     */
    public abstract class ConfigLoader implements Observer {
        public final SplashActivity activity = SplashActivity.this;
    }

    public final boolean parseActionExtras() {
        boolean hasCategory = false;
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        // Without an "action" extra the ids are left as they are and the result is false.
        if (extras != null && extras.containsKey("action")) {
            Bundle actionExtras = this.getIntent().getExtras();
            String action;
            if (actionExtras == null) {
                action = null;
            } else {
                action = actionExtras.getString("action");
            }

            Map<String, String> query = AppUtils.instance.parseQuery(action);
            // A null or empty query leaves both ids at their earlier values, which the check below
            // then reads.
            if (query != null && !query.isEmpty()) {
                String idValue = query.get("category_id");
                long parsedId;
                if (idValue != null) {
                    // A value that is not a decimal long makes Long.parseLong throw
                    // NumberFormatException out of this method.
                    parsedId = Long.parseLong(idValue);
                } else {
                    parsedId = -1L;
                }

                this.categoryId = parsedId;
                idValue = query.get("sub_category_id");
                if (idValue != null) {
                    parsedId = Long.parseLong(idValue);
                } else {
                    parsedId = -1L;
                }

                this.subCategoryId = parsedId;
            }

            // Both ids are required; for example, category_id=7 with no sub_category_id sets
            // subCategoryId to -1, so the result stays false.
            if (this.categoryId != -1L && this.subCategoryId != -1L) {
                hasCategory = true;
            }
        }

        return hasCategory;
    }

    @Override
    public void onCreate(Bundle b) {
        super.onCreate(b);
        setContentView(R.layout.activity_splash);
        // Must precede loadCachedData, which is given jinyJarvisSharedPref, a field nothing in
        // this class assigns.
        AndroidInjection.inject(this);

        // Loaded here because onResume, which always follows onCreate, reads JarvisState.categories
        // through loadScreenContent.
        JarvisState.loadCachedData(this.jinyJarvisSharedPref);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (splashRunnable != null) {
            handler.removeCallbacks(splashRunnable);
        }
    }

    /**
     * Starts both ids at the -1 sentinel, so parseActionExtras and its final check treat an absent
     * id as none.
     */
    public SplashActivity() {
        this.categoryId = -1L;
        this.subCategoryId = -1L;
    }

}
