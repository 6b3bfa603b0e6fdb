/*
 * Draws one scaled text label on a presentation screen and turns a tap on it into an action of
 * ActivityApresentacao. The caller fills rotulos, aplicacao, rlTela and the optional text, sound
 * and link objects, then calls desenhar, which scales the stored geometry and font by the screen
 * weights and adds a TextViewPersonalizado to rlTela. The view's touch listener feeds
 * tratarClique, which acts on the first ACTION_UP only: it either runs verificarFuncoesClique or
 * dismisses the activity's dialog. The clicou flag, shared by these methods and adicionarBorda,
 * blocks repeated taps. Every method catches exceptions and hands them to UtilClass.trataErro.
 */
package br.fenrivex.vcandroid.classnetofflinelib.objetos

import android.graphics.Color
import android.graphics.Typeface
import android.util.TypedValue
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.RelativeLayout
import br.fenrivex.vcandroid.classnetofflinelib.Aplicacao
import br.fenrivex.vcandroid.classnetofflinelib.activities.ActivityApresentacao
import br.fenrivex.vcandroid.classnetofflinelib.entidades.Objenunciado
import br.fenrivex.vcandroid.classnetofflinelib.entidades.Objlink
import br.fenrivex.vcandroid.classnetofflinelib.entidades.Objsom
import br.fenrivex.vcandroid.classnetofflinelib.entidades.Objtexto
import br.fenrivex.vcandroid.classnetofflinelib.entidades.Rotulos
import br.fenrivex.vcandroid.classnetofflinelib.util.TextViewPersonalizado
import br.fenrivex.vcandroid.classnetofflinelib.util.UtilClass
import kotlin.math.roundToInt

class ClassRotulos {

    /**
     * Set by the first handled tap and by adicionarBorda; it is cleared only when
     * verificarFuncoesClique finds no matching action, so a label that did something answers once.
     */
    var clicou: Boolean = false
    var desenhado: Boolean = false
    var rotulos: Rotulos? = null
    var objlink: Objlink? = null
    var objsom: Objsom? = null
    var objenunciado: Objenunciado? = null
    var objtexto: Objtexto? = null
    var aplicacao: Aplicacao? = null
    var textView: TextViewPersonalizado? = null

    /**
     * Zero sends taps to verificarFuncoesClique; any other value makes a tap close the activity's
     * dialogApresentacao instead.
     */
    var filha: Int = 0
    var rlTela: RelativeLayout? = null

    /**
     * Marks the view as selected and invalidates it so it redraws with its border; it also sets
     * clicou so further taps are ignored.
     */
    fun adicionarBorda() {
        try {
            clicou = true;
            this.textView!!.selecionado = true;
            this.textView!!.invalidate();
        } catch (e: Exception) {
            UtilClass.trataErro(e);
        }

    }

    fun desenhar(act: ActivityApresentacao) {
        try {
            if (this.desenhado) {
                return
            }
            // Set before the null check, so a call with no rotulos still counts as drawn and later
            // calls return at once.
            this.desenhado = true

            if (this.rotulos == null) {
                 return
            }

            // The stored values are overwritten in place, so running this twice would scale them
            // twice; the desenhado guard stops that. Example: largura 200 with pesoX 1.5 becomes
            // 300.
            this.rotulos!!.largura = (this.rotulos!!.largura.toFloat() * this.aplicacao!!.pesoX).roundToInt()
            this.rotulos!!.altura = (this.rotulos!!.altura.toFloat() * this.aplicacao!!.pesoY).roundToInt()
            this.rotulos!!.esquerdo = (this.rotulos!!.esquerdo.toFloat() * this.aplicacao!!.pesoX).roundToInt()
            this.rotulos!!.topo = (this.rotulos!!.topo.toFloat() * this.aplicacao!!.pesoY).roundToInt()

            //pega qual é o menor valor para melhor se encaixar na tela
            if (this.aplicacao!!.pesoX < this.aplicacao!!.pesoY) {
                // The font uses the smaller weight so text fits both axes: with pesoX 0.8 and
                // pesoY 1.2, size 20 becomes 16.
                this.rotulos!!.tamanho = this.rotulos!!.tamanho * this.aplicacao!!.pesoX.toDouble()
            } else {
                this.rotulos!!.tamanho = this.rotulos!!.tamanho * this.aplicacao!!.pesoY.toDouble()
            }

            /**
             * Criando textview
             */

            val params = RelativeLayout.LayoutParams(this.rotulos!!.largura, this.rotulos!!.altura)
            params.leftMargin = this.rotulos!!.esquerdo
            params.topMargin = this.rotulos!!.topo

            textView = TextViewPersonalizado(act)
            textView!!.xdpi = this.aplicacao!!.metrics!!.density
            textView!!.largura = this.rotulos!!.largura
            textView!!.altura = this.rotulos!!.altura
            // The view gets one border width, the sum of the outer and inner widths.
            textView!!.espessutaBorda = this.rotulos!!.espessura_borda_externa + this.rotulos!!.espessura_borda_interna
            textView!!.borda = this.rotulos!!.borda
            textView!!.layoutParams = params
            textView!!.gravity = Gravity.TOP or Gravity.LEFT
            textView!!.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
            textView!!.isSingleLine = false
            textView!!.setHorizontallyScrolling(false)
            textView!!.setPadding(textView!!.paddingLeft, 0, textView!!.paddingRight, 0)

            if (this.rotulos!!.negrito == 1 && this.rotulos!!.italico == 1) {
                textView!!.setTypeface(textView!!.typeface, Typeface.BOLD_ITALIC)
            } else if (this.rotulos!!.negrito == 1) {
                textView!!.setTypeface(textView!!.typeface, Typeface.BOLD)
            } else if (this.rotulos!!.italico == 1) {
                textView!!.setTypeface(textView!!.typeface, Typeface.ITALIC)
            }

            // Pixel units are used because tamanho is already scaled to the screen above.
            textView!!.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.rotulos!!.tamanho.toFloat())

            textView!!.setBackgroundColor(Color.TRANSPARENT)
            textView!!.setTextColor(this.rotulos!!.cor)

            // With no objtexto the label shows no text.
            textView!!.text = if (this.objtexto != null) this.objtexto!!.texto else null

            textView!!.setOnTouchListener(object : View.OnTouchListener {
                override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                    this@ClassRotulos.tratarClique(event!!)
                    // Returning true consumes every touch event on the label; tratarClique itself
                    // picks out ACTION_UP.
                    return true
                }
            })

