/*
 * Unit tests of web page and stage matching on a fixed HTML string. stage() and page() build
 * models from JSON text. The tests pass them to PageMatcher.findMatchingPage and to
 * StageFinder.findStage and matchStage, with an active element and the "ang" language. They check
 * which page or stage is chosen, the pointer's tag label and occurrence index, and that null or no
 * match results when nothing fits.
 */
package com.teldalor.android.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.teldalor.android.data.models.web.PointerAttributes;
import com.teldalor.android.data.models.web.WebPage;
import com.teldalor.android.data.models.web.WebStage;
import com.teldalor.android.finder.PageMatcher;
import com.teldalor.android.finder.StageFinder;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** Page by its identifiers in the HTML, stage by its element (and the typed value of an input), pointer by tag index. */
@RunWith(RobolectricTestRunner.class)
public class WebMatchingRulesTest {
    /**
     * The page has two <a> elements and one empty input, giving the pointer index and input-stage
     * cases something to count.
     */
    private static final String HELP = "<html><body><h1>Siya help</h1><a id=\"home\" href=\"/\">Home</a><a id=\"recharge\" href=\"pay.html\">Recharge</a>"
            + "<input id=\"amount\" value=\"\"></body></html>";

    private static WebStage stage(int id, String identifiers, String pointer) throws Exception {
        // The identifiers are inserted as JSON array text unchanged, while quotes in the pointer
        // search string are escaped so it stays a valid JSON string.
        return WebStage.fromJson(new JSONObject("{\"stage_id\":" + id + ",\"stage_name\":\"s" + id + "\",\"sound_name\":\"s\",\"stage_identifiers\":" + identifiers
                + ",\"pointer_identifier\":{\"search_string\":\"" + pointer.replace("\"", "\\\"") + "\",\"pointer_type\":\"FINGER\",\"highlight_clickable\":false}}"));
    }

    private static WebPage page(int id, String identifiers) throws Exception {
        return WebPage.fromJson(new JSONObject("{\"page_id\":" + id + ",\"page_name\":\"p" + id + "\",\"page_identifiers\":" + identifiers + "}"));
    }

    @Test
    public void pageByItsIdentifiers() throws Exception {
        WebPage any = page(30, "[\"<h1>Siya help</h1>\"]");
        WebPage closer = page(31, "[\"<h1>Siya help</h1>\",\"id=\\\"recharge\\\"\"]");
        WebPage other = page(32, "[\"<h1>Pay for your recharge</h1>\"]");
        // Page 31, whose two identifiers both appear, is chosen over page 30 even though 30 is
        // listed first. With only page 32, whose heading is absent, nothing matches.
        assertEquals(Integer.valueOf(31), new PageMatcher(Arrays.asList(any, closer, other)).findMatchingPage(null, HELP, "<body>", -1, "ang").getPage().getPageId());
        assertEquals(Integer.valueOf(30), new PageMatcher(Arrays.asList(other, any)).findMatchingPage(null, HELP, "<body>", -1, "ang").getPage().getPageId());
        assertNull(new PageMatcher(Arrays.asList(other)).findMatchingPage(null, HELP, "<body>", -1, "ang"));
    }

    @Test
    public void stageByElement() throws Exception {
        WebStage link = stage(301, "[\"<a id=\\\"recharge\\\"\"]", "<a id=\"recharge\"");
        // an input stage matches only while that input is the active element, whatever was typed into it
        WebStage typing = stage(302, "[\"<h1>Siya help</h1>\",\"<input id=\\\"amount\\\"JINY_INPUTJINY_INPUT\"]", "<input id=\"amount\"");
        // With "<body>" as the active element, the input stage does not match, so the link stage
        // is chosen.
        PointerAttributes found = StageFinder.findStage(null, Arrays.asList(link, typing), HELP, "<body>", "", "ang");
        assertEquals(Integer.valueOf(301), found.getStage().getStageId());
        // The pointer string "<a id=\"recharge\"" yields the tag label "a".
        assertEquals("a", found.getSearchLabel());
        assertEquals(1, found.getChild()); // the second <a on the page
        // With the amount input as the active element, stage 302 is chosen even though the link
        // stage, listed first, still matches the HTML.
        found = StageFinder.findStage(null, Arrays.asList(link, typing), HELP, "<input id=\"amount\" value=\"52\">", "", "ang");
        assertEquals(Integer.valueOf(302), found.getStage().getStageId());
        // HELP has no <button>, so a stage needing one is not found.
        assertNull(StageFinder.findStage(null, Arrays.asList(stage(303, "[\"<button\"]", "<button")), HELP, "<body>", "", "ang"));
        // a pointer asked at an occurrence the page does not have (a fourth <a) is not found
        assertNull(StageFinder.findStage(null, Arrays.asList(stage(304, "[\"<a id=\\\"recharge\\\"\"]", "JINY_INDEX3JINY_INDEX<a")), HELP, "<body>", "", "ang"));
        // a stage without web identifiers, matched with no language as trigger stages are, does not match
        assertFalse(StageFinder.matchStage(null, new WebStage(), HELP, "<body>", "", null).isFlag());
    }
}
