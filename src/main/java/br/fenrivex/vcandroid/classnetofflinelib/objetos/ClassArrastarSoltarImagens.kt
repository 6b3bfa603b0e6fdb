package br.fenrivex.vcandroid.classnetofflinelib.objetos

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Rect
import android.view.MotionEvent
import android.widget.ImageView
import android.widget.RelativeLayout

import br.fenrivex.vcandroid.classnetofflinelib.Aplicacao
import br.fenrivex.vcandroid.classnetofflinelib.R
import br.fenrivex.vcandroid.classnetofflinelib.activities.ActivityApresentacao
import br.fenrivex.vcandroid.classnetofflinelib.entidades.ArrastarImagens
import br.fenrivex.vcandroid.classnetofflinelib.entidades.Objenunciado
import br.fenrivex.vcandroid.classnetofflinelib.entidades.Objimagem
import br.fenrivex.vcandroid.classnetofflinelib.entidades.Objsom
import br.fenrivex.vcandroid.classnetofflinelib.entidades.SoltarImagens
import br.fenrivex.vcandroid.classnetofflinelib.util.UtilClass

import com.caverock.androidsvg.SVG

import kotlin.math.roundToInt

/**
 * One image to drag (arrastarImagens) and the image it must be dropped on (soltarImagens). The
 * activity moves ivArrastarImagens while the finger moves and, on release, stores in ligadoIndice
 * the indice of the target it was dropped on; computarNotaTela compares it with soltarImagens.
 */
class ClassArrastarSoltarImagens {

    var aplicacao: Aplicacao? = null
    var rlTela: RelativeLayout? = null
    var arrastarImagens: ArrastarImagens? = null
    var soltarImagens: SoltarImagens? = null
    var objimagemArrastar: Objimagem? = null
    var objimagemSoltar: Objimagem? = null
    var objsom: Objsom? = null
    var objenunciado: Objenunciado? = null
    var ivArrastarImagens: ImageView? = null
    var ivSoltarImagens: ImageView? = null
    var desenhado: Boolean = false
    /**
     * 0 means not dropped on any target; tratarClique starts a drag only while it is 0, and
     * resetarArrastar sets it back to 0.
     */
    var ligadoIndice: Int = 0

    /**
     * Runs only once per instance: desenhado is set before the work, so a second call never
     * rescales the stored sizes again.
     */
    fun desenhar(act: ActivityApresentacao) {
        if (desenhado)
            return
        desenhado = true
        try {
            // desenhado is already true here, so returning leaves the instance undrawn for good,
            // even if the entities are set later.
            if (arrastarImagens == null || soltarImagens == null)
                return

            // The geometry is scaled in place, so both entities hold screen pixels afterwards;
            // resetarArrastar and the activity's drop test rely on the scaled values.
            soltarImagens!!.largura = (soltarImagens!!.largura * aplicacao!!.pesoX).roundToInt()
            // Horizontal values use pesoX and vertical ones pesoY; e.g. largura 100 with pesoX 1.5
            // becomes 150.
            soltarImagens!!.altura = (soltarImagens!!.altura * aplicacao!!.pesoY).roundToInt()
            soltarImagens!!.esquerdo = (soltarImagens!!.esquerdo * aplicacao!!.pesoX).roundToInt()
            soltarImagens!!.topo = (soltarImagens!!.topo * aplicacao!!.pesoY).roundToInt()
            arrastarImagens!!.largura = (arrastarImagens!!.largura * aplicacao!!.pesoX).roundToInt()
            arrastarImagens!!.altura = (arrastarImagens!!.altura * aplicacao!!.pesoY).roundToInt()
            arrastarImagens!!.esquerdo = (arrastarImagens!!.esquerdo * aplicacao!!.pesoX).roundToInt()
            arrastarImagens!!.topo = (arrastarImagens!!.topo * aplicacao!!.pesoY).roundToInt()

            val paramsSoltar = RelativeLayout.LayoutParams(soltarImagens!!.largura, soltarImagens!!.altura)
            paramsSoltar.leftMargin = soltarImagens!!.esquerdo
            paramsSoltar.topMargin = soltarImagens!!.topo
            ivSoltarImagens = ImageView(act)
            ivSoltarImagens!!.layoutParams = paramsSoltar
            // FIT_XY stretches the bitmap to exactly the box, ignoring its aspect ratio.
            ivSoltarImagens!!.scaleType = ImageView.ScaleType.FIT_XY
            ivSoltarImagens!!.setImageBitmap(carregarBitmap(act, objimagemSoltar, soltarImagens!!.largura, soltarImagens!!.altura,
                soltarImagens!!.transparente, soltarImagens!!.cor_transparente))
            // The drop target is added first, so the draggable image is drawn above it.
            rlTela!!.addView(ivSoltarImagens)

            val paramsArrastar = RelativeLayout.LayoutParams(arrastarImagens!!.largura, arrastarImagens!!.altura)
            paramsArrastar.leftMargin = arrastarImagens!!.esquerdo
            paramsArrastar.topMargin = arrastarImagens!!.topo
            ivArrastarImagens = ImageView(act)
            ivArrastarImagens!!.layoutParams = paramsArrastar
            ivArrastarImagens!!.scaleType = ImageView.ScaleType.FIT_XY
            ivArrastarImagens!!.setImageBitmap(carregarBitmap(act, objimagemArrastar, arrastarImagens!!.largura, arrastarImagens!!.altura,
                arrastarImagens!!.transparente, arrastarImagens!!.cor_transparente))
            // Every touch is consumed; only a press starts the drag, in tratarClique.
            ivArrastarImagens!!.setOnTouchListener { _, event ->
                tratarClique(event)
                true
            }
            rlTela!!.addView(ivArrastarImagens)
            rlTela!!.invalidate()
        } catch (e: Exception) {
            UtilClass.trataErro(e)
        }
    }

