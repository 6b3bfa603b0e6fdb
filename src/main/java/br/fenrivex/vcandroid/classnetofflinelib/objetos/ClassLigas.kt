/*
 * Builds and runs one matching item made of two linkable images on the presentation screen.
 * `desenhar` works once per instance. It scales the stored positions and sizes of `liga1` and
 * `liga2` by the screen weights in `aplicacao`. It then adds to `rlTela` a transparent line view
 * and one image view per side, each from a file image or a fallback eye picture. Touching either
 * image starts a link through `ActivityApresentacao.iniciarLiga`, unless that side is already
 * marked as linked correctly or wrongly. `aplicacao`, `rlTela`, `liga1` and `liga2` must be set
 * before `desenhar` is called.
 */
package br.fenrivex.vcandroid.classnetofflinelib.objetos

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Rect
import android.os.Build
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout

import br.fenrivex.vcandroid.classnetofflinelib.Aplicacao
import br.fenrivex.vcandroid.classnetofflinelib.R
import br.fenrivex.vcandroid.classnetofflinelib.activities.ActivityApresentacao
import br.fenrivex.vcandroid.classnetofflinelib.entidades.Liga1
import br.fenrivex.vcandroid.classnetofflinelib.entidades.Liga2
import br.fenrivex.vcandroid.classnetofflinelib.entidades.Objenunciado
import br.fenrivex.vcandroid.classnetofflinelib.entidades.Objimagem
import br.fenrivex.vcandroid.classnetofflinelib.entidades.Objsom
import br.fenrivex.vcandroid.classnetofflinelib.util.UtilClass

import com.caverock.androidsvg.SVG

import kotlin.math.roundToInt

class ClassLigas {
    var aplicacao: Aplicacao? = null
    var objenunciado: Objenunciado? = null
    var objsom: Objsom? = null
    var objimagemLiga1: Objimagem? = null
    var objimagemLiga2: Objimagem? = null
    var liga1: Liga1? = null
    var liga2: Liga2? = null
    var vetErrados: ArrayList<Int> = ArrayList()
    /**
     * Set before drawing starts, so a draw that fails part way is not retried. This also keeps the
     * in-place scaling from being applied twice.
     */
    var desenhado = false
    // variaveis que serao usadas em tempo de execucao
    var rlTela: RelativeLayout? = null
    var ivLinha: ImageView? = null
    var ivLiga1: ImageView? = null
    var ivLiga2: ImageView? = null
    /**
     * Once either result flag of a side is true, that side ignores further touches. This class
     * never clears these flags.
     */
    var ligouCorreta1 = false
    var ligouErrada1 = false
    var ligouCorreta2 = false
    var ligouErrada2 = false
    /**
     * Set to true when a touch starts a link from the matching side. This class never resets it.
     */
    var ligando1 = false
    var ligando2 = false

    /**
     * Any error from building the views is handed to `trataErro` instead of being thrown to the
     * caller.
     */
    fun desenhar(act: ActivityApresentacao) {
        if (!desenhado) {
            desenhado = true
            val vEx = desenharLigas(act)
            if (vEx != null) UtilClass.trataErro(vEx)
        }
    }

