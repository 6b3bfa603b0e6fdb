// Stand-in for MPAndroidChart's BarChart, which no registry serves, with only the members this app
// calls: a plain View that draws the bars of its BarData, each with its value above it and the
// X axis label under it.
package com.github.mikephil.charting.charts

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View

import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.BarData

/**
 * Bar chart. Bar x positions are slots 0, 1, 2, … across the width; heights are scaled so the
 * highest bar fills the space between the value line on top and the label line at the bottom.
 */
class BarChart @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    var data: BarData? = null

    val xAxis = XAxis()

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // With no data this stub draws nothing, unlike MPAndroidChart, which shows its no-data
        // text.
        val barData = data ?: return
        val entradas = barData.dataSets.flatMap { it.entries }
        if (entradas.isEmpty()) return

        paint.textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12f, resources.displayMetrics)
        paint.textAlign = Paint.Align.CENTER
        val linha = paint.fontSpacing
        val esquerda = paddingLeft.toFloat()
        val topo = paddingTop + linha
        val base = height - paddingBottom - linha
        val slots = entradas.maxOf { it.x } + 1f
        val largura = (width - paddingLeft - paddingRight) / slots
        val maximo = entradas.maxOf { it.y }.coerceAtLeast(1f)

        for (dataSet in barData.dataSets) {
            for ((i, entrada) in dataSet.entries.withIndex()) {
                val centro = esquerda + largura * (entrada.x + 0.5f)
                val alto = base - (base - topo) * (entrada.y / maximo)
                paint.color = dataSet.getColor(i)
                canvas.drawRect(centro - largura * 0.425f, alto, centro + largura * 0.425f, base, paint)
                paint.color = 0xFF000000.toInt()
                val valor = if (entrada.y == entrada.y.toLong().toFloat()) entrada.y.toLong().toString() else entrada.y.toString()
                canvas.drawText(valor, centro, alto - paint.descent(), paint)
                val rotulo = xAxis.valueFormatter?.getFormattedValue(entrada.x) ?: ""
                canvas.drawText(rotulo, centro, base - paint.ascent(), paint)
            }
        }
    }
}
