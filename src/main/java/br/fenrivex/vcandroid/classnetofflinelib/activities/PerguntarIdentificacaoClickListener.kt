/*
 * Records one vote per identification for the current screen, in answer to a click on the
 * identification dialog. The typed text is read from the EditText and checked for blanks. The
 * database is then asked whether this identification has already voted on the screen. If it has
 * not, the counter in the activity's listaVotosObjetos whose indice matches objtextoNomeContador
 * is incremented, a VotosIndividuos record is appended to listaVotosIndividuos, and both are
 * passed to Banco.gravarVoto. A blank or already-used identification shows a warning, and the OK
 * button of that warning hands control to one of the two companion listeners, which call
 * perguntarIdentificacao again.
 */
package br.fenrivex.vcandroid.classnetofflinelib.activities

import android.content.DialogInterface
import android.widget.EditText


import br.fenrivex.vcandroid.classnetofflinelib.R
import br.fenrivex.vcandroid.classnetofflinelib.entidades.Objtexto
import br.fenrivex.vcandroid.classnetofflinelib.entidades.VotosIndividuos
import br.fenrivex.vcandroid.classnetofflinelib.util.UtilClass
import br.fenrivex.vcandroid.classnetofflinelib.Banco

import java.text.SimpleDateFormat
import java.util.Calendar

import kotlin.jvm.internal.Ref

/**
 * The et reference's element must be an EditText. The other constructor values are read back by
 * the companion listeners, so a retry keeps the same voted object, message and display flag.
 */
internal class PerguntarIdentificacaoClickListener (internal val apresentacao : ActivityApresentacao, internal val et : Ref.ObjectRef<*>, val objtextoNomeContador : Objtexto, val objtextoMsgContador : Objtexto?, val exibeMensagem: Boolean) : DialogInterface.OnClickListener
{
    override fun onClick(di: DialogInterface?, i: Int) {
        val id = Ref.ObjectRef<String>()
        id.element = (et.element as EditText).text.toString()

        // Text made only of whitespace counts as empty, because "   " trims to length 0.
        if (id.element.trim().length == 0)
        {
            UtilClass.msg1Botao(apresentacao.act, R.string.aviso, R.string.identificacao_vazio, R.string.ok, PerguntarIdentificacaoVazioClickListener(this))
        }
        else
        {
            // The pattern keeps only day, month and year, with no time of day.
            val sdf = SimpleDateFormat("dd/MM/yyyy")
            val banco = Banco(apresentacao.act)
            // True when the database has no vote yet from this identification on this screen, so
            // a vote may be recorded.
            val podeVotar = !banco.possuiVotacaoIndividuos(apresentacao.tela!!.id_local, apresentacao.tela!!.id_tela, id.element)
            // This connection is closed before any write, and a second Banco is opened later for
            // the write.
            banco.close()

            if (podeVotar)
            {
                // Locate the vote counter of the object being voted on
                var i = 0
                // This is a linear search. When no entry matches, i ends equal to size, and the
                // check below uses that to detect the miss.
                while (i < apresentacao.listaVotosObjetos!!.size)
                {
                    if (apresentacao.listaVotosObjetos!![i].indice == objtextoNomeContador.indice)
                        break
                    i++
                }

                if (i < apresentacao.listaVotosObjetos!!.size)
                {
                    // The in-memory count rises first, and this same incremented object is then
                    // passed to gravarVoto.
                    apresentacao.listaVotosObjetos!![i].contador++

                    val banco = Banco(apresentacao.act)
                    val votosIndividuos = VotosIndividuos()
                    votosIndividuos.id_local = apresentacao.aplicacao!!.descricao!!.id_local
                    votosIndividuos.id_projeto = apresentacao.aplicacao!!.descricao!!.id_projeto
                    votosIndividuos.id_tela = apresentacao.tela!!.id_tela
                    votosIndividuos.projeto = apresentacao.aplicacao!!.descricao!!.codigo
                    votosIndividuos.tela = apresentacao.tela!!.codigo
                    votosIndividuos.nome = objtextoNomeContador.texto
                    votosIndividuos.individuo = id.element
                    votosIndividuos.indice = objtextoNomeContador.indice
                    votosIndividuos.data = sdf.format(Calendar.getInstance().timeInMillis)
                    // id_urna, codigo and valido get the same fixed values for every vote recorded
                    // by this listener.
                    votosIndividuos.id_urna = 0
                    votosIndividuos.codigo = ""
                    votosIndividuos.valido = 1

                    // The list is created on the first vote if it does not exist yet.
                    if (apresentacao.listaVotosIndividuos == null)
                        apresentacao.listaVotosIndividuos = ArrayList<VotosIndividuos>()

                    apresentacao.listaVotosIndividuos!!.add(votosIndividuos)
                    banco.gravarVoto(apresentacao.listaVotosObjetos!![i], votosIndividuos)
                    banco.close()

                    // A custom message is used only when objtextoMsgContador exists and its text
                    // has some non-whitespace character; otherwise the default confirmation is
                    // shown.
                    if (objtextoMsgContador != null && objtextoMsgContador.texto
                            ?.trim()?.isNotEmpty()!!) {
                        // exibeMensagem only suppresses the success and error notices here. The
                        // empty and duplicate warnings are shown regardless.
                        if (exibeMensagem)
                            UtilClass.msg1Botao(apresentacao.act, R.string.aviso, objtextoMsgContador?.texto, R.string.ok, null)
                    }
                    else
                    {
                        if (exibeMensagem)
                            UtilClass.msg1Botao(apresentacao.act, R.string.aviso, R.string.voto_computado, R.string.ok, null)
                    }
                }
                else
                {
                    // No counter matched the indice, so nothing is counted or written.
                    if (exibeMensagem)
                        UtilClass.msg1Botao(apresentacao.act, R.string.aviso, R.string.voto_erro, R.string.ok, null)
                }
            }
            else
            {
                // The rejected identification is handed on, so the retry call receives it.
                UtilClass.msg1Botao(apresentacao.act, R.string.aviso, R.string.voto_ja_cadastrado, R.string.ok, PerguntarIdentificacaoJaCadastradoClickListener(this, id))
            }
        }
    }
}
