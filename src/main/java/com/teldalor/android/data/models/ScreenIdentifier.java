/*
 * Immutable screen criteria read from JSON and tested by matches against an activity name, a test
 * id and a web identifier passed in by the caller.
 */
package com.teldalor.android.data.models;

import org.json.JSONException;
import org.json.JSONObject;

import com.teldalor.android.apputils.IdGenerator;

/*
 * Criteria for identifying a screen by class name, id or URL; the last criterion present decides the match.
 */
public class ScreenIdentifier {
    public final String activityName;
    public final String className;
    public final String id;
    public final String url;
    public final String urlRegex;

    public ScreenIdentifier(String activityName, String className, String id, String url, String urlRegex) {
        this.activityName = activityName;
        this.className = className;
        this.id = id;
        this.url = url;
        this.urlRegex = urlRegex;
    }

    public static ScreenIdentifier fromJson(JSONObject json) throws JSONException {
        // "activity_name" is required and throws JSONException when missing; the other keys become
        // null when absent.
        String name = json.getString("activity_name");
        String cls = json.optString("class_name", null);
        String testId = json.optString("id", null);
        String htmlId = json.optString("url", null);
        String regex = json.optString("url_regex", null);

        return new ScreenIdentifier(name, cls, testId, htmlId, regex);
    }

    /**
     * Each check runs only when its criterion is non-empty and the matching argument is non-null,
     * and it overwrites the previous result. For example, className "Home" and id "btn" against
     * "MainHomeActivity" and "x_btn2" give true then false, so the method returns false; with no
     * usable criterion it returns false.
     */
    public boolean matches(String activityName, String testId, String htmlId) {
        boolean matches = false;
        if (className != null && !className.isEmpty() && activityName != null) {
            matches = activityName.contains(className);
        }

        if (id != null && !id.isEmpty() && testId != null) {
            matches = testId.endsWith(id);
        }

        if (url != null && !url.isEmpty() && htmlId != null) {
            // Delegates to IdGenerator.matchesRegex with the stored regex as well as the URL; this
            // runs whenever url is non-empty, even if urlRegex is null.
            matches = IdGenerator.matchesRegex(urlRegex, htmlId, url);
        }
        return matches;

    }
}
