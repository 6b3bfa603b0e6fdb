/*
 * Places one draggable text and one drop-target box on a RelativeLayout, scaled to the screen by
 * the application's pesoX and pesoY factors. desenhar must run first: it rescales the Arrastar and
 * Soltar entities in place, builds both views and sends the drag view's touches to tratarClique. A
 * touch-down while ligadoIndice is 0 hands this object to the activity's iniciarLiga.
 * resetarArrastar later moves the drag view back to its scaled start and clears ligadoIndice, and
 * tocarSom plays the attached Objsom file through the application's media player.
 */
package br.fenrivex.vcandroid.classnetofflinelib.objetos

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.view.MotionEvent
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import br.fenrivex.vcandroid.classnetofflinelib.Aplicacao
import br.fenrivex.vcandroid.classnetofflinelib.activities.ActivityApresentacao
import br.fenrivex.vcandroid.classnetofflinelib.entidades.Arrastar
import br.fenrivex.vcandroid.classnetofflinelib.entidades.Objenunciado
import br.fenrivex.vcandroid.classnetofflinelib.entidades.Objsom
import br.fenrivex.vcandroid.classnetofflinelib.entidades.Soltar
import br.fenrivex.vcandroid.classnetofflinelib.util.TextViewArrastar
import br.fenrivex.vcandroid.classnetofflinelib.util.UtilClass

import kotlin.math.roundToInt

class ClassArrastarSoltar {
   
    var rlTela: RelativeLayout? = null
    var arrastar: Arrastar? = null
    var soltar: Soltar? = null
    var tvSoltar: TextView? = null
    var tvArrastar: TextViewArrastar? = null
    /**
     * Set as soon as desenhar starts, so the geometry is never scaled twice. It is set before the
     * try, so a failed draw is not retried.
     */
    var desenhado: Boolean = false
    /**
     * Touch-downs start a link only while this is 0, and resetarArrastar restores 0.
     */
    var ligadoIndice: Int = 0
    var aplicacao: Aplicacao? = null
    var objsom: Objsom? = null
    var objenunciado: Objenunciado? = null

