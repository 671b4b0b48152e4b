// Stand-in for Firebase Realtime Database (com.google.firebase.database.FirebaseDatabase): the
// tree is read from a JSON file instead of a server. The file is named by the system property
// "firebase.database.file" (a path); without it the classpath resource /firebase/database.json is
// used. Every "${base}" in the file is replaced by the system property "firebase.database.base"
// (default http://127.0.0.1:8080), so served URLs can follow a test server's port.
package com.google.firebase.database;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class FirebaseDatabase {
    public static final String FILE_PROPERTY = "firebase.database.file";
    public static final String BASE_PROPERTY = "firebase.database.base";
    public static final String DEFAULT_RESOURCE = "/firebase/database.json";
    public static final String DEFAULT_BASE = "http://127.0.0.1:8080";

    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    public static FirebaseDatabase getInstance() {
        // Needs no FirebaseApp, unlike Firebase, which throws when the default app is not
        // initialized.
        return INSTANCE;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, "");
    }

    /** Reads the whole tree afresh, so each get() sees the file as it is now. */
    JsonElement readTree() throws IOException {
        String file = System.getProperty(FILE_PROPERTY);
        InputStream in = file != null && !file.isEmpty()
                ? new FileInputStream(file)
                : FirebaseDatabase.class.getResourceAsStream(DEFAULT_RESOURCE);
        if (in == null) {
            throw new IOException("database file not found: " + DEFAULT_RESOURCE);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } finally {
            in.close();
        }
        String text = new String(out.toByteArray(), StandardCharsets.UTF_8)
                .replace("${base}", System.getProperty(BASE_PROPERTY, DEFAULT_BASE));
        return JsonParser.parseString(text);
    }
}
