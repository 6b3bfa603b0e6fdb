// Stand-in for the JSONObjectRequestListener interface of the Fast Android Networking library,
// which no registry serves. Only what this app uses; the HTTP work is done by UtilClass with
// okhttp. It stays a Java interface, as in the library, because the app's listeners override it
// with both nullable and non-null parameters.
package com.androidnetworking.interfaces;

import com.androidnetworking.error.ANError;

import org.json.JSONObject;

/**
 * Receives the answer of UtilClass.conectaHttp / UtilClass.upload on the main thread.
 */
public interface JSONObjectRequestListener {

    void onResponse(JSONObject response);

    void onError(ANError anError);
}
