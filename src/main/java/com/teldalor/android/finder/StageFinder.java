package com.teldalor.android.finder;

import android.view.View;

import com.teldalor.android.SdkLogger;
import com.teldalor.android.data.models.nativemodels.NativeSearchNode;
import com.teldalor.android.data.models.nativemodels.SearchIdentifier;
import com.teldalor.android.data.models.trigger.Trigger;
import com.teldalor.android.data.models.web.PointerAttributes;
import com.teldalor.android.data.models.web.PointerIdentifier;
import com.teldalor.android.data.models.web.ViewState;
import com.teldalor.android.data.models.web.WebStage;
import com.teldalor.android.trigger.matcher.ViewLocator;

import java.util.List;
import java.util.Map;

public class StageFinder {


    /**
     * Scores a stage against the current view and page. The flag is set true only when every
     * identifier matches. The value is the native score plus the weight of each identifier. For
     * example, native score 2 and identifiers weighted 1 and 3 give 6.
     */
    public static ViewState matchStage(View view,
                                       WebStage stage,
                                       String pageSource,
                                       String actualAE,
                                       String actualText,
                                       String lang) {
        Integer matchedWeight = 0;
        ViewState viewState = new ViewState();
        // Native matching
        List<NativeSearchNode> nativeNodes = stage.getNativeStageIdentifiers();
        if (nativeNodes != null) {
            int score = ViewLocator.elementScore(view, nativeNodes);
            // A negative native score rejects the stage at once, returning a fresh ViewState whose
            // flag was never set.
            if (score < 0) {
                return viewState;
            } else {
                SdkLogger.logDebug("Found Native StageIdentifier for Web Stage: " + stage.getStageId());
                matchedWeight += score;
            }
        }
        // The locale list replaces the default list only when it exists for this language. With
        // neither list present, the stage is rejected.
        List<String> siList = stage.getStageIdentifiers();
        if (lang != null) {
            Map<String,List<String>> localeIdentifiers = stage.getLocaleIdentifiers();
            if (localeIdentifiers != null && localeIdentifiers.get(lang) != null) {
                siList = localeIdentifiers.get(lang);
            }
        }
        if (siList == null) {
            return viewState;
        }

        for (String keyword : siList) {
            Integer weight = 1;
            // A leading "JINY_WEIGHT5JINY_WEIGHT<h1>Pay" gives weight 5 and keyword "<h1>Pay". The
            // marker is read only at the very start of the keyword.
            if (keyword.startsWith("JINY_WEIGHT")) {
                weight = Integer.parseInt(keyword.split("JINY_WEIGHT")[1]);
                keyword = keyword.replaceAll("JINY_WEIGHT.*JINY_WEIGHT", "");
            }
            if (keyword.contains("<!--")) {
                // The lazy ".*?", which also crosses newlines, removes each comment on its own
                // instead of everything from the first "<!--" to the last "-->", as the page's
                // comments are removed. All newlines in the keyword go away afterwards.
                keyword = keyword.replaceAll("-->", "-->\n").replaceAll("(?s)<!--.*?-->", "")
                    .replaceAll("\n", "");
            }
            // The part before JINY_VALUE is the select markup and the part after it is the
            // expected option. The indexOf-is-0 plus equal-length test amounts to actualAE being
            // exactly that markup.
            if (actualAE.indexOf("<select") == 0 && keyword.startsWith("<select") && keyword.contains("JINY_VALUE")) {
                String option = keyword.split("JINY_VALUE")[1];
                String keywordValue = keyword.split("JINY_VALUE")[0];
                // The bare text "jiny_value" means no option is chosen, so it only matches the
                // "jiny_undefined_value" option.
                if (actualText.equals("jiny_value")) {
                    if (!option.equals("jiny_undefined_value") || actualAE.indexOf(keywordValue) != 0 || actualAE.length() != keywordValue.length()) {
                        viewState.setFlag(false);
                        return viewState;
                    }
                } else {
                    // This reassignment, like those of actualAE below, carries over to later
                    // keywords in the loop.
                    actualText = actualText.replace("jiny_value", "");
                    if (actualAE.indexOf(keywordValue) != 0 || actualAE.length() != keywordValue.length() || !actualText.equals(option)) {
                        viewState.setFlag(false);
                        return viewState;
                    }
                }
            } else if (((actualAE.indexOf("<input") == 0 && keyword.startsWith("<input")) || (actualAE.indexOf("<select") == 0 && keyword.startsWith("<select")))
                        && keyword.contains("JINY_INPUT")) {
                keyword = keyword.replaceAll("JINY_INPUT.*JINY_INPUT", "");
                if (actualAE.indexOf("<input") == 0) {
                    // The typed value is dropped so that the input matches whatever the user has
                    // entered.
                    actualAE = actualAE.replaceAll("value=\".*?\"", "");
                }
                String elementToMatch = actualAE;
                if (actualAE.indexOf("<select") == 0) {
                    keyword = keyword.replaceAll("\n", "");
                    elementToMatch = actualAE.replaceAll("\n", "");
                }
                SdkLogger.logDebug("AE " + actualAE);
                if (!elementToMatch.contains(keyword)) {
                    viewState.setFlag(false);
                    return viewState;
                }
            } else if (keyword.contains("JINY_DELETE")) {
                // "JINY_DELETEstyle=JINY_DELETE<div>" gives attribute "style" and search text
                // "<div>". Every style="..." is removed from the page before the search. The
                // attribute is used as a regex.
                String attribute = keyword.split("JINY_DELETE")[1].split("=")[0];
                String delString = keyword.replaceAll("JINY_DELETE.*JINY_DELETE", "");
                String source = pageSource;
                if (!attribute.isEmpty()) {
                    source = pageSource.replaceAll(attribute + "=\".*?\"", "");
                }
                if (!source.contains(delString)) {
                    viewState.setFlag(false);
                    return viewState;
                }
            } else if (!pageSource.contains(keyword)) {
                viewState.setFlag(false);
                return viewState;
            }
            // Only reached when the keyword matched. Any mismatch has already returned with the
            // flag false.
            matchedWeight += weight;
        }
        viewState.setFlag(true);
        viewState.setValue(matchedWeight);
        return viewState;
    }

