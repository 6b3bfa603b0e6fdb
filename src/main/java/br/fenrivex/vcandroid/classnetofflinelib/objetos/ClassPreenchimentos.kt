/*
 * Builds one scaled, styled answer field on a RelativeLayout and checks the text typed into it
 * against a list of accepted answers. Before calling desenhar, a caller must set preenchimentos,
 * aplicacao and rlTela; objtexto should also be filled first, because it picks the keyboard type.
 * desenhar scales the preenchimentos values in place, creates the EditTextPersonalizado, styles it
 * with the font from getFontePre, fills in any saved answer and adds it to rlTela.
 * respondeuCorreto uses the same preenchimentos flags and objtexto list to decide whether a typed
 * string is accepted.
 */
package br.fenrivex.vcandroid.classnetofflinelib.objetos

import android.graphics.Color
import android.graphics.Typeface
import android.text.InputType
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.RelativeLayout

import br.fenrivex.vcandroid.classnetofflinelib.Aplicacao
import br.fenrivex.vcandroid.classnetofflinelib.activities.ActivityApresentacao
import br.fenrivex.vcandroid.classnetofflinelib.entidades.Objenunciado
import br.fenrivex.vcandroid.classnetofflinelib.entidades.Objtexto
import br.fenrivex.vcandroid.classnetofflinelib.entidades.Preenchimentos
import br.fenrivex.vcandroid.classnetofflinelib.util.EditTextPersonalizado
import br.fenrivex.vcandroid.classnetofflinelib.util.UtilClass

import java.util.ArrayList
import java.util.Locale

import kotlin.math.roundToInt

class ClassPreenchimentos {
    /**
     * Set on the first desenhar call, even if drawing then throws, so a failed draw is not retried
     * and the in-place scaling is never applied twice.
     */
    var desenhado: Boolean = false
    var editText: EditTextPersonalizado? = null
    /**
     * Its size and position fields are overwritten with scaled values by desenhar, so after
     * drawing they no longer hold the unscaled numbers.
     */
    var preenchimentos: Preenchimentos? = null
    var objenunciado: Objenunciado? = null
    /**
     * Accepted answers; decides both the numeric keyboard and the result of respondeuCorreto.
     */
    var objtexto = ArrayList<Objtexto>()
    var aplicacao: Aplicacao? = null
    var rlTela: RelativeLayout? = null

