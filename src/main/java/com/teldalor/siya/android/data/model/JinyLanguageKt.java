/*
 * Returns a new list holding only the enabled languages of the input, in their original order, and
 * leaves the input list unchanged.
 */
package com.teldalor.siya.android.data.model;

import java.util.ArrayList;
import java.util.List;

public final class JinyLanguageKt {
    public static final List<JinyLanguage> getEnabledLanguageList(List<JinyLanguage> list) {
        ArrayList arrayList = new ArrayList();
        for (JinyLanguage next : list) {
            if (next.getEnabled()) {
                arrayList.add(next);
            }
        }
        return arrayList;
    }
}
