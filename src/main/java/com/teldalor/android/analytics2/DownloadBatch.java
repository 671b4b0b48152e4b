/*
 * Tracks a group of file downloads and reports their combined progress to an optional listener.
 * download raises total and sends a GET on an ExecutorManager executor. Its FileDownloadCallback
 * then writes the body inside the given directory or counts a failure. Each outcome calls
 * reportProgress, which sends the percent of successes and, once every queued download has an
 * outcome, sends onEnd with the failure count and resets the counters. All counters are changed
 * under lock, and downloadMissingFiles holds lock while it queues, so no finish can be reported
 * before every file is counted.
 */
package com.teldalor.android.analytics2;

import com.teldalor.android.JinySdk;
import com.teldalor.android.SdkLogger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class DownloadBatch {

    /**
     * Public so a caller can hold it across several download calls; Java monitors are reentrant,
     * so the nested synchronized blocks below do not deadlock.
     */
    public final Object lock = new Object();
    public int total;
    public int failed;
    public int succeeded;
    public ApiClient.ProgressListener listener = null;

    public DownloadBatch(ApiClient.ProgressListener listener) {
        this.listener = listener;
    }

    /**
     * total is raised on the calling thread and the callbacks update failed and succeeded, all under
     * lock.
     */
    public void download(String directory, String fileName, String url, boolean audioDownLoad) {
        synchronized (lock) {
            ++this.total;
        }

        new HttpRequest("GET")
                .addHeaders(JinySdk.getPreferencesInstance().getHeaders())
                .setUrl(url)
                .execute(ExecutorManager.getInstance(audioDownLoad), new FileDownloadCallback(directory, fileName));
    }

    /**
     * Runs under lock, and the listener is also called while lock is held. Only successes raise
     * the percent: with total 4, 1 success gives floor(100 / 4) = 25. With 3 successes and 1
     * failure it gives 75, then onEnd(1), then reset. The total == 0 case returns 100 to avoid
     * dividing by zero.
     */
    private void reportProgress() {
        synchronized (lock) {
            int progress = total == 0 ? 100 : (int) Math.floor((succeeded * 100.0f) / total);
            if (listener != null) {
                listener.onStart(progress);
            }

            if (failed + succeeded == total) { // finish
                if (listener != null) {
                    listener.onEnd(failed);
                }
                reset();
            }

        }
    }

    /**
     * Sets the counters back to zero so the same batch can count a new group after a finish.
     */
    private void reset() {
        total = 0;
        failed = 0;
        succeeded = 0;
    }

    /**
     * Canonical paths resolve ".." and symbolic links before comparing. The separator is appended
     * so that "/data/a" does not count as a prefix of "/data/ab/x". An IOException while resolving
     * counts as outside.
     */
    private static boolean isInsideDir(File dir, File file) {
        try {
            String base = dir.getCanonicalPath();
            String path = file.getCanonicalPath();
            return path.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    public class FileDownloadCallback implements ResponseCallback {
        public final String directory;
        public final String fileName;

        public FileDownloadCallback(String directory, String fileName) {
            this.directory = directory;
            this.fileName = fileName;
        }

        @Override
        public void onResponse(HttpRequest request, HttpResponse response) {
            synchronized (lock) {
                File file = new File(this.directory, this.fileName);
                // An error status counts as failed and its body is not written.
                if (response.statusCode < 200 || response.statusCode >= 300) {
                    ++DownloadBatch.this.failed;
                    DownloadBatch.this.reportProgress();
                    return;
                }
                // A file name such as "../x" that resolves outside directory is counted as failed
                // and nothing is written.
                if (!isInsideDir(new File(this.directory), file)) {
                    SdkLogger.logErrorMessage("Invalid file name: " + this.fileName);
                    ++DownloadBatch.this.failed;
                    DownloadBatch.this.reportProgress();
                    return;
                }

                ++DownloadBatch.this.succeeded;

                try {
                    file.createNewFile();
                    FileOutputStream fos = new FileOutputStream(file);
                    fos.write(response.body);
                    fos.close();
                } catch (FileNotFoundException e) {
                    SdkLogger.logErrorMessage(e.getMessage());
                } catch (IOException e) {
                    SdkLogger.logErrorMessage(e.getMessage());
                }

                DownloadBatch.this.reportProgress();
            }
        }

        /**
         * Reached when HttpTask gets an IOException, so the download counts as failed and still
         * moves the batch toward its finish.
         */
        @Override
        public void onFailure(HttpRequest request, Exception exception) {
            synchronized (lock) {
                ++DownloadBatch.this.failed;
                DownloadBatch.this.reportProgress();
            }

        }

    }

}
