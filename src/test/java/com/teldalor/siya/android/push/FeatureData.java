/*
 * Writes a temporary copy of the bundled /firebase/database.json resource with content.feature
 * replaced by the given JSON, and points the firebase.database.file property at it. Each call
 * writes a new file and moves the property to that file.
 */
package com.teldalor.siya.android.push;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Points the database stand-in at a copy of the app's database whose content/feature is the given JSON. */
final class FeatureData {
    private FeatureData() {
    }

    static void use(String featureJson) throws Exception {
        JsonObject tree = JsonParser.parseReader(new InputStreamReader(
                FeatureData.class.getResourceAsStream("/firebase/database.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        // add replaces any existing feature member; the argument must be valid JSON, and content
        // must exist as an object or this call fails.
        tree.getAsJsonObject("content").add("feature", JsonParser.parseString(featureJson));
        File file = File.createTempFile("database", ".json");
        // The file is removed when the JVM exits, not when the test ends.
        file.deleteOnExit();
        Files.write(file.toPath(), tree.toString().getBytes(StandardCharsets.UTF_8));
        System.setProperty("firebase.database.file", file.getPath());
    }
}
