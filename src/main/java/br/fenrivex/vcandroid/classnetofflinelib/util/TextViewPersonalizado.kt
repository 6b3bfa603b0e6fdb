/*
 * Draws a TextView with an optional selection frame. While selecionado is true, it strokes a red
 * three-pixel rectangle sized from largura and altura before TextView paints the text over it, and
 * every draw first sets a left padding of 4×xdpi.
 */
package br.fenrivex.vcandroid.classnetofflinelib.util

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.widget.TextView

class TextViewPersonalizado (context: Context) : TextView(context) {
    var selecionado = false
    var borda = 1
    var xdpi= 1f
    var espessutaBorda = 0
    var largura = 0
    var altura =0


    override fun onDraw(canvas: Canvas?) {

        setPadding((4*xdpi).toInt(),0,0,0)

        if (selecionado){
            val paint = Paint()
            paint.style = Paint.Style.STROKE
            paint.strokeWidth = 3f
            paint.color = Color.RED

            val rect = Rect()
            this.getDrawingRect(rect)
            // rect.top follows the vertical scroll, so the frame moves with scrolled content;
            // altura 30 at scroll 0 ends at y 28.
            canvas!!.drawRect(1f, rect.top.toFloat()+1, (largura-2).toFloat(), (altura-2+rect.top).toFloat(),paint)
        }

        super.onDraw(canvas)
    }


}
