package br.fenrivex.vcandroid.classnetofflinelib.objetos

import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.text.InputType
import android.util.TypedValue
import android.view.Gravity
import android.widget.RelativeLayout

import br.fenrivex.vcandroid.classnetofflinelib.Aplicacao
import br.fenrivex.vcandroid.classnetofflinelib.activities.ActivityApresentacao
import br.fenrivex.vcandroid.classnetofflinelib.entidades.Dissertativa
import br.fenrivex.vcandroid.classnetofflinelib.entidades.Objenunciado
import br.fenrivex.vcandroid.classnetofflinelib.entidades.Objtexto
import br.fenrivex.vcandroid.classnetofflinelib.util.EditTextPersonalizado
import br.fenrivex.vcandroid.classnetofflinelib.util.UtilClass

import kotlin.math.roundToInt

/**
 * Builds one essay answer box, an EditTextPersonalizado, from a Dissertativa record. The typed
 * text stays in editText, where computarNotaTela reads it and saves it for later grading.
 */
class ClassDissertativa {
    var desenhado: Boolean = false
    var editText: EditTextPersonalizado? = null
    var dissertativa: Dissertativa? = null
    var objenunciado: Objenunciado? = null
    var objtexto: Objtexto? = null
    var aplicacao: Aplicacao? = null
    var rlTela: RelativeLayout? = null

    fun desenhar(act: ActivityApresentacao) {
        // The scaling below overwrites the stored sizes, so only the first call draws.
        if (desenhado) {
            return
        }
        desenhado = true
        try {
            if (this.dissertativa != null) {
                // Scaled in place, so the record holds screen pixels afterwards; e.g. esquerdo 40
                // with pesoX 1.5 becomes 60.
                this.dissertativa!!.largura = (this.dissertativa!!.largura * aplicacao!!.pesoX).roundToInt()
                this.dissertativa!!.altura = (this.dissertativa!!.altura * aplicacao!!.pesoY).roundToInt()
                this.dissertativa!!.esquerdo = (this.dissertativa!!.esquerdo * aplicacao!!.pesoX).roundToInt()
                this.dissertativa!!.topo = (this.dissertativa!!.topo * aplicacao!!.pesoY).roundToInt()
                // Font size follows the smaller weight, so the text fits both ways.
                if (aplicacao!!.pesoX < aplicacao!!.pesoY) {
                    // tamanho keeps its fraction; e.g. 12 with pesoX 1.5 and pesoY 2 becomes 18.
                    this.dissertativa!!.tamanho = this.dissertativa!!.tamanho * aplicacao!!.pesoX
                } else {
                    this.dissertativa!!.tamanho = this.dissertativa!!.tamanho * aplicacao!!.pesoY
                }

                val rp = RelativeLayout.LayoutParams(this.dissertativa!!.largura, this.dissertativa!!.altura)
                rp.leftMargin = this.dissertativa!!.esquerdo
                rp.topMargin = this.dissertativa!!.topo

                this.editText = EditTextPersonalizado(act)
                this.editText!!.xdpi = aplicacao!!.metrics!!.density
                this.editText!!.largura = this.dissertativa!!.largura
                this.editText!!.altura = this.dissertativa!!.altura
                this.editText!!.layoutParams = rp
                // Free text over several lines, starting at the top-left corner of the box.
                this.editText!!.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE or
                        // CAP_SENTENCES asks the keyboard to capitalise the first letter of each
                        // sentence.
                        InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
                this.editText!!.isSingleLine = false
                this.editText!!.gravity = Gravity.LEFT or Gravity.TOP
                // The scroll bar is shown only when barrarolamento is 1.
                this.editText!!.isVerticalScrollBarEnabled = this.dissertativa!!.barrarolamento == 1
                // tamanho is already in screen pixels.
                this.editText!!.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.dissertativa!!.tamanho.toFloat())
                // As in ClassPreenchimentos, a colour of 0 is taken as unset: white background,
                // black text.
                val corFundo = if (this.dissertativa!!.transparente == 1) Color.TRANSPARENT
                    else if (this.dissertativa!!.cor_fundo != 0) this.dissertativa!!.cor_fundo else Color.WHITE
                if (this.dissertativa!!.borda == 1) {
                    val fundo = GradientDrawable()
                    fundo.setColor(corFundo)
                    // A 1-pixel black border drawn around the background colour.
                    fundo.setStroke(1, Color.BLACK)
                    this.editText!!.background = fundo
                } else {
                    // setBackgroundColor replaces the default EditText background, so no underline
                    // is shown.
                    this.editText!!.setBackgroundColor(corFundo)
                }
                if (this.dissertativa!!.cor != 0) {
                    this.editText!!.setTextColor(this.dissertativa!!.cor)
                } else {
                    this.editText!!.setTextColor(Color.BLACK)
                }
                val tf = getFonteDis()
                if (tf != null) {
                    this.editText!!.typeface = tf
                }
                // The screen's text for the box is shown as a hint, so an empty box still counts
                // as unanswered.
                if (this.objtexto != null) {
                    this.editText!!.hint = this.objtexto!!.texto
                }
                // Restores the text the student already wrote: entries with tipoobj 20 and the
                // same indice; a later match overwrites an earlier one.
                if (aplicacao!!.aulaTestefeitoAtual != null) {
                    for (a in aplicacao!!.aulaTestefeitoAtual!!) {
                        if (a.tipoobj == 20L && a.indice == this.dissertativa!!.indice) {
                            this.editText!!.setText(a.textopreenchido)
                        }
                    }
                }
                // The box is added only when dissertativa is set; otherwise nothing is drawn.
                rlTela!!.addView(this.editText)
                rlTela!!.invalidate()
            }
        } catch (ex: Exception) {
            UtilClass.trataErro(ex)
        }
    }

    /**
     * Returns null for an empty or unknown font name, so the default face stays.
     */
    private fun getFonteDis(): Typeface? {
        // Names match exactly and are case-sensitive; a missing asset file makes createFromAsset
        // throw, which desenhar catches.
        return when (this.dissertativa!!.fonte) {
            "MonoSpace" -> Typeface.MONOSPACE
            "Sans" -> Typeface.SANS_SERIF
            "Serif" -> Typeface.SERIF
            "Courier" -> Typeface.createFromAsset(aplicacao!!.act!!.assets, "fonts/cour.ttf")
            "Verdana" -> Typeface.createFromAsset(aplicacao!!.act!!.assets, "fonts/verdana.ttf")
            else -> null
        }
    }
}
