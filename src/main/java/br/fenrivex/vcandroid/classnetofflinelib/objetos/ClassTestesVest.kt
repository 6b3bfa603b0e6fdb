/*
 * Draws the answer rows of one multiple-choice item and keeps the chosen option highlighted.
 * desenhar scales the stored geometry in place by aplicacao's pesoX/pesoY factors and restores any
 * saved choice from aulaTestefeitoAtual. It then adds one horizontal row to rlTela per
 * alternative, made of a clickable marker image and a text box. Marker images are rendered from
 * SVG assets, with drawable fallbacks, and the filled variant goes to the alternative whose
 * indice_obj equals posicaoSelecionada. aplicacao, rlTela, testesVest and testesVestAlt must be
 * set before desenhar, and trataClick depends on listaIv and the marker size that desenhar fills
 * in.
 */
package br.fenrivex.vcandroid.classnetofflinelib.objetos

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.graphics.Typeface
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.View.OnClickListener
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import br.fenrivex.vcandroid.classnetofflinelib.Aplicacao
import br.fenrivex.vcandroid.classnetofflinelib.R
import br.fenrivex.vcandroid.classnetofflinelib.activities.ActivityApresentacao
import br.fenrivex.vcandroid.classnetofflinelib.entidades.Objenunciado
import br.fenrivex.vcandroid.classnetofflinelib.entidades.Objtexto
import br.fenrivex.vcandroid.classnetofflinelib.entidades.TestesVest
import br.fenrivex.vcandroid.classnetofflinelib.entidades.TestesVestAlt
import br.fenrivex.vcandroid.classnetofflinelib.util.TextViewPersonalizado
import br.fenrivex.vcandroid.classnetofflinelib.util.UtilClass

import com.caverock.androidsvg.SVG

import kotlin.math.roundToInt

class ClassTestesVest {

    /**
     * Supplies the pesoX/pesoY scale factors, the saved answers, and act, whose assets and
     * resources getFonteAlter and trataClick load from; a null value makes the !! in desenhar
     * throw into its catch.
     */
    var aplicacao: Aplicacao? = null
    var rlTela: RelativeLayout? = null
    var testesVest: TestesVest? = null
    /**
     * Geometry fields of each entry are overwritten with scaled values by desenhar.
     */
    var testesVestAlt: ArrayList<TestesVestAlt>? = null
    var objenunciado: Objenunciado? = null
    /**
     * Text for each alternative, matched by posicao against the alternative's indice_obj.
     */
    var objtexto: ArrayList<Objtexto>? = null

    /**
     * Set before any other work, so desenhar runs at most once even after an early return or a
     * failure; a second run would scale the stored geometry a second time.
     */
    var desenhado = false

    /**
     * indice_obj of the chosen alternative; stays 0 until a saved answer is restored or a marker
     * is clicked.
     */
    var posicaoSelecionada = 0
    /**
     * Marker height and width in pixels; the defaults are replaced inside desenhar's loop, and
     * trataClick renders with whatever values that loop left.
     */
    var alturaAlternativa = 48
    var larguraAlternativa = 48
    /**
     * Markers in the same order as testesVestAlt, so trataClick can repaint all of them.
     */
    var listaIv: ArrayList<ImageView>?  = null

