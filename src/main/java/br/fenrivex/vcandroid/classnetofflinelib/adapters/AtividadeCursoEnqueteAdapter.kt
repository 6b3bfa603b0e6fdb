/*
 * Shows a poll as list rows. Entries with non-empty texto are title rows, and the rest are options
 * with a tappable selection icon. The init block sizes listaIv to the list and sets soma from the
 * first entry. It also renders the selected and unselected icons once, from SVG assets or from
 * fallback drawables. Tapping an option builds CursosAtivUsu and CursosAtivEnqueteUsu records,
 * passes them to act.gravarAtividade, and then swaps icons. The click handler and getView share
 * selecionado and listaIv, so the icons drawn stay consistent with the last tap.
 */
package br.fenrivex.vcandroid.classnetofflinelib.adapters

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView

import br.fenrivex.vcandroid.classnetofflinelib.Aplicacao
import br.fenrivex.vcandroid.classnetofflinelib.R
import br.fenrivex.vcandroid.classnetofflinelib.activities.ActivityAtividadeCurso
import br.fenrivex.vcandroid.classnetofflinelib.entidades.CursosAtivEnquete
import br.fenrivex.vcandroid.classnetofflinelib.entidades.CursosAtivEnqueteUsu
import br.fenrivex.vcandroid.classnetofflinelib.entidades.CursosAtivUsu

import com.caverock.androidsvg.SVG

import java.util.ArrayList
import java.util.Calendar
import java.util.Date

import kotlin.math.roundToInt

class AtividadeCursoEnqueteAdapter (private var act: ActivityAtividadeCurso?, var listaEnquete: ArrayList<CursosAtivEnquete>) : BaseAdapter() {

    /**
     * Holds one slot per list entry, filled with the option's icon view when its row is drawn.
     * Title rows leave their slot null.
     */
    private var listaIv = ArrayList<ImageView?>()
    /**
     * -1 means nothing is chosen. Only a tap changes this value; it is never loaded from earlier
     * saved answers.
     */
    private var selecionado = -1
    // When the first item is a title, the list position already matches the option number
    private var soma = true

    private val inflater: LayoutInflater = LayoutInflater.from(act)
    /**
     * Set in init and used only to read the display density for the icon size.
     */
    private var aplicacao : Aplicacao?
    private var bmpNSel: Bitmap? = null
    /**
     * bmpSel and bmpNSel are built once in init and shared by every option row.
     */
    private var bmpSel: Bitmap? = null

    init {
        // Adds one null slot per entry so that listaIv[position] is valid in getView. Only entry 0
        // can switch soma off.
        for(i in 0 until listaEnquete.size){
            if(i == 0){
                if(listaEnquete[i].texto.isNotEmpty()){
                    soma = false
                }
            }
            listaIv.add(null)
        }
        aplicacao = act!!.application as Aplicacao
        try{
            // The icon is a 48dp square in pixels. For example, density 2.0 gives 96 px and
            // density 1.5 gives 72 px.
            val sz = (48f * aplicacao!!.metrics!!.density).roundToInt()
            var svg = SVG.getFromAsset(act!!.assets,"testevest/opt0svg.svg")
            bmpNSel =  Bitmap.createBitmap(sz, sz, Bitmap.Config.ARGB_8888)
            var c = Canvas(bmpNSel!!)
            c.drawPicture(svg.renderToPicture(), Rect(0, 0, sz, sz))

            svg = SVG.getFromAsset(act!!.assets,"testevest/opt1svg.svg")
            bmpSel = Bitmap.createBitmap(sz, sz, Bitmap.Config.ARGB_8888)
            c = Canvas(bmpSel!!)
            c.drawPicture(svg.renderToPicture(), Rect(0, 0, sz, sz))
        }catch(e: java.lang.Exception){
            bmpNSel = BitmapFactory.decodeResource(act!!.resources, R.drawable.opt0)
            bmpSel = BitmapFactory.decodeResource(act!!.resources, R.drawable.opt1)
        }

    }

    override fun getCount(): Int {
        return listaEnquete.size
    }

