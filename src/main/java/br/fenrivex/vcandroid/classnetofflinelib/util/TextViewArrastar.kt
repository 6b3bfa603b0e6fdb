/*
 * Draws a framed text tile. onDraw floods the canvas with corFundo. desenhaMoldura then paints an
 * outer two-pixel bevel, an inner bevel inset by two, and finally the text, each layer drawn over
 * the one before. The text is rendered by a fresh TextView into an offscreen largura×altura bitmap
 * and centred inside that box. All fields must be set before the first draw, and largura and
 * altura must be positive, since createBitmap runs outside the try.
 */
package br.fenrivex.vcandroid.classnetofflinelib.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.util.TypedValue
import android.widget.TextView

class TextViewArrastar(context: Context) : TextView(context) {
    var texto = ""
    var corFundo = 0
    var cor = 0
    /**
     * Text size in raw pixels, applied with COMPLEX_UNIT_PX.
     */
    var tamanho = 0
    /**
     * altura and largura size the offscreen text bitmap and the centring box, independently of the
     * view's own height and width.
     */
    var altura = 0
    var largura = 0

    override fun onDraw(canvas: Canvas?) {
        // Settando a cor de fundo do canvas
        val paint = Paint()
        paint.style = Paint.Style.FILL
        paint.color = corFundo
        canvas!!.drawPaint(paint)

        // Desenhando a moldura
        desenhaMoldura(canvas)
    }

    fun desenhaMoldura(canvas: Canvas) {
        val paint = Paint()
        paint.style = Paint.Style.FILL
        paint.color = -2039584

        // Esquerda
        canvas.drawRect(0f, 0f, 2f, height - 2f, paint)
        // Topo
        canvas.drawRect(0f, 0f, width - 2f, 2f, paint)

        // Desenha a linha de traço
        paint.strokeWidth = 1f
        // The range 0..0 runs once with c = 0; for height 50 it draws a bottom-left stub at y = 48
        // from x 0 to 2, and a top-right stub from width - 2 to width at y = 0.
        for (c in 0..0) {
            canvas.drawLine(
                0f,
                (height - 2 + c).toFloat(),
                (2 - c).toFloat(),
                (height - 2 + c).toFloat(),
                paint
            ) //inferior esquerda
            canvas.drawLine(
                (width - 2).toFloat(),
                c.toFloat(),
                (width - c).toFloat(),
                c.toFloat(),
                paint
            ) //superior direita
        }

        // Desenha as bordas escurecidas do retangulo
        paint.color = -8355712
        paint.strokeWidth = 1f
        // The darker bottom and right strips are two pixels thick and start two pixels in, so the
        // light left and top edges keep their corners.
        canvas.drawRect(2f, (height - 2).toFloat(), width.toFloat(), height.toFloat(), paint)
        canvas.drawRect((width - 2).toFloat(), 2f, width.toFloat(), height.toFloat(), paint)

        for (i in 0..1) {
            canvas.drawLine(
                i.toFloat(),
                (height - i).toFloat(),
                2f,
                (height - i).toFloat(),
                paint
            ) //inferior
            canvas.drawLine(
                (width - i).toFloat(),
                i.toFloat(),
                width.toFloat(),
                i.toFloat(),
                paint
            ) //direita
        }


        // Desenha a area interna da moldura
        paint.color = -1

        // Desenhar a bordda da esquerda
        canvas.drawRect(2f, 2f, 4f, (height - 2 - 2).toFloat(), paint)

        // Desenhar a bordda do topo
        canvas.drawRect(2f, 2f, (width - 4).toFloat(), 4f, paint)

        // Desenha a parte da sombra
        paint.strokeWidth = 1f
        // This repeats the outer bevel inset by two pixels; for width 100 the inner right strip
        // spans x 96 to 98.
        for (i in 0..0) {
            canvas.drawLine(
                2f,
                (height - 2 - 0 - 2 + i).toFloat(),
                (4 - i).toFloat(),
                (height - 2 - 0 - 2 + i).toFloat(),
                paint
            ) //inferior esquerda
            canvas.drawLine(
                (width - 2 - 0 - 2).toFloat(),
                (2 + i).toFloat(),
                (width - 2 - 0 - 2 + (2 - i)).toFloat(),
                (2 + i).toFloat(),
                paint
            ) //superior direita
        }

        paint.color = -8355712
        canvas.drawRect(
            4f,
            (height - 2 - 0 - 2).toFloat(),
            (width - 2 - 0).toFloat(),
            (height - 2 - 0).toFloat(),
            paint
        )
        canvas.drawRect(
            (width - 2 - 0 - 2).toFloat(),
            4f,
            (width - 2 - 0).toFloat(),
            (height - 2 - 0).toFloat(),
            paint
        )

        for (i in 0..1) {
            canvas.drawLine(
                (2 + i).toFloat(),
                (height - 2 - 0 - i - 1).toFloat(),
                4f,
                (height - 2 - 0 - i - 1).toFloat(),
                paint
            ) //inferior
            canvas.drawLine(
                (width - 2 - 0 - i).toFloat(),
                (2 + i).toFloat(),
                (width - 2 - 0).toFloat(),
                (2 + i).toFloat(),
                paint
            ) //direita
        }

        // A new TextView is built on every draw only to measure and render the text; the shown
        // code never attaches it to a window.
        val autoPic = TextView(this.context)
        autoPic.text = texto
        autoPic.setTextSize(TypedValue.COMPLEX_UNIT_PX, tamanho.toFloat())
        autoPic.setTextColor(cor)

        val b = Bitmap.createBitmap(largura, altura, Bitmap.Config.ARGB_8888)
        val c = Canvas(b)

        // The raw sizes are passed as measure specs with zero mode bits, so the measured size
        // follows the text rather than the box.
        autoPic.measure(largura, altura)
        autoPic.layout(0, 0, largura, altura)
        try {
            val pint = Paint()
            pint.style = Paint.Style.FILL
            // These offsets centre the text in the box: altura 40 with a measured height of 24
            // gives 8 pixels, and text larger than the box gives a negative offset.
            val paddingH = (altura - autoPic.measuredHeight) / 2
            val paddingW = (largura - autoPic.measuredWidth) / 2
            autoPic.draw(c)
            canvas.drawBitmap(b, paddingW.toFloat(), paddingH.toFloat(), pint)
        } catch (e: Exception) {
        }
        // On a software canvas drawBitmap has already copied the pixels, so recycling here is safe.
        if (!canvas.isHardwareAccelerated) b.recycle()
    }
}
