/*
 * One-shot layout callback: on the first global layout it calls SlidingLoader.setVisible with true
 * for the first loader, then removes itself from the second loader's ViewTreeObserver, if it was
 * added there, so later layout passes don't repeat it.
 */
package app.ui.startup.custom.loader;

import android.view.ViewTreeObserver;

import com.teldalor.siya.android.ui.custom.loader.SlidingLoader;

public final class LoaderLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        public final SlidingLoader firstLoader;

        public final SlidingLoader secondLoader;

        @Override
        public void onGlobalLayout() {

            SlidingLoader.setVisible(this.firstLoader, true);
            this.secondLoader.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }

        public LoaderLayoutListener(SlidingLoader firstLoader, SlidingLoader secondLoader) {

            this.firstLoader = firstLoader;
            this.secondLoader = secondLoader;
        }
    }
