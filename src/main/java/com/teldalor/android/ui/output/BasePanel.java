package com.teldalor.android.ui.output;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ScrollView;

import androidx.core.widget.NestedScrollView;

import com.teldalor.android.JinySdk;
import com.teldalor.android.apputils.AppUtils;
import com.teldalor.android.apputils.DiscoveryOverlay;
import com.teldalor.android.ui.custom.PointerView;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * //////////////////////////////////////////////////////////////////////////////////////////
 * /// @BasePanel is the base layout for working with guidance on the target app screen  ///
 * //////////////////////////////////////////////////////////////////////////////////////////
 */
public abstract class BasePanel {
    /**
     * Content root frame of the current activity. It is null when no activity is current or its
     * root is not a FrameLayout, and updateContainer refreshes it before content is added.
     */
    public FrameLayout container;

    public PointerView pointerView;

    public ScrollListener scrollListener;

    /**
     * Resolves the container before the pointer is created. Subclass constructors run after this,
     * so they can add content at once.
     */
    public BasePanel() {
        updateContainer();
        pointerView = new PointerView(JinySdk.getContext());
    }

    /**
     * Method used to move the pointer on the screen to a specified position
     * @param rect A rectangular mark that serves as a position indicator
     */
    public void movePointer(Rect rect) {
        pointerView.updateBounds(rect);
    }

    /**
     * Method for positioning pointer on screen
     * @param sourceBound Starting position of the pointer
     * @param destBound Target position of the pointer
     */
    public abstract void positionPointer(Rect sourceBound, Rect destBound);

    /**
     * Method for animating pointer from one place to another
     * @param sourceBound Starting position of the pointer
     * @param destBound Target position of the pointer
     * @param type type of animation to play on pointer
     */
    public abstract void animatePointer(Rect sourceBound, Rect destBound, int type);

    /**
     * Keeps the panel bound to the current activity's frame. If the frame changed, the pointer is
     * taken out of the previous one before the field is replaced; that frame stays in its window.
     */
    private void updateContainer() {
        FrameLayout frameLayout = findActivityFrame();
        if (container != null && container != frameLayout) {
            removePointerView();
        }
        this.container = frameLayout;
    }

    /**
     * Method to add user provided content on specified panel
     * @param view content provided by user to display in panel
     */
    public void addContent(View view) {
        updateContainer();
        // The pointer is detached every time content is added. Only setPointerClickListener
        // attaches it again.
        removeFromParent(pointerView);
        // addView fails for a child that already has a parent, so the view is detached first, even
        // when it goes back into the same container.
        removeFromParent(view);
        // With no frame, the view is left detached.
        if (container == null) {
            return;
        }

        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // Without layout params, FrameLayout supplies defaults and no clamping or shifting is
        // done.
        if (layoutParams == null) {
            container.addView(view);
            return;
        }
        // Clamping applies only after a layout pass has given both a size, so a fresh view with
        // width 0 is left alone. Example: a container 1080 wide with 16 padding on each side gives
        // width 1048.
        if (container.getWidth() > 0 && view.getWidth() > 0 && view.getWidth() >= container.getWidth()) {
            layoutParams.width = container.getWidth() - container.getPaddingLeft() - container.getPaddingRight();
        }
        if (container.getHeight() > 0 && view.getHeight() > 0 && view.getHeight() >= container.getHeight()) {
            layoutParams.height = container.getHeight() - container.getPaddingTop() - container.getPaddingBottom();
        }

        // A view that overhangs the right edge moves left by the overhang plus its own width.
        // Example: leftMargin 900, overhang 120 and width 300 give 480. The old margin is kept if
        // the result would lie left of the container's left edge.
        if (view.getRight() > container.getRight()) {
            int diff = view.getRight() - container.getRight();
            if (layoutParams instanceof FrameLayout.LayoutParams) {
                FrameLayout.LayoutParams frameParams = (FrameLayout.LayoutParams) layoutParams;
                int newMarginLeft = frameParams.leftMargin - diff - view.getWidth();
                if (newMarginLeft >= container.getLeft()) {
                    frameParams.leftMargin = newMarginLeft;
                }
                view.setLayoutParams(frameParams);
            }
        }

        // Same rule vertically, using topMargin, the bottom overhang and the height.
        if (view.getBottom() > container.getBottom()) {
            int diff = view.getBottom() - container.getBottom();
            if (layoutParams instanceof FrameLayout.LayoutParams) {
                FrameLayout.LayoutParams frameParams = (FrameLayout.LayoutParams) layoutParams;
                int newMarginTop = frameParams.topMargin - diff - view.getHeight();
                if (newMarginTop >= container.getTop()) {
                    frameParams.topMargin = newMarginTop;
                }
                view.setLayoutParams(frameParams);
            }
        }

        container.addView(view);
    }

    /**
     * Method for binding the click listener of the pointer to a view
     * @param view view to which click listener is bound
     * @param pointerClickListener for click listener of pointer
     */
    public void bindClickListener(View view, DiscoveryOverlay.PointerClickListener pointerClickListener) {
        DiscoveryOverlay.bindPointerClick(view, pointerClickListener);
    }

