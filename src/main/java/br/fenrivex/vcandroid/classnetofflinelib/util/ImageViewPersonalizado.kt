/*
 * An ImageView that, while selecionado is true, adds a left padding of four times xdpi and draws a
 * red 3-pixel outline under the image. The outline uses largura and altura, so the caller must set
 * them to the view's size.
 */
package br.fenrivex.vcandroid.classnetofflinelib.util

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.widget.ImageView

@SuppressLint("AppCompatCustomView")
class ImageViewPersonalizado(context: Context) : ImageView(context) {

    var largura = 0
    var altura = 0
    var selecionado = false
    var xdpi = 1.0f

    override fun onDraw(canvas: Canvas?) {
        if (selecionado) {
            val p = Paint()
            p.style = Paint.Style.STROKE
            p.strokeWidth = 3F
            p.color = Color.RED
            // The padding is truncated to whole pixels, so xdpi = 2.5 gives 10.
            this.setPadding(
                (xdpi * 4).toInt(),
                0,
                0,
                0
            )//left, top, right, bottom sao os espaçamentos dos lados
            val r = Rect()
            getDrawingRect(r)
            // The rectangle is inset by 1 pixel at the top and left and 2 at the right and bottom.
            // It is shifted by the drawing rect's top so it follows vertical scrolling.
            canvas!!.drawRect(
                1F,
                (r.top + 1).toFloat(),
                (largura - 2).toFloat(),
                (altura + r.top - 2).toFloat(),
                p
            )
        }
        // Called after the outline, so the image is painted over it.
        super.onDraw(canvas)
    }
}
