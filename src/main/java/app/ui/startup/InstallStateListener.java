package app.ui.startup;

import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;

/**
 * State 11 shows the restart snackbar, 5 shows the retry snackbar, and 4 unregisters this
 * listener; other states are ignored.
 */
public final class InstallStateListener implements InstallStateUpdatedListener {
        public final UpdateActivity.InstallStateListenerInit outer;

        @Override
        public void onStateUpdate(InstallState state) {
            int pendingInstallIndex = state.installStatus();
            if(pendingInstallIndex == 11) {
                UpdateActivity.showUpdateDownloadedSnackbar(outer.activity);
            } else if(pendingInstallIndex == 4) {
                UpdateActivity.getUpdateManager(outer.activity).unregisterListener(this);
            } else if(pendingInstallIndex == 5) {
                UpdateActivity.showUpdateFailedSnackbar(outer.activity);
            }

        }

        public InstallStateListener(UpdateActivity.InstallStateListenerInit outer) {
            this.outer = outer;
        }
    }
