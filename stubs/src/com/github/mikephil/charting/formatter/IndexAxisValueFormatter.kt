// Stand-in for MPAndroidChart's IndexAxisValueFormatter, which no registry serves, with only the
// members this app calls.
package com.github.mikephil.charting.formatter

import kotlin.math.roundToInt

/**
 * Names X positions by index: position i gets values[i], a position outside the list gets "".
 */
class IndexAxisValueFormatter(values: Collection<String>) {

    private val valores = ArrayList(values)

    fun getFormattedValue(value: Float): String {
        val indice = value.roundToInt()
        // A fractional position takes the nearest name here; MPAndroidChart gives "" unless it is
        // whole.
        return if (indice >= 0 && indice < valores.size) valores[indice] else ""
    }
}
