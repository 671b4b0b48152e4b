/*
 * Builds an overlay view tree from a layout resource, attaches it to the current activity, and
 * drives a draggable assistant icon, timed thought bubbles, a force-discovery bottom panel and a
 * dimming scrim. attachToWindow() or updateLayout() sizes the root, and setRootSize() passes the
 * same bounds to the drag helper. showBubbles() raises the icon and posts one bubble at a time on
 * a main-looper handler, while showForceDiscovery() slides the panel up. Icon, bubble, drag and
 * panel listeners share iconState, disabled, the queued runnables and the running AnimatorSet.
 * reset(), dismiss() and dismissContent() undo the raised state and put iconState back to NORMAL.
 */
package com.teldalor.android.ui.discovery;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teldalor.android.R;
import com.teldalor.android.JinySdk;
import com.teldalor.android.SdkLogger;
import com.teldalor.android.apputils.AppUtils;
import com.teldalor.android.audio.SoundManager;
import com.teldalor.android.config.ConfigManager;
import com.teldalor.android.config.Preferences;
import com.teldalor.android.data.models.discovery.DiscoveryEntry;
import com.teldalor.android.data.models.trigger.DiscoveryInfo;
import com.teldalor.android.data.models.web.FlowInfo;
import com.teldalor.android.ui.custom.CloseIconView;
import com.teldalor.android.ui.custom.CustomAnimationView;
import com.teldalor.android.ui.custom.DraggableLayout;
import com.teldalor.android.ui.custom.FingerRippleAVDLayout;
import com.teldalor.android.ui.custom.RippleLayout;
import com.teldalor.android.ui.custom.TrashView;
import com.teldalor.android.ui.panel.JinyBottomFloaterActivity;
import com.teldalor.android.ui.shape.JinyBgShapeView;

import java.util.ArrayList;
import java.util.List;

/**
 * Manages the discovery UI: the draggable assistant icon, thought bubbles,
 * the force-discovery panel, language selection, gradient and ripple/hand animations.
 */
public class DiscoveryLayout {

    /**
     * Rise distance in pixels. animateIconUp() animates the icon and bubble container to a
     * translationY of minus this value, and reset() and dismiss() add it back. Because it is
     * static and mutable, changing it while the icon is raised makes the rise and its undo
     * disagree.
     */
    public static float translationDistance = 150.0f;
    /** Root view containing all discovery UI elements. */
    public final RelativeLayout rootView;
    /** Container for thought-bubble views shown above the icon. */
    public final LinearLayout bubbleContainer;
    /** Gradient overlay shown behind bubbles. */
    public final View gradientView;
    /** Scrim that dims the app content. */
    public final View alphaView;
    /** Background shape behind the assistant icon. */
    public final JinyBgShapeView iconWrapper;
    /** The assistant icon itself (draggable, clickable). */
    public final View iconView;
    /** Trash / dismiss target shown during drag-to-dismiss. */
    public final TrashView trashView;
    /** Expanding-ring animation view used in the discovery phase. */
    public final RippleLayout rippleView;
    /** Finger/hand icon pointing at the assistant icon. */
    public final View handView;
    /** Handles drag and trash-snap gestures on the icon. */
    public final DragTouchListener dragHelper;
    /** Context held for inflating child views. */
    public final Context context;
    /** Sliding-panel content root used for the force-discovery dialog. */
    public final DraggableLayout contentRoot;
    /** Background shape for the force-discovery trigger icon. */
    public final JinyBgShapeView forceTriggerIcon;
    /** Title text view in the force-discovery panel. */
    public final TextView forceTitle;
    /** Opt-in button background. */
    public final JinyBgShapeView optInBgWrapper;
    /**
     * Label inside the opt-in background. Clicks are bound to optInBgWrapper, not to this view.
     */
    public final TextView optInText;
    /**
     * Unlike the opt-in label, this view receives the opt-out click itself.
     */
    public final TextView optOutText;
    /** Receives icon click actions. */
    public DiscoveryActionListener discoveryCallback;