    override fun getItem(position: Int): Any {
        return listaEnquete[position]
    }

    override fun getItemId(position: Int): Long {
        return listaEnquete[position].id_ativ
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View? {
        // A non-empty texto makes a title row. Its alternativa is not shown, and it has no click
        // handler.
        if(listaEnquete[position].texto.isNotEmpty()){
            val vh = inflater.inflate(R.layout.atividade_curso_enquete_titulo_adapter, null)
            vh.findViewById<TextView>(R.id.tvTitulo).apply {
                text = listaEnquete[position].texto
            }
            return vh
        }else {
            val vh = inflater.inflate(R.layout.atividade_curso_enquete_adapter, null)

            val ivSelecionar = vh.findViewById<ImageView>(R.id.ivSelecionar).apply {
                // The tag carries the row position, so the listener reads which option was tapped
                // from the clicked view.
                tag = position
                setOnClickListener(object: View.OnClickListener{
                    override fun onClick(v: View){
                        val posicao = v.tag as Int
                        // Tapping the option that is already selected does nothing, so the same
                        // answer is not saved twice in a row.
                        if (posicao != selecionado) {
                            val cursosAtivUsu = CursosAtivUsu()

                            cursosAtivUsu.id_curso_local = act!!.cursos!!.id_curso_local
                            cursosAtivUsu.id_ativ = act!!.cursosAtiv!!.id_ativ
                            // The student id, pending flag, uploaded file and grade are written as
                            // fixed values.
                            cursosAtivUsu.id_aluno = 0
                            cursosAtivUsu.pendente = 0
                            val hoje = Calendar.getInstance().timeInMillis
                            cursosAtivUsu.ultimadata = Date(hoje)
                            cursosAtivUsu.arquivoenviado = ""
                            cursosAtivUsu.nota = 0.0
                            // Time spent on the activity comes from act.computarTempo at the
                            // moment of the tap.
                            cursosAtivUsu.total_minutos = act!!.computarTempo()

                            val cursosAtivEnqueteUsu = CursosAtivEnqueteUsu()

                            cursosAtivEnqueteUsu.id_curso_local = act!!.cursos!!.id_curso_local
                            cursosAtivEnqueteUsu.id_ativ = act!!.cursosAtiv!!.id_ativ
                            cursosAtivEnqueteUsu.id_aluno = 0
                            // If entry 0 is not a title (soma true), position 0 is stored as
                            // option 1. If entry 0 is a title (soma false), position 1 is stored
                            // as option 1.
                            if(soma){
                                cursosAtivEnqueteUsu.opcaoselecionada = (posicao+1).toLong()
                            }else{
                                cursosAtivEnqueteUsu.opcaoselecionada = posicao.toLong()
                            }

                            // The answer is handed to the activity before the icons change and
                            // before selecionado is updated.
                            act!!.gravarAtividade(false, cursosAtivUsu, cursosAtivEnqueteUsu)
                            // This receiver is the tapped ImageView from apply, since the listener
                            // object has no setImageBitmap of its own.
                            setImageBitmap(bmpSel)
                            selecionado = posicao
                            // Only rows already drawn have an icon here; rows drawn later take
                            // their icon from getView.
                            for (i in 0 until listaIv.size) {
                                // Every other drawn option is reset to unselected, while the
                                // tapped row keeps the bitmap it was just given.
                                if (listaIv[i] != null && i != posicao) {
                                    listaIv[i]!!.setImageBitmap(bmpNSel)
                                }
                            }
                        }
                    }
                })
                // Each newly drawn option shows the selected icon only if it is the chosen one.
                setImageBitmap(if (position == selecionado) bmpSel else bmpNSel)
            }
            // Registers the icon so a later tap on another option can reset it. A redraw of the
            // same position replaces the earlier view.
            listaIv[position] = ivSelecionar
            vh.findViewById<TextView>(R.id.tvSelecionar).apply {
                // The option's answer text is shown beside its icon.
                text = listaEnquete[position].alternativa
            }
            return vh
        }
    }


}
