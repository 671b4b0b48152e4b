/*
 * Watches the splash config: once a Resource reports SUCCESS, it queues DisableTrackersTask on the
 * serial executor, but only when JarvisState.feature is set. It then starts the SplashWaitTask
 * polling loop after splashDelayMs.
 */
package app.ui.startup;

import androidx.lifecycle.Observer;

import app.audio.ExecutorProvider;
import app.teldalor.settings.JarvisState;
import app.teldalor.settings.Resource;
import app.teldalor.settings.ResourceStatus;
import com.teldalor.siya.android.ui.SplashActivity;

public final class SplashConfigObserver<T> implements Observer {
    public final SplashActivity activity;


    @Override
    public void onChanged(Object it) {
        // Any status but SUCCESS schedules nothing, so no wait loop starts from that update.
        if (((Resource) it).status == ResourceStatus.SUCCESS) {
            if (JarvisState.feature != null) {
                ExecutorProvider executors = this.activity.executors;
                executors.serialExecutor.execute( new DisableTrackersTask(this.activity) );
            }

            // Kept in splashRunnable, the same field SplashWaitTask replaces on each re-post.
            this.activity.splashRunnable =  new SplashWaitTask(this.activity) ;
            this.activity.handler.postDelayed(this.activity.splashRunnable, this.activity.splashDelayMs);
        }
    }

    public SplashConfigObserver(SplashActivity activity) {
        this.activity = activity;
    }


}
