// Stand-in for MPAndroidChart's XAxis, which no registry serves, with only the members this app
// calls.
package com.github.mikephil.charting.components

import com.github.mikephil.charting.formatter.IndexAxisValueFormatter

/**
 * The chart's X axis; valueFormatter names the bars under the chart (no names when null).
 */
class XAxis {

    /**
     * Null leaves the bars unnamed here; MPAndroidChart labels them with numbers instead.
     */
    var valueFormatter: IndexAxisValueFormatter? = null
}
