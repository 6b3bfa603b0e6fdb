package br.fenrivex.vcandroid.classnetofflinelib.util

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.widget.EditText

/**
 * Answer field of the lesson screens: it keeps the scaled size it was given (largura x altura)
 * and, like TextViewPersonalizado, a left padding of 4 scaled by xdpi.
 */
@SuppressLint("AppCompatCustomView")
class EditTextPersonalizado(context: Context) : EditText(context) {
    var xdpi = 1f
    var largura = 0
    var altura = 0

    /**
     * The parent's measure specs are ignored, so the field is exactly largura x altura.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // super still runs so the text gets laid out. Only the measured size it sets is replaced.
        // Until largura and altura are set, the view measures 0 x 0.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        setMeasuredDimension(largura, altura)
    }

    override fun onDraw(canvas: Canvas) {
        // Padding is reset on every draw: 4 units scaled by xdpi on the left, zero on the other
        // sides.
        setPadding((4 * xdpi).toInt(), 0, 0, 0)
        super.onDraw(canvas)
    }
}
