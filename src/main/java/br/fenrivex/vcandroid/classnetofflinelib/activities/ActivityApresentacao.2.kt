package br.fenrivex.vcandroid.classnetofflinelib.activities

import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.view.MotionEvent
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import br.fenrivex.vcandroid.classnetofflinelib.Aplicacao
import br.fenrivex.vcandroid.classnetofflinelib.R
import br.fenrivex.vcandroid.classnetofflinelib.dialogs.DialogApresentacaoFilha
import br.fenrivex.vcandroid.classnetofflinelib.entidades.Tela
import br.fenrivex.vcandroid.classnetofflinelib.objetos.ClassArrastarSoltar
import br.fenrivex.vcandroid.classnetofflinelib.objetos.ClassArrastarSoltarDif
import br.fenrivex.vcandroid.classnetofflinelib.objetos.ClassArrastarSoltarImagens
import br.fenrivex.vcandroid.classnetofflinelib.objetos.ClassLigas
import br.fenrivex.vcandroid.classnetofflinelib.util.UtilClass

/**
 * This screen shows one presentation stage. It handles drag-and-drop items and link lines directly
 * in `dispatchTouchEvent`, working in coordinates relative to a stage centred on the device.
 */
class ActivityApresentacao : AppCompatActivity() {

    /**
     * This reference is cleared when a link drag ends.
     */
    private var rlTela: RelativeLayout? = null

    internal var act = this

    internal var aplicacao: Aplicacao? = null

    private var dialogApresentacao: DialogApresentacaoFilha? = null

    private var tela: Tela? = null

    /**
     * These point at the object currently being dragged, and each drag mode has its own. The touch
     * code treats a non-null value as an active drag, and every release clears all four.
     */
    private var classArrastarSoltarLigando: ClassArrastarSoltar? = null
    private var classArrastarSoltarImagensLigando: ClassArrastarSoltarImagens? = null
    private var classArrastarSoltarDifLigando: ClassArrastarSoltarDif? = null
    private var classLigasLigando: ClassLigas? = null

    /**
     * These are the candidates tried when a dropped item may stick to a target other than its own.
     * A null list disables that search.
     */
    private var listaClassArrastarSoltar: ArrayList<ClassArrastarSoltar>? = null
    private var listaClassArrastarSoltarImagens: ArrayList<ClassArrastarSoltarImagens>? = null
    private var listaClassArrastarSoltarDif: ArrayList<ClassArrastarSoltarDif>? = null
    private var listaClassLigas: ArrayList<ClassLigas>? = null

