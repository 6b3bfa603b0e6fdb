/*
 * Draws a bar chart of vote counts taken from the listaVotosObjetos of the ActivityApresentacao
 * stored in Aplicacao.act. dataValues fills three parallel lists (entries, colors and labels), and
 * onCreate then wraps them in a single BarDataSet. Each vote item becomes one bar, with its own
 * axis label and a color cycled from a fixed palette.
 */
package br.fenrivex.vcandroid.classnetofflinelib.activities

import android.graphics.Color
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import br.fenrivex.vcandroid.classnetofflinelib.Aplicacao
import br.fenrivex.vcandroid.classnetofflinelib.R

import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter

import java.util.ArrayList

class ActivityVotacaoGrafico : AppCompatActivity() {

    private lateinit var dataSetLabels: ArrayList<String>
    private lateinit var data: ArrayList<BarEntry>
    private lateinit var dataSetColors: ArrayList<Int>
    /**
     * Seven-color palette: the eighth bar reuses BLUE, the ninth DKGRAY, and so on.
     */
    private var cores = intArrayOf(Color.BLUE,Color.DKGRAY,Color.RED,Color.YELLOW,Color.GRAY,Color.BLACK,Color.GREEN)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_votacao_grafico)

        val chart = findViewById<BarChart>(R.id.bcGrafico)

        // Must run before the data set is built, because it is what assigns the three lateinit
        // lists.
        dataValues()
        val dataSet = BarDataSet(data, "")
        dataSet.setColors(dataSetColors)
        val barData = BarData()
        barData.addDataSet(dataSet)

        chart.data = barData

        val xa: XAxis = chart.xAxis
        // This works because bar x positions are 0, 1, 2, and so on, exactly matching the indices
        // in dataSetLabels.
        xa.valueFormatter = IndexAxisValueFormatter(dataSetLabels)

        chart.invalidate()
    }

    private fun dataValues() {
        data = ArrayList()
        dataSetColors = ArrayList()
        dataSetLabels = ArrayList()

        val aplicacao = application as Aplicacao
        // Throws if Aplicacao.act is null or holds a different activity type.
        val act = aplicacao.act!! as ActivityApresentacao
        val listaVotosObjetos = act.listaVotosObjetos

        var i = 0
        var n = 0F
        // A null list leaves all three lists empty, which gives a chart with no bars.
        if (listaVotosObjetos != null) {
            for (votosObjetos in listaVotosObjetos) {
                // n and i both advance once per item, but only i wraps around, so x positions stay
                // unique while colors repeat.
                data.add(BarEntry(n, votosObjetos.contador.toFloat()))
                dataSetColors.add(cores[i])
                dataSetLabels.add(votosObjetos.nome)
                n++
                i++
                // Restart the palette once every color has been used
                if (i == cores.size) {
                    i = 0
                }
            }
        }
    }

}
