/*
 * Places one tappable image on a presentation screen and reacts to a single tap on it. desenhar
 * scales the stored position and size by the application's pesoX/pesoY factors and builds a
 * bitmap: an SVG eye icon when objimagem is null, otherwise the image file, with a colour
 * optionally made transparent. It puts that bitmap in an ImageViewPersonalizado inside rlTela and
 * shows it as selected if the current test already recorded it. Each touch goes to tratarClique,
 * which either closes the presentation dialog or runs verificarFuncoesClique to play a sound and
 * then navigate or report a right, wrong or escape answer. aplicacao, imagensEfeitos and rlTela
 * must be set before desenhar runs.
 */
package br.fenrivex.vcandroid.classnetofflinelib.objetos

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Rect
import android.view.MotionEvent
import android.widget.ImageView
import android.widget.RelativeLayout

import br.fenrivex.vcandroid.classnetofflinelib.Aplicacao
import br.fenrivex.vcandroid.classnetofflinelib.R
import br.fenrivex.vcandroid.classnetofflinelib.activities.ActivityApresentacao
import br.fenrivex.vcandroid.classnetofflinelib.entidades.ImagensEfeitos
import br.fenrivex.vcandroid.classnetofflinelib.entidades.Objenunciado
import br.fenrivex.vcandroid.classnetofflinelib.entidades.Objimagem
import br.fenrivex.vcandroid.classnetofflinelib.entidades.Objlink
import br.fenrivex.vcandroid.classnetofflinelib.entidades.Objsom
import br.fenrivex.vcandroid.classnetofflinelib.util.ImageViewPersonalizado
import br.fenrivex.vcandroid.classnetofflinelib.util.UtilClass

import com.caverock.androidsvg.SVG

import kotlin.math.roundToInt

class ClassImagensEfeitos {
    var aplicacao: Aplicacao? = null

    var imagensEfeitos: ImagensEfeitos? = null

    var objimagem: Objimagem? = null

    var objsom: Objsom? = null

    var objenunciado: Objenunciado? = null

    var objlink: Objlink? = null

    var iv: ImageViewPersonalizado? = null

    var rlTela: RelativeLayout? = null

    /**
     * Becomes true on the first accepted tap or when the border is added, and while it is true
     * every tap is ignored; it goes back to false only when a tap triggers no action.
     */
    var clicou = false

    /**
     * Stops a second drawing, which would add a second view and scale the already scaled sizes
     * again.
     */
    var desenhado = false

    /**
     * When not zero, a tap closes the presentation dialog instead of running the image's actions.
     */
    var filha = 0

    fun desenhar(act: ActivityApresentacao) {
        if (!desenhado) {
            desenhado = true
            try {
                if (imagensEfeitos != null) {
                    // Scaling overwrites the values in imagensEfeitos, for example largura 200
                    // with pesoX 1.5 becomes 300, so a repeated call would give 450.
                    imagensEfeitos!!.largura = (imagensEfeitos!!.largura * aplicacao!!.pesoX).roundToInt()
                    imagensEfeitos!!.altura = (imagensEfeitos!!.altura * aplicacao!!.pesoY).roundToInt()
                    imagensEfeitos!!.esquerdo = (imagensEfeitos!!.esquerdo * aplicacao!!.pesoX).roundToInt()
                    imagensEfeitos!!.topo = (imagensEfeitos!!.topo * aplicacao!!.pesoY).roundToInt()
                    var bitmap: Bitmap?
                    if (objimagem == null) {
                        // Without an image, an eye icon is drawn from the SVG asset
                        try {
                            val svg = SVG.getFromAsset(act.assets, "olhosvg.svg")
                            // The bitmap matches the scaled size, so the SVG picture drawn into
                            // the full Rect is stretched to fill the view.
                            bitmap = Bitmap.createBitmap(imagensEfeitos!!.largura, imagensEfeitos!!.altura, Bitmap.Config.ARGB_8888)

                            val c = Canvas(bitmap)
                            val picture = svg.renderToPicture()
                            c.drawPicture(
                                picture,
                                Rect(0, 0, imagensEfeitos!!.largura, imagensEfeitos!!.altura)
                            )
                        } catch (ex: Exception) {
                            UtilClass.trataErro(ex)
                            // If the SVG asset cannot be read or rendered, a bundled eye drawable
                            // is used instead.
                            bitmap = BitmapFactory.decodeResource(act.resources, R.drawable.olho)
                        }
                    } else {
                        bitmap = UtilClass.bmpRecalculado(act, objimagem!!.arquivo, imagensEfeitos!!.largura, imagensEfeitos!!.altura)
                        if (bitmap == null) {
                            val options = BitmapFactory.Options()
                            options.inDither = true //optional
                            options.inPreferredConfig = Bitmap.Config.ARGB_8888 //optional
                            // The fallback decodes the file at its own size, and the FIT_XY scale
                            // type set below stretches it to the view.
                            bitmap = BitmapFactory.decodeFile(objimagem!!.arquivo, options)
                        }
                        if (imagensEfeitos!!.transparente == 1) {
                            // If both decodes returned null, bitmap!! throws, the outer catch
                            // handles it, and the view is never added.
                            bitmap = UtilClass.eraseColor(bitmap!!, imagensEfeitos!!.cor_transparente)
                        }
                    }
                    val lp = RelativeLayout.LayoutParams(imagensEfeitos!!.largura, imagensEfeitos!!.altura)
                    lp.leftMargin = imagensEfeitos!!.esquerdo
                    lp.topMargin = imagensEfeitos!!.topo
                    iv = ImageViewPersonalizado(act)
                    iv!!.xdpi = aplicacao!!.metrics!!.density
                    iv!!.largura = imagensEfeitos!!.largura
                    iv!!.altura = imagensEfeitos!!.altura
                    iv!!.layoutParams = lp
                    iv!!.scaleType = ImageView.ScaleType.FIT_XY
                    iv!!.setImageBitmap(bitmap)
                    // Returning true consumes every touch event, so this listener also receives
                    // the ACTION_UP that tratarClique waits for.
                    iv!!.setOnTouchListener { v, event ->
                        tratarClique(event)
                        true
                    }
                    // Mark the image if it was already chosen in the current test
                    var marcar = true
                    // The loop stops at the first record of tipoobj 2 whose indice matches;
                    // adicionarBorda also sets clicou, so an image chosen earlier cannot be tapped
                    // again.
                    if (aplicacao!!.aulaTestefeitoAtual != null) {
                        var i = 0
                        while (i < aplicacao!!.listaAulaTestefeito!!.size && marcar) {
                            if (aplicacao!!.listaAulaTestefeito!![i].tipoobj == 2L) {
                                val imagemdb = aplicacao!!.listaAulaTestefeito!![i].indice
                                if (imagemdb == imagensEfeitos!!.indice) {
                                    adicionarBorda()
                                    marcar = false
                                }
                            }
                            i++
                        }
                    }
                    // The view is added only after its bitmap and selection state are set.
                    rlTela!!.addView(iv)
                    iv!!.invalidate()
                    rlTela!!.invalidate()
                }
            } catch (e: Exception) {
                UtilClass.trataErro(e)
            }
        }
    }

