package br.fenrivex.vcandroid.classnetofflinelib.activities

import android.view.View
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.ScrollView
import androidx.appcompat.app.AppCompatActivity
import br.fenrivex.vcandroid.classnetofflinelib.Aplicacao
import br.fenrivex.vcandroid.classnetofflinelib.R
import br.fenrivex.vcandroid.classnetofflinelib.entidades.Animacoes
import br.fenrivex.vcandroid.classnetofflinelib.entidades.Arrastar
import br.fenrivex.vcandroid.classnetofflinelib.entidades.ArrastarImagens
import br.fenrivex.vcandroid.classnetofflinelib.entidades.ArrastarN
import br.fenrivex.vcandroid.classnetofflinelib.entidades.Dissertativa
import br.fenrivex.vcandroid.classnetofflinelib.entidades.FilmesTela
import br.fenrivex.vcandroid.classnetofflinelib.entidades.GirasEfeitos
import br.fenrivex.vcandroid.classnetofflinelib.entidades.ImagensEfeitos
import br.fenrivex.vcandroid.classnetofflinelib.entidades.Liga1
import br.fenrivex.vcandroid.classnetofflinelib.entidades.Liga2
import br.fenrivex.vcandroid.classnetofflinelib.entidades.Linhas
import br.fenrivex.vcandroid.classnetofflinelib.entidades.Objcaminho
import br.fenrivex.vcandroid.classnetofflinelib.entidades.Objenunciado
import br.fenrivex.vcandroid.classnetofflinelib.entidades.Objfilme
import br.fenrivex.vcandroid.classnetofflinelib.entidades.Objimagem
import br.fenrivex.vcandroid.classnetofflinelib.entidades.Objlink
import br.fenrivex.vcandroid.classnetofflinelib.entidades.Objsom
import br.fenrivex.vcandroid.classnetofflinelib.entidades.Objtexto
import br.fenrivex.vcandroid.classnetofflinelib.entidades.Posicao
import br.fenrivex.vcandroid.classnetofflinelib.entidades.Preenchimentos
import br.fenrivex.vcandroid.classnetofflinelib.entidades.Rotulos
import br.fenrivex.vcandroid.classnetofflinelib.entidades.Soltar
import br.fenrivex.vcandroid.classnetofflinelib.entidades.SoltarImagens
import br.fenrivex.vcandroid.classnetofflinelib.entidades.SoltarN
import br.fenrivex.vcandroid.classnetofflinelib.entidades.Tela
import br.fenrivex.vcandroid.classnetofflinelib.entidades.TestesVest
import br.fenrivex.vcandroid.classnetofflinelib.entidades.TestesVestAlt
import br.fenrivex.vcandroid.classnetofflinelib.entidades.Textos
import br.fenrivex.vcandroid.classnetofflinelib.objetos.ClassAnimacoes
import br.fenrivex.vcandroid.classnetofflinelib.objetos.ClassArrastarSoltar
import br.fenrivex.vcandroid.classnetofflinelib.objetos.ClassArrastarSoltarDif
import br.fenrivex.vcandroid.classnetofflinelib.objetos.ClassArrastarSoltarImagens
import br.fenrivex.vcandroid.classnetofflinelib.objetos.ClassDissertativa
import br.fenrivex.vcandroid.classnetofflinelib.objetos.ClassFilmesTela
import br.fenrivex.vcandroid.classnetofflinelib.objetos.ClassGirasEfeitos
import br.fenrivex.vcandroid.classnetofflinelib.objetos.ClassImagensEfeitos
import br.fenrivex.vcandroid.classnetofflinelib.objetos.ClassLigas
import br.fenrivex.vcandroid.classnetofflinelib.objetos.ClassLinhas
import br.fenrivex.vcandroid.classnetofflinelib.objetos.ClassPreenchimentos
import br.fenrivex.vcandroid.classnetofflinelib.objetos.ClassRotulos
import br.fenrivex.vcandroid.classnetofflinelib.objetos.ClassTestesVest
import br.fenrivex.vcandroid.classnetofflinelib.objetos.ClassTextos
import br.fenrivex.vcandroid.classnetofflinelib.util.UtilClass
import kotlin.math.roundToInt

class ActivityApresentacao : AppCompatActivity() {

    /*Declarando as variáveis que vão receber os objetos da classe tela*/

    val act   = this@ActivityApresentacao
    internal var aplicacao: Aplicacao? = null
    private var tipoLayout  = 0;

    /*Declarando as variáveis relacionados aos objetos da tela*/
    private var listaAnimacoes:       ArrayList<Animacoes>?       = null
    private var listaArrastar:        ArrayList<Arrastar>?        = null
    private var listaArrastarImagens: ArrayList<ArrastarImagens>? = null
    private var listaArrastarN:       ArrayList<ArrastarN>?       = null
    private var listaDissertativa:    ArrayList<Dissertativa>?    = null
    private var listaFilmesTela:      ArrayList<FilmesTela>?      = null
    private var listaGirasEfeitos:    ArrayList<GirasEfeitos>?    = null
    private var listaImagensEfeitos:  ArrayList<ImagensEfeitos>?  = null
    private var listaLiga1:           ArrayList<Liga1>?           = null
    private var listaLiga2:           ArrayList<Liga2>?           = null
    private var listaLinhas:          ArrayList<Linhas>?          = null
    private var listaObjcaminho:      ArrayList<Objcaminho>?      = null
    private var listaObjenunciado:    ArrayList<Objenunciado>?    = null
    private var listaObjfilme:        ArrayList<Objfilme>?        = null
    private var listaObjimagem:       ArrayList<Objimagem>?       = null
    private var listaObjlink:         ArrayList<Objlink>?         = null
    private var listaObjsom:          ArrayList<Objsom>?          = null
    private var listaObjtexto:        ArrayList<Objtexto>?        = null
    private var listaPosicao:         ArrayList<Posicao>?         = null
    private var listaPreenchimentos:  ArrayList<Preenchimentos>?  = null
    private var listaRotulos:         ArrayList<Rotulos>?         = null
    private var listaSoltar:          ArrayList<Soltar>?          = null
    private var listaSoltarImagens:   ArrayList<SoltarImagens>?   = null
    private var listaSoltarN:         ArrayList<SoltarN>?         = null
    private var listaTestesVest:      ArrayList<TestesVest>?      = null
    private var listaTestesVestAlt:   ArrayList<TestesVestAlt>?   = null
    private var listaTextos:          ArrayList<Textos>?          = null

