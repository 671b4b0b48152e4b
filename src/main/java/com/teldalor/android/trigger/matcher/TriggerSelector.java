/*
 * Picks the trigger whose native stage identifiers all find a view in the tree with the highest
 * total weight. Each node adds its "jiny_weight" when parseIntSafe yields a value above 0, and 1
 * otherwise. A trigger with no stage data, or with any unmatched node, is skipped. Ties keep the
 * earlier trigger, and an empty identifier list counts as a match with score 0.
 */
package com.teldalor.android.trigger.matcher;

import android.view.View;

import com.teldalor.android.apputils.AppUtils;
import com.teldalor.android.data.models.TriggerStage;
import com.teldalor.android.data.models.trigger.Trigger;
import com.teldalor.android.data.models.nativemodels.NativeSearchNode;
import com.teldalor.android.data.models.nativemodels.NativeStage;
import com.teldalor.android.data.models.nativemodels.ViewState;

import java.util.List;
import java.util.Map;

public class TriggerSelector {

    public static Trigger bestTrigger(View root, List<Trigger> nativeTriggers) {
        if (nativeTriggers == null) return null;
        Trigger best = null;
        int highestScore = -1;

        for (Trigger trigger : nativeTriggers) {
            TriggerStage ts = trigger.getStageIdentifiers();
            if (ts == null) continue;

            NativeStage ns = ts.getNativeStage();
            if (ns == null || ns.getStageIdentifiers() == null) continue;

            int groupScore = 0;
            boolean allMatch = true;

            for (NativeSearchNode elem : ns.getStageIdentifiers()) {
                ViewState match = ViewFinder.findMatchInScope(root, elem, null);
                if (match == null || match.getView() == null) {
                    allMatch = false;
                    break;
                }

                int elementScore = 1;
                Map<String, Object> featureMap = elem.getMatches();

                if (featureMap != null && !featureMap.isEmpty()) {

                    Object wObj = featureMap.get("jiny_weight");

                    if (wObj != null) {
                        // Weights of 0 or below fall back to 1. For example, "3" scores 3 and "0"
                        // scores 1.
                        int parsed = AppUtils.parseIntSafe(wObj);
                        if (parsed > 0)
                            elementScore = parsed;
                    }
                }
                groupScore = groupScore + elementScore;
            }

            if (allMatch && groupScore > highestScore) {
                best = trigger;
                highestScore = groupScore;
            }
        }
        return best;
    }

}
