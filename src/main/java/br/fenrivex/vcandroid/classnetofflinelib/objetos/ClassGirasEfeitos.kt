/*
 * Builds one tappable ImageView that steps through a list of bitmaps on each tap. desenhar scales
 * the position and size held in girasEfeitos by the pesoX and pesoY of aplicacao. It then loads
 * the bitmaps from the objimagem entries, or, when that list is empty, from an SVG asset with a
 * bundled drawable as fallback. Last, it adds the view to rlTela, showing the bitmap at
 * posicaoImg. tratarClique moves to the next bitmap and wraps round to the first. aplicacao,
 * girasEfeitos and rlTela must be set before desenhar for the view to appear.
 */
package br.fenrivex.vcandroid.classnetofflinelib.objetos

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Rect
import android.widget.ImageView
import android.widget.RelativeLayout

import br.fenrivex.vcandroid.classnetofflinelib.Aplicacao
import br.fenrivex.vcandroid.classnetofflinelib.R
import br.fenrivex.vcandroid.classnetofflinelib.activities.ActivityApresentacao
import br.fenrivex.vcandroid.classnetofflinelib.entidades.GirasEfeitos
import br.fenrivex.vcandroid.classnetofflinelib.entidades.Objenunciado
import br.fenrivex.vcandroid.classnetofflinelib.entidades.Objimagem
import br.fenrivex.vcandroid.classnetofflinelib.util.UtilClass

import com.caverock.androidsvg.SVG

import java.util.ArrayList

import kotlin.math.roundToInt

class ClassGirasEfeitos {

    var aplicacao: Aplicacao? = null
    var listaBmp: ArrayList<Bitmap>? = null
    var girasEfeitos: GirasEfeitos? = null
    var objenunciado: Objenunciado? = null
    var rlTela: RelativeLayout?=null
    var iv: ImageView?=null
    var desenhado: Boolean = false
    /**
     * Index into listaBmp of the bitmap on screen; desenhar shows this index first and
     * tratarClique moves it.
     */
    var posicaoImg: Int = 0
    var objimagem = ArrayList<Objimagem>()

    fun desenhar(act: ActivityApresentacao) {
        try {
            // The flag is set before any work is done, so later calls return at once even if the
            // first call failed partway; this also keeps the geometry from being scaled twice.
            if (desenhado) return
            desenhado = true
            if (girasEfeitos == null) return
            // The scaled values replace the stored ones; for example, largura 200 with pesoX 1.5
            // becomes 300.
            girasEfeitos!!.largura = (girasEfeitos!!.largura * aplicacao!!.pesoX).roundToInt()
            girasEfeitos!!.altura = (girasEfeitos!!.altura * aplicacao!!.pesoY).roundToInt()
            girasEfeitos!!.esquerdo = (girasEfeitos!!.esquerdo * aplicacao!!.pesoX).roundToInt()
            girasEfeitos!!.topo = (girasEfeitos!!.topo * aplicacao!!.pesoY).roundToInt()
            listaBmp = ArrayList<Bitmap>()

            var bmp: Bitmap?
            if (objimagem.isEmpty()) {
                try {
                    // With no images listed, the SVG is drawn into a bitmap of the scaled size; if
                    // that throws, the error is logged and the bundled drawable is decoded
                    // instead.
                    val svg = SVG.getFromAsset(act.assets, "olhosvg.svg")
                    val bitmap =
                        Bitmap.createBitmap(girasEfeitos!!.largura, girasEfeitos!!.altura, Bitmap.Config.ARGB_8888)
                    val canvas = Canvas(bitmap)
                    val imgSvg = svg.renderToPicture()
                    canvas.drawPicture(
                        imgSvg,
                        Rect(0, 0, girasEfeitos!!.largura, girasEfeitos!!.altura)
                    )
                    listaBmp!!.add(bitmap)
                }catch (ex:Exception){
                    UtilClass.trataErro(ex)
                    val bitmap = BitmapFactory.decodeResource(act.resources, R.drawable.olho)
                    listaBmp!!.add(bitmap)
                }
            } else {
                for (imagem in objimagem) {
                    // bmpRecalculado is tried first; when it returns null, the file is decoded
                    // directly as ARGB_8888.
                    bmp = UtilClass.bmpRecalculado(act, imagem.arquivo, girasEfeitos!!.largura, girasEfeitos!!.altura)
                    if (bmp==null) {
                        val op = BitmapFactory.Options()
                        op.inDither = true
                        op.inPreferredConfig = Bitmap.Config.ARGB_8888
                        bmp = BitmapFactory.decodeFile(imagem.arquivo, op)
                    }
                    // When transparente is 1, the bitmap goes through eraseColor with
                    // cor_transparente.
                    if (girasEfeitos!!.transparente==1){
                        bmp= UtilClass.eraseColor(bmp!!,girasEfeitos!!.cor_transparente)
                    }
                    listaBmp!!.add(bmp!!)
                }
            }
            //imageView -------------------------------------------------------
            val rlp = RelativeLayout.LayoutParams(girasEfeitos!!.largura, girasEfeitos!!.altura)
            rlp.leftMargin = girasEfeitos!!.esquerdo
            rlp.topMargin = girasEfeitos!!.topo
            iv = ImageView(act)
            iv!!.setLayoutParams(rlp)
            // FIT_XY stretches each bitmap to fill the view, whatever its aspect ratio.
            iv!!.scaleType = ImageView.ScaleType.FIT_XY
            // If listaBmp is empty, this index throws. The catch below logs
            // it, and the view is never added to rlTela.
            iv!!.setImageBitmap(listaBmp!![posicaoImg])
            iv!!.setOnClickListener { tratarClique() }
            rlTela!!.addView(iv)
            iv!!.invalidate()
        }catch (ex:Exception){
            UtilClass.trataErro(ex)
        }
    }

    fun tratarClique() {
        try {
            // With 3 bitmaps the index runs 0, 1, 2, then back to 0; with a single bitmap it stays
            // at 0.
            if ((posicaoImg + 1) < (listaBmp!!.size)) {
                posicaoImg++
            } else {
                posicaoImg = 0
            }
            iv!!.setImageBitmap(listaBmp!![posicaoImg])
        }catch (ex:Exception){
            UtilClass.trataErro(ex)
        }
    }




}
