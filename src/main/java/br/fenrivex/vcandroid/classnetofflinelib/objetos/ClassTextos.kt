/*
 * Builds one scrolling WebView for a text block on a presentation screen, scaling the block's
 * stored size and position by the application's X and Y weights and adding the view to rlTela.
 * textos, objtexto, aplicacao and rlTela must all be set before desenhar is called. Only textos
 * and objtexto are checked for null, so a null aplicacao or rlTela throws.
 */
package br.fenrivex.vcandroid.classnetofflinelib.objetos

import android.graphics.Paint
import android.view.View
import android.webkit.WebView
import android.widget.RelativeLayout
import br.fenrivex.vcandroid.classnetofflinelib.Aplicacao
import br.fenrivex.vcandroid.classnetofflinelib.activities.ActivityApresentacao
import br.fenrivex.vcandroid.classnetofflinelib.entidades.Objtexto
import br.fenrivex.vcandroid.classnetofflinelib.entidades.Textos
import br.fenrivex.vcandroid.classnetofflinelib.util.UtilClass
import br.fenrivex.vcandroid.classnetofflinelib.util.WebViewPesonalizado
import kotlin.math.roundToInt

class ClassTextos {

    //Objetos
    var textos: Textos? = null
    var objtexto: Objtexto? = null
    var aplicacao: Aplicacao? = null

    /**
     * Set before any drawing so that later calls to desenhar do nothing; it is never reset here.
     */
    var desenhado = false

    //Public
    var rlTela: RelativeLayout? = null

    fun desenhar(act: ActivityApresentacao) {
        if (!desenhado && textos != null && objtexto != null) {
            desenhado = true

            var escala = 100
            // The zoom stays at 100 unless both weights differ from 1. Since x / y is just the
            // smaller weight, escala is that weight times 100: pesoX = 2 and pesoY = 1.5 give 150.
            if (aplicacao!!.pesoY != 1f && aplicacao!!.pesoX != 1f) {
                val x = if (aplicacao!!.pesoY < aplicacao!!.pesoX) textos!!.altura * aplicacao!!.pesoY else textos!!.largura * aplicacao!!.pesoX
                val y = if (aplicacao!!.pesoY < aplicacao!!.pesoX) textos!!.altura.toFloat() else textos!!.largura.toFloat()
                escala = ((x * 100 / y).roundToInt())
            }

            // Overwrites textos in place, so escala has to be computed first from the unscaled
            // values.
            textos!!.largura = (textos!!.largura * aplicacao!!.pesoX).roundToInt()
            textos!!.altura = (textos!!.altura * aplicacao!!.pesoY).roundToInt()
            textos!!.esquerdo = (textos!!.esquerdo * aplicacao!!.pesoX).roundToInt()
            textos!!.topo = (textos!!.topo * aplicacao!!.pesoY).roundToInt()

            val params = RelativeLayout.LayoutParams(textos!!.largura, textos!!.altura)
            params.leftMargin = textos!!.esquerdo
            params.topMargin = textos!!.topo

            val webView: WebView = WebViewPesonalizado(act)
            webView.layoutParams = params
            webView.measure(textos!!.largura, textos!!.altura)
            webView.layout(0, 0, textos!!.largura, textos!!.altura)

            webView.isVerticalScrollBarEnabled = true
            webView.setBackgroundColor(textos!!.cor_fundo)

            val paint = Paint()
            paint.alpha = 255
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, paint)
            webView.settings.javaScriptEnabled = true
            webView.settings.allowContentAccess = true
            webView.settings.allowFileAccess = true
            webView.setPadding(0, 0, 0, 0)
            // Applies the zoom chosen above, so the page content grows or shrinks with the scaled
            // box.
            webView.setInitialScale(escala)

            UtilClass.loadHtmlLocal(objtexto!!.texto, webView)

            // The WebView is only attached after it is fully configured and its content is
            // requested.
            rlTela!!.addView(webView)
            rlTela!!.invalidate()
        }
    }

}
