// Stand-in for the DownloadProgressListener interface of the Fast Android Networking library,
// which no registry serves. Only what this app uses; the HTTP work is done by UtilClass with
// okhttp.
package com.androidnetworking.interfaces;

/**
 * Told on the main thread, while UtilClass.download writes the file, how many bytes have been
 * written and the total the server announced (-1 when it announced none).
 */
public interface DownloadProgressListener {

    void onProgress(long bytesDownloaded, long totalBytes);
}
