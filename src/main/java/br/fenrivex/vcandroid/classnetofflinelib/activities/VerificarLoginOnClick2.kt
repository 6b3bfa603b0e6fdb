package br.fenrivex.vcandroid.classnetofflinelib.activities

import android.content.DialogInterface

import org.json.JSONObject

/**
 * "Continuar no aplicativo" (and "Cancelar" of the update question): goes on with the login from
 * the answer already received, without updating. If that answer has no usable student row,
 * continuarLoginLGPD shows the server message.
 */
internal class VerificarLoginOnClick2(internal val login: ActivityLogin, internal val response: JSONObject) : DialogInterface.OnClickListener {

    override fun onClick(di: DialogInterface?, i: Int) {
        // Uses the answer captured when the button was built. No new request is sent, so the check
        // is not repeated and nothing newer from the server is seen.
        login.continuarLoginLGPD(response)
    }
}

/** "Cancelar" of the new-version question without a student loaded: keeps this version and goes on. */
internal typealias VerificarLoginOnClick4 = VerificarLoginOnClick2

/** "Continuar no aplicativo" after the outdated-version warning (student loaded / not loaded). */
internal typealias VerificarLoginOnClick6 = VerificarLoginOnClick2
/**
 * These aliases are all one class, so changing VerificarLoginOnClick2 changes every such button at
 * once.
 */
internal typealias VerificarLoginOnClick7 = VerificarLoginOnClick2

/** "Continuar no aplicativo" after the server error status (student loaded / not loaded). */
internal typealias VerificarLoginOnClick9 = VerificarLoginOnClick2
internal typealias VerificarLoginOnClick10 = VerificarLoginOnClick2

/** "Continuar no aplicativo" after an answer that could not be read (student loaded / not loaded). */
internal typealias VerificarLoginOnClick12 = VerificarLoginOnClick2
internal typealias VerificarLoginOnClick13 = VerificarLoginOnClick2
