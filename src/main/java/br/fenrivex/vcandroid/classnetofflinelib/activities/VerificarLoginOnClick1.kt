package br.fenrivex.vcandroid.classnetofflinelib.activities

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri

import br.fenrivex.vcandroid.classnetofflinelib.util.UtilClass

/**
 * "Atualizar" of the new-version warning: opens the app's page in the store so the user can
 * install the current version; the login screen stays as it is.
 */
internal class VerificarLoginOnClick1(internal val login: ActivityLogin) : DialogInterface.OnClickListener {

    override fun onClick(di: DialogInterface?, i: Int) {
        try {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse("https://play.google.com/store/apps/details?id=" + login.packageName)
            // If no app can open the link, startActivity throws; trataErro takes it and the screen
            // stays as it was. packageName makes the page the one for this build.
            login.startActivity(intent)
        } catch (e: Exception) {
            UtilClass.trataErro(e)
        }
    }
}

/**
 * The same "Atualizar" when no student is loaded yet.
 */
internal typealias VerificarLoginOnClick3 = VerificarLoginOnClick1
