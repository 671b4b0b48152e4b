package com.teldalor.android.webflow;

import com.teldalor.android.data.models.web.PointerAttributes;

/**
 * Stateless helper that builds JavaScript snippets used to locate and interact
 * with DOM elements inside a WebView.
 */
public class JsElementScripts {

    /**
     * Returns the common DOM element selector expression for the given pointer.
     * e.g. document.getElementsByTagName('button')[2]
     */
    public static String getElementSelector(PointerAttributes attrs) {
        // The label is used as a tag name and the child as an index into that tag's elements in
        // document order. Both are inserted verbatim into the script text.
        return "document.getElementsByTagName('" + attrs.getSearchLabel() + "')[" + attrs.getChild() + "]";
    }

    /**
     * Wraps raw element-expression into a full {@code getBounds} function snippet.
     */
    public static String wrapBoundsScript(String expression) {
        // The expression must end with ";" because "return" follows it directly. Width and height
        // report the screen size, not the element's size.
        return "javascript:getBounds = function() {var position = " +
                expression +
                "return {\"top\":position.top,\"left\":position.left," +
                "\"right\":position.right,\"bottom\":position.bottom," +
                "\"width\":screen.width,\"height\":screen.height};}";
    }

    /** Returns a JS snippet that clicks the matched element. */
    public static String clickScript(PointerAttributes attrs) {
        // A child of -1 marks a pointer with no element index. Returning null tells callers to
        // skip the script.
        if (attrs.getChild() == -1) return null;
        return "javascript:" + getElementSelector(attrs) + ".click();";
    }

    /** Returns a JS focus snippet for input elements, or null when not applicable. */
    public static String focusScript(PointerAttributes attrs) {
        // Focus applies only to input tags; every other pointer gets null.
        if (attrs.getChild() == -1 || !attrs.isInputTag()) return null;
        return "javascript:" + getElementSelector(attrs) + ".focus();";
    }

    /** Returns the {@code getClientRects()} snippet for the matched element. */
    public static String clientRectsScript(PointerAttributes attrs) {
        if (attrs.getChild() == -1) return null;
        return wrapBoundsScript(getElementSelector(attrs) + ".getClientRects()[0];");
    }
}
