/*
 * Reads and writes app settings stored in one private SharedPreferences file. Reads catch and
 * print any exception and then return null or false, so a key stored with another type reads as
 * missing. Writes go through apply.
 */
package app.teldalor.settings;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import kotlin.jvm.internal.Intrinsics;

public final class JarvisPreferences {
    public final SharedPreferences preferences;

    public JarvisPreferences(Context context, Gson gson) {
        // Every key lives in the "jiny_jarvis" file.
        SharedPreferences sharedPreferences = context.getSharedPreferences("jiny_jarvis", Context.MODE_PRIVATE);
        this.preferences = sharedPreferences;
    }

    public final String getUserNumber() {
        // Null until a number has been stored.
        return getString("jiny_jarvis_user_number", null);
    }

    public final String getAudioLocale() {
        return getString("jiny_jarvis_audio_locale", null);
    }

    public final boolean isMobileSkipped() {
        boolean z = false;
        try {
            // Returns false when the key is absent or holds a non-boolean.
            z = this.preferences.getBoolean("jiny_jarvis_skipped_mobile", false);
        } catch (Exception throwable) {
            throwable.printStackTrace();
        }
        return z;
    }

    // The default value is not used; a missing key yields null.
    public final String getString(String configKey, String defaultValue) {
        String string = null;
        try {
            string = this.preferences.getString(configKey, null);
        } catch (Exception throwable) {
            throwable.printStackTrace();
        }
        return string;
    }

    public final void putString(String key, String value) {
        // A null value throws instead of removing the key.
        if (value == null) {
            Intrinsics.checkNotNullParameter(value, "value");
            throw null;
        }
        SharedPreferences.Editor editor = this.preferences.edit();
        // apply updates the in-memory value at once and writes to disk in the background.
        editor.putString(key, value).apply();
    }
}
