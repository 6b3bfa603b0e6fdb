package br.fenrivex.vcandroid.classnetofflinelib.objetos

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.widget.ImageView
import android.widget.RelativeLayout

import br.fenrivex.vcandroid.classnetofflinelib.Aplicacao
import br.fenrivex.vcandroid.classnetofflinelib.activities.ActivityApresentacao
import br.fenrivex.vcandroid.classnetofflinelib.entidades.Linhas
import br.fenrivex.vcandroid.classnetofflinelib.util.UtilClass

import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

/**
 * Draws one straight line of the screen, from (x1, y1) to (x2, y2), as a bitmap in an ImageView
 * that covers the line's bounding box; the stroke is drawn as ClassLigas' link line is, solid with
 * the line's cor and espessura.
 */
class ClassLinhas {

    var aplicacao: Aplicacao? = null
    var rlTela: RelativeLayout? = null
    var linhas: Linhas? = null
    var ivLinha: ImageView? = null
    var desenhado = false

    fun desenhar(act: ActivityApresentacao) {
        // The end points are scaled in place, so only the first call draws.
        if (desenhado)
            return
        desenhado = true
        try {
            if (linhas == null)
                return

            // The end points become screen pixels: x by aplicacao.pesoX and y by pesoY, rounded.
            // For example, x1 = 100 with pesoX 1.5 becomes 150.
            linhas!!.x1 = (linhas!!.x1 * aplicacao!!.pesoX).roundToInt()
            linhas!!.y1 = (linhas!!.y1 * aplicacao!!.pesoY).roundToInt()
            linhas!!.x2 = (linhas!!.x2 * aplicacao!!.pesoX).roundToInt()
            linhas!!.y2 = (linhas!!.y2 * aplicacao!!.pesoY).roundToInt()

            // The box leaves a margin of one stroke width around the end points, so the whole
            // stroke fits and a horizontal or vertical line never gives the 0 width or height
            // that createBitmap rejects.
            val espessura = max(linhas!!.espessura, 1)
            // Worked example for (10, 20) to (10, 80) with espessura 3: esquerdo 7, topo 17,
            // largura 6, altura 66.
            val esquerdo = min(linhas!!.x1, linhas!!.x2) - espessura
            val topo = min(linhas!!.y1, linhas!!.y2) - espessura
            val largura = abs(linhas!!.x2 - linhas!!.x1) + 2 * espessura
            val altura = abs(linhas!!.y2 - linhas!!.y1) + 2 * espessura

            val params = RelativeLayout.LayoutParams(largura, altura)
            params.leftMargin = esquerdo
            params.topMargin = topo

            val bitmap = Bitmap.createBitmap(largura, altura, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            canvas.drawColor(Color.TRANSPARENT)
            val paint = Paint()
            paint.color = linhas!!.cor
            paint.style = Paint.Style.STROKE
            paint.strokeWidth = espessura.toFloat()
            paint.isAntiAlias = true
            // The points are moved into the bitmap's own coordinates. In the example the line runs
            // from (3, 3) to (3, 63).
            canvas.drawLine((linhas!!.x1 - esquerdo).toFloat(), (linhas!!.y1 - topo).toFloat(),
                (linhas!!.x2 - esquerdo).toFloat(), (linhas!!.y2 - topo).toFloat(), paint)

            ivLinha = ImageView(act)
            ivLinha!!.layoutParams = params
            ivLinha!!.setImageBitmap(bitmap)
            // A null rlTela or aplicacao throws here or above, and the catch only logs it.
            // desenhado stays true, so the line is never retried.
            rlTela!!.addView(ivLinha)
            rlTela!!.invalidate()
        } catch (e: Exception) {
            UtilClass.trataErro(e)
        }
    }
}