            // rlTela must be set before desenhar; if it is null the exception is caught, the view
            // is never added, and desenhado stays true, so there is no retry.
            rlTela!!.addView(this.textView);

            rlTela!!.invalidate();
        } catch (e: Exception) {
            UtilClass.trataErro(e)
        }
    }

    fun tratarClique(event: MotionEvent) {
        try {
            // Only the first finger-up counts; later taps are ignored while clicou is true.
            if (!clicou && event.action == MotionEvent.ACTION_UP) {
                clicou = true;

                if(this.filha == 0) {
                    this.verificarFuncoesClique()
                }else{
                    (this.aplicacao!!.act as ActivityApresentacao).dialogApresentacao!!.dismiss();
                    (this.aplicacao!!.act as ActivityApresentacao).dialogApresentacao = null
                }
            }
        } catch (e: Exception) {
            UtilClass.trataErro(e)
        }

    }

    fun verificarFuncoesClique() {
        try {

            // The sound plays on its own, before and regardless of which action branch follows.
            if (this.rotulos!!.som == 1 && this.objsom != null) {
                UtilClass.reproduzirAudioLocal(this.aplicacao!!.act!!, this.objsom!!.arquivo, this.aplicacao!!.mediaPlayer)
            }

            // Branch order decides precedence: an active link wins over imagem_avancar values,
            // which win over registra_imagem values; registra_imagem == 3 is also passed as a flag
            // to the link and forward/back moves.
            if (this.rotulos!!.link == 1 && this.objlink != null) {
                (this.aplicacao!!.act as ActivityApresentacao).clicouMovimentacaoLink(this.objlink!!, this.rotulos!!.registra_imagem == 3)
            } else if (this.rotulos!!.imagem_avancar == 1) {
                (this.aplicacao!!.act as ActivityApresentacao).clicouMovimentacaoAvancar(this.rotulos!!.registra_imagem == 3)
            } else if (this.rotulos!!.imagem_avancar == -1) {
                (this.aplicacao!!.act as ActivityApresentacao).clicouMovimentacaoVoltar(this.rotulos!!.registra_imagem == 3)
            } else if (this.rotulos!!.imagem_avancar == 200) {
                (this.aplicacao!!.act as ActivityApresentacao).clicouMovimentacaoOrigem()
            } else if (this.rotulos!!.imagem_avancar == 100) {
                (this.aplicacao!!.act as ActivityApresentacao).clicouMovimentacaoSair()
            } else if (this.rotulos!!.imagem_avancar == 309) {
                (this.aplicacao!!.act as ActivityApresentacao).clicouMovimentacaoFinalizar()
            } else if (this.rotulos!!.registra_imagem == 2) {
                // The border marks the chosen label, and clicou stays true, so the answer cannot
                // be tapped again.
                this.adicionarBorda()
                (this.aplicacao!!.act as ActivityApresentacao).clicouFuncaoCerto();
            } else if (this.rotulos!!.registra_imagem == 1) {
                this.adicionarBorda()
                (this.aplicacao!!.act as ActivityApresentacao).clicouFuncaoErrado();
            } else if (this.rotulos!!.registra_imagem == 3) {
                (this.aplicacao!!.act as ActivityApresentacao).clicouFuncaoEscapar();
            } else {
                // Nothing matched, so the flag is cleared to let a later tap try again.
                this.clicou = false
            }
        } catch (e: Exception) {
            // A failure inside any branch is reported here, and clicou keeps the value it had at
            // that moment.
            UtilClass.trataErro(e)
        }

    }
}
