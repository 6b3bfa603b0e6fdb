package br.fenrivex.vcandroid.classnetofflinelib.activities

import android.annotation.SuppressLint
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import br.fenrivex.vcandroid.classnetofflinelib.Aplicacao
import br.fenrivex.vcandroid.classnetofflinelib.Banco
import br.fenrivex.vcandroid.classnetofflinelib.R
import br.fenrivex.vcandroid.classnetofflinelib.dialogs.DialogCaixaMensagem
import br.fenrivex.vcandroid.classnetofflinelib.entidades.Objtexto
import br.fenrivex.vcandroid.classnetofflinelib.entidades.Tela
import br.fenrivex.vcandroid.classnetofflinelib.entidades.VotosIndividuos
import br.fenrivex.vcandroid.classnetofflinelib.entidades.VotosObjetos
import br.fenrivex.vcandroid.classnetofflinelib.util.UtilClass
import java.text.SimpleDateFormat
import java.util.Calendar

class ActivityApresentacao : AppCompatActivity() {

    val act = this
    var aplicacao: Aplicacao? = null
    private var dialog: DialogCaixaMensagem? = null
    var listaVotosIndividuos: ArrayList<VotosIndividuos>? = null
    private var listaVotosObjetos: ArrayList<VotosObjetos>? = null
    private var tela: Tela? = null

    fun clicouContador(objtextoNomeContador: Objtexto?, objtextoMsgContador: Objtexto?, exibeMensagem: Boolean) {
        if (objtextoNomeContador != null) {
            // Any value other than zero skips the local vote path and asks for identification
            // first, passing the same arguments on.
            if (this.tela!!.consistencia_contagem == 0) {
                @SuppressLint("SimpleDateFormat") val sdf = SimpleDateFormat("dd/MM/yyyy")
                val banco = Banco(act)

                // One vote per student per screen: if a record already exists for this local,
                // screen and student code, no counter is touched.
                val ja_votou = banco.possuiVotacaoIndividuos(this.tela!!.id_local, this.tela!!.id_tela, this.aplicacao!!.aluno!!.codigo)
                // Closed before the search so a second Banco can be opened for the write without
                // two instances open at once.
                banco.close()
                if (!ja_votou) {

                    // Find the vote object matching the counter's index
                    var i: Int = 0
                    while (i < listaVotosObjetos!!.size && listaVotosObjetos!![i].indice != objtextoNomeContador.indice) {
                        i += 1
                    }
                    // i equals the list size when no vote object shares the counter's indice; that
                    // case shows the vote error instead of writing.
                    if (i < listaVotosObjetos!!.size) {
                        // The in-memory counter is bumped before gravarVoto, so the object passed
                        // to the database already carries the new count.
                        listaVotosObjetos!![i].contador += 1

                        val banco = Banco(act)
                        val votosIndividuos = VotosIndividuos()
                        votosIndividuos.id_local = this.aplicacao!!.descricao!!.id_local
                        votosIndividuos.id_projeto = this.aplicacao!!.descricao!!.id_projeto
                        votosIndividuos.id_tela = this.tela!!.id_tela
                        votosIndividuos.projeto = this.aplicacao!!.descricao!!.codigo
                        votosIndividuos.tela = this.tela!!.codigo
                        votosIndividuos.nome = objtextoNomeContador.texto
                        votosIndividuos.individuo = this.aplicacao!!.aluno!!.codigo
                        votosIndividuos.indice = objtextoNomeContador.indice
                        // Date only, formatted as "dd/MM/yyyy" (for example 05/03/2024), so two
                        // votes on the same day carry the same date.
                        votosIndividuos.data = sdf.format(Calendar.getInstance().timeInMillis)
                        votosIndividuos.id_urna = 0
                        votosIndividuos.codigo = ""
                        votosIndividuos.valido = 1

                        // The list is created lazily on the first vote of this screen.
                        if (this.listaVotosIndividuos == null) {
                            this.listaVotosIndividuos = ArrayList()
                        }
                        this.listaVotosIndividuos!!.add(votosIndividuos)
                        banco.gravarVoto(this.listaVotosObjetos!![i], votosIndividuos)
                        banco.close()
                        // A non-blank message text on the counter replaces the default
                        // confirmation; texto must be non-null here or the !! throws.
                        if (objtextoMsgContador != null && objtextoMsgContador.texto!!.trim().isNotEmpty()) {
                            // With exibeMensagem false the vote is still recorded, only the dialog
                            // is suppressed.
                            if (exibeMensagem)
                                UtilClass.msg1Botao(act, R.string.aviso, objtextoMsgContador.texto, R.string.ok, null)
                        } else {
                            if (exibeMensagem)
                                UtilClass.msg1Botao(act, R.string.aviso, R.string.voto_computado, R.string.ok, null)
                        }

                    } else {
                        if (exibeMensagem)
                            UtilClass.msg1Botao(act, R.string.aviso, R.string.voto_erro, R.string.ok, null)
                    }
                } else {
                    if (exibeMensagem)
                        UtilClass.msg1Botao(act, R.string.aviso, R.string.voto_ja_cadastrado, R.string.ok, null)
                }
            } else {
                this.perguntarIdentificacao("", objtextoNomeContador, objtextoMsgContador, exibeMensagem)
            }
        }
    }

    fun clicouFuncaoCerto() {
        this.dialog = DialogCaixaMensagem(act, act.getString(R.string.aviso), act.getString(R.string.msg_muito_bem), View.OnClickListener {
            this@ActivityApresentacao.dialog?.dismiss()

        })
        this.dialog!!.show()

    }

    fun clicouFuncaoErrado() {
        this.dialog = DialogCaixaMensagem(act, act.getString(R.string.aviso), act.getString(R.string.msg_pense_respeito), View.OnClickListener {
            this@ActivityApresentacao.dialog?.dismiss()
        })
        this.dialog!!.show()
    }

    fun clicouFuncaoEscapar() {
        // Escaping hides the window flag before leaving, unlike forward movement, which sets it
        // back to true.
        this.aplicacao!!.mostrarJanela = false
        this.sairApresentacao()
    }

    fun clicouMovimentacaoAvancar(escapar: Boolean) {
        try {
            this.aplicacao!!.mostrarJanela = true
            // posicaoLinear + 1 must be a valid index into listaAulaTela; at the last screen this
            // finishes the presentation instead.
            if (this.aplicacao!!.posicaoLinear + 1 < this.aplicacao!!.listaAulaTela!!.size) {
                val tela = this.aplicacao!!.listaAulaTela!![this.aplicacao!!.posicaoLinear + 1].codigo_tela
                // The link position is kept unchanged; only the linear position advances by one.
                this.carregarTela(tela, this.aplicacao!!.posicaoLinear + 1, this.aplicacao!!.posicaoLink, false, escapar)
            } else {
                this.clicouMovimentacaoFinalizar()
            }
        } catch (e: Exception) {
            UtilClass.trataErro(e)
        }

    }


}