    fun desenhar(act: ActivityApresentacao) {
        if (!desenhado) {
            desenhado = true
            try {
                if (arrastar != null && soltar != null) {
                    // Scaling overwrites the entity fields, so later readers such as
                    // resetarArrastar see screen coordinates. For example, pesoX 1.5 turns largura
                    // 100 into 150 and esquerdo 33 into 49.5, rounded to 50.
                    arrastar!!.largura = (arrastar!!.largura * aplicacao!!.pesoX).roundToInt()
                    arrastar!!.altura = (arrastar!!.altura * aplicacao!!.pesoY).roundToInt()
                    arrastar!!.esquerdo = (arrastar!!.esquerdo * aplicacao!!.pesoX).roundToInt()
                    arrastar!!.topo = (arrastar!!.topo * aplicacao!!.pesoY).roundToInt()
                    soltar!!.largura = (soltar!!.largura * aplicacao!!.pesoX).roundToInt()
                    soltar!!.altura = (soltar!!.altura * aplicacao!!.pesoY).roundToInt()
                    soltar!!.esquerdo = (soltar!!.esquerdo * aplicacao!!.pesoX).roundToInt()
                    soltar!!.topo = (soltar!!.topo * aplicacao!!.pesoY).roundToInt()
                    // text size follows the smaller scale factor
                    if (aplicacao!!.pesoX < aplicacao!!.pesoY) {
                        // With pesoX 1.5 and pesoY 2.0, a tamanho of 20 becomes 30 for both views.
                        arrastar!!.tamanho = (arrastar!!.tamanho * aplicacao!!.pesoX).roundToInt()
                        soltar!!.tamanho = (soltar!!.tamanho * aplicacao!!.pesoX).roundToInt()
                    } else {
                        arrastar!!.tamanho = (arrastar!!.tamanho * aplicacao!!.pesoY).roundToInt()
                        soltar!!.tamanho = (soltar!!.tamanho * aplicacao!!.pesoY).roundToInt()
                    }

                    val layoutParams1 = RelativeLayout.LayoutParams(arrastar!!.largura, arrastar!!.altura)
                    layoutParams1.leftMargin = arrastar!!.esquerdo
                    layoutParams1.topMargin = arrastar!!.topo
                    val layoutParams2 = RelativeLayout.LayoutParams(soltar!!.largura, soltar!!.altura)
                    layoutParams2.leftMargin = soltar!!.esquerdo
                    layoutParams2.topMargin = soltar!!.topo
                    tvSoltar = TextView(act)
                    tvSoltar!!.setLayoutParams(layoutParams2)
                    tvSoltar!!.setBackgroundColor(soltar!!.cor_fundo!!)
                    tvSoltar!!.setTextColor(soltar!!.cor!!)
                    tvSoltar!!.setText("")
                    tvSoltar!!.setTextSize(soltar!!.tamanho.toFloat())
                    // On these versions the flat colour is replaced by a drawable with the same
                    // fill plus a 3 px black border. Older versions keep only the fill colour.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        val transparente = GradientDrawable()
                        transparente.setColor(soltar!!.cor_fundo!!)
                        transparente.setStroke(3, Color.BLACK)
                        tvSoltar!!.setBackground(transparente)
                    }
                    // The drop box is added before the drag view, so the drag view is drawn above
                    // it.
                    rlTela!!.addView(tvSoltar)

                    tvArrastar = TextViewArrastar(act)
                    tvArrastar!!.altura = arrastar!!.altura
                    tvArrastar!!.largura = arrastar!!.largura
                    tvArrastar!!.cor = arrastar!!.cor!!
                    tvArrastar!!.corFundo = arrastar!!.cor_fundo!!

                    tvArrastar!!.tamanho = arrastar!!.tamanho
                    tvArrastar!!.texto = arrastar!!.texto
                    tvArrastar!!.layoutParams = layoutParams1
                    // Returning true consumes every event, so this view keeps receiving the rest
                    // of the gesture. Only touch-downs trigger anything in tratarClique.
                    tvArrastar!!.setOnTouchListener(object : View.OnTouchListener {
                        override fun onTouch(view: View, event: MotionEvent): Boolean {
                            tratarClique(event)
                            return true
                        }
                    })
                    rlTela!!.addView(tvArrastar)
                    rlTela!!.invalidate()
                }
            } catch (e: Exception) {
                // Errors such as a null colour or a null rlTela go to trataErro instead of
                // propagating.
                UtilClass.trataErro(e)
            }
        }
    }

    /**
     * Requires desenhar to have created tvArrastar. The margins reused here are the already scaled
     * start position.
     */
    fun resetarArrastar() {
        val layoutParams1: RelativeLayout.LayoutParams =
            tvArrastar!!.getLayoutParams() as RelativeLayout.LayoutParams
        layoutParams1.leftMargin = arrastar!!.esquerdo
        layoutParams1.topMargin = arrastar!!.topo
        tvArrastar!!.setLayoutParams(layoutParams1)
        ligadoIndice = 0
    }

    /**
     * Needs aplicacao and its act to be set whenever objsom is present.
     */
    fun tocarSom() {
        if (objsom != null) {
            UtilClass.reproduzirAudioLocal(aplicacao!!.act!!, objsom!!.arquivo, aplicacao!!.mediaPlayer)
        }
    }

    fun tratarClique(event: MotionEvent) {
        try {
            // Moves and lifts are ignored here, and so are touch-downs once ligadoIndice is no
            // longer 0.
            if (ligadoIndice == 0 && event.action == MotionEvent.ACTION_DOWN) {
                (aplicacao!!.act as ActivityApresentacao).iniciarLiga(this)
            }
        } catch (e: Exception) {
            // Errors from a null aplicacao or a failed cast of act to ActivityApresentacao end
            // here.
            UtilClass.trataErro(e)
        }
    }


}
