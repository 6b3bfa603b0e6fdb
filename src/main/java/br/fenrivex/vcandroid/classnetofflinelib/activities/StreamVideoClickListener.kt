/*
 * Watch-online option of the video dialog: sets baixarVideo to false, then calls
 * RetornarLinkTask(1, 1, atividade).
 */
package br.fenrivex.vcandroid.classnetofflinelib.activities

import android.content.DialogInterface

class StreamVideoClickListener(
    private val parent: RecebeAtividadeClickListener
) : DialogInterface.OnClickListener {

    override fun onClick(di: DialogInterface, i: Int) {
        parent.activity.baixarVideo = false
        parent.activity.RetornarLinkTask(1, 1, parent.atividade)
    }
}