    /**
     * Find content using replace stage. Return pointer identifier of replace stage
     *
     * @param webstage : Web Stage
     * @return Pointer Identifier, this could be of replace stage also
     */
    public static PointerIdentifier resolveContent(WebStage webstage) {
        // Only an error stage that has a replace stage takes the replace stage's pointer.
        boolean errorStage = webstage.isError();
        if (!errorStage) {
            return webstage.getPointerIdentifier();
        }
        WebStage replaceStage = webstage.getReplaceStage();
        if (replaceStage == null) {
            return webstage.getPointerIdentifier();
        }
        return replaceStage.getPointerIdentifier();
    }

    /**
     * Find the best matching stage among the stages of the given triggers and locate its pointer.
     *
     * @return Pointer Attributes for the matched stage, holding the matched trigger.
     */
    public static PointerAttributes findTriggerMatch(View view,
                                                    List<Trigger> triggers,
                                                    String pageSource,
                                                    String actualAE,
                                                    String actualText) {
        if (triggers == null || triggers.isEmpty()) {
            return null;
        }
        WebStage matchedStage = null;
        Trigger matchedTrigger = null;
        int maxSiWeight = 0;
        // The comparison is strict, so on equal weight the earlier trigger is kept. A match of
        // weight 0 is never chosen because maxSiWeight starts at 0.
        for (Trigger trigger : triggers) {
            if (trigger == null || trigger.getStageIdentifiers() == null) {
                continue;
            }
            WebStage stage = trigger.getStageIdentifiers().getWebStage();
            if (stage == null) {
                continue;
            }
            // No language is passed, so the default stage identifiers and search string are used.
            ViewState viewState = matchStage(view,
                    stage,
                    pageSource,
                    actualAE,
                    actualText,
                    null);
            if (viewState.isFlag()) {
                int weight = viewState.getValue();
                if (weight > maxSiWeight) {
                    matchedStage = stage;
                    matchedTrigger = trigger;
                    maxSiWeight = weight;
                }
            }
        }
        if (maxSiWeight == 0) {
            return null;
        }
        PointerAttributes pointerAttributes = StageFinder.locatePointer(matchedStage,
                pageSource,
                null);
        if (pointerAttributes != null && actualAE.contains("<input")) {
            pointerAttributes.setInputTag(true);
        }
        if (pointerAttributes == null) {
            return null;
        }
        pointerAttributes.setMatchedTrigger(matchedTrigger);
        return pointerAttributes;
    }

