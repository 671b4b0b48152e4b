/*
 * Shows one shared hand image whose drawable, if animatable, is played in a loop. On API M and
 * above an end callback restarts it. stopAnimation halts the drawable and drops the reference that
 * the callback checks, so it does not restart after that.
 */
package com.teldalor.android.ui.custom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Animatable2;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

import com.teldalor.android.JinySdk;
import com.teldalor.android.R;
import com.teldalor.android.apputils.AppUtils;

@SuppressLint("ViewConstructor")
public class HandView extends ImageView {
  public static volatile HandView instance;
  public Animatable animatable;

  public HandView(Context context) {
    super(context);
    initDrawable();
  }

  /**
   * Created once with the SDK-wide context. Unlike the discovery view, later calls do not
   * re-initialize it.
   */
  public static synchronized HandView getInstance() {
    if (instance == null) {
      synchronized (HandView.class) {
        instance = new HandView(JinySdk.getContext());
      }
    }
    return instance;
  }

  /**
   * Uses GONE, so the hidden hand takes no layout space.
   */
  public void hide() {
    this.setVisibility(GONE);
  }

  public boolean isVisible() {
    return this.getVisibility() == VISIBLE;
  }

  public void show() {
    this.setVisibility(VISIBLE);
  }

  private void initDrawable() {
    setDrawable(R.drawable.ic_jiny_hand);
  }

  /**
   * Loads through the app-resources override. Changing the drawable does not reset the animatable
   * field.
   */
  public void setDrawable(@DrawableRes int drawableResId) {
    setImageDrawable(getResources().getDrawable(drawableResId, null));
  }

  /**
   * Returns without changing animatable when the drawable is not Animatable. The restart loop
   * depends on animatable still being non-null when the animation ends.
   */
  public void startAnimation() {
    Drawable wrapper = getDrawable();
    if (wrapper instanceof Animatable) {
      animatable = (Animatable) wrapper;
      animatable.start();
    } else {
      return;
    }

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      ((Animatable2) wrapper).registerAnimationCallback(new Animatable2.AnimationCallback() {
        @Override public void onAnimationEnd(Drawable drawable) {
          super.onAnimationEnd(drawable);
          //restart Animation
          if (animatable != null) {
            animatable.start();
          }
        }

        @Override public void onAnimationStart(Drawable drawable) {
          super.onAnimationStart(drawable);
          //Do nothing
        }
      });
    }
  }

  /**
   * Clearing the field makes the end callback's null check fail, so the loop stops. Calling this
   * more than once is harmless.
   */
  public void stopAnimation() {
    if (animatable == null) {
      return;
    }
    animatable.stop();
    animatable = null;
  }

  @Override @NonNull public Resources getResources() {
    return AppUtils.getAppResources(getContext());
  }
}
