/*
 * Handles confirming an atividade on ActivityAtividadesOnline. Projects call RetornarLinkTask(1,
 * 0, atividade) at once. Other types with a video URL first get a dialog to download the videos or
 * watch them online, and each button sets baixarVideo before calling RetornarLinkTask(1, 1,
 * atividade). The rest call RetornarLinkTask(1, 1, atividade) directly.
 */
package br.fenrivex.vcandroid.classnetofflinelib.activities

import android.content.DialogInterface
import br.fenrivex.vcandroid.classnetofflinelib.R
import br.fenrivex.vcandroid.classnetofflinelib.entidades.Atividades
import br.fenrivex.vcandroid.classnetofflinelib.util.UtilClass

class RecebeAtividadeClickListener(
    val activity: ActivityAtividadesOnline,
    val atividade: Atividades
) : DialogInterface.OnClickListener {

    override fun onClick(di: DialogInterface, i: Int) {
        if (atividade.tipo == Atividades.TIPO_PROJETO) activity.RetornarLinkTask(1, 0, atividade) else {
            if (atividade.temUrlVideo) {
                UtilClass.msg2Botoes(
                    activity.act, R.string.aviso,
                    activity.act!!.getString(R.string.curso_com_url),
                    R.string.baixar_videos, R.string.assistir_online,
                    DownloadVideoClickListener(this),
                    StreamVideoClickListener(this)
                )
            } else {
                activity.RetornarLinkTask(1, 1, atividade)
            }
        }
    }
}