    private var listaClassAnimacoes:                ArrayList<ClassAnimacoes>?                = null
    private var listaClassArrastarSoltar:           ArrayList<ClassArrastarSoltar>?           = null
    private var listaClassArrastarSoltarDif:        ArrayList<ClassArrastarSoltarDif>?        = null
    private var listaClassArrastarSoltarImagens:    ArrayList<ClassArrastarSoltarImagens>?    = null
    private var listaClassDissertativa:             ArrayList<ClassDissertativa>?             = null
    private var listaClassFilmesTela:               ArrayList<ClassFilmesTela>?               = null
    private var listaClassGirasEfeitos:             ArrayList<ClassGirasEfeitos>?             = null
    private var listaClassImagensEfeitos:           ArrayList<ClassImagensEfeitos>?           = null
    private var listaClassLigas:                    ArrayList<ClassLigas>?                    = null
    private var listaClassLinhas:                   ArrayList<ClassLinhas>?                   = null
    private var listaClassPreenchimentos:           ArrayList<ClassPreenchimentos>?           = null
    private var listaClassRotulos:                  ArrayList<ClassRotulos>?                  = null
    private var listaClassTestesVest:               ArrayList<ClassTestesVest>?               = null
    private var listaClassTextos:                   ArrayList<ClassTextos>?                   = null


    /*Declarando a variável que vai receber a tela*/
    private var tela:   Tela? = null

    /*Declarando a variável que vai armazenar a RlTela*/
    private var rlTela: RelativeLayout? = null