    /**
     * Method for setting the scroll listener on the panel
     * @param scrollListener listener notified around a scroll
     */
    public void setScrollListener(ScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    /**
     * Method for invoking smooth scrolling on specified component
     * @param destBound destBound describes the rectangle of target node
     * @param scrollView scrollView View for the node on which smooth scrolling is to be performed
     * @return boolean value indicating scroll success or not
     */
    public boolean smoothScrollTo(Rect destBound, View scrollView) {
        // The scroll distance is measured against the activity's visible frame, not the scroll
        // view's own bounds.
        Rect containerVisibleRect = AppUtils.getVisibleFrame(JinySdk.getCurrentActivity());
        if (scrollView == null) {
            return false;
        }

        // A WebView already showing the end of its content cannot scroll further. Content height
        // is unscaled, so it is multiplied by the scale. Example: scale 2.0 and content 1500 give
        // 3000; scrollY 2200 plus height 800 reaches it, so false is returned.
        if (scrollView instanceof WebView) {
            WebView webView = (WebView) scrollView;
            int contentHeight = (int) Math.floor(webView.getScale() * webView.getContentHeight());
            int currentHeight = webView.getMeasuredHeight();
            if (webView.getScrollY() + currentHeight >= contentHeight) {
                return false;
            }
        }

        // Scrolls so the target's centre meets the centre of the visible frame. Example: visible
        // top 0 and height 2000 give 1000; target top 1500 and height 100 give 1550; the scroll is
        // 550.
        int containerVisibleMid = containerVisibleRect.height() / 2 + containerVisibleRect.top;
        int pointerViewMid = destBound.height() / 2 + destBound.top;
        try {
            // Views with a public smoothScrollBy are scrolled through it and return here, so the
            // scroll listener is not called on this path.
            Method smoothScrollBy = findSmoothScrollMethod(scrollView);
            if (smoothScrollBy != null) {
                smoothScrollBy.setAccessible(true);
                smoothScrollBy.invoke(scrollView, 0, pointerViewMid - containerVisibleMid);
                return true;
            }
        } catch (IllegalAccessException | InvocationTargetException e) {
            Log.e("", "smoothScrollBy not found. May be not a recyclerView. Ignored");
        }

        // The fallback jumps without animation, bracketed by the listener callbacks.
        int sourceY = scrollView.getScrollY();
        int destY = sourceY + pointerViewMid - containerVisibleMid;
        if (scrollListener != null) {
            scrollListener.onScrollStart();
        }

        scrollView.setScrollY(destY);
        if (scrollListener != null) {
            scrollListener.onScrollEnd();
        }
        return true;
    }

    /**
     * Method to find the smooth scroll method on given View. Only views that also offer
     * smoothScrollToPosition qualify.
     * @param target View on which scroll is to be performed
     * @return Method with smooth scroll functionality
     */
    private Method findSmoothScrollMethod(View target) {
        // These containers are excluded and always take the direct setScrollY path.
        if (target == null || target instanceof ScrollView || target instanceof NestedScrollView
                || target instanceof ListView) {
            return null;
        }
        try {
            Class<?> targetClass = target.getClass();
            // smoothScrollToPosition(int) must exist as well; if it is absent, the lookup throws
            // and null is returned. getMethod finds only public methods, inherited ones included.
            targetClass.getMethod("smoothScrollToPosition", int.class);
            return targetClass.getMethod("smoothScrollBy", int.class, int.class);
        } catch (NoSuchMethodException e) {
            return null;
        }
    }

    /**
     * Method called to add the pointer view to the container
     */
    private void attachPointerView() {
        // Detaching first allows repeated calls without an addView failure. The pointer is added
        // last, so it draws above content added earlier.
        removeFromParent(pointerView);
        if (container == null) {
            return;
        }
        container.addView(pointerView);
    }

    /**
     * Method to attach the pointer view and set specified click listener on it
     * @param clickListener for click listener of pointer view
     */
    public void setPointerClickListener(DiscoveryOverlay.PointerClickListener clickListener) {
        // The pointer is attached before the listener is set. This is the only caller of
        // attachPointerView.
        attachPointerView();
        pointerView.setPointerViewClickListener(clickListener);
    }

    public abstract void hide();

    /**
     * Method to remove specified view from it's Parent ViewGroup
     * @param view View to be removed from parent
     */
    public void removeFromParent(View view) {
        // Null views and views without a parent are ignored. A parent that is not a ViewGroup is
        // left as is.
        if (view == null) {
            return;
        }
        if (view.getParent() == null) {
            return;
        }
        ViewParent parent = view.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        }
    }

    /**
     * Method to check if item on screen is draggable
     * @return boolean value indicating item is draggable or not
     */
    public boolean isDraggable() {
        return false;
    }

    public abstract void dismiss();

    /**
     * Requires a non-null container whose parent, if any, is a FrameLayout, or the cast fails.
     */
    public void removeContainer() {
        if (container.getParent() != null) {
            ((FrameLayout) container.getParent()).removeView(container);
        }
    }

    public void removePointerView() {
        removeFromParent(pointerView);
    }

    public Context getContext() {
        return JinySdk.getContext();
    }

    /**
     * Method to find the View holding the current activity content
     * @return View of activity content
     */
    private FrameLayout findActivityFrame() {
        // Returns null when no activity is current or its content root is not a FrameLayout.
        // Callers treat null as nothing to attach to.
        Activity activity = JinySdk.getCurrentActivity();
        if (activity == null) {
            return null;
        }
        View view = AppUtils.getContentView(activity);
        if (view instanceof FrameLayout) {
            return (FrameLayout) view;
        }
        return null;
    }

    /**
     * Method to check if the panel content is scrollable
     * @return boolean value indicating if the content is scrollable or not
     */
    public boolean isScrollable() {
        return false;
    }

    public abstract void show();

    public interface ScrollListener {
        void onScrollStart();

        void onScrollEnd();
    }
}
