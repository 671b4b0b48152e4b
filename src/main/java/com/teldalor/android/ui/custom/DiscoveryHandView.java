/*
 * Draws a dimmed overlay with a highlighted rectangle and a 100 dp action button placed beside it,
 * then, after a delay from preferences, starts either a looping vector ripple or a finger and
 * ripple view. One shared instance is kept in a static field and reused across highlights.
 * highlight lays out and shows the button; hideCue hides every cue view and stops the loop. A
 * click on the button fires the pointer and action listeners once each, clears them, and hides the
 * cue.
 */
package com.teldalor.android.ui.custom;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Animatable2;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.teldalor.android.JinySdk;
import com.teldalor.android.R;
import com.teldalor.android.apputils.AppUtils;
import com.teldalor.android.apputils.DiscoveryOverlay;
import com.teldalor.android.ui.shape.JinyBgShapeView;

public class DiscoveryHandView extends NegativeUIView implements View.OnClickListener {
  /**
   * Shared instance. It is created on the first getInstance call and reused afterwards.
   */
  public static volatile DiscoveryHandView instance;
  public CustomAnimationView rippleView;
  public JinyBgShapeView shapeView;
  public View fingerView;
  public View actionButton;
  public ImageView rippleImage;
  /**
   * Called once on a button click, then cleared, so each highlight needs a new listener.
   */
  @Nullable public DiscoveryOverlay.PointerClickListener pointerClickListener;
  public ActionPerformedListener actionPerformedListener;
  public Animatable rippleAnimation;
  /**
   * Rectangle from the last highlight call. A later call with different bounds hides the old cue
   * first.
   */
  public Rect previousBounds;

  public DiscoveryHandView(Context context) {
    super(context, NegativeUIView.getDefaultProps());
    initViews(context);
    disableClickDismiss();
  }

  /**
   * The first call builds the view with the SDK-wide context. Later calls pass the current context
   * to init on the existing instance instead of building a new one.
   */
  public static synchronized DiscoveryHandView getInstance() {
    final Context context = JinySdk.getContext();
    if (instance == null) {
      synchronized (DiscoveryHandView.class) {
        instance = new DiscoveryHandView(context);
      }
    } else {
      instance.init(context);
    }

    return instance;
  }

  /**
   * Order matters: an old cue is hidden before the new rectangle is drawn and the button is moved,
   * so a cue is never left at the old spot. The same bounds keep a running cue as it is.
   */
  @Override public void highlight(Rect rect) {
    if (!AppUtils.rectEquals(previousBounds, rect)) {
      hideCue();
    }
    super.highlightRect(new AnimatableRect(rect), false);
    layoutButton(rect);
    showButton();

    // The cue starts only if the button is still visible when the delay ends, so a hideCue or
    // click before the timeout stops it from appearing. Each call posts its own runnable.
    new Handler().postDelayed(new Runnable() {
      @Override public void run() {
        if (actionButton.getVisibility() == VISIBLE) {
          // The vector ripple is used only with this feature flag and on API 25 or above. In every
          // other case the finger view and the custom ripple view are shown.
          if (JinySdk.getPreferencesInstance().hasFeature("force_discovery_hand_ripple")
              && !AppUtils.isApiBelow25()) {
            rippleImage.setVisibility(VISIBLE);
            startRippleAnimation();
          } else {
            fingerView.setVisibility(VISIBLE);
            rippleView.setVisibility(VISIBLE);
            rippleView.startOrResume();
          }
        }
      }
    }, JinySdk.getPreferencesInstance().getTimeout());

    // Saved last so that the comparison at the top of the next call uses these bounds.
    previousBounds = rect;
  }

