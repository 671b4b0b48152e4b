/*
 * Scores how well a view tree matches groups of search nodes. A group matches only when every node
 * finds a view through ViewFinder.findMatch and passes the page-id checks. Its weight is 1 plus
 * the sum of its nodes' "jiny_weight" values, with 1 used for a node that has no weight. The first
 * fully matching group decides the result, and -1 means no match. bestMatchingPage applies the
 * filtered variant to each page and keeps the highest score.
 */
package com.teldalor.android.trigger.matcher;

import android.view.View;

import com.teldalor.android.AppConstants;
import com.teldalor.android.data.models.nativemodels.NativePage;
import com.teldalor.android.data.models.nativemodels.NativeSearchNode;
import com.teldalor.android.data.models.nativemodels.ViewState;
import com.teldalor.android.detection.LayoutUtils;

import java.util.List;
import java.util.Map;

public class NativeMatcher {

    /**
     * The comparison is strict, so on equal scores the earlier page in the list wins. Pages
     * scoring -1 are never picked.
     */
    public static NativePage bestMatchingPage(View root, List<NativePage> pages,
                                               Integer currentPageId) {
        if (pages == null || pages.isEmpty()) return null;

        NativePage best = null;
        int bestScore = -1;

        for (NativePage nativePage : pages) {
            int score = matchWeightFiltered(root, nativePage.getIdentifiers(),
                    true, nativePage.hasMultipleIdentifierGroups(),
                    currentPageId, nativePage.isShouldCheckPrevId());

            if (score != -1 && score > bestScore) {
                best = nativePage;
                bestScore = score;
            }
        }
        return best;
    }

    public static boolean matches(View root, List<List<NativeSearchNode>> groups) {
        return matchWeight(root, groups) != -1;
    }

    public static int matchWeight(View root, List<List<NativeSearchNode>> groups) {
        return matchWeightFiltered(root, groups, false, false, null, false);
    }


    /**
     * The two boolean flags only affect isConflicting. currentPageId and shouldCheckPrevId are
     * also checked per node through LayoutUtils.
     */
    public static int matchWeightFiltered(View root,
                                           List<List<NativeSearchNode>> groups,
                                           boolean applyActivityCheck,
                                           boolean skipNullPageIds,
                                           Integer currentPageId,
                                           boolean shouldCheckPrevId) {
        if (groups == null || groups.isEmpty()) return -1;

        // The first group whose nodes all match decides the weight
        for (List<NativeSearchNode> group : groups) {
            boolean groupMatched = true;
            // The weight starts at 1. For example, two nodes, one weighted "3" and one unweighted,
            // give 1 + 3 + 1 = 5.
            int groupWeight = 1;

            for (NativeSearchNode spec : group) {
                ViewState state = ViewFinder.findMatch(root, spec);
                if (state == null || state.getView() == null) {
                    groupMatched = false;
                    break;

                } else if (isConflicting(applyActivityCheck, skipNullPageIds, currentPageId, spec)) {
                    groupMatched = false;
                    break;
                } else if (!LayoutUtils.isNullActivityAllowed(currentPageId, shouldCheckPrevId)) {
                    groupMatched = false;
                    break;
                }

                int elementWeight = 1;
                Map<String, Object> matches = spec.getMatches();
                if (matches != null) {
                    Object wObj = matches.get("jiny_weight");
                    if (wObj != null) {
                        // A weight that is not an integer string makes parseInt throw
                        // NumberFormatException.
                        elementWeight = Integer.parseInt(wObj.toString());
                    }
                }

                groupWeight = groupWeight + elementWeight;
            }

            if (!groupMatched) continue;

            return groupWeight;
        }
        return -1;
    }

    /**
     * A conflict is only possible when both flags are true and both page ids are non-null. A node
     * tied to NO_PAGE_ID never conflicts. Otherwise it conflicts when its page differs from the
     * current one; for example, current page 5 and node page 7 conflict.
     */
    public static boolean isConflicting(boolean hasWebViewWithIdentifiers, boolean skipNullActivityIds, Integer page, NativeSearchNode spec) {
        Integer specPage = spec.getPageId();
        if (hasWebViewWithIdentifiers && skipNullActivityIds
                && page != null && specPage != null) {
            return !AppConstants.NO_PAGE_ID.equals(specPage) && !page.equals(specPage);
        }
        return false;
    }
}
