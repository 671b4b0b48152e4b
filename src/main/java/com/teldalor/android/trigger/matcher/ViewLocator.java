/*
 * Provides view-location helpers: scoring stages against the tree, finding a stage's target view
 * (optionally offset within a list), expressing bounds relative to root's padding, and reading the
 * trigger language from a text view. It also finds the first visible WebView while skipping
 * ignored ones, such as ad views, configured classes and activity rules. Searching is delegated to
 * ViewFinder. findWebViewIn writes the found WebView and its scale into the shared ConfigManager.
 */
package com.teldalor.android.trigger.matcher;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.teldalor.android.JinySdk;
import com.teldalor.android.SdkLogger;
import com.teldalor.android.apputils.AppUtils;
import com.teldalor.android.config.ConfigManager;
import com.teldalor.android.data.models.ScreenIdentifier;
import com.teldalor.android.data.models.trigger.LanguageIdentifier;
import com.teldalor.android.data.models.trigger.Trigger;
import com.teldalor.android.data.models.nativemodels.NativeSearchNode;
import com.teldalor.android.data.models.nativemodels.NativeStage;
import com.teldalor.android.data.models.nativemodels.RelativePointer;
import com.teldalor.android.data.models.nativemodels.SearchIdentifier;
import com.teldalor.android.data.models.nativemodels.ViewState;

