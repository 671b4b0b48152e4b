/*
 * Holds the feature state LiveData returned by FeatureRepository.loadFeature, which is called once
 * in the constructor, so observers share that one LiveData for this ViewModel's lifetime.
 */
package app.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import app.teldalor.settings.Resource;
import app.jarvis.locale.FeatureRepository;

import kotlin.jvm.internal.Intrinsics;

public final class FeatureViewModel extends ViewModel {

    public FeatureViewModel(FeatureRepository featureRepository) {
        if (featureRepository == null) {
            Intrinsics.checkNotNullParameter(featureRepository, "featureRepository");
            throw null;
        }
        this.featureRepository = featureRepository;
        this.featureState = featureRepository.loadFeature();
    }

    public final FeatureRepository featureRepository;
    public final LiveData<Resource<Void>> featureState;
}
