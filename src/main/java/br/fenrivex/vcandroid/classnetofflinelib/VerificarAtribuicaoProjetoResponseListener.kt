/*
 * Handles the server's answer when checking a project's assignment, and either stops with a
 * message or goes on to voting or to sending the grade. Query 0 of "consultas" is checked first:
 * no rows means not assigned, otherwise the first cell of its first row is the situation. Query 1
 * must have rows for the project to exist, and its first cell becomes valor, which is passed on. A
 * situation of 2 marks the project STATUS_FEITO_ENVIADO and restarts the activity on OK. Otherwise
 * the local possuiVotacao flag chooses between carregarVotosDescricao and enviarNotaProjetoTask.
 * Failures retry through verificarAtribuicaoProjetoTask while nTentativa is below 3.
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
 * Unlike the course listener it carries no senha, because the retry call takes only these four
 * values.
 */
class VerificarAtribuicaoProjetoResponseListener(
    private val activity: MainActivity,
    private val atividade: Atividades,
    private val idAluno: Long,
    private val codigo: String,
    private val nTentativa: Int
) : JSONObjectRequestListener {

    override fun onResponse(response: JSONObject?) {
        activity.aplicacao!!.finalizarProgress()
        try {
            //verifica se ocorreu tudo bem com a consulta
            if (response!!.getJSONObject("status").getString("codigo") == "ok") {
                // Query 0 is checked first, so a project missing from query 1 is reported as not
                // assigned whenever query 0 is also empty.
                val linhas = response.getJSONArray("consultas").getJSONObject(0).getJSONArray("linhas")
                //verifica se o projeto está atribuido
                if (linhas.length() > 0) {
                    //verifica se o projeto foi feito
                    val situacao = linhas.getJSONArray(0).getInt(0)
                    val linhas2 = response.getJSONArray("consultas").getJSONObject(1).
                        getJSONArray("linhas")
                    //verifica se o projeto existe
                    if (linhas2.length() > 0) {
                        // For example, linhas2 = [[7, ...]] gives valor 7, which is passed as the
                        // fourth argument to either next step.
                        val valor = linhas2.getJSONArray(0).getInt(0)
                        //verifica se o projeto já foi feito
                        if (situacao == 2) {
                            val banco = Banco(activity.act)
                            // The third argument is passed as false here.
                            banco.atualizarStatusProjeto(Atividades.STATUS_FEITO_ENVIADO, atividade.id_local, false)
                            banco.close()
                            msg1Botao(
                                activity.act,
                                R.string.erro,
                                R.string.erro_projeto_ja_feito,
                                R.string.ok,
                                object : DialogInterface.OnClickListener {
                                    override fun onClick(dialog: DialogInterface, which: Int) {
                                        activity.act.finish()
                                        activity.act.startActivity(activity.act.intent)
                                    }
                                }
                            )
                        } else {
                            val banco = Banco(activity.act)
                            // The database is closed before either network step begins;
                            // possuiVotacao alone decides the route.
                            val possuiVotacao = banco.possuiVotacao(atividade.id_local)
                            banco.close()
                            if (possuiVotacao) {
                                activity.carregarVotosDescricao(atividade, idAluno, codigo, valor, 1)
                            } else {
                                // The two nulls fill the parameters that the voting path would
                                // otherwise supply.
                                activity.enviarNotaProjetoTask(atividade, idAluno, codigo, valor, null, null, 1)
                            }
                        }
                    } else {
                        // Unlike the course listener, the not-exists and not-assigned cases change
                        // no local status and give the dialog no listener, so the activity is not
                        // restarted.
                        msg1Botao(
                            activity.act,
                            R.string.erro,
                            R.string.erro_projeto_nao_existe,
                            R.string.ok, null
                        )
                    }
                } else {
                    msg1Botao(
                        activity.act,
                        R.string.erro,
                        R.string.erro_projeto_nao_atribuido,
                        R.string.ok, null
                    )
                }
            } else {
                val mensagemErro = response.getJSONObject("status").getString("mensagem")
                trataErro("ERRO_SERVIDOR", mensagemErro)
                if (nTentativa < 3) {
                    activity.verificarAtribuicaoProjetoTask(atividade, idAluno, codigo, nTentativa + 1)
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
            // Exceptions from Banco, carregarVotosDescricao or enviarNotaProjetoTask above also
            // land here and lead to a retry.
            trataErro(e)
            if (nTentativa < 3) {
                activity.verificarAtribuicaoProjetoTask(atividade, idAluno, codigo, nTentativa + 1)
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
        // A null error makes !! throw here before the progress is closed.
        trataErro(anError!!)
        activity.aplicacao!!.finalizarProgress()
        if (nTentativa < 3) {
            activity.verificarAtribuicaoProjetoTask(atividade, idAluno, codigo, nTentativa + 1)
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
