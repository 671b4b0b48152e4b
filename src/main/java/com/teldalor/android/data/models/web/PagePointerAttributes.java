/*
 * Mutable holder for a child id, a page position, a page type and a WebPage, filled through
 * setters or direct field access; toString renders all four.
 */
package com.teldalor.android.data.models.web;

public class PagePointerAttributes {

    /**
     * Has no setter, so it is set only through the public field and stays null until then.
     */
    public Integer childId;
    public int pagePosition;
    public String pageType;
    public WebPage page;

    public Integer getChildId() {
        return childId;
    }

    public void setPageType(String pageType) {
        this.pageType = pageType;
    }

    public void setPage(WebPage page) {
        this.page = page;
    }

    public WebPage getPage() {
        return this.page;
    }

    public int getPagePosition() {
        return pagePosition;
    }

    public String getPageType() {
        return pageType;
    }

    @Override
    public String toString() {
        return "PagePointerAttributes(pagePosition=" + getPagePosition() + ", pageType=" + getPageType() + ", child=" + getChildId() + ", page=" + getPage() + ")";
    }
}
