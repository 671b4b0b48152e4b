/*
 * Holds home screen content state as LiveData obtained once from HomeRepository.loadHomeScreen in
 * the constructor. Only the LiveData is kept, not the repository, so no later reload can go
 * through this object.
 */
package app.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import app.teldalor.settings.Resource;
import app.jarvis.locale.HomeRepository;

import com.teldalor.siya.android.data.model.HomeScreenContent;

import kotlin.jvm.internal.Intrinsics;

public final class HomeViewModel extends ViewModel {

    public HomeViewModel(HomeRepository homeActivityRepository) {
        if (homeActivityRepository == null) {
            Intrinsics.checkNotNullParameter(homeActivityRepository, "homeActivityRepository");
            throw null;
        }
        this.contentState = homeActivityRepository.loadHomeScreen();
    }

    public final LiveData<Resource<HomeScreenContent>> contentState;
}
