package app.audio.net;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Fetches one sound file with a GET through HttpRequestTask, on the calling thread (callers run it
 * on the network executor), and stores it as dir/fileName.
 */
public final class AudioDownloader {

    public interface DownloadListener {
        void onDownloaded();
    }

    public final DownloadListener listener;

    public AudioDownloader() {
        this(null);
    }

    public AudioDownloader(DownloadListener listener) {
        this.listener = listener;
    }

    /**
     * GETs url into dir/fileName and then calls onDownloaded. File names are "<sound>_<version>";
     * with deleteOlder, the other versions of the same sound in dir are removed once the new one
     * is stored. A failed request or an HTTP error status stores nothing and calls nothing.
     */
    public void download(final String dir, final String fileName, String url, final boolean deleteOlder) {
        HttpRequest request = new HttpRequest("GET");
        request.url = url;
        request.callback = new RequestCallback() {
            @Override
            public void onSuccess(HttpRequest request, HttpResponse response) {
                if (response.responseCode < 200 || response.responseCode > 299) {
                    Log.e("AudioDownloader", "Download failed with status " + response.responseCode + ": " + fileName);
                    return;
                }
                File target = new File(dir, fileName);
                // Written next to the target and renamed, so a half-written file is never taken
                // for a finished download.
                File part = new File(dir, fileName + ".part");
                try (FileOutputStream out = new FileOutputStream(part)) {
                    out.write(response.body);
                } catch (IOException e) {
                    Log.e("AudioDownloader", "Cannot write " + part, e);
                    part.delete();
                    return;
                }
                if (!part.renameTo(target)) {
                    Log.e("AudioDownloader", "Cannot rename " + part);
                    part.delete();
                    return;
                }
                if (deleteOlder) {
                    deleteOlderVersions(new File(dir), fileName);
                }
                if (listener != null) {
                    listener.onDownloaded();
                }
            }

            @Override
            public void onError(HttpRequest request, Exception error) {
                Log.e("AudioDownloader", "Download failed: " + fileName, error);
            }
        };
        new HttpRequestTask(request).run();
    }

    /**
     * Deletes the files in dir that hold another version of the same sound as fileName, i.e. share
     * its part before the last '_'.
     */
    static void deleteOlderVersions(File dir, String fileName) {
        int cut = fileName.lastIndexOf('_');
        if (cut <= 0) {
            return;
        }
        String prefix = fileName.substring(0, cut + 1);
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            String name = file.getName();
            if (!name.equals(fileName) && name.startsWith(prefix) && name.indexOf('_', prefix.length()) < 0) {
                file.delete();
            }
        }
    }
}
