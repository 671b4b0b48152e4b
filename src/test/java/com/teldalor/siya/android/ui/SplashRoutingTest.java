/*
 * Robolectric tests that start SplashActivity through AppHarness and check which screen it routes
 * to. The route depends on the saved "jiny_jarvis" preferences and on the content nodes of the
 * JSON that FirebaseDatabase reads. With no saved locale the splash opens LanguageActivity, while
 * a saved audio locale and user number send it to HomeActivity. Tests that need broken data call
 * databaseWithout before launching, and the After method clears the file property so the next test
 * reads the bundled resource. runUntil returns the screen it waited for, and the tests read its
 * fields directly.
 */
package com.teldalor.siya.android.ui;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;

import androidx.lifecycle.ViewModelProvider;

import app.teldalor.settings.JarvisState;
import app.teldalor.settings.ResourceStatus;
import app.viewmodel.FeatureViewModel;
import app.viewmodel.LanguageViewModel;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import com.teldalor.siya.android.AppHarness;
import com.teldalor.siya.android.ui.home.HomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

/** The splash screen's routing from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class SplashRoutingTest {
    private final AppHarness app = new AppHarness();
    private Context context;

    @Before
    public void setUp() throws Exception {
        // The SdkServer this returns is not needed here; the call is made for its effect before
        // any screen starts.
        AppHarness.server();
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void defaultDatabase() {
        // FirebaseDatabase.readTree falls back to /firebase/database.json when this property is
        // unset, so a trimmed copy made by one test never reaches the next.
        System.clearProperty("firebase.database.file");
    }

    /** Points the database stand-in at a copy of the app's database without the given content nodes. */
    private static void databaseWithout(String... nodes) throws Exception {
        // This is the same resource FirebaseDatabase reads by default, so the copy differs only by
        // the removed nodes. Its "${base}" placeholders are written back unchanged and are still
        // replaced when readTree loads the file.
        JsonObject tree = JsonParser.parseReader(new InputStreamReader(
                SplashRoutingTest.class.getResourceAsStream("/firebase/database.json"), StandardCharsets.UTF_8))
                .getAsJsonObject();
        // Throws NullPointerException when the tree has no "content" object; a node name that is
        // absent is simply ignored by remove.
        for (String node : nodes) tree.getAsJsonObject("content").remove(node);
        File file = File.createTempFile("database", ".json");
        // The file has to outlive the test body, since FirebaseDatabase reopens it on every get();
        // it is removed only when the JVM exits.
        file.deleteOnExit();
        Files.write(file.toPath(), tree.toString().getBytes(StandardCharsets.UTF_8));
        // Setting this before launch is enough, because readTree reads the property and the file
        // afresh on each get(), so no earlier tree is cached.
        System.setProperty("firebase.database.file", file.getPath());
    }

    @Test
    public void freshInstallOpensLanguageScreen() {
        app.launch(new Intent(context, SplashActivity.class));
        LanguageActivity language = app.runUntil(LanguageActivity.class, 60000);
        assertEquals(2, language.localeListView.getAdapter().getCount());
    }

    @Test
    public void savedLocaleAndNumberOpenHome() {
        // commit() writes synchronously, so the splash sees both values when it starts. A saved
        // locale together with a number is what routes to HomeActivity instead of the language
        // screen.
        context.getSharedPreferences("jiny_jarvis", 0).edit().putString("jiny_jarvis_audio_locale", "hin")
                .putString("jiny_jarvis_user_number", "9876543210").commit();
        app.launch(new Intent(context, SplashActivity.class));
        app.runUntil(HomeActivity.class, 60000);
        assertEquals("hin", JarvisState.audioLocale);
    }

    @Test
    public void pauseAndResumeDuringSplashOpensTheNextScreenOnce() {
        app.launch(new Intent(context, SplashActivity.class));
        // Screen 0 is the splash. Pausing and resuming it while it is still routing checks that
        // resume does not start a second route.
        app.screens.get(0).pause().resume();
        app.runUntil(LanguageActivity.class, 60000);
        // Extra run time lets a late duplicate appear before counting: 2 means the splash plus one
        // LanguageActivity, and a duplicate would make 3.
        app.run(5000);
        assertEquals(2, app.screens.size());
    }

    @Test
    public void missingLocaleConfigAndFeatureNodesReportErrors() throws Exception {
        databaseWithout("locale_config", "feature");
        SplashActivity splash = (SplashActivity) app.launch(new Intent(context, SplashActivity.class));
        // FirebaseDatabase gives a snapshot with a null value for each removed node, so the reads
        // succeed and the view models must turn that null into ERROR themselves.
        app.run(5000);
        // Built with the activity as owner and its own vmFactory, so get returns the instances
        // already held in the splash's ViewModelStore rather than new ones.
        ViewModelProvider models = new ViewModelProvider(splash, splash.vmFactory);
        assertEquals(ResourceStatus.ERROR, models.get(LanguageViewModel.class).languageState.getValue().status);
        assertEquals(ResourceStatus.ERROR, models.get(FeatureViewModel.class).featureState.getValue().status);
    }

    /** With no cached categories a splash action reads content/home; without that node it still routes on. */
    @Test
    public void missingHomeNodeStillRoutesOn() throws Exception {
        databaseWithout("home");
        // An empty category cache forces the action below to read content/home, the node removed
        // above.
        JarvisState.categories = new ArrayList<>();
        context.getSharedPreferences("jiny_jarvis", 0).edit().putString("jiny_jarvis_audio_locale", "hin")
                .putString("jiny_jarvis_user_number", "9876543210").commit();
        // The action names category 1 and sub-category 11; routing must still end at HomeActivity
        // when they cannot be looked up.
        app.launch(new Intent(context, SplashActivity.class).putExtra("action", "category_id=1&sub_category_id=11"));
        app.runUntil(HomeActivity.class, 60000);
        // No assertion follows: reaching HomeActivity and running on for 2000 more without an
        // exception is the check.
        app.run(2000);
    }
}