  /**
   * This relies on rippleAnimation having been set in initViews. Below API M no end callback is
   * registered, so the ripple plays once.
   */
  private void startRippleAnimation() {
    if (rippleAnimation != null) {
      rippleAnimation.start();
    }

    // This is the same end-restart loop as the hand animation. Each call replaces the earlier
    // callback, and hideCue removes it.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      ((Animatable2) rippleImage.getDrawable()).clearAnimationCallbacks();
      ((Animatable2) rippleImage.getDrawable()).registerAnimationCallback(
          new Animatable2.AnimationCallback() {
            @Override public void onAnimationEnd(Drawable drawable) {
              super.onAnimationEnd(drawable);
              if (rippleAnimation != null) {
                rippleAnimation.start();
              }
            }

            @Override public void onAnimationStart(Drawable drawable) {
              super.onAnimationStart(drawable);
            }
          });
    }
  }

  @Override public void hide() {
    super.hide();
    hideCue();
  }

  /**
   * The cloned inflater resolves the button layout against the app context. The ripple views are
   * found by id after the button has been added to this view, and the ripple drawable is assumed
   * to be Animatable.
   */
  private void initViews(Context context) {
    LayoutInflater inflater = LayoutInflater.from(context);
    LayoutInflater clonedInflater = inflater.cloneInContext(JinySdk.getAppContext());
    actionButton = clonedInflater.inflate(R.layout.jiny_negative_action_button, null);
    actionButton.setVisibility(INVISIBLE);
    actionButton.setOnClickListener(this);
    addView(actionButton);
    shapeView = actionButton.findViewById(R.id.img_manual_sequence);
    fingerView = actionButton.findViewById(R.id.img_finger);
    updateColor();

    rippleView = findViewById(R.id.ripple_view);
    rippleView.applyThemeAndShow();

    rippleImage = findViewById(R.id.jiny_avd_ripple_view);
    rippleAnimation = ((Animatable) rippleImage.getDrawable());
  }

  /**
   * Unlike showButton, this also runs the base class show before making the button visible.
   */
  @Override public void show() {
    super.show();
    actionButton.setVisibility(VISIBLE);
  }

  @Override @NonNull public Resources getResources() {
    return AppUtils.getAppResources(getContext());
  }

  /**
   * Hides the button and all three cue views, and stops the vector ripple if it is running.
   */
  public void hideCue() {
    this.actionButton.setVisibility(INVISIBLE);
    this.rippleView.setVisibility(INVISIBLE);
    this.fingerView.setVisibility(INVISIBLE);
    this.rippleImage.setVisibility(INVISIBLE);
    if (rippleAnimation != null && rippleAnimation.isRunning()) {
      // The restart callback goes first, so the stop does not start the ripple again.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        ((Animatable2) rippleImage.getDrawable()).clearAnimationCallbacks();
      }
      this.rippleAnimation.stop();
    }
  }

  /**
   * Example at density 2: buttonDimen is 200 px and margin is 10 px, so a rect with right edge 500
   * gives leftMargin 300. The button's right edge lines up with the rect's right edge.
   */
  private void layoutButton(Rect rect) {
    final int buttonDimen = AppUtils.dpToPx(getContext(), 100);
    final int margin = AppUtils.dpToPx(getContext(), 5);
    final FrameLayout.LayoutParams buttonParams = (FrameLayout.LayoutParams) actionButton.getLayoutParams();
    buttonParams.leftMargin = rect.right - buttonDimen;
    // For a rect in the upper half, the button goes just below it. Otherwise it goes above it with
    // a gap: a top of 1200 gives 1200 - 200 - 10 = 990.
    buttonParams.topMargin = AppUtils.isInUpperHalf(rect) ? rect.bottom : rect.top - buttonDimen - margin;
    buttonParams.width = buttonDimen;
    buttonParams.height = buttonDimen;
    buttonParams.gravity = Gravity.START | Gravity.TOP;
    actionButton.setLayoutParams(buttonParams);
  }

  public void updateColor() {
    final int bgColor = JinySdk.getPreferencesInstance().getArrowFaceColor();
    // A value of 0 is treated as unset, and the shape keeps the color from its layout.
    if (bgColor == 0) {
      return;
    }
    this.shapeView.setBgColor(bgColor);
    this.shapeView.invalidate();
  }

  @Override public void setPointerViewClickListener(DiscoveryOverlay.PointerClickListener listener) {
    pointerClickListener = listener;
  }

  public void showButton() {
    actionButton.setVisibility(VISIBLE);
  }

  /**
   * The pointer listener runs before the action listener. Each one is cleared after use, so
   * repeated taps fire neither of them again.
   */
  @Override public void onClick(View v) {
    if (pointerClickListener != null) {
      pointerClickListener.onPointerClicked();
      pointerClickListener = null;
    }

    if (actionPerformedListener != null) {
      actionPerformedListener.onActionPerformed();
      actionPerformedListener = null;
    }
    hideCue();
  }

  public void setActionPerformedListener(ActionPerformedListener listener) {
    actionPerformedListener = listener;
  }

  public interface ActionPerformedListener {
    void onActionPerformed();
  }
}
