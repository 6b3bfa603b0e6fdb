// Stand-in for the DownloadListener interface of the Fast Android Networking library, which no
// registry serves. Only what this app uses; the HTTP work is done by UtilClass with okhttp.
package com.androidnetworking.interfaces;

import com.androidnetworking.error.ANError;

/**
 * Told on the main thread when UtilClass.download has written the whole file, or why it failed.
 */
public interface DownloadListener {

    void onDownloadComplete();

    void onError(ANError anError);
}
