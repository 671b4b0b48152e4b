package app.jarvis.client.core.di.module;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import javax.inject.Provider;

/**
 * The root reference of the database; the repositories read their nodes below it.
 */
public final class FirebaseDatabaseFactory implements Provider<DatabaseReference> {
    public final CoreModule module;

    public FirebaseDatabaseFactory(CoreModule module) {
        this.module = module;
    }

    @Override
    public DatabaseReference get() {
        return FirebaseDatabase.getInstance().getReference();
    }
}