    fun adicionarBorda() {
        try {
            clicou = true
            iv!!.selecionado = true
            iv!!.invalidate()
        } catch (e: Exception) {
            UtilClass.trataErro(e)
        }
    }

    fun verificarFuncoesClique() {
        try {
            // The sound plays on its own, before and regardless of which branch below runs.
            if (imagensEfeitos!!.som == 1 && objsom != null) {
                UtilClass.reproduzirAudioLocal(aplicacao!!.act!!, objsom!!.arquivo, aplicacao!!.mediaPlayer)
            }

            // Only the first matching branch runs, in this order: link, then the imagem_avancar
            // codes, then registra_imagem. For example, imagem_avancar 1 with registra_imagem 2
            // moves forward without a border, and clicou stays true.
            if (imagensEfeitos!!.link == 1 && objlink != null) {
                val a = aplicacao!!.act as ActivityApresentacao
                a.clicouMovimentacaoLink(objlink!!, imagensEfeitos!!.registra_imagem == 3)
            } else if (imagensEfeitos!!.imagem_avancar == 1) {
                val a = aplicacao!!.act as ActivityApresentacao
                a.clicouMovimentacaoAvancar(imagensEfeitos!!.registra_imagem == 3)
            } else if (imagensEfeitos!!.imagem_avancar == -1) {
                val a = aplicacao!!.act as ActivityApresentacao
                a.clicouMovimentacaoVoltar(imagensEfeitos!!.registra_imagem == 3)
            } else if (imagensEfeitos!!.imagem_avancar == 200) {
                val a = aplicacao!!.act as ActivityApresentacao
                a.clicouMovimentacaoOrigem()
            } else if (imagensEfeitos!!.imagem_avancar == 100) {
                val a = aplicacao!!.act as ActivityApresentacao
                a.clicouMovimentacaoSair()
            } else if (imagensEfeitos!!.imagem_avancar == 309) {
                val a = aplicacao!!.act as ActivityApresentacao
                a.clicouMovimentacaoFinalizar()
            } else if (imagensEfeitos!!.registra_imagem == 2) {

                // CERTO
                adicionarBorda()
                val a = aplicacao!!.act as ActivityApresentacao
                a.clicouFuncaoCerto()
            } else if (imagensEfeitos!!.registra_imagem == 1) {
                adicionarBorda()

                // ERRADO
                val a = aplicacao!!.act as ActivityApresentacao
                a.clicouFuncaoErrado()
            } else if (imagensEfeitos!!.registra_imagem == 3) {
                // ESCAPAR
                val a = aplicacao!!.act as ActivityApresentacao
                a.clicouFuncaoEscapar()
            } else {
                // When the tap has no action, clicou is cleared so the image stays tappable,
                // though its sound may play again.
                clicou = false
            }
        } catch (e: Exception) {
            UtilClass.trataErro(e)
        }
    }

    fun tratarClique(event: MotionEvent) {
        try {
            if (!clicou) {
                // Only the release counts, so one press triggers the actions a single time.
                if (event.action == MotionEvent.ACTION_UP) {
                    clicou = true
                    // With a nonzero filha, the dialog is dismissed and its reference cleared, and
                    // clicou stays true.
                    if (filha == 0) verificarFuncoesClique() else {
                        (aplicacao!!.act as ActivityApresentacao).dialogApresentacao!!.dismiss()
                        (aplicacao!!.act as ActivityApresentacao).dialogApresentacao = null
                    }
                }
            }
        } catch (e: Exception) {
            UtilClass.trataErro(e)
        }
    }
}
