/*
 * Play install-state callback for flexible updates, registered by UpdateActivity.checkForUpdate
 * before that flow starts. It reaches its activity through the lazy initializer that created it
 * and hands results to the activity's static snackbar helpers.
 */
package app.ui.startup;

import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.InstallStatus;

/**
 * DOWNLOADED shows the restart snackbar, FAILED shows the retry snackbar, and INSTALLED
 * unregisters this listener; other states are ignored.
 */
public final class InstallStateListener implements InstallStateUpdatedListener {
        public final UpdateActivity.InstallStateListenerInit outer;

        @Override
        public void onStateUpdate(InstallState state) {
            int installStatus = state.installStatus();
            if(installStatus == InstallStatus.DOWNLOADED) {
                UpdateActivity.showUpdateDownloadedSnackbar(outer.activity);
            } else if(installStatus == InstallStatus.INSTALLED) {
                // Removing this exact instance works because the lazy in UpdateActivity hands out
                // a single listener, the same one that was registered.
                outer.activity.getAppUpdateManager().unregisterListener(this);
            } else if(installStatus == InstallStatus.FAILED) {
                UpdateActivity.showUpdateFailedSnackbar(outer.activity);
            }

        }

        public InstallStateListener(UpdateActivity.InstallStateListenerInit outer) {
            this.outer = outer;
        }
    }
