/*
 * Runs the home screen: a list of categories with a share footer and a locale label. A tapped
 * subcategory opens the dialer or an in-app web page, and a help sound can play once. onCreate
 * looks up two view models, wires the views, and loads cached data and the locale from preferences
 * into the static JarvisState. It then either binds the cached categories at once or waits for the
 * home view model's content. playHelpSound, bindContent and the lifecycle methods all share
 * JarvisState's static fields, with helpSoundPending gating the help sound, and onPause stops
 * audio through the shared AudioPlayer.player.
 */
package com.teldalor.siya.android.ui.home;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import dagger.android.AndroidInjection;

import app.audio.AudioPlayer;
import app.teldalor.settings.JarvisPreferences;
import app.teldalor.settings.JarvisState;
import app.teldalor.settings.Resource;
import app.teldalor.settings.ResourceStatus;
import app.ui.startup.UpdateActivity;
import app.assistant.android.core.ui.category.CategoryAdapter;
import app.util.AppUtils;
import app.viewmodel.HomeViewModel;
import app.viewmodel.SoundViewModel;
import app.viewmodel.ViewModelFactoryMap;

import com.teldalor.android.JinySDK;
import com.teldalor.android.Params;
import com.teldalor.siya.android.FirebaseService;
import com.teldalor.siya.android.R;
import com.teldalor.siya.android.data.model.Category;
import com.teldalor.siya.android.data.model.HomeScreenContent;
import com.teldalor.siya.android.data.model.JinyLanguage;
import com.teldalor.siya.android.data.model.ShareAppInfo;
import com.teldalor.siya.android.data.model.SoundInfo;
import com.teldalor.siya.android.data.model.SubCategory;
import com.teldalor.siya.android.ui.LanguageActivity;
import com.teldalor.siya.android.ui.WebViewActivity;

import kotlin.jvm.internal.Intrinsics;

import java.io.File;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own CategoryAdapter.CategoryClickListener, so bindContent hands this activity to the
 * adapter and subcategory taps arrive in onSubCategoryClick.
 */
public final class HomeActivity extends UpdateActivity implements CategoryAdapter.CategoryClickListener {

