/*
 * Checks parseQuery on a query string that includes malformed pairs.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Map;

import org.junit.Test;

public class AppUtilsTest {
    @Test
    public void parseQueryReadsThePushAndSplashActionText() {
        Map<String, String> ids = AppUtils.instance.parseQuery("category_id=12&sub_category_id=3&broken&x=1=2");
        assertEquals("12", ids.get("category_id"));
        assertEquals("3", ids.get("sub_category_id"));
        // A part without = and a part with two are both dropped. An empty query yields null, not
        // an empty map.
        assertEquals(2, ids.size());
        assertNull(AppUtils.instance.parseQuery(""));
    }
}
