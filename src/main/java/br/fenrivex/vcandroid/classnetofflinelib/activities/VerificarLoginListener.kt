/*
 * Handles the server's reply to a login verification request and decides whether login goes on, is
 * retried, or stops at a warning dialog. onResponse first closes the progress indicator, then
 * reads the "status" object; when its code is "ok" it inspects the second and third entries of the
 * "consultas" array. onError handles request failures. Both use one retry rule: while nTentativa
 * is below 3 they call verificarLoginTask with the count raised by one, otherwise they show a
 * dialog whose buttons depend on whether aplicacao already holds an aluno.
 */
package br.fenrivex.vcandroid.classnetofflinelib.activities


import br.fenrivex.vcandroid.classnetofflinelib.Banco
import br.fenrivex.vcandroid.classnetofflinelib.R
import br.fenrivex.vcandroid.classnetofflinelib.util.UtilClass.Companion.msg1Botao
import br.fenrivex.vcandroid.classnetofflinelib.util.UtilClass.Companion.msg2Botoes
import br.fenrivex.vcandroid.classnetofflinelib.util.UtilClass.Companion.trataErro

import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.JSONObjectRequestListener

import org.json.JSONObject

internal class VerificarLoginListener(
    private val login: ActivityLogin,
    private val nTentativa: Int
) : JSONObjectRequestListener {
    override fun onResponse(response: JSONObject) {
        login.aplicacao!!.finalizarProgress()
        try {
            val status = response.getJSONObject("status")
            // Any code other than "ok" is logged with the server's message and then takes the same
            // retry path as a failed request.
            if (status.getString("codigo") == "ok") {
                // Index 1 is the second query result; its first row's first cell is the value
                // checked against 62 below.
                val consultas = response.getJSONArray("consultas").getJSONObject(1)
                val linhas = consultas.getJSONArray("linhas")
                if (linhas != null && linhas.length() > 0) {
                    // Any value other than 62, for example 61 or 63, opens the version-mismatch
                    // dialog instead of continuing the login.
                    if (linhas.getJSONArray(0).getInt(0) != 62) {
                        // With an aluno already loaded, the second button continues in the app;
                        // without one it is a cancel button. Each handler that needs it gets the
                        // full response to finish the login later.
                        if (login.aplicacao!!.aluno != null) {
                            msg2Botoes(
                                login.act, R.string.aviso,
                                login.act.getString(R.string.erro_versao_diferente),
                                R.string.atualizar, R.string.continuar_app,
                                VerificarLoginOnClick1(login),
                                VerificarLoginOnClick2(login, response)
                            )
                        } else {
                            msg2Botoes(
                                login.act, R.string.aviso,
                                login.act.getString(R.string.erro_versao_diferente),
                                R.string.atualizar, R.string.cancelar,
                                VerificarLoginOnClick3(login),
                                VerificarLoginOnClick4(login, response)
                            )
                        }
                    } else {
                        // Atualiza o maximo de alunos da instituicao com o valor vindo do servidor
                        val consultas2 = response.getJSONArray("consultas").getJSONObject(2)
                        val linhas2 = consultas2.getJSONArray("linhas")
                        // The stored maximum changes only when the third query returns rows; the
                        // login continues either way.
                        if (linhas2 != null && linhas2.length() > 0) {
                            login.aplicacao!!.servidores!!.ser_maximo_aluno_instituicao =
                                linhas2.getJSONArray(0).getInt(0)
                            // A Banco is opened only for this write and closed right after
                            // alterarServidores saves the in-memory servidores.
                            val banco = Banco(login.act)
                            banco.alterarServidores(login.aplicacao!!.servidores!!)
                            banco.close()
                        }
                        login.continuarLoginLGPD(response)
                    }
                } else {
                    // An empty row list from the second query shows the old-version message rather
                    // than the mismatch one.
                    if (login.aplicacao!!.aluno != null) {
                        msg2Botoes(
                            login.act, R.string.aviso,
                            login.act.getString(R.string.erro_versao_antiga), R.string.sair,
                            R.string.continuar_app,
                            VerificarLoginOnClick5(login),
                            VerificarLoginOnClick6(login, response)
                        )
                    } else {
                        // Unlike the branch above, no handler is passed for the sair button when
                        // no aluno is loaded.
                        msg2Botoes(
                            login.act, R.string.aviso,
                            login.act.getString(R.string.erro_versao_antiga), R.string.sair,
                            R.string.continuar_app, null,
                            VerificarLoginOnClick7(login, response)
                        )
                    }
                }
            } else {
                val msgErro = response.getJSONObject("status").getString("mensagem")
                trataErro("ERRO_SERVIDOR", msgErro)
                // With nTentativa at 2 a new attempt runs with 3; a reply at 3 shows the
                // inaccessible-server dialog instead.
                if (nTentativa < 3) {
                    login.verificarLoginTask(nTentativa + 1)
                } else {
                    if (login.aplicacao!!.aluno != null) {
                        msg2Botoes(
                            login.act, R.string.aviso,
                            login.act.getString(R.string.servidor_inacessivel),
                            R.string.sair, R.string.continuar_app,
                            VerificarLoginOnClick8(login),
                            VerificarLoginOnClick9(login, response)
                        )
                    } else {
                        msg2Botoes(
                            login.act, R.string.aviso,
                            login.act.getString(R.string.servidor_inacessivel),
                            R.string.sair, R.string.continuar_app, null,
                            VerificarLoginOnClick10(login, response)
                        )
                    }
                }
            }
        } catch (e: Exception) {
            // Any exception in the block lands here, such as a missing key from getJSONObject or
            // getJSONArray, or getInt on a non-numeric cell. finalizarProgress already ran at the
            // start, so it is not called again.
            trataErro(e)
            if (nTentativa < 3) {
                login.verificarLoginTask(nTentativa + 1)
            } else {
                if (login.aplicacao!!.aluno != null) {
                    msg2Botoes(
                        login.act, R.string.aviso,
                        login.act.getString(R.string.servidor_inacessivel),
                        R.string.sair, R.string.continuar_app,
                        VerificarLoginOnClick11(login),
                        VerificarLoginOnClick12(login, response)
                    )
                } else {
                    msg2Botoes(
                        login.act, R.string.aviso,
                        login.act.getString(R.string.servidor_inacessivel),
                        R.string.sair, R.string.continuar_app, null,
                        VerificarLoginOnClick13(login, response)
                    )
                }
            }
        }
    }

    /**
     * Called when the request itself fails. The final dialog here has a single button, and no
     * response is passed to its handler.
     */
    override fun onError(anError: ANError) {
        trataErro(anError)
        login.aplicacao!!.finalizarProgress()
        if (nTentativa < 3) {
            login.verificarLoginTask(nTentativa + 1)
        } else {
            if (login.aplicacao!!.aluno != null) {
                msg1Botao(
                    login.act, R.string.aviso,
                    R.string.servidor_inacessivel, R.string.ok,
                    VerificarLoginOnError1(login)
                )
            } else {
                // With no aluno loaded, the OK button gets no handler.
                msg1Botao(
                    login.act, R.string.aviso,
                    R.string.servidor_inacessivel, R.string.ok, null
                )
            }
        }
    }

}