    /**
     * Receives gesture events from DragTouchListener. setState() takes an integer code, and each
     * branch only switches the trash target and the icon background's activate or deactivate
     * state.
     */
    public final DragTouchListener.DragCallback dragCallback =
            new DragTouchListener.DragCallback() {
                // Shared by codes 0 and 2: it clears the enlarged trash and active background,
                // then hides the trash.
                private void finishDragAndHide() {
                    shrinkTrashAndDeactivate();
                    trashView.hide();
                }

                // Shared by codes 0, 2 and 3. It is the inverse of code 1's enlarge() and
                // activate().
                private void shrinkTrashAndDeactivate() {
                    trashView.shrink();
                    iconWrapper.deactivate();
                }

                @Override
                public void onDragEnd() {
                    // Recording DRAGGED lets reset() call realignIcon() later, which clears the
                    // translation the drag left on the icon.
                    iconState = DiscoveryIconState.DRAGGED;
                }

                @Override
                public void setState(int state) {
                    // Codes with no case here, for example 4, are ignored.
                    switch (state) {
                        case 0:
                            finishDragAndHide();
                            // reset() returns early while the force-discovery panel is visible, so
                            // in that case only the trash is cleared before the activity starts.
                            reset();
                            JinyBottomFloaterActivity.startWithUi(JinyBottomFloaterActivity.UI_DISABLE_ASSISTANT);
                            break;

                        case 1:
                            trashView.show();
                            trashView.enlarge();
                            iconWrapper.activate();
                            break;

                        case 2:
                            finishDragAndHide();
                            break;

                        case 3:
                            shrinkTrashAndDeactivate();
                            trashView.show();
                            break;
                    }
                }

                @Override
                public float getTargetY() {
                    // Gives the untranslated layout top. For example, top 800 with translationY
                    // -150 makes getY() 650, and this returns 800.
                    return iconView.getY() - iconView.getTranslationY();
                }

                @Override
                public boolean isStuck() {
                    // Rect.intersects() needs real overlap, so bounds that only share an edge do
                    // not count as stuck.
                    return Rect.intersects(trashView.getTrashIconBound(), iconWrapper.getAbsoluteBounds());
                }

                @Override
                public float getTargetX() {
                    // Same idea as getTargetY(): subtracting the translation gives the layout left
                    // edge, not the drawn position.
                    return iconView.getX() - iconView.getTranslationX();
                }
            };
    /**
     * A pull-to-dismiss on the panel takes the opt-out path. The panel is hidden without
     * animation, the scrim fades, and the opt-out callback runs.
     */
    public final DraggableLayout.PullActionListener draggableCallback =
            new DraggableLayout.PullActionListener() {
                @Override
                public void onDismissRequested() {
                    dismissContentNow();
                    fadeOutAlphaView();
                    bubbleActionListener.onOptOutClick();
                }
            };
    /**
     * The panel goes GONE immediately through dismissContent(false), which also stops sounds, sets
     * NORMAL and re-enables drag before the scrim fades.
     */
    public View.OnClickListener optInClickListener =
            new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    dismissContentNow();
                    fadeOutAlphaView();
                    bubbleActionListener.onOptInClick();
                }
            };

    /**
     * Unlike opt-in and opt-out, the scrim is set INVISIBLE at once rather than faded.
     */
    public View.OnClickListener languageClickListener =
            new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    dismissContentNow();
                    hideAlphaView(false);
                    bubbleActionListener.onLanguageClick();
                }
            };
    public View.OnClickListener optOutClickListener =
            new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismissContentNow();
                    fadeOutAlphaView();
                    bubbleActionListener.onOptOutClick();
                }
            };
    /**
     * Holds only the most recently posted slide-out. cancelPendingBubble() uses it as a null check
     * only, then removes every slide-out by token.
     */
    public SlideOutRunnable pendingSlideOut;
    /**
     * NORMAL from construction. animateIconUp() and showForceDiscovery() set DISCOVERY,
     * onDragEnd() sets DRAGGED, and reset(), dismiss() and dismissContent() return it to NORMAL.
     */
    public DiscoveryIconState iconState;
    /**
     * Set by dismiss() while bubbles slide out. While it is set, addThoughtBubble() and
     * addLanguageBubble() return without adding anything, even if their runnables still fire. The
     * dismiss completion and reset() clear it.
     */
    public boolean disabled;
    /**
     * The showBubbles() runnable that adds one bubble and reposts itself. Kept in a field so click
     * handlers and the next showBubbles() call can remove it from the handler.
     */
    public Runnable pendingBubbleRunnable;
    /** Callback for bubble-related events (language click, close, etc.). */
    public BubbleClickListener bubbleListener;
    /**
     * Reads the alignment preference when it runs, not when it is posted, so a change in between
     * is applied.
     */
    public Runnable languageBubbleRunnable = new Runnable() {
        @Override
        public void run() {
            addLanguageBubble(JinySdk.getPreferencesInstance().isLeftAligned());
        }
    };
    public BubbleActionListener bubbleActionListener;
    /**
     * Counts down as bubbles are added, and the next index is size minus this count. With 3
     * bubbles, counts 3, 2, 1 give indexes 0, 1, 2.
     */
    public int remainingBubbleCount;
    /**
     * Bound to the main looper, so every runnable posted here (bubbles, language bubble,
     * slide-outs) runs on the UI thread.
     */
    public Handler handler;
    /**
     * Kept so reset() can end a rise that is still running.
     */
    public AnimatorSet bubbleAnimatorSet;
    public SoundManager soundManager;

    /**
     * Clicks are ignored while iconWrapper reports active. Otherwise queued bubbles are cancelled
     * first, so none appear after the click.
     */
    public View.OnClickListener iconClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (iconWrapper.isActive()) {
                return;
            }
            cancelQueuedBubbles();

            // The two branches differ only in order. In DISCOVERY the action callback runs before
            // reset(), so getIconState() still returns DISCOVERY inside it. Otherwise reset() runs
            // first and the callback sees NORMAL.
            if (iconState == DiscoveryIconState.DISCOVERY) {
                discoveryCallback.onAction();
                reset();
            } else {
                reset();
                discoveryCallback.onAction();
            }
        }
    };

    /**
     * Bubbles carry the tag "NTB_VIEW_TAG" followed by their index. handleBubbleTag() parses the
     * index back out after the bubbles are cleared.
     */
    public View.OnClickListener bubbleClickListener =
            new View.OnClickListener() {
                @Override
                public void onClick(View bubbleView) {
                    cancelQueuedBubbles();
                    reset();
                    handleBubbleTag(bubbleView.getTag());
                }
            };

    /**
     * Unlike the other bubble click, this does not cancel queued runnables. reset() clears the
     * container and the first-time language flag is dropped.
     */
    public View.OnClickListener languageBubbleClickListener =
            new View.OnClickListener() {
                @Override
                public void onClick(View bubbleView) {
                    reset();
                    clearPendingLanguageFlag();
                    bubbleListener.onLanguageBubbleClick();
                }
            };
    /**
     * The only bubble-related listener here that checks bubbleListener for null before calling it.
     */
    public View.OnClickListener closeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (bubbleListener != null) {
                bubbleListener.onCloseClick();
            }
        }
    };

    /**
     * Field initializers, including every listener and dragCallback, run before this body, so they
     * already exist when dragHelper is built and listeners are bound.
     */
    public DiscoveryLayout(Context context,
                           DiscoveryActionListener actionListener,
                           BubbleClickListener bubbleClickListener,
                           BubbleActionListener bubbleActionListener) {

        disabled = false;
        iconState = DiscoveryIconState.NORMAL;

        handler = new Handler(Looper.getMainLooper());
        this.context = context;
        discoveryCallback = actionListener;
        // cloneInContext() makes the inflated views use the application context rather than the
        // given context.
        LayoutInflater inflater = LayoutInflater.from(context).cloneInContext(JinySdk.getAppContext());
        // Inflated with no parent, so the root stays detached until attachToWindow() adds it.
        rootView = (RelativeLayout) inflater.inflate(R.layout.jiny_layout_discovery, null, false);

        this.bubbleListener = bubbleClickListener;
        this.bubbleActionListener = bubbleActionListener;

        bubbleContainer = rootView.findViewById(R.id.thought_bubble_container);
        gradientView = rootView.findViewById(R.id.gradient);
        alphaView = rootView.findViewById(R.id.alpha_view);
        iconWrapper = rootView.findViewById(R.id.icon_wrapper);
        iconView = rootView.findViewById(R.id.jiny_icon_view);
        trashView = rootView.findViewById(R.id.trash_view);
        // Looked up under iconView, so the ripple is a descendant of the icon and moves with it.
        rippleView = iconView.findViewById(R.id.ripple_view);
        handView = rootView.findViewById(R.id.img_hand);
        dragHelper = new DragTouchListener(dragCallback);

        contentRoot = rootView.findViewById(R.id.opt_out_content_root);
        forceTriggerIcon = contentRoot.findViewById(R.id.force_trigger_icon);
        forceTitle = contentRoot.findViewById(R.id.txt_force_discovery_title);
        optInBgWrapper = contentRoot.findViewById(R.id.txt_opt_in_bg_wrapper);
        optInText = contentRoot.findViewById(R.id.txt_opt_in);
        optOutText = contentRoot.findViewById(R.id.txt_opt_out);

        contentRoot.setPullActionListener(draggableCallback);
        // Must come after every findViewById above, because it sets listeners on those views.
        bindListeners();
        soundManager = JinySdk.getSoundManagerInstance();
    }

    private void showGradient() {
        fadeIn(gradientView);
    }

    private void showHand() {
        handView.setVisibility(View.VISIBLE);
    }

    /**
     * Two rings, both in the configured language color.
     */
    private void startRipple() {
        rippleView.setVisibility(View.VISIBLE);
        ArrayList<Integer> colors = new ArrayList<>();
        Integer rippleColor = JinySdk.getPreferencesInstance().getLangColor();
        colors.add(rippleColor);
        colors.add(rippleColor);

        rippleView.setRippleCount(2);
        rippleView.setRippleColors(colors);
        rippleView.start();
    }

    /**
     * DISCOVERY is set before restoreIcon(), so showIcon() turns the icon background inactive.
     * Drag is disabled for the raised state.
     */
    private void animateIconUp() {
        iconState = DiscoveryIconState.DISCOVERY;
        showGradient();
        restoreIcon();
        showBubbleContainer();
        setDragEnabled(false);
        // When the keyboard is showing, the icon and container are first moved up by the
        // navigation bar height through setY(), which changes their translationY.
        if (AppUtils.isKeyboardVisible()) {
            int navHeight = AppUtils.getNavigationBarSize(JinySdk.getCurrentActivity());
            iconView.setY(iconView.getY() - navHeight);
            bubbleContainer.setY(bubbleContainer.getY() - navHeight);
        }

        // With one value, the animator runs from the current translationY to minus
        // translationDistance. When the rise ends, the ripple starts and the hand is shown.
        ObjectAnimator iconUpAnim = ObjectAnimator.ofFloat(iconView, View.TRANSLATION_Y, -translationDistance);
        iconUpAnim.setDuration(context.getResources().getInteger(android.R.integer.config_longAnimTime));
        iconUpAnim.addListener(new DiscoveryAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                startRipple();
                showHand();
            }
        });

        ObjectAnimator bubbleUpAnim = ObjectAnimator.ofFloat(bubbleContainer, View.TRANSLATION_Y, -translationDistance);
        bubbleUpAnim.setDuration(context.getResources().getInteger(android.R.integer.config_longAnimTime));

        // The fade uses the short system duration while both rises use the long one, so the icon
        // is opaque before it finishes rising.
        ObjectAnimator fadeInAnim = ObjectAnimator.ofFloat(iconView, View.ALPHA, 0.1f, 1.0f);
        fadeInAnim.setDuration(context.getResources().getInteger(android.R.integer.config_shortAnimTime));

        bubbleAnimatorSet = new AnimatorSet();
        bubbleAnimatorSet.playTogether(iconUpAnim, fadeInAnim, bubbleUpAnim);
        bubbleAnimatorSet.start();
    }

    /**
     * Uses decor bounds when the content view is the decor or is narrower or shorter than it.
     * Example: decor 1080x2340 with padding 80 top and 130 bottom, content 1080x2000, gives
     * 1080x2130. Otherwise the content view's own size is used.
     */
    private Rect getContentBounds(Activity activity) {
        View content = AppUtils.getContentView(activity);
        FrameLayout decorView = (FrameLayout) activity.getWindow().getDecorView();
        int availH, availW;
        Rect bounds = new Rect();

        if (content == decorView || (content.getWidth() < decorView.getWidth()) || (content.getHeight() < decorView.getHeight())) {
            availH = decorView.getHeight() - decorView.getPaddingTop() - decorView.getPaddingBottom();
            availW = decorView.getWidth();
        } else {
            availH = content.getHeight();
            availW = content.getWidth();
        }
        bounds.set(0, 0, availW, availH);
        return bounds;
    }

    /**
     * Only indexes 0 and 1 have a sound, so a third or later bubble plays nothing.
     */
    private void showOnboardingLine(int bubbleIndex) {
        if (bubbleIndex == 0) {
            soundManager.playEffect("jiny_discovery_onboarding_line_1");
        } else if (bubbleIndex == 1) {
            soundManager.playEffect("jiny_discovery_onboarding_line_2");
        }
    }

    private void setRootSize(int w, int h) {
        // The cast requires FrameLayout params once the root has been added. Before any params
        // exist, new ones are created with the given size.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) rootView.getLayoutParams();
        if (lp == null) {
            lp = new FrameLayout.LayoutParams(w, h);
        } else {
            lp.width = w;
            lp.height = h;
        }
        rootView.setLayoutParams(lp);
    }

    private void fadeIn(final View target) {
        fadeInTo(target, 1.0f);
    }

    /**
     * The view is made VISIBLE when the fade starts, so a GONE or INVISIBLE target is seen fading
     * in.
     */
    private void fadeInTo(final View target, float alpha) {
        // view.animate() returns the same animator for a view each time, so every fade sets its
        // own listener and replaces the one from the previous fade.
        target.animate()
                .alpha(alpha)
                .setDuration(context.getResources().getInteger(android.R.integer.config_shortAnimTime))
                .setListener(new DiscoveryAnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        target.setVisibility(View.VISIBLE);
                    }
                })
                .start();
    }

    private void setBubbleGravity(View bubbleView, int gravity) {
        // This constructor copies only width and height from the old params, so margins and
        // gravity set earlier are replaced. It throws if the view has no params yet.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(bubbleView.getLayoutParams());
        lp.gravity = gravity;
        lp.bottomMargin = AppUtils.dpToPx(context, 5);
        bubbleView.setLayoutParams(lp);
    }

    /**
     * Splitting "NTB_VIEW_TAG2" on the marker gives "" and "2", so pos is 2. A non-numeric tail is
     * logged and no click is reported.
     */
    private void handleBubbleTag(Object tag) {
        String txt = (String) tag;
        String[] tagParts = txt.split("NTB_VIEW_TAG");
        try {
            Integer pos = Integer.parseInt(tagParts[1]);
            bubbleListener.onBubbleClick(pos);
        } catch (NumberFormatException e) {
            SdkLogger.logErrorMessage(e.getMessage());
        }
    }

    private void addThoughtBubble(String message, Integer position, boolean isLeftAligned) {

        if (disabled) {
            return;
        }
        int gravity = getBubbleGravity(isLeftAligned);
        LayoutInflater bubbleInflater = LayoutInflater.from(context).cloneInContext(JinySdk.getAppContext());
        // Inflating with the container as parent but not attaching it gives the bubble
        // LinearLayout params, which setBubbleGravity() needs.
        View bubbleView = bubbleInflater.inflate(R.layout.jiny_layout_thought_bubble, bubbleContainer, false);
        TextView bubbleTextView = bubbleView.findViewById(R.id.text_discovery);
        // Null or empty text leaves whatever text the layout defines, and other text is trimmed.
        if ((message != null) && !message.isEmpty()) {
            bubbleTextView.setText(message.trim());
        }
        if (isLeftAligned) {
            bubbleTextView.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
        } else {
            bubbleTextView.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_END);
        }
        // measure(0, 0) uses UNSPECIFIED in both dimensions, so this is the width of the text on
        // one unwrapped line.
        bubbleTextView.measure(0, 0);
        int textContentW = bubbleTextView.getMeasuredWidth();
        ConfigManager preferences = JinySdk.getPreferencesInstance();
        // Caps the bubble at half of getPointerY(). For example, pointerY 1000 gives a 500 px cap,
        // so 620 px of text is shown in a 500 px bubble. setBubbleGravity() then carries that
        // width over.
        if (textContentW > (preferences.getPointerY() / 2)) {
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams((preferences.getPointerY() / 2), RelativeLayout.LayoutParams.WRAP_CONTENT);
            bubbleView.setLayoutParams(lp);
        }
        setBubbleGravity(bubbleView, gravity);
        bubbleView.setOnClickListener(bubbleClickListener);
        // handleBubbleTag() depends on this exact format.
        bubbleView.setTag("NTB_VIEW_TAG" + position);
        bubbleContainer.addView(bubbleView);
        slideInView(bubbleView);
    }

    /**
     * Without animation the bubbles are removed at once and the callback is never called. With
     * animation and an empty container, it returns without calling the callback.
     */
    private void dismissBubblesWithCallback(boolean shouldAnimate, final CompletionCallback callback) {
        if (!shouldAnimate) {
            clearBubbles();
            hideBubbleContainer();
            return;
        }

        if (bubbleContainer.getChildCount() <= 0) {
            return;
        }

        // Every child's slide-out is posted for the same uptime, 400 ms from now, with
        // SlideOutRunnable.class as the token. They all start together and can be cancelled as a
        // group.
        for (int idx = 0; idx < bubbleContainer.getChildCount(); idx++) {
            final View childView = bubbleContainer.getChildAt(idx);
            final int finalIdx = idx;
            pendingSlideOut = new SlideOutRunnable(childView, new AnimationListenerAdapter() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    // The callback runs, and the container is hidden, only in the end handler
                    // whose index equals the container's last index when that animation ends. Both
                    // steps are skipped when the callback is null.
                    if (finalIdx == bubbleContainer.getChildCount() - 1) {
                        if (callback != null) {
                            callback.onComplete();
                            hideBubbleContainer();
                        }
                    }
                    childView.setVisibility(View.INVISIBLE);
                    // Removal is posted, so the child is not taken out of the container inside its
                    // own animation callback.
                    bubbleContainer.post(new Runnable() {
                        @Override
                        public void run() {
                            bubbleContainer.removeView(childView);
                        }
                    });
                }
            });
            handler.postAtTime(pendingSlideOut, SlideOutRunnable.class, SystemClock.uptimeMillis() + 400);
        }
    }

    /**
     * Ends with GONE, whereas hideAlphaView(false) and the other hide helpers use INVISIBLE.
     */
    private void fadeOut(final View target) {
        target.animate()
                .alpha(0.0f)
                .setDuration(context.getResources().getInteger(android.R.integer.config_shortAnimTime))
                .setListener(new DiscoveryAnimatorListener() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        target.setVisibility(View.GONE);
                    }
                })
                .start();
    }

    private void slideInView(View bubbleView) {
        Animation slideUp = AnimationUtils.loadAnimation(JinySdk.getAppContext(), R.anim.jiny_slide_up_and_fade_in);
        bubbleView.setVisibility(View.VISIBLE);
        bubbleView.startAnimation(slideUp);
    }

    /**
     * Bubbles hug the start or end edge on the same side as the icon.
     */
    private int getBubbleGravity(boolean isLeftAligned) {
        return isLeftAligned ? Gravity.START | Gravity.CENTER_VERTICAL
                : Gravity.END | Gravity.CENTER_VERTICAL;

    }

    /**
     * The animated path leaves the scrim GONE at alpha 0, and the immediate path leaves it
     * INVISIBLE at its current alpha. fadeInTo() animates the alpha back either way.
     */
    private void hideAlphaView(boolean shouldAnimate) {
        if (shouldAnimate) {
            fadeOut(alphaView);
        } else {
            alphaView.setVisibility(View.INVISIBLE);
        }
    }

    private void dismissBubbles(boolean shouldAnimate) {
        dismissBubblesWithCallback(shouldAnimate, null);
    }

    /**
     * Only the panel's disappearance waits for the slide-down. Sounds stop, the state returns to
     * NORMAL and drag is re-enabled at once.
     */
    private void dismissContent(boolean shouldAnimate) {
        if (shouldAnimate) {
            Animation slideDown = AnimationUtils.loadAnimation(this.context, R.anim.jiny_slide_down);
            slideDown.setAnimationListener(new AnimationListenerAdapter() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    contentRoot.setVisibility(View.GONE);
                }
            });
            contentRoot.startAnimation(slideDown);
        } else {
            contentRoot.setVisibility(View.GONE);
        }
        soundManager.stopAll();
        iconState = DiscoveryIconState.NORMAL;
        setDragEnabled(true);
        // Called after iconState becomes NORMAL, so showIcon() brings the root to front and makes
        // the background active.
        restoreIcon();
    }

    /**
     * Cancels only the bubble slide-outs. The bubble-adding runnables are removed by
     * cancelQueuedBubbles().
     */
    private void cancelPendingBubble() {
        if (pendingSlideOut != null) {
            // Every slide-out was posted through handler with the same token, so all are removed.
            handler.removeCallbacksAndMessages(SlideOutRunnable.class);
        }
    }

    /**
     * The root is raised only when makeOpaque is true. The background is active in every state
     * except DISCOVERY.
     */
    private void showIcon(boolean makeOpaque) {
        if (makeOpaque) {
            bringToFront();
        }
        iconView.setVisibility(View.VISIBLE);
        setIconBackgroundActive(iconState != DiscoveryIconState.DISCOVERY);
    }

    /**
     * Walks from the last child down, so removing a child never shifts the index of one not yet
     * visited.
     */
    private void clearBubbles() {
        if (bubbleContainer.getChildCount() <= 0) {
            return;
        }

        bubbleContainer.getChildAt(0).setVisibility(View.INVISIBLE);
        for (int i = bubbleContainer.getChildCount() - 1; i >= 0; i--) {
            View bubbleView = bubbleContainer.getChildAt(i);
            bubbleView.setVisibility(View.INVISIBLE);
            bubbleContainer.removeView(bubbleView);
        }
    }

    private void addLanguageBubble(boolean isLeftAligned) {
        if (disabled) {
            return;
        }
        LayoutInflater langInflater = LayoutInflater.from(context).cloneInContext(JinySdk.getAppContext());
        View bubbleView = langInflater.inflate(R.layout.jiny_layout_language_thought_bubble, bubbleContainer, false);
        TextView primaryLang = bubbleView.findViewById(R.id.primary_language);
        // The three names come from static fields, so every language bubble shows the same current
        // values.
        primaryLang.setText(ConfigManager.primaryLanguage);
        TextView secondaryLang = bubbleView.findViewById(R.id.secondary_language);
        secondaryLang.setText(ConfigManager.secondaryLanguage);
        TextView tertiaryLang = bubbleView.findViewById(R.id.tertiary_language);
        tertiaryLang.setText(ConfigManager.tertiaryLanguage);
        ImageView speakerIcon = bubbleView.findViewById(R.id.thought_speaker);
        int arrowColor = JinySdk.getPreferencesInstance().getArrowFaceColor();
        // A color of 0 keeps the layout's own colors.
        if (arrowColor != 0) {
            primaryLang.setTextColor(arrowColor);
            secondaryLang.setTextColor(arrowColor);
            tertiaryLang.setTextColor(arrowColor);
            speakerIcon.setColorFilter(arrowColor, PorterDuff.Mode.SRC_IN);
        }
        int gravity = getBubbleGravity(isLeftAligned);
        setBubbleGravity(bubbleView, gravity);
        // Gets no tag and uses its own listener, so handleBubbleTag() never sees this bubble.
        bubbleView.setOnClickListener(languageBubbleClickListener);
        bubbleContainer.addView(bubbleView);

        slideInView(bubbleView);
    }

    /**
     * Returns true both when the root has no parent and when its parent is the current activity's
     * content view. detach(false) therefore removes it only from another parent, such as the
     * decor.
     */
    private boolean isRootAttached() {
        ViewParent parent = rootView.getParent();

        if (parent == null) {
            return true;
        }
        return (parent == AppUtils.getContentView(JinySdk.getCurrentActivity()));

    }

    private void fadeOutAlphaView() {
        hideAlphaView(true);
    }

    private void hideIcon() {
        iconView.setVisibility(View.INVISIBLE);
    }

    private void hideBubbleContainer() {
        bubbleContainer.setVisibility(View.INVISIBLE);
    }

    private void dismissContentNow() {
        dismissContent(false);
    }

    private void hideGradient() {
        fadeOut(gradientView);
    }

    private void hideHand() {
        handView.setVisibility(View.GONE);
    }

    private void hideRipple() {
        rippleView.setVisibility(View.INVISIBLE);
    }

    // ── Listener bindings ─────────────────────────────────────────────

    private void bindIconClick() {
        iconView.setOnClickListener(iconClickListener);
    }

    private void bindListeners() {
        bindIconClick();
        iconView.setOnTouchListener(dragHelper);
        optInBgWrapper.setOnClickListener(optInClickListener);
        optOutText.setOnClickListener(optOutClickListener);
        contentRoot.findViewById(R.id.btn_lang).setOnClickListener(languageClickListener);
    }

    /**
     * Removes both queued runnables without touching bubbles already shown, and clears the
     * first-time language flag so no language bubble is queued later.
     */
    private void cancelQueuedBubbles() {
        if (pendingBubbleRunnable != null) {
            handler.removeCallbacks(pendingBubbleRunnable);
        }
        if (languageBubbleRunnable != null) {
            handler.removeCallbacks(languageBubbleRunnable);
        }
        clearPendingLanguageFlag();
    }

    private void clearPendingLanguageFlag() {
        Preferences preference = JinySdk.getLanguageManagerInstance();
        if (preference.isFirstTime()) {
            preference.setFirstTime(false);
        }
    }

    /**
     * Needs an English locale as reported by preferences and more than one entry in the languages
     * list. A null list or a single entry gives false.
     */
    private boolean shouldShowLanguageSwitch() {
        ConfigManager preferences = JinySdk.getPreferencesInstance();
        List<FlowInfo> flows = preferences.getConfig().getLanguages();
        return preferences.isEnglishLocale() && flows != null && flows.size() > 1;
    }

    private void fadeInAlphaView() {
        // The scrim fades to 75 percent opacity, not fully opaque.
        fadeInTo(this.alphaView, 0.75f);
    }

    private void showBubbleContainer() {
        this.bubbleContainer.setVisibility(View.VISIBLE);
    }

    public void bringToFront() {
        rootView.bringToFront();
    }

    /**
     * Does nothing unless the type is "FORCE_DISCOVERY". Calling equals on the literal means a
     * null type also does nothing.
     */
    public void showForceDiscovery(final DiscoveryInfo info, boolean hideKeyboard) {

        if ("FORCE_DISCOVERY".equals(info.getType())) {
            boolean leftAligned = JinySdk.getPreferencesInstance().isLeftAligned();
            layoutIcon(leftAligned);

            iconState = DiscoveryIconState.DISCOVERY;
            DiscoveryEntry entry = info.getEntry(JinySdk.getPreferencesInstance().getConfigId());
            forceTitle.setText(entry.getForceTitle());
            optInText.setText(entry.getOptInText());
            optOutText.setText(entry.getOptOutText());
            // Runs after iconState is DISCOVERY, so with hideKeyboard set, updateLayout() hides
            // the keyboard and uses full content bounds.
            updateLayout(AppUtils.isKeyboardVisible(), hideKeyboard);
            // Replaces any earlier scrim listener. Taps outside the panel dismiss it, with
            // animation, only when the trigger allows outside dismissal.
            alphaView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!info.isOutsideDismiss()) {
                        return;
                    }
                    dismissContent(true);
                    fadeOutAlphaView();
                    bubbleActionListener.onOptOutClick();
                }
            });


            // The switch is hidden by default and shown only on the first flow selection when
            // shouldShowLanguageSwitch() allows it. The flag is then marked, so later panels keep
            // it hidden.
            Preferences preference = JinySdk.getLanguageManagerInstance();
            View languageSwitchWrapper = contentRoot.findViewById(R.id.btn_lang);
            languageSwitchWrapper.setVisibility(View.GONE);
            if (preference.isFlowSelectedFirstTime()) {
                if (shouldShowLanguageSwitch()) {
                    languageSwitchWrapper.setVisibility(View.VISIBLE);
                    TextView primaryLang = contentRoot.findViewById(R.id.primary_language);
                    String primaryName = ConfigManager.primaryLanguage;
                    primaryLang.setText(primaryName);
                    // Each language label with a null or empty name is hidden, so one to three
                    // labels can remain.
                    if (primaryName == null || primaryName.isEmpty()) {
                        primaryLang.setVisibility(View.GONE);
                    }

                    TextView secondaryLang = contentRoot.findViewById(R.id.secondary_language);
                    String secondaryName = ConfigManager.secondaryLanguage;
                    secondaryLang.setText(secondaryName);
                    if (secondaryName == null || secondaryName.isEmpty()) {
                        secondaryLang.setVisibility(View.GONE);
                    }

                    TextView tertiaryLang = contentRoot.findViewById(R.id.tertiary_language);
                    String tertiaryName = ConfigManager.tertiaryLanguage;
                    tertiaryLang.setText(tertiaryName);
                    if (tertiaryName == null || tertiaryName.isEmpty()) {
                        tertiaryLang.setVisibility(View.GONE);
                    }
                }
                preference.markFlowSelectedFirstTime();
            }
            // The animated hand ripple needs the feature flag and an API level not below 25.
            // Otherwise a static finger and the custom ripple view are shown.
            if (JinySdk.getPreferencesInstance().hasFeature("force_discovery_hand_ripple") && !AppUtils.isApiBelow25()) {
                FingerRippleAVDLayout handRipple = contentRoot.findViewById(R.id.hand_ripple_view);
                handRipple.showAndStart();
            } else {
                contentRoot.findViewById(R.id.img_finger).setVisibility(View.VISIBLE);
                final CustomAnimationView rippleView = contentRoot.findViewById(R.id.force_discovery_ripple_view);
                rippleView.setVisibility(View.VISIBLE);
                rippleView.applyThemeAndShow();
                rippleView.startOrResume();
            }


            // Unlike animateIconUp(), drag stays enabled while this panel is open. showIcon(false)
            // does not raise the root, and the DISCOVERY state leaves the background inactive.
            setDragEnabled(true);
            showIcon(false);
            fadeInAlphaView();

            // Made visible before the slide-up starts, so the animation is drawn from its first
            // frame.
            contentRoot.setVisibility(View.VISIBLE);
            Animation slideUp = AnimationUtils.loadAnimation(context, R.anim.jiny_slide_up);
            contentRoot.startAnimation(slideUp);
        }
    }

    /**
     * Lays out the icon, starts the rise, then sizes the root after DISCOVERY is set, so the
     * keyboard rule in updateLayout() sees DISCOVERY.
     */
    public void showBubbles(final List<String> bubbles, final boolean animateOnBoarding, boolean hideKeyboard) {
        final boolean isLeftAligned = JinySdk.getPreferencesInstance().isLeftAligned();
        layoutIcon(isLeftAligned);
        animateIconUp();
        updateLayout(AppUtils.isKeyboardVisible(), hideKeyboard);
        // A sequence still running stops here: both would count down the one counter.
        if (pendingBubbleRunnable != null) handler.removeCallbacks(pendingBubbleRunnable);
        remainingBubbleCount = bubbles.size();
        final Preferences preferences = JinySdk.getLanguageManagerInstance();
        // Read once here, so onboarding sounds follow the flag as it was when the call started,
        // even if a click clears it midway.
        final boolean isFirstLanguagePrompt = preferences.isFirstTime();
        View closeBubble = new CloseIconView(JinySdk.getContext());
        closeBubble.setOnClickListener(closeClickListener);
        closeBubble.setVisibility(View.VISIBLE);
        // The close icon is added before any thought bubble. It is added before setBubbleGravity()
        // because the container gives it params, and setBubbleGravity() needs existing params.
        bubbleContainer.addView(closeBubble);
        setBubbleGravity(closeBubble, getBubbleGravity(isLeftAligned));
        slideInView(closeBubble);

        // First bubble at once, then one every 2500 ms. After the last one, on the first flow
        // selection, the language bubble follows 1000 ms later. With two bubbles: index 0 at 0 ms,
        // index 1 at 2500 ms, language bubble at 3500 ms.
        pendingBubbleRunnable = new Runnable() {
            @Override
            public void run() {
                int index = bubbles.size() - remainingBubbleCount;
                String bubbleText = bubbles.get(index);
                addThoughtBubble(bubbleText, index, isLeftAligned);
                if (animateOnBoarding && isFirstLanguagePrompt) {
                    showOnboardingLine(index);
                }
                remainingBubbleCount--;
                if (remainingBubbleCount > 0) {
                    handler.postDelayed(pendingBubbleRunnable, 2500);
                } else if (preferences.isFlowSelectedFirstTime()) {
                    if (shouldShowLanguageSwitch()) {
                        handler.postDelayed(languageBubbleRunnable, 1000);
                    }
                    preferences.markFlowSelectedFirstTime();
                }
            }
        };
        handler.post(pendingBubbleRunnable);
    }

    /**
     * detach(false) first removes the root from any parent other than the current content view,
     * such as the decor.
     */
    public void attachToWindow(boolean hideKeyboard) {
        detach(false);
        Activity activity = JinySdk.getCurrentActivity();

        if (hideKeyboard && AppUtils.isKeyboardVisible() && iconState == DiscoveryIconState.DISCOVERY) {
            AppUtils.hideKeyboard(activity);
        }

        int contentH;
        int contentW;
        int statusBarOffset = 0;

        View content = AppUtils.getContentView(activity);
        FrameLayout decorView = (FrameLayout) activity.getWindow().getDecorView();

        // Default height is the decor height minus its vertical padding, also used when the root
        // goes into the decor.
        contentH = decorView.getHeight() - decorView.getPaddingTop() - decorView.getPaddingBottom();

        // Same test as getContentBounds(): a content view that is the decor or smaller than it
        // sends the root to the decor. If the root is already in the decor it stays there and is
        // only resized below.
        if (content == decorView || (content.getWidth() < decorView.getWidth()) || (content.getHeight() < decorView.getHeight())) {
            if (rootView.getParent() == null) {
                ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                        decorView.getWidth(),
                        contentH
                );
                rootView.setLayoutParams(lp);
                decorView.addView(rootView);
            } else if (rootView.getParent() != decorView) {
                detach(true);
                ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                        decorView.getWidth(),
                        contentH
                );
                rootView.setLayoutParams(lp);
                decorView.addView(rootView);
            }
        } else {
            // Already in the content view means no re-adding and no resizing, so this path returns
            // before the sizing code runs.
            if (rootView.getParent() != null) {
                if (rootView.getParent() != content) {
                    detach(true);
                } else {
                    return;
                }
            }
            ((ViewGroup) content).addView(rootView);
        }
        contentW = decorView.getWidth();
        int navInsetH = AppUtils.getNavigationBarSize(activity);
        boolean isLeftAligned = JinySdk.getPreferencesInstance().isLeftAligned();
        layoutIcon(isLeftAligned);
        // Bottom padding of the navigation bar height keeps the icon above that bar. The keyboard
        // branch below sets it back to zero.
        rootView.setPadding(0, 0, 0, navInsetH);
        if (AppUtils.isKeyboardVisible()) {
            if (hideKeyboard && iconState == DiscoveryIconState.DISCOVERY) {
                AppUtils.hideKeyboard(activity);
            } else {
                // Keyboard shown and not being hidden: the visible frame plus the status bar
                // height is used. For example, a 1080x1200 frame with an 80 px bar gives
                // 1080x1280.
                Rect contentBounds = AppUtils.getVisibleFrame(activity);
                statusBarOffset = AppUtils.getStatusBarHeight(activity);
                contentW = contentBounds.width();
                contentH = contentBounds.height() + statusBarOffset;
                rootView.setPadding(0, 0, 0, 0);
            }
        }
        setRootSize(contentW, contentH);
        // Drag limits always match the size just applied, so the icon cannot be dragged outside
        // the root.
        dragHelper.setMaxY(contentH);
        dragHelper.setMaxX(contentW);
    }

    /**
     * Sets the percent first, so the final value is applied before the progress display is turned
     * off.
     */
    public void setProgress(boolean isFinalUpdate, int percent) {
        iconWrapper.setProgress(percent);
        if (isFinalUpdate) {
            iconWrapper.setShowProgress(false);
        }
    }

    /**
     * Mirrors the sizing in attachToWindow(). When the keyboard is visible and the icon is in
     * DISCOVERY and hideKeyboard is set, the keyboard is hidden and full content bounds are used
     * instead of the visible frame.
     */
    public void updateLayout(boolean keyboardVisible, boolean hideKeyboard) {
        Activity activity = JinySdk.getCurrentActivity();
        int contentH;
        int contentW;
        // The visible frame is used when the keyboard is up, unless hideKeyboard is set while in
        // DISCOVERY. Otherwise the keyboard is hidden, if requested in DISCOVERY, and
        // getContentBounds() plus navigation-bar padding is used, even when no keyboard was
        // visible.
        if (keyboardVisible && (!hideKeyboard || iconState != DiscoveryIconState.DISCOVERY)) {
            Rect contentBounds = AppUtils.getVisibleFrame(activity);
            int statusBarOffset = AppUtils.getStatusBarHeight(activity);
            contentW = contentBounds.width();
            contentH = contentBounds.height() + statusBarOffset;
            rootView.setPadding(0, 0, 0, 0);
        } else {
            if (hideKeyboard && iconState == DiscoveryIconState.DISCOVERY) {
                AppUtils.hideKeyboard(activity);
            }
            Rect contentBounds = getContentBounds(activity);
            contentH = contentBounds.height();
            contentW = contentBounds.width();
            int navInsetH = AppUtils.getNavigationBarSize(activity);
            rootView.setPadding(0, 0, 0, navInsetH);
        }
        setRootSize(contentW, contentH);
        dragHelper.setMaxX(contentW);
        dragHelper.setMaxY(contentH);
    }

    public DiscoveryIconState getIconState() {
        return iconState;
    }

    /**
     * Anchored to the bottom and to the end edge, or the start edge when left aligned. The
     * anchored side gets minus 10 dp so the icon reaches past that edge, and the bubble container
     * sits above the icon with 20 dp outer and 10 dp inner margins.
     */
    public void layoutIcon(boolean isLeftAligned) {
        Context ctx = this.context;
        int iconLeft = AppUtils.dpToPx(ctx, 10);
        int iconRight = AppUtils.dpToPx(ctx, -10);
        int contentGravity = RelativeLayout.ALIGN_PARENT_END;
        int gravity = getBubbleGravity(false);
        int bubbleLeft = AppUtils.dpToPx(ctx, 20);
        int bubbleRight = AppUtils.dpToPx(ctx, 10);

        if (isLeftAligned) {
            gravity = getBubbleGravity(true);
            iconLeft = AppUtils.dpToPx(ctx, -10);
            iconRight = AppUtils.dpToPx(ctx, 10);
            contentGravity = RelativeLayout.ALIGN_PARENT_START;
            bubbleLeft = AppUtils.dpToPx(ctx, 10);
            bubbleRight = AppUtils.dpToPx(ctx, 20);
        }

        // getLayoutParams() is typed as ViewGroup.LayoutParams, so only width and height are
        // copied. Rules from an earlier call, such as the opposite edge, are dropped instead of
        // piling up.
        RelativeLayout.LayoutParams iconLp = new RelativeLayout.LayoutParams(iconView.getLayoutParams());
        iconLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        iconLp.addRule(contentGravity);
        iconLp.leftMargin = iconLeft;
        iconLp.rightMargin = iconRight;
        iconLp.bottomMargin = AppUtils.dpToPx(ctx, ConfigManager.iconBottomMargin);
        iconView.setLayoutParams(iconLp);

        RelativeLayout.LayoutParams bubbleLp = new RelativeLayout.LayoutParams(bubbleContainer.getLayoutParams());
        bubbleLp.addRule(RelativeLayout.ABOVE, R.id.jiny_icon_view);
        bubbleLp.addRule(contentGravity);
        bubbleLp.topMargin = AppUtils.dpToPx(ctx, -10);
        bubbleLp.leftMargin = bubbleLeft;
        bubbleLp.rightMargin = bubbleRight;
        bubbleContainer.setLayoutParams(bubbleLp);
        // Bubbles already shown are moved to the new side as well.
        for (int idx = 0; idx < bubbleContainer.getChildCount(); idx++) {
            View bubble = bubbleContainer.getChildAt(idx);
            setBubbleGravity(bubble, gravity);
        }
    }

    public void hideIconProgress() {
        iconWrapper.setShowProgress(false);
    }

    public void setIconBackgroundActive(boolean active) {
        if (active) {
            iconWrapper.setActive(true);
        } else {
            iconWrapper.setActive(false);
        }
    }

    /**
     * Stops sound and marks the layout disabled, so bubbles still queued add nothing. Bubbles
     * slide out, then the completion lowers the icon, re-enables bubbles and hides the hand and
     * ripple. The gradient fades at the same time as the slide-outs.
     */
    public void dismiss() {
        soundManager.stopAll();
        iconState = DiscoveryIconState.NORMAL;
        disabled = true;
        setDragEnabled(true);
        CompletionCallback dismissCompletion = new CompletionCallback() {
            @Override
            public void onComplete() {
                disabled = false;
                hideHand();
                // With one value, the animator runs from the raised translation back to 0 over 200
                // ms. The background becomes active only when the slide ends.
                ObjectAnimator slideDown = ObjectAnimator.ofFloat(iconView, View.TRANSLATION_Y, 0);
                slideDown.addListener(new DiscoveryAnimatorListener() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        setIconBackgroundActive(true);
                    }
                });

                slideDown.setDuration(200);
                slideDown.start();
                // The container is not animated: adding translationDistance to Y cancels its rise
                // in one step.
                bubbleContainer.setY(bubbleContainer.getY() + translationDistance);
                hideRipple();
            }
        };
        dismissBubblesWithCallback(true, dismissCompletion);
        hideGradient();
    }

    /**
     * With force false, nothing happens while isRootAttached() is true. Otherwise slide-outs are
     * cancelled and the root is removed from its parent, which is cast to FrameLayout.
     */
    public void detach(boolean force) {
        if (!force && isRootAttached()) {
            return;
        }
        cancelPendingBubble();
        if (rootView.getParent() != null) {
            ((FrameLayout) rootView.getParent()).removeView(rootView);
        }
    }

    /**
     * Setting Y to Y minus translationY leaves translationY at 0. For example, top 1500 with
     * translation -320 gives Y 1180, and setY(1500) restores the icon to its layout spot.
     */
    public void realignIcon() {
        iconView.setY(iconView.getY() - iconView.getTranslationY());
        iconView.setX(iconView.getX() - iconView.getTranslationX());
    }

    public void setDragEnabled(boolean isDraggable) {
        dragHelper.setEnabled(isDraggable);
    }

    /**
     * Does nothing while the force-discovery panel is visible, so a panel cannot lose its icon or
     * state here.
     */
    public void reset() {
        if (contentRoot.getVisibility() == View.VISIBLE) {
            return;
        }

        // Ending the set jumps the rise to its full distance, which the DISCOVERY branch below
        // undoes, and fires onAnimationEnd on the rise animator, which starts the ripple and shows
        // the hand. The hideRipple() and hideHand() calls at the end of this method undo that, so
        // they must stay after the end.
        if (bubbleAnimatorSet != null && bubbleAnimatorSet.isRunning()) {
            bubbleAnimatorSet.end();
            bubbleAnimatorSet = null;
        }
        // The icon is left INVISIBLE. restoreIcon(), called from animateIconUp() or
        // dismissContent(), shows it again.
        hideIcon();
        if (iconState == DiscoveryIconState.DISCOVERY) {
            // Adds back the rise that end() completed: translationY goes from minus
            // translationDistance to 0 for both the icon and the container.
            iconView.setY(iconView.getY() + translationDistance);
            bubbleContainer.setY(bubbleContainer.getY() + translationDistance);
            setIconBackgroundActive(true);
        } else if (iconState == DiscoveryIconState.DRAGGED) {
            realignIcon();
            setIconBackgroundActive(true);
        }
        iconState = DiscoveryIconState.NORMAL;
        disabled = false;
        // Removes bubbles at once, without the delayed slide-outs, so no completion callback runs.
        dismissBubbles(false);
        hideGradient();
        setDragEnabled(true);
        hideRipple();
        hideHand();
    }

    public void applyTheme() {
        // A color of 0 returns early and leaves every view in its layout colors.
        int primaryColor = JinySdk.getPreferencesInstance().getArrowFaceColor();
        if (primaryColor == 0) {
            return;
        }
        iconWrapper.setBgColor(primaryColor);
        // The trigger icon is switched to inactive before its color is set.
        forceTriggerIcon.setActive(false);
        forceTriggerIcon.setBgColor(primaryColor);
        optInBgWrapper.setBgColor(primaryColor);
        iconWrapper.invalidate();
        forceTriggerIcon.invalidate();

        JinyBgShapeView langButtonBg = contentRoot.findViewById(R.id.btn_lang_bg);
        langButtonBg.setBgColor(primaryColor);
        ImageView langIcon = contentRoot.findViewById(R.id.ic_btn_lang);
        langIcon.setColorFilter(primaryColor);
        ImageView arrow = contentRoot.findViewById(R.id.btn_lang_right_arrow);
        arrow.setColorFilter(primaryColor);
    }

    public void restoreIcon() {
        showIcon(true);
    }

    // ── Helper classes ────────────────────────────────────────────────

    public enum DiscoveryIconState {
        DISCOVERY,
        NORMAL,
        DRAGGED
    }

    /**
     * Slides one bubble out. Started with no delay by dismissBubblesWithCallback() and cancellable
     * through its class token.
     */
    public static class SlideOutRunnable implements Runnable {
        public final View view;
        public final AnimationListenerAdapter animationListener;

        public SlideOutRunnable(View view, AnimationListenerAdapter animationListener) {
            this.view = view;
            this.animationListener = animationListener;

        }

        @Override
        public void run() {
            Animation slideDown = AnimationUtils.loadAnimation(JinySdk.getAppContext(), R.anim.jiny_slide_down_and_fade_out);
            slideDown.setAnimationListener(animationListener);
            // Set INVISIBLE before starting, because a view with a running view animation is still
            // drawn. This way it stays hidden once the slide-down ends.
            view.setVisibility(View.INVISIBLE);
            view.startAnimation(slideDown);
        }
    }

    /**
     * Called by dismissBubblesWithCallback() when the last bubble's slide-out ends, and only on
     * the animated path.
     */
    public interface CompletionCallback {
        void onComplete();
    }
}
