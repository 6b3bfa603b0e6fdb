/*
 * Shows a list of Atividades as rows. Each call to getView inflates a new row and fills in the
 * title, code, grade and time, plus a label that reads either course or project depending on the
 * type.
 */
package br.fenrivex.vcandroid.classnetofflinelib.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

import br.fenrivex.vcandroid.classnetofflinelib.R
import br.fenrivex.vcandroid.classnetofflinelib.entidades.Atividades

import java.util.ArrayList

class ActivityNotaFinalAdapter(context: Context, private val atividades: ArrayList<Atividades>) : BaseAdapter() {

    private val inflater: LayoutInflater = LayoutInflater.from(context)

    override fun getCount(): Int {
        return this.atividades.size
    }

    override fun getItem(position: Int): Any {
        return this.atividades[position]
    }

    /**
     * Every row reports id 1, so item ids never tell two rows apart.
     */
    override fun getItemId(position: Int): Long = 1

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View? {
        // convertView is ignored, so each call inflates a fresh row. Inflating with a null parent
        // means the root's layout params are not resolved against the list.
        val vh: View = inflater.inflate(R.layout.activity_nota_final_adapter, null)

        val tvTitulo = vh.findViewById<TextView>(R.id.tvTitulo).apply {
            text = atividades[position].titulo
        }

        val tvCodigo = vh.findViewById<TextView>(R.id.tvCodigo).apply {
            text = atividades[position].codigo
        }

        val tvNota = vh.findViewById<TextView>(R.id.tvNota).apply {
            // nota and tempo are shown through toString, so their text follows the default
            // formatting of their types.
            text = atividades[position].nota.toString()
        }

        val tvTempo = vh.findViewById<TextView>(R.id.tvTempo).apply {
            text = atividades[position].tempo.toString()
        }

        val tvTipo = vh.findViewById<TextView>(R.id.tvTipo).apply {
            // Any tipo other than TIPO_CURSO, including unknown values, gets the project label.
            if(atividades[position].tipo == Atividades.TIPO_CURSO){
                text = this@apply.context.getString(R.string.curso)
            }else{
                text = this@apply.context.getString(R.string.projeto)
            }
        }

        return vh
    }

}
