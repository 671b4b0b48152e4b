/*
 * Closes an InfoDialog on click: it dismisses the dialog first, then notifies the dialog's
 * DismissListener.
 */
package app.ui.dialog;

import android.view.View;

public final class CloseClickListener implements View.OnClickListener {

    public CloseClickListener(InfoDialog dialog) {
        this.dialog = dialog;
    }

    public final InfoDialog dialog;


    @Override
    public final void onClick(View view) {
        dialog.dismiss();
        dialog.listener.onDismiss();
    }
}
