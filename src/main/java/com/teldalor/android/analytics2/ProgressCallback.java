package com.teldalor.android.analytics2;

/**
 * Byte progress. HttpTask calls it only when the response has a Content-Length, once per read of
 * up to 4096 bytes, and finally with current equal to maximum.
 */
public interface ProgressCallback {

    /**
     * Called to notify of the download progress.
     * <p>
     * First called with current = 0 to indicate the start of the download.
     *
     * @param httpRequest The {@link HttpRequest} request
     * @param current The current number of bytes downloaded.
     * @param maximum The total number of bytes to download.
     * @param percent A number from 0 to 100 representing the percent of the download progress.
     * How often this method is called depends on the chunk size. The smaller the chunk size the
     * higher the frequency of updates.
     */
    void onProgress(HttpRequest httpRequest, int current, int maximum, int percent);

}
