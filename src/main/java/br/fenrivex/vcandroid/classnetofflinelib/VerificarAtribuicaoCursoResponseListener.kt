/*
 * Handles the server's answer when checking whether a course is assigned to a student, and decides
 * whether the course can go on. The response carries a "status" object with "codigo" and
 * "mensagem", plus a "consultas" array: query 1 having rows means the course exists, and query 0
 * having rows means it is assigned, with the first cell of its first row giving the situation,
 * where 2 means already done. When the course does not exist, is not assigned or is already done,
 * it is marked STATUS_FEITO_ENVIADO locally, and an error dialog restarts the activity on OK.
 * Otherwise the flow continues in carregarVotosDescricao. A server error, a parse failure or a
 * network error re-issues verificarAtribuicaoCursoTask with the attempt number raised by one.
 */
package br.fenrivex.vcandroid.classnetofflinelib

import android.content.DialogInterface


import br.fenrivex.vcandroid.classnetofflinelib.entidades.Atividades
import br.fenrivex.vcandroid.classnetofflinelib.util.UtilClass.Companion.msg1Botao
import br.fenrivex.vcandroid.classnetofflinelib.util.UtilClass.Companion.trataErro

import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.JSONObjectRequestListener

import org.json.JSONObject

/**
 * senha and nTentativa are only used here to re-issue the same check on retry.
 */
class VerificarAtribuicaoCursoResponseListener(
    private val activity: MainActivity,
    private val atividade: Atividades,
    private val idAluno: Long,
    private val codigo: String,
    private val nTentativa: Int,
    private val senha: String
) : JSONObjectRequestListener  {

    override fun onResponse(response: JSONObject?) {
        // The progress indicator is closed before any parsing, so it is gone on every path,
        // including the catch.
        activity.aplicacao!!.finalizarProgress()
        // A null response (through !!), a missing key or a wrong type throws and is handled as a
        // failed attempt in the catch below.
        try {
            //verifica se ocorreu tudo bem com a consulta
            if (response!!.getJSONObject("status").getString("codigo") == "ok") {
                //verifica se o curso existe
                if (response.getJSONArray("consultas").getJSONObject(1).getJSONArray("linhas").length()
                    > 0) {
                    //verifica se o curso está atribuido
                    val linhas = response.getJSONArray("consultas").getJSONObject(0).getJSONArray("linhas")
                    // An empty result for query 0 means the course exists but is not assigned to
                    // this student.
                    if (linhas.length() > 0) {
                        //verifica se o curso já foi feito
                        if (linhas.getJSONArray(0).getInt(0) == 2) {
                            val banco = Banco(activity.act)
                            // The status is written before the dialog appears, so it does not
                            // depend on the user pressing OK.
                            banco.atualizarStatusCurso(Atividades.STATUS_FEITO_ENVIADO, atividade.id_local)
                            banco.close()
                            msg1Botao(
                                activity.act,
                                R.string.erro,
                                R.string.erro_curso_ja_feito,
                                R.string.ok, object: DialogInterface.OnClickListener {
                                    override fun onClick(dialog: DialogInterface, which: Int) {
                                        // Restarting with the same intent reloads the screen so
                                        // the new local status shows.
                                        activity.act.finish()
                                        activity.act.startActivity(activity.act.intent)
                                    }
                                }
                            )
                        } else {
                            // A fixed 1 is passed where the project listener passes the value it
                            // read from query 1.
                            activity.carregarVotosDescricao(atividade, idAluno, codigo, 1, 1)
                        }
                    } else {
                        val banco = Banco(activity.act)
                        banco.atualizarStatusCurso(Atividades.STATUS_FEITO_ENVIADO, atividade.id_local)
                        banco.close()
                        msg1Botao(
                            activity.act,
                            R.string.erro,
                            R.string.erro_curso_nao_atribuido,
                            R.string.ok, object: DialogInterface.OnClickListener {
                                override fun onClick(dialog: DialogInterface, which: Int) {
                                    activity.act.finish()
                                    activity.act.startActivity(activity.act.intent)
                                }
                            }
                        )
                    }
                } else {
                    val banco = Banco(activity.act)
                    banco.atualizarStatusCurso(Atividades.STATUS_FEITO_ENVIADO, atividade.id_local)
                    banco.close()
                    msg1Botao(
                        activity.act,
                        R.string.erro,
                        R.string.erro_curso_nao_existe,
                        R.string.ok, object: DialogInterface.OnClickListener {
                            override fun onClick(dialog: DialogInterface, which: Int) {
                                activity.act.finish()
                                activity.act.startActivity(activity.act.intent)
                            }
                        }
                    )
                }
            } else {
                val mensagemErro = response.getJSONObject("status").getString("mensagem")
                trataErro("ERRO_SERVIDOR", mensagemErro)
                // Attempts below 3 re-issue the request with nTentativa + 1; if the first call
                // passes 1, three requests are made in all, and the third failure shows
                // servidor_inacessivel.
                if (nTentativa < 3) {
                    activity.verificarAtribuicaoCursoTask(
                        atividade,
                        idAluno,
                        codigo,
                        senha,
                        nTentativa + 1
                    )
                } else {
                    msg1Botao(
                        activity.act,
                        R.string.aviso,
                        R.string.servidor_inacessivel,
                        R.string.ok, null
                    )
                }
            }
        } catch (e: Exception) {
            // This also catches exceptions thrown by Banco or carregarVotosDescricao above, so
            // those also lead to a retry.
            trataErro(e)
            if (nTentativa < 3) {
                activity.verificarAtribuicaoCursoTask(atividade, idAluno, codigo, senha, nTentativa + 1)
            } else {
                msg1Botao(
                    activity.act,
                    R.string.aviso,
                    R.string.servidor_inacessivel,
                    R.string.ok, null
                )
            }

        }
    }

    override fun onError(anError: ANError?) {
        // A null error makes !! throw before the progress is closed or a retry is made.
        trataErro(anError!!)
        activity.aplicacao!!.finalizarProgress()
        if (nTentativa < 3) {
            activity.verificarAtribuicaoCursoTask(atividade, idAluno, codigo, senha, nTentativa + 1)
        } else {
            msg1Botao(
                activity.act,
                R.string.aviso,
                R.string.servidor_inacessivel,
                R.string.ok, null
            )
        }
    }
}
