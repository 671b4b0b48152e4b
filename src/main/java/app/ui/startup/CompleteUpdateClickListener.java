/*
 * RESTART action of the update-downloaded snackbar: tapping it asks the activity's Play
 * AppUpdateManager to complete the downloaded flexible update, which restarts the app.
 */
package app.ui.startup;

import android.view.View;

public final class CompleteUpdateClickListener implements View.OnClickListener {
        public final UpdateActivity activity;

        @Override
        public final void onClick(View it) {
            activity.getAppUpdateManager().completeUpdate();
        }

        public CompleteUpdateClickListener(UpdateActivity activity) {
            super();
            this.activity = activity;
        }
    }
