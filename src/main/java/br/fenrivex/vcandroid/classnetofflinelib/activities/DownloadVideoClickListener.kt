/*
 * Download option of the video dialog: sets baixarVideo to true, then calls RetornarLinkTask(1, 1,
 * atividade).
 */
package br.fenrivex.vcandroid.classnetofflinelib.activities

import android.content.DialogInterface

class DownloadVideoClickListener(
    private val parent: RecebeAtividadeClickListener
) : DialogInterface.OnClickListener {

    override fun onClick(di: DialogInterface, i: Int) {
        parent.activity.baixarVideo = true
        parent.activity.RetornarLinkTask(1, 1, parent.atividade)
    }
}
