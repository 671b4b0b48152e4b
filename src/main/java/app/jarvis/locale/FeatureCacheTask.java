/*
 * Second stage of a feature load, run on the serial executor: it logs the fetched Feature, stores
 * it in the shared JarvisState, then posts a SUCCESS with no data to the load's LiveData through
 * the main executor. It reaches that LiveData and the executors through the success listener's
 * task and repository fields.
 */
package app.jarvis.locale;

import android.util.Log;

import app.teldalor.settings.JarvisState;
import app.teldalor.settings.Resource;
import app.teldalor.settings.ResourceStatus;
import app.jarvis.locale.FeatureRepositoryImpl.FeatureFetchTask.FeatureFetchSuccessListener;

import com.teldalor.siya.android.data.model.Feature;

import org.jetbrains.annotations.NotNull;

public final class FeatureCacheTask implements Runnable {
    @NotNull private final FeatureFetchSuccessListener owner;
    @NotNull
    private final Feature feature;

    FeatureCacheTask(@NotNull FeatureFetchSuccessListener owner, @NotNull Feature feature) {
        this.owner = owner;
        this.feature = feature;
    }

    @Override
    public void run() {
        Log.d("AcmeJarvis", "FeatureRepository Data " + feature);
        JarvisState.setFeature(feature);
        owner.task.repository.executors.mainExecutor.execute(new Runnable() {
            @Override
            public void run() {
                owner.task.result.setValue(new Resource<Void>(
                        ResourceStatus.SUCCESS,
                        null,
                        null
                ));
            }
        });
    }
}
