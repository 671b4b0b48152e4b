/*
 * Finds Android views in a live view hierarchy that match a search description. A locator (an app
 * or `android` resource id, a tag, or a content description) picks a candidate. `filterView` then
 * follows an optional nested child path and checks child or sibling positions. `matchesProperties`
 * compares the node's property map with the view's current state. `findMatch`, `findMatchInScope`
 * and `findViewFromSpec` are the entry points: they can first resolve a list container or a parent
 * child, then search depth first, checking each view before its visible children and returning the
 * first hit.
 */
package com.teldalor.android.trigger.matcher;

import android.content.res.Resources;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldalor.android.JinySdk;
import com.teldalor.android.SdkLogger;
import com.teldalor.android.apputils.AppUtils;
import com.teldalor.android.apputils.IdGenerator;
import com.teldalor.android.data.models.nativemodels.IndexedIdentifier;
import com.teldalor.android.data.models.nativemodels.NativeSearchNode;
import com.teldalor.android.data.models.nativemodels.RelativePointer;
import com.teldalor.android.data.models.nativemodels.SearchIdentifier;
import com.teldalor.android.data.models.nativemodels.SiblingInfo;
import com.teldalor.android.data.models.nativemodels.StageIdentifierType;
import com.teldalor.android.data.models.nativemodels.ViewState;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public class ViewFinder {

    /**
     * Returns the static int id read from a field of a class looked up by name, or -1 when the
     * class or field cannot be loaded; `hasMatchingTag` skips the keyed tag lookup when it gets
     * -1.
     */
    public static int getNativeIdTag() {
        int tag = -1;
        try {
            // Any reflection failure, such as the class being absent from the app, is swallowed,
            // so `tag` keeps its -1 default.
            Class<?> c = Class.forName("com.facebook.react.R$id");
            Field nativeId = c.getField("view_tag_native_id");
            tag = nativeId.getInt(null);
        } catch (Exception e) {

        }
        return tag;
    }

    /**
     * Builds the window-relative rectangle of `windowView` from its window location and size; a
     * null `windowView` yields an empty `Rect` at the origin.
     */
    public static Rect getBoundsInWindow(View child, View windowView) {
        if (windowView == null) return new Rect();
        int[] visLoc = new int[2];
        windowView.getLocationInWindow(visLoc);
        return new Rect(visLoc[0], visLoc[1], (visLoc[0] + windowView.getWidth()), (visLoc[1] + windowView.getHeight()));
    }

    /**
     * Depth-first search returning the first view that the locator, `filterView` and
     * `matchesProperties` all accept. `view` itself is tested before its children, and the walk
     * stops at the first non-null child result.
     */
    public static View findViewByLocator(
            View view,
            Resources resources,
            String packageName,
            SearchIdentifier recyclerIdentifier,
            int tag,
            int nativeViewTag,
            String entity
    ) {
        String identifierType = recyclerIdentifier.getSearchType();
        String identifierText = recyclerIdentifier.getSearchString();
        View foundView = null;

        // For resource ids, `findViewById` covers the whole subtree, so a null result prunes this
        // branch and all its descendants at once. The candidate is only `view` itself; deeper
        // holders of the id are reached through the recursion below.
        if (identifierType.equals(StageIdentifierType.RESOURCE_ID.name())) {
            int id = resources.getIdentifier(identifierText, "id", packageName);
            View found = view.findViewById(id);
            if (found == null) return null;
            if (view.getId() == id) {
                foundView = view;
            }
        } else if (identifierType.equals(StageIdentifierType.ANDROID_RESOURCE_ID.name())) {
            // Same as the branch above, but the id name is resolved in the `android` package
            // instead of the app package.
            int id = resources.getIdentifier(identifierText, "id", "android");
            View found = view.findViewById(id);
            if (found == null) return null;
            if (view.getId() == id) {
                foundView = view;
            }
        } else if (identifierType.equals(StageIdentifierType.TAG.name())) {
            // `findViewWithTag` can return `view` or any descendant. The explicit equals check
            // below keeps only a String tag equal to the search text.
            foundView = view.findViewWithTag(identifierText);
            if (foundView != null) {
                if (identifierText == null || !identifierText.equals(foundView.getTag())) {
                    foundView = null;
                }
            } else {
                // When no descendant carries the plain tag, only the current view's plain and
                // keyed tags are compared via `hasMatchingTag`; children get their own turn during
                // recursion.
                if (hasMatchingTag(view, identifierText, tag, nativeViewTag)) {
                    foundView = view;
                }
            }
        } else if (identifierType.equals(StageIdentifierType.CONTENT_DESCRIPTION.name())) {
            // Substring match on the current view only: with search text "Save", a description of
            // "Save draft" matches.
            if (view.getContentDescription() != null) {
                if (view.getContentDescription().toString().contains(identifierText)) {
                    foundView = view;
                }
            }
        }

        if (foundView != null) {
            // `filterView` may replace the candidate with a nested child or return null. A null
            // candidate then fails `matchesProperties`, and the search falls through to the
            // children.
            foundView = filterView(foundView, resources, packageName, recyclerIdentifier, tag, nativeViewTag, entity);
            if (matchesProperties(foundView, recyclerIdentifier, entity)) {
                return foundView;
            }
        }

        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View child = ((ViewGroup) view).getChildAt(i);
                // Only `VISIBLE` children are searched, so `INVISIBLE` or `GONE` subtrees are
                // never reached. The root `view` is tested whatever its visibility.
                if (child.getVisibility() == View.VISIBLE) {
                    View childMatch = findViewByLocator(child, resources, packageName, recyclerIdentifier, tag, nativeViewTag, entity);
                    if (childMatch != null) return childMatch;
                }
            }
        }
        return null;
    }

    /**
     * Find view from the nodes provided recursively. When a parent view and a child index
     * are given, the search continues in that child of the parent.
     */
    public static View findViewFromSpec(
            View view,
            SearchIdentifier specIdentifier,
            View parentNodeView,
            Integer listChildIndex,
            String entity
    ) {
        // The package name and keyed tag ids are computed once here and passed down, so each
        // recursive locator step does not repeat the lookups.
        String packageName = JinySdk.getPreferencesInstance().getContextName();
        Resources resources = view.getContext().getResources();
        int tag = getTestIdTag();
        int nativeViewTag = getNativeIdTag();

        // Both a parent and an index must be present to take this path; `view` then only supplies
        // resources, and the search restarts in the indexed child with no parent.
        if (parentNodeView != null && listChildIndex != null) {
            if (!(parentNodeView instanceof ViewGroup)) {
                return null;
            }
            ViewGroup viewGroup = (ViewGroup) parentNodeView;

            // An index past the last child, such as 3 on a group with 3 children, returns null
            // without searching.
            if (listChildIndex <= viewGroup.getChildCount() - 1) {
                return findViewFromSpec(
                        viewGroup.getChildAt(listChildIndex),
                        specIdentifier,
                        null,
                        null,
                        entity
                );
            }
            return null;
        }

        // Quick search for views having matching id in the subtree
        String identifierType = specIdentifier.getSearchType();
        String identifierText = specIdentifier.getSearchString();
        if (identifierType.equals(StageIdentifierType.RESOURCE_ID.name())) {
            int id = resources.getIdentifier(identifierText, "id", packageName);
            View found = view.findViewById(id);
            // A null result means no view in the subtree has the id, so the full recursive walk is
            // skipped.
            if (found == null) return null;
        } else if (identifierType.equals(StageIdentifierType.ANDROID_RESOURCE_ID.name())) {
            int id = resources.getIdentifier(identifierText, "id", "android");
            View found = view.findViewById(id);
            if (found == null) return null;
        }

        return findViewByLocator(view, resources, packageName, specIdentifier, tag, nativeViewTag, entity);
    }

    /**
     * Walks down the view tree along a dash-separated path of child indices.
     */
    public static View findChildByPath(View view, String path) {
        // Example: path "0-2" takes child 0 of `view`, then child 2 of that child. A missing
        // index, a non-group step or a non-numeric part ends with null.
        String[] arrString = path.split("-");
        try {
            View tempView = view;
            for (String s : arrString) {
                if (!(tempView instanceof ViewGroup)) return null;
                tempView = ((ViewGroup) tempView).getChildAt(Integer.valueOf(s));
                if (tempView == null) return null;
            }
            return tempView;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Mirrors `findViewByLocator` step for step, but takes a `NativeSearchNode` and wraps the
     * accepted view in a new `ViewState`. `isChildMismatch` and `findMatchInScope` use it.
     */
    public static ViewState findMatchByLocator(
            View view,
            Resources resources,
            String packageName,
            NativeSearchNode node,
            int tag,
            int nativeViewTag,
            String entity
    ) {
        String identifierType = node.getSearchType();
        String identifierText = node.getSearchString();
        View foundView = null;

        // A failed subtree id lookup returns null at once. Only `view` itself becomes the
        // candidate; descendants with the id are tried by the recursion below.
        if (identifierType.equals(StageIdentifierType.RESOURCE_ID.name())) {
            int id = resources.getIdentifier(identifierText, "id", packageName);
            View found = view.findViewById(id);
            if (found == null) return null;
            if (view.getId() == id) {
                foundView = view;
            }
        } else if (identifierType.equals(StageIdentifierType.ANDROID_RESOURCE_ID.name())) {
            int id = resources.getIdentifier(identifierText, "id", "android");
            View found = view.findViewById(id);
            if (found == null) return null;
            if (view.getId() == id) {
                foundView = view;
            }
        } else if (identifierType.equals(StageIdentifierType.TAG.name())) {
            // The found view must carry a String tag equal to the search text; otherwise the
            // current view's plain and keyed tags are compared instead.
            foundView = view.findViewWithTag(identifierText);
            if (foundView != null) {
                if (identifierText == null || !identifierText.equals(foundView.getTag())) {
                    foundView = null;
                }
            } else {
                if (hasMatchingTag(view, identifierText, tag, nativeViewTag)) {
                    foundView = view;
                }
            }
        } else if (identifierType.equals(StageIdentifierType.CONTENT_DESCRIPTION.name())) {
            if (view.getContentDescription() != null) {
                if (view.getContentDescription().toString().contains(identifierText)) {
                    foundView = view;
                }
            }
        }

        if (foundView != null) {
            foundView = filterView(foundView, resources, packageName, node, tag, nativeViewTag, entity);

            if (matchesProperties(foundView, node, entity)) {
                // Only the view is set here; `findMatchInScope` may later overwrite it with the
                // container and add index fields.
                ViewState viewState = new ViewState();
                viewState.setView(foundView);
                return viewState;
            }
        }

        // Recursion covers only visible children, in child order, and returns the first non-null
        // `ViewState`.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View child = ((ViewGroup) view).getChildAt(i);
                if (child.getVisibility() == View.VISIBLE) {
                    ViewState childMatch = findMatchByLocator(child, resources, packageName, node, tag, nativeViewTag, entity);
                    if (childMatch != null) return childMatch;
                }
            }
        }
        return null;
    }

    /**
     * Uses the stored locale as the translation key for text comparisons, then delegates to
     * `findMatchInScope`.
     */
    public static ViewState findMatch(
            View view,
            NativeSearchNode node
    ) {
        String language = JinySdk.getPreferencesInstance().getLocale();
        return findMatchInScope(view, node, language);
    }

    /**
     * Resolves an optional list container first, then runs the id pre-check and the recursive
     * locator search. `entity` selects one translation for text properties; null means any
     * translation may match.
     */
    public static ViewState findMatchInScope(
            View view,
            NativeSearchNode node,
            String entity
    ) {
        String packageName = JinySdk.getPreferencesInstance().getContextName();
        Resources resources = view.getContext().getResources();

        String identifierType = node.getSearchType();
        String identifierText = node.getSearchString();

        // With recycler info, the container is located first, and each of its direct children is
        // searched separately for the rest of the node.
        RelativePointer relativePointer = node.getRecyclerInfo();
        if (relativePointer != null) {
            NativeSearchNode recyclerNode = relativePointer.getIdentifier();
            if (recyclerNode != null) {
                // The container is looked up through `findMatch`, so its own text properties are
                // compared using the locale key, not `entity`.
                ViewState recyclerInfo = findMatch(view, recyclerNode);
                if (recyclerInfo == null) return null;

                View recyclerView = recyclerInfo.getView();
                if (!(recyclerView instanceof ViewGroup)) {
                    SdkLogger.logErrorMessage("Found matching recycler identifier but not ViewGroup");
                    return null;
                }

                ViewGroup recyclerViewGroup = (ViewGroup) recyclerView;
                for (int i = 0; i < recyclerViewGroup.getChildCount(); i++) {
                    View item = recyclerViewGroup.getChildAt(i);

                    // The item search uses a new node built from `node` with recycler info
                    // cleared, so the recursive call takes the plain search path instead of
                    // looking for the container again.
                    NativeSearchNode newNode = new NativeSearchNode(node);
                    newNode.setRecyclerInfo(null);

                    ViewState itemMatch = findMatchInScope(item, newNode, entity);
                    if (itemMatch != null) {
                        // On a hit, the result describes the container, not the item. Example: a
                        // match inside the fourth child gives view = container and viewIndex = 3,
                        // with viewId set to the pointer's relative index.
                        itemMatch.setViewId(relativePointer.getRelativeIndex());
                        itemMatch.setView(recyclerView);
                        itemMatch.setViewIndex(i);
                        return itemMatch;
                    }
                }

                // Returns null when the container has no children or no child holds a match.
                return null;
            }
        }

        // Quick search for views having matching id in the subtree
        if (identifierType.equals(StageIdentifierType.RESOURCE_ID.name())) {
            int id = resources.getIdentifier(identifierText, "id", packageName);
            View found = view.findViewById(id);
            if (found == null) return null;
        } else if (identifierType.equals(StageIdentifierType.ANDROID_RESOURCE_ID.name())) {
            int id = resources.getIdentifier(identifierText, "id", "android");
            View found = view.findViewById(id);
            if (found == null) return null;
        }

        // The keyed tag ids are looked up by reflection on each call here.
        return findMatchByLocator(view, resources, packageName, node, getTestIdTag(), getNativeIdTag(), entity);
    }

    /**
     * Three-valued compare of a tag against text. It is true or false for String, Boolean and
     * Integer tags, and null for any other type, including a null tag. Examples: "42" vs Integer
     * 42 is true; "abc" vs Integer 42 fails to parse and is false; for Boolean, any text other
     * than "true" (ignoring case) parses as false.
     */
    public static Boolean valueEquals(String value, Object dynamicValue) {
        Boolean returnValue;
        if (dynamicValue instanceof String) {
            returnValue = dynamicValue.equals(value);
        } else if (dynamicValue instanceof Boolean) {
            returnValue = dynamicValue.equals(Boolean.parseBoolean(value));
        } else if (dynamicValue instanceof Integer) {
            try {
                returnValue = dynamicValue.equals(Integer.parseInt(value));
            } catch (NumberFormatException e) {
                returnValue = false;
            }
        } else {
            returnValue = null;
        }
        return returnValue;
    }

    /**
     * Returns the first key whose translation, trimmed, equals the view's trimmed hint or text.
     * Keys are tried in the map's iteration order. The result is null when none match.
     */
    public static String findKeyByText(View view, Map<String, String> translationsMap) {
        // A fixed fallback string, not null, is returned when the view or the map is missing or
        // the map is empty.
        if (view == null || translationsMap == null || translationsMap.isEmpty()) return "ang";

        for (String key : translationsMap.keySet()) {
            String targetText = translationsMap.get(key);
            if (targetText == null) continue;

            // An `EditText` is also a `TextView`, so for it the hint is compared first and then
            // the text.
            if (view instanceof EditText) {
                CharSequence hint = ((EditText) view).getHint();
                if (hint != null) {
                    String text = hint.toString().trim();
                    if (text.equals(targetText.trim())) return key;
                }
            }
            if (view instanceof TextView) {
                CharSequence sourceText = ((TextView) view).getText();
                if (sourceText != null) {
                    String text = sourceText.toString().trim();
                    if (text.equals(targetText.trim())) return key;
                }
            }
        }

        return null; // translation_key not available on this view
    }

    /**
     * Compares the plain tag, then the two keyed tags, and returns the first definite answer from
     * `valueEquals`. For example, a plain String tag "a" against text "b" returns false at once,
     * without reading the keyed tags.
     */
    public static boolean hasMatchingTag(View view, String identifierText, int tag, int nativeViewTag) {
        Boolean tagMatch = valueEquals(identifierText, view.getTag());
        if (tagMatch != null) return tagMatch;
        // A -1 key means the id could not be resolved, so that lookup is skipped.
        if (tag != -1) {
            tagMatch = valueEquals(identifierText, view.getTag(tag));
            if (tagMatch != null) return tagMatch;
        }
        if (nativeViewTag != -1) {
            tagMatch = valueEquals(identifierText, view.getTag(nativeViewTag));
            if (tagMatch != null) return tagMatch;
        }
        return false;
    }

    /**
     * Reports a mismatch when no child exists at `viewIndex`, which includes out-of-range indexes,
     * or when the child's subtree has no match for `indexedItemInfo`. With null info, only the
     * existence of the child is checked.
     */
    public static boolean isChildMismatch(ViewGroup viewGroup, Resources resources, String packageName, int tag, int nativeViewTag, int viewIndex, NativeSearchNode indexedItemInfo, String entity) {
        View childAt = viewGroup.getChildAt(viewIndex);
        if (childAt == null) {
            return true;
        } else {
            if (indexedItemInfo != null) {
                ViewState itemResult = findMatchByLocator(
                        childAt,
                        resources,
                        packageName,
                        indexedItemInfo,
                        tag,
                        nativeViewTag,
                        entity
                );
                if (itemResult == null || itemResult.getView() == null) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * True only when an error is set and its text is empty; an unset error gives false.
     */
    public static boolean hasEmptyError(TextView textView) {
        if (textView == null || textView.getError() == null) return false;
        return textView.getError().toString().isEmpty();
    }

    /**
     * Compares the trimmed error text of the view against the translations; a missing view, error
     * or map gives false.
     */
    public static boolean hasErrorMatching(TextView textView, Map<String, String> translationsMap, String translationKey) {
        if (textView == null || textView.getError() == null || translationsMap == null || translationsMap.isEmpty()) {
            return false;
        }

        String viewError = textView.getError().toString().trim();
        // With a key, only that translation counts, compared without trimming; a missing or empty
        // value gives false.
        if (translationKey != null) {
            String translationValue = translationsMap.get(translationKey);
            if (translationValue == null || translationValue.isEmpty()) return false;
            return translationValue.equals(viewError);
        } else {
            // Without a key, any translation value that equals the error after trimming is enough.
            for (Map.Entry<String, String> mapEntry : translationsMap.entrySet()) {
                String text = mapEntry.getValue().trim();
                if (text.equals(viewError)) {
                    return true;
                }
            }

            return false;
        }
    }

    /**
     * Trims the view text and compares it with one or all translations, using the comparison mode
     * passed to `IdGenerator.matchesText`. Null text never matches.
     */
    public static boolean textMatches(
            CharSequence text,
            HashMap<String, String> translationMap,
            String textMatchMode,
            String translationKey
    ) {
        if (text == null) return false;
        String buttonText = text.toString().trim();

        // With a key, only that translation is compared, as stored and untrimmed; a missing key
        // passes null as the target.
        if (translationKey != null) {
            String targetText = translationMap.get(translationKey);
            return (IdGenerator.matchesText(textMatchMode, buttonText, targetText));
        }

        // Without a key, each translation is trimmed and the first match ends the loop with true.
        for (String key : translationMap.keySet()) {
            String targetText = translationMap.get(key).trim();
            boolean matchedText = IdGenerator.matchesText(textMatchMode, buttonText, targetText);
            if (matchedText) return true;
        }

        return false;
    }

    /**
     * Same reflection pattern as `getNativeIdTag`, reading another id field from the same class;
     * -1 means unavailable.
     */
    public static int getTestIdTag() {
        int tag = -1;
        try {
            Class<?> c = Class.forName("com.facebook.react.R$id");
            Field testId = c.getField("react_test_id");
            tag = testId.getInt(null);
        } catch (Exception e) {

        }
        return tag;
    }

    /**
     * Resolves the child path of the node and returns null when the indexed child or
     * sibling checks of the node fail.
     */
    public static View filterView(
            View view,
            Resources resources,
            String packageName,
            NativeSearchNode specIdentifier,
            int tag,
            int nativeViewTag,
            String entity
    ) {
        // The nesting path is applied first, so the child and sibling checks below run on the
        // nested view, not on the view the locator found.
        View tempView = view;
        /** Find view at child path */
        if (specIdentifier.hasNesting()) {
            // A failed path yields null, and the method then returns null because every later
            // check needs a non-null view.
            tempView = findChildByPath(view, specIdentifier.getNesting());
        }

        if (specIdentifier.hasOnlyChild()) {
            IndexedIdentifier indexedIdentifier = specIdentifier.getChildInfo();
            // When the view is not a `ViewGroup`, the child check is skipped and the view is kept,
            // not rejected.
            if (
                    tempView instanceof ViewGroup && isChildMismatch((ViewGroup) tempView, resources, packageName, tag, nativeViewTag, indexedIdentifier.getIndex(), indexedIdentifier.getIdentifier(), entity)
            ) {
                return null;
            }
        } else if (specIdentifier.hasChildAndSibling()) {
            // Both checks index into the view's own children. The sibling info is read as a child
            // index of this view, unlike the sibling-only case below.
            IndexedIdentifier indexedIdentifier = specIdentifier.getChildInfo();
            if (tempView instanceof ViewGroup) {
                if (isChildMismatch((ViewGroup) tempView, resources, packageName, tag, nativeViewTag, indexedIdentifier.getIndex(), indexedIdentifier.getIdentifier(), entity)) {
                    return null;
                }

                SiblingInfo siblingIdentifier = specIdentifier.getSiblingInfo();
                if (isChildMismatch((ViewGroup) tempView, resources, packageName, tag, nativeViewTag, siblingIdentifier.getIndex(), siblingIdentifier.getIdentifier(), entity)) {
                    return null;
                }
            }
        } else if (specIdentifier.hasOnlySibling()) {
            SiblingInfo siblingIdentifier = specIdentifier.getSiblingInfo();
            // Here the sibling index is taken in the view's parent. Example: index 0 requires the
            // parent's first child to match the sibling identifier.
            if (tempView != null && tempView.getParent() instanceof ViewGroup) {
                if (isChildMismatch((ViewGroup) tempView.getParent(), resources, packageName, tag, nativeViewTag, siblingIdentifier.getIndex(), siblingIdentifier.getIdentifier(), entity)) {
                    return null;
                }
            }
        }

        return tempView;
    }

    /**
     * Helper function to determine if given view is in the current screen boundaries
     */
    public static boolean isInScreenBounds(View child, String dimension) {
        // Only the top-left corner on screen is tested against the activity size. A view starting
        // at y = -10 fails even if most of it is shown.
        int[] location = new int[2];
        child.getLocationOnScreen(location);

        boolean isInBound;
        if ("y".equals(dimension)) {
            // Example: with an activity height of 2000, a top edge at 1990 passes and one at 2001
            // fails.
            isInBound = !(location[1] < 0 || location[1] > AppUtils.getActivityHeight());
        } else {
            isInBound = !(location[0] < 0 || location[0] > AppUtils.getActivityWidth());
        }
        return isInBound;
    }

    /**
     * The `visible` and `alphaGTE` entries are read from the node's property map.
     */
    public static boolean matchesVisibilityAndAlpha(View view, NativeSearchNode node) {
        Object isVisible = node.getMatches().get("visible");
        Object alphaGTE = node.getMatches().get("alphaGTE");

        boolean matchAllVisibleAndAlpha;

        boolean containsVisible = view.getVisibility() == View.VISIBLE;
        // With `alphaGTE` present, the view must be `VISIBLE` with alpha at least that value,
        // whatever `visible` says. Example: alphaGTE "0.5" with alpha 0.3 gives false.
        if (isVisible == null) {
            if (alphaGTE != null) {
                matchAllVisibleAndAlpha = containsVisible && view.getAlpha() >= Float.parseFloat(alphaGTE.toString());
            } else {
                // With neither entry present, visibility alone decides.
                matchAllVisibleAndAlpha = containsVisible;
            }
        } else {
            if (alphaGTE != null) {
                matchAllVisibleAndAlpha = containsVisible && view.getAlpha() >= Float.parseFloat(alphaGTE.toString());
            } else {
                // With only `visible`, it must equal the actual state. Example: `visible` false
                // matches an `INVISIBLE` or `GONE` view.
                matchAllVisibleAndAlpha = Boolean.parseBoolean(isVisible.toString()) == containsVisible;
            }
        }

        return matchAllVisibleAndAlpha;
    }

    /**
     * Matches view properties
     *
     * @param match  view to check
     * @param node   node holding the expected properties
     * @param entity translation key used for text comparisons, or null to try every translation
     */
    public static boolean matchesProperties(View match, NativeSearchNode node, String entity) {

        // A null view or node never matches; this also rejects views that `filterView` turned into
        // null.
        if (match == null || node == null) return false;

        Map<String, Object> nodeProps = node.getMatches();
        boolean propsMatchedSoFar = false;
        // Set once a property other than the screen bound checks has been compared
        boolean hasPropertyChecks = false;

        // An absent or empty property map accepts the view.
        if (nodeProps == null || nodeProps.size() == 0) return true;

        {
            Object propsObject = nodeProps.get("x_in_bound");
            // Screen bound checks act only as gates: a failure returns false at once, and they do
            // not count as property checks.
            if (propsObject != null && Boolean.parseBoolean(propsObject.toString())) {
                propsMatchedSoFar = isInScreenBounds(match, "x");
                if (!propsMatchedSoFar) {
                    return false;
                }
            }
        }

        {
            Object propsObject = nodeProps.get("y_in_bound");
            if (propsObject != null && Boolean.parseBoolean(propsObject.toString())) {
                propsMatchedSoFar = isInScreenBounds(match, "y");
                if (!propsMatchedSoFar) {
                    return false;
                }
            }
        }

        {
            Object propsObject = nodeProps.get("child_count");
            if (propsObject != null) {
                Integer targetCount = Integer.parseInt(propsObject.toString());

                // A negative target count never sets a match, and a non-group view never matches.
                // Either way, the block counts as a property check.
                if (targetCount >= 0) {
                    if (match instanceof ViewGroup) {
                        ViewGroup viewGroup = (ViewGroup) match;
                        if (viewGroup.getChildCount() == targetCount) {
                            propsMatchedSoFar = true;
                        }
                    }
                }
                hasPropertyChecks = true;
            }
        }

        {
            Object textMapKeyObj = nodeProps.get("text");
            if (textMapKeyObj != null) {
                // The value must be a map from translation key to text.
                HashMap<String, String> translations = (HashMap<String, String>) textMapKeyObj;

                String matchText;

                // A missing, non-String or empty mode falls back to the equals mode.
                Object textMatchMode = nodeProps.get("text_regex");
                if (!(textMatchMode instanceof String) || ((String) textMatchMode).isEmpty()) {
                    matchText = "text_equals";
                } else {
                    matchText = (String) textMatchMode;
                }

                // Both the hint and the text of an `EditText` are tried. Either match sets the
                // flag from the visibility and alpha check.
                if (match instanceof EditText) {
                    if (textMatches(((EditText) match).getHint(), translations, matchText, entity)) {
                        propsMatchedSoFar = matchesVisibilityAndAlpha(match, node);
                    }
                }
                if (match instanceof TextView) {
                    if (textMatches(((TextView) match).getText(), translations, matchText, entity)) {
                        propsMatchedSoFar = matchesVisibilityAndAlpha(match, node);
                    }
                }
                // The block counts as a check even when the view is not a `TextView`, so a
                // non-text view can end up rejected.
                hasPropertyChecks = true;
            }
        }

        {
            Object textErrorMapObj = nodeProps.get("text_error");
            if (textErrorMapObj != null) {
                // `entity` chooses a single error translation; null lets any translation match.
                HashMap<String, String> translations = (HashMap<String, String>) textErrorMapObj;

                if (match instanceof TextView) {
                    if (hasErrorMatching((TextView) match, translations, entity)) {
                        propsMatchedSoFar = matchesVisibilityAndAlpha(match, node);
                    }
                }
                hasPropertyChecks = true;
            }
        }

        {
            Boolean hasEmptyError = (Boolean) nodeProps.get("empty_match");
            if (hasEmptyError != null) {
                // Only a true `empty_match` does a comparison. A false value still counts as a
                // check without setting a match.
                if (hasEmptyError && match instanceof TextView) {
                    if (hasEmptyError((TextView) match)) {
                        propsMatchedSoFar = matchesVisibilityAndAlpha(match, node);
                    }
                }
                hasPropertyChecks = true;
            }
        }

        {
            Object focusPropValue = nodeProps.get("focus");
            if (focusPropValue != null) {
                // A `LinearLayout` uses `hasFocus`, which is also true when a descendant has
                // focus; an `EditText` must be focused itself.
                if (match instanceof LinearLayout) {
                    boolean shouldHaveFocus = Boolean.parseBoolean(focusPropValue.toString());
                    boolean hasFocus = match.hasFocus();
                    if (shouldHaveFocus == hasFocus) {
                        propsMatchedSoFar = matchesVisibilityAndAlpha(match, node);
                    }
                }
                else if (match instanceof EditText) {
                    boolean shouldHaveFocus = Boolean.parseBoolean(focusPropValue.toString());
                    boolean hasFocus = ((EditText) match).isFocused();
                    if (shouldHaveFocus == hasFocus) {
                        propsMatchedSoFar = matchesVisibilityAndAlpha(match, node);
                    }
                }
                else {
                    // Any other view type fails the focus property.
                    propsMatchedSoFar = false;
                }
                hasPropertyChecks = true;
            }
        }

        {
            Object checkedPropValue = nodeProps.get("is_checked");
            if (checkedPropValue != null) {
                // The checked, selected and enabled blocks reset the flag to false first, so a
                // mismatch here clears a match from an earlier block.
                propsMatchedSoFar = false;
                if (match instanceof CompoundButton) {
                    boolean ischecked = Boolean.parseBoolean(checkedPropValue.toString());
                    if (ischecked == ((CompoundButton) match).isChecked()) {
                        propsMatchedSoFar = matchesVisibilityAndAlpha(match, node);
                    }
                }
                hasPropertyChecks = true;
            }
        }

        {
            Object selectedPropValue = nodeProps.get("is_selected");
            if (selectedPropValue != null) {
                // Selection is compared on any view type; the text is read with `parseBoolean`, so
                // any value other than "true" expects not selected.
                propsMatchedSoFar = false;
                boolean isSelected = Boolean.parseBoolean(selectedPropValue.toString());
                if (isSelected == match.isSelected()) {
                    propsMatchedSoFar = matchesVisibilityAndAlpha(match, node);
                }
                hasPropertyChecks = true;
            }
        }

        {
            Object enabledValue = nodeProps.get("is_enabled");
            if (enabledValue != null) {
                // Enabled state is compared the same way as selection.
                propsMatchedSoFar = false;
                boolean isEnabled = Boolean.parseBoolean(enabledValue.toString());
                if (isEnabled == match.isEnabled()) {
                    propsMatchedSoFar = matchesVisibilityAndAlpha(match, node);
                }
                hasPropertyChecks = true;
            }
        }

        // When only the bound keys or unknown keys were present, the result is the visibility and
        // alpha check.
        if (!hasPropertyChecks) {
            return matchesVisibilityAndAlpha(match, node);
        }

        // The result is the flag as set by the property blocks, in the order they ran above.
        return propsMatchedSoFar;
    }
}
