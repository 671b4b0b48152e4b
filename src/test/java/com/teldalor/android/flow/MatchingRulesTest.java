/*
 * Checks the selection rules of TriggerSelector.bestTrigger and ViewLocator.bestStage against a
 * fixed screen holding two TextViews, txt_share and jiny_lang_logo. Triggers and stages are built
 * from JSON text by the small builders, each identifier being a RESOURCE_ID search with an
 * optional jiny_weight. The setup waits until the SDK is up, so config lookups such as the locale
 * work. Each test then hands the decor view and a candidate list to a selector and checks the id
 * chosen, or null when no candidate fully matches.
 */
package com.teldalor.android.flow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldalor.android.JinySdk;
import com.teldalor.android.data.models.nativemodels.NativeStage;
import com.teldalor.android.data.models.trigger.Trigger;
import com.teldalor.android.trigger.matcher.TriggerSelector;
import com.teldalor.android.trigger.matcher.ViewLocator;
import com.teldalor.siya.android.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** Which trigger and which stage a screen selects: every identifier must match, the higher score wins, a tie keeps the first. */
@RunWith(RobolectricTestRunner.class)
public class MatchingRulesTest {
    private View root;

    @Before
    public void screen() throws Exception {
        long end = System.currentTimeMillis() + 20000; // the app's start brings the SDK up on its own thread
        // The loop idles the main looper so work the SDK posted there can run; after 20 s it stops
        // without throwing.
        while ((JinySdk.instance == null || JinySdk.getPreferencesInstance().getContextName() == null) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout layout = new LinearLayout(activity);
        for (int id : new int[]{R.id.txt_share, R.id.jiny_lang_logo}) {
            TextView v = new TextView(activity);
            v.setId(id);
            v.setText("x");
            layout.addView(v);
        }
        activity.setContentView(layout);
        // Idling after setContentView lets layout run, so both views are attached under the decor
        // view before any search.
        shadowOf(Looper.getMainLooper()).idle();
        root = activity.getWindow().getDecorView();
    }

    /**
     * Builds one identifier's JSON, and a weight of 0 or less omits the matches object. For
     * example, node("a", 3) gives search_string a, search_type RESOURCE_ID and matches
     * {jiny_weight: 3}.
     */
    private static String node(String id, int weight) {
        return "{\"search_string\":\"" + id + "\",\"search_type\":\"RESOURCE_ID\"" + (weight > 0 ? ",\"matches\":{\"jiny_weight\":" + weight + "}" : "") + "}";
    }

    private static String stage(int id, String... nodes) {
        // Stage ids and names follow the id given, so stage(201, …) is named s201; type and sound
        // are the same for every stage.
        return "{\"stage_id\":" + id + ",\"stage_name\":\"s" + id + "\",\"stage_type\":\"NORMAL\",\"sound_name\":\"s\",\"stage_identifiers\":[" + String.join(",", nodes) + "]}";
    }

    /**
     * Wraps a stage whose id is 100 plus the trigger id as the trigger's native trigger stage, so
     * trigger 2 holds stage 102.
     */
    private static Trigger trigger(int id, String... nodes) throws Exception {
        return Trigger.fromJson(new JSONObject("{\"trigger_id\":" + id + ",\"trigger_name\":\"t" + id + "\",\"trigger_mode\":\"SINGLE_FLOW_TRIGGER\",\"trigger_flow_index\":10,"
                + "\"trigger_stage_identifiers\":{\"jiny_native_trigger_stage\":" + stage(100 + id, nodes) + "}}"));
    }

    @Test
    public void triggerMatching() throws Exception {
        Trigger one = trigger(1, node("txt_share", 0));
        Trigger both = trigger(2, node("txt_share", 0), node("jiny_lang_logo", 0));
        Trigger missing = trigger(3, node("txt_share", 0), node("txt_missing_view", 5));
        Trigger heavy = trigger(4, node("jiny_lang_logo", 3));
        // Trigger 2 matches two identifiers against trigger 1's one and wins. Trigger 3 is dropped
        // despite its weight of 5 because txt_missing_view is not on screen.
        assertEquals(Integer.valueOf(2), TriggerSelector.bestTrigger(root, Arrays.asList(one, both, missing)).getTriggerId());
        // Triggers 1 and 5 each match one unweighted identifier; in this tie the first in the
        // list, 1, is kept.
        assertEquals(Integer.valueOf(1), TriggerSelector.bestTrigger(root, Arrays.asList(one, trigger(5, node("jiny_lang_logo", 0)))).getTriggerId());
        // Trigger 4's single identifier weighted 3 must outscore trigger 2's two unweighted ones.
        assertEquals(Integer.valueOf(4), TriggerSelector.bestTrigger(root, Arrays.asList(both, heavy)).getTriggerId());
        // When no trigger matches every identifier, the result is null rather than a partial
        // match.
        assertNull(TriggerSelector.bestTrigger(root, Arrays.asList(missing)));
    }

    @Test
    public void listItemTextInAnyLanguage() throws Exception {
        // a trigger's node searched in each item of a list matches the item's text in any of its languages
        TextView share = root.findViewById(R.id.txt_share);
        ((View) share.getParent()).setId(R.id.locale_list_view);
        share.setText("Baanto");
        // The locale is ang while the view shows the hin text, so the match must come from a
        // language other than the current one.
        JinySdk.getPreferencesInstance().setLocale("ang");
        String item = "{\"search_string\":\"txt_share\",\"search_type\":\"RESOURCE_ID\",\"matches\":{\"text\":{\"ang\":\"Share\",\"hin\":\"Baanto\"}},"
                + "\"recycler_info\":{\"identifier\":" + node("locale_list_view", 0) + "}}";
        assertEquals(Integer.valueOf(6), TriggerSelector.bestTrigger(root, Arrays.asList(trigger(6, item))).getTriggerId());
    }

    @Test
    public void stageSelection() throws Exception {
        NativeStage share = NativeStage.fromJson(new JSONObject(stage(201, node("txt_share", 0))));
        NativeStage language = NativeStage.fromJson(new JSONObject(stage(202, node("jiny_lang_logo", 0))));
        NativeStage heavy = NativeStage.fromJson(new JSONObject(stage(203, node("jiny_lang_logo", 2))));
        NativeStage gone = NativeStage.fromJson(new JSONObject(stage(204, node("txt_missing_view", 9))));
        // Stages 201 and 202 tie on one unweighted identifier, so the first, 201, is kept.
        assertEquals(Integer.valueOf(201), ViewLocator.bestStage(root, Arrays.asList(share, language)).getStageId());
        // Stage 203's weight of 2 beats 201, and 204 is out because its view is missing, despite
        // its weight of 9.
        assertEquals(Integer.valueOf(203), ViewLocator.bestStage(root, Arrays.asList(share, heavy, gone)).getStageId());
        assertNull(ViewLocator.bestStage(root, Arrays.asList(gone)));
    }
}
