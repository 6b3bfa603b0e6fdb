/*
 * Shows a finished lesson's results from counters kept in the Aplicacao instance: correct answers,
 * errors, minutes and a percentage score. All text is set once in the constructor, so the counters
 * must be filled before the dialog is built. OK calls finalizarProjeto and then dismisses. If that
 * call throws, the exception goes to UtilClass.trataErro and the dialog stays open.
 */
package br.fenrivex.vcandroid.classnetofflinelib.dialogs

import android.app.Dialog
import android.view.View
import android.widget.Button
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import br.fenrivex.vcandroid.classnetofflinelib.Aplicacao
import br.fenrivex.vcandroid.classnetofflinelib.R
import br.fenrivex.vcandroid.classnetofflinelib.util.UtilClass

class DialogJanelaNota(activity: AppCompatActivity) : Dialog(activity) {
    private var dialog: DialogJanelaNota = this
    private var act: AppCompatActivity? = null
    private var aplicacao: Aplicacao? = null

    init {
        act = activity

        setContentView(R.layout.dialog_janela_nota)
        aplicacao = act!!.application as Aplicacao

        // Seta número de acertos na tela
        val tvNumAcertos = findViewById<TextView>(R.id.tvNumAcertos)
        tvNumAcertos.text = act!!.getString(R.string.numero_acertos_)+" "+ aplicacao!!.acertos

        // Seta número de erros na tela
        val tvNumErros = findViewById<TextView>(R.id.tvNumErros)
        tvNumErros.text = act!!.getString(R.string.numero_erros_)+" "+ aplicacao!!.erros

        // Seta tempo na tela
        val tvTempoMinutos = findViewById<TextView>(R.id.tvTempoMinutos)
        // Integer division turns 125 seconds into 2 minutes; when aulaFeita is null the layout's
        // own text stays.
        if(aplicacao!!.aulaFeita != null) tvTempoMinutos.text = act!!.getString(R.string.tempo_minutos_)+" "+ aplicacao!!.tempoSegundos / 60

        // Seta Nota Final
        val tvNotaFinal = findViewById<TextView>(R.id.tvNotaFinal)
        // With no answers the score shows 100%, which avoids dividing by zero; otherwise the
        // result truncates, e.g. 2 right and 1 wrong gives 200/3 = 66%.
        if (aplicacao!!.acertos+ aplicacao!!.erros == 0) tvNotaFinal.text = act!!.getString(R.string.nota_final_)+" 100%"
        else tvNotaFinal.text = act!!.getString(R.string.nota_final_)+" "+ aplicacao!!.acertos*100/(aplicacao!!.acertos+ aplicacao!!.erros)+"%"

        // ------------- Botão OK ---------------------
        val bOk = findViewById<Button>(R.id.bOk)
        bOk.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                try {
                    aplicacao!!.finalizarProjeto()
                    dialog.dismiss()
                } catch (ex: Exception) {
                    UtilClass.trataErro(ex)
                }
            }
        })
    }
}