    fun desenhar(act: ActivityApresentacao) {
        if ( ! desenhado ) {
            desenhado = true
            try {
                if (this.testesVest == null || testesVestAlt == null)
                    return

                // The scaling happens in place, for example distancia_h 10 with pesoX 1.5 becomes
                // 15; this is why the desenhado guard matters.
                testesVest!!.distancia_h = (testesVest!!.distancia_h * aplicacao!!.pesoX).roundToInt()
                testesVest!!.alin_par = (testesVest!!.alin_par * aplicacao!!.pesoY).roundToInt()
                testesVest!!.aumenta_par = (testesVest!!.aumenta_par * aplicacao!!.pesoX).roundToInt()

                // Only entries of tipoobj 28 whose indice matches this item count; if several
                // match, the last one in the list wins.
                if ( aplicacao!!.aulaTestefeitoAtual != null ) {
                    for ( aulaTestefeito in aplicacao!!.aulaTestefeitoAtual!! )
                        if ( aulaTestefeito.tipoobj  == 28L ) // TESTE VEST
                            if ( aulaTestefeito.indice  == this.testesVest!!.indice )
                                posicaoSelecionada = aulaTestefeito.alternativa_selecionada
                }

                listaIv = ArrayList<ImageView>()
                for (alt in testesVestAlt!!) {
                    alt.largura = (alt.largura * aplicacao!!.pesoX).roundToInt()
                    alt.altura = (alt.altura * aplicacao!!.pesoY).roundToInt()
                    alt.esquerdo = (alt.esquerdo *  aplicacao!!.pesoX).roundToInt()
                    alt.topo = (alt.topo * aplicacao!!.pesoY).roundToInt()
                    alt.largura_img = (alt.largura_img * aplicacao!!.pesoX).roundToInt()
                    alt.altura_img = (alt.altura_img * aplicacao!!.pesoY).roundToInt()
                    // The font size uses the smaller factor so text fits both directions, for
                    // example tamanho 20 with pesoX 0.8 and pesoY 1.2 gives 16.
                    if ( aplicacao!!.pesoX < aplicacao!!.pesoY )
                        alt.tamanho = (alt.tamanho * aplicacao!!.pesoX).roundToInt()
                    else
                        alt.tamanho = (alt.tamanho * aplicacao!!.pesoY).roundToInt()

                    alturaAlternativa = ( 28f * aplicacao!!.pesoY ).roundToInt() + ( testesVest!!.aumenta_par * aplicacao!!.pesoY ).roundToInt()
                    larguraAlternativa = (39 * aplicacao!!.pesoX).roundToInt() + (testesVest!!.aumenta_par * aplicacao!!.pesoX).roundToInt()

                    // Row width covers marker, gap and text box; the height follows the text box.
                    val params = RelativeLayout.LayoutParams( alt.largura + testesVest!!.distancia_h + larguraAlternativa, alt.altura )
                    // The row starts larguraAlternativa + distancia_h left of alt.esquerdo, so
                    // the text box (after the marker and its gap) lands exactly at alt.esquerdo.
                    // Example: esquerdo 200, marker 39, gap 10 gives leftMargin 151.
                    params.leftMargin = alt.esquerdo - ( larguraAlternativa + testesVest!!.distancia_h )
                    params.topMargin = alt.topo
                    val llAlterna = LinearLayout(act)
                    llAlterna.layoutParams = params
                    llAlterna.setPadding(0,0,0,0)
                    llAlterna.orientation = LinearLayout.HORIZONTAL
                    llAlterna.setBackgroundColor( Color.TRANSPARENT )

                    // IMAGENS
                    val paramsiv = LinearLayout.LayoutParams( larguraAlternativa, alturaAlternativa )
                    // Holds the marker; FIT_XY stretches a fallback drawable to the marker size.
                    val ivAlterna = ImageView(act)
                    ivAlterna.layoutParams = paramsiv
                    ivAlterna.scaleType = ImageView.ScaleType.FIT_XY

                    var bitmap: Bitmap

                    // When selecao_x is 1 the "branco" SVG variants are used; otherwise the plain
                    // ones. In both cases opt1 marks the selected alternative and opt0 the others.
                    if ( testesVest!!.selecao_x == 1 ) {
                        try {
                            val svg = if ( posicaoSelecionada == alt.indice_obj )
                                SVG.getFromAsset(act.assets, "testevest/opt1svgbranco.svg")
                            else
                                SVG.getFromAsset(act.assets, "testevest/opt0svgbranco.svg")

                            // A fresh bitmap of exactly the marker size; drawPicture scales the
                            // SVG picture into the full Rect.
                            bitmap = Bitmap.createBitmap(larguraAlternativa, alturaAlternativa, Bitmap.Config.ARGB_8888)
                            val canvas = Canvas(bitmap)

                            val picture = svg.renderToPicture()
                            canvas.drawPicture(picture, Rect(0, 0, larguraAlternativa, alturaAlternativa))

                        } catch (e1: Exception) {
                            // Any failure while loading or rendering the SVG falls back to the
                            // packaged opt1 or opt0 drawable.
                            if ( posicaoSelecionada == alt.indice_obj )
                                bitmap = BitmapFactory.decodeResource( act.resources, R.drawable.opt1)
                            else
                                bitmap = BitmapFactory.decodeResource( act.resources, R.drawable.opt0)
                        }
                    } else {
                        try {
                            val svg = if ( posicaoSelecionada == alt.indice_obj )
                                SVG.getFromAsset(act.assets, "testevest/opt1svg.svg")
                            else
                                SVG.getFromAsset(act.assets, "testevest/opt0svg.svg")

                            bitmap = Bitmap.createBitmap(larguraAlternativa, alturaAlternativa, Bitmap.Config.ARGB_8888)
                            val canvas = Canvas(bitmap)

                            val picture = svg.renderToPicture()
                            canvas.drawPicture(picture, Rect(0, 0, larguraAlternativa, alturaAlternativa))

                        } catch (e1: Exception) {
                            if ( posicaoSelecionada == alt.indice_obj )
                                bitmap = BitmapFactory.decodeResource( act.resources, R.drawable.opt1)
                            else
                                bitmap = BitmapFactory.decodeResource( act.resources, R.drawable.opt0)
                        }
                    }
                    ivAlterna.setImageBitmap( bitmap )
                    // The tag carries indice_obj as an Int, which trataClick reads back with an
                    // Int cast to find the clicked alternative.
                    ivAlterna.tag = alt.indice_obj

                    ivAlterna.setOnClickListener(object: OnClickListener {
                        override fun onClick(view: View) {
                            trataClick(view )
                        }
                    })

                    listaIv!!.add( ivAlterna )

                    llAlterna.addView( ivAlterna )

                    // TEXTO
                    val paramsTV = LinearLayout.LayoutParams(alt.largura, alt.altura)
                    // This gap is the same distancia_h included in the row width, so marker, gap
                    // and text add up to the row.
                    paramsTV.leftMargin = testesVest!!.distancia_h
                    val tvAlterna = TextViewPersonalizado( act )
                    tvAlterna.layoutParams = paramsTV
                    tvAlterna.gravity = Gravity.TOP or Gravity.LEFT
                    tvAlterna.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
                    tvAlterna.isSingleLine = false
                    tvAlterna.setHorizontallyScrolling(false)

                    val typeface = getFonteAlter(alt)

                    // When fontePadrao returns false, getFonteAlter's typeface is used unchanged.
                    // Otherwise the negrito and italico flags, where 1 means on, are applied
                    // through Typeface.create, which falls back to the default family when the
                    // typeface is null.
                    if (!UtilClass.fontePadrao(alt.fonte))
                        tvAlterna.typeface = typeface
                    else
                        if (alt.negrito == 1)
                            if (alt.italico == 1)
                                tvAlterna.typeface = Typeface.create(typeface, Typeface.BOLD_ITALIC)
                            else
                                tvAlterna.typeface = Typeface.create(typeface, Typeface.BOLD)
                        else
                            if (alt.italico == 1)
                                tvAlterna.typeface = Typeface.create(typeface, Typeface.ITALIC)
                            else
                                tvAlterna.typeface = Typeface.create(typeface, Typeface.NORMAL)

                    // alt.tamanho is already scaled to pixels, so COMPLEX_UNIT_PX stops Android
                    // from applying density scaling a second time.
                    tvAlterna.setTextSize( TypedValue.COMPLEX_UNIT_PX, alt.tamanho.toFloat())


                    // A cor_fundo of -1 means no background fill.
                    if ( alt.cor_fundo != -1 )
                        tvAlterna.setBackgroundColor( alt.cor_fundo )
                    else
                        tvAlterna.setBackgroundColor( Color.TRANSPARENT )

                    tvAlterna.setTextColor( alt.cor )

                    // The first entry whose posicao matches wins; with no match the text box stays
                    // empty.
                    if ( objtexto != null )
                        for ( i in objtexto!!.indices )
                            if ( objtexto!![i].posicao == alt.indice_obj ) {
                                tvAlterna.text = objtexto!![i].texto
                                break
                            }

                    llAlterna.addView( tvAlterna )

                    // Rows are placed only by their margins, so they may overlap if the stored
                    // positions do.
                    rlTela!!.addView( llAlterna )
                }
            } catch ( e: Exception ) {
                // On any exception the rows already added stay on screen, the rest are skipped,
                // and desenhado remains true.
                UtilClass.trataErro(e)
            }
        }
    }//////////////////////////// FINAL DO DESENHAR ///////////////////////////////////////

