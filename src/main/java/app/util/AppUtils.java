/*
 * Helpers reached through the shared instance: a prefix check against a static list of
 * content-provider paths, a toast shortcut, activity launching, UTF-8 decoding and query-string
 * parsing. Of these, only isContentProviderPath reads shared state: the list filled once in the
 * static block.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class AppUtils {

    /**
     * Public and mutable, so entries added or removed here change what isContentProviderPath
     * accepts.
     */
    public static final ArrayList<String> contentProviderPaths;

    public static final AppUtils instance = new AppUtils();

    /**
     * Returns true on the first entry the path starts with. An empty list gives
     * false. A null path throws.
     */
    public final boolean isContentProviderPath(String contentProviderPath) {
        if (contentProviderPath == null) {
            Intrinsics.checkNotNullParameter(contentProviderPath, "contentProviderPath");
            throw null;
        }
        Iterator iterator = contentProviderPaths.iterator();
        while (iterator.hasNext()) {
            // Case-sensitive prefix match: a path that begins with an entry exactly, followed by
            // any suffix, matches, while the same path in different letter case does not.
            if (StringsKt.startsWith(contentProviderPath, (String) iterator.next(), false)) {
                return true;
            }
        }
        return false;
    }

    static {
        contentProviderPaths = new ArrayList(Arrays.asList(new String[]{"content://com.estrongs.files/"}));
    }

    public final void showToast(Context context, String message) {
        if (message == null) {
            Intrinsics.checkNotNullParameter(message, "message");
            throw null;
        }
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Starts clazz as a new activity before finishing the caller, so when finish is true the
     * caller leaves the back stack after the launch has been requested.
     */
    public final <T> void openActivity(Activity activity, Class<T> clazz, boolean finish) {
        if (activity == null) {
            Intrinsics.checkNotNullParameter(activity, "activity");
            throw null;
        }
        if (clazz == null) {
            Intrinsics.checkNotNullParameter(clazz, "clazz");
            throw null;
        }
        activity.startActivity(new Intent(activity, clazz));
        if (finish) {
            activity.finish();
        }
    }

    /**
     * Returns "" for null or empty input and otherwise the bytes decoded as UTF-8, so the result
     * is never null.
     */
    public final String decodeUtf8(byte[] bytes) {
        String content = "";
        try {
            // never taken; keeps the catch below valid for the compiler
            if (false) {
                throw new UnsupportedEncodingException();
            }
            if (bytes != null && bytes.length != 0) {
                Charset forName = Charset.forName("UTF-8");
                content = new String(bytes, forName);
            }
        } catch (UnsupportedEncodingException e) {
        }
        return content;
    }

    /**
     * Splits on "&" and then on "=", keeping only pieces with exactly one "=". For example,
     * "a=1&b&c=2=3&a=4" gives {a=4}. Null or empty input returns null, not an empty map, and keys
     * and values are not URL-decoded.
     */
    public final Map<String, String> parseQuery(String query) {
        Map<String, String> values;
        if (query != null && query.length() != 0) {
            values = new LinkedHashMap<String, String>();

            List tokens = StringsKt.split(query, new String[]{"&"}, false, 0);
            if (!tokens.isEmpty()) {
                Iterator iterator = tokens.iterator();
                while (iterator.hasNext()) {
                    String token = (String) iterator.next();
                    List eqTokens = StringsKt.split(token, new String[]{"="}, false, 0);
                    if (!eqTokens.isEmpty() && eqTokens.size() == 2) //key=value
                    {
                        // A repeated key keeps its last value but holds the place of its first
                        // insertion, because a LinkedHashMap keeps insertion order.
                        values.put((String) eqTokens.get(0), (String) eqTokens.get(1));
                    }
                }
            }
        } else {
            values = null;
        }
        return values;
    }
}
