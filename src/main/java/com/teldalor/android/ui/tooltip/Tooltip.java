/*
 * Builds a tooltip with a title, a description and a call-to-action text, places it above or below
 * an anchor rectangle and gives it a background with an arrow pointing at the anchor. setConfig
 * fills in the texts for the current config id and must run before show, which reads the border
 * colour and width from that config. show measures the content, asks TooltipPositioner for its
 * rect, builds a TooltipArrowDrawable, lays out the content and scales it in. showWithAutoDismiss
 * makes the view visible and may schedule dismissRunnable on the main looper; hide cancels it.
 */
package com.teldalor.android.ui.tooltip;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.teldalor.android.JinySdk;
import com.teldalor.android.R;
import com.teldalor.android.apputils.AppUtils;
import com.teldalor.android.config.ConfigManager;
import com.teldalor.android.data.models.style.TextStyle;
import com.teldalor.android.data.models.style.TooltipInfo;
import com.teldalor.android.ui.custom.TooltipNegativeUIBg;

public class Tooltip {
    public final View contentView;
    public TextView titleView;
    public TextView descView;
    public TextView ctaView;
    public TooltipNegativeUIBg view;
    public int arrowWidth;
    public int arrowGap; // inset reserved for the arrow
    public CtaListener ctaListener;

    public Handler handler = new Handler(Looper.getMainLooper());
    public Runnable dismissRunnable = new Runnable() {
        @Override
        public void run() {
            // The timeout only notifies the listener; hiding the view is left to that listener.
            if(dismissListener != null){
                dismissListener.onTimeout();
            }
        }
    };

    public interface DismissListener  {
        void onTimeout();
    }

    public DismissListener dismissListener;

    public TooltipInfo config;
    public ConfigManager jinyConfig;
    public boolean negativeUi;

    public interface CtaListener {
        void onCtaClick();
    }

    public Tooltip(boolean negativeUi, int bgType) {
        this.negativeUi = negativeUi;
        Context context = JinySdk.getAppContext();
        // Inflated with the application context and no parent; the layout's root must be a
        // TooltipNegativeUIBg or this cast fails.
        view = (TooltipNegativeUIBg) LayoutInflater.from(context).cloneInContext(context).inflate(R.layout.jiny_tooltip, null);
        view.setBgType(bgType);
        contentView = view.findViewById(R.id.tooltip_content_view);
        titleView = view.findViewById(R.id.txt_title);
        descView = view.findViewById(R.id.txt_desc);
        ctaView = view.findViewById(R.id.btn_cta);

        jinyConfig = JinySdk.getPreferencesInstance();

        // 10 dp kept above and below the bubble for the arrow; the drawable gets it as its arrow
        // offset.
        arrowGap = AppUtils.dpToPx(context, 10);

        arrowWidth = AppUtils.dpToPx(context, 20);
        setupCtaButton();
    }

    private int parseColorOrWhite(String color){
        int parsedColor;
        try {
            parsedColor= Color.parseColor(color);
        }catch (IllegalArgumentException e){
            parsedColor = Color.parseColor("#FFFFFF"); //Default to white color
        }
        return parsedColor;
    }
    private int parseColorOrDefault(String color, int defaultColor) {
        // A missing or empty colour also takes the default.
        if (color == null || color.isEmpty()) {
            return defaultColor;
        }
        try {
            return Color.parseColor(color);
        } catch (IllegalArgumentException e) {
            return defaultColor;
        }
    }


