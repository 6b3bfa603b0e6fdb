package br.fenrivex.vcandroid.classnetofflinelib.objetos

import android.widget.RelativeLayout

import br.fenrivex.vcandroid.classnetofflinelib.Aplicacao
import br.fenrivex.vcandroid.classnetofflinelib.activities.ActivityApresentacao
import br.fenrivex.vcandroid.classnetofflinelib.entidades.FilmesTela
import br.fenrivex.vcandroid.classnetofflinelib.entidades.Objenunciado
import br.fenrivex.vcandroid.classnetofflinelib.entidades.Objfilme
import br.fenrivex.vcandroid.classnetofflinelib.util.StretchVideoView
import br.fenrivex.vcandroid.classnetofflinelib.util.UtilClass

import kotlin.math.roundToInt

/**
 * Shows one film of the screen in a StretchVideoView at its scaled place. The film (objfilme's
 * file) starts at once when autoexecutar is 1, otherwise on the first tap; with repetir 1 it
 * starts again each time it ends.
 */
class ClassFilmesTela {

    var aplicacao: Aplicacao? = null
    var rlTela: RelativeLayout? = null
    var filmesTela: FilmesTela? = null
    var objfilme: Objfilme? = null
    var objenunciado: Objenunciado? = null
    var videoView: StretchVideoView? = null
    var desenhado = false
    var iniciado = false

    fun desenhar(act: ActivityApresentacao) {
        // desenhado is set first, so the in-place scaling below never runs twice.
        if (desenhado)
            return
        desenhado = true
        try {
            if (filmesTela == null)
                return

            filmesTela!!.largura = (filmesTela!!.largura * aplicacao!!.pesoX).roundToInt()
            filmesTela!!.altura = (filmesTela!!.altura * aplicacao!!.pesoY).roundToInt()
            filmesTela!!.esquerdo = (filmesTela!!.esquerdo * aplicacao!!.pesoX).roundToInt()
            filmesTela!!.topo = (filmesTela!!.topo * aplicacao!!.pesoY).roundToInt()

            val params = RelativeLayout.LayoutParams(filmesTela!!.largura, filmesTela!!.altura)
            params.leftMargin = filmesTela!!.esquerdo
            params.topMargin = filmesTela!!.topo

            videoView = StretchVideoView(act)
            videoView!!.largura = filmesTela!!.largura
            videoView!!.altura = filmesTela!!.altura
            videoView!!.layoutParams = params
            videoView!!.setOnCompletionListener { mp ->
                if (filmesTela!!.repetir == 1) {
                    // Seeking to 0 before start plays the film from the beginning again.
                    mp.seekTo(0)
                    mp.start()
                }
            }
            // A click also lets VideoView show or hide its controller.
            videoView!!.setOnClickListener { tratarClique() }
            rlTela!!.addView(videoView)

            if (filmesTela!!.autoexecutar == 1) {
                // Called after addView, so the view is already in the layout when the film is
                // loaded.
                reproduzir()
            }
            rlTela!!.invalidate()
        } catch (e: Exception) {
            UtilClass.trataErro(e)
        }
    }

    /**
     * Loads and plays the film file; with barra_progresso 1 the player shows its progress bar.
     * Without an objfilme nothing plays.
     */
    fun reproduzir() {
        if (objfilme != null) {
            // Set before loading, so a later tap uses start() and does not load the file again.
            iniciado = true
            UtilClass.reproduzirVideoLocal(aplicacao!!.act!!, objfilme!!.arquivo, filmesTela!!.barra_progresso == 1, videoView!!)
        }
    }

    /**
     * The first tap starts a film that was not started automatically; a later tap plays a
     * stopped film again.
     */
    fun tratarClique() {
        try {
            // With objfilme null, iniciado stays false, and every tap calls reproduzir, which then
            // does nothing.
            if (!iniciado) {
                reproduzir()
            } else if (!videoView!!.isPlaying) {
                videoView!!.start()
            }
        } catch (e: Exception) {
            UtilClass.trataErro(e)
        }
    }
}