import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class ViewLocator {

    /**
     * A stage with an unmatched node scores -1 and cannot beat the starting -1, so it is never
     * chosen. On equal scores the earlier stage is kept.
     */
    public static NativeStage bestStage(View root, List<NativeStage> stages) {
        if (stages == null) return null;
        NativeStage best = null;
        int bestScore = -1;

        for (NativeStage s : stages) {
            if (s == null || s.getStageIdentifiers() == null) continue;
            int score = stageScore(root, s);
            if (score > bestScore) {
                best = s;
                bestScore = score;
            }
        }
        return best;
    }

    /**
     * Sums node weights starting from 0 and returns -1 at the first unmatched node. Every scored
     * stage, not only the winner, gets recycler info whenever a match carries a view index; a
     * later node overwrites an earlier one. getMatches() is dereferenced without a null check.
     */
    public static int stageScore(View root, NativeStage stage) {
        int score = 0;
        for (NativeSearchNode spec : stage.getStageIdentifiers()) {
            ViewState state = ViewFinder.findMatch(root, spec);
            if (state == null || state.getView() == null) return -1;

            Integer relIdx = state.getViewIndex();
            if (relIdx != null) {
                RelativePointer rp = new RelativePointer(state.getView(), relIdx, state.getViewId());
                stage.setRecyclerInfo(rp);
            }

            int weight = 1;
            Object wObj = spec.getMatches().get("jiny_weight");
            if (wObj != null)
                weight = Integer.parseInt(wObj.toString());
            score = score + weight;
        }
        return score;
    }

    public static View findTargetViewWithOffset(View root, SearchIdentifier sid, RelativePointer info, String locale) {
        if (sid == null || sid.getPointerType() == null) return null;
        if ("NONE".equals(sid.getPointerType())) return null;

        // The target index is the list position plus the relative index; for example, position 4
        // with offset 2 searches index 6, scoped to the recorded view.
        if (info != null && info.getRelativeIndex() != null && info.getPosition() != null) {
            int position = info.getPosition();
            int offset = info.getRelativeIndex();
            Integer targetIndex = position + offset;
            return ViewFinder.findViewFromSpec(root, sid, info.getView(), targetIndex, locale);
        }
        return ViewFinder.findViewFromSpec(root, sid, null, null, locale);
    }

    public static View findTargetView(View root, SearchIdentifier sid) {
        if (sid == null) return null;
        return findDefaultTargetView(root, sid);
    }

    public static View findDefaultTargetView(View root, SearchIdentifier sid) {
        return ViewFinder.findViewFromSpec(root, sid, null, null,
                JinySdk.getPreferencesInstance().getLocale());
    }

    /**
     * Both edges on each axis are shifted by the left and top padding, so width and height are
     * unchanged. For example, window rect (40,100,140,160) with padding left 16 and top 8 becomes
     * (24,92,124,152).
     */
    public static Rect relativeRect(View root, View target) {
        if (target == null) return null;
        Rect abs = ViewFinder.getBoundsInWindow(root, target);
        Rect rel = new Rect();
        rel.left = abs.left - root.getPaddingLeft();
        rel.top = abs.top - root.getPaddingTop();
        rel.right = abs.right - root.getPaddingLeft();
        rel.bottom = abs.bottom - root.getPaddingTop();
        return rel;
    }

    /**
     * Returns the string "ang" when there are no language options, and null when the language view
     * is not found. Otherwise it returns the option key whose text matches that view.
     */
    public static String resolveLocale(Trigger t, View root) {
        LanguageIdentifier li = t.getLanguageIdentifier();
        if (li == null || li.getLanguageOptions() == null || li.getLanguageOptions().isEmpty())
            return "ang";

        ViewState target = ViewFinder.findMatch(root, li.getNativeStageIdentifier());
        if (target != null)
            return ViewFinder.findKeyByText(target.getView(), li.getLanguageOptions());

        return null;
    }


    /**
     * Breadth-first walk that skips invisible views together with their subtrees. Only ViewGroups
     * are examined, and WebView is one. For any type other than "WEB_VIEW" it only traverses and
     * returns false. Config is updated only when a different WebView instance is found.
     */
    public static boolean findWebViewIn(View v, String type) {
        Queue<View> q = new LinkedList<>();
        q.add(v);

        ConfigManager cfg = JinySdk.getPreferencesInstance();
        while (!q.isEmpty()) {
            View c = q.remove();
            if (c.getVisibility() != View.VISIBLE) continue;

            if (c instanceof ViewGroup) {
                if (type.equals("WEB_VIEW") && c instanceof WebView) {
                    WebView wv = (WebView) c;
                    Activity act = JinySdk.getCurrentActivity();
                    if (act != null) {
                        SdkLogger.logDebug("jiny detected WebView in activity : "+act.getClass().getCanonicalName());
                        SdkLogger.logDebug("jiny detected WebView : "+c.getClass().getCanonicalName());
                    }

                    // An ignored WebView is skipped together with its children
                    if (isIgnoredWebView(cfg, c, wv)) continue;
                    if (cfg.getWebView() != wv) {
                        cfg.setWebView(wv);
                        cfg.setDensity(wv.getScale());
                    }
                    return true;
                }
                ViewGroup g = (ViewGroup) c;
                for (int i = 0; i < g.getChildCount(); i++) {
                    q.add(g.getChildAt(i));
                }
            }
        }
        return false;
    }

    public static boolean isIgnoredWebView(ConfigManager cfg, View c, WebView wv) {
        // A WebView is ignored when it is not visible, has a null or empty URL, or counts as an ad
        // view.
        if (wv.getVisibility() != View.VISIBLE || wv.getUrl() == null || wv.getUrl().isEmpty()) return true;
        return isAdWebView(cfg, c, wv);
    }

    /**
     * Only rules whose activityName equals the current activity's canonical name are tested. Rules
     * with neither className nor id are skipped.
     */
    public static boolean matchesActivityRule(List<ScreenIdentifier> rules, String cls, String id, String url) {
        if (rules == null || rules.isEmpty()) return false;
        Activity activity = JinySdk.getCurrentActivity();
        for (ScreenIdentifier elem : rules) {
            if (elem.activityName == null || activity == null
                    || activity.getClass().getCanonicalName() == null
                    || !activity.getClass().getCanonicalName().equals(elem.activityName))
                continue;
            if (elem.className != null || elem.id != null) {
                if (elem.matches(cls, id, url)) return true;
            }
        }
        return false;
    }

    /**
     * Uses substring matching, so any pattern contained in value counts. value must be non-null.
     */
    public static boolean containsAny(List<String> patterns, String value) {
        if (patterns == null || patterns.size() == 0) return false;
        for (String p : patterns) {
            if (value.contains(p)) return true;
        }
        return false;
    }

    /**
     * Same weighting as stageScore, but without recording recycler info.
     */
    public static int elementScore(View root, List<NativeSearchNode> specs) {
        int score = 0;
        for (NativeSearchNode spec : specs) {
            ViewState vs = ViewFinder.findMatch(root, spec);
            if (vs == null || vs.getView() == null) return -1;
            int w = 1;
            Object wObj = spec.getMatches().get("jiny_weight");
            if (wObj != null) {
                w = Integer.parseInt(wObj.toString());
            }
            score = score + w;
        }
        return score;
    }

    /**
     * Because && binds tighter than ||, the activity-rule check still runs when the class name is
     * null. Only the prefix test and the ignored-class test need a non-null class name.
     */
    public static boolean isAdWebView(ConfigManager cfg, View c, WebView wv) {
        String className = c.getClass().getCanonicalName();
        String customIdentifier = AppUtils.getViewResourceName(c);
        return className != null && (className.startsWith("com.google.android.gms.ads.internal.webview")
                || containsAny(cfg.webIgnoredClasses, className))
                || matchesActivityRule(cfg.getElements(), className, customIdentifier, wv.getUrl());
    }
}