    private void layoutContent(int position, Rect bounds, Rect tooltipRect) {
        // Example: a frame 1080 px wide gives 756, and a tooltip rect 500 px wide lowers that to
        // 500.
        int w = (int) Math.floor(bounds.width() * 0.7);
        if (tooltipRect.width() < w) {
            w = tooltipRect.width();
        }
        int gravity;
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(w, FrameLayout.LayoutParams.WRAP_CONTENT);
        if (position == 0) {
            // tooltip below the anchor
            lp.setMargins(tooltipRect.left, tooltipRect.top, 0, 0);
            gravity = Gravity.START | Gravity.TOP;
        } else {
            // Above the anchor, the content is pinned by its bottom edge. The bottom margin is the
            // distance from tooltipRect.bottom down to frameY plus the activity height. For
            // example, a height of 2000, frameY 0 and a bottom of 1200 give an 800 px margin.
            int screenHeight = AppUtils.getActivityHeight();
            int frameY = jinyConfig.getFrameY();
            int bottomBarHeight = frameY + screenHeight;
            int bottomGap = bottomBarHeight - tooltipRect.bottom;

            lp.setMargins(tooltipRect.left, 0, 0, bottomGap);
            gravity = Gravity.START | Gravity.BOTTOM;

        }
        lp.gravity = gravity;
        contentView.setLayoutParams(lp);

    }

    private void animateIn(TooltipPositioner position, int arrowCenter) {
        if (position.verticalPosition == 1) {
            // tooltip above the anchor grows from its bottom edge
            contentView.setPivotY(contentView.getMeasuredHeight());
        } else {
            contentView.setPivotY(0);
        }
        // The horizontal pivot is the arrow's left edge minus half the border width, so the bubble
        // grows out from near the arrow.
        contentView.setPivotX(arrowCenter - config.getBorderWidth()/2.0f);

        // Starts at zero size and scales to full size around that pivot over 400 ms.
        contentView.setScaleX(0);
        contentView.setScaleY(0);

        contentView.animate()
                .scaleX(1)
                .scaleY(1)
                .setDuration(400)
                .start();
    }

    private Rect measureContent(Rect bounds) {
        // The same 70% of the frame width that layoutContent uses as its upper limit.
        int width = (int) Math.floor(bounds.width() * 0.7);

        titleView.setMaxWidth(width);
        descView.setMaxWidth(width);

        // UNSPECIFIED lets the content take its natural size, and the max widths above make long
        // text wrap. The returned rect sits at the origin and carries only the measured size.
        contentView.measure(View.MeasureSpec.UNSPECIFIED,
                View.MeasureSpec.UNSPECIFIED);
        return new Rect(0, 0, contentView.getMeasuredWidth(), contentView.getMeasuredHeight());
    }

