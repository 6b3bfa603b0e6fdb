package br.fenrivex.vcandroid.classnetofflinelib.activities

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import br.fenrivex.vcandroid.classnetofflinelib.Aplicacao
import br.fenrivex.vcandroid.classnetofflinelib.Banco
import br.fenrivex.vcandroid.classnetofflinelib.R
import br.fenrivex.vcandroid.classnetofflinelib.dialogs.DialogCaixaMensagem
import br.fenrivex.vcandroid.classnetofflinelib.entidades.Objlink
import br.fenrivex.vcandroid.classnetofflinelib.entidades.Tela
import br.fenrivex.vcandroid.classnetofflinelib.util.UtilClass

class ActivityApresentacao : AppCompatActivity() {
    var act = this
    var aplicacao: Aplicacao? = null
    private var tela: Tela? = null
    private var dialog: DialogCaixaMensagem? = null

    fun clicouMovimentacaoSair() {
        // A execução chega aqui quando o usuário bate no botao SAIR
        aplicacao!!.mostrarJanela = true
        sairApresentacao()
    }

    fun clicouMovimentacaoOrigem() {
        // A execução chega aqui quando o usuário bate no botao INICIO
        try {
            aplicacao!!.mostrarJanela = false
            aplicacao!!.posicaoLink
        } catch (e: Exception) {
            UtilClass.trataErro(e)
        }
    }

    fun clicouMovimentacaoVoltar(escapar: Boolean) {
        // A execução chega aqui quando o usuário bate no botao voltar
        try {
            aplicacao!!.mostrarJanela = false
            // Going back first undoes a link step on the same linear screen. Only at link position
            // 0 does it move to the previous linear screen, keeping the link position unchanged.
            // At linear 0 and link 0 nothing happens.
            if (aplicacao!!.posicaoLink > 0) {
                // With posicaoLinear 3 and posicaoLink 2, this reloads screen 3 at link 1.
                val tela_codigo = aplicacao!!.listaAulaTela[aplicacao!!.posicaoLinear].codigo_tela
                carregarTela(tela_codigo, aplicacao!!.posicaoLinear, aplicacao!!.posicaoLink - 1, false, escapar)
            } else if (aplicacao!!.posicaoLinear > 0) {
                val tela_codigo = aplicacao!!.listaAulaTela[aplicacao!!.posicaoLinear - 1].codigo_tela
                carregarTela(tela_codigo, aplicacao!!.posicaoLinear - 1, aplicacao!!.posicaoLink, false, escapar)
            }
        } catch (e: Exception) {
            UtilClass.trataErro(e)
        }
    }

