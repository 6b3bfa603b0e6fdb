// Stand-in for MPAndroidChart's BarData, which no registry serves, with only the members this app
// calls.
package com.github.mikephil.charting.data

/**
 * The data sets a BarChart draws.
 */
class BarData {

    val dataSets = ArrayList<BarDataSet>()

    fun addDataSet(dataSet: BarDataSet) {
        dataSets.add(dataSet)
    }
}
