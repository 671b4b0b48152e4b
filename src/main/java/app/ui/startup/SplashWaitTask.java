/*
 * Polling step of the splash screen: it waits, one splashDelayMs post at a time, for
 * isInitialized, which ConfigReadyObserver sets, then picks the next screen.
 */
package app.ui.startup;

import com.teldalor.siya.android.ui.SplashActivity;

public final class SplashWaitTask implements Runnable {
    public final SplashActivity activity;

    // Re-posts itself until the activity is initialized, then moves on.
    @Override
    public final void run() {
        if (!this.activity.isInitialized) {
            // A new task each round keeps splashRunnable pointing at the one currently queued on
            // the handler.
            this.activity.splashRunnable = new SplashWaitTask(this.activity) ;
            this.activity.handler.postDelayed(this.activity.splashRunnable, this.activity.splashDelayMs);
        } else {
            this.activity.hasPendingAction = true;
            // Cleared once waiting ends; parseActionExtras true shows screen content, false
            // navigates on.
            this.activity.splashRunnable = null;
            if (!this.activity.parseActionExtras()) {
                this.activity.navigateNext();
            } else {
                this.activity.loadScreenContent();
            }

        }
    }

    public SplashWaitTask(SplashActivity activity) {
        this.activity = activity;
    }


}
