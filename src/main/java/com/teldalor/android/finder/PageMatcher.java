package com.teldalor.android.finder;

import android.view.View;

import com.teldalor.android.SdkLogger;
import com.teldalor.android.data.models.nativemodels.NativeSearchNode;
import com.teldalor.android.data.models.web.PagePointerAttributes;
import com.teldalor.android.data.models.web.WebPage;
import com.teldalor.android.detection.LayoutUtils;
import com.teldalor.android.trigger.matcher.NativeMatcher;

import java.util.List;
import java.util.Map;

public class PageMatcher {

    public List<WebPage> pages;

    public PageMatcher(List<WebPage> webPageList) {
       pages = webPageList;
    }

    /**
     * Match the Page identifier lists for the given page source
     * @param pageIdList  : List of all page identifier lists
     * @param pageSource  : Web page source
     * @param actualAE    : target web element element
     * @return True if all the page identifiers of any one list matched, else False
     */
    public static boolean matchAny(List<List<String>> pageIdList, String pageSource, String actualAE) {
        for (List<String> pageIdentifiers : pageIdList) {
            if (matchAllRules(pageIdentifiers, pageSource, actualAE)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Uses the same identifier rules as StageFinder.matchStage, without weights or JINY_VALUE, and
     * stops at the first rule that fails. An empty list returns true.
     */
    public static boolean matchAllRules(List<String> pageIdentifiers, String pageSource, String actualAE) {
        for (String pageIdentifier : pageIdentifiers) {
            if (pageIdentifier.contains("<!--")) {
                pageIdentifier = pageIdentifier.replaceAll("-->", "-->\n")
                    .replaceAll("(?s)<!--.*?-->", "")
                    .replaceAll("\n", "");
            }
            if ( ((actualAE.indexOf("<input") == 0 && pageIdentifier.startsWith("<input"))
                    || (actualAE.indexOf("<select") == 0 && pageIdentifier.startsWith("<select")))
                    && pageIdentifier.contains("JINY_INPUT")) {
                // Remove the unwanted sub string from Page Identifier
                pageIdentifier = pageIdentifier.replaceAll("JINY_INPUT.*JINY_INPUT", "");

                // Handling input element, remove the value attribute of the active element for comparision
                if (actualAE.indexOf("<input") == 0) {
                    // The value attribute is removed so the check does not depend on what was
                    // typed. The stripped actualAE is then used for the rest of the list.
                    actualAE = actualAE.replaceAll("value=\".*?\"", "");
                }
                // For select tag, just remove new lines to get the correct value
                if (actualAE.indexOf("<select") == 0) {
                    // Only the identifier loses its newlines here; actualAE keeps them.
                    pageIdentifier = pageIdentifier.replaceAll("\n", "");
                }
                SdkLogger.logDebug("AE : " + actualAE);
                if (!actualAE.contains(pageIdentifier)) {
                    return false;
                }
            }
            else if (pageIdentifier.contains("JINY_DELETE")) {
                // get attribute to be removed from page source
                String attr = pageIdentifier.split("JINY_DELETE")[1].split("=")[0];
                pageIdentifier = pageIdentifier.replaceAll("JINY_DELETE.*JINY_DELETE", "");
                String source = pageSource;
                if (!attr.isEmpty()) {
                    source = pageSource.replaceAll(attr + "=\".*?\"", "");
                }
                if (!source.contains(pageIdentifier)) {
                    return false;
                }
            }
            else if (!pageSource.contains(pageIdentifier)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Find a Matching Page in the web app. Use the actualAE, activityId and pageSource to determine the
     * page to be matched.
     *
     * @param pageSource: The current page source
     * @param actualAE  : Current Active Element (focused) of webpage
     * @param activityId: Variable to verify page identifier.
     * @return Page pointer attributes for the matched page that specify the registered page_type.
     */
    public PagePointerAttributes findMatchingPage(View view, String pageSource, String actualAE, Integer activityId, String lang) {
        if(pages == null) {
            return null;
        }
        WebPage matchingPage = new WebPage();
        int matchedPageId = -1;
        int mostMatchedIdCount = -1;
        // The page with the highest score wins, where the score is the identifier count plus the
        // native score. For example, 3 identifiers and a native score of 2 give 5. Ties keep the
        // earlier page. Since the best score starts at -1, a page scoring 0 can still win.
        for (WebPage page : pages) {
            boolean pageMatches = false;
            List<String> piList = page.getPageIdentifiers();
            Map<String, List<String>> locale = page.getLocaleIdentifiers();
            if (locale != null && locale.get(lang) != null) {
                piList = locale.get(lang);
            }
            if (piList == null) {
                continue;
            }
            int nativeMatchScore = 0;
            List<List<NativeSearchNode>> nativeNodes = page.getNativeIdentifiers();
            if (nativeNodes != null) {
                nativeMatchScore = NativeMatcher.matchWeight(view, nativeNodes);
                if (nativeMatchScore < 0) {
                    continue;
                }
            }
            // A page with an empty identifier list matches without the rule check or the activity
            // check.
            if (piList.isEmpty() || (matchAllRules(piList, pageSource, actualAE) && LayoutUtils.isNullActivityAllowed(activityId, page.isCheckPrevId()))) {
                pageMatches = true;
            }
            if (pageMatches && piList.size() + nativeMatchScore > mostMatchedIdCount) {
                matchingPage = page;
                matchedPageId = page.getPageId();
                mostMatchedIdCount = piList.size() + nativeMatchScore;
            }
        }
        SdkLogger.logDebug("Matched page :"+matchedPageId);
        // The id -1 marks "no page matched", so a page whose own id is -1 is reported the same
        // way.
        if (matchedPageId != -1) {
            PagePointerAttributes pagePointerAttributes = new PagePointerAttributes();
            pagePointerAttributes.setPage(matchingPage);
            pagePointerAttributes.setPageType(matchingPage.getPageType());
            return pagePointerAttributes;
        }
        return null;
    }
}