    private void setupCtaButton() {

        view.setNegativeUI(negativeUi);

        View.OnClickListener ctaClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ctaListener != null) ctaListener.onCtaClick();
            }
        };

        ctaView.setOnClickListener(ctaClickListener);
    }

    public View getView() {
        return view;
    }

    public void show(Rect anchor) {
        int borderColor;

        Rect bounds = AppUtils.getVisibleFrame(JinySdk.getCurrentActivity());
        Rect tooltipSize = measureContent(bounds);

        TooltipPositioner position = new TooltipPositioner(tooltipSize, bounds, anchor, negativeUi, view.getHighlightPadding());
        Rect tooltipRect = position.computeTooltipRect();

        view.setToolTipPosition(tooltipRect);

        float cornerRadius = AppUtils.dpToPx(JinySdk.getContext(), 5);

        // A missing border colour gives a transparent border; a colour that does not parse gives
        // white.
        String borderColorStr = config.getBorderColor();
        if (borderColorStr != null && !borderColorStr.isEmpty()) {
            borderColor = parseColorOrWhite(borderColorStr);
        } else {
            borderColor = Color.TRANSPARENT;
        }

        // Left edge of the arrow in the content's own coordinates, which puts the tip at the
        // anchor's centre. Example: an anchor centre of 540, a 60 px arrow and a tooltip left edge
        // of 200 give 310, so the tip is at 340, which is 540 in frame coordinates.
        int arrowCenter = anchor.centerX() - (arrowWidth / 2) - tooltipRect.left;

        // The fill falls back to the preference's arrow face colour when the config has no colour
        // or its colour fails to parse.
        TooltipArrowDrawable drawable = TooltipArrowDrawable.create(
                borderColor,
                parseColorOrDefault(config.getBgColor(), JinySdk.getPreferencesInstance().getArrowFaceColor()),
                config.getBorderWidth(),
                cornerRadius,
                position.verticalPosition,
                arrowCenter,
                arrowGap,
                arrowWidth);

        contentView.setBackground(drawable);
        layoutContent(position.verticalPosition, bounds, tooltipRect);
        animateIn(position, arrowCenter);
        // Only the negative UI highlights the anchor; the positioner has already shifted the
        // tooltip by the highlight padding.
        if(negativeUi)
            view.highlight(anchor);
    }

    public void setConfig(TooltipInfo info){

        this.config = info;
        // A null config is stored, but the texts and their visibility are left as they were.
        if(info == null)
            return;

        // Outside dismiss is only switched on here; a config without it does not switch it back
        // off.
        if(info.isOutsideDismiss()){
            view.setDismissOnOutsideClick(true);
        }

        String lang = jinyConfig.getConfigId();
        // Each view is hidden first and shown only when its text for this id is non-empty, so a
        // reused Tooltip hides the parts a new config lacks.
        titleView.setVisibility(View.GONE);
        TextStyle titleInfo = info.getTitleInfo();
        if(titleInfo != null){
            String text = titleInfo.getText(lang);
            if(text != null && !text.isEmpty()){
                titleView.setVisibility(View.VISIBLE);
                titleView.setText(text);
                String color = titleInfo.getColor();
                // Without a colour the view keeps its current text colour; a colour that does not
                // parse gives white.
                if(color != null && !color.isEmpty()) {
                    int parsedColor = parseColorOrWhite(color);
                    titleView.setTextColor(parsedColor);
                }
            }
        }

        descView.setVisibility(View.GONE);
        TextStyle descInfo = info.getDescInfo();
        if(descInfo != null){
            String text = descInfo.getText(lang);
            if(text != null && !text.isEmpty()){
                descView.setVisibility(View.VISIBLE);
                descView.setText(text);
                String color = descInfo.getColor();
                if(color != null && !color.isEmpty()){
                    int parsedColor = parseColorOrWhite(color);
                    descView.setTextColor(parsedColor);
                }
            }
        }

        ctaView.setVisibility(View.GONE);
        TextStyle ctaInfo = info.getCtaInfo();
        if(ctaInfo != null){
            String text = ctaInfo.getText(lang);
            if(text != null && !text.isEmpty()){
                ctaView.setVisibility(View.VISIBLE);
                ctaView.setText(text);
                String color = ctaInfo.getColor();
                if(color != null && !color.isEmpty()){
                    int parsedColor = parseColorOrWhite(color);
                    ctaView.setTextColor(parsedColor);
                }
            }
        }

    }

    public void setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    public void setCtaListener(CtaListener ctaListener) {
        this.ctaListener = ctaListener;
    }

    public void setOnOutsideClickListener(TooltipNegativeUIBg.OutsideTooltipClickListener listener){
        if (view != null) {
            view.setOnOutsideTooltipClickListener(listener);
        }
    }

    public void hide() {
        // Also cancels any pending timeout, so onTimeout does not fire after hide.
        view.setVisibility(View.GONE);

        handler.removeCallbacks(dismissRunnable);
    }

    public void showWithAutoDismiss(){
        view.setVisibility(View.VISIBLE);

        if(this.config!= null && this.config.isAutoDismiss()){
            long delay = this.config.getAutoDismissDelay();
            // A delay of zero or less falls back to the delay from preferences, in milliseconds as
            // postDelayed expects.
            if(delay <= 0)
                delay = JinySdk.getPreferencesInstance().getAutoDismissDelay();
            handler.postDelayed(dismissRunnable, delay);
        }
    }
}
