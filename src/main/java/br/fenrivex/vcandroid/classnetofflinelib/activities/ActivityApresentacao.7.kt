package br.fenrivex.vcandroid.classnetofflinelib.activities

import android.content.DialogInterface
import androidx.appcompat.app.AppCompatActivity
import br.fenrivex.vcandroid.classnetofflinelib.Aplicacao
import br.fenrivex.vcandroid.classnetofflinelib.Banco
import br.fenrivex.vcandroid.classnetofflinelib.R
import br.fenrivex.vcandroid.classnetofflinelib.entidades.Tela
import br.fenrivex.vcandroid.classnetofflinelib.util.UtilClass

@Suppress("StringConcatenationInLoop")
class ActivityApresentacao : AppCompatActivity() {

    private var aplicacao: Aplicacao? = null

    private var tela: Tela? = null

    private val act: ActivityApresentacao = this

    // Finishes the project: checks for pending test answers and unfinished screens,
    // then asks the user whether to go back to them or finish anyway.
    fun continuarFinalizarProjeto() {
        // Clears the current audio screen and stops local playback before any dialog or screen
        // change.
        aplicacao!!.telaSom = ""
        UtilClass.pararAudioLocal(aplicacao!!.mediaPlayer)

        /* verificar se ha telas pendentes */
        try {
            var posiLinearVoltar = -1
            var posiLinkVoltar = -1
            // Pending answers are checked only for projects with teste_vest set to 1; other
            // projects go straight to gravarNota.
            if (( aplicacao!!.descricao!!.teste_vest == 1 )) {
                if (( aplicacao!!.listaAulaTestefeito != null ))
                    for (i in aplicacao!!.listaAulaTestefeito!!.indices) {
                        // Stops at the first pending answer that maps to a screen, so the user is
                        // sent back to the earliest one in listaAulaTestefeito.
                        if (( posiLinearVoltar != -1 || posiLinkVoltar != -1 ))
                            break
                        // Only answers whose certoerrado is -1 count as pending; any other value
                        // means the question was already graded.
                        if (( aplicacao!!.listaAulaTestefeito!![i].certoerrado != -1 ))
                            continue
                        if (( aplicacao!!.listaAulaTela != null ))
                            for (j in aplicacao!!.listaAulaTela!!.indices) {
                                if (( posiLinearVoltar != -1 ))
                                    break
                                if (( aplicacao!!.listaAulaTestefeito!![i].tela == aplicacao!!.listaAulaTela!![j].codigo_tela )) {
                                    posiLinearVoltar = j
                                }
                            }
                        // The incomplete-link list is searched only when the answer's screen was
                        // not found in the linear screen list; a linear match takes priority.
                        if (( posiLinearVoltar != -1 ) || ( aplicacao!!.listaAulaIncompleta == null ))
                            continue
                        for (j in aplicacao!!.listaAulaIncompleta!!.indices) {
                            if (( posiLinkVoltar != -1 ))
                                break
                            if (( aplicacao!!.listaAulaTestefeito!![i].id_tela == aplicacao!!.listaAulaIncompleta!![j].id_tela )) {
                                posiLinkVoltar = j
                            }
                        }
                    }
            }
            if (( posiLinearVoltar != -1 ) || ( posiLinkVoltar != -1 )) {
                UtilClass.msg2Botoes(act, R.string.aviso,
                    act.getString(R.string.exercicios_pendentes), R.string.rever,
                    R.string.finalizar,
                    DialogInterface.OnClickListener { di, which ->
                        if (posiLinearVoltar > -1) {
                            // Returning to a linear screen drops the incomplete-link trail so
                            // navigation restarts from posicaoLinear with link position 0.
                            aplicacao!!.listaAulaIncompleta = null
                            aplicacao!!.posicaoLink = 0
                            aplicacao!!.posicaoLinear = posiLinearVoltar
                            val banco = Banco(act)
                            // Marks the project status as 1 before reopening the screen, so it is
                            // not recorded as finished.
                            banco.atualizarStatusProjeto(1, aplicacao!!.descricao!!.id_local, true)
                            banco.close()
                            carregarTela(
                                aplicacao!!.listaAulaTela!![aplicacao!!.posicaoLinear].codigo_tela,
                                aplicacao!!.posicaoLinear, aplicacao!!.posicaoLink, false,
                                false
                            )
                        } else if (posiLinkVoltar > -1) {
                            aplicacao!!.posicaoLink = posiLinkVoltar
                            val banco = Banco(act)
                            banco.atualizarStatusProjeto(1, aplicacao!!.descricao!!.id_local, true)
                            banco.close()
                            // Reads the target screen before the list is trimmed, so the index
                            // still points at the chosen entry.
                            val t = aplicacao!!.listaAulaIncompleta!![posiLinkVoltar].tela
                            // The loop only trims while posiLinkVoltar exceeds the list size;
                            // posiLinkVoltar here is always a valid index from the search, so the
                            // list is left unchanged.
                            while (posiLinkVoltar > aplicacao!!.listaAulaIncompleta!!.size) {
                                aplicacao!!.listaAulaIncompleta!!.removeAt(aplicacao!!.listaAulaIncompleta!!.size - 1)
                            }
                            // Inside this branch posiLinkVoltar is above -1, so this reset never
                            // runs here.
                            if (posiLinkVoltar == -1) {
                                aplicacao!!.listaAulaIncompleta = null
                            }
                            carregarTela(
                                t,
                                aplicacao!!.posicaoLinear, aplicacao!!.posicaoLink, false, false
                            )
                        } else {
                            gravarNota()
                        }
                    },
                    DialogInterface.OnClickListener { di, which -> gravarNota() }
                )
            } else {
                gravarNota()
            }
        } catch (e: Exception) {
            // Any failure, including a null from the !! accesses, is handed to trataErro and
            // nothing is saved.
            UtilClass.trataErro(e)
        }
    }

}
