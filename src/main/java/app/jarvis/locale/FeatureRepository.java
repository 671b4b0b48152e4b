/*
 * Contract for loading the feature content, with status reported through LiveData.
 */
package app.jarvis.locale;

import androidx.lifecycle.LiveData;

import app.teldalor.settings.Resource;

public interface FeatureRepository {
    LiveData<Resource<Void>> loadFeature();
}
