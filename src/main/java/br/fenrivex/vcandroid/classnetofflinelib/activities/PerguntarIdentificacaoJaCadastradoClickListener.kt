/*
 * Handles OK on the already-voted warning by calling the activity's perguntarIdentificacao again
 * with the rejected identification and the same voted object, message and display flag taken from
 * the original listener.
 */
package br.fenrivex.vcandroid.classnetofflinelib.activities

import android.content.DialogInterface

import kotlin.jvm.internal.Ref

internal class PerguntarIdentificacaoJaCadastradoClickListener (internal val ouvinte : PerguntarIdentificacaoClickListener, internal val identificacao : Ref.ObjectRef<String>) : DialogInterface.OnClickListener
{
    override fun onClick(di: DialogInterface?, i: Int) {
        ouvinte.apresentacao.perguntarIdentificacao(identificacao.element, ouvinte.objtextoNomeContador, ouvinte.objtextoMsgContador, ouvinte.exibeMensagem)
    }
}
