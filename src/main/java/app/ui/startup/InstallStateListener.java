package app.ui.startup;

/**
 * State 11 shows the restart snackbar, 5 shows the retry snackbar, and 4 unregisters this
 * listener; other states are ignored.
 */
public final class InstallStateListener implements c.e.a.f.a.d.c_2 {
        public final UpdateActivity.InstallStateListenerInit outer;

        @Override
        public void a(Object state) {
            c.e.a.f.a.d.b_2 installState = (c.e.a.f.a.d.b_2)state;
            c.e.a.f.a.d.d_2 installStateImpl = (c.e.a.f.a.d.d_2)installState;
            int pendingInstallIndex = installStateImpl.a;
            if(pendingInstallIndex == 11) {
                UpdateActivity.showUpdateDownloadedSnackbar(outer.activity);
            } else if(pendingInstallIndex == 4) {
                UpdateActivity.getUpdateManager(outer.activity).d(this);
            } else if(pendingInstallIndex == 5) {
                UpdateActivity.showUpdateFailedSnackbar(outer.activity);
            }

        }

        public InstallStateListener(UpdateActivity.InstallStateListenerInit outer) {
            this.outer = outer;
        }
    }