    /**
     * Loads the object's image at the given size (decoded whole if bmpRecalculado gives null),
     * erasing cor_transparente when transparente is 1; without an image, the eye SVG, or the
     * bundled drawable if the SVG fails.
     */
    private fun carregarBitmap(act: ActivityApresentacao, objimagem: Objimagem?, largura: Int, altura: Int,
                               transparente: Int, corTransparente: Int): Bitmap? {
        var bmp: Bitmap?
        if (objimagem != null) {
            bmp = UtilClass.bmpRecalculado(act, objimagem.arquivo, largura, altura)
            if (bmp == null) {
                val options = BitmapFactory.Options()
                options.inDither = true
                // ARGB_8888 keeps an alpha channel for the transparency applied below.
                options.inPreferredConfig = Bitmap.Config.ARGB_8888
                bmp = BitmapFactory.decodeFile(objimagem.arquivo, options)
            }
            if (transparente == 1) {
                // If neither load gives a bitmap, bmp!! throws and desenhar's catch stops before
                // the remaining views are added.
                bmp = UtilClass.eraseColor(bmp!!, corTransparente)
            }
        } else {
            try {
                val svg = SVG.getFromAsset(act.assets, "olhosvg.svg")
                // The SVG is rendered at exactly the box size, so the view does not have to
                // rescale it.
                bmp = Bitmap.createBitmap(largura, altura, Bitmap.Config.ARGB_8888)
                val canvas = Canvas(bmp)
                canvas.drawPicture(svg.renderToPicture(), Rect(0, 0, largura, altura))
            } catch (e: Exception) {
                UtilClass.trataErro(e)
                // The bundled drawable keeps its own size; FIT_XY stretches it to the box.
                bmp = BitmapFactory.decodeResource(act.resources, R.drawable.olho)
            }
        }
        return bmp
    }

    /**
     * Requires desenhar to have built ivArrastarImagens. Puts the image back at its scaled start
     * position and size (a drop on a target resizes it to the target) and clears the link.
     */
    fun resetarArrastar() {
        // The cast holds only while the view keeps the RelativeLayout.LayoutParams set in
        // desenhar.
        val params = ivArrastarImagens!!.layoutParams as RelativeLayout.LayoutParams
        params.leftMargin = arrastarImagens!!.esquerdo
        params.topMargin = arrastarImagens!!.topo
        params.width = arrastarImagens!!.largura
        params.height = arrastarImagens!!.altura
        ivArrastarImagens!!.layoutParams = params
        ligadoIndice = 0
    }

    fun tocarSom() {
        if (objsom != null) {
            // Does nothing when objsom is null; aplicacao and its act must be set.
            UtilClass.reproduzirAudioLocal(aplicacao!!.act!!, objsom!!.arquivo, aplicacao!!.mediaPlayer)
        }
    }

    fun tratarClique(event: MotionEvent) {
        try {
            // Only a press starts a drag, and only while the image is not dropped on a target yet.
            if (ligadoIndice == 0 && event.action == MotionEvent.ACTION_DOWN) {
                (aplicacao!!.act as ActivityApresentacao).iniciarLiga(this)
            }
        } catch (e: Exception) {
            UtilClass.trataErro(e)
        }
    }
}
