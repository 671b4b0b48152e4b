/*
 * Runnable that starts a prepared TranslateAnimation on one of a SlidingLoader's circles: the
 * first circle when fromFirst is true, the third otherwise. Holding the animation lets the task be
 * posted for later, with the circle looked up only when it runs.
 */
package app.ui.startup.custom.loader;

import android.view.View;
import android.view.animation.TranslateAnimation;

import com.teldalor.siya.android.ui.custom.loader.SlidingLoader;

public final class StartCircleAnimation implements Runnable {
        public final SlidingLoader loader;
        public final boolean fromFirst;
        public final TranslateAnimation animation;

        @Override
        public final void run() {
            View circle;
            if(this.fromFirst) {
                circle = this.loader.getFirstCircle();
            } else {
                circle = this.loader.getThirdCircle();
            }
            circle.startAnimation(this.animation);
        }

        public StartCircleAnimation(SlidingLoader loader, boolean fromFirst, TranslateAnimation animation) {

            this.loader = loader;
            this.fromFirst = fromFirst;
            this.animation = animation;
        }
    }
