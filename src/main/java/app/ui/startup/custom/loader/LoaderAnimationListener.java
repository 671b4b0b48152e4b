/*
 * Animation callback that, when the animation ends, calls SlidingLoader.setVisible with the
 * inverse of the shown flag, so visibility is set only after the motion finishes; start and repeat
 * do nothing.
 */
package app.ui.startup.custom.loader;

import android.view.animation.Animation;

import com.teldalor.siya.android.ui.custom.loader.SlidingLoader;

public final class LoaderAnimationListener implements Animation.AnimationListener {
        public final SlidingLoader loader;
        public final boolean shown;

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            SlidingLoader.setVisible(this.loader, !this.shown);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        public LoaderAnimationListener(SlidingLoader loader, boolean shown) {
            super();
            this.loader = loader;
            this.shown = shown;
        }
    }
