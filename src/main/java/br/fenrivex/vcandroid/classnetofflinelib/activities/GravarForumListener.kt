/*
 * Handles the server reply to saving a forum message from ActivityAtividadeCurso. On status "ok"
 * it stores the returned id, Base64-encodes the text and ends the progress. It then inserts the
 * message into the screen's listaCursosAtivForum and refreshes lvForum's adapter, or builds the
 * forum with carregarForum(1) when lvForum is null. Server errors, exceptions while handling the
 * reply, and network errors all resubmit through gravarForumTask with nTentativa raised by one
 * while it is below 3. After that the progress is closed and a dialog names the server.
 */
package br.fenrivex.vcandroid.classnetofflinelib.activities

import android.content.DialogInterface
import android.util.Base64
import br.fenrivex.vcandroid.classnetofflinelib.R
import br.fenrivex.vcandroid.classnetofflinelib.adapters.AtividadeCursoForumAdapter
import br.fenrivex.vcandroid.classnetofflinelib.entidades.CursosAtivForum
import br.fenrivex.vcandroid.classnetofflinelib.util.UtilClass.Companion.msg1Botao
import br.fenrivex.vcandroid.classnetofflinelib.util.UtilClass.Companion.trataErro
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.JSONObjectRequestListener
import org.json.JSONObject

class GravarForumListener(
    private val activity: ActivityAtividadeCurso,
    private val cursosAtivForum: CursosAtivForum,
    private val nTentativa: Int
) : JSONObjectRequestListener {

    /**
     * The course screen, under the name the GravarForumTaskOn*Listener dialog actions read.
     */
    val atividadeCurso: ActivityAtividadeCurso get() = activity

    /*========================================
    *  Sucesso
    ========================================*/
    override fun onResponse(response: JSONObject?) {
        try {
            // A null response throws here and reaches the catch, so it is retried like any other
            // failure.
            val codigo = response!!.getJSONObject("status").getString("codigo")
            if (codigo == "ok") {
                // Obtendo o id gerado da mensagem
                cursosAtivForum.id_forum = response.getJSONArray("cmdretparamid")
                    .getJSONArray(0).getLong(0)

                // Codificando o texto da mensagem em Base64
                cursosAtivForum.texto = String(
                    Base64.encode(cursosAtivForum.texto.encodeToByteArray(), Base64.DEFAULT)
                )
                // The progress is closed before the list is touched, so an exception while
                // inserting still goes to the retry path.
                activity.aplicacao!!.finalizarProgress()
                var i: Int
                // An id_forum_ref of 0 marks a top-level message, which is simply appended. Any
                // other value marks a reply to that message id.
                if (cursosAtivForum.id_forum_ref != 0L) {
                    // Insere a resposta logo após as demais respostas da mensagem referenciada
                    i = 0
                    var adicionou = false
                    // Finds the referenced message, then walks forward past the following entries
                    // that share the same reference. Example: [A id 5, B ref 5, C ref 5, D ref 0]
                    // with a reply ref 5 inserts at index 3, after C.
                    while (i < activity.listaCursosAtivForum!!.size) {
                        if (activity.listaCursosAtivForum!![i]
                                .id_forum == cursosAtivForum.id_forum_ref
                        ) {
                            for (j in i + 1 until activity.listaCursosAtivForum!!.size) {
                                if (activity.listaCursosAtivForum!![j]
                                        .id_forum_ref != cursosAtivForum.id_forum_ref
                                ) {
                                    activity.listaCursosAtivForum!!.add(j, cursosAtivForum)
                                    adicionou = true
                                    break
                                }
                            }
                            // Stops at the first message with the referenced id, whether or not an
                            // insert point was found.
                            break
                        }
                        i++
                    }
                    // The reply is appended at the end when the referenced message is missing or
                    // its run of replies reaches the end of the list.
                    if (!adicionou)
                        activity.listaCursosAtivForum!!.add(cursosAtivForum)

                    if (activity.lvForum != null) {
                        val atividadeCursoForumAdapter = (activity.lvForum!!.adapter as AtividadeCursoForumAdapter)
                        atividadeCursoForumAdapter.listaCursosAtivForum = activity.listaCursosAtivForum
                        // In the reply branch the adapter is set on lvForum again before the
                        // change is signalled. The top-level branch only signals the change.
                        activity.lvForum!!.adapter = atividadeCursoForumAdapter
                        atividadeCursoForumAdapter.notifyDataSetChanged()
                    } else {
                        // lvForum is still null when the forum view has not been built.
                        // carregarForum(1) then builds it from the updated list.
                        activity.carregarForum(1)
                    }
                } else {
                    activity.listaCursosAtivForum!!.add(cursosAtivForum)
                    if (activity.lvForum != null) {
                        val atividadeCursoForumAdapter = (activity.lvForum!!.adapter as AtividadeCursoForumAdapter)
                        atividadeCursoForumAdapter.listaCursosAtivForum = activity.listaCursosAtivForum
                        atividadeCursoForumAdapter.notifyDataSetChanged()
                    } else {
                        activity.carregarForum(1)
                    }
                }
            } else {
                // Houve algum erro no servidor
                val erro = response.getJSONObject("status").getString("mensagem")
                // The server answered with a status other than "ok". Its mensagem is logged, and
                // then the same retry limit applies.
                trataErro("ERRO_SERVIDOR", erro)
                // Tentar gravar novamente
                if (nTentativa < 3) {
                    activity.gravarForumTask(cursosAtivForum, nTentativa + 1)
                } else {
                    activity.aplicacao!!.finalizarProgress()
                    val msg = activity.act!!.getString(R.string.forum_sem_internet) + "\n" +
                            activity.act!!.getString(R.string.servidor_) +
                            " " + activity.aplicacao!!.atividade!!.servidor
                    msg1Botao(activity.act, R.string.aviso, msg, R.string.ok,
                        object : DialogInterface.OnClickListener {
                            override fun onClick(di: DialogInterface, i: Int) {
                                di.dismiss()
                            }
                        })
                }
            }
        } catch (e: Exception) {
            // This catch covers parse errors and failures while updating the list. They retry
            // exactly like a server error.
            trataErro(e)
            if (nTentativa < 3) activity.gravarForumTask(cursosAtivForum, nTentativa + 1)
            else {
                activity.aplicacao!!.finalizarProgress()
                val msg = activity.act!!.getString(R.string.forum_sem_internet) + "\n" +
                        activity.act!!.getString(R.string.servidor_) +
                        " " + activity.aplicacao!!.atividade!!.servidor
                msg1Botao(activity.act, R.string.aviso, msg, R.string.ok,
                    object : DialogInterface.OnClickListener {
                        override fun onClick(di: DialogInterface, i: Int) {
                            di.dismiss()
                        }
                    })
            }
        }
    }

    /*========================================
	*  Erro
	========================================*/
    override fun onError(anError: ANError) {
        // Network or HTTP failure reported by the networking library. It follows the same count:
        // resubmit below 3, otherwise close the progress and warn.
        trataErro(anError)
        if (nTentativa < 3) activity.gravarForumTask(cursosAtivForum, nTentativa + 1)
        else {
            activity.aplicacao!!.finalizarProgress()
            val msg = activity.act!!.getString(R.string.forum_sem_internet) + "\n" +
                    activity.act!!.getString(R.string.servidor_) + " " +
                    activity.aplicacao!!.atividade!!.servidor
            msg1Botao(activity.act, R.string.aviso, msg, R.string.ok,
                object : DialogInterface.OnClickListener {
                    override fun onClick(di: DialogInterface, i: Int) {
                        di.dismiss()
                    }
                })
        }
    }
}
