package br.fenrivex.vcandroid.classnetofflinelib.activities

import android.app.Activity
import android.content.DialogInterface

/**
 * "Sair" with a student loaded: leaves the login screen without logging in, back to that
 * student's activities. (Without a student the button has no handler and the screen stays.)
 */
internal class VerificarLoginOnClick5(internal val login: ActivityLogin) : DialogInterface.OnClickListener {

    override fun onClick(di: DialogInterface?, i: Int) {
        // RESULT_CANCELED goes with no intent, so the caller gets no "possuiLgpd" extra and no
        // student is stored by this screen.
        login.setResult(Activity.RESULT_CANCELED)
        login.finish()
    }
}

/** "Sair" after the server error status. */
internal typealias VerificarLoginOnClick8 = VerificarLoginOnClick5

/** "Sair" after an answer that could not be read. */
internal typealias VerificarLoginOnClick11 = VerificarLoginOnClick5

/** "OK" of the unreachable-server notice after the last network failure. */
internal typealias VerificarLoginOnError1 = VerificarLoginOnClick5
