/*
 * Lists a course's activities (`CursosAtiv`), one row each with a type icon, a status icon and the
 * title. The status comes from searching `listaCursosAtivUsu` for the same `id_ativ`: a match with
 * `pendente` 1 shows pending, any other match shows done, and no match or a null list shows not
 * done. Tapping the icon, the status or the title calls `recebeAtividade` on `act` cast to
 * `ActivityCurso`, so `act` must be that class when a click happens. Each `getView` call inflates
 * a new row.
 */
package br.fenrivex.vcandroid.classnetofflinelib.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import br.fenrivex.vcandroid.classnetofflinelib.R
import br.fenrivex.vcandroid.classnetofflinelib.activities.ActivityCurso
import br.fenrivex.vcandroid.classnetofflinelib.entidades.CursosAtiv
import br.fenrivex.vcandroid.classnetofflinelib.entidades.CursosAtivUsu

class ActivityCursoAdapter(
    private var act: AppCompatActivity?,
    private var listaCursosAtiv: ArrayList<CursosAtiv>?,
    var listaCursosAtivUsu: ArrayList<CursosAtivUsu>? ): BaseAdapter() {

    private val inflater: LayoutInflater

    init {
        inflater = LayoutInflater.from(act)
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val view = inflater.inflate(R.layout.activity_curso_adapter, null)
        val ivIcone= view.findViewById<ImageView>(R.id.ivIcone)
        // The position is stored in the tag for the click handler. In the icon chain, types 8 and
        // 9 share the survey icon, and a type matching no branch, such as 10, gets no image set
        // here.
        ivIcone.tag=position
        // icon chosen by activity type
        if (listaCursosAtiv!![position].tipoativ==1)
            ivIcone.setImageResource(R.drawable.icone_texto)
        else if (listaCursosAtiv!![position].tipoativ==2)
            ivIcone.setImageResource(R.drawable.icon_projeto)
        else if (listaCursosAtiv!![position].tipoativ==3)
            ivIcone.setImageResource(R.drawable.icone_html)
        else if (listaCursosAtiv!![position].tipoativ==4)
            ivIcone.setImageResource(R.drawable.icone_upload)
        else if (listaCursosAtiv!![position].tipoativ==5)
            ivIcone.setImageResource(R.drawable.icone_download)
        else if (listaCursosAtiv!![position].tipoativ==6)
            ivIcone.setImageResource(R.drawable.icone_forum)
        else if (listaCursosAtiv!![position].tipoativ==7)
            ivIcone.setImageResource(R.drawable.icone_chat)
        else if (listaCursosAtiv!![position].tipoativ==8)
            ivIcone.setImageResource(R.drawable.icone_enquete)
        else if (listaCursosAtiv!![position].tipoativ==9)
            ivIcone.setImageResource(R.drawable.icone_enquete)
        else if (listaCursosAtiv!![position].tipoativ==11)
            ivIcone.setImageResource(R.drawable.icone_filme)
        // Reads the position back from the tag and passes that activity to the screen.
        ivIcone.setOnClickListener(object :View.OnClickListener{
            override fun onClick(view: View?) {
                var posicao= view!!.tag as Int
                (act as ActivityCurso).recebeAtividade(listaCursosAtiv!![posicao])
            }

        })
        val ivStatus= view.findViewById<ImageView>(R.id.ivStatus)
        // Starts as not done and changes only if a matching user record is found.
        ivStatus.setImageResource(R.drawable.nao_feito)
        ivStatus.tag=position
        // status icon from the user's record for this activity, if any
        if (listaCursosAtivUsu!=null){
            // Linear scan where the first record with the same `id_ativ` wins because of `break`.
            // For example, a record for `id_ativ` 7 with `pendente` 1 shows the pending icon.
            for (x in 0..listaCursosAtivUsu!!.size-1){
                if (listaCursosAtiv!![position].id_ativ== listaCursosAtivUsu!![x].id_ativ){
                    if (listaCursosAtivUsu!![x].pendente==1)
                        ivStatus.setImageResource(R.drawable.pendente)
                    else
                        ivStatus.setImageResource(R.drawable.feito)
                    break
                }
            }
        }
        // The same action as tapping the type icon.
        ivStatus.setOnClickListener(object :View.OnClickListener{
            override fun onClick(view: View?) {
                var posicao= view!!.tag as Int
                (act as ActivityCurso).recebeAtividade(listaCursosAtiv!![posicao])
            }

        })
        val tvCurso= view.findViewById<TextView>(R.id.tvCurso)
        tvCurso.tag=position
        tvCurso.text=listaCursosAtiv!![position].titulo
        // The same action as tapping the type icon.
        tvCurso.setOnClickListener(object :View.OnClickListener{
            override fun onClick(view: View?) {
                var posicao= view!!.tag as Int
                (act as ActivityCurso).recebeAtividade(listaCursosAtiv!![posicao])
            }
        })

        return view
    }

    override fun getItem(position: Int): Any {
        return listaCursosAtiv!![position]
    }

    /**
     * Every row reports id 0.
     */
    override fun getItemId(position: Int): Long {
        return 0
    }

    override fun getCount(): Int {
        // The row count comes from `listaCursosAtiv` alone, and the user records only affect the
        // status icon.
        return listaCursosAtiv!!.size
    }
}