    @Throws(Exception::class)
    fun desenharTela(){
        tipoLayout = 1

        /*DECLARANDO AS REGRAS DE LAYOUT*/
        val    rl0 = RelativeLayout.LayoutParams(0, 0)
        val  rlp4p = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT)
        // rlwcvc and rlvcwc only differ from rlp4p by the CENTER_IN_PARENT rule. All three are
        // MATCH_PARENT.
        val rlwcvc = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT)
        val rlvcwc = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT)

        rlwcvc.addRule(RelativeLayout.CENTER_IN_PARENT)
        rlvcwc.addRule(RelativeLayout.CENTER_IN_PARENT)

        val  hsvHV   = act.findViewById<HorizontalScrollView>(R.id.hsvHorizontalVertical)
        val  hsvH    = act.findViewById<HorizontalScrollView>(R.id.hsvHorizontal)
        val  svV     = act.findViewById<ScrollView>(R.id.svVertical)
        val  rlTela4 = act.findViewById<RelativeLayout>(R.id.rlTela4)

        // The container is chosen from redim_telas and, when it is 0, from how the screen size
        // compares with the display. Scroll views that are not in use get zero-size params so they
        // take no space. Any redim_telas value other than 0 to 3 leaves rlTela unchanged, and a
        // null rlTela makes removeAllViews throw.
        when {
            aplicacao!!.descricao!!.redim_telas == 0 -> when {
                // When the unscaled screen is larger than the display in both directions, it goes
                // into the container that scrolls both ways.
                tela!!.largura > aplicacao!!.metrics!!.widthPixels && tela!!.altura > aplicacao!!.metrics!!.heightPixels -> {
                    hsvHV.layoutParams = rlp4p
                    hsvH.layoutParams  = rl0
                    svV.layoutParams   = rl0
                    rlTela4.layoutParams= rl0
                    this.rlTela = act.findViewById<RelativeLayout>(R.id.rlTela1)
                }
                tela!!.largura > aplicacao!!.metrics!!.widthPixels && tela!!.altura <= aplicacao!!.metrics!!.heightPixels -> {
                    hsvHV.layoutParams = rl0
                    hsvH.layoutParams  = rlwcvc
                    svV.layoutParams   = rl0
                    rlTela4.layoutParams= rl0
                    this.rlTela = act.findViewById<RelativeLayout>(R.id.rlTela2)
                }
                tela!!.largura <= aplicacao!!.metrics!!.widthPixels && tela!!.altura > aplicacao!!.metrics!!.heightPixels -> {
                    hsvHV.layoutParams = rl0
                    hsvH.layoutParams  = rl0
                    svV.layoutParams   = rlvcwc
                    rlTela4.layoutParams= rl0
                    this.rlTela = act.findViewById<RelativeLayout>(R.id.rlTela3)
                }
                else -> {
                    hsvHV.layoutParams = rl0
                    hsvH.layoutParams  = rl0
                    svV.layoutParams   = rl0
                    this.rlTela = act.findViewById<RelativeLayout>(R.id.rlTela4)
                    tipoLayout = 2
                }
            }
            aplicacao!!.descricao!!.redim_telas == 1 -> {
                hsvHV.layoutParams = rl0
                hsvH.layoutParams  = rl0
                svV.layoutParams   = rl0
                this.rlTela = act.findViewById<RelativeLayout>(R.id.rlTela4)
                tipoLayout = 2
            }
            aplicacao!!.descricao!!.redim_telas == 2 -> {
                hsvHV.layoutParams = rl0
                hsvH.layoutParams  = rl0
                svV.layoutParams   = rlvcwc
                rlTela4.layoutParams= rl0
                this.rlTela = act.findViewById<RelativeLayout>(R.id.rlTela3)
            }
            aplicacao!!.descricao!!.redim_telas == 3 -> {
                hsvHV.layoutParams = rl0
                hsvH.layoutParams  = rl0
                svV.layoutParams   = rl0
                this.rlTela = act.findViewById<RelativeLayout>(R.id.rlTela4)
                tipoLayout = 2
            }
        }

        //  PEGANDO A IMAGEM DO FUNDO DA TELA
        var objetoImagemFundoTela: Objimagem? = null

        // The background is the first image with tipoobj 90. It is drawn only when tela.imagem is
        // 1.
        if (listaObjimagem != null) {
            for (i in listaObjimagem!!.indices) {
                if (listaObjimagem!![i].tipoobj == 90L) {
                    objetoImagemFundoTela = listaObjimagem!![i]
                    break
                }
            }
        }

        /* Limpando todos os componentes da tela */
        rlTela!!.removeAllViews()

        /*Redimensionando a tela de acordo com a resolu??o do tablet*/
        tela!!.largura = (tela!!.largura * aplicacao!!.pesoX).roundToInt()
        tela!!.altura  = (tela!!.altura  * aplicacao!!.pesoY).roundToInt()

        rlTela!!.setBackgroundColor(tela!!.cor)

        /*Inserindo na tela as caracter?sticas principais*/
        if (tipoLayout == 1) {
            val lp = rlTela!!.layoutParams as FrameLayout.LayoutParams
            lp.width = tela!!.largura
            lp.height = tela!!.altura
            rlTela!!.layoutParams = lp
        } else {
            val lp = RelativeLayout.LayoutParams(tela!!.largura, tela!!.altura)
            lp.addRule(RelativeLayout.CENTER_IN_PARENT)
            rlTela!!.layoutParams = lp
        }

        if (tela!!.imagem == 1 && objetoImagemFundoTela != null) {
            /* Criando uma instancia de ImageView*/
            var imageView = ImageView(act)
            /* Carregando a imagem através da classe UtilClass*/
            val bmp = UtilClass.carregarImagemImageViewLocal(imageView, objetoImagemFundoTela.arquivo)
            /* Preparando os dados para redimensionar a imagem, limitada ao tamanho da tela*/
            val w = bmp.width
            val h = bmp.height
            val alturaIntrinseca = imageView.drawable.intrinsicHeight
            // wi and hi start as the bitmap size times the weights and are clamped below to the
            // scaled screen size. reduzida records whether clamping happened.
            var wi = (w.toFloat() * aplicacao!!.pesoX).roundToInt()
            var hi = (h.toFloat() * aplicacao!!.pesoY).roundToInt()
            var reduzida = false
            if (tela!!.largura < wi) {
                wi = tela!!.largura
                reduzida = true
            }
            if (tela!!.altura < hi) {
                hi = tela!!.altura
                reduzida = true
            }
            val objParams = RelativeLayout.LayoutParams(wi, hi)
            /* Tamanho da imagem escalado, sem o limite da tela */
            val dw = (w.toFloat() * aplicacao!!.pesoX).roundToInt()
            val dh = (h.toFloat() * aplicacao!!.pesoY).roundToInt()
            // The image is resampled to the unclamped scaled size dw x dh only when it was clamped
            // to the screen and scaling changes its size. Example: a 1000x600 bitmap with pesoX
            // 1.5 on a 1200-wide screen gives dw 1500 and wi 1200, so the 1500-wide bitmap is
            // shown in a 1200-wide view with MATRIX, which crops rather than squeezes it.
            if (reduzida && (w != dw || h != dh)) {
                imageView.scaleType = ImageView.ScaleType.MATRIX
                val bm = UtilClass.getResizedBitmap(bmp, dw, dh)
                imageView.setImageBitmap(bm)
                imageView.layoutParams = objParams
            } else {
                // This branch runs when the screen is shorter than the drawable's intrinsic height
                // or the display density is 0.75 or lower. The view is sized from the intrinsic
                // size times the weights, and the bitmap is resampled to 99% of the intrinsic
                // size.
                if (tela!!.altura < alturaIntrinseca || resources.displayMetrics.density <= 0.75f) {
                    val iw = imageView.drawable.intrinsicWidth.toFloat()
                    val ih = imageView.drawable.intrinsicHeight.toFloat()
                    wi  = (iw * aplicacao!!.pesoX).roundToInt()
                    hi  = (ih * aplicacao!!.pesoY).roundToInt()
                    val objParamsTeste = RelativeLayout.LayoutParams(wi, hi)
                    imageView.scaleType = ImageView.ScaleType.MATRIX
                    val bmpteste = UtilClass.getResizedBitmap(bmp, (iw * 0.99f).toInt(), (ih * 0.99f).toInt())
                    imageView.setImageBitmap(bmpteste)
                    imageView.layoutParams = objParamsTeste
                } else {
                    // With FIT_XY the bitmap is stretched to fill wi x hi exactly, so it may lose
                    // its aspect ratio.
                    imageView.scaleType = ImageView.ScaleType.FIT_XY
                    imageView.setImageBitmap(bmp)
                    imageView.layoutParams = objParams
                }
            }
            rlTela!!.addView(imageView)
        }

        /*Compondo a tela por completa*/
        /*ANIMAÇÕES*/
        if (listaAnimacoes != null) {
            listaClassAnimacoes = ArrayList()
            for (animacoes in listaAnimacoes!!) {
                var classAnimacoes = ClassAnimacoes()
                classAnimacoes.aplicacao = aplicacao
                classAnimacoes.rlTela    = rlTela
                classAnimacoes.animacoes = animacoes

                if (listaObjenunciado != null) {
                    for (i in listaObjenunciado!!.indices) {
                        // For animations, tipoobj 14 marks the statement, sound, link, images and
                        // paths. Images and paths gather every match, while the others keep the
                        // first one.
                        if (listaObjenunciado!![i].tipoobj == 14L && listaObjenunciado!![i].indice == animacoes.indice) {
                            classAnimacoes.objenunciado = listaObjenunciado!![i]
                            break
                        }
                    }
                }
                if (listaObjsom != null) {
                    for (i in listaObjsom!!.indices) {
                        if (listaObjsom!![i].tipoobj == 14L && listaObjsom!![i].indice == animacoes.indice) {
                            classAnimacoes.objsom = listaObjsom!![i]
                            break
                        }
                    }
                }
                if (listaObjlink != null) {
                    for (i in listaObjlink!!.indices) {
                        if (listaObjlink!![i].tipoobj == 14L && listaObjlink!![i].indice == animacoes.indice) {
                            classAnimacoes.objlink = listaObjlink!![i]
                            break
                        }
                    }
                }
                if (listaObjimagem != null) {
                    for (i in listaObjimagem!!.indices) {
                        if (listaObjimagem!![i].tipoobj == 14L && listaObjimagem!![i].indice == animacoes.indice) {
                            if (classAnimacoes.objimagem == null) {
                                classAnimacoes.objimagem = ArrayList()
                            }
                            classAnimacoes.objimagem!!.add(listaObjimagem!![i])
                        }
                    }
                }
                if (listaObjcaminho != null) {
                    for (i in listaObjcaminho!!.indices) {
                        if (listaObjcaminho!![i].tipoobj == 14L && listaObjcaminho!![i].indice == animacoes.indice) {
                            if (classAnimacoes.objcaminho == null) {
                                classAnimacoes.objcaminho = ArrayList()
                            }
                            classAnimacoes.objcaminho!!.add(listaObjcaminho!![i])
                        }
                    }
                }
                if (listaObjtexto != null) {
                    for (i in listaObjtexto!!.indices) {
                        // Counter texts use tipoobj 80 for the name and 81 for the message. There
                        // is no break here, so the last match wins.
                        if (listaObjtexto!![i].tipoobj == 80L && listaObjtexto!![i].indice == animacoes.indice) {
                            classAnimacoes.objtextoNomeContador = listaObjtexto!![i]
                        } else if (listaObjtexto!![i].tipoobj == 81L && listaObjtexto!![i].indice == animacoes.indice) {
                            classAnimacoes.objtextoMsgContador = listaObjtexto!![i]
                        }
                    }
                }

                if (listaClassAnimacoes == null) {
                    listaClassAnimacoes = ArrayList()
                }
                listaClassAnimacoes!!.add(classAnimacoes)
            }
        }

        /*ARRASTAR E SOLTAR*/
        if (listaArrastar != null && listaSoltar != null) {
            listaClassArrastarSoltar = ArrayList()
            for (arrastar in listaArrastar!!) {
                for (soltar in listaSoltar!!) {
                    if (arrastar.indice == soltar.indice) {
                        var classArrastarSoltar = ClassArrastarSoltar()
                        classArrastarSoltar.aplicacao = aplicacao
                        classArrastarSoltar.rlTela    = rlTela
                        classArrastarSoltar.arrastar  = arrastar
                        classArrastarSoltar.soltar    = soltar

                        if (listaObjenunciado != null) {
                            for (i in listaObjenunciado!!.indices) {
                                if (listaObjenunciado!![i].tipoobj == 8L && listaObjenunciado!![i].indice == arrastar.indice) {
                                    classArrastarSoltar.objenunciado = listaObjenunciado!![i]
                                    break
                                }
                            }
                        }
                        if (listaObjsom != null) {
                            for (i in listaObjsom!!.indices) {
                                if (listaObjsom!![i].tipoobj == 9L && listaObjsom!![i].indice == arrastar.indice) {
                                    classArrastarSoltar.objsom = listaObjsom!![i]
                                    break
                                }
                            }
                        }

                        if (listaClassArrastarSoltar == null) {
                            listaClassArrastarSoltar = ArrayList()
                        }
                        listaClassArrastarSoltar?.add(classArrastarSoltar)
                    }
                }
            }
        }

        /*ARRASTAR N SOLTAR N*/
        if (listaArrastarN != null && listaSoltarN != null) {
            listaClassArrastarSoltarDif = ArrayList()
            for (soltarN in listaSoltarN!!) {
                var classArrastarSoltarDif = ClassArrastarSoltarDif()
                classArrastarSoltarDif.aplicacao = aplicacao
                classArrastarSoltarDif.rlTela    = rlTela
                classArrastarSoltarDif.soltarN   = soltarN

                if (listaObjimagem != null) {
                    for (i in listaObjimagem!!.indices) {
                        // Type 24 is the drop image, type 23 images gather into
                        // objimagemArrastarN, and type 27 images gather into
                        // objimagemArrastarNSoltar.
                        if (listaObjimagem!![i].tipoobj == 24L && listaObjimagem!![i].indice == soltarN.indice) {
                            classArrastarSoltarDif.objimagemSoltarN = listaObjimagem!![i]
                            break
                        }
                    }
                }

                for (arrastarN in listaArrastarN!!) {
                    if (arrastarN.indice == soltarN.indice) {
                        if (listaObjimagem != null) {
                            for (i in listaObjimagem!!.indices) {
                                // This scan repeats for every matching arrastarN, so with two drag
                                // items the type 23 and 27 images are added twice.
                                if ((listaObjimagem!![i].tipoobj == 23L || listaObjimagem!![i].tipoobj == 27L) && listaObjimagem!![i].indice == soltarN.indice) {
                                    if (listaObjimagem!![i].tipoobj == 23L) {
                                        if (classArrastarSoltarDif.objimagemArrastarN == null) {
                                            classArrastarSoltarDif.objimagemArrastarN = ArrayList()
                                        }
                                        classArrastarSoltarDif.objimagemArrastarN!!.add(listaObjimagem!![i])
                                    } else if (listaObjimagem!![i].tipoobj == 27L) {
                                        if (classArrastarSoltarDif.objimagemArrastarNSoltar == null) {
                                            classArrastarSoltarDif.objimagemArrastarNSoltar = ArrayList()
                                        }
                                        classArrastarSoltarDif.objimagemArrastarNSoltar!!.add(listaObjimagem!![i])
                                    }
                                }
                            }
                        }
                        if (listaObjsom != null) {
                            for (i in listaObjsom!!.indices) {
                                if (listaObjsom!![i].tipoobj == 24L && listaObjsom!![i].indice == soltarN.indice) {
                                    classArrastarSoltarDif.objsom = listaObjsom!![i]
                                    break
                                }
                            }
                        }

                        if (classArrastarSoltarDif.arrastarN == null) {
                            classArrastarSoltarDif.arrastarN = ArrayList()
                        }
                        classArrastarSoltarDif.arrastarN!!.add(arrastarN)
                    }
                }

                if (listaObjenunciado != null) {
                    for (i in listaObjenunciado!!.indices) {
                        if (listaObjenunciado!![i].tipoobj == 24L && listaObjenunciado!![i].indice == soltarN.indice) {
                            classArrastarSoltarDif.objenunciado = listaObjenunciado!![i]
                            break
                        }
                    }
                }

                if (listaClassArrastarSoltarDif == null) {
                    listaClassArrastarSoltarDif = ArrayList()
                }
                listaClassArrastarSoltarDif!!.add(classArrastarSoltarDif)
            }
        }

        /*ARRASTAR UMA IMAGEM E SOLTAR NUM LOCAL DETERMINADO*/
        if (listaArrastarImagens != null && listaSoltarImagens != null) {
            listaClassArrastarSoltarImagens = ArrayList()
            for (arrastarImagens in listaArrastarImagens!!) {
                for (soltarImagens in listaSoltarImagens!!) {
                    if (arrastarImagens.indice == soltarImagens.indice) {
                        var classArrastarSoltarImagens = ClassArrastarSoltarImagens()
                        classArrastarSoltarImagens.aplicacao     = aplicacao
                        classArrastarSoltarImagens.rlTela        = rlTela
                        classArrastarSoltarImagens.arrastarImagens = arrastarImagens
                        classArrastarSoltarImagens.soltarImagens = soltarImagens

                        if (listaObjenunciado != null) {
                            for (i in listaObjenunciado!!.indices) {
                                if (listaObjenunciado!![i].tipoobj == 10L && listaObjenunciado!![i].indice == arrastarImagens.indice) {
                                    classArrastarSoltarImagens.objenunciado = listaObjenunciado!![i]
                                    break
                                }
                            }
                        }
                        if (listaObjimagem != null) {
                            for (i in listaObjimagem!!.indices) {
                                // Type 10 is the drag image and type 11 is the drop image. There
                                // is no break, so the last match wins.
                                if (listaObjimagem!![i].tipoobj == 10L && listaObjimagem!![i].indice == arrastarImagens.indice) {
                                    classArrastarSoltarImagens.objimagemArrastar = listaObjimagem!![i]
                                }
                                if (listaObjimagem!![i].tipoobj == 11L && listaObjimagem!![i].indice == soltarImagens.indice) {
                                    classArrastarSoltarImagens.objimagemSoltar = listaObjimagem!![i]
                                }
                            }
                        }
                        if (listaObjsom != null) {
                            for (i in listaObjsom!!.indices) {
                                if (listaObjsom!![i].tipoobj == 11L && listaObjsom!![i].indice == arrastarImagens.indice) {
                                    classArrastarSoltarImagens.objsom = listaObjsom!![i]
                                    break
                                }
                            }
                        }

                        if (listaClassArrastarSoltarImagens == null) {
                            listaClassArrastarSoltarImagens = ArrayList()
                        }
                        listaClassArrastarSoltarImagens?.add(classArrastarSoltarImagens)
                    }
                }
            }
        }

        /*ESCRITA DISSERTATIVA*/
        if (listaDissertativa != null) {
            listaClassDissertativa = ArrayList()
            for (dissertativa in listaDissertativa!!) {
                var classDissertativa = ClassDissertativa()
                classDissertativa.aplicacao    = aplicacao
                classDissertativa.rlTela       = rlTela
                classDissertativa.aplicacao    = aplicacao
                classDissertativa.dissertativa = dissertativa

                if (listaObjenunciado != null) {
                    for (i in listaObjenunciado!!.indices) {
                        if (listaObjenunciado!![i].tipoobj == 20L && listaObjenunciado!![i].indice == dissertativa.indice) {
                            classDissertativa.objenunciado = listaObjenunciado!![i]
                            break
                        }
                    }
                }

                if (listaObjtexto != null) {
                    for (i in listaObjtexto!!.indices) {
                        if (listaObjtexto!![i].tipoobj == 20L && listaObjtexto!![i].indice == dissertativa.indice) {
                            classDissertativa.objtexto = listaObjtexto!![i]
                            break
                        }
                    }
                }

                if (listaClassDissertativa == null) {
                    listaClassDissertativa = ArrayList()
                }
                listaClassDissertativa!!.add(classDissertativa)
            }
        }

        /*FILMES*/
        if (listaFilmesTela != null) {
            listaClassFilmesTela = ArrayList()
            for (filmesTela in listaFilmesTela!!) {
                var classFilmesTela = ClassFilmesTela()
                classFilmesTela.aplicacao = aplicacao
                classFilmesTela.rlTela    = rlTela
                classFilmesTela.filmesTela   = filmesTela

                if (listaObjenunciado != null) {
                    for (i in listaObjenunciado!!.indices) {
                        if (listaObjenunciado!![i].tipoobj == 6L && listaObjenunciado!![i].indice == filmesTela.indice) {
                            classFilmesTela.objenunciado = listaObjenunciado!![i]
                            break
                        }
                    }
                }

                if (listaObjfilme != null) {
                    for (i in listaObjfilme!!.indices) {
                        if (listaObjfilme!![i].tipoobj == 6L && listaObjfilme!![i].indice == filmesTela.indice) {
                            classFilmesTela.objfilme = listaObjfilme!![i]
                            break
                        }
                    }
                }

                if (listaClassFilmesTela == null) {
                    listaClassFilmesTela = ArrayList()
                }
                listaClassFilmesTela!!.add(classFilmesTela)
            }
        }

        /*GIRA EFEITOS*/
        if (listaGirasEfeitos != null) {
            listaClassGirasEfeitos = ArrayList()
            for (giraEfeitos in listaGirasEfeitos!!) {
                var classGirasEfeitos = ClassGirasEfeitos()
                classGirasEfeitos.aplicacao   = aplicacao
                classGirasEfeitos.rlTela      = rlTela
                classGirasEfeitos.girasEfeitos = giraEfeitos

                if (listaObjenunciado != null) {
                    for (i in listaObjenunciado!!.indices) {
                        if (listaObjenunciado!![i].tipoobj == 13L && listaObjenunciado!![i].indice == giraEfeitos.indice) {
                            classGirasEfeitos.objenunciado = listaObjenunciado!![i]
                            break
                        }
                    }
                }

                if (listaObjimagem != null) {
                    for (i in listaObjimagem!!.indices) {
                        if (listaObjimagem!![i].tipoobj == 13L && listaObjimagem!![i].indice == giraEfeitos.indice) {
                            if (classGirasEfeitos.objimagem == null) {
                                classGirasEfeitos.objimagem = ArrayList()
                            }
                            classGirasEfeitos.objimagem!!.add(listaObjimagem!![i])
                        }
                    }
                }

                if (listaClassGirasEfeitos == null) {
                    listaClassGirasEfeitos = ArrayList()
                }
                listaClassGirasEfeitos!!.add(classGirasEfeitos)
            }
        }

        /*IMAGENS EFEITOS*/
        if (listaImagensEfeitos != null) {
            listaClassImagensEfeitos = ArrayList()
            for (imagensEfeitos in listaImagensEfeitos!!) {
                var classImagensEfeitos = ClassImagensEfeitos()
                classImagensEfeitos.aplicacao     = aplicacao
                classImagensEfeitos.rlTela        = rlTela
                classImagensEfeitos.aplicacao     = aplicacao
                classImagensEfeitos.imagensEfeitos= imagensEfeitos

                if (listaObjenunciado != null) {
                    for (i in listaObjenunciado!!.indices) {
                        if (listaObjenunciado!![i].tipoobj == 2L && listaObjenunciado!![i].indice == imagensEfeitos.indice) {
                            classImagensEfeitos.objenunciado = listaObjenunciado!![i]
                            break
                        }
                    }
                }
                if (listaObjimagem != null) {
                    for (i in listaObjimagem!!.indices) {
                        if (listaObjimagem!![i].tipoobj == 2L && listaObjimagem!![i].indice == imagensEfeitos.indice) {
                            classImagensEfeitos.objimagem = listaObjimagem!![i]
                            break
                        }
                    }
                }
                if (listaObjsom != null) {
                    for (i in listaObjsom!!.indices) {
                        if (listaObjsom!![i].tipoobj == 2L && listaObjsom!![i].indice == imagensEfeitos.indice) {
                            classImagensEfeitos.objsom = listaObjsom!![i]
                            break
                        }
                    }
                }
                if (listaObjlink != null) {
                    for (i in listaObjlink!!.indices) {
                        if (listaObjlink!![i].tipoobj == 2L && listaObjlink!![i].indice == imagensEfeitos.indice) {
                            classImagensEfeitos.objlink = listaObjlink!![i]
                            break
                        }
                    }
                }

                if (listaClassImagensEfeitos == null) {
                    listaClassImagensEfeitos = ArrayList()
                }
                listaClassImagensEfeitos!!.add(classImagensEfeitos)
            }
        }

        /*LIGAR LIGA 1 COM LIGA 2*/
        if (listaLiga1 != null && listaLiga2 != null) {
            listaClassLigas = ArrayList()
            for (liga1 in listaLiga1!!) {
                for (liga2 in listaLiga2!!) {
                    if (liga1.indice == liga2.indice) {
                        var classLigas = ClassLigas()
                        classLigas.aplicacao    = aplicacao
                        classLigas.rlTela       = rlTela
                        classLigas.liga1        = liga1
                        classLigas.liga2        = liga2

                        if (listaObjenunciado != null) {
                            for (i in listaObjenunciado!!.indices) {
                                if (listaObjenunciado!![i].tipoobj == 15L && listaObjenunciado!![i].indice == liga1.indice) {
                                    classLigas.objenunciado = listaObjenunciado!![i]
                                    break
                                }
                            }
                        }

                        if (listaObjimagem != null) {
                            for (i in listaObjimagem!!.indices) {
                                if (listaObjimagem!![i].tipoobj == 15L && listaObjimagem!![i].indice == liga1.indice) {
                                    classLigas.objimagemLiga1 = listaObjimagem!![i]
                                }
                                // Type 15 is the image for liga1 and type 16 is the image for
                                // liga2, with the last match winning. The sound accepts either
                                // type, but it is matched only against liga1's indice.
                                if (listaObjimagem!![i].tipoobj == 16L && listaObjimagem!![i].indice == liga2.indice) {
                                    classLigas.objimagemLiga2 = listaObjimagem!![i]
                                }
                            }
                        }
                        if (listaObjsom != null) {
                            for (i in listaObjsom!!.indices) {
                                if ((listaObjsom!![i].tipoobj == 15L || listaObjsom!![i].tipoobj == 16L) && listaObjsom!![i].indice == liga1.indice) {
                                    classLigas.objsom = listaObjsom!![i]
                                    break
                                }
                            }
                        }

                        if (listaClassLigas == null) {
                            listaClassLigas = ArrayList()
                        }
                        listaClassLigas!!.add(classLigas)
                    }
                }
            }
        }

        /*FAZENDO AS LINHAS*/
        if (listaLinhas != null) {
            listaClassLinhas = ArrayList()
            for (linhas in listaLinhas!!) {
                var classLinhas = ClassLinhas()
                classLinhas.aplicacao      = aplicacao
                classLinhas.rlTela         = rlTela
                classLinhas.aplicacao      = aplicacao
                classLinhas.linhas = linhas

                if (listaClassLinhas == null) {
                    listaClassLinhas = ArrayList()
                }
                listaClassLinhas!!.add(classLinhas)
            }
        }

        /*PREENCHIMENTOS*/
        if (listaPreenchimentos != null) {
            listaClassPreenchimentos = ArrayList()
            for (preenchimentos in listaPreenchimentos!!) {
                var classPreenchimentos = ClassPreenchimentos()
                classPreenchimentos.aplicacao      = aplicacao
                classPreenchimentos.rlTela         = rlTela
                classPreenchimentos.aplicacao      = aplicacao
                classPreenchimentos.preenchimentos = preenchimentos

                if (listaObjenunciado != null) {
                    for (i in listaObjenunciado!!.indices) {
                        if ( listaObjenunciado!![i].tipoobj == 4L && listaObjenunciado!![i].indice == preenchimentos.indice ) {
                            classPreenchimentos.objenunciado = listaObjenunciado!![i]
                            break
                        }
                    }
                }
                if (listaObjtexto != null) {
                    for (i in listaObjtexto!!.indices) {
                        if ( listaObjtexto!![i].tipoobj == 4L && listaObjtexto!![i].indice == preenchimentos.indice ) {
                            if (classPreenchimentos.objtexto == null) {
                                classPreenchimentos.objtexto = ArrayList()
                            }
                            classPreenchimentos.objtexto!!.add(listaObjtexto!![i])
                        }
                    }
                }

                if (listaClassPreenchimentos == null) {
                    listaClassPreenchimentos = ArrayList()
                }
                listaClassPreenchimentos!!.add(classPreenchimentos)
            }
        }

        /*R?TULOS*/
        if (listaRotulos != null) {
            listaClassRotulos = ArrayList()
            for (rotulos in listaRotulos!!) {
                var classRotulos = ClassRotulos()
                classRotulos.aplicacao  = aplicacao
                classRotulos.rlTela     = rlTela
                classRotulos.aplicacao  = aplicacao
                classRotulos.rotulos    = rotulos

                if (listaObjenunciado != null) {
                    for (i in listaObjenunciado!!.indices) {
                        if ( listaObjenunciado!![i].tipoobj == 3L && listaObjenunciado!![i].indice == rotulos.indice ) {
                            classRotulos.objenunciado  = listaObjenunciado!![i]
                            break
                        }
                    }
                }

                if (listaObjtexto != null) {
                    for (i in listaObjtexto!!.indices) {
                        if ( listaObjtexto!![i].tipoobj == 3L && listaObjtexto!![i].indice == rotulos.indice ) {
                            classRotulos.objtexto = listaObjtexto!![i]
                            break
                        }
                    }
                }

                if (listaObjsom != null) {
                    for (i in listaObjsom!!.indices) {
                        if ( listaObjsom!![i].tipoobj == 3L && listaObjsom!![i].indice == rotulos.indice ) {
                            classRotulos.objsom = listaObjsom!![i]
                            break
                        }
                    }
                }

                if (listaObjlink != null) {
                    for (i in listaObjlink!!.indices) {
                        if ( listaObjlink!![i].tipoobj == 3L && listaObjlink!![i].indice == rotulos.indice ) {
                            classRotulos.objlink = listaObjlink!![i]
                            break
                        }
                    }
                }

                if (listaClassRotulos == null) {
                    listaClassRotulos = ArrayList()
                }
                listaClassRotulos!!.add(classRotulos)
            }
        }

        /*TESTES VESTIBULARES*/
        if (listaTestesVest != null && listaTestesVestAlt != null) {
            listaClassTestesVest = ArrayList()
            for (testesVest in listaTestesVest!!) {
                var classTestesVest = ClassTestesVest()
                classTestesVest.aplicacao   = aplicacao
                classTestesVest.rlTela      = rlTela
                classTestesVest.testesVest  = testesVest

                if (listaObjenunciado != null) {
                    for (i in listaObjenunciado!!.indices) {
                        if (listaObjenunciado!![i].tipoobj == 28L && listaObjenunciado!![i].indice == testesVest.indice) {
                            classTestesVest.objenunciado = listaObjenunciado!![i]
                            break
                        }
                    }
                }

                if (listaObjtexto != null) {
                    for (i in listaObjtexto!!.indices) {
                        if (listaObjtexto!![i].tipoobj == 28L && listaObjtexto!![i].indice == testesVest.indice) {
                            if (classTestesVest.objtexto == null) {
                                classTestesVest.objtexto = ArrayList()
                            }
                            classTestesVest.objtexto!!.add(listaObjtexto!![i])
                        }
                    }
                }

                for (i in listaTestesVestAlt!!.indices) {
                    if (listaTestesVestAlt!![i].indice == testesVest.indice) {
                        if (classTestesVest.testesVestAlt == null) {
                            classTestesVest.testesVestAlt = ArrayList()
                        }
                        classTestesVest.testesVestAlt!!.add(listaTestesVestAlt!![i])
                    }
                }

                if (listaClassTestesVest == null) {
                    listaClassTestesVest = ArrayList()
                }
                listaClassTestesVest!!.add(classTestesVest)
            }
        }

        /* TEXTOS */
        if (listaTextos != null) {
            listaClassTextos = ArrayList()
            for (textos in listaTextos!!) {
                var classTextos = ClassTextos()
                classTextos.aplicacao = aplicacao
                classTextos.rlTela    = rlTela
                classTextos.textos    = textos

                if (listaObjtexto != null) {
                    for (i in listaObjtexto!!.indices) {
                        // Text blocks use tipoobj 18 and keep the first match.
                        if (listaObjtexto!![i].tipoobj == 18L && listaObjtexto!![i].indice == textos.indice) {
                            classTextos.objtexto = listaObjtexto!![i]
                            break
                        }
                    }
                }

                if (listaClassTextos == null) {
                    listaClassTextos = ArrayList()
                }
                listaClassTextos!!.add(classTextos)
            }
        }

        // Widgets are drawn in the order given by listaPosicao, so that order also sets the
        // z-order of the views on rlTela. An unknown objeto string, or an indice with no matching
        // widget, is skipped. listaPosicao must be non-null, or this call throws.
        for (posicao in listaPosicao!!) {
            when (posicao.objeto) {
                "animacao" -> if (listaClassAnimacoes != null) {
                    for (i in listaClassAnimacoes!!.indices) {
                        if (listaClassAnimacoes!![i].animacoes!!.indice == posicao.indice) {
                            listaClassAnimacoes!![i].desenhar(this.act)
                            break
                        }
                    }
                }
                "arrastar" -> if (listaClassArrastarSoltar != null) {
                    for (i in listaClassArrastarSoltar!!.indices) {
                        if (listaClassArrastarSoltar!![i].arrastar!!.indice == posicao.indice) {
                            listaClassArrastarSoltar!![i].desenhar(this.act)
                            break
                        }
                    }
                }
                "arrastar_n" -> if (listaClassArrastarSoltarDif != null) {
                    for (i in listaClassArrastarSoltarDif!!.indices) {
                        if (listaClassArrastarSoltarDif!![i].soltarN!!.indice == posicao.indice) {
                            listaClassArrastarSoltarDif!![i].desenhar(this.act)
                            break
                        }
                    }
                }
                "arrastar_imagem" -> if (listaClassArrastarSoltarImagens != null) {
                    for (i in listaClassArrastarSoltarImagens!!.indices) {
                        if (listaClassArrastarSoltarImagens!![i].arrastarImagens!!.indice == posicao.indice) {
                            listaClassArrastarSoltarImagens!![i].desenhar(this.act)
                            break
                        }
                    }
                }
                "dissertativa" -> if (listaClassDissertativa != null) {
                    for (i in listaClassDissertativa!!.indices) {
                        if (listaClassDissertativa!![i].dissertativa!!.indice == posicao.indice) {
                            listaClassDissertativa!![i].desenhar(this.act)
                            break
                        }
                    }
                }
                "filme_tela" -> if (listaClassFilmesTela != null) {
                    for (i in listaClassFilmesTela!!.indices) {
                        if (listaClassFilmesTela!![i].filmesTela!!.indice == posicao.indice) {
                            listaClassFilmesTela!![i].desenhar(this.act)
                            break
                        }
                    }
                }
                "gira_efeito" -> if (listaClassGirasEfeitos != null) {
                    for (i in listaClassGirasEfeitos!!.indices) {
                        if (listaClassGirasEfeitos!![i].girasEfeitos!!.indice == posicao.indice) {
                            listaClassGirasEfeitos!![i].desenhar(this.act)
                            break
                        }
                    }
                }
                "imagem_efeito" -> if (listaClassImagensEfeitos != null) {
                    for (i in listaClassImagensEfeitos!!.indices) {
                        if (listaClassImagensEfeitos!![i].imagensEfeitos!!.indice == posicao.indice) {
                            listaClassImagensEfeitos!![i].desenhar(this.act)
                            break
                        }
                    }
                }
                "liga1" -> if (listaClassLigas != null) {
                    for (i in listaClassLigas!!.indices) {
                        if (listaClassLigas!![i].liga1!!.indice == posicao.indice) {
                            listaClassLigas!![i].desenhar(this.act)
                            break
                        }
                    }
                }
                "preenchimento" -> if (listaClassPreenchimentos != null) {
                    for (i in listaClassPreenchimentos!!.indices) {
                        if (listaClassPreenchimentos!![i].preenchimentos!!.indice == posicao.indice) {
                            listaClassPreenchimentos!![i].desenhar(this.act)
                            break
                        }
                    }
                }
                "rotulo" -> if (listaClassRotulos != null) {
                    for (i in listaClassRotulos!!.indices) {
                        if (listaClassRotulos!![i].rotulos!!.indice == posicao.indice) {
                            listaClassRotulos!![i].desenhar(this.act)
                            break
                        }
                    }
                }
                "teste_vest" -> if (listaClassTestesVest != null) {
                    for (i in listaClassTestesVest!!.indices) {
                        if (listaClassTestesVest!![i].testesVest!!.indice == posicao.indice) {
                            listaClassTestesVest!![i].desenhar(this.act)
                            break
                        }
                    }
                }
                "texto" -> if (listaClassTextos != null) {
                    for (i in listaClassTextos!!.indices) {
                        if (listaClassTextos!![i].textos!!.indice == posicao.indice) {
                            listaClassTextos!![i].desenhar(this.act)
                            break
                        }
                    }
                }
            }// se n?o for nenhum dos acima, ? IGNORADO!
        }

        //DESENHANDO AS LINHAS NA TELA
        if (listaClassLinhas != null) {
            for (i in listaClassLinhas!!.indices) {
                listaClassLinhas!![i].desenhar(this.act)
            }
        }

        // ATUALIZANDO A TELA
        rlTela!!.invalidate()

        // REPRODUZINDO O ?UDIO
        rlTela!!.postDelayed({
            // Audio with tipoobj 90 starts only when telaSom differs from this screen's codigo,
            // and codigo is stored first. Redrawing the same screen therefore does not restart its
            // background audio. Only the first type-90 sound is played.
            if (listaObjsom != null && aplicacao!!.telaSom != tela!!.codigo) {
                aplicacao!!.telaSom = tela!!.codigo
                for (i in listaObjsom!!.indices) {
                    if (listaObjsom!![i].tipoobj == 90L) {
                        // The sound plays through the shared mediaPlayer held by aplicacao.
                        UtilClass.reproduzirAudioLocal(act, listaObjsom!![i].arquivo, aplicacao!!.mediaPlayer)
                        break
                    }
                }
            }

            // INICIANDO AS ANIMACOES AUTOMATICAMENTE
            if (listaClassAnimacoes != null) {
                for (animacao in listaClassAnimacoes!!) {
                    // An animation starts by itself only when autoexecutar is 1 and tempos_3 is 0.
                    // Its start sound plays only when som_inicio_ani is 1 and a sound object was
                    // matched to it.
                    if (animacao.animacoes!!.tempos_3 == 0 && animacao.animacoes!!.autoexecutar == 1) {
                        if (animacao.animacoes!!.som_inicio_ani == 1 && animacao.objsom != null) {
                            UtilClass.reproduzirAudioLocal(aplicacao!!.act!!, animacao.objsom!!.arquivo, aplicacao!!.mediaPlayer)
                        }
                        animacao.iniciarAnimacoes()
                    }
                }
            }
        }, 50)
    }

}
