package br.fenrivex.vcandroid.classnetofflinelib.activities

import android.content.DialogInterface
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import br.fenrivex.vcandroid.classnetofflinelib.Aplicacao
import br.fenrivex.vcandroid.classnetofflinelib.Banco
import br.fenrivex.vcandroid.classnetofflinelib.R
import br.fenrivex.vcandroid.classnetofflinelib.dialogs.DialogCaixaMensagem
import br.fenrivex.vcandroid.classnetofflinelib.entidades.Tela
import br.fenrivex.vcandroid.classnetofflinelib.util.UtilClass
import java.util.Calendar

class ActivityApresentacao : AppCompatActivity() {

    var aplicacao: Aplicacao? = null
    private var tela: Tela? = null
    private var dialog: DialogCaixaMensagem? = null
    var act: ActivityApresentacao = this


    /**
     * Decides whether to open the requested screen now or first show a grading message. When the
     * lesson is opened for the first time and a saved attempt exists, the screen and positions may
     * be replaced by where the attempt stopped. Every path that reaches carregarTelaBanco passes
     * the same five values, possibly adjusted.
     */
    fun carregarTela(codigo_tela: String, posicaoLinear: Int, posicaoLink: Int, inicio: Boolean, escapar: Boolean){

        // Tela e posicoes efetivamente abertas; podem ser ajustadas ao retomar uma aula
        var codigo_tela_abrir = codigo_tela
        var posicaoLinear_abrir = posicaoLinear
        var posicaoLink_abrir = posicaoLink

        if (tela != null) {
            // Audio from the previous screen is stopped only when that screen asks for it with
            // cortar_som == 1; otherwise it keeps playing into the next screen.
            if (tela!!.cortar_som == 1 && aplicacao!!.mediaPlayer!!.isPlaying) {
                UtilClass.pararAudioLocal(aplicacao!!.mediaPlayer)
            }
        }

        // The progress indicator is started before any branch. Branches that show a dialog or fail
        // close it themselves with finalizarProgress.
        aplicacao!!.iniciarProgress(act, act.getString(R.string.carregando_tela))

        try {

            val banco = Banco(act)

            // With escapar set, grading and resumption are both skipped and the screen loads
            // directly.
            if (escapar) {
                carregarTelaBanco(codigo_tela_abrir, posicaoLinear_abrir, posicaoLink_abrir, inicio, escapar)
            }
            else{
                // This branch runs when the lesson records neither exits, test details nor a
                // vestibular test. Nothing is written to the database here; only the grade is
                // computed.
                if (aplicacao!!.descricao!!.grava_saida != 1 && aplicacao!!.descricao!!.grava_teste_detalhe != 1 && aplicacao!!.descricao!!.teste_vest != 1) {
                    if (!inicio) {
                        if (aplicacao!!.mostrarJanela) {
                            // computarNotaTela is called before zerarToques, so the grade is
                            // computed from the touches of the current screen before they are
                            // cleared.
                            val correto = aplicacao!!.computarNotaTela()
                            zerarToques()

                            aplicacao!!.finalizarProgress()
                            if (aplicacao!!.possuiExer) {
                                if (correto) {
                                    // Advances without a message when evaluation is hidden or
                                    // omitted, unless there is a message, an exercise was left
                                    // undone and errado_nrespondido is 0. This is the negation of
                                    // the condition on line 65.
                                    if (!(aplicacao!!.descricao!!.oculta_avaliacao == 0 && aplicacao!!.descricao!!.omite_avaliacao == 0) && (aplicacao!!.msg.length <= 0 || !aplicacao!!.possuiExerSemFazer || tela!!.errado_nrespondido != 0)) {
                                        carregarTelaBanco(codigo_tela_abrir, posicaoLinear_abrir, posicaoLink_abrir, inicio, escapar)
                                    } else {
                                        // The next screen loads only after the user confirms the
                                        // message. The captured positions are the ones in effect
                                        // when the dialog was created.
                                        dialog = DialogCaixaMensagem(act, aplicacao!!.act!!.getString(R.string.aviso), aplicacao!!.msg, View.OnClickListener {
                                            carregarTelaBanco(codigo_tela_abrir, posicaoLinear_abrir, posicaoLink_abrir, inicio, escapar)
                                            dialog?.dismiss()
                                        })
                                        dialog!!.show()
                                    }
                                } else {
                                    // With a wrong answer the dialog only closes. The screen does
                                    // not change, so the user stays on the same screen.
                                    if ((aplicacao!!.descricao!!.oculta_avaliacao == 0 && aplicacao!!.descricao!!.omite_avaliacao == 0) || (aplicacao!!.msg.length > 0 && aplicacao!!.possuiExerSemFazer && tela!!.errado_nrespondido == 0)) {

                                        dialog = DialogCaixaMensagem(act, aplicacao!!.act!!.getString(R.string.aviso), aplicacao!!.msg, View.OnClickListener {
                                            dialog?.dismiss()
                                        })
                                        dialog!!.show()
                                    }
                                }
                            } else { // Não possui exercícios
                                carregarTelaBanco(codigo_tela_abrir, posicaoLinear_abrir, posicaoLink_abrir, inicio, escapar)
                            }
                        } else {
                            carregarTelaBanco(codigo_tela_abrir, posicaoLinear_abrir, posicaoLink_abrir, inicio, escapar)
                        }
                    } else {
                        carregarTelaBanco(codigo_tela_abrir, posicaoLinear_abrir, posicaoLink_abrir, inicio, escapar)
                    }
                } else if (inicio && !banco.isAulaFeita(aplicacao!!.descricao!!.id_local)) { // ENTROU PELA PRIMEIRA VEZ, CHAMADO DO CRIAR, PRECISA SABER SE ESTA REINICIANDO A AULA OU CONTINUANDO
                    val aulaAtribuida = banco.getAulaAtribuida(aplicacao!!.descricao!!.id_local)
                    // Only status 1 resumes progress. Any other status keeps the requested screen,
                    // but the status is still updated on line 137.
                    if (aulaAtribuida.status == 1) {
                        aplicacao!!.aulaAtribuida = banco.getAulaAtribuida(aplicacao!!.descricao!!.id_local)
                        aplicacao!!.aulaFeita = banco.getAulaFeita(aplicacao!!.descricao!!.id_local)
                        aplicacao!!.listaAulaIncompleta = banco.getListaAulaIncompleta(aplicacao!!.descricao!!.id_local)
                        aplicacao!!.listaAulaTestefeito = banco.getListaAulaTestefeito(aplicacao!!.descricao!!.id_local)
                        if (aplicacao!!.listaAulaTestefeito != null) {
                            aplicacao!!.setAulaTestefeitoMemoria(aplicacao!!.listaAulaTestefeito!!)
                        }
                        aplicacao!!.tempoInicial = Calendar.getInstance().timeInMillis
                        // The elapsed time restarts from the stored tempo_tmp, so time from
                        // earlier sessions accumulates. For example, a stored value of 120 means
                        // resuming at 120 seconds.
                        aplicacao!!.tempoSegundos = 0L
                        if (aplicacao!!.aulaFeita != null) {
                            aplicacao!!.tempoSegundos = aplicacao!!.aulaFeita!!.tempo_tmp.toLong()
                        }

                        // Recontagem de acertos e erros dos testes ja respondidos
                        if (aplicacao!!.aulaFeita != null && aplicacao!!.listaAulaTestefeito != null && aplicacao!!.listaAulaTestefeito!!.size > 0) {
                            aplicacao!!.acertos = 0
                            aplicacao!!.erros = 0
                            for (i in 0 until aplicacao!!.listaAulaTestefeito!!.size step 1) {
                                val testefeito = aplicacao!!.listaAulaTestefeito!![i]
                                if (testefeito.pendente != 1) {
                                    if (testefeito.certoerrado == 1) {
                                        aplicacao!!.acertos++
                                    } else {
                                        aplicacao!!.erros++
                                    }
                                }
                            }
                        }

                        // Retoma a partir da ultima tela feita
                        if (aulaAtribuida.tela.length > 0) {
                            // Both listaAulaTela and aulaFeita must be present. Otherwise the
                            // requested screen and positions are kept.
                            if (aplicacao!!.aulaFeita != null && aplicacao!!.listaAulaTela != null) {
                                for (i in 0 until aplicacao!!.listaAulaTela!!.size step 1) {
                                    val tela1 = aplicacao!!.listaAulaTela!![i]
                                    if (tela1.codigo_tela == aulaAtribuida.tela) {
                                        // If the assigned screen is also the last one completed,
                                        // it resumes on the linear screen. Otherwise it looks for
                                        // the last completed screen among the incomplete ones and
                                        // also sets the link position. If several match, the last
                                        // match wins.
                                        if (tela1.codigo_tela == aplicacao!!.aulaFeita!!.ultima_tela_feita) {
                                            posicaoLinear_abrir = i
                                            codigo_tela_abrir = aulaAtribuida.tela
                                        } else if (aplicacao!!.listaAulaIncompleta != null) {
                                            for (j in 0 until aplicacao!!.listaAulaIncompleta!!.size step 1) {
                                                if (aplicacao!!.listaAulaIncompleta!![j].tela == aplicacao!!.aulaFeita!!.ultima_tela_feita) {
                                                    posicaoLinear_abrir = i
                                                    posicaoLink_abrir = j
                                                    codigo_tela_abrir = aplicacao!!.aulaFeita!!.ultima_tela_feita
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // The project status is always set to 1, using the screen that will actually
                    // be opened, before that screen is loaded.
                    banco.atualizarStatusProjeto(1, aplicacao!!.descricao!!.id_local, codigo_tela_abrir)
                    carregarTelaBanco(codigo_tela_abrir, posicaoLinear_abrir, posicaoLink_abrir, inicio, escapar)
                } else {
                    // When mostrarJanela is false the screen loads without grading and without a
                    // message.
                    if (!aplicacao!!.mostrarJanela) { // NEM PERGUNTA
                        carregarTelaBanco(codigo_tela_abrir, posicaoLinear_abrir, posicaoLink_abrir, inicio, escapar)
                    } else { // PERGUNTA
                        val correto = aplicacao!!.computarNotaTela()
                        zerarToques()

                        if (aplicacao!!.possuiExer) {
                            // A wrong answer does not load a new screen and nothing is saved.
                            if (!correto) { // Se o exercicio da tela principal nao esta correto
                                if ((aplicacao!!.descricao!!.oculta_avaliacao == 0 && aplicacao!!.descricao!!.omite_avaliacao == 0) || (aplicacao!!.msg.length > 0 && aplicacao!!.possuiExerSemFazer && tela!!.errado_nrespondido == 0)) {
                                    aplicacao!!.finalizarProgress()
                                    if (aplicacao!!.mostrarJanela) {
                                        dialog = DialogCaixaMensagem(act, aplicacao!!.act!!.getString(R.string.aviso), aplicacao!!.msg, View.OnClickListener {
                                            dialog?.dismiss()
                                        })
                                        dialog!!.show()
                                    }
                                }
                            } else { // Se o exercicio da tela principal esta correto
                                if (aplicacao!!.aulaAtribuida != null) {
                                    // The assigned screen is only moved forward when the current
                                    // link position matches the target one, so navigating between
                                    // links does not change it.
                                    if (aplicacao!!.posicaoLink == posicaoLink_abrir) {
                                        aplicacao!!.aulaAtribuida!!.tela = if (aplicacao!!.aulaFeita != null) aplicacao!!.aulaFeita!!.ultima_tela_feita else codigo_tela_abrir
                                    }
                                }
                                // The grade is saved only while the lesson has not been marked as
                                // done.
                                if (!banco.isAulaFeita(aplicacao!!.descricao!!.id_local)) {
                                    banco.gravarNota(aplicacao!!.aulaAtribuida, aplicacao!!.listaAulaIncompleta, aplicacao!!.listaAulaTestefeito, aplicacao!!.aulaFeita, 1, aplicacao!!.descricao!!.id_local)
                                }

                                if (!(aplicacao!!.descricao!!.oculta_avaliacao == 0 && aplicacao!!.descricao!!.omite_avaliacao == 0) && (aplicacao!!.msg.length <= 0 || !aplicacao!!.possuiExerSemFazer || tela!!.errado_nrespondido != 0)) {
                                    carregarTelaBanco(codigo_tela_abrir, posicaoLinear_abrir, posicaoLink_abrir, inicio, escapar)
                                } else {
                                    if (aplicacao!!.mostrarJanela) {
                                        // In a vestibular test (teste_vest != 0) the message is
                                        // skipped and the next screen loads directly.
                                        if (aplicacao!!.descricao!!.teste_vest == 0) {
                                            dialog = DialogCaixaMensagem(act, aplicacao!!.act!!.getString(R.string.aviso), aplicacao!!.msg, View.OnClickListener {
                                                carregarTelaBanco(codigo_tela_abrir, posicaoLinear_abrir, posicaoLink_abrir, inicio, escapar)
                                                dialog?.dismiss()
                                            })
                                            dialog!!.show()
                                        } else {
                                            carregarTelaBanco(codigo_tela_abrir, posicaoLinear_abrir, posicaoLink_abrir, inicio, escapar)
                                        }
                                    } else {
                                        carregarTelaBanco(codigo_tela_abrir, posicaoLinear_abrir, posicaoLink_abrir, inicio, escapar)
                                    }
                                }
                            }
                        } else {
                            carregarTelaBanco(codigo_tela_abrir, posicaoLinear_abrir, posicaoLink_abrir, inicio, escapar)
                        }
                    }
                }
            }

            // The database is closed only on the normal path. If an exception occurs, it is left
            // open.
            banco.close()

        } catch (e: Exception) { // Cai no erro
            UtilClass.trataErro(e)
            aplicacao!!.finalizarProgress()
            // Retrying calls carregarTela again with the already adjusted positions, so the
            // resumption is not recomputed from the original arguments.
            UtilClass.msg2Botoes(act, R.string.aviso, act.getString(R.string.erro_carregar_tela) + "\n" + act.getString(R.string.deseja_tentar_novamente), R.string.cancelar, R.string.tentar_novamente,
                    DialogInterface.OnClickListener { dialog, id -> sairApresentacao() },
                    DialogInterface.OnClickListener { dialog, id -> carregarTela(codigo_tela_abrir, posicaoLinear_abrir, posicaoLink_abrir, inicio, escapar) })
        }

    }

}
