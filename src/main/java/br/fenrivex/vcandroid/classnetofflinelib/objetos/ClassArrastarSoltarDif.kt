/*
 * Builds one drag-and-drop screen element: a single drop-target image and a set of draggable
 * images, all added as children of rlTela. desenhar scales each stored position and size by
 * aplicacao's pesoX/pesoY and loads each picture. If a picture is missing or fails to load, it
 * draws an SVG asset instead, and the olho drawable if that also fails. Each draggable gets a
 * touch listener that passes this object to the activity's iniciarLiga. After a drop,
 * resetarArrastar puts a piece back and figuraAposSoltar swaps in its after-drop image; both read
 * ivArrastarN, arrastarN and ligadoIndice by the same list position.
 */
package br.fenrivex.vcandroid.classnetofflinelib.objetos

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Rect
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout

import br.fenrivex.vcandroid.classnetofflinelib.Aplicacao
import br.fenrivex.vcandroid.classnetofflinelib.R
import br.fenrivex.vcandroid.classnetofflinelib.activities.ActivityApresentacao
import br.fenrivex.vcandroid.classnetofflinelib.entidades.ArrastarN
import br.fenrivex.vcandroid.classnetofflinelib.entidades.Objenunciado
import br.fenrivex.vcandroid.classnetofflinelib.entidades.Objimagem
import br.fenrivex.vcandroid.classnetofflinelib.entidades.Objsom
import br.fenrivex.vcandroid.classnetofflinelib.entidades.SoltarN
import br.fenrivex.vcandroid.classnetofflinelib.util.UtilClass

import com.caverock.androidsvg.SVG

import kotlin.math.roundToInt

class ClassArrastarSoltarDif {

    /**
     * Set before any drawing, so desenhar does its work at most once per instance, even when an
     * early return or exception stops it partway.
     */
    var desenhado: Boolean = false

    var aplicacao: Aplicacao? = null

    var soltarN: SoltarN? = null
    var arrastarN: ArrayList<ArrastarN>? = null

    var objenunciado: Objenunciado? = null

    var ivSoltarN: ImageView? = null
    var ivArrastarN: ArrayList<ImageView>? = null

    var objimagemSoltarN: Objimagem? = null
    var objimagemArrastarN: ArrayList<Objimagem>? = null
    var objimagemArrastarNSoltar: ArrayList<Objimagem>? = null

    var objsom: Objsom? = null

    var rlTela: RelativeLayout? = null

    /**
     * One entry per draggable, in arrastarN order: arras.indice for pieces with orfa == 1,
     * otherwise 0. resetarArrastar writes 0 back, and tratarClique reads the entry to decide
     * whether a touch may start linking.
     */
    var ligadoIndice: ArrayList<Int>? = null
    /**
     * List position of the draggable touched last, taken from its view tag; -1 until the first
     * touch.
     */
    var posicaoLigando: Int = -1

