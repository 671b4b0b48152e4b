// Stand-in for Firebase Realtime Database's DatabaseReference: a path into the JSON tree that
// FirebaseDatabase reads; get() reads the node at that path once.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.gson.JsonElement;

public class DatabaseReference {
    private final FirebaseDatabase database;
    private final String path;

    DatabaseReference(FirebaseDatabase database, String path) {
        this.database = database;
        this.path = path;
    }

    public DatabaseReference child(String pathString) {
        // Keys are not checked, unlike Firebase, which throws for '.', '#', '$', '[' or ']'.
        return new DatabaseReference(database, path.isEmpty() ? pathString : path + "/" + pathString);
    }

    /** Completes with the node's snapshot (value null when the node is missing), or fails when the file cannot be read. */
    public Task<DataSnapshot> get() {
        // Reads synchronously and returns a finished task, unlike Firebase's asynchronous get().
        JsonElement node;
        try {
            node = database.readTree();
        } catch (Exception e) {
            return Tasks.forException(e);
        }
        for (String segment : path.split("/")) {
            if (segment.isEmpty()) {
                continue;
            }
            node = node != null && node.isJsonObject() ? node.getAsJsonObject().get(segment) : null;
        }
        return Tasks.forResult(new DataSnapshot(node));
    }
}
