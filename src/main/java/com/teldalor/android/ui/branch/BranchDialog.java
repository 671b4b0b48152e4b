/*
 * Shows a full-width dialog that cannot be cancelled, lists flows through a BranchAdapter and
 * forwards the user's choice to a BranchDialogListener. onCreate recolours the radio drawables and
 * the title with the arrow face colour from preferences, then inflates the layout and wires up the
 * close icon and the list. Picking a flow only passes it on through onBranchSelected, and the
 * dialog stays open. The close icon calls onClose and then dismisses the dialog.
 */
package com.teldalor.android.ui.branch;

import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.teldalor.android.JinySdk;
import com.teldalor.android.R;
import com.teldalor.android.analytics.AnalyticsEvents;
import com.teldalor.android.apputils.AppUtils;
import com.teldalor.android.data.models.web.Flow;

import java.util.List;

public class BranchDialog extends Dialog implements BranchAdapter.ItemSelectListener {

    public final List<Flow> options;
    public String title;
    public BranchDialogListener listener;
    /**
     * Holds the SDK's application context, not the constructor's context, which goes only to the
     * Dialog superclass.
     */
    public final Context context;

    /**
     * Branch listener
     */
    public interface BranchDialogListener {

        /**
         * User clicked close
         */
        void onClose();

        /**
         * User clicked on a flow
         *
         * @param flow selected Branch
         */
        void onBranchSelected(Flow flow);

    }

    /**
     * Dialog for branch selection.
     *
     * @param context  activity context
     * @param title    title of dialog
     * @param options  Flow options
     * @param listener listener implementation
     */
    public BranchDialog(Context context, String title, List<Flow> options, BranchDialogListener listener) {
        super(context, R.style.JinyTheme);
        this.title = title;
        this.listener = listener;
        this.options = options;
        this.context = JinySdk.getAppContext();
    }

    @Override
    public void onItemSelected(Flow flow) {
        // Called by the adapter on every tap, including repeated taps on the same row.
        listener.onBranchSelected(flow);
    }

    private void tintRadioDrawables() {
        // Neither drawable is mutated, so the stroke and colour set here change the state Android
        // shares with other drawables loaded from the same resource.
        LayerDrawable checkedDrawable = (LayerDrawable) context.getResources().getDrawable(R.drawable.shape_jiny_dialog_branch_radio_checked);

        GradientDrawable checkedRing = (GradientDrawable) checkedDrawable.findDrawableByLayerId(R.id.checked_ring);
        // The ring is 2 dp wide, converted to pixels for the current density.
        checkedRing.setStroke(AppUtils.dpToPx(context, 2), JinySdk.getPreferencesInstance().getArrowFaceColor());

        GradientDrawable checkedDot = (GradientDrawable) checkedDrawable.findDrawableByLayerId(R.id.checked_circle);
        checkedDot.setColor(JinySdk.getPreferencesInstance().getArrowFaceColor());

        LayerDrawable uncheckedDrawable = (LayerDrawable) context.getResources().getDrawable(R.drawable.shape_jiny_dialog_branch_radio_unchecked);

        // The unchecked state gets only a coloured ring; no fill is set for it here.
        GradientDrawable uncheckedRing = (GradientDrawable) uncheckedDrawable.findDrawableByLayerId(R.id.unchecked_ring);
        uncheckedRing.setStroke(AppUtils.dpToPx(context, 2), JinySdk.getPreferencesInstance().getArrowFaceColor());

    }

    private void setupTitle() {
        TextView titleView = findViewById(R.id.text_branch_title);
        titleView.setText(title);

        ColorStateList tint = ColorStateList.valueOf(
                JinySdk.getPreferencesInstance().getArrowFaceColor());
        titleView.setBackgroundTintList(tint);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Must run before any content is set; it gives the window no title bar of its own.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        AnalyticsEvents.sendBottomFloaterEvent("jiny_option_panel", true);

        tintRadioDrawables();
        // Back presses and outside taps do not close the dialog, so it closes only through the
        // close icon or the listener.
        setCancelable(false);
        setContentView(R.layout.jiny_dailog_branch);

        Window window = getWindow();
        if (window != null) {
            // Full screen width, height wrapped to the content, centred on screen.
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.CENTER);
        }

        findViewById(R.id.img_close)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        listener.onClose();
                        BranchDialog.this.dismiss();
                    }
                });

        // Runs after setContentView because it looks up a view in the inflated layout.
        setupTitle();
        ListView listView = findViewById(R.id.list_flow_branch);
        listView.setAdapter(new BranchAdapter(context, this, options));
    }
}
