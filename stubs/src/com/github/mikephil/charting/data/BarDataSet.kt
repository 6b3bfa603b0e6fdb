// Stand-in for MPAndroidChart's BarDataSet, which no registry serves, with only the members this app
// calls.
package com.github.mikephil.charting.data

/**
 * A series of bars under one label; the colors are used in turn, repeating when there are fewer
 * colors than bars.
 */
class BarDataSet(val entries: List<BarEntry>, val label: String) {

    private var cores: List<Int> = listOf(0xFF8CEAFF.toInt())

    fun setColors(colors: List<Int>) {
        cores = colors
    }

    fun getColor(index: Int): Int = cores[index % cores.size]
}