    fun desenhar(act: ActivityApresentacao) {

        if (desenhado)
            return

        desenhado = true

        try {

            // Because desenhado is already true, returning here leaves the screen empty and stops
            // later calls from retrying.
            if (arrastarN == null || soltarN == null)
                return

            // Scaling overwrites the model values in place, e.g. largura 100 with pesoX 1.5
            // becomes 150. resetarArrastar later relies on these scaled margins, and the desenhado
            // guard keeps them from being scaled twice.
            soltarN!!.largura = (soltarN!!.largura * aplicacao!!.pesoX).roundToInt()
            soltarN!!.altura = (soltarN!!.altura * aplicacao!!.pesoY).roundToInt()
            soltarN!!.esquerdo = (soltarN!!.esquerdo * aplicacao!!.pesoX).roundToInt()
            soltarN!!.topo = (soltarN!!.topo * aplicacao!!.pesoY).roundToInt()

            var parametro: RelativeLayout.LayoutParams =
                RelativeLayout.LayoutParams(soltarN!!.largura, soltarN!!.altura)

            parametro.leftMargin = soltarN!!.esquerdo
            parametro.topMargin = soltarN!!.topo

            ivSoltarN = ImageView(act)
            ivSoltarN!!.layoutParams = parametro

            ivSoltarN!!.scaleType = ImageView.ScaleType.FIT_XY

            if (objimagemSoltarN != null) {

                // Tries a bitmap already sized to the scaled box first; when that returns null,
                // the file is decoded at its own size and FIT_XY stretches it.
                var bmp: Bitmap? = UtilClass.bmpRecalculado(
                    act,
                    objimagemSoltarN!!.arquivo,
                    soltarN!!.largura,
                    soltarN!!.altura
                )

                if (bmp == null) {

                    var options: BitmapFactory.Options = BitmapFactory.Options()
                    options.inDither = true
                    options.inPreferredConfig = Bitmap.Config.ARGB_8888

                    bmp = BitmapFactory.decodeFile(objimagemSoltarN!!.arquivo, options)

                }

                // With transparente == 1, cor_transparente is erased from the bitmap. If both
                // decodes returned null, the !! throws and the outer catch ends desenhar before
                // any draggable is added.
                if (soltarN!!.transparente == 1) {
                    bmp = UtilClass.eraseColor(bmp!!, soltarN!!.cor_transparente)
                }

                ivSoltarN!!.setImageBitmap(bmp)

            } else {

                // No image is configured for the target, so a placeholder is rendered at the
                // target's scaled size: the SVG asset first, then the olho drawable if the SVG
                // fails.
                var imagemErro: Bitmap?

                try {
                    val svg = SVG.getFromAsset(act.assets, "olhosvg.svg")
                    imagemErro = Bitmap.createBitmap(soltarN!!.largura, soltarN!!.altura, Bitmap.Config.ARGB_8888)
                    val canvas = Canvas(imagemErro)
                    val picture = svg.renderToPicture()
                    canvas.drawPicture(picture, Rect(0, 0, soltarN!!.largura, soltarN!!.altura))
                    ivSoltarN!!.setImageBitmap(imagemErro)
                } catch (e: Exception) {
                    UtilClass.trataErro(e)
                    imagemErro = BitmapFactory.decodeResource(act.resources, R.drawable.olho)
                    ivSoltarN!!.setImageBitmap(imagemErro)
                }

            }

            // The target is added before the draggables, so they are drawn above it in the
            // RelativeLayout.
            rlTela!!.addView(ivSoltarN)

            for (arras in arrastarN!!) {

                arras.largura = (arras.largura * aplicacao!!.pesoX).roundToInt()
                arras.altura = (arras.altura * aplicacao!!.pesoY).roundToInt()
                arras.esquerdo = (arras.esquerdo * aplicacao!!.pesoX).roundToInt()
                arras.topo = (arras.topo * aplicacao!!.pesoY).roundToInt()

                parametro = RelativeLayout.LayoutParams(arras.largura, arras.altura)

                parametro.leftMargin = arras.esquerdo
                parametro.topMargin = arras.topo

                val imageView = ImageView(act)
                imageView.layoutParams = parametro

                imageView.scaleType = ImageView.ScaleType.FIT_XY

                // The first image whose posicao equals the piece's indice_obj is used. If none
                // matches, the view stays blank and gets no placeholder.
                for (j in 0 until objimagemArrastarN!!.size) {

                    if (objimagemArrastarN!![j].posicao == arras.indice_obj) {

                        // A load failure here is caught per piece, so the remaining draggables are
                        // still built and added.
                        try {

                            var bmp = UtilClass.bmpRecalculado(
                                act,
                                objimagemArrastarN!![j].arquivo,
                                arras.largura,
                                arras.altura
                            )

                            if (bmp == null) {

                                var options: BitmapFactory.Options = BitmapFactory.Options()
                                options.inDither = true
                                options.inPreferredConfig = Bitmap.Config.ARGB_8888

                                bmp = BitmapFactory.decodeFile(objimagemArrastarN!![j].arquivo, options)

                            }

                            if (arras.transparente == 1) {
                                bmp = UtilClass.eraseColor(bmp!!, arras.cor_transparente)
                            }

                            imageView.setImageBitmap(bmp)

                        } catch (e: Exception) {

                            UtilClass.trataErro(e)

                            try {
                                val svg = SVG.getFromAsset(act.assets, "olhosvg.svg")
                                val res = Bitmap.createBitmap(arras.largura, arras.altura, Bitmap.Config.ARGB_8888)
                                val canvas = Canvas(res)
                                val picture = svg.renderToPicture()
                                canvas.drawPicture(picture, Rect(0, 0, arras.largura, arras.altura))
                                imageView.setImageBitmap(res)
                            } catch (e1: Exception) {
                                UtilClass.trataErro(e1)
                                val res = BitmapFactory.decodeResource(
                                    act.resources,
                                    R.drawable.olho
                                )
                                imageView.setImageBitmap(res)
                            }

                        }

                        break

                    }

                }

                // tratarClique uses this tag as a list index into ligadoIndice and arrastarN. It
                // lines up only when the pieces' indice_obj values run 1, 2, 3… in list order,
                // e.g. indice_obj 1 gives tag 0.
                imageView.tag = arras.indice_obj - 1

                // Returning true consumes every event of the gesture, but tratarClique acts only
                // on ACTION_DOWN.
                imageView.setOnTouchListener { v, event ->

                    tratarClique(v, event)

                    true
                }

                // Both lists are created together on the first piece, so their sizes and positions
                // stay aligned with arrastarN.
                if (ivArrastarN == null) {
                    ligadoIndice = arrayListOf()
                    ivArrastarN = arrayListOf()
                }

                if (arras.orfa == 1) {
                    ligadoIndice!!.add(arras.indice)
                } else {
                    ligadoIndice!!.add(0)
                }

                ivArrastarN!!.add(imageView)

                rlTela!!.addView(imageView)
            }

            // Requests a redraw of the container after all views are added.
            rlTela!!.invalidate()

        } catch (e: Exception) {
            UtilClass.trataErro(e)
        }

    }

