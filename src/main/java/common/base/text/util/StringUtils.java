/*
 * Returns a StringBuilder already holding the given prefix, ready to append to.
 */
package common.base.text.util;

public class StringUtils {

    /** A builder that starts with prefix, for appending the rest. */
    public static StringBuilder withPrefix(String prefix) {
        return new StringBuilder(prefix);
    }
}