    // Move o item arrastado (ou a linha de ligação) com o toque e, ao soltar, verifica onde ele caiu
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // Any exception while moving or dropping is logged rather than thrown. The event is still
        // dispatched afterwards.
        try {
            if (ev != null) {
                // Nothing here reacts unless one of the four drag references is set. Without an
                // active drag, this method only forwards the event.
                if (classArrastarSoltarLigando != null || classArrastarSoltarImagensLigando != null
                    || classArrastarSoltarDifLigando != null || classLigasLigando != null) {
                    // Deslocamento da tela centralizada no aparelho
                    val x_tela = (aplicacao!!.metrics!!.widthPixels - tela!!.largura) / 2
                    // The stage (`tela`) is centred on the device, so this offset converts raw
                    // touch coordinates into stage coordinates. For example, a screen 1920 tall
                    // with a stage 1200 tall gives y_tela = 360. The horizontal offset works the
                    // same way, and both rely on `aplicacao.metrics` having been refreshed.
                    val y_tela = (aplicacao!!.metrics!!.heightPixels - tela!!.altura) / 2
                    val params: RelativeLayout.LayoutParams
                    if (ev.action == MotionEvent.ACTION_MOVE) {
                        // The else-if order sets priority if more than one reference is set: plain
                        // drag, then several-image drag, then single image, then link line.
                        if (classArrastarSoltarLigando != null) {
                            params = classArrastarSoltarLigando!!.tvArrastar!!.layoutParams as RelativeLayout.LayoutParams
                            // The view is centred under the finger. For example, a touch at x =
                            // 500 with a view 100 wide and x_tela = 140 gives leftMargin = 500 -
                            // 50 - 140 = 310.
                            params.leftMargin = (ev.x - params.width / 2 - x_tela).toInt()
                            params.topMargin = (ev.y - params.height / 2 - y_tela).toInt()
                            classArrastarSoltarLigando!!.tvArrastar!!.layoutParams = params
                        }else if (classArrastarSoltarDifLigando != null) {
                            // In this mode one object owns several draggable images, and
                            // `posicaoLigando` picks which one follows the finger.
                            params = classArrastarSoltarDifLigando!!.ivArrastarN!![classArrastarSoltarDifLigando!!.posicaoLigando].layoutParams as RelativeLayout.LayoutParams
                            params.leftMargin = (ev.x - params.width / 2 - x_tela).toInt()
                            params.topMargin = (ev.y - params.height / 2 - y_tela).toInt()
                            classArrastarSoltarDifLigando!!.ivArrastarN!![classArrastarSoltarDifLigando!!.posicaoLigando].layoutParams = params
                        }else if (classArrastarSoltarImagensLigando != null) {
                            params = classArrastarSoltarImagensLigando!!.ivArrastarImagens!!.layoutParams as RelativeLayout.LayoutParams
                            params.leftMargin = (ev.x - params.width / 2 - x_tela).toInt()
                            params.topMargin = (ev.y - params.height / 2 - y_tela).toInt()
                            classArrastarSoltarImagensLigando!!.ivArrastarImagens!!.layoutParams = params
                        }else if (classLigasLigando != null) {
                            // A link drag can start from either side. `ligando1` means the line
                            // grows from the `liga1` box, and `ligando2` from the `liga2` box.
                            if (classLigasLigando!!.ligando1) {
                                params = classLigasLigando!!.ivLinha!!.layoutParams as RelativeLayout.LayoutParams

                                // The line is anchored at the centre of the starting box. For
                                // example, esquerdo 200 with largura 80 gives an anchor x of 240.
                                val esquerdo = classLigasLigando!!.liga1!!.esquerdo + classLigasLigando!!.liga1!!.largura / 2
                                val topo = classLigasLigando!!.liga1!!.topo + classLigasLigando!!.liga1!!.altura / 2
                                var esquerdo_menor = esquerdo
                                // The finger position is brought into stage coordinates before it
                                // is compared with the anchor.
                                var esquerdo_maior = ev.x.toInt() - x_tela
                                var topo_menor = topo
                                var topo_maior = ev.y.toInt() - y_tela

                                // After these two swaps, the `_menor` values are always at most
                                // the `_maior` values, so the width and height below are never
                                // negative.
                                if (esquerdo_menor > esquerdo_maior) {
                                    val aux = esquerdo_menor
                                    esquerdo_menor = esquerdo_maior
                                    esquerdo_maior = aux
                                }
                                if (topo_menor > topo_maior) {
                                    val aux = topo_menor
                                    topo_menor = topo_maior
                                    topo_maior = aux
                                }

                                // The line view never gets narrower than the stroke thickness. A
                                // perfectly vertical drag would otherwise make the width 0, and
                                // `Bitmap.createBitmap` rejects a width or height of 0. The same
                                // clamp is applied to the height.
                                if ((esquerdo_maior - esquerdo_menor) < classLigasLigando!!.liga1!!.espessura_linha) {
                                    params.width = classLigasLigando!!.liga1!!.espessura_linha
                                }else {
                                    params.width = esquerdo_maior - esquerdo_menor
                                }
                                if ((topo_maior - topo_menor) < classLigasLigando!!.liga1!!.espessura_linha) {
                                    params.height = classLigasLigando!!.liga1!!.espessura_linha
                                }else {
                                    params.height = topo_maior - topo_menor
                                }

                                // The line view is placed at the top-left corner of the box
                                // spanned by the anchor and the finger.
                                params.leftMargin = esquerdo_menor
                                params.topMargin = topo_menor

                                classLigasLigando!!.ivLinha!!.layoutParams = params

                                val startX: Int
                                val stopX: Int
                                // The bounding box always starts at the smaller coordinate, so the
                                // anchor's side decides which corner the line starts from. If the
                                // anchor is left of the finger, the line runs from x = 0 to x =
                                // width, and otherwise from width to 0. The Y axis is handled the
                                // same way, so diagonals in any direction come out right.
                                if (esquerdo < esquerdo_maior) {
                                    startX = 0
                                    stopX = params.width
                                }else {
                                    startX = params.width
                                    stopX = 0
                                }
                                val startY: Int
                                val stopY: Int
                                if (topo < topo_maior) {
                                    startY = 0
                                    stopY = params.height
                                }else {
                                    startY = params.height
                                    stopY = 0
                                }

                                try {
                                    // A new bitmap the size of the bounding box is created and
                                    // drawn for every move event. Any failure while drawing is
                                    // logged, and the drag goes on.
                                    val bitmap = Bitmap.createBitmap(params.width, params.height, Bitmap.Config.ARGB_8888)
                                    val canvas = Canvas(bitmap)
                                    // The background is cleared to transparent so only the stroke
                                    // shows over the stage.
                                    canvas.drawColor(Color.TRANSPARENT)

                                    val paint = Paint()
                                    // The stroke colour and width come from the box the drag
                                    // started on.
                                    paint.color = classLigasLigando!!.liga1!!.cor_linha
                                    paint.style = Paint.Style.STROKE
                                    paint.strokeWidth = classLigasLigando!!.liga1!!.espessura_linha!!.toFloat()
                                    paint.isAntiAlias = true

                                    canvas.drawLine(startX.toFloat(), startY.toFloat(), stopX.toFloat(), stopY.toFloat(), paint)
                                    classLigasLigando!!.ivLinha!!.setImageBitmap(bitmap)

                                    // This logs the anchor box, the bounding box and the line
                                    // endpoints through the error-reporting helper on every move
                                    // event.
                                    UtilClass.trataErro("LIGAS", "\n\n\nLiga1: " + classLigasLigando!!.liga1!!.esquerdo + " - " + (classLigasLigando!!.liga1!!.esquerdo + classLigasLigando!!.liga1!!.largura) + " - "  + classLigasLigando!!.liga1!!.topo + " - " + (classLigasLigando!!.liga1!!.topo + classLigasLigando!!.liga1!!.altura) +
                                                            "\nQuadrado: " + params.leftMargin + " - " + params.topMargin + " - " + (params.leftMargin + params.width) + " - " + (params.topMargin + params.height) +
                                                            "\nLinha: " + startX + " - " + startY + " - " + stopX + " - " + stopY)
                                }catch (e: Exception) {
                                    UtilClass.trataErro(e)
                                }
                            }else {
                                // This is the same drawing as above, but anchored on the `liga2`
                                // box.
                                if (classLigasLigando!!.ligando2) {
                                    params = classLigasLigando!!.ivLinha!!.layoutParams as RelativeLayout.LayoutParams

                                    val esquerdo = classLigasLigando!!.liga2!!.esquerdo + classLigasLigando!!.liga2!!.largura / 2
                                    val topo = classLigasLigando!!.liga2!!.topo + classLigasLigando!!.liga2!!.altura / 2
                                    var esquerdo_menor = esquerdo
                                    var esquerdo_maior = ev.x.toInt() - x_tela
                                    var topo_menor = topo
                                    var topo_maior = ev.y.toInt() - y_tela

                                    if (esquerdo_menor > esquerdo_maior) {
                                        val aux = esquerdo_menor
                                        esquerdo_menor = esquerdo_maior
                                        esquerdo_maior = aux
                                    }
                                    if (topo_menor > topo_maior) {
                                        val aux = topo_menor
                                        topo_menor = topo_maior
                                        topo_maior = aux
                                    }

                                    if ((esquerdo_maior - esquerdo_menor) < classLigasLigando!!.liga2!!.espessura_linha) {
                                        params.width = classLigasLigando!!.liga2!!.espessura_linha
                                    }else {
                                        params.width = esquerdo_maior - esquerdo_menor
                                    }
                                    if ((topo_maior - topo_menor) < classLigasLigando!!.liga2!!.espessura_linha) {
                                        params.height = classLigasLigando!!.liga2!!.espessura_linha
                                    }else {
                                        params.height = topo_maior - topo_menor
                                    }

                                    params.leftMargin = esquerdo_menor
                                    params.topMargin = topo_menor

                                    classLigasLigando!!.ivLinha!!.layoutParams = params

                                    val startX: Int
                                    val stopX: Int
                                    if (esquerdo < esquerdo_maior) {
                                        startX = 0
                                        stopX = params.width
                                    }else {
                                        startX = params.width
                                        stopX = 0
                                    }
                                    val startY: Int
                                    val stopY: Int
                                    if (topo < topo_maior) {
                                        startY = 0
                                        stopY = params.height
                                    }else {
                                        startY = params.height
                                        stopY = 0
                                    }

                                    try {
                                        val bitmap = Bitmap.createBitmap(params.width, params.height, Bitmap.Config.ARGB_8888)
                                        val canvas = Canvas(bitmap)
                                        canvas.drawColor(Color.TRANSPARENT)

                                        val paint = Paint()
                                        paint.color = classLigasLigando!!.liga2!!.cor_linha
                                        paint.style = Paint.Style.STROKE
                                        paint.strokeWidth = classLigasLigando!!.liga2!!.espessura_linha!!.toFloat()
                                        paint.isAntiAlias = true

                                        canvas.drawLine(startX.toFloat(), startY.toFloat(), stopX.toFloat(), stopY.toFloat(), paint)
                                        classLigasLigando!!.ivLinha!!.setImageBitmap(bitmap)
                                    }catch (e: Exception) {
                                        UtilClass.trataErro(e)
                                    }
                                }
                            }
                        }
                        // Move events during a drag are consumed here and never reach `super`.
                        // Child views do not see the finger movement while something is being
                        // dragged.
                        return true
                    }else if (ev.action == MotionEvent.ACTION_UP) {
                        // Each drag mode below follows the same scheme. First it checks the item's
                        // own target. On a miss it may try the other targets, and if nothing
                        // matches it returns the item and may count an error.
                        if (classArrastarSoltarLigando != null) {
                            val params_arrastar = classArrastarSoltarLigando!!.tvArrastar!!.layoutParams as RelativeLayout.LayoutParams
                            val params_soltar = classArrastarSoltarLigando!!.tvSoltar!!.layoutParams as RelativeLayout.LayoutParams

                            val a_esquerdo = params_arrastar.leftMargin
                            val a_direito = params_arrastar.leftMargin + params_arrastar.width
                            val a_topo = params_arrastar.topMargin
                            val a_baixo = params_arrastar.topMargin + params_arrastar.height

                            val s_esquerdo = params_soltar.leftMargin
                            val s_direito = params_soltar.leftMargin + params_soltar.width
                            val s_topo = params_soltar.topMargin
                            val s_baixo = params_soltar.topMargin + params_soltar.height

                            // A drop counts as a hit on the target when any of the dragged box's
                            // four corners, or the touch point as reported by the event, lies
                            // inside the target's rectangle. The edges are inclusive. Only if none
                            // of the five tests pass is the drop treated as a miss.
                            if (!((s_esquerdo <= a_esquerdo && s_direito >= a_esquerdo && s_topo <= a_topo && s_baixo >= a_topo)
                                        || (s_esquerdo <= a_direito && s_direito >= a_direito && s_topo <= a_topo && s_baixo >= a_topo)
                                        || (s_esquerdo <= a_esquerdo && s_direito >= a_esquerdo && s_topo <= a_baixo && s_baixo >= a_baixo)
                                        || (s_esquerdo <= a_direito && s_direito >= a_direito && s_topo <= a_baixo && s_baixo >= a_baixo)
                                        || (s_esquerdo <= ev.x.toInt() && s_direito >= ev.x.toInt() && s_topo <= ev.y.toInt() && s_baixo >= ev.y.toInt()))) {

                                var errado = true
                                // With `colar_errado` == 1 a missed item may still stick to
                                // another target. It takes that target's rectangle, and that
                                // target's `indice` goes into `ligadoIndice`. The loop does not
                                // stop at the first hit, so if several other targets overlap, the
                                // last one in the list wins.
                                if (classArrastarSoltarLigando!!.soltar!!.colar_errado == 1 && listaClassArrastarSoltar != null) {
                                    val it: Iterator<*> = listaClassArrastarSoltar!!.iterator()
                                    while (it.hasNext()) {
                                        val classArrastarSoltarAux = it.next() as ClassArrastarSoltar

                                        // The item's own target is skipped, since it has already
                                        // been tested.
                                        if (classArrastarSoltarAux.soltar!!.indice != classArrastarSoltarLigando!!.soltar!!.indice) {
                                            val params_soltar_aux = classArrastarSoltarAux.tvSoltar!!.layoutParams as RelativeLayout.LayoutParams

                                            val sa_esquerdo = params_soltar_aux.leftMargin
                                            val sa_direito = params_soltar_aux.leftMargin + params_soltar_aux.width
                                            val sa_topo = params_soltar_aux.topMargin
                                            val sa_baixo = params_soltar_aux.topMargin + params_soltar_aux.height

                                            if ((sa_esquerdo <= a_esquerdo && sa_direito >= a_esquerdo && sa_topo <= a_topo && sa_baixo >= a_topo)
                                                || (sa_esquerdo <= a_direito && sa_direito >= a_direito && sa_topo <= a_topo && sa_baixo >= a_topo)
                                                || (sa_esquerdo <= a_esquerdo && sa_direito >= a_esquerdo && sa_topo <= a_baixo && sa_baixo >= a_baixo)
                                                || (sa_esquerdo <= a_direito && sa_direito >= a_direito && sa_topo <= a_baixo && sa_baixo >= a_baixo)
                                                || (sa_esquerdo <= ev.x.toInt() && sa_direito >= ev.x.toInt() && sa_topo <= ev.y.toInt() && sa_baixo >= ev.y.toInt())) {
                                                // The item takes the size of the other target as
                                                // well as its position, exactly as it would on a
                                                // correct drop.
                                                params_arrastar.leftMargin = params_soltar_aux.leftMargin
                                                params_arrastar.topMargin = params_soltar_aux.topMargin
                                                params_arrastar.width = params_soltar_aux.width
                                                params_arrastar.height = params_soltar_aux.height

                                                classArrastarSoltarLigando!!.tvArrastar!!.layoutParams = params_arrastar

                                                classArrastarSoltarLigando!!.ligadoIndice = classArrastarSoltarAux.soltar!!.indice
                                                errado = false
                                            }
                                        }
                                    }
                                }

                                if (errado) {
                                    // A wrong drop sends the item back to its starting margins
                                    // only. The width and height are left as they were during the
                                    // drag.
                                    params_arrastar.leftMargin = classArrastarSoltarLigando!!.arrastar!!.esquerdo
                                    params_arrastar.topMargin = classArrastarSoltarLigando!!.arrastar!!.topo

                                    classArrastarSoltarLigando!!.tvArrastar!!.layoutParams = params_arrastar

                                    // Errors are counted only when both `grava_teste_detalhe` and
                                    // `teste_vest` are 0. With either flag set, a miss just
                                    // returns the item and nothing is counted.
                                    if (aplicacao!!.descricao!!.grava_teste_detalhe == 0 && aplicacao!!.descricao!!.teste_vest == 0) {
                                        aplicacao!!.erros++
                                    }
                                }
                            }else {
                                // On a hit the dragged view is snapped onto the target, taking its
                                // position and size. `ligadoIndice` then records the target's own
                                // `indice`.
                                params_arrastar.leftMargin = params_soltar.leftMargin
                                params_arrastar.topMargin = params_soltar.topMargin
                                params_arrastar.width = params_soltar.width
                                params_arrastar.height = params_soltar.height

                                classArrastarSoltarLigando!!.tvArrastar!!.layoutParams = params_arrastar

                                classArrastarSoltarLigando!!.ligadoIndice = classArrastarSoltarLigando!!.soltar!!.indice
                                // The sound plays only on a correct drop. A drop stuck onto
                                // another target plays none in this mode.
                                classArrastarSoltarLigando!!.tocarSom()
                            }
                        }else {
                            // The rules here are the same as above, except that the match is
                            // stored for the image at `posicaoLigando` in the `ligadoIndice`
                            // array.
                            if (classArrastarSoltarDifLigando != null) {
                                val params_arrastar = classArrastarSoltarDifLigando!!.ivArrastarN!![classArrastarSoltarDifLigando!!.posicaoLigando].layoutParams as RelativeLayout.LayoutParams
                                val params_soltar = classArrastarSoltarDifLigando!!.ivSoltarN!!.layoutParams as RelativeLayout.LayoutParams

                                val a_esquerdo = params_arrastar.leftMargin
                                val a_direito = params_arrastar.leftMargin + params_arrastar.width
                                val a_topo = params_arrastar.topMargin
                                val a_baixo = params_arrastar.topMargin + params_arrastar.height

                                val s_esquerdo = params_soltar.leftMargin
                                val s_direito = params_soltar.leftMargin + params_soltar.width
                                val s_topo = params_soltar.topMargin
                                val s_baixo = params_soltar.topMargin + params_soltar.height

                                if (!((s_esquerdo <= a_esquerdo && s_direito >= a_esquerdo && s_topo <= a_topo && s_baixo >= a_topo)
                                            || (s_esquerdo <= a_direito && s_direito >= a_direito && s_topo <= a_topo && s_baixo >= a_topo)
                                            || (s_esquerdo <= a_esquerdo && s_direito >= a_esquerdo && s_topo <= a_baixo && s_baixo >= a_baixo)
                                            || (s_esquerdo <= a_direito && s_direito >= a_direito && s_topo <= a_baixo && s_baixo >= a_baixo)
                                            || (s_esquerdo <= ev.x.toInt() && s_direito >= ev.x.toInt() && s_topo <= ev.y.toInt() && s_baixo >= ev.y.toInt()))) {

                                    var errado = true
                                    if (classArrastarSoltarDifLigando!!.soltarN!!.colar_errado == 1 && listaClassArrastarSoltarDif != null) {
                                        val it: Iterator<*> = listaClassArrastarSoltarDif!!.iterator()
                                        while (it.hasNext()) {
                                            val classArrastarSoltarDif = it.next() as ClassArrastarSoltarDif

                                            // Targets are compared by `indice`, so any target with
                                            // the same `indice` as the item's own is never tried
                                            // as an alternative.
                                            if (classArrastarSoltarDif.soltarN!!.indice != classArrastarSoltarDifLigando!!.soltarN!!.indice) {
                                                val params_soltar_aux = classArrastarSoltarDif.ivSoltarN!!.layoutParams as RelativeLayout.LayoutParams

                                                val sa_esquerdo = params_soltar_aux.leftMargin
                                                val sa_direito = params_soltar_aux.leftMargin + params_soltar_aux.width
                                                val sa_topo = params_soltar_aux.topMargin
                                                val sa_baixo = params_soltar_aux.topMargin + params_soltar_aux.height

                                                if ((sa_esquerdo <= a_esquerdo && sa_direito >= a_esquerdo && sa_topo <= a_topo && sa_baixo >= a_topo)
                                                    || (sa_esquerdo <= a_direito && sa_direito >= a_direito && sa_topo <= a_topo && sa_baixo >= a_topo)
                                                    || (sa_esquerdo <= a_esquerdo && sa_direito >= a_esquerdo && sa_topo <= a_baixo && sa_baixo >= a_baixo)
                                                    || (sa_esquerdo <= a_direito && sa_direito >= a_direito && sa_topo <= a_baixo && sa_baixo >= a_baixo)
                                                    || (sa_esquerdo <= ev.x.toInt() && sa_direito >= ev.x.toInt() && sa_topo <= ev.y.toInt() && sa_baixo >= ev.y.toInt())) {
                                                    params_arrastar.leftMargin = params_soltar_aux.leftMargin
                                                    params_arrastar.topMargin = params_soltar_aux.topMargin
                                                    params_arrastar.width = params_soltar_aux.width
                                                    params_arrastar.height = params_soltar_aux.height

                                                    classArrastarSoltarDifLigando!!.ivArrastarN!![classArrastarSoltarDifLigando!!.posicaoLigando].layoutParams = params_arrastar

                                                    classArrastarSoltarDifLigando!!.ligadoIndice!![classArrastarSoltarDifLigando!!.posicaoLigando] = classArrastarSoltarDif.soltarN!!.indice
                                                    // The after-drop image is swapped in only when this
                                                    // particular dragged image has `imagem_soltar` == 1.
                                                    if (classArrastarSoltarDifLigando!!.arrastarN!![classArrastarSoltarDifLigando!!.posicaoLigando].imagem_soltar == 1) {
                                                        classArrastarSoltarDifLigando!!.figuraAposSoltar(classArrastarSoltarDifLigando!!.posicaoLigando)
                                                    }

                                                    errado = false
                                                }
                                            }
                                        }
                                    }

                                    if (errado) {
                                        params_arrastar.leftMargin = classArrastarSoltarDifLigando!!.arrastarN!![classArrastarSoltarDifLigando!!.posicaoLigando].esquerdo
                                        params_arrastar.topMargin = classArrastarSoltarDifLigando!!.arrastarN!![classArrastarSoltarDifLigando!!.posicaoLigando].topo

                                        classArrastarSoltarDifLigando!!.ivArrastarN!![classArrastarSoltarDifLigando!!.posicaoLigando].layoutParams = params_arrastar

                                        if (aplicacao!!.descricao!!.grava_teste_detalhe == 0 && aplicacao!!.descricao!!.teste_vest == 0) {
                                            aplicacao!!.erros++
                                        }
                                    }
                                }else {
                                    // An item whose `orfa` is 1 is rejected even when it lands on
                                    // its own target. It goes back to its start position and
                                    // counts as an error under the same flag rule as a miss.
                                    if (classArrastarSoltarDifLigando!!.arrastarN!![classArrastarSoltarDifLigando!!.posicaoLigando].orfa == 1) {
                                        params_arrastar.leftMargin = classArrastarSoltarDifLigando!!.arrastarN!![classArrastarSoltarDifLigando!!.posicaoLigando].esquerdo
                                        params_arrastar.topMargin = classArrastarSoltarDifLigando!!.arrastarN!![classArrastarSoltarDifLigando!!.posicaoLigando].topo

                                        classArrastarSoltarDifLigando!!.ivArrastarN!![classArrastarSoltarDifLigando!!.posicaoLigando].layoutParams = params_arrastar

                                        if (aplicacao!!.descricao!!.grava_teste_detalhe == 0 && aplicacao!!.descricao!!.teste_vest == 0) {
                                            aplicacao!!.erros++
                                        }
                                    }else {
                                        params_arrastar.leftMargin = params_soltar.leftMargin
                                        params_arrastar.topMargin = params_soltar.topMargin
                                        params_arrastar.width = params_soltar.width
                                        params_arrastar.height = params_soltar.height

                                        classArrastarSoltarDifLigando!!.ivArrastarN!![classArrastarSoltarDifLigando!!.posicaoLigando].layoutParams = params_arrastar

                                        // The item's own target `indice` is recorded for this
                                        // image only. The other images of the same object keep
                                        // their entries.
                                        classArrastarSoltarDifLigando!!.ligadoIndice!![classArrastarSoltarDifLigando!!.posicaoLigando] = classArrastarSoltarDifLigando!!.soltarN!!.indice
                                        if (classArrastarSoltarDifLigando!!.arrastarN!![classArrastarSoltarDifLigando!!.posicaoLigando].imagem_soltar == 1) {
                                            classArrastarSoltarDifLigando!!.figuraAposSoltar(classArrastarSoltarDifLigando!!.posicaoLigando)
                                        }
                                        classArrastarSoltarDifLigando!!.tocarSom()
                                    }
                                }
                                // `posicaoLigando` is reset to -1 after every release, whatever
                                // the outcome. It must be set to a valid index again before the
                                // next move event indexes `ivArrastarN` with it.
                                classArrastarSoltarDifLigando!!.posicaoLigando = -1
                            }else {
                                if (classArrastarSoltarImagensLigando != null) {
                                    // This mode follows the same scheme for a single draggable
                                    // image.
                                    val params_arrastar = classArrastarSoltarImagensLigando!!.ivArrastarImagens!!.layoutParams as RelativeLayout.LayoutParams
                                    val params_soltar = classArrastarSoltarImagensLigando!!.ivSoltarImagens!!.layoutParams as RelativeLayout.LayoutParams

                                    val a_esquerdo = params_arrastar.leftMargin
                                    val a_direito = params_arrastar.leftMargin + params_arrastar.width
                                    val a_topo = params_arrastar.topMargin
                                    val a_baixo = params_arrastar.topMargin + params_arrastar.height

                                    val s_esquerdo = params_soltar.leftMargin
                                    val s_direito = params_soltar.leftMargin + params_soltar.width
                                    val s_topo = params_soltar.topMargin
                                    val s_baixo = params_soltar.topMargin + params_soltar.height

                                    if (!((s_esquerdo <= a_esquerdo && s_direito >= a_esquerdo && s_topo <= a_topo && s_baixo >= a_topo)
                                                || (s_esquerdo <= a_direito && s_direito >= a_direito && s_topo <= a_topo && s_baixo >= a_topo)
                                                || (s_esquerdo <= a_esquerdo && s_direito >= a_esquerdo && s_topo <= a_baixo && s_baixo >= a_baixo)
                                                || (s_esquerdo <= a_direito && s_direito >= a_direito && s_topo <= a_baixo && s_baixo >= a_baixo)
                                                || (s_esquerdo <= ev.x.toInt() && s_direito >= ev.x.toInt() && s_topo <= ev.y.toInt() && s_baixo >= ev.y.toInt()))) {

                                        var errado = true
                                        if (classArrastarSoltarImagensLigando!!.soltarImagens!!.colar_errado == 1 && listaClassArrastarSoltarImagens != null) {
                                            val it: Iterator<*> = listaClassArrastarSoltarImagens!!.iterator()
                                            while (it.hasNext()) {
                                                val classArrastarSoltarImagens = it.next() as ClassArrastarSoltarImagens

                                                if (classArrastarSoltarImagens.soltarImagens!!.indice != classArrastarSoltarImagensLigando!!.soltarImagens!!.indice) {
                                                    val params_soltar_aux = classArrastarSoltarImagens.ivSoltarImagens!!.layoutParams as RelativeLayout.LayoutParams

                                                    val sa_esquerdo = params_soltar_aux.leftMargin
                                                    val sa_direito = params_soltar_aux.leftMargin + params_soltar_aux.width
                                                    val sa_topo = params_soltar_aux.topMargin
                                                    val sa_baixo = params_soltar_aux.topMargin + params_soltar_aux.height

                                                    if ((sa_esquerdo <= a_esquerdo && sa_direito >= a_esquerdo && sa_topo <= a_topo && sa_baixo >= a_topo)
                                                        || (sa_esquerdo <= a_direito && sa_direito >= a_direito && sa_topo <= a_topo && sa_baixo >= a_topo)
                                                        || (sa_esquerdo <= a_esquerdo && sa_direito >= a_esquerdo && sa_topo <= a_baixo && sa_baixo >= a_baixo)
                                                        || (sa_esquerdo <= a_direito && sa_direito >= a_direito && sa_topo <= a_baixo && sa_baixo >= a_baixo)
                                                        || (sa_esquerdo <= ev.x.toInt() && sa_direito >= ev.x.toInt() && sa_topo <= ev.y.toInt() && sa_baixo >= ev.y.toInt())) {
                                                        params_arrastar.leftMargin = params_soltar_aux.leftMargin
                                                        params_arrastar.topMargin = params_soltar_aux.topMargin
                                                        params_arrastar.width = params_soltar_aux.width
                                                        params_arrastar.height = params_soltar_aux.height

                                                        classArrastarSoltarImagensLigando!!.ivArrastarImagens!!.layoutParams = params_arrastar

                                                        classArrastarSoltarImagensLigando!!.ligadoIndice = classArrastarSoltarImagens.soltarImagens!!.indice
                                                        // Unlike the plain mode, this mode plays the sound
                                                        // even when the item sticks to another target.
                                                        classArrastarSoltarImagensLigando!!.tocarSom()

                                                        errado = false
                                                    }
                                                }
                                            }
                                        }

                                        if (errado) {
                                            params_arrastar.leftMargin = classArrastarSoltarImagensLigando!!.arrastarImagens!!.esquerdo
                                            params_arrastar.topMargin = classArrastarSoltarImagensLigando!!.arrastarImagens!!.topo

                                            classArrastarSoltarImagensLigando!!.ivArrastarImagens!!.layoutParams = params_arrastar

                                            if (aplicacao!!.descricao!!.grava_teste_detalhe == 0 && aplicacao!!.descricao!!.teste_vest == 0) {
                                                aplicacao!!.erros++
                                            }
                                        }
                                    }else {
                                        params_arrastar.leftMargin = params_soltar.leftMargin
                                        params_arrastar.topMargin = params_soltar.topMargin
                                        params_arrastar.width = params_soltar.width
                                        params_arrastar.height = params_soltar.height

                                        classArrastarSoltarImagensLigando!!.ivArrastarImagens!!.layoutParams = params_arrastar

                                        classArrastarSoltarImagensLigando!!.ligadoIndice = classArrastarSoltarImagensLigando!!.soltarImagens!!.indice
                                        classArrastarSoltarImagensLigando!!.tocarSom()
                                    }
                                }else {
                                    if (classLigasLigando != null) {
                                        if (classLigasLigando!!.ligando1) {
                                            params = classLigasLigando!!.ivLinha!!.layoutParams as RelativeLayout.LayoutParams

                                            // `achou` stops the search once a box is accepted.
                                            // Releases on wrong boxes that draw no line do not
                                            // stop it.
                                            var achou = false
                                            var i = 0
                                            // This looks for the `liga2` box under the release
                                            // point, using stage coordinates. The loop ends as
                                            // soon as `achou` becomes true.
                                            while (!achou && i < listaClassLigas!!.size) {
                                                val l2_esquerdo = listaClassLigas!![i].liga2!!.esquerdo
                                                val l2_topo = listaClassLigas!![i].liga2!!.topo
                                                val l2_direito = listaClassLigas!![i].liga2!!.esquerdo + listaClassLigas!![i].liga2!!.largura
                                                val l2_baixo = listaClassLigas!![i].liga2!!.topo + listaClassLigas!![i].liga2!!.altura

                                                // The release point is converted into stage
                                                // coordinates, just like the box edges.
                                                val x = ev.x.toInt() - x_tela
                                                val y = ev.y.toInt() - y_tela

                                                if (x >= l2_esquerdo && x <= l2_direito && y >= l2_topo && y <= l2_baixo) {
                                                    // Releasing on a non-matching box, when
                                                    // `liga_errado` is not 1, draws no line. Each wrong
                                                    // box is counted as an error only once per object,
                                                    // because its `indice` is remembered in
                                                    // `vetErrados`. A matching box, or any box when
                                                    // `liga_errado` is 1, gets a fixed line drawn to its
                                                    // centre.
                                                    if (classLigasLigando!!.liga1!!.indice != listaClassLigas!![i].liga2!!.indice
                                                        && classLigasLigando!!.liga1!!.liga_errado != 1) {
                                                        var contem = false
                                                        for (i2 in classLigasLigando!!.vetErrados.indices) {
                                                            if (classLigasLigando!!.vetErrados[i2] != null && classLigasLigando!!.vetErrados[i2] == listaClassLigas!![i].liga1!!.indice) {
                                                                contem = true
                                                                break
                                                            }
                                                        }
                                                        if (!contem) {
                                                            // `aplicacao.erros` is incremented here without the
                                                            // flag check used by the drag modes.
                                                            classLigasLigando!!.vetErrados.add(listaClassLigas!![i].liga1!!.indice)
                                                            aplicacao!!.erros++
                                                        }
                                                    }else {
                                                        val esquerdo1 = classLigasLigando!!.liga1!!.esquerdo + classLigasLigando!!.liga1!!.largura / 2
                                                        val topo1 = classLigasLigando!!.liga1!!.topo + classLigasLigando!!.liga1!!.altura / 2
                                                        var esquerdo2 = listaClassLigas!![i].liga2!!.esquerdo + listaClassLigas!![i].liga2!!.largura / 2
                                                        var topo2 = listaClassLigas!![i].liga2!!.topo + listaClassLigas!![i].liga2!!.altura / 2
                                                        var esquerdo_menor = esquerdo1
                                                        var esquerdo_maior = esquerdo2
                                                        var topo_menor = topo1
                                                        var topo_maior = topo2


                                                        if (esquerdo_menor > esquerdo_maior) {
                                                            val aux = esquerdo_menor
                                                            esquerdo_menor = esquerdo_maior
                                                            esquerdo_maior = aux
                                                        }
                                                        if (topo_menor > topo_maior) {
                                                            val aux = topo_menor
                                                            topo_menor = topo_maior
                                                            topo_maior = aux
                                                        }

                                                        if ((esquerdo_maior - esquerdo_menor) < classLigasLigando!!.liga1!!.espessura_linha) {
                                                            params.width = classLigasLigando!!.liga1!!.espessura_linha
                                                        }else {
                                                            params.width = esquerdo_maior - esquerdo_menor
                                                        }
                                                        if ((topo_maior - topo_menor) < classLigasLigando!!.liga1!!.espessura_linha) {
                                                            params.height = classLigasLigando!!.liga1!!.espessura_linha
                                                        }else {
                                                            params.height = topo_maior - topo_menor
                                                        }

                                                        params.leftMargin = esquerdo_menor
                                                        params.topMargin = topo_menor

                                                        // The view is resized before drawing, so the bitmap
                                                        // below matches its new size.
                                                        classLigasLigando!!.ivLinha!!.layoutParams = params

                                                        val startX: Int
                                                        val stopX: Int
                                                        // Here the direction is decided by comparing the
                                                        // boxes' left and top edges, not the centres used
                                                        // for the bounding box. When the boxes share an edge
                                                        // coordinate, the else branch is used.
                                                        if (classLigasLigando!!.liga1!!.esquerdo < listaClassLigas!![i].liga2!!.esquerdo) {
                                                            startX = 0
                                                            stopX = params.width
                                                        }else {
                                                            startX = params.width
                                                            stopX = 0
                                                        }
                                                        val startY: Int
                                                        val stopY: Int
                                                        if (classLigasLigando!!.liga1!!.topo < listaClassLigas!![i].liga2!!.topo) {
                                                            startY = 0
                                                            stopY = params.height
                                                        }else {
                                                            startY = params.height
                                                            stopY = 0
                                                        }

                                                        try {
                                                            val bitmap = Bitmap.createBitmap(params.width, params.height, Bitmap.Config.ARGB_8888)
                                                            val canvas = Canvas(bitmap)
                                                            canvas.drawColor(Color.TRANSPARENT)

                                                            val paint = Paint()
                                                            paint.color = classLigasLigando!!.liga1!!.cor_linha
                                                            paint.style = Paint.Style.STROKE
                                                            paint.strokeWidth = classLigasLigando!!.liga1!!.espessura_linha!!.toFloat()
                                                            paint.isAntiAlias = true

                                                            canvas.drawLine(startX.toFloat(), startY.toFloat(), stopX.toFloat(), stopY.toFloat(), paint)
                                                            classLigasLigando!!.ivLinha!!.setImageBitmap(bitmap)
                                                        }catch (e: Exception) {
                                                            UtilClass.trataErro(e)
                                                        }

                                                        // A correct link sets both sides' correct flags
                                                        // together. A wrong but accepted link marks only the
                                                        // side the drag started from.
                                                        if (classLigasLigando!!.liga1!!.indice == listaClassLigas!![i].liga2!!.indice) {
                                                            classLigasLigando!!.ligouCorreta1 = true
                                                            classLigasLigando!!.ligouCorreta2 = true
                                                        }else {
                                                            classLigasLigando!!.ligouErrada1 = true
                                                        }

                                                        // Setting `i` to the size is followed by `i++`, so
                                                        // `i` ends at size + 1. The loop exits through both
                                                        // of its conditions.
                                                        i = listaClassLigas!!.size // break
                                                        achou = true

                                                        classLigasLigando!!.tocarSom()
                                                    }
                                                }
                                                i++
                                            }
                                            // If no box was hit, the line view is collapsed to 0×0
                                            // so the rubber-band line disappears. The last bitmap
                                            // stays set on the view but is not visible.
                                            if (!achou) {
                                                params.width = 0
                                                params.height = 0
                                            }
                                            // The link drag is finished here on every path. Both
                                            // `ligando` flags are cleared, so the next move event
                                            // no longer redraws this line.
                                            classLigasLigando!!.ivLinha!!.layoutParams = params
                                            classLigasLigando!!.ligando1 = false
                                            classLigasLigando!!.ligando2 = false
                                            classLigasLigando = null
                                            // `rlTela` is cleared at the end of every link drag.
                                            rlTela = null
                                        }else {
                                            if (classLigasLigando!!.ligando2) {
                                                // This is the mirror image of the `liga1` branch.
                                                // The drag starts from `liga2`, and the release
                                                // point is tested against the `liga1` boxes.
                                                params = classLigasLigando!!.ivLinha!!.layoutParams as RelativeLayout.LayoutParams

                                                var achou = false
                                                var i = 0
                                                while (!achou && i < listaClassLigas!!.size) {
                                                    val l1_esquerdo = listaClassLigas!![i].liga1!!.esquerdo
                                                    val l1_topo = listaClassLigas!![i].liga1!!.topo
                                                    val l1_direito = listaClassLigas!![i].liga1!!.esquerdo + listaClassLigas!![i].liga1!!.largura
                                                    val l1_baixo = listaClassLigas!![i].liga1!!.topo + listaClassLigas!![i].liga1!!.altura

                                                    val x = ev.x.toInt() - x_tela
                                                    val y = ev.y.toInt() - y_tela

                                                    if (x >= l1_esquerdo && x <= l1_direito && y >= l1_topo && y <= l1_baixo) {
                                                        if (classLigasLigando!!.liga2!!.indice != listaClassLigas!![i].liga2!!.indice
                                                            && classLigasLigando!!.liga1!!.liga_errado != 1) {
                                                            // Each wrong box is counted only once per object,
                                                            // through `vetErrados`.
                                                            var contem = false
                                                            for (i2 in classLigasLigando!!.vetErrados.indices) {
                                                                if (classLigasLigando!!.vetErrados[i2] != null && classLigasLigando!!.vetErrados[i2] == listaClassLigas!![i].liga1!!.indice) {
                                                                    contem = true
                                                                    break
                                                                }
                                                            }
                                                            if (!contem) {
                                                                classLigasLigando!!.vetErrados.add(listaClassLigas!![i].liga1!!.indice)
                                                                aplicacao!!.erros++
                                                            }
                                                        }else {
                                                            val esquerdo1 = classLigasLigando!!.liga2!!.esquerdo + classLigasLigando!!.liga2!!.largura / 2
                                                            val topo1 = classLigasLigando!!.liga2!!.topo + classLigasLigando!!.liga2!!.altura / 2
                                                            var esquerdo2 = listaClassLigas!![i].liga1!!.esquerdo + listaClassLigas!![i].liga1!!.largura / 2
                                                            var topo2 = listaClassLigas!![i].liga1!!.topo + listaClassLigas!![i].liga1!!.altura / 2
                                                            var esquerdo_menor = esquerdo1
                                                            var esquerdo_maior = esquerdo2
                                                            var topo_menor = topo1
                                                            var topo_maior = topo2


                                                            if (esquerdo_menor > esquerdo_maior) {
                                                                val aux = esquerdo_menor
                                                                esquerdo_menor = esquerdo_maior
                                                                esquerdo_maior = aux
                                                            }
                                                            if (topo_menor > topo_maior) {
                                                                val aux = topo_menor
                                                                topo_menor = topo_maior
                                                                topo_maior = aux
                                                            }

                                                            if ((esquerdo_maior - esquerdo_menor) < classLigasLigando!!.liga2!!.espessura_linha) {
                                                                params.width = classLigasLigando!!.liga2!!.espessura_linha
                                                            }else {
                                                                params.width = esquerdo_maior - esquerdo_menor
                                                            }
                                                            if ((topo_maior - topo_menor) < classLigasLigando!!.liga2!!.espessura_linha) {
                                                                params.height = classLigasLigando!!.liga2!!.espessura_linha
                                                            }else {
                                                                params.height = topo_maior - topo_menor
                                                            }

                                                            params.leftMargin = esquerdo_menor
                                                            params.topMargin = topo_menor

                                                            classLigasLigando!!.ivLinha!!.layoutParams = params

                                                            val startX: Int
                                                            val stopX: Int
                                                            // The direction again comes from comparing edges. It
                                                            // is taken from `liga2` of the dragging object
                                                            // against `liga1` of the box that was hit.
                                                            if (classLigasLigando!!.liga2!!.esquerdo < listaClassLigas!![i].liga1!!.esquerdo) {
                                                                startX = 0
                                                                stopX = params.width
                                                            }else {
                                                                startX = params.width
                                                                stopX = 0
                                                            }
                                                            val startY: Int
                                                            val stopY: Int
                                                            if (classLigasLigando!!.liga2!!.topo < listaClassLigas!![i].liga1!!.topo) {
                                                                startY = 0
                                                                stopY = params.height
                                                            }else {
                                                                startY = params.height
                                                                stopY = 0
                                                            }

                                                            try {
                                                                val bitmap = Bitmap.createBitmap(params.width, params.height, Bitmap.Config.ARGB_8888)
                                                                val canvas = Canvas(bitmap)
                                                                canvas.drawColor(Color.TRANSPARENT)

                                                                val paint = Paint()
                                                                paint.color = classLigasLigando!!.liga2!!.cor_linha
                                                                paint.style = Paint.Style.STROKE
                                                                paint.strokeWidth = classLigasLigando!!.liga2!!.espessura_linha!!.toFloat()
                                                                paint.isAntiAlias = true

                                                                canvas.drawLine(startX.toFloat(), startY.toFloat(), stopX.toFloat(), stopY.toFloat(), paint)
                                                                classLigasLigando!!.ivLinha!!.setImageBitmap(bitmap)
                                                            }catch (e: Exception) {
                                                                UtilClass.trataErro(e)
                                                            }

                                                            // A match between this object's `liga2` and the hit
                                                            // box's `liga1` counts as correct and sets both
                                                            // flags. Otherwise only `ligouErrada2` is set.
                                                            if (classLigasLigando!!.liga2!!.indice == listaClassLigas!![i].liga1!!.indice) {
                                                                classLigasLigando!!.ligouCorreta1 = true
                                                                classLigasLigando!!.ligouCorreta2 = true
                                                            }else {
                                                                classLigasLigando!!.ligouErrada2 = true
                                                            }

                                                            i = listaClassLigas!!.size // break
                                                            achou = true

                                                            classLigasLigando!!.tocarSom()
                                                        }
                                                    }
                                                    i++
                                                }
                                                if (!achou) {
                                                    params.width = 0
                                                    params.height = 0
                                                }
                                                classLigasLigando!!.ivLinha!!.layoutParams = params
                                                classLigasLigando!!.ligando1 = false
                                                classLigasLigando!!.ligando2 = false
                                                classLigasLigando = null
                                                rlTela = null
                                            }
                                        }
                                    }
                                }
                            }
                        }

                        // Every release clears all four drag references, whichever one was active.
                        // The next gesture starts with nothing selected.
                        classArrastarSoltarLigando = null
                        classArrastarSoltarDifLigando = null
                        classArrastarSoltarImagensLigando = null
                        classLigasLigando = null
                    }
                }
            }
        }catch (e: Exception) {
            UtilClass.trataErro(e)
        }
        // `super` is still called for every event except a move during a drag. Down and up events,
        // and anything outside a drag, reach the views normally. This also happens when an
        // exception was logged.
        return super.dispatchTouchEvent(ev)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Coming back from another activity, the application is pointed back at this activity and
        // its metrics are refreshed. The touch offsets are computed from those metrics.
        aplicacao!!.act = act
        aplicacao!!.atualizarMetricas()
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * The back key first closes the child presentation dialog if it is showing. Only when no
     * dialog is showing does it ask whether to leave.
     */
    override fun onBackPressed() {
        // Sai da apresentação ao clicar no botão Back do aparelho
        if ((dialogApresentacao == null || !dialogApresentacao!!.isShowing)) {
            // Confirming calls `sairApresentacao`, and choosing continue only closes the prompt.
            UtilClass.msg2Botoes(act as AppCompatActivity?, R.string.aviso, getString(R.string.deseja_sair_projeto),
                R.string.sair, R.string.continuar_projeto, DialogInterface.OnClickListener { dialog, which ->
                    sairApresentacao()
                }, null)
        }else {
            dialogApresentacao!!.dismiss()
            // The reference is cleared so the next back press shows the exit prompt instead of
            // dismissing again.
            dialogApresentacao = null
        }
    }

}
