/*
 * Snackbar action handler that runs the activity's update check again when RETRY is tapped after a
 * failed download.
 */
package app.ui.startup;

import android.view.View;

public final class RetryUpdateClickListener implements View.OnClickListener {
        public final UpdateActivity activity;

        @Override
        public final void onClick(View it) {
            activity.checkForUpdate();

        }

        public RetryUpdateClickListener(UpdateActivity activity) {
            super();
            this.activity = activity;
        }
    }
