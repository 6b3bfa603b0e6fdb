// Stand-in for MPAndroidChart's BarEntry, which no registry serves, with only the members this app
// calls.
package com.github.mikephil.charting.data

/**
 * One bar: x is its position on the X axis (0, 1, 2, …), y its height.
 */
class BarEntry(val x: Float, val y: Float)