    /**
     * Find a Matching Stage in the web app. Use the actualAE, actualText and pageSource to determine the
     * stage to be matched.
     *
     * @param stages     : List of all Trigger's Web Stage for comparision.
     * @param pageSource : The current page source.
     * @param actualAE   : Current Active Element (focused) of webpage.
     * @param actualText : Current Input Element Text if the actual is a input tag.
     * @return Pointer Attributes for the matched stage that specify the registered Action.
     */
    public static PointerAttributes findStage(View view,
                                              List<WebStage> stages,
                                              String pageSource,
                                              String actualAE,
                                              String actualText,
                                              String lang) {
        if (stages == null || stages.isEmpty()) {
            return null;
        }
        WebStage matchedWebstage = null;
        int maxWeight = 0;
        // The same selection rule as findTriggerMatch: highest weight wins, ties go to the earlier
        // stage, and weight 0 means no match.
        for (WebStage stage : stages) {
            if (stage == null) {
                continue;
            }
            ViewState viewState = matchStage(view,
                    stage,
                    pageSource,
                    actualAE,
                    actualText,
                    lang);
            if (viewState.isFlag()) {
                int weight = viewState.getValue();
                if (weight > maxWeight) {
                    matchedWebstage = stage;
                    maxWeight = weight;
                }
            }
        }
        SdkLogger.logDebug("Finder Matched Jiny Web Stage :" + (matchedWebstage!=null ? matchedWebstage.getStageId() : -1) + "");

        // Past this check matchedWebstage is non-null, since a weight above 0 was recorded with
        // it.
        if (maxWeight == 0) {
            return null;
        }
        //this following chunk is to handle native web stage
        SearchIdentifier searchIdentifier = matchedWebstage.getNativePointerIdentifier();
        // A native pointer type skips the page-source search. The stage is returned with child -1,
        // as in locatePointer for an empty search string.
        if (searchIdentifier != null) {
            if (searchIdentifier.getPointerType() != null && !searchIdentifier.getPointerType().isEmpty()) {
                PointerAttributes pointerAttributes = new PointerAttributes();
                pointerAttributes.setStage(matchedWebstage);
                pointerAttributes.setChild(-1);
                return pointerAttributes;
            }
        }

        PointerAttributes pointerAttributes = StageFinder.locatePointer(matchedWebstage, pageSource, lang);
        if (pointerAttributes != null) {
            if (actualAE.contains("<input")) {
                pointerAttributes.setInputTag(true);
            }
        }
        return pointerAttributes;
    }

