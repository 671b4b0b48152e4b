/*
 * Runnable that starts a given TranslateAnimation on the SlidingLoader's second circle; the circle
 * is looked up when the task runs, not when it is built.
 */
package app.ui.startup.custom.loader;

import android.view.animation.TranslateAnimation;

import com.teldalor.siya.android.ui.custom.loader.SlidingLoader;

public final class StartSecondCircleAnimation implements Runnable {
        public final SlidingLoader loader;
        public final TranslateAnimation animation;

        @Override
        public final void run() {
            this.loader.getSecondCircle().startAnimation(this.animation);

        }

        public StartSecondCircleAnimation(SlidingLoader loader, TranslateAnimation animation) {

            this.loader = loader;
            this.animation = animation;
        }
    }
