/*
 * Final stage of a home screen load, run on the serial executor: it copies the content's
 * categories, share app infos and share texts into the shared JarvisState, then posts SUCCESS
 * carrying the content to the load's LiveData through the main executor.
 */
package app.jarvis.locale;

import app.teldalor.settings.JarvisState;
import app.teldalor.settings.Resource;
import app.teldalor.settings.ResourceStatus;
import app.jarvis.locale.HomeRepositoryImpl.HomeFetchTask.HomeFetchSuccessListener;

import com.teldalor.siya.android.data.model.HomeScreenContent;

import org.jetbrains.annotations.NotNull;

public final class HomeSuccessRunnable implements Runnable {
    @NotNull private final HomeFetchSuccessListener listener;
    @NotNull
    private final HomeScreenContent content;

    HomeSuccessRunnable(@NotNull HomeFetchSuccessListener listener,
                        @NotNull HomeScreenContent content) {
        this.listener = listener;
        this.content = content;
    }

    @Override
    public void run() {
        JarvisState.setCategories(content.getCategories());
        JarvisState.setShareAppInfos(content.getShareContent());
        JarvisState.setShareTexts(content.getShareText());

        // Posting comes after all three setters return, so an observer reacting to SUCCESS finds
        // JarvisState already written.
        listener.task.repository.executors.mainExecutor.execute(
                new Runnable() {
            @Override
            public void run() {
                listener.task.result.setValue(new Resource<HomeScreenContent>(
                        ResourceStatus.SUCCESS,
                        content,
                        null
                ));
            }
        });
    }
}
