package com.teldalor.android.ui.custom;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Animatable2;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.teldalor.android.JinySdk;
import com.teldalor.android.R;
import com.teldalor.android.apputils.AppUtils;

/**
 * Shows a finger ripple animation driven by the animatable drawable of its image view.
 */
public class FingerRippleAVDLayout extends FrameLayout {
    public ImageView rippleView;
    public Animatable animatable;
    public static FingerRippleAVDLayout instance;

    /**
     * Created once from JinySdk.getContext(). Later calls return that same view.
     */
    public static FingerRippleAVDLayout getInstance() {
        if (instance == null) {
            synchronized (FingerRippleAVDLayout.class) {
                instance = new FingerRippleAVDLayout(JinySdk.getContext());
            }
        }
        return instance;
    }

    @SuppressWarnings("unused")
    public FingerRippleAVDLayout(Context context) {
        super(context);
        initView();
    }

    @SuppressWarnings("unused")
    public FingerRippleAVDLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    @SuppressWarnings("unused")
    public FingerRippleAVDLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Inflates with the application context, not the constructor's context; before the SDK is
        // initialised (the app's own screens use this view), with the constructor's context.
        LayoutInflater inflater = LayoutInflater.from(JinySdk.getAppContext() != null ? JinySdk.getAppContext() : getContext());

        View rippleLayout = inflater.inflate(R.layout.jiny_finger_ripple_avd_layout, null);

        rippleView = rippleLayout.findViewById(R.id.jiny_avd_ripple_view);
        // The image's drawable must implement Animatable, or this cast throws. animatable is set
        // only here.
        animatable = (Animatable) rippleView.getDrawable();

        addView(rippleLayout);
    }

    public void showAndStart() {
        // Runs only on a change from not visible to visible, so repeated calls neither restart the
        // animation nor register again.
        if (getVisibility() != View.VISIBLE) {
            setVisibility(VISIBLE);
            if (animatable != null) {
                animatable.start();
            }

            // Animatable2 needs API 23. There, each end restarts the drawable to loop it.
            // hideAndStop removes the callback again. Below API 23 the animation plays once per
            // show.
            if (Build.VERSION.SDK_INT >= 23) {
                ((Animatable2) rippleView.getDrawable()).registerAnimationCallback(new Animatable2.AnimationCallback() {
                    @Override
                    public void onAnimationEnd(Drawable drawable) {
                        super.onAnimationEnd(drawable);
                        if (animatable != null) {
                            animatable.start();
                        }
                    }

                    @Override
                    public void onAnimationStart(Drawable drawable) {
                        super.onAnimationStart(drawable);
                    }
                });
            }
        }
    }

    public void hideAndStop() {
        if (getVisibility() == VISIBLE) {
            setVisibility(INVISIBLE);
        }

        if (animatable != null) {
            // Stops the drawable even if the view was already hidden. The restart callback is
            // removed first, so the stop does not start the drawable again.
            if (Build.VERSION.SDK_INT >= 23) {
                ((Animatable2) rippleView.getDrawable()).clearAnimationCallbacks();
            }
            animatable.stop();
        }
    }

    @Override
    public Resources getResources() {
        // Drawables and other resources for this view resolve through AppUtils.getAppResources.
        return AppUtils.getAppResources(getContext());
    }
}
