/*
 * Loads one screen (a Tela) of a presentation from the local database and draws it inside a
 * dialog. Building the dialog does all the work: init inflates the layout, iniciarDialog finds the
 * container and the Aplicacao, carregarTelaBanco reads every element table for the screen, and
 * desenharTela draws them. desenharTela wraps each element row in a drawable object and attaches
 * its statement, sound, link, image and text rows, matched by indice and a tipoobj code. It then
 * draws them in the order of the Posicao rows, scaling sizes by the Aplicacao's pesoX and pesoY.
 */
package br.fenrivex.vcandroid.classnetofflinelib.dialogs

import android.app.Dialog
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import br.fenrivex.vcandroid.classnetofflinelib.Aplicacao
import br.fenrivex.vcandroid.classnetofflinelib.Banco
import br.fenrivex.vcandroid.classnetofflinelib.R
import br.fenrivex.vcandroid.classnetofflinelib.activities.ActivityApresentacao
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

/**
 * The activity and screen passed in are kept in nullable fields, but later code reads them with
 * !!, so both must stay set while the dialog loads and draws. No separate setup call is needed
 * after construction, because the constructor already queries the database and draws; the caller
 * only has to show the dialog.
 */
class DialogApresentacaoFilha(act: ActivityApresentacao, tela: Tela) :

        Dialog(act) {
    /**
     * Holds the same object as this; the loading code calls dismiss through it when the screen
     * cannot be loaded or drawing throws.
     */
    var dialog: DialogApresentacaoFilha = this

    /**
     * Serves as the Context for the background ImageView, as the argument to Banco, and as the
     * argument to every desenhar call. It is also the source of the Aplicacao.
     */
    var act: ActivityApresentacao? = act
    /**
     * desenharTela overwrites largura and altura on this object with their scaled values, so the
     * same Tela ends up holding screen pixels rather than stored units.
     */
    var tela: Tela? = tela

    /**
     * The container that every element draws into. Each wrapper object gets a reference to it
     * before its desenhar call, and the background image is added to it directly.
     */
    var rlTela: RelativeLayout? = null

    /**
     * Gives the order in which elements are drawn. carregarTelaBanco treats a null result from
     * Banco as "screen not found" and loads nothing else.
     */
    private var listaPosicao: ArrayList<Posicao>? = null
    /**
     * The private lista fields hold raw rows, one list per table, for this screen only.
     * carregarTelaBanco fills them and desenharTela reads them. A list left null by Banco is
     * skipped everywhere it is read.
     */
    private var listaAnimacoes: ArrayList<Animacoes>? = null
    private var listaArrastar: ArrayList<Arrastar>? = null
    private var listaArrastarImagens: ArrayList<ArrastarImagens>? = null
    private var listaArrastarN: ArrayList<ArrastarN>? = null
    private var listaDissertativa: ArrayList<Dissertativa>? = null
    private var listaFilmesTela: ArrayList<FilmesTela>? = null
    private var listaGirasEfeitos: ArrayList<GirasEfeitos>? = null
    private var listaImagensEfeitos: ArrayList<ImagensEfeitos>? = null
    private var listaLiga1: ArrayList<Liga1>? = null
    private var listaLiga2: ArrayList<Liga2>? = null
    private var listaLinhas: ArrayList<Linhas>? = null
    private var listaObjenunciado: ArrayList<Objenunciado>? = null
    private var listaObjfilme: ArrayList<Objfilme>? = null
    private var listaObjimagem: ArrayList<Objimagem>? = null
    private var listaObjlink: ArrayList<Objlink>? = null
    private var listaObjsom: ArrayList<Objsom>? = null
    private var listaObjtexto: ArrayList<Objtexto>? = null
    private var listaPreenchimentos: ArrayList<Preenchimentos>? = null
    private var listaRotulos: ArrayList<Rotulos>? = null
    private var listaSoltar: ArrayList<Soltar>? = null
    private var listaSoltarImagens: ArrayList<SoltarImagens>? = null
    private var listaSoltarN: ArrayList<SoltarN>? = null
    private var listaTestesVest: ArrayList<TestesVest>? = null
    private var listaTestesVestAlt: ArrayList<TestesVestAlt>? = null
    private var listaTextos: ArrayList<Textos>? = null

    /**
     * The public listaClass fields hold the drawable wrappers that desenharTela builds, one list
     * per element kind. Each list is replaced by a new list when its source rows were loaded and
     * stays null otherwise. These lists are what the position loop searches when it draws.
     */
    var listaClassAnimacoes: ArrayList<ClassAnimacoes>? = null
    var listaClassArrastarSoltar: ArrayList<ClassArrastarSoltar>? = null
    var listaClassArrastarSoltarDif: ArrayList<ClassArrastarSoltarDif>? = null
    var listaClassArrastarSoltarImagens: ArrayList<ClassArrastarSoltarImagens>? = null
    var listaClassDissertativa: ArrayList<ClassDissertativa>? = null
    var listaClassFilmesTela: ArrayList<ClassFilmesTela>? = null
    var listaClassGirasEfeitos: ArrayList<ClassGirasEfeitos>? = null
    var listaClassImagensEfeitos: ArrayList<ClassImagensEfeitos>? = null
    var listaClassLigas: ArrayList<ClassLigas>? = null
    var listaClassLinhas: ArrayList<ClassLinhas>? = null
    var listaClassPreenchimentos: ArrayList<ClassPreenchimentos>? = null
    var listaClassRotulos: ArrayList<ClassRotulos>? = null
    var listaClassTestesVest: ArrayList<ClassTestesVest>? = null
    var listaClassTextos: ArrayList<ClassTextos>? = null

    /**
     * Taken from the activity's application by a cast. It supplies descricao.id_local for the
     * queries, the scale factors pesoX and pesoY, telaSom, mediaPlayer, and the act used for
     * animation start sounds.
     */
    var aplicacao: Aplicacao? = null

    /**
     * The order matters: setContentView has to come before iniciarDialog, because findViewById
     * searches the inflated layout. Without it rlTela would be null, and the first rlTela!! in
     * desenharTela would throw. That exception would land in carregarTelaBanco's catch and dismiss
     * the dialog.
     */
    init {
        setContentView(R.layout.dialog_apresentacao_filha)
        iniciarDialog()
    }

    /**
     * aplicacao must be set before carregarTelaBanco runs, because that method reads
     * aplicacao.descricao. The cast is outside any try, so an application of another class makes
     * the constructor throw a ClassCastException.
     */
    fun iniciarDialog() {

        rlTela = findViewById(R.id.rlTela)
        aplicacao = act!!.getApplication() as Aplicacao
        carregarTelaBanco()

    }

    /**
     * Runs every query with the same pair of keys, descricao.id_local and tela.codigo, and then
     * draws. Any exception from the queries or from drawing is logged through UtilClass.trataErro
     * and closes the dialog. The Banco is closed after the try/catch, so it is closed on both the
     * success path and the handled-failure path.
     */
    fun carregarTelaBanco() {

        // One Banco instance serves every query below and is closed once at the end of the method.
        val banco = Banco(act!!)

        try {

            // The screen key that selects this Tela's rows in every table.
            val codigo = tela!!.codigo

            if (tela != null) {

                // The !! here and on descricao below means a missing descricao ends in a
                // NullPointerException. The catch turns that into a logged error and a dismiss.
                val descricao = aplicacao!!.descricao

                // Positions are read first and act as the existence check for the screen: if they
                // are null, none of the other tables are queried.
                listaPosicao = banco.getListaPosicao(descricao!!.id_local, codigo)

                if (listaPosicao != null) {

                    // The remaining tables load only when positions exist. Each result may be null
                    // independently, and desenharTela then skips that element kind.
                    listaAnimacoes = banco.getListaAnimacoes(descricao.id_local, codigo)
                    listaArrastar = banco.getListaArrastar(descricao.id_local, codigo)
                    listaArrastarImagens = banco.getListaArrastarImagens(descricao.id_local, codigo)
                    listaArrastarN = banco.getListaArrastarN(descricao.id_local, codigo)
                    listaDissertativa = banco.getListaDissertativa(descricao.id_local, codigo)
                    listaFilmesTela = banco.getListaFilmesTela(descricao.id_local, codigo)
                    listaGirasEfeitos = banco.getListaGirasEfeitos(descricao.id_local, codigo)
                    listaImagensEfeitos = banco.getListaImagensEfeitos(descricao.id_local, codigo)
                    listaLiga1 = banco.getListaLiga1(descricao.id_local, codigo)
                    listaLiga2 = banco.getListaLiga2(descricao.id_local, codigo)

                    // A local alias of listaLiga2. It points to the same row objects, so the
                    // colour writes below change the Liga2 rows that ClassLigas later receives.
                    val lista2 = listaLiga2

                    // Each Liga2 takes the line color of the Liga1 with the same indice
                    if (listaLiga1 != null && lista2 != null) {
                        // The colour copy has to run before desenharTela, which pairs these rows.
                        // For example, a Liga1 with indice 3 and cor_linha blue gives blue to
                        // every Liga2 with indice 3. A Liga2 with no Liga1 of the same indice
                        // keeps the colour it was loaded with.
                        for (i in lista2.indices) {
                            for (j in listaLiga1!!.indices) {
                                // The break stops at the first Liga1 with a matching indice, so if
                                // several share an indice, the earliest in table order sets the
                                // colour.
                                if (lista2[i].indice === listaLiga1!![j].indice) {
                                    lista2[i].cor_linha = listaLiga1!![j].cor_linha
                                    break
                                }
                            }
                        }
                    }

                    listaLinhas = banco.getListaLinhas(descricao.id_local, codigo)
                    listaObjenunciado = banco.getListaObjenunciado(descricao.id_local, codigo)
                    listaObjfilme = banco.getListaObjfilme(descricao.id_local, codigo)
                    listaObjimagem = banco.getListaObjimagem(descricao.id_local, codigo)
                    listaObjlink = banco.getListaObjlink(descricao.id_local, codigo)
                    listaObjsom = banco.getListaObjsom(descricao.id_local, codigo)
                    listaObjtexto = banco.getListaObjtexto(descricao.id_local, codigo)
                    listaPreenchimentos = banco.getListaPreenchimentos(descricao.id_local, codigo)
                    listaRotulos = banco.getListaRotulos(descricao.id_local, codigo)
                    listaSoltar = banco.getListaSoltar(descricao.id_local, codigo)
                    listaSoltarImagens = banco.getListaSoltarImagens(descricao.id_local, codigo)
                    listaSoltarN = banco.getListaSoltarN(descricao.id_local, codigo)
                    listaTestesVest = banco.getListaTestesVest(descricao.id_local, codigo)
                    listaTestesVestAlt = banco.getListaTestesVestAlt(descricao.id_local, codigo)
                    listaTextos = banco.getListaTextos(descricao.id_local, codigo)

                    // desenharTela runs inside the try, so an exception thrown while building or
                    // drawing elements is caught and dismisses the dialog as well.
                    desenharTela()

                } else {
                    // The error is logged with the tag ERRO_LOCAL and the screen code, then the
                    // dialog is dismissed. Because this runs from the constructor, it happens
                    // before the caller has shown the dialog.
                    UtilClass.trataErro("ERRO_LOCAL", "Erro carregar posicao: " + codigo)
                    dialog.dismiss()
                }
            }

        } catch (e: Exception) {
            // Any failure in loading or drawing ends here: it is logged, the dialog is dismissed,
            // and execution falls through to banco.close.
            UtilClass.trataErro(e)
            dialog.dismiss()
        }

        // Reached on success, on the missing-positions path and after a caught exception.
        banco.close()

    }

    /**
     * Builds the wrapper objects for every loaded element kind, then draws them in position order,
     * draws lines last, and starts sounds and auto-run animations. This has to run only once per
     * Tela object, because it multiplies tela.largura and tela.altura in place; a second call
     * would scale them again. Attachments are matched by equal indice plus a tipoobj code specific
     * to each kind. Some lookups keep the first match (break), some keep the last match (no
     * break), and some collect every match into a list.
     */
    fun desenharTela() {

        // Background image of the screen (tipoobj 90)
        var objimagem: Objimagem? = null

        // Only the first image row tagged tipoobj 90 is used. Any later ones are ignored.
        if (listaObjimagem != null) {
            for (i in listaObjimagem!!.indices) {
                if (listaObjimagem!![i].tipoobj === 90L) {
                    objimagem = listaObjimagem!![i]
                    break
                }
            }
        }

        // Example: a stored width of 800 with pesoX 1.35 gives 1080; roundToInt rounds half away
        // from zero, so 800 × 1.3456 = 1076.48 becomes 1076.
        tela!!.largura = (tela!!.largura * aplicacao!!.pesoX).roundToInt()
        tela!!.altura = (tela!!.altura * aplicacao!!.pesoY).roundToInt()

        // The container is sized to the scaled screen and filled with tela.cor, which shows
        // wherever the background image does not cover it.
        rlTela!!.layoutParams = LinearLayout.LayoutParams(tela!!.largura, tela!!.altura)
        rlTela!!.setBackgroundColor(tela!!.cor)

        // A background image is drawn only when the screen's imagem flag is 1 and a tipoobj 90
        // image row exists. If either is missing, the plain colour stays.
        if (tela!!.imagem === 1 && objimagem != null) {

            val imgTelafundo = ImageView(act)

            // The bitmap is loaded from the row's arquivo by way of a separate ImageView that is
            // never added to the layout. Only the returned bitmap's size and pixels are used.
            val bitmapImagem = UtilClass.carregarImagemImageViewLocal(
                ImageView(act),
                objimagem.arquivo)

            // Becomes true when the scaled image would be larger than the screen in either
            // direction.
            var usarResize = false

            val largura_imagem = bitmapImagem.width
            val altura_imagem = bitmapImagem.height

            // The image's own pixel size is scaled by the same factors as the screen, so image and
            // screen keep their proportions relative to each other.
            var largura = (largura_imagem * aplicacao!!.pesoX).roundToInt()
            var altura = (altura_imagem * aplicacao!!.pesoY).roundToInt()

            // The width is clamped to the screen width, so the image view never extends past the
            // right edge of the container.
            if (tela!!.largura < largura) {
                largura = tela!!.largura
                usarResize = true
            }

            // The height is clamped in the same way, independently of the width.
            if (tela!!.altura < altura) {
                altura = tela!!.altura
                usarResize = true
            }

            // The view uses the clamped size, while the bitmap may keep its larger unclamped size
            // below.
            val params = RelativeLayout.LayoutParams(largura, altura)

            // These are the unclamped scaled sizes, equal to the largura and altura values before
            // clamping.
            val w_resize = (largura_imagem * aplicacao!!.pesoX).roundToInt()
            val h_resize = (altura_imagem * aplicacao!!.pesoY).roundToInt()


            // Example: bitmap 1000×600, pesoX = pesoY = 1.2, scaled screen 1100×800. The scaled
            // image is 1200×720, and clamping the width gives a view of 1100×720 with usarResize
            // true. Since 1200×720 differs from 1000×600, this branch runs.
            if (usarResize && (largura_imagem != w_resize || altura_imagem != h_resize)) {

                // MATRIX draws the bitmap through the view's image matrix, which is the identity
                // unless set. The resized bitmap therefore appears at its own size from the
                // top-left, and the part beyond the clamped view (100 px in the example) is cut
                // off.
                imgTelafundo.scaleType = ImageView.ScaleType.MATRIX

                imgTelafundo.setImageBitmap(UtilClass.getResizedBitmap(
                    bitmapImagem,
                    w_resize,
                    h_resize))

            } else {

                // Used when nothing was clamped, or when the factors leave the size unchanged.
                // FIT_XY stretches the original bitmap to fill the view's size exactly. For
                // example, with a 1000×600 bitmap, factors of 1.2 and a screen that fits, the view
                // is 1200×720 and the bitmap is stretched into it.
                imgTelafundo.scaleType = ImageView.ScaleType.FIT_XY
                imgTelafundo.setImageBitmap(bitmapImagem)

            }

            // The view is added before any element is drawn. RelativeLayout draws children in the
            // order they were added, so later elements appear above the background.
            imgTelafundo.layoutParams = params
            rlTela!!.addView(imgTelafundo)


        }

        // Animations take attachments tagged tipoobj 14 that have the same indice. The statement,
        // sound and link keep the first match, while every matching image is collected in table
        // order.
        if (listaAnimacoes != null) {

            listaClassAnimacoes = ArrayList()

            for (animacoes in listaAnimacoes!!) {

                val classAnimacoes = ClassAnimacoes()

                // filha is set to 1 here, and also on image-effect and label wrappers; the other
                // kinds leave it unset.
                classAnimacoes.filha = 1
                classAnimacoes.aplicacao = aplicacao
                classAnimacoes.rlTela = rlTela
                classAnimacoes.animacoes = animacoes

                if (listaObjenunciado != null) {
                    for (i in listaObjenunciado!!.indices) {
                        if (listaObjenunciado!![i].tipoobj === 14L && listaObjenunciado!![i].indice === animacoes.indice) {
                            classAnimacoes.objenunciado = listaObjenunciado!![i]
                            break
                        }
                    }
                }

                if (listaObjsom != null) {
                    for (i in listaObjsom!!.indices) {
                        if (listaObjsom!![i].tipoobj === 14L && listaObjsom!![i].indice === animacoes.indice) {
                            classAnimacoes.objsom = listaObjsom!![i]
                            break
                        }
                    }
                }

                if (listaObjlink != null) {
                    for (i in listaObjlink!!.indices) {
                        if (listaObjlink!![i].tipoobj === 14L && listaObjlink!![i].indice === animacoes.indice) {
                            classAnimacoes.objlink = listaObjlink!![i]
                            break
                        }
                    }
                }

                if (listaObjimagem != null) {
                    for (i in listaObjimagem!!.indices) {
                        if (listaObjimagem!![i].tipoobj === 14L && listaObjimagem!![i].indice === animacoes.indice) {
                            if (classAnimacoes.objimagem == null) {
                                classAnimacoes.objimagem = ArrayList()
                            }
                            // With no matching image, objimagem stays null rather than becoming an
                            // empty list.
                            classAnimacoes.objimagem!!.add(listaObjimagem!![i])
                        }
                    }
                }
                if (listaClassAnimacoes == null) {
                    listaClassAnimacoes = ArrayList()
                }
                listaClassAnimacoes!!.add(classAnimacoes)
            }
        }

        // Builds one wrapper for every Arrastar/Soltar pair that shares an indice, and needs both
        // lists to be loaded. For example, one Arrastar and two Soltar rows all with indice 5
        // produce two wrappers.
        if (listaArrastar != null && listaSoltar != null) {

            listaClassArrastarSoltar = ArrayList()

            for (arrastar in listaArrastar!!) {

                for (soltar in listaSoltar!!) {

                    if (arrastar.indice === soltar.indice) {

                        val classArrastarSoltar = ClassArrastarSoltar()

                        classArrastarSoltar.aplicacao = aplicacao
                        classArrastarSoltar.rlTela = rlTela
                        classArrastarSoltar.arrastar = arrastar
                        classArrastarSoltar.soltar = soltar

                        if (listaObjenunciado != null) {
                            for (i in listaObjenunciado!!.indices) {
                                // The statement uses tipoobj 8, but the sound below uses tipoobj
                                // 9. Both are matched on the drag row's indice.
                                if (listaObjenunciado!![i].tipoobj === 8L && listaObjenunciado!![i].indice === arrastar.indice) {
                                    classArrastarSoltar.objenunciado = listaObjenunciado!![i]
                                    break
                                }
                            }
                        }

                        if (listaObjsom != null) {
                            for (i in listaObjsom!!.indices) {
                                if (listaObjsom!![i].tipoobj === 9L && listaObjsom!![i].indice === arrastar.indice) {
                                    classArrastarSoltar.objsom = listaObjsom!![i]
                                    break
                                }
                            }
                        }

                        if (listaClassArrastarSoltar == null) {
                            listaClassArrastarSoltar = ArrayList()
                        }
                        listaClassArrastarSoltar!!.add(classArrastarSoltar)
                    }

                }

            }

        }

        // Builds one wrapper per SoltarN row rather than per pair. Every ArrastarN with the same
        // indice is added to that wrapper's arrastarN list. A SoltarN with no matching ArrastarN
        // is still added, with arrastarN and the ArrastarN image lists left null.
        if (listaArrastarN != null && listaSoltarN != null) {

            listaClassArrastarSoltarDif = ArrayList()

            for (soltarN in listaSoltarN!!) {

                val classArrastarSoltarDif = ClassArrastarSoltarDif()

                classArrastarSoltarDif.aplicacao = aplicacao
                classArrastarSoltarDif.rlTela = rlTela
                classArrastarSoltarDif.soltarN = soltarN

                if (listaObjimagem != null) {
                    for (i in listaObjimagem!!.indices) {
                        // The drop target's single image is the first tipoobj 24 row with the
                        // target's indice.
                        if (listaObjimagem!![i].tipoobj === 24L && listaObjimagem!![i].indice === soltarN.indice) {
                            classArrastarSoltarDif.objimagemSoltarN = listaObjimagem!![i]
                            break
                        }
                    }
                }

                for (arrastarN in listaArrastarN!!) {

                    if (arrastarN.indice === soltarN.indice) {

                        if (listaObjimagem != null) {
                            for (i in listaObjimagem!!.indices) {
                                // Images are split by code: tipoobj 23 rows go to
                                // objimagemArrastarN and tipoobj 27 rows go to
                                // objimagemArrastarNSoltar. Both are matched on the SoltarN
                                // indice, in table order.
                                if (listaObjimagem!![i].tipoobj === 23L || listaObjimagem!![i].tipoobj === 27L) {
                                    if (listaObjimagem!![i].indice === soltarN.indice) {
                                        if (listaObjimagem!![i].tipoobj === 23L) {
                                            if (classArrastarSoltarDif.objimagemArrastarN == null) {
                                                classArrastarSoltarDif.objimagemArrastarN = ArrayList()
                                            }
                                            classArrastarSoltarDif.objimagemArrastarN!!.add(
                                                listaObjimagem!![i])
                                        } else {
                                            if (listaObjimagem!![i].tipoobj === 27L) {
                                                if (classArrastarSoltarDif.objimagemArrastarNSoltar == null) {
                                                    classArrastarSoltarDif.objimagemArrastarNSoltar = ArrayList()
                                                }
                                                classArrastarSoltarDif.objimagemArrastarNSoltar!!.add(
                                                    listaObjimagem!![i])
                                            }
                                        }
                                    }

                                }
                            }
                        }

                        if (listaObjsom != null) {
                            for (i in listaObjsom!!.indices) {
                                // The sound is also keyed by tipoobj 24 and the SoltarN indice. It
                                // is looked up only when at least one ArrastarN matches.
                                if (listaObjsom!![i].tipoobj === 24L && listaObjsom!![i].indice === soltarN.indice) {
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
                        // The statement is looked up after the ArrastarN loop, with tipoobj 24,
                        // whether or not any ArrastarN matched.
                        if (listaObjenunciado!![i].tipoobj === 24L && listaObjenunciado!![i].indice === soltarN.indice) {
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

        // Builds one wrapper per ArrastarImagens/SoltarImagens pair with equal indice, and needs
        // both lists. The statement uses tipoobj 10 and is matched on the drag row's indice.
        if (listaArrastarImagens != null && listaSoltarImagens != null) {

            listaClassArrastarSoltarImagens = ArrayList()

            for (arrastarImagens in listaArrastarImagens!!) {
                for (soltarImagens in listaSoltarImagens!!) {
                    if (arrastarImagens.indice === soltarImagens.indice) {

                        val classArrastarSoltarImagens = ClassArrastarSoltarImagens()

                        classArrastarSoltarImagens.aplicacao = aplicacao
                        classArrastarSoltarImagens.rlTela = rlTela
                        classArrastarSoltarImagens.arrastarImagens = arrastarImagens
                        classArrastarSoltarImagens.soltarImagens = soltarImagens

                        if (listaObjenunciado != null) {
                            for (i in listaObjenunciado!!.indices) {
                                if (listaObjenunciado!![i].tipoobj === 10L && listaObjenunciado!![i].indice === arrastarImagens.indice) {
                                    classArrastarSoltarImagens.objenunciado = listaObjenunciado!![i]
                                    break
                                }
                            }
                        }

                        // This loop has no break, so for each of the two images the last matching
                        // row in the table wins. The drag image (tipoobj 10) is matched on the
                        // drag row's indice and the drop image (tipoobj 11) on the drop row's
                        // indice.
                        if (listaObjimagem != null) {
                            for (i in listaObjimagem!!.indices) {
                                if (listaObjimagem!![i].tipoobj === 10L && listaObjimagem!![i].indice === arrastarImagens.indice) {
                                    classArrastarSoltarImagens.objimagemArrastar = listaObjimagem!![i]
                                }
                                if (listaObjimagem!![i].tipoobj === 11L && listaObjimagem!![i].indice === soltarImagens.indice) {
                                    classArrastarSoltarImagens.objimagemSoltar = listaObjimagem!![i]
                                }
                            }
                        }

                        if (listaObjsom != null) {
                            for (i in listaObjsom!!.indices) {
                                // The sound uses tipoobj 11 but is matched on the drag row's
                                // indice, not the drop row's.
                                if (listaObjsom!![i].tipoobj === 11L && listaObjsom!![i].indice === arrastarImagens.indice) {
                                    classArrastarSoltarImagens.objsom = listaObjsom!![i]
                                    break
                                }
                            }
                        }

                        if (listaClassArrastarSoltarImagens == null) {
                            listaClassArrastarSoltarImagens = ArrayList()
                        }
                        listaClassArrastarSoltarImagens!!.add(classArrastarSoltarImagens)
                    }
                }
            }
        }

        // Essay wrappers take the first statement and the first text row tagged tipoobj 20 with
        // the same indice.
        if (listaDissertativa != null) {

            listaClassDissertativa = ArrayList()

            for (dissertativa in listaDissertativa!!) {

                val classDissertativa = ClassDissertativa()

                classDissertativa.aplicacao = aplicacao
                classDissertativa.rlTela = rlTela
                classDissertativa.aplicacao = aplicacao
                classDissertativa.dissertativa = dissertativa

                if (listaObjenunciado != null) {
                    for (i in listaObjenunciado!!.indices) {
                        if (listaObjenunciado!![i].tipoobj === 20L && listaObjenunciado!![i].indice === dissertativa.indice) {
                            classDissertativa.objenunciado = listaObjenunciado!![i]
                            break
                        }
                    }
                }

                if (listaObjtexto != null) {
                    for (i in listaObjtexto!!.indices) {
                        if (listaObjtexto!![i].tipoobj === 20L && listaObjtexto!![i].indice === dissertativa.indice) {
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

        // Screen-film wrappers take the first statement and the first film row tagged tipoobj 6
        // with the same indice.
        if (listaFilmesTela != null) {
            listaClassFilmesTela = ArrayList()
            for (filmesTela in listaFilmesTela!!) {
                val classFilmesTela = ClassFilmesTela()
                classFilmesTela.aplicacao = aplicacao
                classFilmesTela.rlTela = rlTela
                classFilmesTela.filmesTela = filmesTela
                if (listaObjenunciado != null) {
                    for (i in listaObjenunciado!!.indices) {
                        if (listaObjenunciado!![i].tipoobj === 6L && listaObjenunciado!![i].indice === filmesTela.indice) {
                            classFilmesTela.objenunciado = listaObjenunciado!![i]
                            break
                        }
                    }
                }
                if (listaObjfilme != null) {
                    for (i in listaObjfilme!!.indices) {
                        if (listaObjfilme!![i].tipoobj === 6L && listaObjfilme!![i].indice === filmesTela.indice) {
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

        // Gira-effect wrappers take the first tipoobj 13 statement and collect every tipoobj 13
        // image with the same indice, in table order.
        if (listaGirasEfeitos != null) {

            listaClassGirasEfeitos = ArrayList()

            for (girasEfeitos in listaGirasEfeitos!!) {
                val classGirasEfeitos = ClassGirasEfeitos()
                classGirasEfeitos.aplicacao = aplicacao
                classGirasEfeitos.rlTela = rlTela
                classGirasEfeitos.girasEfeitos = girasEfeitos
                if (listaObjenunciado != null) {
                    for (i in listaObjenunciado!!.indices) {
                        if (listaObjenunciado!![i].tipoobj === 13L && listaObjenunciado!![i].indice === girasEfeitos.indice) {
                            classGirasEfeitos.objenunciado = listaObjenunciado!![i]
                            break
                        }
                    }
                }
                if (listaObjimagem != null) {
                    for (i in listaObjimagem!!.indices) {
                        if (listaObjimagem!![i].tipoobj === 13L && listaObjimagem!![i].indice === girasEfeitos.indice) {
                            if (classGirasEfeitos.objimagem == null) {
                                classGirasEfeitos.objimagem = ArrayList()
                            }
                            classGirasEfeitos.objimagem!!.add(
                                listaObjimagem!![i])
                        }
                    }
                }
                if (listaClassGirasEfeitos == null) {
                    listaClassGirasEfeitos = ArrayList()
                }
                listaClassGirasEfeitos!!.add(classGirasEfeitos)
            }
        }

        // Image-effect wrappers take one statement, one image, one sound and one link tagged
        // tipoobj 2. For each of them the first match by indice is kept.
        if (listaImagensEfeitos != null) {

            listaClassImagensEfeitos = ArrayList()

            for (imagensEfeitos in listaImagensEfeitos!!) {

                val classImagensEfeitos = ClassImagensEfeitos()

                classImagensEfeitos.filha = 1
                classImagensEfeitos.aplicacao = aplicacao
                classImagensEfeitos.rlTela = rlTela
                classImagensEfeitos.aplicacao = aplicacao
                classImagensEfeitos.imagensEfeitos = imagensEfeitos

                if (listaObjenunciado != null) {
                    for (i in listaObjenunciado!!.indices) {
                        if (listaObjenunciado!![i].tipoobj === 2L && listaObjenunciado!![i].indice === imagensEfeitos.indice) {
                            classImagensEfeitos.objenunciado = listaObjenunciado!![i]
                            break
                        }
                    }
                }

                if (listaObjimagem != null) {
                    for (i in listaObjimagem!!.indices) {
                        if (listaObjimagem!![i].tipoobj === 2L && listaObjimagem!![i].indice === imagensEfeitos.indice) {
                            classImagensEfeitos.objimagem = listaObjimagem!![i]
                            break
                        }
                    }
                }

                if (listaObjsom != null) {
                    for (i in listaObjsom!!.indices) {
                        if (listaObjsom!![i].tipoobj === 2L && listaObjsom!![i].indice === imagensEfeitos.indice) {
                            classImagensEfeitos.objsom = listaObjsom!![i]
                            break
                        }
                    }
                }

                if (listaObjlink != null) {
                    for (i in listaObjlink!!.indices) {
                        if (listaObjlink!![i].tipoobj === 2L && listaObjlink!![i].indice === imagensEfeitos.indice) {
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

        // Builds one wrapper per Liga1/Liga2 pair with equal indice. By this point each Liga2
        // already carries its Liga1's cor_linha from carregarTelaBanco. The statement is the first
        // tipoobj 15 row matched on liga1's indice.
        if (listaLiga1 != null && listaLiga2 != null) {

            listaClassLigas = ArrayList()

            for (liga1 in listaLiga1!!) {

                for (liga2 in listaLiga2!!) {

                    if (liga1.indice === liga2.indice) {

                        val classLigas = ClassLigas()

                        classLigas.aplicacao = aplicacao
                        classLigas.rlTela = rlTela
                        classLigas.liga1 = liga1
                        classLigas.liga2 = liga2

                        if (listaObjenunciado != null) {
                            for (i in listaObjenunciado!!.indices) {
                                if (listaObjenunciado!![i].tipoobj === 15L && listaObjenunciado!![i].indice === liga1.indice) {
                                    classLigas.objenunciado = listaObjenunciado!![i]
                                    break
                                }
                            }
                        }

                        // No break here, so the last match wins: tipoobj 15 is matched on liga1's
                        // indice and tipoobj 16 on liga2's indice.
                        if (listaObjimagem != null) {
                            for (i in listaObjimagem!!.indices) {
                                if (listaObjimagem!![i].tipoobj === 15L && listaObjimagem!![i].indice === liga1.indice) {
                                    classLigas.objimagemLiga1 = listaObjimagem!![i]
                                }
                                if (listaObjimagem!![i].tipoobj === 16L && listaObjimagem!![i].indice === liga2.indice) {
                                    classLigas.objimagemLiga2 = listaObjimagem!![i]
                                }
                            }
                        }

                        if (listaObjsom != null) {
                            for (i in listaObjsom!!.indices) {
                                // The sound accepts either code, 15 or 16, but only rows with
                                // liga1's indice, and keeps the first.
                                if ((listaObjsom!![i].tipoobj === 15L || listaObjsom!![i].tipoobj === 16L) && listaObjsom!![i].indice === liga1.indice) {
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

        // Lines have no attachments and no Posicao entry. Every loaded line gets a wrapper, and
        // all of them are drawn after the positioned elements.
        if (listaLinhas != null) {
            listaClassLinhas = ArrayList()
            for (linhas in listaLinhas!!) {
                val classLinhas = ClassLinhas()
                classLinhas.aplicacao = aplicacao
                classLinhas.rlTela = rlTela
                classLinhas.aplicacao = aplicacao
                classLinhas.linhas = linhas
                if (listaClassLinhas == null) {
                    listaClassLinhas = ArrayList()
                }
                listaClassLinhas!!.add(classLinhas)
            }
        }

        // Fill-in wrappers take the first tipoobj 4 statement and collect every tipoobj 4 text row
        // with the same indice, in table order.
        if (listaPreenchimentos != null) {
            listaClassPreenchimentos = ArrayList()
            for (preenchimentos in listaPreenchimentos!!) {
                val classPreenchimentos = ClassPreenchimentos()
                classPreenchimentos.aplicacao = aplicacao
                classPreenchimentos.rlTela = rlTela
                classPreenchimentos.aplicacao = aplicacao
                classPreenchimentos.preenchimentos = preenchimentos
                if (listaObjenunciado != null) {
                    for (i in listaObjenunciado!!.indices) {
                        if (listaObjenunciado!![i].tipoobj === 4L && listaObjenunciado!![i].indice === preenchimentos.indice) {
                            classPreenchimentos.objenunciado = listaObjenunciado!![i]
                            break
                        }
                    }
                }
                if (listaObjtexto != null) {
                    for (i in listaObjtexto!!.indices) {
                        if (listaObjtexto!![i].tipoobj === 4L && listaObjtexto!![i].indice === preenchimentos.indice) {
                            if (classPreenchimentos.objtexto == null) {
                                classPreenchimentos.objtexto = ArrayList()
                            }
                            classPreenchimentos.objtexto!!.add(
                                listaObjtexto!![i])
                        }
                    }
                }
                if (listaClassPreenchimentos == null) {
                    listaClassPreenchimentos = ArrayList()
                }
                listaClassPreenchimentos!!.add(classPreenchimentos)
            }
        }

        // Label wrappers take the first tipoobj 3 statement, text, sound and link, each matched by
        // indice.
        if (listaRotulos != null) {
            listaClassRotulos = ArrayList()
            for (rotulos in listaRotulos!!) {
                val classRotulos = ClassRotulos()
                classRotulos.filha = 1
                classRotulos.aplicacao = aplicacao
                classRotulos.rlTela = rlTela
                classRotulos.aplicacao = aplicacao
                classRotulos.rotulos = rotulos
                if (listaObjenunciado != null) {
                    for (i in listaObjenunciado!!.indices) {
                        if (listaObjenunciado!![i].tipoobj === 3L && listaObjenunciado!![i].indice === rotulos.indice) {
                            classRotulos.objenunciado = listaObjenunciado!![i]
                            break
                        }
                    }
                }
                if (listaObjtexto != null) {
                    for (i in listaObjtexto!!.indices) {
                        if (listaObjtexto!![i].tipoobj === 3L && listaObjtexto!![i].indice === rotulos.indice) {
                            classRotulos.objtexto = listaObjtexto!![i]
                            break
                        }
                    }
                }
                if (listaObjsom != null) {
                    for (i in listaObjsom!!.indices) {
                        if (listaObjsom!![i].tipoobj === 3L && listaObjsom!![i].indice === rotulos.indice) {
                            classRotulos.objsom = listaObjsom!![i]
                            break
                        }
                    }
                }
                if (listaObjlink != null) {
                    for (i in listaObjlink!!.indices) {
                        if (listaObjlink!![i].tipoobj === 3L && listaObjlink!![i].indice === rotulos.indice) {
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

        // Test wrappers are built only when both tests and alternatives loaded. If
        // listaTestesVestAlt is null, no test is drawn even when tests exist.
        if (listaTestesVest != null && listaTestesVestAlt != null) {

            listaClassTestesVest = ArrayList()

            for (testesVest in listaTestesVest!!) {

                val classTestesVest = ClassTestesVest()

                classTestesVest.aplicacao = aplicacao
                classTestesVest.rlTela = rlTela
                classTestesVest.testesVest = testesVest

                if (listaObjenunciado != null) {
                    for (i in listaObjenunciado!!.indices) {
                        if (listaObjenunciado!![i].tipoobj === 28L && listaObjenunciado!![i].indice === testesVest.indice) {
                            classTestesVest.objenunciado = listaObjenunciado!![i]
                            break
                        }
                    }
                }

                // Every tipoobj 28 text row with the test's indice is collected, in table order.
                if (listaObjtexto != null) {
                    for (i in listaObjtexto!!.indices) {
                        if (listaObjtexto!![i].tipoobj === 28L && listaObjtexto!![i].indice === testesVest.indice) {
                            if (classTestesVest.objtexto == null) {
                                classTestesVest.objtexto = ArrayList()
                            }
                            classTestesVest.objtexto!!.add(
                                listaObjtexto!![i])
                        }
                    }
                }

                // Alternatives are grouped by indice in table order. A test with no alternatives
                // keeps testesVestAlt as null.
                for (testesVestAlt in listaTestesVestAlt!!) {
                    if (testesVestAlt.indice === testesVest.indice) {
                        if (classTestesVest.testesVestAlt == null) {
                            classTestesVest.testesVestAlt = ArrayList()
                        }
                        classTestesVest.testesVestAlt!!.add(testesVestAlt)
                    }
                }

                if (listaClassTestesVest == null) {
                    listaClassTestesVest = ArrayList()
                }
                listaClassTestesVest!!.add(classTestesVest)
            }
        }

        // Text wrappers take the first tipoobj 18 text row with the same indice.
        if (listaTextos != null) {
            listaClassTextos = ArrayList()
            for (textos in listaTextos!!) {
                val classTextos = ClassTextos()
                classTextos.aplicacao = aplicacao
                classTextos.rlTela = rlTela
                classTextos.textos = textos
                if (listaObjtexto != null) {
                    for (i in listaObjtexto!!.indices) {
                        if (listaObjtexto!![i].tipoobj === 18L && listaObjtexto!![i].indice === textos.indice) {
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

        // Draw the objects in the order given by the positions
        for (posicao in listaPosicao!!) {

            // Each Posicao names a kind in objeto and an indice. The first wrapper of that kind
            // whose key row has that indice is drawn once. A position with an unrecognised objeto,
            // or with no matching wrapper, draws nothing. Example: positions (texto, 2) then
            // (animacao, 1) draw text 2 before animation 1.
            if (posicao.objeto == "animacao") {
                if (listaClassAnimacoes != null) {
                    for (i in listaClassAnimacoes!!.indices) {
                        if (listaClassAnimacoes!![i].animacoes!!.indice === posicao.indice) {
                            listaClassAnimacoes!![i].desenhar(act!!)
                            break
                        }
                    }
                }
            } else if (posicao.objeto == "arrastar") {
                // When several pairs share an indice, only the first pair in the list is drawn for
                // this position.
                if (listaClassArrastarSoltar != null) {
                    for (i in listaClassArrastarSoltar!!.indices) {
                        if (listaClassArrastarSoltar!![i].arrastar!!.indice === posicao.indice) {
                            listaClassArrastarSoltar!![i].desenhar(act!!)
                            break
                        }
                    }
                }
            } else if (posicao.objeto == "arrastar_n") {
                // arrastar_n positions are matched on the SoltarN indice, which is the key of
                // those wrappers.
                if (listaClassArrastarSoltarDif != null) {
                    for (i in listaClassArrastarSoltarDif!!.indices) {
                        if (listaClassArrastarSoltarDif!![i].soltarN!!.indice === posicao.indice) {
                            listaClassArrastarSoltarDif!![i].desenhar(act!!)
                            break
                        }
                    }
                }
            } else if (posicao.objeto == "arrastar_imagem") {
                if (listaClassArrastarSoltarImagens != null) {
                    for (i in listaClassArrastarSoltarImagens!!.indices) {
                        if (listaClassArrastarSoltarImagens!![i].arrastarImagens!!.indice ===
                            posicao.indice
                        ) {
                            listaClassArrastarSoltarImagens!![i].desenhar(act!!)
                            break
                        }
                    }
                }
            } else if (posicao.objeto == "dissertativa") {
                if (listaClassDissertativa != null) {
                    for (i in listaClassDissertativa!!.indices) {
                        if (listaClassDissertativa!![i].dissertativa!!.indice === posicao.indice
                        ) {
                            listaClassDissertativa!![i].desenhar(act!!)
                            break
                        }
                    }
                }
            } else if (posicao.objeto == "filme_tela") {

                if (listaClassFilmesTela != null) {

                    for (i in listaClassFilmesTela!!.indices) {

                        if (listaClassFilmesTela!![i].filmesTela!!.indice === posicao.indice) {

                            listaClassFilmesTela!![i].desenhar(act!!)

                            break
                        }
                    }

                }
            } else if (posicao.objeto == "gira_efeito") {

                if (listaClassGirasEfeitos != null) {

                    for (i in listaClassGirasEfeitos!!.indices) {

                        if (listaClassGirasEfeitos!![i].girasEfeitos!!.indice === posicao.indice) {

                            listaClassGirasEfeitos!![i].desenhar(act!!)

                            break
                        }

                    }

                }

            } else if (posicao.objeto == "imagem_efeito") {

                if (listaClassImagensEfeitos != null) {

                    for (i in listaClassImagensEfeitos!!.indices) {

                        if (listaClassImagensEfeitos!![i].imagensEfeitos!!.indice === posicao.indice) {

                            listaClassImagensEfeitos!![i].desenhar(act!!)

                            break
                        }
                    }

                }
            } else if (posicao.objeto == "liga1") {

                // liga1 positions are matched on the Liga1 indice. A Liga1 with several matching
                // Liga2 rows draws only its first pair.
                if (listaClassLigas != null) {

                    for (i in listaClassLigas!!.indices) {

                        if (listaClassLigas!![i].liga1!!.indice === posicao.indice) {

                            listaClassLigas!![i].desenhar(act!!)

                            break
                        }

                    }

                }

            } else if (posicao.objeto == "preenchimento") {

                if (listaClassPreenchimentos != null) {
                    for (i in listaClassPreenchimentos!!.indices) {
                        if (listaClassPreenchimentos!![i].preenchimentos!!.indice === posicao.indice
                        ) {
                            listaClassPreenchimentos!![i].desenhar(act!!)
                            break
                        }
                    }
                }
            } else if (posicao.objeto == "rotulo") {
                if (listaClassRotulos != null) {
                    for (i in listaClassRotulos!!.indices) {
                        if (listaClassRotulos!![i].rotulos!!.indice === posicao.indice) {
                            listaClassRotulos!![i].desenhar(act!!)
                            break
                        }
                    }
                }
            } else if (posicao.objeto == "teste_vest") {
                if (listaClassTestesVest != null) {
                    for (i in listaClassTestesVest!!.indices) {
                        if (listaClassTestesVest!![i].testesVest!!.indice === posicao.indice
                        ) {
                            listaClassTestesVest!![i].desenhar(act!!)
                            break
                        }
                    }
                }
            } else if (posicao.objeto == "texto") {

                if (listaClassTextos != null) {

                    for (i in listaClassTextos!!.indices) {

                        if (listaClassTextos!![i].textos!!.indice === posicao.indice) {
                            listaClassTextos!![i].desenhar(act!!)
                            break
                        }

                    }

                }

            }

        }

        // Lines are drawn after all other objects
        if (listaClassLinhas != null) {

            // Lines are drawn in table order after every positioned element.
            for (i in listaClassLinhas!!.indices) {

                listaClassLinhas!![i].desenhar(act!!)

            }

        }

        // Asks the container to redraw now that all children have been drawn.
        rlTela!!.invalidate()

        // Plays the screen's background sound (tipoobj 90) once per screen
        rlTela!!.postDelayed({

            // This block runs about 50 ms later on the UI thread, after the constructor has
            // returned. telaSom remembers the last screen whose sound was handled. For example,
            // opening screen 12 twice in a row plays its sound once, while opening 12, 15 and then
            // 12 again plays it each time. telaSom is updated even when this screen has no tipoobj
            // 90 sound, but only if its sound list is not null.
            if (listaObjsom != null) {

                if (aplicacao!!.telaSom != tela!!.codigo) {
                    aplicacao!!.telaSom = tela!!.codigo
                    for (i in listaObjsom!!.indices) {
                        // Only the first tipoobj 90 sound row is played. It goes through the
                        // shared mediaPlayer from the Aplicacao.
                        if (listaObjsom!![i].tipoobj === 90L) {
                            UtilClass.reproduzirAudioLocal(
                                act!!,
                                listaObjsom!![i].arquivo,
                                aplicacao!!.mediaPlayer)
                            break
                        }
                    }
                }
            }

        }, 50)

        // Starts the animations whose tempos_3 is 0 and whose autoexecutar is 1, in load order.
        // This runs synchronously, so any start sound is requested before the delayed
        // background-sound block above runs.
        if (listaClassAnimacoes != null) {
            for (classAnimacoes in listaClassAnimacoes!!) {
                if (classAnimacoes.animacoes!!.tempos_3 === 0 && classAnimacoes.animacoes!!.autoexecutar === 1) {
                    // A start sound is played only when som_inicio_ani is 1 and a tipoobj 14 sound
                    // was attached. It uses the Aplicacao's act and the same shared mediaPlayer as
                    // the background sound.
                    if (classAnimacoes.animacoes!!.som_inicio_ani === 1 && classAnimacoes.objsom != null) {
                        UtilClass.reproduzirAudioLocal(
                            aplicacao!!.act!!,
                            classAnimacoes.objsom!!.arquivo,
                            aplicacao!!.mediaPlayer)
                    }
                    // Animations that fail either test are not started here.
                    classAnimacoes.iniciarAnimacoes()
                }

            }
        }


    }

}
