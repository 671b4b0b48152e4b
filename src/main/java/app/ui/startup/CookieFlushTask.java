/*
 * Shared, stateless Runnable that asks the WebView CookieManager to write its cookies to
 * persistent storage, swallowing any exception so callers never see a failure.
 */
package app.ui.startup;

import android.webkit.CookieManager;

public final class CookieFlushTask implements Runnable {
    public static final CookieFlushTask INSTANCE = new CookieFlushTask();

    @Override
    public final void run() {
        try {
            CookieManager cookieManager = CookieManager.getInstance();
            if (cookieManager != null) {
                cookieManager.flush();
            }
        } catch (Exception e) {
        }

    }

}
