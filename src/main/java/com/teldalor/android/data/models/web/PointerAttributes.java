/*
 * Mutable holder for a child index, an input-tag flag, a web stage, a matched trigger and a search
 * label. It has no constructor, so each field starts at its Java default (0, false or null) until
 * a setter runs. toString includes all five values and renders the stage and trigger through their
 * own toString.
 */
package com.teldalor.android.data.models.web;

import com.teldalor.android.data.models.trigger.Trigger;

public class PointerAttributes {

    public int child;
    public boolean inputTag;
    public WebStage stage;
    public Trigger matchedTrigger;
    public String searchLabel;

    public int getChild() {
        return child;
    }

    public void setChild(int child) {
        this.child = child;
    }

    public void setMatchedTrigger(Trigger trigger) {
        this.matchedTrigger = trigger;
    }

    public void setStage(WebStage webStage) {
        this.stage = webStage;
    }

    public void setSearchLabel(String searchLabel) {
        this.searchLabel = searchLabel;
    }

    public void setInputTag(boolean isInputTag) {
        this.inputTag = isInputTag;
    }

    public Trigger getMatchedTrigger() {
        return matchedTrigger;
    }

    public String getSearchLabel() {
        return searchLabel;
    }

    public WebStage getStage() {
        return stage;
    }

    public boolean isInputTag() {
        return inputTag;
    }

    @Override
    public String toString() {
        return "PointerAttributes(searchLabel=" + getSearchLabel() + ", child=" + getChild() + ", stage=" + getStage() + ", matchedTrigger=" + getMatchedTrigger() + ", isInputTag=" + isInputTag() + ")";
    }
}