    fun desenhar(act: ActivityApresentacao) {
        if (desenhado) {
            return
        }
        desenhado = true
        try {
            if (this.preenchimentos != null) {
                // Scales the box by the application's pesoX and pesoY, e.g. largura 200 with pesoX
                // 1.5 becomes 300.
                this.preenchimentos!!.largura = (this.preenchimentos!!.largura * aplicacao!!.pesoX).roundToInt()
                this.preenchimentos!!.altura = (this.preenchimentos!!.altura * aplicacao!!.pesoY).roundToInt()
                this.preenchimentos!!.esquerdo = (this.preenchimentos!!.esquerdo * aplicacao!!.pesoX).roundToInt()
                this.preenchimentos!!.topo = (this.preenchimentos!!.topo * aplicacao!!.pesoY).roundToInt()
                // Font size uses the smaller of the two factors so text fits both directions; with
                // pesoX 1.5, pesoY 0.8 and tamanho 20 the size becomes 16.
                if (aplicacao!!.pesoX < aplicacao!!.pesoY) {
                    this.preenchimentos!!.tamanho = (this.preenchimentos!!.tamanho * aplicacao!!.pesoX).roundToInt()
                } else {
                    this.preenchimentos!!.tamanho = (this.preenchimentos!!.tamanho * aplicacao!!.pesoY).roundToInt()
                }

                val rp = RelativeLayout.LayoutParams(this.preenchimentos!!.largura, this.preenchimentos!!.altura)
                rp.leftMargin = this.preenchimentos!!.esquerdo
                rp.topMargin = this.preenchimentos!!.topo

                this.editText = EditTextPersonalizado(act)
                // numeric keyboard when every expected answer is a number
                var eh_numerico = true
                for (x in 0 until objtexto.size) {
                    try {
                        if (objtexto[x].texto.toDoubleOrNull() == null) {
                            eh_numerico = false
                            break
                        }
                    } catch (ex: Exception) {
                        eh_numerico = false
                        break
                    }
                }
                // Signed and decimal flags let accepted answers such as "-0.5" be typed.
                if (eh_numerico) {
                    this.editText!!.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL or InputType.TYPE_NUMBER_FLAG_SIGNED
                }
                this.editText!!.xdpi = aplicacao!!.metrics!!.density
                this.editText!!.largura = this.preenchimentos!!.largura
                this.editText!!.altura = this.preenchimentos!!.altura
                this.editText!!.layoutParams = rp
                this.editText!!.gravity = Gravity.LEFT or Gravity.TOP

                this.editText!!.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
                this.editText!!.isSingleLine = false
                this.editText!!.setPadding(this.editText!!.paddingLeft, 0, this.editText!!.paddingRight, 0)
                // tamanho is already in pixels after scaling, so it is applied as PX, not SP.
                this.editText!!.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.preenchimentos!!.tamanho.toFloat())
                if (this.preenchimentos!!.transparente == 1) {
                    this.editText!!.setBackgroundColor(Color.TRANSPARENT)
                } else {
                    // A cor_fundo of 0 counts as unset and gives white; a transparent background
                    // comes only from the transparente flag.
                    if (this.preenchimentos!!.cor_fundo != 0) {
                        this.editText!!.setBackgroundColor(this.preenchimentos!!.cor_fundo)
                    } else {
                        this.editText!!.setBackgroundColor(Color.WHITE)
                    }
                }
                if (this.preenchimentos!!.cor != 0) {
                    this.editText!!.setTextColor(this.preenchimentos!!.cor)
                } else {
                    this.editText!!.setTextColor(Color.BLACK)
                }
                // Zero or negative maximo leaves the height limit unchanged.
                if (this.preenchimentos!!.maximo > 0) {
                    this.editText!!.maxHeight = this.preenchimentos!!.maximo
                }
                if (this.preenchimentos!!.multilinha == 1) {
                    this.editText!!.isSingleLine = false
                }
                val tf: Typeface? = getFontePre()
                // When fontePadrao rejects the name, tf is used as it is, since the Courier and
                // Verdana asset files already carry bold or italic; otherwise the style is
                // derived, and a null tf falls back to the default family.
                if (!UtilClass.fontePadrao(this.preenchimentos!!.fonte)) {
                    this.editText!!.typeface = tf
                } else {
                    if (this.preenchimentos!!.negrito == 1) {
                        if (this.preenchimentos!!.italico == 1) {
                            this.editText!!.typeface = Typeface.create(tf, Typeface.BOLD_ITALIC)
                        } else {
                            this.editText!!.typeface = Typeface.create(tf, Typeface.BOLD)
                        }
                    } else {
                        if (this.preenchimentos!!.italico == 1) {
                            this.editText!!.typeface = Typeface.create(tf, Typeface.ITALIC)
                        } else {
                            this.editText!!.typeface = Typeface.create(tf, Typeface.NORMAL)
                        }
                    }
                }
                // Restores a saved answer: only entries with tipoobj 4 and the same indice are
                // used, and if several match, the last one's text stays.
                if (aplicacao!!.aulaTestefeitoAtual != null) {
                    for (a in aplicacao!!.aulaTestefeitoAtual!!) {
                        if (a.tipoobj == 4L) {
                            if (a.indice == this.preenchimentos!!.indice) {
                                this.editText!!.setText(a.textopreenchido)
                            }
                        }
                    }
                }
                // The field becomes visible only here; any exception before this point leaves
                // nothing added to rlTela.
                rlTela!!.addView(this.editText)
                rlTela!!.invalidate()
            }
        } catch (ex: Exception) {
            // Errors are passed to UtilClass.trataErro instead of being thrown to the activity.
            UtilClass.trataErro(ex)
        }
    }

    /**
     * Returns null when fonte is empty or not one of the listed names. For Courier and Verdana,
     * the bold and italic flags choose a separate asset file.
     */
    private fun getFontePre(): Typeface? {
        var tf: Typeface? = null
        if (this.preenchimentos!!.fonte.compareTo("") != 0) {
            if (this.preenchimentos!!.fonte.compareTo("MonoSpace") == 0) {
                tf = Typeface.MONOSPACE
            } else if (this.preenchimentos!!.fonte.compareTo("Sans") == 0) {
                tf = Typeface.SANS_SERIF
            } else if (this.preenchimentos!!.fonte.compareTo("Serif") == 0) {
                tf = Typeface.SERIF
            } else if (this.preenchimentos!!.fonte.compareTo("Courier") == 0) {
                if (this.preenchimentos!!.negrito == 1) {
                    if (this.preenchimentos!!.italico == 1) {
                        tf = Typeface.createFromAsset(aplicacao!!.act!!.assets, "fonts/courbi.ttf")
                    } else {
                        tf = Typeface.createFromAsset(aplicacao!!.act!!.assets, "fonts/courbd.ttf")
                    }
                } else {
                    if (this.preenchimentos!!.italico == 1) {
                        tf = Typeface.createFromAsset(aplicacao!!.act!!.assets, "fonts/couri.ttf")
                    } else {
                        tf = Typeface.createFromAsset(aplicacao!!.act!!.assets, "fonts/cour.ttf")
                    }
                }
            } else if (this.preenchimentos!!.fonte.compareTo("Verdana") == 0) {
                if (this.preenchimentos!!.negrito == 1) {
                    if (this.preenchimentos!!.italico == 1) {
                        tf = Typeface.createFromAsset(aplicacao!!.act!!.assets, "fonts/verdanaz.ttf")//BoldItalico
                    } else {
                        tf = Typeface.createFromAsset(aplicacao!!.act!!.assets, "fonts/verdanab.ttf")
                    }
                } else {
                    if (this.preenchimentos!!.italico == 1) {
                        tf = Typeface.createFromAsset(aplicacao!!.act!!.assets, "fonts/verdanai.ttf")
                    } else {
                        tf = Typeface.createFromAsset(aplicacao!!.act!!.assets, "fonts/verdana.ttf")
                    }
                }
            }
        }
        return tf
    }

    /**
     * Returns true if any accepted text matches. The loop does not stop at a match, and an empty
     * objtexto gives false.
     */
    fun respondeuCorreto(digitado: String): Boolean {
        var digitado = digitado
        var acertou = false
        if (objtexto != null) {
            // Only space characters are removed, from both sides, so with ignora_branco 1 "1 000"
            // matches "1000"; tabs and other whitespace stay.
            if (this.preenchimentos!!.ignora_branco == 1) {
                digitado = digitado.replace(" ", "")
            }
            for (a in objtexto) {
                var aceito: String = a.texto
                if (this.preenchimentos!!.ignora_branco == 1) {
                    aceito = a.texto.replace(" ", "")
                }
                // caixa 1 requires an exact match; otherwise both sides are lowercased with the
                // default locale, so "Rio" matches "rio".
                if (this.preenchimentos!!.caixa == 1) {
                    if (digitado == aceito) {
                        acertou = true
                    }
                } else {
                    if (digitado.lowercase(Locale.getDefault()) == aceito.lowercase(Locale.getDefault())) {
                        acertou = true
                    }
                }
            }
        }
        return acertou
    }
}
