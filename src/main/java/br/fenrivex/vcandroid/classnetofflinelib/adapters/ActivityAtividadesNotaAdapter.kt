/*
 * Backs the list on the grade screen: each row shows an activity's code, title and type (project
 * or course), plus a grade button and a selection checkbox. Selection lives in `selecionados`, one
 * flag per activity, which starts all true. `vetCb` keeps the checkbox last drawn for each
 * position so that `selecionouTodos` can update rows already on screen. The grade button hands a
 * one-item list to `act.clicouNota`. Each `getView` call inflates a new row.
 */
package br.fenrivex.vcandroid.classnetofflinelib.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.Button
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import br.fenrivex.vcandroid.classnetofflinelib.R
import br.fenrivex.vcandroid.classnetofflinelib.activities.ActivityAtividadesNota
import br.fenrivex.vcandroid.classnetofflinelib.entidades.Atividades

class ActivityAtividadesNotaAdapter(
    act: ActivityAtividadesNota,
    atividades: ArrayList<Atividades>): BaseAdapter() {

    private var act: ActivityAtividadesNota? = act
    var atividades: ArrayList<Atividades>? = atividades
    private val inflater: LayoutInflater
    /**
     * One flag per activity, at the same index as `atividades`. Both lists are sized once, in
     * init, from the constructor's list.
     */
    var selecionados= ArrayList<Boolean>()
    // checkbox currently shown for each position, null until the row is first drawn
    var vetCb= ArrayList<CheckBox?>()

    /**
     * Fills the parallel lists so their indexes match `atividades`. For example, three activities
     * give [true, true, true] and [null, null, null].
     */
    init {
        inflater = LayoutInflater.from(act)
        for (ativ in atividades){
            selecionados.add(true)
            vetCb.add(null)
        }

    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val view = inflater.inflate(R.layout.activity_atividades_nota_adapter, null)

        // the detail button is hidden by giving it zero size
        val bDetalhado= view.findViewById<Button>(R.id.bDetalhado)
        val params= LinearLayout.LayoutParams(0,0)
        bDetalhado.setLayoutParams(params)

        val bNota= view.findViewById<Button>(R.id.bNota)
        // The row position is kept in the tag so the click handler knows which activity was
        // pressed.
        bNota.tag=position
        bNota.setOnClickListener(object: View.OnClickListener{
            override fun onClick(view: View?) {
                var posicao= view!!.tag as Int
                var atividadesClicadas= ArrayList<Atividades>()
                // A single activity is wrapped in a list because `clicouNota` takes a list.
                atividadesClicadas.add(atividades!![posicao])
                act!!.clicouNota(atividadesClicadas)
            }

        })
        val ivAtividade= view.findViewById<ImageView>(R.id.ivAtividade)
        ivAtividade.setImageResource(R.drawable.icon_projeto)
        val tvCodigo = view.findViewById<TextView>(R.id.tvCodigo)
        tvCodigo.text= act!!.getString(R.string.codigo_)+" "+atividades!![position].codigo

        val tvTitulo = view.findViewById<TextView>(R.id.tvTitulo)
        tvTitulo.text= act!!.getString(R.string.titulo_)+" "+atividades!![position].titulo

        // Text and icon default to project, and only `TIPO_CURSO` overrides them.
        val tvTipo = view.findViewById<TextView>(R.id.tvTipo)
        tvTipo.text= act!!.getString(R.string.tipo_)+" "+act!!.getString(R.string.projeto)
        if (atividades!![position].tipo==Atividades.TIPO_CURSO) {
            ivAtividade.setImageResource(R.drawable.icon_curso)
            tvTipo.text= act!!.getString(R.string.tipo_)+" " +act!!.getString(R.string.curso)
        }


        val cbSelecionado= view.findViewById<CheckBox>(R.id.cbSelecionado)
        cbSelecionado.tag=position
        // The stored state is applied before the listener is attached, so this assignment does not
        // trigger the write-back below.
        cbSelecionado.isChecked=selecionados[position]
        cbSelecionado.setOnCheckedChangeListener(object:CompoundButton.OnCheckedChangeListener{
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                var posicao= buttonView!!.tag as Int
                selecionados[posicao]=  isChecked
            }

        })
        // Replaces any checkbox recorded earlier for this position with the one just drawn.
        vetCb[position]=cbSelecionado

        return view
    }

    /**
     * Sets every flag to `valorDoCb` and ticks every recorded checkbox the same way. Changing a
     * checkbox fires its listener, which writes the same value back. `notifyDataSetChanged` then
     * redraws rows from `selecionados`.
     */
    fun selecionouTodos(valorDoCb:Boolean){
        for ( posicao in 0..selecionados.size-1){
            if ( vetCb[posicao]!=null)
                vetCb[posicao]!!.isChecked = valorDoCb;
            selecionados[posicao]=valorDoCb
        }
        this.notifyDataSetChanged()
    }

    override fun getItem(position: Int): Any {
        return atividades!![position]
    }

    override fun getItemId(position: Int): Long {
        // Every row reports id 0.
        return 0
    }

    override fun getCount(): Int {
        return atividades!!.size
    }

}
