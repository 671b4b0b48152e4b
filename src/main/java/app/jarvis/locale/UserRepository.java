/*
 * Contract for obtaining the current Firebase user, with status reported through LiveData.
 */
package app.jarvis.locale;

import androidx.lifecycle.LiveData;

import app.teldalor.settings.Resource;

import com.google.firebase.auth.FirebaseUser;

public interface UserRepository {
    LiveData<Resource<FirebaseUser>> loadUser();
}
