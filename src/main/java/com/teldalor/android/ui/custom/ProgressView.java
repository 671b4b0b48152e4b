/*
 * Shows a progress shape inflated from a layout, tints it with the configured arrow face colour
 * when one is set, and starts it at progress 5. setProgress passes later values straight through
 * to that shape.
 */
package com.teldalor.android.ui.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.teldalor.android.JinySdk;
import com.teldalor.android.R;
import com.teldalor.android.ui.shape.JinyBgShapeView;

public class ProgressView extends FrameLayout {
    public JinyBgShapeView bgShape;

    @SuppressWarnings("unused")
    public ProgressView(Context context) {
        super(context);
        init(context);
    }

    @SuppressWarnings("unused")
    public ProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    @SuppressWarnings("unused")
    public ProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public View rootView;

    private void init(Context c) {
        LayoutInflater inflater = LayoutInflater.from(c).cloneInContext(JinySdk.getAppContext());
        // Inflating with this view as the root attaches the layout's views to it and returns this
        // view, so rootView refers to the view itself.
        rootView = inflater.inflate(R.layout.jiny_layout_progress, this);
        bgShape = rootView.findViewById(R.id.icon_wrapper);
        applyThemeColor();

        bgShape.setProgress(5);
    }

    private void applyThemeColor() {
        int color = JinySdk.getPreferencesInstance().getArrowFaceColor();
        // A stored colour of 0 leaves the shape with the colour it got from the layout.
        if (color == 0) {
            return;
        }

        bgShape.setBgColor(color);
        bgShape.invalidate();
    }

    public void setProgress(final int progress) {
        bgShape.setProgress(progress);
    }
}