    /**
     * Returns the exception instead of throwing it. It returns null on success, and also when
     * either liga is missing, in which case nothing is drawn.
     */
    private fun desenharLigas(act: ActivityApresentacao): Exception? {
        try {
            if ((liga1 != null) && (liga2 != null)) {
                // The line view is added first, so it sits below both images in drawing order.
                ivLinha = ImageView(act)
                // The `getColor` overload that takes a theme exists only from API 23 (M). Older
                // devices use the single-argument form.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                    ivLinha!!.setBackgroundColor(act.resources.getColor(android.R.color.transparent, act.theme))
                else
                    ivLinha!!.setBackgroundColor(act.resources.getColor(android.R.color.transparent))
                rlTela!!.addView(ivLinha)
                // ajusta o tamanho e a posicao das ligas de acordo com os pesos da tela
                liga1?.let {
                    val larg = liga1!!.largura.toFloat() * aplicacao!!.pesoX
                    liga1!!.largura = larg.roundToInt()
                    val alt = liga1!!.altura.toFloat() * aplicacao!!.pesoY
                    liga1!!.altura = alt.roundToInt()
                    val esq = liga1!!.esquerdo.toFloat() * aplicacao!!.pesoX
                    liga1!!.esquerdo = esq.roundToInt()
                    val top = liga1!!.topo.toFloat() * aplicacao!!.pesoY
                    liga1!!.topo = top.roundToInt()
                }
                liga2?.let {
                    val larg = liga2!!.largura.toFloat() * aplicacao!!.pesoX
                    liga2!!.largura = larg.roundToInt()
                    val alt = liga2!!.altura.toFloat() * aplicacao!!.pesoY
                    liga2!!.altura = alt.roundToInt()
                    val esq = liga2!!.esquerdo.toFloat() * aplicacao!!.pesoX
                    liga2!!.esquerdo = esq.roundToInt()
                    val top = liga2!!.topo.toFloat() * aplicacao!!.pesoY
                    liga2!!.topo = top.roundToInt()
                }
                // --------------------------------------------------------------
                val paramsAux1 = RelativeLayout.LayoutParams(liga1!!.largura, liga1!!.altura)
                paramsAux1.leftMargin = liga1!!.esquerdo
                paramsAux1.topMargin = liga1!!.topo
                val paramsAux2 = RelativeLayout.LayoutParams(liga2!!.largura, liga2!!.altura)
                paramsAux2.leftMargin = liga2!!.esquerdo
                paramsAux2.topMargin = liga2!!.topo

                // `liga2` is added before `liga1`, so where they overlap, `liga1` is drawn on top.
                ivLiga2 = ImageView(act)
                ivLiga2?.layoutParams = paramsAux2
                ivLiga2?.scaleType = ImageView.ScaleType.FIT_XY
                if (objimagemLiga2!= null) {
                    // First tries a bitmap resized to the liga's box. If that gives null, it
                    // decodes the whole file at 32 bits per pixel.
                    var bmp: Bitmap? =
                            UtilClass.bmpRecalculado(act, objimagemLiga2!!.arquivo, liga2!!.largura, liga2!!.altura)
                    if (bmp == null) {
                        val options = BitmapFactory.Options()
                        options.inDither = true
                        options.inPreferredConfig = Bitmap.Config.ARGB_8888
                        bmp = BitmapFactory.decodeFile(objimagemLiga2!!.arquivo, options)
                    }
                    // When `transparente` is 1, pixels of `cor_transparente` are erased from the
                    // bitmap.
                    if (liga2!!.transparente == 1)
                        bmp = UtilClass.eraseColor(bmp!!, liga2!!.cor_transparente)
                    ivLiga2?.setImageBitmap(bmp)
                } else {
                    // coloca o svg
                    try {
                        // With no image file, the asset SVG is rendered into a bitmap the size of
                        // the liga. The `Rect` stretches the picture to fill it.
                        val svg = SVG.getFromAsset(act.assets, "olhosvg.svg")
                        val bmp = Bitmap.createBitmap(liga2!!.largura, liga2!!.altura, Bitmap.Config.ARGB_8888)
                        val canvas = Canvas(bmp)
                        val picture = svg.renderToPicture()
                        canvas.drawPicture(picture, Rect(0, 0, liga2!!.largura, liga2!!.altura))
                        ivLiga2?.setImageBitmap(bmp)
                    } catch (e:Exception) {
                        // If the SVG fails, the error is logged and the bundled `olho` drawable is
                        // used instead. If that also fails, `desenharLigas` returns the error, and
                        // neither image view is added.
                        try {
                            UtilClass.trataErro(e)
                            val bitmap = BitmapFactory.decodeResource(act.resources, R.drawable.olho)
                            ivLiga2?.setImageBitmap(bitmap)
                        } catch (e2:Exception) {
                            return e2
                        }
                    }
                }
                // Returning true consumes every event, so the view keeps receiving the rest of the
                // gesture. Only `ACTION_DOWN` has an effect here.
                ivLiga2?.setOnTouchListener(object : View.OnTouchListener {
                    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                        tratarCliqueLiga2(event!!)
                        return true
                    }
                })
                rlTela!!.addView(ivLiga2)
                // --------------------------------------------------------------
                ivLiga1 = ImageView(act)
                ivLiga1?.layoutParams = paramsAux1
                ivLiga1?.scaleType = ImageView.ScaleType.FIT_XY
                if (objimagemLiga1 != null) {
                    var bmp: Bitmap? = UtilClass.bmpRecalculado(act, objimagemLiga1!!.arquivo, liga1!!.largura, liga1!!.altura)
                    if (bmp == null) {
                        val options = BitmapFactory.Options()
                        options.inDither = true
                        options.inPreferredConfig = Bitmap.Config.ARGB_8888
                        bmp = BitmapFactory.decodeFile(objimagemLiga1!!.arquivo, options)
                    }
                    if (liga1!!.transparente == 1)
                        bmp = UtilClass.eraseColor(bmp!!, liga1!!.cor_transparente)
                    ivLiga1?.setImageBitmap(bmp)
                } else {
                    // coloca o svg
                    try {
                        // Same fallback as for `liga2`. Here a failure of the `olho` drawable
                        // reaches the outer catch and is returned the same way.
                        val svg = SVG.getFromAsset(act.assets, "olhosvg.svg")
                        val bmp = Bitmap.createBitmap(liga1!!.largura, liga1!!.altura, Bitmap.Config.ARGB_8888)
                        val canvas = Canvas(bmp)
                        val picture = svg.renderToPicture()
                        canvas.drawPicture(picture, Rect(0, 0, liga1!!.largura, liga1!!.altura))
                        ivLiga1?.setImageBitmap(bmp)
                    } catch (e:Exception) {
                        UtilClass.trataErro(e)
                        val bitmap = BitmapFactory.decodeResource(act.resources, R.drawable.olho)
                        ivLiga1?.setImageBitmap(bitmap)
                    }
                }
                // The `event!!` assertion throws if the event is null. No try surrounds it here,
                // unlike inside `tratarCliqueLiga1`.
                ivLiga1?.setOnTouchListener(object : View.OnTouchListener {
                    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                        tratarCliqueLiga1(event!!)
                        return true
                    }
                })
                rlTela!!.addView(ivLiga1)
                // Forces a redraw of the layout so that the three newly added views are drawn.
                rlTela!!.invalidate() // essa linha força o redesenho da tela
            }
        } catch (e: Exception) {
            return e
        }
        return null
    }

    /**
     * Plays the sound file through the application's shared `mediaPlayer`. It does nothing when no
     * sound is attached.
     */
    fun tocarSom() {
        if (objsom != null) {
            // toca o som relacionado
            UtilClass.reproduzirAudioLocal(aplicacao!!.act!!, objsom!!.arquivo, aplicacao!!.mediaPlayer)
        }
    }

    /**
     * Acts only on a touch-down while `liga1` has no result yet. It marks `ligando1` and passes
     * this item to the activity to begin the link. Null `aplicacao` or `act`, or an activity of
     * another type, ends in the catch and is only logged.
     */
    fun tratarCliqueLiga1(event: MotionEvent) {
        try {
            if (!ligouCorreta1 && !ligouErrada1 && event.action == MotionEvent.ACTION_DOWN) {
                ligando1 = true
                (aplicacao!!.act!! as ActivityApresentacao).iniciarLiga(this)
            }
        } catch (e: Exception) {
            UtilClass.trataErro(e)
        }
    }

    /**
     * Mirrors `tratarCliqueLiga1` with the second set of flags. Each side locks on its own, so one
     * can still accept touches after the other is marked.
     */
    fun tratarCliqueLiga2(event: MotionEvent) {
        try {
            if (!ligouCorreta2 && !ligouErrada2 && event.action == MotionEvent.ACTION_DOWN) {
                ligando2 = true
                (aplicacao!!.act!! as ActivityApresentacao).iniciarLiga(this)
            }
        } catch (e: Exception) {
            UtilClass.trataErro(e)
        }
    }
}
