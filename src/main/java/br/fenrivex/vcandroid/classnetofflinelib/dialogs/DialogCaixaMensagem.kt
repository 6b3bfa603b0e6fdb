/*
 * Shows a modal box with the caller's title and message, built entirely in the constructor; the OK
 * button runs only the supplied listener.
 */
package br.fenrivex.vcandroid.classnetofflinelib.dialogs

import android.app.Dialog
import android.view.View
import android.widget.Button
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import br.fenrivex.vcandroid.classnetofflinelib.R

class DialogCaixaMensagem(
    private var act: AppCompatActivity,
    titulo: String,
    mensagem: String,
    onclick: View.OnClickListener?
) : Dialog(act) {

    init {
        this.setContentView(R.layout.dialog_caixa_mensagem)

        val tvTitulo = findViewById<TextView>(R.id.tvTitulo)
        tvTitulo.text = titulo

        val tvMensagem = findViewById<TextView>(R.id.tvMensagem)
        tvMensagem.text = mensagem

        val bOk = findViewById<Button>(R.id.bOk)
        // Nothing here dismisses the box, so the listener must do it; a null listener leaves OK
        // doing nothing.
        bOk.setOnClickListener(onclick)
    }
}
