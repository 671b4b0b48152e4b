/*
 * Exposes the user LiveData from UserRepository.loadUser, which is requested once at construction.
 * The repository itself is not kept afterwards.
 */
package app.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import app.teldalor.settings.Resource;
import app.jarvis.locale.UserRepository;

import com.google.firebase.auth.FirebaseUser;

public final class FirebaseViewModel extends ViewModel {

    public FirebaseViewModel(UserRepository firebaseRepository) {
        if (firebaseRepository == null) {
            throw null;
        }
        this.firebaseState = firebaseRepository.loadUser();
    }

    public final LiveData<Resource<FirebaseUser>> firebaseState;
}