    fun clicouMovimentacaoFinalizar() {
        // A execução chega aqui quando o usuário bate no botao FINALIZAR
        try {
            aplicacao!!.mostrarJanela = true
            val banco = Banco(act)
            // Grades are saved locally only when none of grava_saida, grava_teste_detalhe or
            // teste_vest equals 1; any of them set to 1 takes the else branch.
            if (aplicacao!!.descricao!!.grava_saida != 1 && aplicacao!!.descricao!!.grava_teste_detalhe != 1 && aplicacao!!.descricao!!.teste_vest != 1) {
                val pode_continuar = aplicacao!!.computarNotaTela()
                // Touches are cleared after computarNotaTela, so the grade is computed from the
                // touches recorded on this screen.
                zerarToques()
                aplicacao!!.finalizarProgress()
                // Verifico se possui algum exercicio
                if (aplicacao!!.possuiExer) {
                    if (pode_continuar) {
                        // The message dialog appears when the evaluation is neither hidden nor
                        // omitted, or when there is a message, an exercise was left undone and the
                        // current screen has errado_nrespondido set to 0. When neither holds, the
                        // project finishes without a prompt.
                        if ((aplicacao!!.descricao!!.oculta_avaliacao == 0 && aplicacao!!.descricao!!.omite_avaliacao == 0) || (aplicacao!!.msg.length > 0 && aplicacao!!.possuiExerSemFazer && tela!!.errado_nrespondido == 0)) {
                            val titulo = aplicacao!!.act!!.getString(R.string.aviso)
                            // The listener finishes the project before dismissing, so finishing
                            // runs only after the user confirms the message.
                            val listener = object : View.OnClickListener {
                                override fun onClick(v: View) {
                                    continuarFinalizarProjeto()
                                    dialog?.dismiss()
                                }
                            }
                            dialog = DialogCaixaMensagem(act, titulo, aplicacao!!.msg, listener)
                            dialog!!.show()
                        } else {
                            continuarFinalizarProjeto()
                        }
                    } else {
                        // When computarNotaTela returns false the project never finishes; at most
                        // the message is shown and closing it just dismisses the dialog.
                        if ((aplicacao!!.descricao!!.oculta_avaliacao == 0 && aplicacao!!.descricao!!.omite_avaliacao == 0) || (aplicacao!!.msg.length > 0 && aplicacao!!.possuiExerSemFazer && tela!!.errado_nrespondido == 0)) {
                            val titulo = aplicacao!!.act!!.getString(R.string.aviso)
                            val listener = object : View.OnClickListener {
                                override fun onClick(v: View) {
                                    dialog?.dismiss()
                                }
                            }
                            dialog = DialogCaixaMensagem(act, titulo, aplicacao!!.msg, listener)
                            dialog!!.show()
                        }
                    }
                } else { // Entra aqui se NAO possui nenhum exercicio
                    continuarFinalizarProjeto()
                }
            } else {
                // Unlike the other branch, the progress indicator is not finished here, and a
                // lesson not yet marked done in the local database gets its grade written before
                // any message is shown.
                val pode_continuar = aplicacao!!.computarNotaTela()
                zerarToques()
                // Verifico se possui algum exercicio
                if (aplicacao!!.possuiExer) {
                    if (pode_continuar) {
                        // The isAulaFeita check keeps a grade from being written twice when
                        // FINALIZAR is pressed again for a lesson already recorded as done.
                        if (!banco.isAulaFeita(aplicacao!!.descricao!!.id_local)) {
                            banco.gravarNota(aplicacao!!.aulaAtribuida, aplicacao!!.listaAulaIncompleta, aplicacao!!.listaAulaTestefeito, aplicacao!!.aulaFeita, 2, aplicacao!!.descricao!!.id_local)
                        }
                        if ((aplicacao!!.descricao!!.oculta_avaliacao == 0 && aplicacao!!.descricao!!.omite_avaliacao == 0) || (aplicacao!!.msg.length > 0 && aplicacao!!.possuiExerSemFazer && tela!!.errado_nrespondido == 0)) {
                            val titulo = aplicacao!!.act!!.getString(R.string.aviso)
                            val listener = object : View.OnClickListener {
                                override fun onClick(v: View) {
                                    continuarFinalizarProjeto()
                                    dialog?.dismiss()
                                }
                            }
                            dialog = DialogCaixaMensagem(act, titulo, aplicacao!!.msg, listener)
                            dialog!!.show()
                        } else {
                            continuarFinalizarProjeto()
                        }
                    } else {
                        if ((aplicacao!!.descricao!!.oculta_avaliacao == 0 && aplicacao!!.descricao!!.omite_avaliacao == 0) || (aplicacao!!.msg.length > 0 && aplicacao!!.possuiExerSemFazer && tela!!.errado_nrespondido == 0)) {
                            val titulo = aplicacao!!.act!!.getString(R.string.aviso)
                            val listener = object : View.OnClickListener {
                                override fun onClick(v: View) {
                                    dialog?.dismiss()
                                }
                            }
                            dialog = DialogCaixaMensagem(act, titulo, aplicacao!!.msg, listener)
                            dialog!!.show()
                        }
                    }
                } else { // Entra aqui se NAO possui nenhum exercicio
                    continuarFinalizarProjeto()
                }
            }
            // The database opened above is closed only on the normal path; if an exception is
            // thrown before this line, it is not closed.
            banco.close()
        } catch (e: Exception) {
            UtilClass.trataErro(e)
        }
    }

    fun clicouMovimentacaoLink(objlink: Objlink, escapar: Boolean) {
        // A execução chega aqui quando o usuário bate em um link
        try {
            aplicacao!!.mostrarJanela = true
            val banco = Banco(act)
            val tela_codigo = banco.getTelaCodigo(objlink.id_local, objlink.linkretorno)
            banco.close()
            // An empty code from getTelaCodigo means no target screen was found for this link, so
            // the user stays on the current screen.
            if (tela_codigo.length > 0) {
                // Following a link keeps the linear position and goes one link level deeper, which
                // clicouMovimentacaoVoltar undoes by subtracting 1.
                carregarTela(tela_codigo, aplicacao!!.posicaoLinear, aplicacao!!.posicaoLink + 1, false, escapar)
            }
        } catch (e: Exception) {
            UtilClass.trataErro(e)
        }
    }
}
