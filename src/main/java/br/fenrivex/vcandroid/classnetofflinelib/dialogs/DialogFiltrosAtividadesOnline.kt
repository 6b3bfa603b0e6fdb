/*
 * Collects search filters for the online activities screen: a text field plus two spinners filled
 * from string-array resources. Nothing is returned from the constructor. OK passes the text and
 * both selected item ids to the owning activity's recebeFiltros and then closes the dialog.
 * Cancelar only closes it.
 */
package br.fenrivex.vcandroid.classnetofflinelib.dialogs

import android.app.Dialog
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.Spinner

import br.fenrivex.vcandroid.classnetofflinelib.R
import br.fenrivex.vcandroid.classnetofflinelib.activities.ActivityAtividadesOnline

class DialogFiltrosAtividadesOnline(act: ActivityAtividadesOnline) : Dialog(act) {
    var act: ActivityAtividadesOnline? = act
    var dialog: Dialog? = null
    var etFiltro: EditText? = null
    var sTipo: Spinner? = null
    var sStatus: Spinner? = null

    init {
        this.setContentView(R.layout.dialog_filtros_atividades_online)
        setTitle(R.string.filtros)

        // Holds this same instance so the click lambdas below can dismiss it.
        dialog = this
        etFiltro = findViewById(R.id.etFiltro)

        // ************************ TIPO *************************
        sTipo =  findViewById(R.id.sTipo)
        // ArrayAdapter reports each item's position as its id, so selectedItemId is an index into
        // filtros_online_tipo.
        val adapterTipo = ArrayAdapter.createFromResource(act,
            R.array.filtros_online_tipo, android.R.layout.simple_spinner_item
        )
        adapterTipo.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        sTipo!!.adapter = adapterTipo

        // ************************ STATUS *************************
        sStatus = findViewById(R.id.sStatus)
        val adapterStatus = ArrayAdapter.createFromResource(act,
            R.array.filtros_online_status, android.R.layout.simple_spinner_item
        )
        adapterStatus.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        sStatus!!.adapter = adapterStatus

        // ------------- BOTÕES ---------------------
        val bCancelar = findViewById<Button>(R.id.bCancelar)
        bCancelar.setOnClickListener { dialog?.dismiss() }

        val bOk = findViewById<Button>(R.id.bOk)
        bOk.setOnClickListener {
            // Values are read at click time, e.g. picking the second entry of each spinner sends 1
            // and 1.
            act!!.recebeFiltros(etFiltro!!.text.toString(), sTipo!!.selectedItemId, sStatus!!.selectedItemId)
            dialog?.dismiss()
        }
    }
}