    /**
     * Maps the font name to a Typeface: MonoSpace, Sans and Serif use system families; Courier and
     * Verdana load a font file chosen by the negrito and italico flags. An empty or unknown name
     * returns null. It needs aplicacao.act for the asset files.
     */
    private fun getFonteAlter(alt: TestesVestAlt): Typeface? {
        var tpf: Typeface? = null
        if (alt.fonte.compareTo("") != 0)
            if (alt.fonte.compareTo("MonoSpace") == 0)
                tpf = Typeface.MONOSPACE
            else if (alt.fonte.compareTo("Sans") == 0)
                tpf = Typeface.SANS_SERIF
            else if (alt.fonte.compareTo("Serif") == 0)
                tpf = Typeface.SERIF
            else if (alt.fonte.compareTo("Courier") == 0) {
                if (alt.negrito == 1)
                    if (alt.italico == 1)
                        tpf = Typeface.createFromAsset(aplicacao!!.act!!.assets, "fonts/courbi.ttf")
                    else
                        tpf = Typeface.createFromAsset(aplicacao!!.act!!.assets, "fonts/courbd.ttf")
                else
                    if (alt.italico == 1)
                        tpf = Typeface.createFromAsset(aplicacao!!.act!!.assets, "fonts/couri.ttf")
                    else
                        tpf = Typeface.createFromAsset(aplicacao!!.act!!.assets, "fonts/cour.ttf")

            } else if (alt.fonte.compareTo("Verdana") == 0) {
                if (alt.negrito == 1)
                    if (alt.italico == 1)
                        tpf = Typeface.createFromAsset(aplicacao!!.act!!.assets, "fonts/verdanaz.ttf")
                    else
                        tpf = Typeface.createFromAsset(aplicacao!!.act!!.assets, "fonts/verdanab.ttf")
                else
                    if (alt.italico == 1)
                        tpf = Typeface.createFromAsset(aplicacao!!.act!!.assets, "fonts/verdanai.ttf")
                    else
                        tpf = Typeface.createFromAsset(aplicacao!!.act!!.assets, "fonts/verdana.ttf")
            }
        return tpf
    }