    /**
     * Static, so any Context can be passed; onSubCategoryClick passes the activity itself. A null
     * subCategory throws. A null action type, or one not matched below, returns without starting
     * anything.
     */
    public static final void openSubCategory(Context context, SubCategory subCategory) {
        if (subCategory == null) {
            Intrinsics.checkNotNullParameter(subCategory, "subCategory");
            throw null;
        }
        String actionType = subCategory.getActionType();
        if (actionType != null) {
            // The action type is matched first by hash and then by equals, so each branch handles
            // only the exact string it tests. Any other value, including one that merely shares a
            // hash, falls through to a return.
            int hashCode = actionType.hashCode();
            Intent intent;
            if (hashCode != 117588) {
                if (hashCode == 106642798 && actionType.equals("phone")) {
                    // ACTION_DIAL opens the dialer with the number filled in rather than placing
                    // the call, so no call permission is used here.
                    intent = new Intent("android.intent.action.DIAL");
                    intent.setData(Uri.parse("tel:" + subCategory.getActionData()));
                } else {
                    return;
                }
            } else if (actionType.equals("web")) {
                // Params are set only when the subcategory carries a config version, and that
                // value goes in as the x-experiment-code extra before the web view opens. The
                // inner null check re-reads the getter and throws if it now returns null.
                if (subCategory.getJinyConfigVersion() != null) {
                    String jinyConfigVersion = subCategory.getJinyConfigVersion();
                    if (jinyConfigVersion == null) {
                        Intrinsics.throwNpe();
                        throw null;
                    }
                    Map<String, String> singletonMap = Collections.singletonMap("x-experiment-code", jinyConfigVersion);
                    JinySDK.setParams(new Params.Builder().setExtras(singletonMap).build());
                }
                // These four string keys carry everything the web view activity receives from this
                // method: the action URL, injection URL, site logo URL and screen name.
                intent = new Intent(context, WebViewActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("actionUrl", subCategory.getActionData());
                bundle.putString("injectionUrl", subCategory.getInjectionUrl());
                bundle.putString("siteLogoUrl", subCategory.getSiteLogoUrl());
                // The screen name is the title map's entry under the key ang, which is null when
                // that key is absent.
                bundle.putString("screenName", subCategory.getTitle().get("ang"));
                intent.putExtras(bundle);
            } else {
                return;
            }
            // Reached only from the two matched branches, each of which has built the intent.
            context.startActivity(intent);
        }
    }

    /**
     * Click handler shared by txtLocaleScript and the jiny_lang_logo view, both set in onCreate.
     * The language screen opens even when stopping the audio fails.
     */
    public final View.OnClickListener languageClickListener = new View.OnClickListener() {
        @Override
        public final void onClick(View view) {
            // Stop any help audio that is still playing before switching language
            MediaPlayer mediaPlayer = AudioPlayer.player;
            if (mediaPlayer != null) {
                // isPlaying and stop throw IllegalStateException when the player is in a state
                // that does not allow them; that is logged and the method goes on to open
                // LanguageActivity.
                try {
                    if (mediaPlayer.isPlaying()) {
                        MediaPlayer mediaPlayer2 = AudioPlayer.player;
                        if (mediaPlayer2 != null) {
                            mediaPlayer2.stop();
                            MediaPlayer mediaPlayer3 = AudioPlayer.player;
                            if (mediaPlayer3 != null) {
                                // reset returns the player to its idle state, so it can be given a
                                // new source the next time audio is played.
                                mediaPlayer3.reset();
                            } else {
                                Intrinsics.throwNpe();
                                throw null;
                            }
                        } else {
                            Intrinsics.throwNpe();
                            throw null;
                        }
                    }
                } catch (IllegalStateException e) {
                    Log.e("AudioPlayer", "IllegalStateException for sound stop");
                }
            }
            AppUtils.instance.openActivity(HomeActivity.this, LanguageActivity.class, false);
        }
    };
    /**
     * Read in onCreate and onResume to load cached data and the locale. It must be non-null by the
     * time it is read after AndroidInjection.inject, or UninitializedPropertyAccessException is
     * thrown.
     */
    public JarvisPreferences jarvisSharedPref;
    /**
     * Created in onCreate; its contentState supplies the screen content when no cached categories
     * exist.
     */
    public HomeViewModel homeActivityViewModel;
    /**
     * Created in onCreate; playHelpSound uses it to download the help sound and to learn when the
     * download completes.
     */
    public SoundViewModel soundVM;
    /**
     * Looked up in onCreate; bindContent throws if this or either text view is still null.
     */
    public RecyclerView recyclerViewCategory;
    public TextView txtShare;
    public TextView txtLocaleScript;

    /**
     * Factory passed to both ViewModelProvider lookups in onCreate; a null value there throws
     * UninitializedPropertyAccessException.
     */
    public ViewModelFactoryMap vmFactory;

    /**
     * Plays the home-screen help sound for the current audio locale, at most once while
     * JarvisState.helpSoundPending is true. soundInfos must be non-null or this throws. A locale without an
     * entry does nothing, and a null locale throws. The sound is downloaded into the locale folder
     * and played only when the download completes with SUCCESS.
     */
    public final void playHelpSound() {
        SoundInfo soundInfo;
        String soundName;
        String absolutePath;
        if (!JarvisState.helpSoundPending) {
            return;
        }
        String locale = JarvisState.audioLocale;
        // soundInfos maps a locale code to its SoundInfo; the content observer in onCreate
        // replaces it with the home_screen_help entry of the content's audio map.
        Map<String, SoundInfo> map = JarvisState.soundInfos;
        if (map != null) {
            soundInfo = map.get(locale);
        } else {
            Intrinsics.throwNpe();
            throw null;
        }
        if (soundInfo != null) {
            if (locale != null) {
                File filesDir = getFilesDir();
                String audioDir = null;
                if (filesDir != null) {
                    // Example: files dir /data/x/files and locale te give
                    // /data/x/files/jarvis_audio/te. The child's leading slash is joined under the
                    // parent rather than making the path absolute.
                    File file = new File(filesDir.getAbsolutePath(), "/jarvis_audio/" + locale);
                    // mkdirs() returns false when the directory already exists, so isDirectory()
                    // is what accepts an existing folder. If neither holds, audioDir stays null and
                    // the branch below throws instead of downloading.
                    if (file.mkdirs() || file.isDirectory()) {
                        audioDir = file.getAbsolutePath();
                    }
                }
                SoundViewModel soundViewModel = this.soundVM;
                if (soundViewModel != null) {
                    if (audioDir != null) {
                        // The file name comes from the SoundInfo under the home_screen_help key,
                        // and the file is saved into the per-locale folder built above.
                        soundName = soundInfo.getSoundName("home_screen_help");
                        absolutePath = audioDir;
                    } else {
                        Intrinsics.throwNpe();
                        throw null;
                    }
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("soundVM");
                    throw null;
                }
                // The download starts before the observer is attached. LiveData hands its latest
                // value to a newly active observer, so a completion posted in between is still
                // delivered.
                soundViewModel.downloadSound(absolutePath, soundName, soundInfo.getUrl(), true);
                SoundViewModel soundViewModel2 = this.soundVM;
                if (soundViewModel2 != null) {
                    // observe ties the callback to this activity's lifecycle: it runs only while
                    // the activity is at least started and is removed when the activity is
                    // destroyed.
                    soundViewModel2.getSoundDownloadCompletion().observe(this, new Observer() {
                        @Override
                        public void onChanged(Object obj) {
                            Resource resource = (Resource) obj;
                            // Any other status is ignored and leaves helpSoundPending as it was.
                            if (resource.status == ResourceStatus.SUCCESS) {
                                MediaPlayer mediaPlayer = AudioPlayer.player;
                                // Help audio never starts over audio that is already playing. In
                                // that case helpSoundPending stays true, so a later call to playHelpSound
                                // can still play it.
                                boolean playing = mediaPlayer != null && mediaPlayer.isPlaying();
                                if (!playing) {
                                    // The locale passed here is read from JarvisState when the
                                    // download completes, so it can differ from the one that chose
                                    // the folder if it changed in between.
                                    AudioPlayer.INSTANCE.play(HomeActivity.this, "home_screen_help", soundInfo, JarvisState.audioLocale);
                                    // Clearing helpSoundPending makes every later playHelpSound call return
                                    // at once, so the help sound plays a single time until helpSoundPending
                                    // is set again.
                                    JarvisState.helpSoundPending = false;
                                }
                            }
                        }
                    });
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("soundVM");
                    throw null;
                }
            } else {
                Intrinsics.checkNotNullParameter(locale, "langCode");
                throw null;
            }
        }
    }


    /**
     * Binds the category list and footer for the given locale. A null locale throws. A locale missing from
     * shareTexts gives a null share text.
     */
    public final void bindContent(List<Category> categories, Map<String, String> shareTexts, String locale) {
        RecyclerView recyclerView = this.recyclerViewCategory;
        String str2 = "recyclerViewCategory";
        if (recyclerView != null) {
            // Tells RecyclerView that adapter changes do not change its own size, which spares it
            // extra layout passes.
            recyclerView.setHasFixedSize(true);
            CategoryAdapter.CategoryClickListener categoryClickListener = this;
            // Each call builds a new adapter over the given list, replacing the previous one, with
            // this activity as the click listener.
            recyclerView.setAdapter(new CategoryAdapter(categories, categoryClickListener));
            recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            TextView textView = this.txtShare;
            String str3 = "txtShare";
            if (textView != null) {
                // Set before the locale null check, so the share text is updated even when a null
                // locale then makes the method throw.
                textView.setText(shareTexts.get(locale));
                if (locale != null) {
                    // Linear search for the first audio language whose locale code equals locale;
                    // if none matches, the loop ends with jinyLanguage set to null.
                    Iterator it = JarvisState.audioLanguages.iterator();
                    JinyLanguage jinyLanguage;
                    while (true) {
                        if (!it.hasNext()) {
                            jinyLanguage = null;
                            break;
                        }
                        jinyLanguage = (JinyLanguage) it.next();
                        if (Intrinsics.areEqual(jinyLanguage.getLocaleCode(), locale)) {
                            break;
                        }
                    }

                    CharSequence localeScript = jinyLanguage != null ? jinyLanguage.getLocaleScript() : null;
                    // Example: a locale absent from audioLanguages, or present with an empty
                    // script, shows English on the label.
                    if (localeScript == null || localeScript.length() == 0) {
                        localeScript = "English";
                    }
                    TextView textView2 = this.txtLocaleScript;
                    if (textView2 != null) {
                        textView2.setText(localeScript);
                    } else {
                        str2 = "txtLocaleScript";
                        Intrinsics.throwUninitializedPropertyAccessException(str2);
                        throw null;
                    }
                    return;
                }
                Intrinsics.checkNotNullParameter(locale, "audioLocale");
                throw null;
            }
            Intrinsics.throwUninitializedPropertyAccessException(str3);
            throw null;
        }
        Intrinsics.throwUninitializedPropertyAccessException(str2);
        throw null;
    }

    @Override
    public void onSubCategoryClick(SubCategory subCategory) {
        if (subCategory != null) {
            openSubCategory(this, subCategory);
        } else {
            Intrinsics.checkNotNullParameter(subCategory, "subCategory");
            throw null;
        }
    }

    @Override
    public void onCreate(Bundle bundle) {

        // setContentView has to run before every findViewById below, and AndroidInjection.inject
        // before vmFactory and jarvisSharedPref are read.
        super.onCreate(bundle);
        setContentView(R.layout.activity_main);
        AndroidInjection.inject(this);
        View findViewById = findViewById(R.id.recycler_view_category);
        this.recyclerViewCategory = (RecyclerView) findViewById;
        ViewModelFactoryMap viewModelFactoryMap = this.vmFactory;
        if (viewModelFactoryMap != null) {

            // Look the view model up in the store and create it with the factory when missing.
            // getCanonicalName() is null for local and anonymous classes, which is why that case
            // throws IllegalArgumentException.
            String canonicalName = HomeViewModel.class.getCanonicalName();
            if (canonicalName != null) {
                // ViewModelProvider keeps one instance per class in this activity's store, so
                // after a configuration change the same HomeViewModel is returned rather than a
                // new one.
                ViewModel homeModel = new ViewModelProvider(this, viewModelFactoryMap).get(HomeViewModel.class);
                this.homeActivityViewModel = (HomeViewModel) homeModel;

                ViewModelFactoryMap viewModelFactoryMap2 = this.vmFactory;
                if (viewModelFactoryMap2 != null) {
                    String canonicalName2 = SoundViewModel.class.getCanonicalName();
                    if (canonicalName2 != null) {
                        // Same lookup as for HomeViewModel, again with vmFactory, which is re-read
                        // and null-checked first.
                        ViewModel soundModel = new ViewModelProvider(this, viewModelFactoryMap2).get(SoundViewModel.class);
                        SoundViewModel soundViewModel = (SoundViewModel) soundModel;
                        this.soundVM = soundViewModel;
                        View findViewById2 = findViewById(R.id.txt_share);

                        TextView textView = (TextView) findViewById2;
                        this.txtShare = textView;
                        // The share text is read at tap time from shareAppInfos for the current
                        // audio locale. When the map or the locale's entry is missing, the
                        // built-in default text is shared.
                        textView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public final void onClick(View view) {

                                Map<String, ShareAppInfo> map = JarvisState.shareAppInfos;
                                ShareAppInfo shareAppInfo = null;
                                if (map != null) {
                                    shareAppInfo = map.get(JarvisState.audioLocale);
                                }
                                String defaultDesc = "Try out Siya - Bharat's Digital Saathi and your audio visual assistant. Recharge online, pay bills and buy medicines.";
                                String desc = shareAppInfo != null ? shareAppInfo.getDesc() : defaultDesc;
                                Intent intent = new Intent();
                                intent.setAction("android.intent.action.SEND");
                                intent.putExtra("android.intent.extra.TEXT", desc);
                                intent.setType("text/plain");
                                // A chooser with a null title lets the user pick any app that
                                // handles a plain-text SEND intent.
                                Intent createChooser = Intent.createChooser(intent, null);
                                HomeActivity.this.startActivity(createChooser);
                            }
                        });
                        View findViewById3 = findViewById(R.id.txt_locale_script);
                        TextView textView2 = (TextView) findViewById3;
                        this.txtLocaleScript = textView2;
                        textView2.setOnClickListener(this.languageClickListener);
                        findViewById(R.id.jiny_lang_logo).setOnClickListener(this.languageClickListener);
                        // Cached data is loaded before the locale, and both run before categories
                        // is checked, so the check below sees the stored values. A missing
                        // jarvisSharedPref throws.
                        JarvisPreferences jarvisPreferences = this.jarvisSharedPref;
                        if (jarvisPreferences != null) {
                            // loadCachedData and loadLocale both run before the categories check
                            // below, so that check sees their results.
                            JarvisState.loadCachedData(jarvisPreferences);
                            JarvisPreferences jarvisPreferences2 = this.jarvisSharedPref;
                            if (jarvisPreferences2 != null) {
                                JarvisState.loadLocale(jarvisPreferences2);
                                // With cached categories the screen is bound at once and the
                                // content observer below is not attached in this onCreate.
                                if (!JarvisState.categories.isEmpty()) {
                                    playHelpSound();
                                    List<Category> list = JarvisState.categories;
                                    Map<String, String> map = JarvisState.shareTexts;
                                    bindContent(list, map, JarvisState.audioLocale);
                                    return;
                                }
                                HomeViewModel homeViewModel = this.homeActivityViewModel;
                                if (homeViewModel != null) {
                                    // Runs on every contentState change while the activity is
                                    // started. Only a status whose ordinal is 1 is acted on; any
                                    // other or null status does nothing.
                                    homeViewModel.contentState.observe(this, new Observer() {
                                        @Override
                                        public void onChanged(Object obj) {
                                            Map<String, SoundInfo> map;
                                            Resource resource = (Resource) obj;
                                            ResourceStatus resourceStatus = resource.status;
                                            if (resourceStatus != null && resourceStatus.ordinal() == 1) {
                                                String locale = JarvisState.audioLocale;
                                                HomeActivity homeActivity = HomeActivity.this;
                                                if (homeActivity != null) {
                                                    if (locale != null) {
                                                        File filesDir = homeActivity.getFilesDir();
                                                        String audioDir = null;
                                                        if (filesDir != null) {
                                                            File file = new File(filesDir.getAbsolutePath(), "/jarvis_audio/" + locale);
                                                            // The folder is created here only to gate the help
                                                            // sound. If it cannot be made, soundInfos is not
                                                            // replaced and playHelpSound is not called, but the
                                                            // list is still bound.
                                                            if (file.mkdirs() || file.isDirectory()) {
                                                                audioDir = file.getAbsolutePath();
                                                            }
                                                        }
                                                        Object obj2 = resource.data;
                                                        if (obj2 != null) {
                                                            HomeScreenContent homeScreenContent = (HomeScreenContent) obj2;
                                                            // The audio map's home_screen_help entry, which
                                                            // playHelpSound looks up by locale, replaces
                                                            // soundInfos as a whole before playHelpSound runs.
                                                            if (!(audioDir == null || (map = homeScreenContent.getAudio().get("home_screen_help")) == null)) {
                                                                JarvisState.soundInfos = map;
                                                                HomeActivity.this.playHelpSound();
                                                            }
                                                            // Binds the content's own categories and share
                                                            // texts, not JarvisState's, using the locale read at
                                                            // the top of this callback.
                                                            HomeActivity.this.bindContent(homeScreenContent.getCategories(), homeScreenContent.getShareText(), locale);
                                                            return;
                                                        }
                                                        // A matching status that carries null data throws
                                                        // here.
                                                        Intrinsics.throwNpe();
                                                        throw null;
                                                    }
                                                    Intrinsics.checkNotNullParameter(locale, "langCode");
                                                    throw null;
                                                } else {
                                                    Intrinsics.checkNotNullParameter(homeActivity, "context");
                                                    throw null;
                                                }
                                            }
                                        }
                                    });
                                    return;
                                } else {
                                    Intrinsics.throwUninitializedPropertyAccessException("homeActivityViewModel");
                                    throw null;
                                }
                            } else {
                                Intrinsics.throwUninitializedPropertyAccessException("jinyJarvisSharedPref");
                                throw null;
                            }
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("jinyJarvisSharedPref");
                            throw null;
                        }
                    } else {
                        throw new IllegalArgumentException("Local and anonymous classes can not be ViewModels");
                    }
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("vmFactory");
                    throw null;
                }
            } else {
                throw new IllegalArgumentException("Local and anonymous classes can not be ViewModels");
            }
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("vmFactory");
            throw null;
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        // Stop any help audio that is still playing
        MediaPlayer mediaPlayer = AudioPlayer.player;
        if (mediaPlayer != null) {
            try {
                // Same stop and reset as in languageClickListener; the shared player is read again
                // before each call, and a state error is logged rather than thrown.
                if (mediaPlayer.isPlaying()) {
                    MediaPlayer mediaPlayer2 = AudioPlayer.player;
                    if (mediaPlayer2 != null) {
                        mediaPlayer2.stop();
                        MediaPlayer mediaPlayer3 = AudioPlayer.player;
                        if (mediaPlayer3 != null) {
                            mediaPlayer3.reset();
                        } else {
                            Intrinsics.throwNpe();
                            throw null;
                        }
                    } else {
                        Intrinsics.throwNpe();
                        throw null;
                    }
                }
            } catch (IllegalStateException e) {
                Log.e("AudioPlayer", "IllegalStateException for sound stop");
            }
        }
        // Clearing helpSoundPending means the playHelpSound call in onResume returns early unless it
        // is set again while paused.
        if (JarvisState.helpSoundPending) {
            JarvisState.helpSoundPending = false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // On the first resume after onCreate this is a second call; the helpSoundPending check at
        // the start of playHelpSound decides whether anything happens.
        playHelpSound();
        // The emptiness check uses the categories held before this reload. With none, the
        // contentState observer from onCreate fills the screen. Because onResume also follows
        // onCreate, a launch with cached categories binds the list twice.
        if (!JarvisState.categories.isEmpty()) {
            JarvisPreferences jarvisPreferences = this.jarvisSharedPref;
            if (jarvisPreferences != null) {
                JarvisState.loadCachedData(jarvisPreferences);
                JarvisPreferences jarvisPreferences2 = this.jarvisSharedPref;
                if (jarvisPreferences2 != null) {
                    JarvisState.loadLocale(jarvisPreferences2);
                    List<Category> list = JarvisState.categories;
                    Map<String, String> map = JarvisState.shareTexts;
                    bindContent(list, map, JarvisState.audioLocale);
                    return;
                }
                Intrinsics.throwUninitializedPropertyAccessException("jinyJarvisSharedPref");
                throw null;
            }
            Intrinsics.throwUninitializedPropertyAccessException("jinyJarvisSharedPref");
            throw null;
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        Long subCategoryId = null;
        super.onNewIntent(intent);
        Bundle categoryExtras;
        // Each id is null when the intent or its extras are missing, and -1 when the extras lack
        // that key. Example: extras holding only category_id 7 give categoryId 7 and subCategoryId
        // -1.
        Long categoryId = (intent == null || (categoryExtras = intent.getExtras()) == null) ? null : Long.valueOf(categoryExtras.getLong("category_id", -1L));
        if (intent != null) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                subCategoryId = Long.valueOf(extras.getLong("sub_category_id", -1L));
            }
        }
        // Both ids, either of which may be null or -1, are passed on with this activity as the
        // context.
        FirebaseService.openCategoryScreen(this, categoryId, subCategoryId);
    }
}
