/*
 * Keeps an ordered stack of Flow entries, with current set to the entry added or set last. push,
 * resetTo and setItems keep current in step with the list, and push also reports an
 * option-selection analytics event measured against the first entry. logAndClear records current
 * as shown and then empties the list.
 */
package com.teldalor.android.flow;

import com.teldalor.android.JinySdk;
import com.teldalor.android.analytics.AnalyticsEvents;
import com.teldalor.android.data.models.web.Flow;

import java.util.ArrayList;

public class HistoryStack {

    public ArrayList<Flow> items = new ArrayList<>();
    public Flow current;

    public void push(Flow item) {
        appendNode(item);
        // The event compares the pushed flow with the stack's first entry; for a single-entry
        // stack that entry is the newly pushed copy.
        AnalyticsEvents.sendOptionSelectionEvent(items.get(0), item, true, null);
    }

    public Flow getCurrent() {
        return current;
    }

    public ArrayList<Flow> getItems() {
        return items;
    }

    public void setItems(ArrayList<Flow> items) {
        this.items = items;
        int size = items.size();
        if (size == 0) {
            return;
        }
        // An empty list leaves current unchanged; otherwise the last element becomes current.
        current = items.get(size - 1);
    }

    private void appendNode(Flow item) {
        if (item == null) {
            return;
        }
        // Stores a new Flow built from item rather than item itself.
        Flow newNode = new Flow(item);
        items.add(newNode);
        current = newNode;
    }

    public void resetTo(Flow item) {
        items.clear();
        appendNode(item);
    }

    public boolean canGoBack() {
        // At least two entries are needed, since the last one is the current flow and going back
        // needs one below it.
        return items != null && items.size() > 1;
    }

    public void clearItems() {
        setItems(new ArrayList<Flow>());
    }

    public void logAndClear() {
        // With no current flow there is nothing to record; current is not cleared here.
        if (current != null) JinySdk.getPreferencesInstance().recordFlowShown(current.getFlowId().toString());
        items.clear();
    }
}
