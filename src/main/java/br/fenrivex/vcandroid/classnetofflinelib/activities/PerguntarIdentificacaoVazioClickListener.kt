/*
 * Handles OK on the empty-identification warning by calling the activity's perguntarIdentificacao
 * again with an empty identification and the original listener's voted object, message and display
 * flag.
 */
package br.fenrivex.vcandroid.classnetofflinelib.activities

import android.content.DialogInterface

internal class PerguntarIdentificacaoVazioClickListener (internal val ouvinte : PerguntarIdentificacaoClickListener) : DialogInterface.OnClickListener
{
    override fun onClick(di: DialogInterface?, i: Int) {
        ouvinte.apresentacao.perguntarIdentificacao("", ouvinte.objtextoNomeContador, ouvinte.objtextoMsgContador, ouvinte.exibeMensagem)
    }
}
