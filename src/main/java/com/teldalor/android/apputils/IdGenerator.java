package com.teldalor.android.apputils;

import java.util.UUID;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * Session/request ids and the text and URL matching rules of config identifiers.
 */
public class IdGenerator {

    public static String generateId() {
        return UUID.randomUUID().toString();
    }

    /**
     * mode is the node's "text_regex" prop: "text_equals" (the default), "text_contains",
     * "text_starts_with", "text_ends_with" or "regex"; any other value compares for equality.
     */
    public static boolean matchesText(String mode, String text, String target) {
        if (text == null || target == null) return false;
        if (mode == null || mode.isEmpty()) mode = "text_equals";
        switch (mode) {
            case "text_contains":
                return text.contains(target);
            case "text_starts_with":
                return text.startsWith(target);
            case "text_ends_with":
                return text.endsWith(target);
            case "regex":
            case "text_regex":
                return safeMatches(target, text);
            default:
                return text.equals(target);
        }
    }

    /**
     * Matches the page's actual URL against the identifier: by urlRegex when one is given,
     * otherwise by containing the identifier's url.
     */
    public static boolean matchesRegex(String urlRegex, String actualUrl, String url) {
        if (actualUrl == null) return false;
        if (urlRegex != null && !urlRegex.isEmpty()) return safeMatches(urlRegex, actualUrl);
        return url != null && actualUrl.contains(url);
    }

    private static boolean safeMatches(String regex, String value) {
        try {
            return Pattern.compile(regex).matcher(value).find();
        } catch (PatternSyntaxException e) {
            return false;
        }
    }
}
