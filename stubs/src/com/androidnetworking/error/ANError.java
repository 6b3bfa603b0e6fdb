// Stand-in for the ANError type of the Fast Android Networking library, which no registry serves.
// Only what this app uses; the HTTP work is done by UtilClass with okhttp, which reports its
// failures through this exception.
package com.androidnetworking.error;

/**
 * A failed request: the connection failed, the server answered with an error status, or the
 * answer could not be read. The message says which.
 */
public class ANError extends Exception {

    public ANError(String message) {
        super(message);
    }

    public ANError(Throwable cause) {
        super(cause);
    }
}