    /**
     * Starts a link from a touched draggable. It reads the list position from the view's tag,
     * stores it in posicaoLigando and hands this object to iniciarLiga. Any exception, such as a
     * missing tag or an index out of range, is passed to trataErro.
     */
    fun tratarClique(view: View, event: MotionEvent) {

        try {

            if (event.action == MotionEvent.ACTION_DOWN) {

                // posicaoLigando is updated even when the check below then ignores the touch.
                posicaoLigando = view.tag as Int

                // A piece with a non-zero ligadoIndice entry cannot be picked up again unless it
                // has orfa == 1. orfa pieces always pass, since their entry starts non-zero.
                if (ligadoIndice!![posicaoLigando] != 0 && arrastarN!![posicaoLigando].orfa != 1)
                    return

                (aplicacao!!.act!! as ActivityApresentacao).iniciarLiga(this)

            }

        } catch (e: Exception) {
            UtilClass.trataErro(e)
        }

    }

    /**
     * Does nothing when no sound is set; otherwise the file is played through the application's
     * shared mediaPlayer.
     */
    fun tocarSom() {

        if (objsom != null)
            UtilClass.reproduzirAudioLocal(aplicacao!!.act!!, objsom!!.arquivo, aplicacao!!.mediaPlayer)

    }

    /**
     * Moves the piece at list position indice back to its scaled starting margins and clears its
     * ligadoIndice entry to 0. Reassigning layoutParams makes the view lay out again at the
     * restored spot.
     */
    fun resetarArrastar(indice: Int) {

        val parametro: RelativeLayout.LayoutParams = ivArrastarN!![indice].layoutParams as RelativeLayout.LayoutParams

        parametro.leftMargin = arrastarN!![indice].esquerdo
        parametro.topMargin = arrastarN!![indice].topo

        ivArrastarN!![indice].layoutParams = parametro

        ligadoIndice!![indice] = 0

    }

    /**
     * Replaces the image of the piece at list position indice with its after-drop image. The match
     * needs both indice equal to the piece's indice and posicao equal to its indice_obj. If
     * nothing matches, or objimagemArrastarNSoltar is null, the view is left unchanged.
     */
    fun figuraAposSoltar(indice: Int) {

        if (objimagemArrastarNSoltar != null) {

            for (i in 0 until objimagemArrastarNSoltar!!.size) {

                if (objimagemArrastarNSoltar!![i].indice == arrastarN!![indice].indice &&
                    objimagemArrastarNSoltar!![i].posicao == arrastarN!![indice].indice_obj
                ) {

                    try {

                        // Sized to the piece's already scaled box, with the same decode,
                        // transparency and placeholder fallbacks as in desenhar.
                        var bmp = UtilClass.bmpRecalculado(
                            aplicacao!!.act!!,
                            objimagemArrastarNSoltar!![i].arquivo,
                            arrastarN!![indice].largura,
                            arrastarN!![indice].altura
                        )

                        if (bmp == null) {

                            var options: BitmapFactory.Options = BitmapFactory.Options()
                            options.inDither = true
                            options.inPreferredConfig = Bitmap.Config.ARGB_8888

                            bmp = BitmapFactory.decodeFile(objimagemArrastarNSoltar!![i].arquivo, options)

                        }

                        if (arrastarN!![indice].transparente == 1) {
                            bmp = UtilClass.eraseColor(bmp!!, arrastarN!![indice].cor_transparente)
                        }

                        ivArrastarN!![indice].setImageBitmap(bmp)

                    } catch (e: Exception) {

                        UtilClass.trataErro(e)

                        try {
                            val svg = SVG.getFromAsset(aplicacao!!.act!!.assets, "olhosvg.svg")
                            val res = Bitmap.createBitmap(arrastarN!![indice].largura, arrastarN!![indice].altura, Bitmap.Config.ARGB_8888)
                            val canvas = android.graphics.Canvas(res)
                            val picture = svg.renderToPicture()
                            canvas.drawPicture(picture, Rect(0, 0, arrastarN!![indice].largura, arrastarN!![indice].altura))
                            ivArrastarN!![indice].setImageBitmap(res)
                        } catch (e1: Exception) {
                            UtilClass.trataErro(e1)
                            val res = BitmapFactory.decodeResource(
                                aplicacao!!.act!!.resources,
                                R.drawable.olho
                            )
                            ivArrastarN!![indice].setImageBitmap(res)
                        }

                    }

                    // Raises the changed piece above its siblings, so the new image is not hidden
                    // by other pieces.
                    ivArrastarN!![indice].bringToFront()

                    break

                }

            }

        }

    }

}