    /**
     * Locate the Pointer Attribute for a matched stage. This pointer attribute specifies the
     * exact location of Pointer in all occurrence of pointer content in the Page.
     *
     * @param webstage   : Matched Webstage.
     * @param pageSource : Page Source to determine the location of the Pointer.
     * @return a Pointer Attribute instance, for the specified Pointer Attribute and Page.
     */
    public static PointerAttributes locatePointer(WebStage webstage, String pageSource, String lang) {
        if (webstage == null) {
            return null;
        }
        PointerIdentifier pointerIdentifier = StageFinder.resolveContent(webstage);
        if (pointerIdentifier == null || pointerIdentifier.getSearchString() == null) {
            return null;
        }
        String pointerKeyword = pointerIdentifier.getSearchString();
        Map<String, String> localeSearchString = pointerIdentifier.getLocaleSearchStrings();
        if (localeSearchString != null && localeSearchString.get(lang) != null) {
            pointerKeyword = localeSearchString.get(lang);
        }
        if (pointerKeyword == null || pointerKeyword.equals("")) {
            PointerAttributes pointerAttributes = new PointerAttributes();
            pointerAttributes.setStage(webstage);
            pointerAttributes.setChild(-1);
            return pointerAttributes;
        }
        String keywordToFind = pointerKeyword;
        // The attribute is removed from pageSource here, so the pointer index and the prefix
        // counted below both come from the stripped source.
        if (pointerKeyword.contains("JINY_DELETE")) {
            String attribute = pointerKeyword.split("JINY_DELETE")[1].split("=")[0];
            keywordToFind = pointerKeyword.replaceAll("JINY_DELETE.*JINY_DELETE", "");
            if (!attribute.isEmpty()) {
                pageSource = pageSource.replaceAll(attribute + "=\".*?\"", "");
            }
        }
        Integer indexOfPointer = indexOfPointer(pageSource, keywordToFind);
        if (indexOfPointer == -1) {
            SdkLogger.logDebug("Finder WebViews : Pointer Not Found for " + webstage.getStageId());
            return null;
        }
        SdkLogger.logDebug("Finder WebViews : Pointer Found for " + webstage.getStageId());
        String stringBeforePointer = pageSource.substring(0, indexOfPointer);

        int occurrence = 0;

        // Sanitize pointerKeyword to remove JINY_INDEX data. This string will be used to
        // search occurrence in the page source.
        pointerKeyword = pointerKeyword.replaceAll("JINY_INDEX.*JINY_INDEX", "");
        // The tag name is taken from the first word, e.g. "<button class=\"x\">Pay" gives
        // "<button". The label stored below drops the "<" ("button").
        String searchLabel = pointerKeyword.split(" ")[0].split(">")[0];

        // To correctly get the count of same strings, we have to remove unnecessary lines
        // that would interfere with the index evaluation
        // 1. Remove Script Tags
        if (stringBeforePointer.contains("</script>")) {
            // The inserted newline keeps ".*" from running past the first closing tag, so each
            // script block is removed separately.
            stringBeforePointer = stringBeforePointer.replaceAll("</script>", "</script>\n")
                    .replaceAll("<script.*</script>", "");
        }
        // 2. Remove Noscript Tags
        if (stringBeforePointer.contains("</noscript>")) {
            stringBeforePointer = stringBeforePointer.replaceAll("</noscript>", "</noscript>\n")
                    .replaceAll("<noscript.*</noscript>", "");
        }
        // 3. Remove If any Abbr Tags
        if (stringBeforePointer.contains("</abbr>")) {
            stringBeforePointer = stringBeforePointer.replaceAll("</abbr>", "</abbr>\n")
                    .replaceAll("<abbr.*</abbr>", "");
        }
        // 4. Replace All New Line Characters
        stringBeforePointer = stringBeforePointer.replaceAll("\n", "");
        // Counts how many times the tag occurs before the pointer. That count is the pointer's
        // zero-based position among tags with the same label; two earlier "<button" tags give
        // child 2.
        int searchPosition = -1;

        while(true) {
            String label = searchLabel;
            if (searchLabel.equals("<a")) {
                // The trailing space stops "<a" from also counting tags such as "<abbr".
                label = searchLabel + " ";
            }
            // Get Index of next occurrence, omit the searches already traversed
            searchPosition = stringBeforePointer.indexOf(label, searchPosition + 1);
            if (searchPosition == -1) {
                break;
            } else {
                occurrence++;
            }
        }
        PointerAttributes pointerAttributes = new PointerAttributes();
        pointerAttributes.setSearchLabel(searchLabel.substring(1));
        pointerAttributes.setChild(occurrence);
        pointerAttributes.setStage(webstage);
        return pointerAttributes;
    }

    /**
     * Find Index of Pointer in a page source. This method handles JINY_INDEX.
     *
     * @param pageSource    : current page source.
     * @param pointerValue: current pointer value.
     * @return Index of the pointer value.
     */
    public static Integer indexOfPointer(String pageSource, String pointerValue) {
        // Without JINY_INDEX the last occurrence is used.
        if (!pointerValue.contains("JINY_INDEX")) {
            return pageSource.lastIndexOf(pointerValue);
        }
        // "JINY_INDEX2JINY_INDEX<li>" means the third "<li>". The search restarts after the end of
        // each match, so matches never overlap. The marker must hold an integer.
        int indexNumber = Integer.parseInt(pointerValue.split("JINY_INDEX")[1]);
        pointerValue = pointerValue.replaceAll("JINY_INDEX.*JINY_INDEX", "");
        int indexOfPointer = pageSource.indexOf(pointerValue);
        for (int i = 0; i < indexNumber && indexOfPointer != -1; i++) {
            indexOfPointer = pageSource.indexOf(pointerValue, indexOfPointer + pointerValue.length());
        }
        return indexOfPointer;
    }

    /**
     * Only values of letters, digits, underscores and spaces are removed, together with any spaces
     * before the attribute.
     */
    public static String stripReactIds(String pageSource) {
        pageSource = pageSource.replaceAll("[ ]*data-reactid=\"[a-zA-Z0-9_ ]*?\"", "");
        return pageSource;
    }
}