    /**
     * Stores the clicked marker's tag as the new selection, then repaints every marker in listaIv:
     * the clicked one gets the opt1 image and every other one gets opt0. Assets come from
     * aplicacao.act rather than from the activity passed to desenhar.
     */
    fun trataClick( view: View) {
        posicaoSelecionada = view.tag as Int
        for ( ivAlterna in listaIv!! ) {
            var bitmap: Bitmap
            // The cast throws if a tag is not an Int; desenhar always stores indice_obj there.
            if ( ivAlterna.tag as Int == posicaoSelecionada ) {
                if (testesVest!!.selecao_x == 1) {
                    try {
                        val svg = SVG.getFromAsset(aplicacao!!.act!!.assets, "testevest/opt1svgbranco.svg")
                        bitmap = Bitmap.createBitmap(larguraAlternativa, alturaAlternativa, Bitmap.Config.ARGB_8888)
                        val canvas = Canvas(bitmap)
                        val picture = svg.renderToPicture()
                        canvas.drawPicture(picture, Rect(0, 0, larguraAlternativa, alturaAlternativa))
                    } catch (e1: Exception) {
                        bitmap = BitmapFactory.decodeResource(aplicacao!!.act!!.resources, R.drawable.opt1)
                    }
                } else {
                    try {
                        val svg = SVG.getFromAsset(aplicacao!!.act!!.assets, "testevest/opt1svg.svg")
                        bitmap = Bitmap.createBitmap(larguraAlternativa, alturaAlternativa, Bitmap.Config.ARGB_8888)
                        val canvas = Canvas(bitmap)
                        val picture = svg.renderToPicture()
                        canvas.drawPicture(picture, Rect(0, 0, larguraAlternativa, alturaAlternativa))
                    } catch (e1: Exception) {
                        bitmap = BitmapFactory.decodeResource(aplicacao!!.act!!.resources, R.drawable.opt1)
                    }
                }
            } else {
                if ( testesVest!!.selecao_x == 1) {
                    try {
                        val svg = SVG.getFromAsset(aplicacao!!.act!!.assets, "testevest/opt0svgbranco.svg")
                        bitmap = Bitmap.createBitmap(larguraAlternativa, alturaAlternativa, Bitmap.Config.ARGB_8888)
                        val canvas = Canvas(bitmap)
                        val picture = svg.renderToPicture()
                        canvas.drawPicture(picture, Rect(0, 0, larguraAlternativa, alturaAlternativa))
                    } catch (e1: Exception) {
                        bitmap = BitmapFactory.decodeResource(aplicacao!!.act!!.resources, R.drawable.opt0)
                    }

                } else {
                    try {
                        val svg = SVG.getFromAsset(aplicacao!!.act!!.assets, "testevest/opt0svg.svg")
                        bitmap = Bitmap.createBitmap(larguraAlternativa, alturaAlternativa, Bitmap.Config.ARGB_8888)
                        val canvas = Canvas(bitmap)
                        val picture = svg.renderToPicture()
                        canvas.drawPicture(picture, Rect(0, 0, larguraAlternativa, alturaAlternativa))
                    } catch (e1: Exception) {
                        bitmap = BitmapFactory.decodeResource(aplicacao!!.act!!.resources, R.drawable.opt0)
                    }
                }
            }
            // Every marker gets a newly created bitmap on each click, whether or not its state
            // changed.
            ivAlterna.setImageBitmap( bitmap )

        }
    }

}
