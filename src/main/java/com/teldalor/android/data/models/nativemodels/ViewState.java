/*
 * Mutable holder for a View together with an id and an index; every field starts null and is
 * filled only through the setters, with no parsing or checks.
 */
package com.teldalor.android.data.models.nativemodels;

import android.view.View;

public class ViewState {

    public View view;
    public Integer viewId;
    public Integer viewIndex;

    public View getView() {
        return view;
    }

    public void setView(View view) {
        this.view = view;
    }

    public void setViewIndex(Integer viewIndex) {
        this.viewIndex = viewIndex;
    }

    public Integer getViewIndex() {
        return viewIndex;
    }

    public void setViewId(Integer viewId) {
        this.viewId = viewId;
    }

    public Integer getViewId() {
        return viewId;
    }
}
