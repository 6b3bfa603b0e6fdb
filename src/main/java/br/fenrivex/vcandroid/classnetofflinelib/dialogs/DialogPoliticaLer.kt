/*
 * Shows the policy page loaded from the server in a WebView, along with the loaded student's name,
 * and demands that the "read" box be checked before confirming. `iniciarDialog` must run before
 * `show`, since it stores the parent `DialogPolitica` and attaches the listeners. Confirming
 * closes this dialog and starts the parent's server update at attempt 1.
 */
package br.fenrivex.vcandroid.classnetofflinelib.dialogs

import android.app.Dialog
import android.webkit.WebView
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import br.fenrivex.vcandroid.classnetofflinelib.Aplicacao
import br.fenrivex.vcandroid.classnetofflinelib.R
import br.fenrivex.vcandroid.classnetofflinelib.util.UtilClass

class DialogPoliticaLer(context: AppCompatActivity) : Dialog(context) {
    private var act: AppCompatActivity? = null
    private val dialog = this
    private var aplicacao: Aplicacao? = null
    private var dialogPai: DialogPolitica? = null
    private var cbLi: CheckBox? = null

    init {
        setContentView(R.layout.dialog_politica_ler)
        act = context
        aplicacao = context.application as Aplicacao
    }

    fun iniciarDialog(pai:DialogPolitica) {
        dialogPai = pai
        // The page address is the server base link plus a fixed path.
        findViewById<WebView>(R.id.wvPolitica).loadUrl(aplicacao!!.servidores!!.ser_link+"arquivos/politica.htm")
        val tvNome = findViewById<TextView>(R.id.tvAluno)
        // Without a loaded student, the name view keeps its layout text.
        if (aplicacao!!.aluno != null) {
            tvNome.text = aplicacao!!.aluno!!.nome
        }
        findViewById<ImageView>(R.id.ivSair).setOnClickListener { dialog.dismiss() }
        cbLi = findViewById(R.id.cbLi)
        findViewById<Button>(R.id.bConfirmar).setOnClickListener {
            // If the box is unchecked, a warning appears and the dialog stays open.
            if (cbLi!!.isChecked) {
                dialog.dismiss()
                // Starting at 1 gives the parent its full three attempts.
                dialogPai!!.confirmarCorreto(1)
            } else {
                UtilClass.msg1Botao(act!!,R.string.aviso,R.string.autorizacao_dados_li_msg,R.string.ok,null)
            }
        }
    }

}
