/*
 * Keeps triggers in an ordered list used as a stack. Re-adding a trigger already present drops
 * every trigger after it, and getTriggers exposes the list itself, not a copy.
 */
package com.teldalor.android.detection;

import com.teldalor.android.JinySdk;
import com.teldalor.android.data.models.trigger.Trigger;

import java.util.ArrayList;
import java.util.List;

public class TriggerStack {

    public final List<Trigger> triggers;
    public TriggerStack() {
        triggers = new ArrayList<>();
    }

    public List<Trigger> getTriggers() {
        return triggers;
    }

    /**
     * INDEPENDENT_TRIGGER triggers are never stored and new ids are appended. For a known id the
     * stored entry is kept and later ones removed: [A, B, C] plus B gives [A, B], and plus C
     * leaves it unchanged.
     */
    public void addTrigger(Trigger trigger) {
        if("INDEPENDENT_TRIGGER".equals(trigger.getTriggerMode())){
            return;
        }
        int index = -1;
        for (int i = 0; i < triggers.size(); i++) {
            Trigger entry = triggers.get(i);
            if (entry.getTriggerId().equals(trigger.getTriggerId())) {
                index = i;
                break;
            }
        }
        if (index == -1) {
            triggers.add(trigger);
            return;
        }
        if (index == triggers.size() - 1)
            return;
        // Drop every trigger stacked after the one seen again
        index++;
        if (triggers.size() > index)
            triggers.subList(index, triggers.size()).clear();
    }

    /**
     * Removes at most the first trigger whose limit is reached. The break right after remove is
     * needed, because continuing the for-each after removing from the list would throw
     * ConcurrentModificationException.
     */
    public void removeCompleted(){
        for(Trigger trigger: triggers) {
            if(JinySdk.getPreferencesInstance().isTriggerLimitReached(trigger.getTriggerId().toString())) {
                triggers.remove(trigger);
                break;
            }
        }
    }

}
