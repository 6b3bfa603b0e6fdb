/*
 * Plays a lesson one screen at a time from the local database, full screen. onCreate opens the
 * screen at aplicacao.posicaoLinear, and the navigation methods route through carregarTela. That
 * method grades the screen being shown with computarNotaTela and may show a message before
 * carregarTelaBanco replaces it. carregarTelaBanco reads every element list, and desenharTela
 * pairs the rows into helper objects and draws them in listaPosicao order. Helpers register
 * through iniciarLiga, so dispatchTouchEvent can move a dragged view or a rubber-band line and
 * judge the drop on ACTION_UP. Positions, counters, progress records and the media player live in
 * the shared Aplicacao, and finishing ends in gravarNota.
 */
package br.fenrivex.vcandroid.classnetofflinelib.activities

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.Build
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.WindowInsets
import android.view.WindowManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import br.fenrivex.vcandroid.classnetofflinelib.Aplicacao
import br.fenrivex.vcandroid.classnetofflinelib.Banco
import br.fenrivex.vcandroid.classnetofflinelib.R
import br.fenrivex.vcandroid.classnetofflinelib.dialogs.DialogApresentacaoFilha
import br.fenrivex.vcandroid.classnetofflinelib.dialogs.DialogCaixaMensagem
import br.fenrivex.vcandroid.classnetofflinelib.dialogs.DialogJanelaNota
import br.fenrivex.vcandroid.classnetofflinelib.entidades.Animacoes
import br.fenrivex.vcandroid.classnetofflinelib.entidades.Arrastar
import br.fenrivex.vcandroid.classnetofflinelib.entidades.ArrastarImagens
import br.fenrivex.vcandroid.classnetofflinelib.entidades.ArrastarN
import br.fenrivex.vcandroid.classnetofflinelib.entidades.AulaFeita
import br.fenrivex.vcandroid.classnetofflinelib.entidades.AulaIncompleta
import br.fenrivex.vcandroid.classnetofflinelib.entidades.AulaTestefeito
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
import br.fenrivex.vcandroid.classnetofflinelib.entidades.VotosIndividuos
import br.fenrivex.vcandroid.classnetofflinelib.entidades.VotosObjetos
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
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import kotlin.jvm.internal.Ref
import kotlin.math.roundToInt

/**
 * Each screen change discards every per-screen list and helper through zerarTela and builds them
 * again. State that must outlive a screen, such as positions, error counts, incomplete-screen rows
 * and saved test answers, lives in aplicacao rather than here.
 */
class ActivityApresentacao : AppCompatActivity() {
    /**
     * This is the container desenharTela picks from rlTela1 to rlTela4 for the current screen.
     * Every helper object receives it as its drawing surface, and desenharTela clears it with
     * removeAllViews before drawing a new screen.
     */
    private var rlTela: RelativeLayout? = null
    /**
     * This is the application object cast in onCreate. Nearly every method dereferences it with
     * !!, so nothing here may run before onCreate has assigned it.
     */
    var aplicacao: Aplicacao? = null

    // Módulos:
    var tela: Tela? = null

    // Listas:
    internal var listaVotosIndividuos: ArrayList<VotosIndividuos>? = null
    /**
     * Holds the vote counters of this screen, loaded by carregarTelaBanco. clicouContador finds
     * the entry whose indice matches the counter text, increments its contador in memory and then
     * writes it together with the individual vote.
     */
    var listaVotosObjetos: ArrayList<VotosObjetos>? = null
    /**
     * desenharTela rebuilds these helper lists from the entity lists below, one helper per element
     * or per matched pair. dispatchTouchEvent searches listaClassArrastarSoltar,
     * listaClassArrastarSoltarDif, listaClassArrastarSoltarImagens and listaClassLigas for drop
     * targets, so those lists must belong to the screen being shown.
     */
    var listaClassRotulos: ArrayList<ClassRotulos>? = null
    var listaClassArrastarSoltar: ArrayList<ClassArrastarSoltar>? = null
    var listaClassArrastarSoltarImagens: ArrayList<ClassArrastarSoltarImagens>? = null
    var listaClassArrastarSoltarDif: ArrayList<ClassArrastarSoltarDif>? = null
    var listaClassLinhas: ArrayList<ClassLinhas>? = null
    /**
     * This list holds the rows for lines drawn on the screen. desenharTela wraps each row in a
     * ClassLinhas and draws all of them after the listaPosicao pass, so the lines sit above the
     * other elements.
     */
    private var listaLinhas: ArrayList<Linhas>? = null
    var listaClassLigas: ArrayList<ClassLigas>? = null
    var listaClassPreenchimentos: ArrayList<ClassPreenchimentos>? = null
    var listaClassImagensEfeitos: ArrayList<ClassImagensEfeitos>? = null
    var listaClassGirasEfeitos: ArrayList<ClassGirasEfeitos>? = null
    var listaClassTestesVest: ArrayList<ClassTestesVest>? = null
    var listaClassDissertativa: ArrayList<ClassDissertativa>? = null
    var listaClassTextos: ArrayList<ClassTextos>? = null
    var listaClassAnimacoes: ArrayList<ClassAnimacoes>? = null
    var listaClassFilmesTela: ArrayList<ClassFilmesTela>? = null

    /**
     * These entity lists hold the raw database rows of the current screen. carregarTelaBanco fills
     * them, desenharTela reads them, and zerarTela sets each of them to null. Rows are tied to
     * their element by indice and, in the Obj* lists, by a tipoobj code that names the kind of
     * element they serve.
     */
    private var listaRotulos: ArrayList<Rotulos>? = null
    private var listaTextos: ArrayList<Textos>? = null
    /**
     * This list sets the drawing order and decides which elements appear at all. carregarTelaBanco
     * treats a null result as a failed load and reads no other list in that case. desenharTela
     * dereferences it with !!.
     */
    private var listaPosicao: ArrayList<Posicao>? = null
    private var listaArrastar: ArrayList<Arrastar>? = null
    private var listaArrastarImagens: ArrayList<ArrastarImagens>? = null
    private var listaArrastarN: ArrayList<ArrastarN>? = null
    private var listaSoltar: ArrayList<Soltar>? = null
    private var listaSoltarImagens: ArrayList<SoltarImagens>? = null
    private var listaSoltarN: ArrayList<SoltarN>? = null
    private var listaLiga1: ArrayList<Liga1>? = null
    private var listaLiga2: ArrayList<Liga2>? = null
    private var listaPreenchimentos: ArrayList<Preenchimentos>? = null
    private var listaImagensEfeitos: ArrayList<ImagensEfeitos>? = null
    private var listaGirasEfeitos: ArrayList<GirasEfeitos>? = null
    private var listaDissertativa: ArrayList<Dissertativa>? = null
    private var listaTestesVest: ArrayList<TestesVest>? = null
    private var listaTestesVestAlt: ArrayList<TestesVestAlt>? = null
    private var listaObjtexto: ArrayList<Objtexto>? = null
    private var listaAnimacoes: ArrayList<Animacoes>? = null
    private var listaFilmesTela: ArrayList<FilmesTela>? = null
    private var listaObjenunciado: ArrayList<Objenunciado>? = null
    private var listaObjimagem: ArrayList<Objimagem>? = null
    private var listaObjsom: ArrayList<Objsom>? = null
    private var listaObjfilme: ArrayList<Objfilme>? = null
    private var listaObjcaminho: ArrayList<Objcaminho>? = null
    private var listaObjlink: ArrayList<Objlink>? = null

    // Dialogs:
    private var dialog: DialogCaixaMensagem? = null
    /**
     * Holds the child-screen dialog opened when the screen read has tela_filha 1. onBackPressed
     * dismisses this dialog, if it is showing, instead of asking whether to leave.
     */
    var dialogApresentacao: DialogApresentacaoFilha? = null

    // Classes ligando:
    private var classArrastarSoltarLigando: ClassArrastarSoltar? = null
    /**
     * These fields, together with the one above, hold the element being dragged; iniciarLiga sets
     * them. dispatchTouchEvent tests them in a fixed order (plain drag, then Dif, then images,
     * then links), and only the first one set receives the moves. All four are cleared on
     * ACTION_UP.
     */
    private var classArrastarSoltarImagensLigando: ClassArrastarSoltarImagens? = null
    private var classArrastarSoltarDifLigando: ClassArrastarSoltarDif? = null
    private var classLigasLigando: ClassLigas? = null

    /**
     * desenharTela sets this to 1 when the screen sits in a scroll container whose parent uses
     * FrameLayout params. It sets 2 when the screen is centered inside rlTela4 with RelativeLayout
     * params. The value decides which kind of layout params the screen container receives.
     */
    private var tipoLayout: Int = 0
    /**
     * Alias of this activity, used inside listeners and lambdas and passed to helper objects and
     * database calls.
     */
    var act: ActivityApresentacao = this@ActivityApresentacao

    /**
     * Prepares a full-screen window, loads the lesson description and screen list if they are not
     * already in memory, and opens the current screen. When the lesson requires a different
     * orientation on its first screen, the load is postponed to the onCreate that follows the
     * orientation change.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With the bar hidden, the window shows only the lesson screen, which desenharTela centers
        // using the full display metrics.
        if (supportActionBar != null) {
            supportActionBar!!.hide()
        }
        setContentView(R.layout.activity_apresentacao)

        // API 30 and later hide only the status bar through the insets controller. Older versions
        // set FLAG_FULLSCREEN instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            window.insetsController!!.hide(WindowInsets.Type.statusBars())
        } else {
            @Suppress("DEPRECATION")
            window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
            )
        }

        // Pegar o objeto aplicacao:
        aplicacao = (act.application as Aplicacao)
        // The activity is registered and the metrics refreshed before any database access, because
        // desenharTela and the touch math read aplicacao.metrics and aplicacao.act.
        aplicacao!!.act = act
        aplicacao!!.atualizarMetricas()
        aplicacao!!.iniciarApresentacao()

        // Buscar dados no sql caso ainda não estejam carregados:
        var banco = Banco(act)
        // The description and screen list are read only when absent, so a second onCreate (for
        // example after a rotation) reuses what is already in memory. Both reads key on
        // atividade.id_local.
        if (aplicacao!!.descricao == null) {
            aplicacao!!.descricao = banco.getDescricao(aplicacao!!.atividade!!.id_local)
            aplicacao!!.listaAulaTela = banco.getListaAulaTela(aplicacao!!.atividade!!.id_local)
        }
        // carregarTela and carregarTelaBanco each open their own Banco later on, so this instance
        // is closed right away.
        banco.close()


        // posicaoLinear must be a valid index into listaAulaTela. Example: with 5 screens,
        // posicaoLinear 5 gives false, and the error path below leaves the presentation.
        val carregar = aplicacao!!.descricao != null && aplicacao!!.listaAulaTela != null && aplicacao!!.listaAulaTela!!.size > aplicacao!!.posicaoLinear

        // Carregar a tela para preenchermos os campos:
        if (carregar) {
            // Ajustar a orientacao conforme a descricao:
            var carregarTela = true
            // An orientacao of 0 lets the device choose the orientation, 1 forces portrait and 2
            // forces landscape. A request is made only when the current configuration differs from
            // the required one.
            if (aplicacao!!.descricao!!.orientacao == 0) {
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED

            } else if (aplicacao!!.descricao!!.orientacao == 1 && act.resources.configuration.orientation != Configuration.ORIENTATION_PORTRAIT) {
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

                // Se for a primeira tela, não carregar agora:
                if (aplicacao!!.primeiraTela) {
                    aplicacao!!.primeiraTela = false
                    carregarTela = false
                }

            } else if (aplicacao!!.descricao!!.orientacao == 2 && act.resources.configuration.orientation != Configuration.ORIENTATION_LANDSCAPE) {
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE

                // Se for a primeira tela, não carregar agora:
                if (aplicacao!!.primeiraTela) {
                    aplicacao!!.primeiraTela = false
                    carregarTela = false
                }
            }

            if (carregarTela) {
                // The metrics are refreshed once more just before loading, after any orientation
                // request above.
                aplicacao!!.atualizarMetricas()
                // Passing inicio true with escapar false lets carregarTela take its resume branch
                // when the lesson records progress. It also skips grading in the other branches.
                carregarTela(
                    aplicacao!!.listaAulaTela!![aplicacao!!.posicaoLinear].codigo_tela,
                    aplicacao!!.posicaoLinear,
                    aplicacao!!.posicaoLink,
                    true,
                    false
                )
            }
        } else {
            // The only button exits, so a lesson whose description or screen list cannot be loaded
            // never reaches a screen.
            UtilClass.msg1Botao(act, R.string.aviso, R.string.erro_carregar_tela, R.string.ok) { _, _ -> sairApresentacao() }
        }
    }

    // Move o item arrastado (ou a linha de ligação) com o toque e, ao soltar, verifica onde ele caiu
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // Any exception during the gesture is logged, and the event still reaches super, so a
        // broken element cannot freeze touch handling.
        try {
            if (ev != null) {
                // Nothing special happens unless some helper has registered a drag through
                // iniciarLiga. Otherwise every event goes straight to super.
                if (classArrastarSoltarLigando != null || classArrastarSoltarImagensLigando != null
                    || classArrastarSoltarDifLigando != null || classLigasLigando != null) {
                    // Deslocamento da tela centralizada no aparelho
                    val x_tela = (aplicacao!!.metrics!!.widthPixels - tela!!.largura) / 2
                    val y_tela = (aplicacao!!.metrics!!.heightPixels - tela!!.altura) / 2
                    val params: RelativeLayout.LayoutParams
                    // On each move the dragged view is centered under the finger. Example: ev.x
                    // 600, view width 100 and x_tela 140 give leftMargin 600 - 50 - 140 = 410.
                    if (ev.action == MotionEvent.ACTION_MOVE) {
                        if (classArrastarSoltarLigando != null) {
                            params = classArrastarSoltarLigando!!.tvArrastar!!.layoutParams as RelativeLayout.LayoutParams
                            params.leftMargin = (ev.x - params.width / 2 - x_tela).toInt()
                            params.topMargin = (ev.y - params.height / 2 - y_tela).toInt()
                            classArrastarSoltarLigando!!.tvArrastar!!.layoutParams = params
                        }else if (classArrastarSoltarDifLigando != null) {
                            // A Dif helper owns several drag images, and posicaoLigando picks the
                            // one that the current gesture moves.
                            params = classArrastarSoltarDifLigando!!.ivArrastarN!![classArrastarSoltarDifLigando!!.posicaoLigando].layoutParams as RelativeLayout.LayoutParams
                            params.leftMargin = (ev.x - params.width / 2 - x_tela).toInt()
                            params.topMargin = (ev.y - params.height / 2 - y_tela).toInt()
                            classArrastarSoltarDifLigando!!.ivArrastarN!![classArrastarSoltarDifLigando!!.posicaoLigando].layoutParams = params
                        }else if (classArrastarSoltarImagensLigando != null) {
                            params = classArrastarSoltarImagensLigando!!.ivArrastarImagens!!.layoutParams as RelativeLayout.LayoutParams
                            params.leftMargin = (ev.x - params.width / 2 - x_tela).toInt()
                            params.topMargin = (ev.y - params.height / 2 - y_tela).toInt()
                            classArrastarSoltarImagensLigando!!.ivArrastarImagens!!.layoutParams = params
                        }else if (classLigasLigando != null) {
                            // ligando1 marks a drag that started on the liga1 end. The line is
                            // then redrawn from the center of liga1 to the finger on every move.
                            if (classLigasLigando!!.ligando1) {
                                params = classLigasLigando!!.ivLinha!!.layoutParams as RelativeLayout.LayoutParams

                                // This is the anchor, the center of the liga1 box. Example:
                                // esquerdo 100 and largura 40 give 120.
                                val esquerdo = classLigasLigando!!.liga1!!.esquerdo + classLigasLigando!!.liga1!!.largura / 2
                                val topo = classLigasLigando!!.liga1!!.topo + classLigasLigando!!.liga1!!.altura / 2
                                var esquerdo_menor = esquerdo
                                var esquerdo_maior = ev.x.toInt() - x_tela
                                var topo_menor = topo
                                var topo_maior = ev.y.toInt() - y_tela

                                // The anchor and finger are sorted so that esquerdo_menor and
                                // topo_menor give the top-left corner of the box that holds the
                                // line.
                                if (esquerdo_menor > esquerdo_maior) {
                                    val aux = esquerdo_menor
                                    esquerdo_menor = esquerdo_maior
                                    esquerdo_maior = aux
                                }
                                if (topo_menor > topo_maior) {
                                    val aux = topo_menor
                                    topo_menor = topo_maior
                                    topo_maior = aux
                                }

                                // Width and height are kept at least espessura_linha, so a purely
                                // vertical or horizontal drag still yields a non-zero bitmap and
                                // leaves room for the stroke.
                                if ((esquerdo_maior - esquerdo_menor) < classLigasLigando!!.liga1!!.espessura_linha) {
                                    params.width = classLigasLigando!!.liga1!!.espessura_linha
                                }else {
                                    params.width = esquerdo_maior - esquerdo_menor
                                }
                                if ((topo_maior - topo_menor) < classLigasLigando!!.liga1!!.espessura_linha) {
                                    params.height = classLigasLigando!!.liga1!!.espessura_linha
                                }else {
                                    params.height = topo_maior - topo_menor
                                }

                                params.leftMargin = esquerdo_menor
                                params.topMargin = topo_menor

                                classLigasLigando!!.ivLinha!!.layoutParams = params

                                // The line runs between opposite corners of the box. If the finger
                                // is to the right of the anchor it goes from x 0 to the width;
                                // otherwise it goes from the width to 0. The vertical choice below
                                // works the same way, so the diagonal always points from the
                                // anchor to the finger.
                                val startX: Int
                                val stopX: Int
                                if (esquerdo < esquerdo_maior) {
                                    startX = 0
                                    stopX = params.width
                                }else {
                                    startX = params.width
                                    stopX = 0
                                }
                                val startY: Int
                                val stopY: Int
                                if (topo < topo_maior) {
                                    startY = 0
                                    stopY = params.height
                                }else {
                                    startY = params.height
                                    stopY = 0
                                }

                                try {
                                    // A new transparent bitmap the size of the box is drawn on
                                    // every move, using the color and thickness of liga1. A
                                    // failure here is only logged, and the gesture goes on.
                                    val bitmap = Bitmap.createBitmap(params.width, params.height, Bitmap.Config.ARGB_8888)
                                    val canvas = Canvas(bitmap)
                                    canvas.drawColor(Color.TRANSPARENT)

                                    val paint = Paint()
                                    paint.color = classLigasLigando!!.liga1!!.cor_linha
                                    paint.style = Paint.Style.STROKE
                                    paint.strokeWidth = classLigasLigando!!.liga1!!.espessura_linha!!.toFloat()
                                    paint.isAntiAlias = true

                                    canvas.drawLine(startX.toFloat(), startY.toFloat(), stopX.toFloat(), stopY.toFloat(), paint)
                                    classLigasLigando!!.ivLinha!!.setImageBitmap(bitmap)

                                    UtilClass.trataErro("LIGAS", "\n\n\nLiga1: " + classLigasLigando!!.liga1!!.esquerdo + " - " + (classLigasLigando!!.liga1!!.esquerdo + classLigasLigando!!.liga1!!.largura) + " - "  + classLigasLigando!!.liga1!!.topo + " - " + (classLigasLigando!!.liga1!!.topo + classLigasLigando!!.liga1!!.altura) +
                                                            "\nQuadrado: " + params.leftMargin + " - " + params.topMargin + " - " + (params.leftMargin + params.width) + " - " + (params.topMargin + params.height) +
                                                            "\nLinha: " + startX + " - " + startY + " - " + stopX + " - " + stopY)
                                }catch (e: Exception) {
                                    UtilClass.trataErro(e)
                                }
                            }else {
                                // This is the mirror case for a drag started on the liga2 end: the
                                // line is anchored at the center of liga2 and drawn in the color
                                // that carregarTelaBanco copied from the matching liga1.
                                if (classLigasLigando!!.ligando2) {
                                    params = classLigasLigando!!.ivLinha!!.layoutParams as RelativeLayout.LayoutParams

                                    val esquerdo = classLigasLigando!!.liga2!!.esquerdo + classLigasLigando!!.liga2!!.largura / 2
                                    val topo = classLigasLigando!!.liga2!!.topo + classLigasLigando!!.liga2!!.altura / 2
                                    var esquerdo_menor = esquerdo
                                    var esquerdo_maior = ev.x.toInt() - x_tela
                                    var topo_menor = topo
                                    var topo_maior = ev.y.toInt() - y_tela

                                    if (esquerdo_menor > esquerdo_maior) {
                                        val aux = esquerdo_menor
                                        esquerdo_menor = esquerdo_maior
                                        esquerdo_maior = aux
                                    }
                                    if (topo_menor > topo_maior) {
                                        val aux = topo_menor
                                        topo_menor = topo_maior
                                        topo_maior = aux
                                    }

                                    if ((esquerdo_maior - esquerdo_menor) < classLigasLigando!!.liga2!!.espessura_linha) {
                                        params.width = classLigasLigando!!.liga2!!.espessura_linha
                                    }else {
                                        params.width = esquerdo_maior - esquerdo_menor
                                    }
                                    if ((topo_maior - topo_menor) < classLigasLigando!!.liga2!!.espessura_linha) {
                                        params.height = classLigasLigando!!.liga2!!.espessura_linha
                                    }else {
                                        params.height = topo_maior - topo_menor
                                    }

                                    params.leftMargin = esquerdo_menor
                                    params.topMargin = topo_menor

                                    classLigasLigando!!.ivLinha!!.layoutParams = params

                                    val startX: Int
                                    val stopX: Int
                                    if (esquerdo < esquerdo_maior) {
                                        startX = 0
                                        stopX = params.width
                                    }else {
                                        startX = params.width
                                        stopX = 0
                                    }
                                    val startY: Int
                                    val stopY: Int
                                    if (topo < topo_maior) {
                                        startY = 0
                                        stopY = params.height
                                    }else {
                                        startY = params.height
                                        stopY = 0
                                    }

                                    try {
                                        val bitmap = Bitmap.createBitmap(params.width, params.height, Bitmap.Config.ARGB_8888)
                                        val canvas = Canvas(bitmap)
                                        canvas.drawColor(Color.TRANSPARENT)

                                        val paint = Paint()
                                        paint.color = classLigasLigando!!.liga2!!.cor_linha
                                        paint.style = Paint.Style.STROKE
                                        paint.strokeWidth = classLigasLigando!!.liga2!!.espessura_linha!!.toFloat()
                                        paint.isAntiAlias = true

                                        canvas.drawLine(startX.toFloat(), startY.toFloat(), stopX.toFloat(), stopY.toFloat(), paint)
                                        classLigasLigando!!.ivLinha!!.setImageBitmap(bitmap)
                                    }catch (e: Exception) {
                                        UtilClass.trataErro(e)
                                    }
                                }
                            }
                        }
                        // Moves are consumed here without calling super, so views under the finger
                        // do not scroll or react while something is being dragged.
                        return true
                    }else if (ev.action == MotionEvent.ACTION_UP) {
                        // On release, the drop is judged for whichever helper is registered, and
                        // every registered field is cleared at the end of this branch.
                        if (classArrastarSoltarLigando != null) {
                            // The drop test compares the layout boxes of the dragged view and of
                            // its own target, both in screen coordinates.
                            val params_arrastar = classArrastarSoltarLigando!!.tvArrastar!!.layoutParams as RelativeLayout.LayoutParams
                            val params_soltar = classArrastarSoltarLigando!!.tvSoltar!!.layoutParams as RelativeLayout.LayoutParams

                            // The a_ values bound the dragged view and the s_ values bound its
                            // target. Example: a leftMargin of 180 and a width of 60 give
                            // a_esquerdo 180 and a_direito 240.
                            val a_esquerdo = params_arrastar.leftMargin
                            val a_direito = params_arrastar.leftMargin + params_arrastar.width
                            val a_topo = params_arrastar.topMargin
                            val a_baixo = params_arrastar.topMargin + params_arrastar.height

                            val s_esquerdo = params_soltar.leftMargin
                            val s_direito = params_soltar.leftMargin + params_soltar.width
                            val s_topo = params_soltar.topMargin
                            val s_baixo = params_soltar.topMargin + params_soltar.height

                            // A hit means one of the four corners of the dragged box lies inside
                            // the target box, or the raw touch coordinates do. Example: target
                            // 100..200 by 100..200 and a dragged box at 180,150 put its top-left
                            // corner inside, so it counts as a hit.
                            if (!((s_esquerdo <= a_esquerdo && s_direito >= a_esquerdo && s_topo <= a_topo && s_baixo >= a_topo)
                                        || (s_esquerdo <= a_direito && s_direito >= a_direito && s_topo <= a_topo && s_baixo >= a_topo)
                                        || (s_esquerdo <= a_esquerdo && s_direito >= a_esquerdo && s_topo <= a_baixo && s_baixo >= a_baixo)
                                        || (s_esquerdo <= a_direito && s_direito >= a_direito && s_topo <= a_baixo && s_baixo >= a_baixo)
                                        || (s_esquerdo <= ev.x.toInt() && s_direito >= ev.x.toInt() && s_topo <= ev.y.toInt() && s_baixo >= ev.y.toInt()))) {

                                // errado stays true unless the item can stick to some other
                                // target; in that case ligadoIndice records that target's index
                                // instead of the item's own.
                                var errado = true
                                // With colar_errado 1 the item may stay on a wrong target. Every
                                // other pair's target is tested with the same corner and point
                                // rule, and because the loop never stops early, the last target
                                // that matches wins.
                                if (classArrastarSoltarLigando!!.soltar!!.colar_errado == 1 && listaClassArrastarSoltar != null) {
                                    val it: Iterator<*> = listaClassArrastarSoltar!!.iterator()
                                    while (it.hasNext()) {
                                        val classArrastarSoltarAux = it.next() as ClassArrastarSoltar

                                        // The item's own target is skipped here, because the test
                                        // above already found the item was not on it.
                                        if (classArrastarSoltarAux.soltar!!.indice != classArrastarSoltarLigando!!.soltar!!.indice) {
                                            val params_soltar_aux = classArrastarSoltarAux.tvSoltar!!.layoutParams as RelativeLayout.LayoutParams

                                            val sa_esquerdo = params_soltar_aux.leftMargin
                                            val sa_direito = params_soltar_aux.leftMargin + params_soltar_aux.width
                                            val sa_topo = params_soltar_aux.topMargin
                                            val sa_baixo = params_soltar_aux.topMargin + params_soltar_aux.height

                                            if ((sa_esquerdo <= a_esquerdo && sa_direito >= a_esquerdo && sa_topo <= a_topo && sa_baixo >= a_topo)
                                                || (sa_esquerdo <= a_direito && sa_direito >= a_direito && sa_topo <= a_topo && sa_baixo >= a_topo)
                                                || (sa_esquerdo <= a_esquerdo && sa_direito >= a_esquerdo && sa_topo <= a_baixo && sa_baixo >= a_baixo)
                                                || (sa_esquerdo <= a_direito && sa_direito >= a_direito && sa_topo <= a_baixo && sa_baixo >= a_baixo)
                                                || (sa_esquerdo <= ev.x.toInt() && sa_direito >= ev.x.toInt() && sa_topo <= ev.y.toInt() && sa_baixo >= ev.y.toInt())) {
                                                // The dragged view takes the full box of the target
                                                // it landed on, so it visually fills that slot.
                                                params_arrastar.leftMargin = params_soltar_aux.leftMargin
                                                params_arrastar.topMargin = params_soltar_aux.topMargin
                                                params_arrastar.width = params_soltar_aux.width
                                                params_arrastar.height = params_soltar_aux.height

                                                classArrastarSoltarLigando!!.tvArrastar!!.layoutParams = params_arrastar

                                                classArrastarSoltarLigando!!.ligadoIndice = classArrastarSoltarAux.soltar!!.indice
                                                errado = false
                                            }
                                        }
                                    }
                                }

                                // A miss puts the view back at its starting esquerdo and topo from
                                // the arrastar row. Width and height are left as they are.
                                if (errado) {
                                    params_arrastar.leftMargin = classArrastarSoltarLigando!!.arrastar!!.esquerdo
                                    params_arrastar.topMargin = classArrastarSoltarLigando!!.arrastar!!.topo

                                    classArrastarSoltarLigando!!.tvArrastar!!.layoutParams = params_arrastar

                                    // The error counter moves only when neither
                                    // grava_teste_detalhe nor teste_vest is set, because those
                                    // modes grade through computarNotaTela instead.
                                    if (aplicacao!!.descricao!!.grava_teste_detalhe == 0 && aplicacao!!.descricao!!.teste_vest == 0) {
                                        aplicacao!!.erros++
                                    }
                                }
                            }else {
                                // On its own target, the view snaps to the target's box and
                                // ligadoIndice becomes its own index. The helper's sound plays
                                // only in this case.
                                params_arrastar.leftMargin = params_soltar.leftMargin
                                params_arrastar.topMargin = params_soltar.topMargin
                                params_arrastar.width = params_soltar.width
                                params_arrastar.height = params_soltar.height

                                classArrastarSoltarLigando!!.tvArrastar!!.layoutParams = params_arrastar

                                classArrastarSoltarLigando!!.ligadoIndice = classArrastarSoltarLigando!!.soltar!!.indice
                                classArrastarSoltarLigando!!.tocarSom()
                            }
                        }else {
                            // The Dif case repeats the same test for the single image selected by
                            // posicaoLigando, against the shared ivSoltarN target.
                            if (classArrastarSoltarDifLigando != null) {
                                val params_arrastar = classArrastarSoltarDifLigando!!.ivArrastarN!![classArrastarSoltarDifLigando!!.posicaoLigando].layoutParams as RelativeLayout.LayoutParams
                                val params_soltar = classArrastarSoltarDifLigando!!.ivSoltarN!!.layoutParams as RelativeLayout.LayoutParams

                                val a_esquerdo = params_arrastar.leftMargin
                                val a_direito = params_arrastar.leftMargin + params_arrastar.width
                                val a_topo = params_arrastar.topMargin
                                val a_baixo = params_arrastar.topMargin + params_arrastar.height

                                val s_esquerdo = params_soltar.leftMargin
                                val s_direito = params_soltar.leftMargin + params_soltar.width
                                val s_topo = params_soltar.topMargin
                                val s_baixo = params_soltar.topMargin + params_soltar.height

                                // The hit rule is the same as for the plain drag: a corner of the
                                // dragged box or the raw touch point inside the target box.
                                if (!((s_esquerdo <= a_esquerdo && s_direito >= a_esquerdo && s_topo <= a_topo && s_baixo >= a_topo)
                                            || (s_esquerdo <= a_direito && s_direito >= a_direito && s_topo <= a_topo && s_baixo >= a_topo)
                                            || (s_esquerdo <= a_esquerdo && s_direito >= a_esquerdo && s_topo <= a_baixo && s_baixo >= a_baixo)
                                            || (s_esquerdo <= a_direito && s_direito >= a_direito && s_topo <= a_baixo && s_baixo >= a_baixo)
                                            || (s_esquerdo <= ev.x.toInt() && s_direito >= ev.x.toInt() && s_topo <= ev.y.toInt() && s_baixo >= ev.y.toInt()))) {

                                    var errado = true
                                    if (classArrastarSoltarDifLigando!!.soltarN!!.colar_errado == 1 && listaClassArrastarSoltarDif != null) {
                                        val it: Iterator<*> = listaClassArrastarSoltarDif!!.iterator()
                                        while (it.hasNext()) {
                                            val classArrastarSoltarDif = it.next() as ClassArrastarSoltarDif

                                            if (classArrastarSoltarDif.soltarN!!.indice != classArrastarSoltarDifLigando!!.soltarN!!.indice) {
                                                val params_soltar_aux = classArrastarSoltarDif.ivSoltarN!!.layoutParams as RelativeLayout.LayoutParams

                                                val sa_esquerdo = params_soltar_aux.leftMargin
                                                val sa_direito = params_soltar_aux.leftMargin + params_soltar_aux.width
                                                val sa_topo = params_soltar_aux.topMargin
                                                val sa_baixo = params_soltar_aux.topMargin + params_soltar_aux.height

                                                if ((sa_esquerdo <= a_esquerdo && sa_direito >= a_esquerdo && sa_topo <= a_topo && sa_baixo >= a_topo)
                                                    || (sa_esquerdo <= a_direito && sa_direito >= a_direito && sa_topo <= a_topo && sa_baixo >= a_topo)
                                                    || (sa_esquerdo <= a_esquerdo && sa_direito >= a_esquerdo && sa_topo <= a_baixo && sa_baixo >= a_baixo)
                                                    || (sa_esquerdo <= a_direito && sa_direito >= a_direito && sa_topo <= a_baixo && sa_baixo >= a_baixo)
                                                    || (sa_esquerdo <= ev.x.toInt() && sa_direito >= ev.x.toInt() && sa_topo <= ev.y.toInt() && sa_baixo >= ev.y.toInt())) {
                                                    params_arrastar.leftMargin = params_soltar_aux.leftMargin
                                                    params_arrastar.topMargin = params_soltar_aux.topMargin
                                                    params_arrastar.width = params_soltar_aux.width
                                                    params_arrastar.height = params_soltar_aux.height

                                                    classArrastarSoltarDifLigando!!.ivArrastarN!![classArrastarSoltarDifLigando!!.posicaoLigando].layoutParams = params_arrastar

                                                    // Each drag image keeps its own entry in
                                                    // ligadoIndice, indexed by its position in the
                                                    // helper. When imagem_soltar is 1, the image is also
                                                    // replaced by figuraAposSoltar.
                                                    classArrastarSoltarDifLigando!!.ligadoIndice!![classArrastarSoltarDifLigando!!.posicaoLigando] = classArrastarSoltarDif.soltarN!!.indice
                                                    if (classArrastarSoltarDifLigando!!.arrastarN!![classArrastarSoltarDifLigando!!.posicaoLigando].imagem_soltar == 1) {
                                                        classArrastarSoltarDifLigando!!.figuraAposSoltar(classArrastarSoltarDifLigando!!.posicaoLigando)
                                                    }

                                                    errado = false
                                                }
                                            }
                                        }
                                    }

                                    // A miss puts only the selected image back at its own esquerdo
                                    // and topo, under the same error-counting rule.
                                    if (errado) {
                                        params_arrastar.leftMargin = classArrastarSoltarDifLigando!!.arrastarN!![classArrastarSoltarDifLigando!!.posicaoLigando].esquerdo
                                        params_arrastar.topMargin = classArrastarSoltarDifLigando!!.arrastarN!![classArrastarSoltarDifLigando!!.posicaoLigando].topo

                                        classArrastarSoltarDifLigando!!.ivArrastarN!![classArrastarSoltarDifLigando!!.posicaoLigando].layoutParams = params_arrastar

                                        if (aplicacao!!.descricao!!.grava_teste_detalhe == 0 && aplicacao!!.descricao!!.teste_vest == 0) {
                                            aplicacao!!.erros++
                                        }
                                    }
                                }else {
                                    // An image with orfa 1 goes back to its start even when it
                                    // lands on the target. Under the same flags as a miss, it adds
                                    // an error.
                                    if (classArrastarSoltarDifLigando!!.arrastarN!![classArrastarSoltarDifLigando!!.posicaoLigando].orfa == 1) {
                                        params_arrastar.leftMargin = classArrastarSoltarDifLigando!!.arrastarN!![classArrastarSoltarDifLigando!!.posicaoLigando].esquerdo
                                        params_arrastar.topMargin = classArrastarSoltarDifLigando!!.arrastarN!![classArrastarSoltarDifLigando!!.posicaoLigando].topo

                                        classArrastarSoltarDifLigando!!.ivArrastarN!![classArrastarSoltarDifLigando!!.posicaoLigando].layoutParams = params_arrastar

                                        if (aplicacao!!.descricao!!.grava_teste_detalhe == 0 && aplicacao!!.descricao!!.teste_vest == 0) {
                                            aplicacao!!.erros++
                                        }
                                    }else {
                                        // Any other image snaps to the target box, records the
                                        // target index in its slot and swaps its figure when
                                        // imagem_soltar is 1. The sound plays only in this branch.
                                        params_arrastar.leftMargin = params_soltar.leftMargin
                                        params_arrastar.topMargin = params_soltar.topMargin
                                        params_arrastar.width = params_soltar.width
                                        params_arrastar.height = params_soltar.height

                                        classArrastarSoltarDifLigando!!.ivArrastarN!![classArrastarSoltarDifLigando!!.posicaoLigando].layoutParams = params_arrastar

                                        classArrastarSoltarDifLigando!!.ligadoIndice!![classArrastarSoltarDifLigando!!.posicaoLigando] = classArrastarSoltarDifLigando!!.soltarN!!.indice
                                        if (classArrastarSoltarDifLigando!!.arrastarN!![classArrastarSoltarDifLigando!!.posicaoLigando].imagem_soltar == 1) {
                                            classArrastarSoltarDifLigando!!.figuraAposSoltar(classArrastarSoltarDifLigando!!.posicaoLigando)
                                        }
                                        classArrastarSoltarDifLigando!!.tocarSom()
                                    }
                                }
                                // Resetting to -1 leaves no image selected until the helper starts
                                // a new drag.
                                classArrastarSoltarDifLigando!!.posicaoLigando = -1
                            }else {
                                if (classArrastarSoltarImagensLigando != null) {
                                    val params_arrastar = classArrastarSoltarImagensLigando!!.ivArrastarImagens!!.layoutParams as RelativeLayout.LayoutParams
                                    val params_soltar = classArrastarSoltarImagensLigando!!.ivSoltarImagens!!.layoutParams as RelativeLayout.LayoutParams

                                    val a_esquerdo = params_arrastar.leftMargin
                                    val a_direito = params_arrastar.leftMargin + params_arrastar.width
                                    val a_topo = params_arrastar.topMargin
                                    val a_baixo = params_arrastar.topMargin + params_arrastar.height

                                    val s_esquerdo = params_soltar.leftMargin
                                    val s_direito = params_soltar.leftMargin + params_soltar.width
                                    val s_topo = params_soltar.topMargin
                                    val s_baixo = params_soltar.topMargin + params_soltar.height

                                    if (!((s_esquerdo <= a_esquerdo && s_direito >= a_esquerdo && s_topo <= a_topo && s_baixo >= a_topo)
                                                || (s_esquerdo <= a_direito && s_direito >= a_direito && s_topo <= a_topo && s_baixo >= a_topo)
                                                || (s_esquerdo <= a_esquerdo && s_direito >= a_esquerdo && s_topo <= a_baixo && s_baixo >= a_baixo)
                                                || (s_esquerdo <= a_direito && s_direito >= a_direito && s_topo <= a_baixo && s_baixo >= a_baixo)
                                                || (s_esquerdo <= ev.x.toInt() && s_direito >= ev.x.toInt() && s_topo <= ev.y.toInt() && s_baixo >= ev.y.toInt()))) {

                                        var errado = true
                                        // The image case follows the plain-drag rules. When
                                        // colar_errado is 1 and the image lands on another target,
                                        // the sound plays as well.
                                        if (classArrastarSoltarImagensLigando!!.soltarImagens!!.colar_errado == 1 && listaClassArrastarSoltarImagens != null) {
                                            val it: Iterator<*> = listaClassArrastarSoltarImagens!!.iterator()
                                            while (it.hasNext()) {
                                                val classArrastarSoltarImagens = it.next() as ClassArrastarSoltarImagens

                                                if (classArrastarSoltarImagens.soltarImagens!!.indice != classArrastarSoltarImagensLigando!!.soltarImagens!!.indice) {
                                                    val params_soltar_aux = classArrastarSoltarImagens.ivSoltarImagens!!.layoutParams as RelativeLayout.LayoutParams

                                                    val sa_esquerdo = params_soltar_aux.leftMargin
                                                    val sa_direito = params_soltar_aux.leftMargin + params_soltar_aux.width
                                                    val sa_topo = params_soltar_aux.topMargin
                                                    val sa_baixo = params_soltar_aux.topMargin + params_soltar_aux.height

                                                    if ((sa_esquerdo <= a_esquerdo && sa_direito >= a_esquerdo && sa_topo <= a_topo && sa_baixo >= a_topo)
                                                        || (sa_esquerdo <= a_direito && sa_direito >= a_direito && sa_topo <= a_topo && sa_baixo >= a_topo)
                                                        || (sa_esquerdo <= a_esquerdo && sa_direito >= a_esquerdo && sa_topo <= a_baixo && sa_baixo >= a_baixo)
                                                        || (sa_esquerdo <= a_direito && sa_direito >= a_direito && sa_topo <= a_baixo && sa_baixo >= a_baixo)
                                                        || (sa_esquerdo <= ev.x.toInt() && sa_direito >= ev.x.toInt() && sa_topo <= ev.y.toInt() && sa_baixo >= ev.y.toInt())) {
                                                        params_arrastar.leftMargin = params_soltar_aux.leftMargin
                                                        params_arrastar.topMargin = params_soltar_aux.topMargin
                                                        params_arrastar.width = params_soltar_aux.width
                                                        params_arrastar.height = params_soltar_aux.height

                                                        classArrastarSoltarImagensLigando!!.ivArrastarImagens!!.layoutParams = params_arrastar

                                                        classArrastarSoltarImagensLigando!!.ligadoIndice = classArrastarSoltarImagens.soltarImagens!!.indice
                                                        classArrastarSoltarImagensLigando!!.tocarSom()

                                                        errado = false
                                                    }
                                                }
                                            }
                                        }

                                        // A miss returns the image to the esquerdo and topo of its
                                        // arrastarImagens row, under the same error-counting rule.
                                        if (errado) {
                                            params_arrastar.leftMargin = classArrastarSoltarImagensLigando!!.arrastarImagens!!.esquerdo
                                            params_arrastar.topMargin = classArrastarSoltarImagensLigando!!.arrastarImagens!!.topo

                                            classArrastarSoltarImagensLigando!!.ivArrastarImagens!!.layoutParams = params_arrastar

                                            if (aplicacao!!.descricao!!.grava_teste_detalhe == 0 && aplicacao!!.descricao!!.teste_vest == 0) {
                                                aplicacao!!.erros++
                                            }
                                        }
                                    }else {
                                        // On its own target the image takes the target's box,
                                        // records its own index and plays the sound.
                                        params_arrastar.leftMargin = params_soltar.leftMargin
                                        params_arrastar.topMargin = params_soltar.topMargin
                                        params_arrastar.width = params_soltar.width
                                        params_arrastar.height = params_soltar.height

                                        classArrastarSoltarImagensLigando!!.ivArrastarImagens!!.layoutParams = params_arrastar

                                        classArrastarSoltarImagensLigando!!.ligadoIndice = classArrastarSoltarImagensLigando!!.soltarImagens!!.indice
                                        classArrastarSoltarImagensLigando!!.tocarSom()
                                    }
                                }else {
                                    // For links, the release point decides which opposite end, if
                                    // any, the line attaches to. The temporary line is either
                                    // replaced by the final one or collapsed.
                                    if (classLigasLigando != null) {
                                        if (classLigasLigando!!.ligando1) {
                                            params = classLigasLigando!!.ivLinha!!.layoutParams as RelativeLayout.LayoutParams

                                            var achou = false
                                            var i = 0
                                            // The search runs over liga2 boxes until one contains
                                            // the release point. Both achou and the index jump to
                                            // size end the loop once the line is placed.
                                            while (!achou && i < listaClassLigas!!.size) {
                                                val l2_esquerdo = listaClassLigas!![i].liga2!!.esquerdo
                                                val l2_topo = listaClassLigas!![i].liga2!!.topo
                                                val l2_direito = listaClassLigas!![i].liga2!!.esquerdo + listaClassLigas!![i].liga2!!.largura
                                                val l2_baixo = listaClassLigas!![i].liga2!!.topo + listaClassLigas!![i].liga2!!.altura

                                                // The release point is turned into screen
                                                // coordinates with the same centering offset used
                                                // while moving.
                                                val x = ev.x.toInt() - x_tela
                                                val y = ev.y.toInt() - y_tela

                                                if (x >= l2_esquerdo && x <= l2_direito && y >= l2_topo && y <= l2_baixo) {
                                                    // A wrong pairing, when liga_errado is not 1, draws
                                                    // nothing. Its index goes into vetErrados and the
                                                    // error counter rises, and the search continues with
                                                    // the next box.
                                                    if (classLigasLigando!!.liga1!!.indice != listaClassLigas!![i].liga2!!.indice
                                                        && classLigasLigando!!.liga1!!.liga_errado != 1) {
                                                        var contem = false
                                                        // The scan of vetErrados counts each wrong target at
                                                        // most once per link, so repeated wrong attempts at
                                                        // the same end add a single error.
                                                        for (i2 in classLigasLigando!!.vetErrados.indices) {
                                                            if (classLigasLigando!!.vetErrados[i2] != null && classLigasLigando!!.vetErrados[i2] == listaClassLigas!![i].liga1!!.indice) {
                                                                contem = true
                                                                break
                                                            }
                                                        }
                                                        if (!contem) {
                                                            classLigasLigando!!.vetErrados.add(listaClassLigas!![i].liga1!!.indice)
                                                            aplicacao!!.erros++
                                                        }
                                                    }else {
                                                        // Whether the pairing is right or allowed as wrong,
                                                        // the final line joins the centers of both boxes.
                                                        // Example: liga1 center 120,80 and liga2 center
                                                        // 400,300 give a box 280 by 220 at 120,80.
                                                        val esquerdo1 = classLigasLigando!!.liga1!!.esquerdo + classLigasLigando!!.liga1!!.largura / 2
                                                        val topo1 = classLigasLigando!!.liga1!!.topo + classLigasLigando!!.liga1!!.altura / 2
                                                        var esquerdo2 = listaClassLigas!![i].liga2!!.esquerdo + listaClassLigas!![i].liga2!!.largura / 2
                                                        var topo2 = listaClassLigas!![i].liga2!!.topo + listaClassLigas!![i].liga2!!.altura / 2
                                                        var esquerdo_menor = esquerdo1
                                                        var esquerdo_maior = esquerdo2
                                                        var topo_menor = topo1
                                                        var topo_maior = topo2


                                                        if (esquerdo_menor > esquerdo_maior) {
                                                            val aux = esquerdo_menor
                                                            esquerdo_menor = esquerdo_maior
                                                            esquerdo_maior = aux
                                                        }
                                                        if (topo_menor > topo_maior) {
                                                            val aux = topo_menor
                                                            topo_menor = topo_maior
                                                            topo_maior = aux
                                                        }

                                                        // The same minimum of espessura_linha applies as in
                                                        // the move branch, so a horizontal or vertical link
                                                        // still gets a drawable box.
                                                        if ((esquerdo_maior - esquerdo_menor) < classLigasLigando!!.liga1!!.espessura_linha) {
                                                            params.width = classLigasLigando!!.liga1!!.espessura_linha
                                                        }else {
                                                            params.width = esquerdo_maior - esquerdo_menor
                                                        }
                                                        if ((topo_maior - topo_menor) < classLigasLigando!!.liga1!!.espessura_linha) {
                                                            params.height = classLigasLigando!!.liga1!!.espessura_linha
                                                        }else {
                                                            params.height = topo_maior - topo_menor
                                                        }

                                                        params.leftMargin = esquerdo_menor
                                                        params.topMargin = topo_menor

                                                        classLigasLigando!!.ivLinha!!.layoutParams = params

                                                        // The direction here comes from the left and top
                                                        // edges of the two boxes rather than from their
                                                        // centers. It picks which corners of the box the
                                                        // final line joins.
                                                        val startX: Int
                                                        val stopX: Int
                                                        if (classLigasLigando!!.liga1!!.esquerdo < listaClassLigas!![i].liga2!!.esquerdo) {
                                                            startX = 0
                                                            stopX = params.width
                                                        }else {
                                                            startX = params.width
                                                            stopX = 0
                                                        }
                                                        val startY: Int
                                                        val stopY: Int
                                                        if (classLigasLigando!!.liga1!!.topo < listaClassLigas!![i].liga2!!.topo) {
                                                            startY = 0
                                                            stopY = params.height
                                                        }else {
                                                            startY = params.height
                                                            stopY = 0
                                                        }

                                                        try {
                                                            val bitmap = Bitmap.createBitmap(params.width, params.height, Bitmap.Config.ARGB_8888)
                                                            val canvas = Canvas(bitmap)
                                                            canvas.drawColor(Color.TRANSPARENT)

                                                            val paint = Paint()
                                                            paint.color = classLigasLigando!!.liga1!!.cor_linha
                                                            paint.style = Paint.Style.STROKE
                                                            paint.strokeWidth = classLigasLigando!!.liga1!!.espessura_linha!!.toFloat()
                                                            paint.isAntiAlias = true

                                                            canvas.drawLine(startX.toFloat(), startY.toFloat(), stopX.toFloat(), stopY.toFloat(), paint)
                                                            classLigasLigando!!.ivLinha!!.setImageBitmap(bitmap)
                                                        }catch (e: Exception) {
                                                            UtilClass.trataErro(e)
                                                        }

                                                        // Matching indices set both ligouCorreta flags. Any
                                                        // other target marks ligouErrada1 only.
                                                        if (classLigasLigando!!.liga1!!.indice == listaClassLigas!![i].liga2!!.indice) {
                                                            classLigasLigando!!.ligouCorreta1 = true
                                                            classLigasLigando!!.ligouCorreta2 = true
                                                        }else {
                                                            classLigasLigando!!.ligouErrada1 = true
                                                        }

                                                        i = listaClassLigas!!.size // break
                                                        achou = true

                                                        classLigasLigando!!.tocarSom()
                                                    }
                                                }
                                                i++
                                            }
                                            // When no box matched, the line's size goes to 0 by 0,
                                            // which hides it. The link can then be tried again.
                                            if (!achou) {
                                                params.width = 0
                                                params.height = 0
                                            }
                                            // This runs whether or not a box was found: the params
                                            // are stored and both ligando flags are reset, which
                                            // ends the link gesture.
                                            classLigasLigando!!.ivLinha!!.layoutParams = params
                                            classLigasLigando!!.ligando1 = false
                                            classLigasLigando!!.ligando2 = false
                                            classLigasLigando = null
                                            rlTela = null
                                        }else {
                                            // In the mirror case the drag started on liga2, so the
                                            // liga1 boxes are searched and the line is anchored at
                                            // the center of liga2.
                                            if (classLigasLigando!!.ligando2) {
                                                params = classLigasLigando!!.ivLinha!!.layoutParams as RelativeLayout.LayoutParams

                                                var achou = false
                                                var i = 0
                                                while (!achou && i < listaClassLigas!!.size) {
                                                    val l1_esquerdo = listaClassLigas!![i].liga1!!.esquerdo
                                                    val l1_topo = listaClassLigas!![i].liga1!!.topo
                                                    val l1_direito = listaClassLigas!![i].liga1!!.esquerdo + listaClassLigas!![i].liga1!!.largura
                                                    val l1_baixo = listaClassLigas!![i].liga1!!.topo + listaClassLigas!![i].liga1!!.altura

                                                    val x = ev.x.toInt() - x_tela
                                                    val y = ev.y.toInt() - y_tela

                                                    if (x >= l1_esquerdo && x <= l1_direito && y >= l1_topo && y <= l1_baixo) {
                                                        if (classLigasLigando!!.liga2!!.indice != listaClassLigas!![i].liga2!!.indice
                                                            && classLigasLigando!!.liga1!!.liga_errado != 1) {
                                                            var contem = false
                                                            for (i2 in classLigasLigando!!.vetErrados.indices) {
                                                                if (classLigasLigando!!.vetErrados[i2] != null && classLigasLigando!!.vetErrados[i2] == listaClassLigas!![i].liga1!!.indice) {
                                                                    contem = true
                                                                    break
                                                                }
                                                            }
                                                            if (!contem) {
                                                                classLigasLigando!!.vetErrados.add(listaClassLigas!![i].liga1!!.indice)
                                                                aplicacao!!.erros++
                                                            }
                                                        }else {
                                                            val esquerdo1 = classLigasLigando!!.liga2!!.esquerdo + classLigasLigando!!.liga2!!.largura / 2
                                                            val topo1 = classLigasLigando!!.liga2!!.topo + classLigasLigando!!.liga2!!.altura / 2
                                                            var esquerdo2 = listaClassLigas!![i].liga1!!.esquerdo + listaClassLigas!![i].liga1!!.largura / 2
                                                            var topo2 = listaClassLigas!![i].liga1!!.topo + listaClassLigas!![i].liga1!!.altura / 2
                                                            var esquerdo_menor = esquerdo1
                                                            var esquerdo_maior = esquerdo2
                                                            var topo_menor = topo1
                                                            var topo_maior = topo2


                                                            if (esquerdo_menor > esquerdo_maior) {
                                                                val aux = esquerdo_menor
                                                                esquerdo_menor = esquerdo_maior
                                                                esquerdo_maior = aux
                                                            }
                                                            if (topo_menor > topo_maior) {
                                                                val aux = topo_menor
                                                                topo_menor = topo_maior
                                                                topo_maior = aux
                                                            }

                                                            if ((esquerdo_maior - esquerdo_menor) < classLigasLigando!!.liga2!!.espessura_linha) {
                                                                params.width = classLigasLigando!!.liga2!!.espessura_linha
                                                            }else {
                                                                params.width = esquerdo_maior - esquerdo_menor
                                                            }
                                                            if ((topo_maior - topo_menor) < classLigasLigando!!.liga2!!.espessura_linha) {
                                                                params.height = classLigasLigando!!.liga2!!.espessura_linha
                                                            }else {
                                                                params.height = topo_maior - topo_menor
                                                            }

                                                            params.leftMargin = esquerdo_menor
                                                            params.topMargin = topo_menor

                                                            classLigasLigando!!.ivLinha!!.layoutParams = params

                                                            val startX: Int
                                                            val stopX: Int
                                                            if (classLigasLigando!!.liga2!!.esquerdo < listaClassLigas!![i].liga1!!.esquerdo) {
                                                                startX = 0
                                                                stopX = params.width
                                                            }else {
                                                                startX = params.width
                                                                stopX = 0
                                                            }
                                                            val startY: Int
                                                            val stopY: Int
                                                            if (classLigasLigando!!.liga2!!.topo < listaClassLigas!![i].liga1!!.topo) {
                                                                startY = 0
                                                                stopY = params.height
                                                            }else {
                                                                startY = params.height
                                                                stopY = 0
                                                            }

                                                            try {
                                                                val bitmap = Bitmap.createBitmap(params.width, params.height, Bitmap.Config.ARGB_8888)
                                                                val canvas = Canvas(bitmap)
                                                                canvas.drawColor(Color.TRANSPARENT)

                                                                val paint = Paint()
                                                                paint.color = classLigasLigando!!.liga2!!.cor_linha
                                                                paint.style = Paint.Style.STROKE
                                                                paint.strokeWidth = classLigasLigando!!.liga2!!.espessura_linha!!.toFloat()
                                                                paint.isAntiAlias = true

                                                                canvas.drawLine(startX.toFloat(), startY.toFloat(), stopX.toFloat(), stopY.toFloat(), paint)
                                                                classLigasLigando!!.ivLinha!!.setImageBitmap(bitmap)
                                                            }catch (e: Exception) {
                                                                UtilClass.trataErro(e)
                                                            }

                                                            // A matching indice sets both ligouCorreta flags.
                                                            // Otherwise only ligouErrada2 is marked.
                                                            if (classLigasLigando!!.liga2!!.indice == listaClassLigas!![i].liga1!!.indice) {
                                                                classLigasLigando!!.ligouCorreta1 = true
                                                                classLigasLigando!!.ligouCorreta2 = true
                                                            }else {
                                                                classLigasLigando!!.ligouErrada2 = true
                                                            }

                                                            i = listaClassLigas!!.size // break
                                                            achou = true

                                                            classLigasLigando!!.tocarSom()
                                                        }
                                                    }
                                                    i++
                                                }
                                                if (!achou) {
                                                    params.width = 0
                                                    params.height = 0
                                                }
                                                classLigasLigando!!.ivLinha!!.layoutParams = params
                                                classLigasLigando!!.ligando1 = false
                                                classLigasLigando!!.ligando2 = false
                                                classLigasLigando = null
                                                rlTela = null
                                            }
                                        }
                                    }
                                }
                            }
                        }

                        // All four fields are cleared on every ACTION_UP. The next drag therefore
                        // needs a fresh iniciarLiga call.
                        classArrastarSoltarLigando = null
                        classArrastarSoltarDifLigando = null
                        classArrastarSoltarImagensLigando = null
                        classLigasLigando = null
                    }
                }
            }
        }catch (e: Exception) {
            UtilClass.trataErro(e)
        }
        // Events other than moves, including the ACTION_UP handled above, still go to the views.
        return super.dispatchTouchEvent(ev)
    }

    /**
     * The activity is registered again and the metrics refreshed when another activity returns
     * here, because touch and layout code read them from aplicacao.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        aplicacao!!.act = act
        aplicacao!!.atualizarMetricas()
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Back asks for confirmation before leaving. The second button has no listener, so choosing it
     * only closes the question. When a child screen dialog is showing, back closes that dialog
     * instead and forgets it.
     */
    override fun onBackPressed() {
        // Sai da apresentação ao clicar no botão Back do aparelho
        if ((dialogApresentacao == null || !dialogApresentacao!!.isShowing)) {
            UtilClass.msg2Botoes(act, R.string.aviso, getString(R.string.deseja_sair_projeto),
                R.string.sair, R.string.continuar_projeto, DialogInterface.OnClickListener { dialog, which ->
                    sairApresentacao()
                }, null)
        }else {
            dialogApresentacao!!.dismiss()
            dialogApresentacao = null
        }
    }

    /**
     * Opens a screen after deciding whether the one being shown must be graded first. codigo_tela
     * and posicaoLinear name the target in listaAulaTela, posicaoLink is the link depth, inicio
     * marks the first load from onCreate, and escapar skips grading and progress rows. Every path
     * that does load ends in carregarTelaBanco; a wrong answer can stop here with only a message.
     */
    fun carregarTela(codigo_tela: String, posicaoLinear: Int, posicaoLink: Int, inicio: Boolean, escapar: Boolean){

        // Tela e posicoes efetivamente abertas; podem ser ajustadas ao retomar uma aula
        var codigo_tela_abrir = codigo_tela
        var posicaoLinear_abrir = posicaoLinear
        var posicaoLink_abrir = posicaoLink

        // A screen marked cortar_som stops its audio as soon as another load starts. mediaPlayer
        // must exist when that flag is set.
        if (tela != null) {
            if (tela!!.cortar_som == 1 && aplicacao!!.mediaPlayer!!.isPlaying) {
                UtilClass.pararAudioLocal(aplicacao!!.mediaPlayer)
            }
        }

        // Each branch below must end the progress indicator, either directly or through
        // carregarTelaBanco, which starts one of its own.
        aplicacao!!.iniciarProgress(act, act.getString(R.string.carregando_tela))

        try {

            val banco = Banco(act)

            // With escapar the screen changes without grading, messages or progress checks.
            if (escapar) {
                carregarTelaBanco(codigo_tela_abrir, posicaoLinear_abrir, posicaoLink_abrir, inicio, escapar)
            }
            else{
                // This branch runs when the lesson records neither exit, test detail nor
                // vestibular tests. Grading happens only when leaving a screen (not inicio) and
                // when mostrarJanela is true, which the forward and link actions set and the back
                // action clears.
                if (aplicacao!!.descricao!!.grava_saida != 1 && aplicacao!!.descricao!!.grava_teste_detalhe != 1 && aplicacao!!.descricao!!.teste_vest != 1) {
                    if (!inicio) {
                        if (aplicacao!!.mostrarJanela) {
                            // The boolean result and the flags read right after it (possuiExer,
                            // msg, possuiExerSemFazer) decide whether to advance, show a message
                            // first, or stay. zerarToques then clears the clicked marks on the
                            // current helpers.
                            val correto = aplicacao!!.computarNotaTela()
                            zerarToques()

                            aplicacao!!.finalizarProgress()
                            if (aplicacao!!.possuiExer) {
                                if (correto) {
                                    // Advances without a message when evaluation is hidden or
                                    // omitted, unless there is a message, an exercise was left
                                    // undone and errado_nrespondido is 0. This is the negation of
                                    // the condition of the wrong-answer branch below.
                                    if (!(aplicacao!!.descricao!!.oculta_avaliacao == 0 && aplicacao!!.descricao!!.omite_avaliacao == 0) && (aplicacao!!.msg.length <= 0 || !aplicacao!!.possuiExerSemFazer || tela!!.errado_nrespondido != 0)) {
                                        carregarTelaBanco(codigo_tela_abrir, posicaoLinear_abrir, posicaoLink_abrir, inicio, escapar)
                                    } else {
                                        dialog = DialogCaixaMensagem(act, aplicacao!!.act!!.getString(R.string.aviso), aplicacao!!.msg, View.OnClickListener {
                                            carregarTelaBanco(codigo_tela_abrir, posicaoLinear_abrir, posicaoLink_abrir, inicio, escapar)
                                            dialog?.dismiss()
                                        })
                                        dialog!!.show()
                                    }
                                } else {
                                    // On a wrong answer the screen does not change. The message is
                                    // shown only under the same visibility rule; otherwise nothing
                                    // happens, and the user stays on the screen with the progress
                                    // already closed.
                                    if ((aplicacao!!.descricao!!.oculta_avaliacao == 0 && aplicacao!!.descricao!!.omite_avaliacao == 0) || (aplicacao!!.msg.length > 0 && aplicacao!!.possuiExerSemFazer && tela!!.errado_nrespondido == 0)) {

                                        dialog = DialogCaixaMensagem(act, aplicacao!!.act!!.getString(R.string.aviso), aplicacao!!.msg, View.OnClickListener {
                                            dialog?.dismiss()
                                        })
                                        dialog!!.show()
                                    }
                                }
                            } else { // Não possui exercícios
                                carregarTelaBanco(codigo_tela_abrir, posicaoLinear_abrir, posicaoLink_abrir, inicio, escapar)
                            }
                        } else {
                            carregarTelaBanco(codigo_tela_abrir, posicaoLinear_abrir, posicaoLink_abrir, inicio, escapar)
                        }
                    } else {
                        carregarTelaBanco(codigo_tela_abrir, posicaoLinear_abrir, posicaoLink_abrir, inicio, escapar)
                    }
                } else if (inicio && !banco.isAulaFeita(aplicacao!!.descricao!!.id_local)) { // ENTROU PELA PRIMEIRA VEZ, CHAMADO DO CRIAR, PRECISA SABER SE ESTA REINICIANDO A AULA OU CONTINUANDO
                    val aulaAtribuida = banco.getAulaAtribuida(aplicacao!!.descricao!!.id_local)
                    // Only status 1 resumes progress. Any other status keeps the requested screen,
                    // but the status is still updated by atualizarStatusProjeto below.
                    if (aulaAtribuida.status == 1) {
                        // The assigned-lesson row is read again so that aplicacao keeps its own
                        // copy, separate from the local one used for the checks below. The
                        // finished-lesson record, the incomplete-screen rows and the saved answers
                        // are loaded with it.
                        aplicacao!!.aulaAtribuida = banco.getAulaAtribuida(aplicacao!!.descricao!!.id_local)
                        aplicacao!!.aulaFeita = banco.getAulaFeita(aplicacao!!.descricao!!.id_local)
                        aplicacao!!.listaAulaIncompleta = banco.getListaAulaIncompleta(aplicacao!!.descricao!!.id_local)
                        aplicacao!!.listaAulaTestefeito = banco.getListaAulaTestefeito(aplicacao!!.descricao!!.id_local)
                        if (aplicacao!!.listaAulaTestefeito != null) {
                            aplicacao!!.aulaTestefeitoMemoria = aplicacao!!.listaAulaTestefeito!!
                        }
                        // The start time is moved back by the saved seconds so that elapsed time
                        // keeps counting from where it stopped. Example: tempo_tmp 90 moves
                        // tempoInicial 90000 ms earlier.
                        aplicacao!!.tempoInicial = Calendar.getInstance().timeInMillis
                        aplicacao!!.tempoSegundos = 0L
                        if (aplicacao!!.aulaFeita != null) {
                            aplicacao!!.tempoSegundos = aplicacao!!.aulaFeita!!.tempo_tmp.toLong()
                        }
                        aplicacao!!.tempoInicial -= aplicacao!!.tempoSegundos * 1000

                        // Recontagem de acertos e erros dos testes ja respondidos
                        if (aplicacao!!.aulaFeita != null && aplicacao!!.listaAulaTestefeito != null && aplicacao!!.listaAulaTestefeito!!.size > 0) {
                            // Counters are rebuilt from the saved answers only when there are
                            // some. Entries marked pendente 1 are left out of both counts.
                            aplicacao!!.acertos = 0
                            aplicacao!!.erros = 0
                            for (i in 0 until aplicacao!!.listaAulaTestefeito!!.size step 1) {
                                val testefeito = aplicacao!!.listaAulaTestefeito!![i]
                                if (testefeito.pendente != 1) {
                                    // As computarNotaTela scored them: right is 1 times the
                                    // weight, wrong 0, and -1 neither.
                                    if (testefeito.certoerrado > 0.0) {
                                        aplicacao!!.acertos++
                                    } else if (testefeito.certoerrado == 0.0) {
                                        aplicacao!!.erros++
                                    }
                                }
                            }
                        }

                        // Retoma a partir da ultima tela feita
                        if (aulaAtribuida.tela.length > 0) {
                            // This looks for the saved screen in listaAulaTela. If that screen is
                            // also ultima_tela_feita, the same linear screen is reopened.
                            // Otherwise ultima_tela_feita is looked up in the incomplete rows, and
                            // the linked screen found there is reopened at link position j.
                            // Example: saved screen at index 3 and last done screen found at row 1
                            // give posicaoLinear 3 and posicaoLink 1.
                            if (aplicacao!!.aulaFeita != null && aplicacao!!.listaAulaTela != null) {
                                for (i in 0 until aplicacao!!.listaAulaTela!!.size step 1) {
                                    val tela1 = aplicacao!!.listaAulaTela!![i]
                                    if (tela1.codigo_tela == aulaAtribuida.tela) {
                                        if (tela1.codigo_tela == aplicacao!!.aulaFeita!!.ultima_tela_feita) {
                                            posicaoLinear_abrir = i
                                            codigo_tela_abrir = aulaAtribuida.tela
                                        } else if (aplicacao!!.listaAulaIncompleta != null) {
                                            for (j in 0 until aplicacao!!.listaAulaIncompleta!!.size step 1) {
                                                if (aplicacao!!.listaAulaIncompleta!![j].tela == aplicacao!!.aulaFeita!!.ultima_tela_feita) {
                                                    posicaoLinear_abrir = i
                                                    posicaoLink_abrir = j
                                                    codigo_tela_abrir = aplicacao!!.aulaFeita!!.ultima_tela_feita
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Status 1 is written with the screen about to open. This also happens for
                    // statuses other than 1, whose requested screen is kept.
                    banco.atualizarStatusProjeto(1, aplicacao!!.descricao!!.id_local, codigo_tela_abrir)
                    carregarTelaBanco(codigo_tela_abrir, posicaoLinear_abrir, posicaoLink_abrir, inicio, escapar)
                } else {
                    // When mostrarJanela is false, as after a back or escape action, no grading
                    // happens in this branch.
                    if (!aplicacao!!.mostrarJanela) { // NEM PERGUNTA
                        carregarTelaBanco(codigo_tela_abrir, posicaoLinear_abrir, posicaoLink_abrir, inicio, escapar)
                    } else { // PERGUNTA
                        val correto = aplicacao!!.computarNotaTela()
                        zerarToques()

                        if (aplicacao!!.possuiExer) {
                            // An incorrect screen keeps the student where they are. A message
                            // appears only under the usual visibility rule.
                            if (!correto) { // Se o exercicio da tela principal nao esta correto
                                aplicacao!!.finalizarProgress()
                                if ((aplicacao!!.descricao!!.oculta_avaliacao == 0 && aplicacao!!.descricao!!.omite_avaliacao == 0) || (aplicacao!!.msg.length > 0 && aplicacao!!.possuiExerSemFazer && tela!!.errado_nrespondido == 0)) {
                                    if (aplicacao!!.mostrarJanela) {
                                        dialog = DialogCaixaMensagem(act, aplicacao!!.act!!.getString(R.string.aviso), aplicacao!!.msg, View.OnClickListener {
                                            dialog?.dismiss()
                                        })
                                        dialog!!.show()
                                    }
                                }
                            } else { // Se o exercicio da tela principal esta correto
                                // The saved resume point moves only at the same link depth. It
                                // becomes ultima_tela_feita when a finished record exists, and
                                // otherwise the screen being opened.
                                if (aplicacao!!.aulaAtribuida != null) {
                                    if (aplicacao!!.posicaoLink == posicaoLink_abrir) {
                                        aplicacao!!.aulaAtribuida!!.tela = if (aplicacao!!.aulaFeita != null) aplicacao!!.aulaFeita!!.ultima_tela_feita else codigo_tela_abrir
                                    }
                                }
                                // Progress is saved with status 1, in progress, unless the lesson
                                // is already marked as done in the database.
                                if (!banco.isAulaFeita(aplicacao!!.descricao!!.id_local)) {
                                    banco.gravarNota(aplicacao!!.aulaAtribuida, aplicacao!!.listaAulaIncompleta, aplicacao!!.listaAulaTestefeito, aplicacao!!.aulaFeita, 1, aplicacao!!.descricao!!.id_local)
                                }

                                if (!(aplicacao!!.descricao!!.oculta_avaliacao == 0 && aplicacao!!.descricao!!.omite_avaliacao == 0) && (aplicacao!!.msg.length <= 0 || !aplicacao!!.possuiExerSemFazer || tela!!.errado_nrespondido != 0)) {
                                    carregarTelaBanco(codigo_tela_abrir, posicaoLinear_abrir, posicaoLink_abrir, inicio, escapar)
                                } else {
                                    if (aplicacao!!.mostrarJanela) {
                                        // Vestibular test lessons advance without the message.
                                        // Other lessons wait for the message's button before
                                        // loading.
                                        if (aplicacao!!.descricao!!.teste_vest == 0) {
                                            dialog = DialogCaixaMensagem(act, aplicacao!!.act!!.getString(R.string.aviso), aplicacao!!.msg, View.OnClickListener {
                                                carregarTelaBanco(codigo_tela_abrir, posicaoLinear_abrir, posicaoLink_abrir, inicio, escapar)
                                                dialog?.dismiss()
                                            })
                                            dialog!!.show()
                                        } else {
                                            carregarTelaBanco(codigo_tela_abrir, posicaoLinear_abrir, posicaoLink_abrir, inicio, escapar)
                                        }
                                    } else {
                                        carregarTelaBanco(codigo_tela_abrir, posicaoLinear_abrir, posicaoLink_abrir, inicio, escapar)
                                    }
                                }
                            }
                        } else {
                            carregarTelaBanco(codigo_tela_abrir, posicaoLinear_abrir, posicaoLink_abrir, inicio, escapar)
                        }
                    }
                }
            }

            // This instance is closed here because carregarTelaBanco opens and closes its own
            // Banco.
            banco.close()

        } catch (e: Exception) { // Cai no erro
            // On any failure the progress indicator is closed. The user can leave or retry, and a
            // retry uses the possibly adjusted screen and positions.
            UtilClass.trataErro(e)
            aplicacao!!.finalizarProgress()
            UtilClass.msg2Botoes(act, R.string.aviso, act.getString(R.string.erro_carregar_tela) + "\n" + act.getString(R.string.deseja_tentar_novamente), R.string.cancelar, R.string.tentar_novamente,
                    DialogInterface.OnClickListener { dialog, id -> sairApresentacao() },
                    DialogInterface.OnClickListener { dialog, id -> carregarTela(codigo_tela_abrir, posicaoLinear_abrir, posicaoLink_abrir, inicio, escapar) })
        }

    }

    /**
     * Replaces the current screen with codigo_tela. It records link progress, opens a child screen
     * as a dialog, or clears the old state, reads every element list and draws. On any failure it
     * clears the screen and offers to retry through carregarTela or to leave. Callers decide
     * beforehand whether grading is needed.
     */
    fun carregarTelaBanco(codigo_tela: String, posicaoLinear: Int, posicaoLink: Int, inicio: Boolean, escapar: Boolean) {
        var posicaoLinkAtual = posicaoLink
        // Animation threads are stopped first so they do not keep running against views that are
        // about to be removed.
        if(listaClassAnimacoes!=null) {
            for (ca in listaClassAnimacoes!!) {
                ca.pararThread()
            }
        }

        // The clicked marks are cleared on the old helpers before they are dropped, so a clicked
        // state never carries over.
        zerarToques()
        val banco = Banco(act)
        // The progress indicator is restarted, because the caller may have started or closed one
        // already.
        aplicacao!!.finalizarProgress()
        aplicacao!!.iniciarProgress(act, act.getString(R.string.carregando_tela))
        try
        {
            // Seeds the incomplete-lesson list only when nothing has been recorded yet
            // (posicaoLink 0) and the caller is moving forward. It records the screen that was
            // showing before this load, which is why it reads tela before zerarTela and getTela
            // replace it. It also replaces listaAulaIncompleta with a new list, so the later add
            // in this method finds a list in this case.
            if (aplicacao!!.posicaoLink < posicaoLink && aplicacao!!.posicaoLink == 0 && !escapar) {
                //region criar linha aulaIncompleta
                val aulaIncompleta = AulaIncompleta()
                // The new row describes the screen that was showing before this load, at sequence
                // 1, with no student id or code filled in.
                aulaIncompleta.id_local = aplicacao!!.descricao!!.id_local
                aulaIncompleta.id_projeto = aplicacao!!.descricao!!.id_projeto
                aulaIncompleta.id_aluno = 0L
                aulaIncompleta.codigo_aula = aplicacao!!.descricao!!.codigo
                aulaIncompleta.codigo_aluno = ""
                aulaIncompleta.sequencia = 1
                aulaIncompleta.tela = tela!!.codigo
                aulaIncompleta.id_tela = tela!!.id_tela
                aplicacao!!.listaAulaIncompleta = ArrayList()
                aplicacao!!.listaAulaIncompleta!!.add(aulaIncompleta)
                aplicacao!!.posicaoLink++
                posicaoLinkAtual++
                //endregion
            }
            // This first read decides between the child dialog and a normal load. For a normal
            // load, the screen is read again into tela after zerarTela below.
            val telaCarregada = banco.getTela(aplicacao!!.descricao!!.id_local, codigo_tela)
            if(telaCarregada!=null) {
                if (telaCarregada.tela_filha == 1) {
                    aplicacao!!.finalizarProgress()
                    // The child screen opens over the current one. tela, the lists and the
                    // positions are left untouched, so closing the dialog returns to the same
                    // screen.
                    dialogApresentacao = DialogApresentacaoFilha(act, telaCarregada)
                    dialogApresentacao!!.show()
                } else {
                    // zerarTela runs while tela still points to the old screen, so its cortar_som
                    // flag decides whether audio and animations stop. Only after that is the new
                    // screen read into tela.
                    zerarTela()
                    tela = banco.getTela(aplicacao!!.descricao!!.id_local, codigo_tela)
                    if(tela!=null) {
                        // aulaTestefeitoAtual holds clones of the saved answers for this screen.
                        // The loop ends as soon as a list exists, so it holds at most the first
                        // matching answer, and it stays null when escapar is set or nothing
                        // matches.
                        aplicacao!!.aulaTestefeitoAtual = null
                        if (aplicacao!!.listaAulaTestefeito != null && !escapar) {
                            var i = 0
                            while (i < aplicacao!!.listaAulaTestefeito!!.size && aplicacao!!.aulaTestefeitoAtual == null) {
                                if(aplicacao!!.listaAulaTestefeito!!.get(i).tela == codigo_tela) {
                                    if (aplicacao!!.aulaTestefeitoAtual == null) {
                                        aplicacao!!.aulaTestefeitoAtual =
                                            java.util.ArrayList<AulaTestefeito>()
                                    }
                                    aplicacao!!.aulaTestefeitoAtual!!.add(aplicacao!!.listaAulaTestefeito!!.get(i).clone_2())
                                }
                                i++
                            }
                        }
                        // posicaoLinear changes only after the screen has been read successfully,
                        // so a failed load keeps the old position.
                        aplicacao!!.posicaoLinear = posicaoLinear
                        // Going back a link level (clicouMovimentacaoVoltar) takes posicaoLink down
                        // with it; otherwise the next back press would reload the same screen again.
                        if (aplicacao!!.posicaoLink > posicaoLinkAtual) {
                            aplicacao!!.posicaoLink = posicaoLinkAtual
                        }
                        // Going deeper through a link adds a row for the newly opened screen, with
                        // sequence equal to the new depth. Example: posicaoLink 1 and a link to
                        // depth 2 add a row with sequence 2, and posicaoLink becomes 2. The list
                        // must already exist here.
                        if (aplicacao!!.posicaoLink < posicaoLinkAtual && !escapar) {
                            //region criar linha aulaIncompleta
                            val aulaIncompleta = AulaIncompleta()
                            aulaIncompleta.id_local = aplicacao!!.descricao!!.id_local
                            aulaIncompleta.id_projeto = aplicacao!!.descricao!!.id_projeto
                            aulaIncompleta.id_aluno = 0L
                            aulaIncompleta.codigo_aula = aplicacao!!.descricao!!.codigo
                            aulaIncompleta.codigo_aluno = ""
                            aulaIncompleta.sequencia = posicaoLinkAtual
                            aulaIncompleta.tela = tela!!.codigo
                            aulaIncompleta.id_tela = tela!!.id_tela
                            aplicacao!!.listaAulaIncompleta!!.add(aulaIncompleta)
                            aplicacao!!.posicaoLink++
                            //endregion
                        }

                        //region Preencher listas entidades
                        aplicacao!!.calcularDpi(tela!!)
                        // Every list below is read only when positions exist, because listaPosicao
                        // alone decides what desenharTela draws. calcularDpi runs first so that
                        // the scale factors match this screen.
                        listaPosicao = banco.getListaPosicao(aplicacao!!.descricao!!.id_local, codigo_tela)
                        if (listaPosicao != null) {
                            listaAnimacoes = banco.getListaAnimacoes(aplicacao!!.descricao!!.id_local, codigo_tela)
                            listaObjcaminho = banco.getListaObjcaminho(aplicacao!!.descricao!!.id_local, codigo_tela)
                            listaArrastar = banco.getListaArrastar(aplicacao!!.descricao!!.id_local, codigo_tela)
                            listaArrastarImagens = banco.getListaArrastarImagens(aplicacao!!.descricao!!.id_local, codigo_tela)
                            listaArrastarN = banco.getListaArrastarN(aplicacao!!.descricao!!.id_local, codigo_tela)
                            listaDissertativa = banco.getListaDissertativa(aplicacao!!.descricao!!.id_local, codigo_tela)
                            listaFilmesTela = banco.getListaFilmesTela(aplicacao!!.descricao!!.id_local, codigo_tela)
                            listaGirasEfeitos = banco.getListaGirasEfeitos(aplicacao!!.descricao!!.id_local, codigo_tela)
                            listaImagensEfeitos = banco.getListaImagensEfeitos(aplicacao!!.descricao!!.id_local, codigo_tela)
                            listaLiga1 = banco.getListaLiga1(aplicacao!!.descricao!!.id_local, codigo_tela)
                            listaLiga2 = banco.getListaLiga2(aplicacao!!.descricao!!.id_local, codigo_tela)
                            // Each liga2 row takes the line color of the liga1 row with the same
                            // indice, so a drag started from either end draws in the same color.
                            if (listaLiga1 != null && listaLiga2 != null) {
                                for (lig2 in listaLiga2!!) {
                                    for (lig1 in listaLiga1!!) {
                                        if (lig2.indice == lig1.indice) {
                                            lig2.cor_linha = lig1.cor_linha
                                            break
                                        }
                                    }
                                }
                            }
                            listaLinhas = banco.getListaLinhas(aplicacao!!.descricao!!.id_local, codigo_tela)
                            listaObjenunciado = banco.getListaObjenunciado(aplicacao!!.descricao!!.id_local, codigo_tela)
                            listaObjfilme = banco.getListaObjfilme(aplicacao!!.descricao!!.id_local, codigo_tela)
                            listaObjimagem = banco.getListaObjimagem(aplicacao!!.descricao!!.id_local, codigo_tela)
                            listaObjlink = banco.getListaObjlink(aplicacao!!.descricao!!.id_local, codigo_tela)
                            listaObjsom = banco.getListaObjsom(aplicacao!!.descricao!!.id_local, codigo_tela)
                            listaObjtexto = banco.getListaObjtexto(aplicacao!!.descricao!!.id_local, codigo_tela)
                            listaPreenchimentos = banco.getListaPreenchimentos(aplicacao!!.descricao!!.id_local, codigo_tela)
                            listaRotulos = banco.getListaRotulos(aplicacao!!.descricao!!.id_local, codigo_tela)
                            listaSoltar = banco.getListaSoltar(aplicacao!!.descricao!!.id_local, codigo_tela)
                            listaSoltarImagens = banco.getListaSoltarImagens(aplicacao!!.descricao!!.id_local, codigo_tela)
                            listaSoltarN = banco.getListaSoltarN(aplicacao!!.descricao!!.id_local, codigo_tela)
                            listaTestesVest = banco.getListaTestesVest(aplicacao!!.descricao!!.id_local, codigo_tela)
                            listaTestesVestAlt = banco.getListaTestesVestAlt(aplicacao!!.descricao!!.id_local, codigo_tela)
                            listaTextos = banco.getListaTextos(aplicacao!!.descricao!!.id_local, codigo_tela)
                            listaVotosIndividuos = banco.getListaVotosIndividuos(aplicacao!!.descricao!!.id_local, codigo_tela)
                            listaVotosObjetos = banco.getListaVotosObjetos(aplicacao!!.descricao!!.id_local, codigo_tela)
                            //endregion
                            //region Desenhar tela
                            desenharTela()
                            // desenharTela can throw; the catch below then clears the screen and
                            // offers a retry.
                            aplicacao!!.finalizarProgress()
                            //endregion
                        } else {

                            //region Zerar tela após erro
                            UtilClass.trataErro("ERRO_LOCAL", "Erro carregar posicao: $codigo_tela")
                            zerarTela()
                            //endregion
                            aplicacao!!.finalizarProgress()
                            // Retrying passes the original posicaoLink rather than
                            // posicaoLinkAtual. The two "criar linha aulaIncompleta" guards compare against
                            // the already advanced aplicacao.posicaoLink, so rows already recorded
                            // are not added again.
                            UtilClass.msg2Botoes(act, R.string.aviso, act.getString(R.string.erro_carregar_tela) + "\n" + act.getString(R.string.deseja_tentar_novamente), R.string.cancelar, R.string.tentar_novamente,
                                DialogInterface.OnClickListener { _, _ ->
                                    sairApresentacao()
                                },
                                DialogInterface.OnClickListener { _, _ ->
                                    carregarTela(codigo_tela, posicaoLinear, posicaoLink, inicio, escapar)
                                })
                        }
                    }
                }
            }
            else {
                //region Zerar tela após erro
                UtilClass.trataErro("ERRO_LOCAL", "Erro carregar tela: $codigo_tela")
                // A missing screen row is logged with its code and handled like a load error: the
                // screen is cleared and the user may retry or leave.
                zerarTela()
                //endregion
                aplicacao!!.finalizarProgress()
                UtilClass.msg2Botoes(act, R.string.aviso, act.getString(R.string.erro_carregar_tela) + "\n" + act.getString(R.string.deseja_tentar_novamente), R.string.cancelar, R.string.tentar_novamente,
                    DialogInterface.OnClickListener { _, _ ->
                        sairApresentacao()
                    },
                    DialogInterface.OnClickListener { _, _ ->
                        carregarTela(codigo_tela, posicaoLinear, posicaoLink, inicio, escapar)
                    })
            }
        }
        catch (ex : Exception){

            //region Zerar tela após erro
            UtilClass.trataErro(ex)
            zerarTela()
            //endregion
            aplicacao!!.finalizarProgress()
            UtilClass.msg2Botoes(act, R.string.aviso, act.getString(R.string.erro_carregar_tela) + "\n" + act.getString(R.string.deseja_tentar_novamente), R.string.cancelar, R.string.tentar_novamente,
                DialogInterface.OnClickListener { _, _ ->
                    sairApresentacao()
                },
                DialogInterface.OnClickListener { _, _ ->
                    carregarTela(codigo_tela, posicaoLinear, posicaoLink, inicio, escapar)
                })
        }
        // The database closes on every path, including after the catch.
        banco.close()
    }

    /**
     * Records one vote for the counter whose text was tapped. With consistencia_contagem 0 the
     * student's code identifies the voter, and only one vote per student and screen is accepted.
     * Any other value asks for an identification first. exibeMensagem controls only the feedback
     * dialogs, never the recording.
     */
    fun clicouContador(objtextoNomeContador: Objtexto?, objtextoMsgContador: Objtexto?, exibeMensagem: Boolean) {
        if (objtextoNomeContador != null) {
            if (this.tela!!.consistencia_contagem == 0) {
                @SuppressLint("SimpleDateFormat") val sdf = SimpleDateFormat("dd/MM/yyyy")
                val banco = Banco(act)

                // The duplicate check uses the screen's id_tela and the student's code, so voting
                // again on the same screen is refused.
                val ja_votou = banco.possuiVotacaoIndividuos(this.tela!!.id_local, this.tela!!.id_tela, this.aplicacao!!.aluno!!.codigo)
                banco.close()
                if (!ja_votou) {

                    // Find the vote object matching the counter's index
                    var i: Int = 0
                    // This is a linear search for the vote counter with the same indice as the
                    // tapped text. When i reaches the size, the vote is refused with voto_erro.
                    while (i < listaVotosObjetos!!.size && listaVotosObjetos!![i].indice != objtextoNomeContador.indice) {
                        i += 1
                    }
                    if (i < listaVotosObjetos!!.size) {
                        // The counter changes in memory first. gravarVoto then writes the counter
                        // together with the new individual vote.
                        listaVotosObjetos!![i].contador += 1

                        val banco = Banco(act)
                        val votosIndividuos = VotosIndividuos()
                        votosIndividuos.id_local = this.aplicacao!!.descricao!!.id_local
                        votosIndividuos.id_projeto = this.aplicacao!!.descricao!!.id_projeto
                        votosIndividuos.id_tela = this.tela!!.id_tela
                        votosIndividuos.projeto = this.aplicacao!!.descricao!!.codigo
                        votosIndividuos.tela = this.tela!!.codigo
                        votosIndividuos.nome = objtextoNomeContador.texto
                        votosIndividuos.individuo = this.aplicacao!!.aluno!!.codigo
                        votosIndividuos.indice = objtextoNomeContador.indice
                        // The date is stored as text in dd/MM/yyyy form, from the current time.
                        votosIndividuos.data = sdf.format(Calendar.getInstance().timeInMillis)
                        votosIndividuos.id_urna = 0
                        votosIndividuos.codigo = ""
                        votosIndividuos.valido = 1

                        if (this.listaVotosIndividuos == null) {
                            this.listaVotosIndividuos = ArrayList()
                        }
                        this.listaVotosIndividuos!!.add(votosIndividuos)
                        banco.gravarVoto(this.listaVotosObjetos!![i], votosIndividuos)
                        banco.close()
                        // The screen's own message is used when its text is not blank after
                        // trimming. Otherwise the default voto_computado text appears.
                        if (objtextoMsgContador != null && objtextoMsgContador.texto!!.trim().isNotEmpty()) {
                            if (exibeMensagem)
                                UtilClass.msg1Botao(act, R.string.aviso, objtextoMsgContador.texto, R.string.ok, null)
                        } else {
                            if (exibeMensagem)
                                UtilClass.msg1Botao(act, R.string.aviso, R.string.voto_computado, R.string.ok, null)
                        }

                    } else {
                        if (exibeMensagem)
                            UtilClass.msg1Botao(act, R.string.aviso, R.string.voto_erro, R.string.ok, null)
                    }
                } else {
                    if (exibeMensagem)
                        UtilClass.msg1Botao(act, R.string.aviso, R.string.voto_ja_cadastrado, R.string.ok, null)
                }
            } else {
                this.perguntarIdentificacao("", objtextoNomeContador, objtextoMsgContador, exibeMensagem)
            }
        }
    }

    /**
     * Shows the fixed praise message. Closing it only dismisses the dialog, and the screen stays
     * as it is.
     */
    fun clicouFuncaoCerto() {
        this.dialog = DialogCaixaMensagem(act, act.getString(R.string.aviso), act.getString(R.string.msg_muito_bem), View.OnClickListener {
            this@ActivityApresentacao.dialog?.dismiss()

        })
        this.dialog!!.show()

    }

    /**
     * Shows the fixed "think about it" message. Like the correct case, it changes no state.
     */
    fun clicouFuncaoErrado() {
        this.dialog = DialogCaixaMensagem(act, act.getString(R.string.aviso), act.getString(R.string.msg_pense_respeito), View.OnClickListener {
            this@ActivityApresentacao.dialog?.dismiss()
        })
        this.dialog!!.show()
    }

    /**
     * Clearing mostrarJanela before leaving means no grading question is asked on the way out.
     */
    fun clicouFuncaoEscapar() {
        this.aplicacao!!.mostrarJanela = false
        this.sairApresentacao()
    }

    /**
     * Goes to the next linear screen with grading enabled. On the last screen it runs the finish
     * flow instead. The link depth is passed unchanged, so carregarTelaBanco adds no progress row.
     */
    fun clicouMovimentacaoAvancar(escapar: Boolean) {
        try {
            this.aplicacao!!.mostrarJanela = true
            if (this.aplicacao!!.posicaoLinear + 1 < this.aplicacao!!.listaAulaTela!!.size) {
                val tela = this.aplicacao!!.listaAulaTela!![this.aplicacao!!.posicaoLinear + 1].codigo_tela
                this.carregarTela(tela, this.aplicacao!!.posicaoLinear + 1, this.aplicacao!!.posicaoLink, false, escapar)
            } else {
                this.clicouMovimentacaoFinalizar()
            }
        } catch (e: Exception) {
            UtilClass.trataErro(e)
        }

    }

    /**
     * Unlike the escape action, this leaves mostrarJanela true before exiting the presentation.
     */
    fun clicouMovimentacaoSair() {
        // A execução chega aqui quando o usuário bate no botao SAIR
        aplicacao!!.mostrarJanela = true
        sairApresentacao()
    }

    fun clicouMovimentacaoOrigem() {
        // A execução chega aqui quando o usuário bate no botao INICIO
        try {
            aplicacao!!.mostrarJanela = false
            aplicacao!!.posicaoLink
        } catch (e: Exception) {
            UtilClass.trataErro(e)
        }
    }

    /**
     * Going back never grades. A linked screen first returns one link level, reloading the current
     * linear screen at posicaoLink - 1. Only at depth 0 does it move to the previous linear
     * screen. Example: depth 2 on screen 4 reloads screen 4 at depth 1.
     */
    fun clicouMovimentacaoVoltar(escapar: Boolean) {
        // A execução chega aqui quando o usuário bate no botao voltar
        try {
            aplicacao!!.mostrarJanela = false
            if (aplicacao!!.posicaoLink > 0) {
                val tela_codigo = aplicacao!!.listaAulaTela!![aplicacao!!.posicaoLinear].codigo_tela
                carregarTela(tela_codigo, aplicacao!!.posicaoLinear, aplicacao!!.posicaoLink - 1, false, escapar)
            } else if (aplicacao!!.posicaoLinear > 0) {
                val tela_codigo = aplicacao!!.listaAulaTela!![aplicacao!!.posicaoLinear - 1].codigo_tela
                carregarTela(tela_codigo, aplicacao!!.posicaoLinear - 1, aplicacao!!.posicaoLink, false, escapar)
            }
        } catch (e: Exception) {
            UtilClass.trataErro(e)
        }
    }

    /**
     * Finishing grades the last screen. When it is correct, or has no exercises, it goes on to
     * continuarFinalizarProjeto, possibly after a message. When it is incorrect, only a message
     * appears and the student stays.
     */
    fun clicouMovimentacaoFinalizar() {
        // A execução chega aqui quando o usuário bate no botao FINALIZAR
        try {
            aplicacao!!.mostrarJanela = true
            val banco = Banco(act)
            // The first branch is for lessons that record neither exit, test detail nor vestibular
            // tests. The second branch also saves the grade with status 2 before going on.
            if (aplicacao!!.descricao!!.grava_saida != 1 && aplicacao!!.descricao!!.grava_teste_detalhe != 1 && aplicacao!!.descricao!!.teste_vest != 1) {
                val pode_continuar = aplicacao!!.computarNotaTela()
                zerarToques()
                aplicacao!!.finalizarProgress()
                // Verifico se possui algum exercicio
                if (aplicacao!!.possuiExer) {
                    if (pode_continuar) {
                        if ((aplicacao!!.descricao!!.oculta_avaliacao == 0 && aplicacao!!.descricao!!.omite_avaliacao == 0) || (aplicacao!!.msg.length > 0 && aplicacao!!.possuiExerSemFazer && tela!!.errado_nrespondido == 0)) {
                            val titulo = aplicacao!!.act!!.getString(R.string.aviso)
                            val listener = object : View.OnClickListener {
                                override fun onClick(v: View) {
                                    continuarFinalizarProjeto()
                                    dialog?.dismiss()
                                }
                            }
                            dialog = DialogCaixaMensagem(act, titulo, aplicacao!!.msg, listener)
                            dialog!!.show()
                        } else {
                            continuarFinalizarProjeto()
                        }
                    } else {
                        if ((aplicacao!!.descricao!!.oculta_avaliacao == 0 && aplicacao!!.descricao!!.omite_avaliacao == 0) || (aplicacao!!.msg.length > 0 && aplicacao!!.possuiExerSemFazer && tela!!.errado_nrespondido == 0)) {
                            val titulo = aplicacao!!.act!!.getString(R.string.aviso)
                            val listener = object : View.OnClickListener {
                                override fun onClick(v: View) {
                                    dialog?.dismiss()
                                }
                            }
                            dialog = DialogCaixaMensagem(act, titulo, aplicacao!!.msg, listener)
                            dialog!!.show()
                        }
                    }
                } else { // Entra aqui se NAO possui nenhum exercicio
                    continuarFinalizarProjeto()
                }
            } else {
                val pode_continuar = aplicacao!!.computarNotaTela()
                zerarToques()
                // Verifico se possui algum exercicio
                if (aplicacao!!.possuiExer) {
                    if (pode_continuar) {
                        // Status 2 is saved only when the lesson is not yet marked done, and
                        // before the optional message, so closing the app at the dialog still
                        // keeps the grade.
                        if (!banco.isAulaFeita(aplicacao!!.descricao!!.id_local)) {
                            banco.gravarNota(aplicacao!!.aulaAtribuida, aplicacao!!.listaAulaIncompleta, aplicacao!!.listaAulaTestefeito, aplicacao!!.aulaFeita, 2, aplicacao!!.descricao!!.id_local)
                        }
                        if ((aplicacao!!.descricao!!.oculta_avaliacao == 0 && aplicacao!!.descricao!!.omite_avaliacao == 0) || (aplicacao!!.msg.length > 0 && aplicacao!!.possuiExerSemFazer && tela!!.errado_nrespondido == 0)) {
                            val titulo = aplicacao!!.act!!.getString(R.string.aviso)
                            val listener = object : View.OnClickListener {
                                override fun onClick(v: View) {
                                    continuarFinalizarProjeto()
                                    dialog?.dismiss()
                                }
                            }
                            dialog = DialogCaixaMensagem(act, titulo, aplicacao!!.msg, listener)
                            dialog!!.show()
                        } else {
                            continuarFinalizarProjeto()
                        }
                    } else {
                        if ((aplicacao!!.descricao!!.oculta_avaliacao == 0 && aplicacao!!.descricao!!.omite_avaliacao == 0) || (aplicacao!!.msg.length > 0 && aplicacao!!.possuiExerSemFazer && tela!!.errado_nrespondido == 0)) {
                            val titulo = aplicacao!!.act!!.getString(R.string.aviso)
                            val listener = object : View.OnClickListener {
                                override fun onClick(v: View) {
                                    dialog?.dismiss()
                                }
                            }
                            dialog = DialogCaixaMensagem(act, titulo, aplicacao!!.msg, listener)
                            dialog!!.show()
                        }
                    }
                } else { // Entra aqui se NAO possui nenhum exercicio
                    continuarFinalizarProjeto()
                }
            }
            banco.close()
        } catch (e: Exception) {
            UtilClass.trataErro(e)
        }
    }

    /**
     * A link stores the target screen's linkretorno, which the database turns into a screen code.
     * An empty code opens nothing. Otherwise the same linear screen is reopened at one more link
     * level, and carregarTelaBanco then records that level.
     */
    fun clicouMovimentacaoLink(objlink: Objlink, escapar: Boolean) {
        // A execução chega aqui quando o usuário bate em um link
        try {
            aplicacao!!.mostrarJanela = true
            val banco = Banco(act)
            val tela_codigo = banco.getTelaCodigo(objlink.id_local, objlink.linkretorno)
            banco.close()
            if (tela_codigo.length > 0) {
                carregarTela(tela_codigo, aplicacao!!.posicaoLinear, aplicacao!!.posicaoLink + 1, false, escapar)
            }
        } catch (e: Exception) {
            UtilClass.trataErro(e)
        }
    }

    // Finishes the project: checks for pending test answers and unfinished screens,
    // then asks the user whether to go back to them or finish anyway.
    @Suppress("StringConcatenationInLoop")
    fun continuarFinalizarProjeto() {
        // Clearing telaSom lets a later screen play its sound again. The current audio is stopped
        // before any question appears.
        aplicacao!!.telaSom = ""
        UtilClass.pararAudioLocal(aplicacao!!.mediaPlayer)

        /* verificar se ha telas pendentes */
        try {
            var posiLinearVoltar = -1
            var posiLinkVoltar = -1
            // Pending exercises are searched only in vestibular test lessons. The first saved
            // answer with certoerrado -1 is located either as a linear screen, by code, or as a
            // linked screen in the incomplete rows, by id_tela.
            if (( aplicacao!!.descricao!!.teste_vest == 1 )) {
                if (( aplicacao!!.listaAulaTestefeito != null ))
                    for (i in aplicacao!!.listaAulaTestefeito!!.indices) {
                        if (( posiLinearVoltar != -1 || posiLinkVoltar != -1 ))
                            break
                        if (( aplicacao!!.listaAulaTestefeito!![i].certoerrado != -1.0 ))
                            continue
                        if (( aplicacao!!.listaAulaTela != null ))
                            for (j in aplicacao!!.listaAulaTela!!.indices) {
                                if (( posiLinearVoltar != -1 ))
                                    break
                                if (( aplicacao!!.listaAulaTestefeito!![i].tela == aplicacao!!.listaAulaTela!![j].codigo_tela )) {
                                    posiLinearVoltar = j
                                }
                            }
                        if (( posiLinearVoltar != -1 ) || ( aplicacao!!.listaAulaIncompleta == null ))
                            continue
                        for (j in aplicacao!!.listaAulaIncompleta!!.indices) {
                            if (( posiLinkVoltar != -1 ))
                                break
                            if (( aplicacao!!.listaAulaTestefeito!![i].id_tela == aplicacao!!.listaAulaIncompleta!![j].id_tela )) {
                                posiLinkVoltar = j
                            }
                        }
                    }
            }
            // When a pending answer was found, the student chooses between reviewing it and
            // finishing anyway. Finishing calls gravarNota directly.
            if (( posiLinearVoltar != -1 ) || ( posiLinkVoltar != -1 )) {
                UtilClass.msg2Botoes(act, R.string.aviso,
                    act.getString(R.string.exercicios_pendentes), R.string.rever,
                    R.string.finalizar,
                    DialogInterface.OnClickListener { di, which ->
                        if (posiLinearVoltar > -1) {
                            // Returning to a linear screen drops the link history, resets the
                            // depth to 0, marks the lesson as in progress and reopens that screen
                            // with grading enabled.
                            aplicacao!!.listaAulaIncompleta = null
                            aplicacao!!.posicaoLink = 0
                            aplicacao!!.posicaoLinear = posiLinearVoltar
                            val banco = Banco(act)
                            banco.atualizarStatusProjeto(1, aplicacao!!.descricao!!.id_local, true)
                            banco.close()
                            carregarTela(
                                aplicacao!!.listaAulaTela!![aplicacao!!.posicaoLinear].codigo_tela,
                                aplicacao!!.posicaoLinear, aplicacao!!.posicaoLink, false,
                                false
                            )
                        } else if (posiLinkVoltar > -1) {
                            aplicacao!!.posicaoLink = posiLinkVoltar
                            val banco = Banco(act)
                            banco.atualizarStatusProjeto(1, aplicacao!!.descricao!!.id_local, true)
                            banco.close()
                            val t = aplicacao!!.listaAulaIncompleta!![posiLinkVoltar].tela
                            while (posiLinkVoltar > aplicacao!!.listaAulaIncompleta!!.size) {
                                aplicacao!!.listaAulaIncompleta!!.removeAt(aplicacao!!.listaAulaIncompleta!!.size - 1)
                            }
                            if (posiLinkVoltar == -1) {
                                aplicacao!!.listaAulaIncompleta = null
                            }
                            carregarTela(
                                t,
                                aplicacao!!.posicaoLinear, aplicacao!!.posicaoLink, false, false
                            )
                        } else {
                            gravarNota()
                        }
                    },
                    DialogInterface.OnClickListener { di, which -> gravarNota() }
                )
            } else {
                // With nothing pending, or outside vestibular tests, the grade is saved right
                // away.
                gravarNota()
            }
        } catch (e: Exception) {
            UtilClass.trataErro(e)
        }
    }

    /**
     * Builds the whole screen from the entity lists loaded by carregarTelaBanco. It picks the
     * container, scales the screen size, sets the background and creates helpers grouped by
     * indice, then draws them in listaPosicao order, then the lines, and finally starts screen
     * audio and auto-run animations. It must run after calcularDpi and after tela and listaPosicao
     * are set.
     */
    @Throws(Exception::class)
    fun desenharTela(){
        // The default is 1, a scroll container. Branches that center the screen in rlTela4 change
        // it to 2.
        tipoLayout = 1

        /*DECLARANDO AS REGRAS DE LAYOUT*/
        val    rl0 = RelativeLayout.LayoutParams(0, 0)
        val  rlp4p = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT)
        val rlwcvc = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT)
        val rlvcwc = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT)

        rlwcvc.addRule(RelativeLayout.CENTER_IN_PARENT)
        rlvcwc.addRule(RelativeLayout.CENTER_IN_PARENT)

        val  hsvHV   = act.findViewById<HorizontalScrollView>(R.id.hsvHorizontalVertical)
        val  hsvH    = act.findViewById<HorizontalScrollView>(R.id.hsvHorizontal)
        val  svV     = act.findViewById<ScrollView>(R.id.svVertical)
        val  rlTela4 = act.findViewById<RelativeLayout>(R.id.rlTela4)

        // With redim_telas 0 the container depends on the screen size compared with the display.
        // Wider and taller uses the two-way scroll of rlTela1, only wider uses the horizontal
        // scroll of rlTela2, only taller uses the vertical scroll of rlTela3, and a screen that
        // fits is centered in rlTela4. Values 1 and 3 always center the screen in rlTela4, and 2
        // always scrolls vertically.
        when {
            aplicacao!!.descricao!!.redim_telas == 0 -> when {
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

        // The first image with tipoobj 90 is taken as the screen background.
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
        // The size is scaled in place by pesoX and pesoY, so the same Tela object must not be
        // drawn twice. Example: largura 800 and pesoX 1.5 give 1200. dispatchTouchEvent later
        // centers using these scaled values.
        tela!!.altura  = (tela!!.altura  * aplicacao!!.pesoY).roundToInt()

        rlTela!!.setBackgroundColor(tela!!.cor)

        /*Inserindo na tela as caracter?sticas principais*/
        if (tipoLayout == 1) {
            // The scroll containers hold rlTela in a FrameLayout, so their existing params are
            // reused. The centered case builds new RelativeLayout params.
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
            // The width and height of the background are scaled like the screen and capped at its
            // size. Example: a 400 by 300 bitmap with pesoX 2 gives 800, and a screen of largura
            // 700 caps it at 700 and marks it reduced.
            val h = bmp.height
            val alturaIntrinseca = imageView.drawable.intrinsicHeight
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
            // A capped image whose scaled size differs from its own is resized to the full scaled
            // size and shown unscaled from the top-left with MATRIX, so the capped view crops it
            // instead of squeezing it.
            if (reduzida && (w != dw || h != dh)) {
                imageView.scaleType = ImageView.ScaleType.MATRIX
                val bm = UtilClass.getResizedBitmap(bmp, dw, dh)
                imageView.setImageBitmap(bm)
                imageView.layoutParams = objParams
            } else {
                // When the screen is shorter than the drawable, or the density is 0.75 or lower,
                // the view is sized from the drawable's intrinsic size and shows a slightly
                // smaller copy of the bitmap without scaling.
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
                    // Otherwise the bitmap is stretched to the computed box with FIT_XY.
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
            // Each animation is matched by indice to rows with tipoobj 14: the first statement,
            // sound and link, and every image and path. Texts with tipoobj 80 and 81 become the
            // counter name and counter message, and a later match overwrites an earlier one.
            listaClassAnimacoes = ArrayList()
            for (animacoes in listaAnimacoes!!) {
                var classAnimacoes = ClassAnimacoes()
                classAnimacoes.aplicacao = aplicacao
                classAnimacoes.rlTela    = rlTela
                classAnimacoes.animacoes = animacoes

                if (listaObjenunciado != null) {
                    for (i in listaObjenunciado!!.indices) {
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
            // A helper is made for every drag row paired with every drop row of the same indice.
            // Its statement is the first one with tipoobj 8 and its sound the first one with
            // tipoobj 9.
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
            // One Dif helper is made per drop target. All drag rows sharing its indice are
            // collected into arrastarN, with images of tipoobj 23 for dragging and 27 for after
            // the drop, the first sound and statement of tipoobj 24, and the target image of
            // tipoobj 24.
            listaClassArrastarSoltarDif = ArrayList()
            for (soltarN in listaSoltarN!!) {
                var classArrastarSoltarDif = ClassArrastarSoltarDif()
                classArrastarSoltarDif.aplicacao = aplicacao
                classArrastarSoltarDif.rlTela    = rlTela
                classArrastarSoltarDif.soltarN   = soltarN

                if (listaObjimagem != null) {
                    for (i in listaObjimagem!!.indices) {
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
            // Image drag pairs are matched like plain drags. The drag image has tipoobj 10 and the
            // target image 11, and the last matching image of each kind wins, because these loops
            // do not break.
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
            // Each essay element gets the first statement and the first text with tipoobj 20 and
            // the same indice.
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
            // Each video element gets the first statement and the first video row with tipoobj 6
            // and the same indice.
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
            // Each rotating-effect element gets the first statement with tipoobj 13 and every
            // image with that code and indice.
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
            // Each image-effect element gets the first statement, image, sound and link with
            // tipoobj 2 and its indice.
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
            // A helper is made per liga1 and liga2 pair with equal indice. Images with tipoobj 15
            // and 16 serve the two ends, the last match winning, and the first sound of either
            // code is used.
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
            // Line helpers need no extra rows. They are drawn after the listaPosicao pass.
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
            // Each fill-in element gets the first statement and every text with tipoobj 4 and its
            // indice.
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
            // Each label gets the first statement, text, sound and link with tipoobj 3 and its
            // indice.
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
            // Vestibular tests are built only when both the questions and the alternatives exist.
            // Each question collects every text with tipoobj 28 and every alternative with its
            // indice.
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
            // Each text element gets the first text row with tipoobj 18 and its indice.
            listaClassTextos = ArrayList()
            for (textos in listaTextos!!) {
                var classTextos = ClassTextos()
                classTextos.aplicacao = aplicacao
                classTextos.rlTela    = rlTela
                classTextos.textos    = textos

                if (listaObjtexto != null) {
                    for (i in listaObjtexto!!.indices) {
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

        // Only elements listed in listaPosicao are drawn, in the order of the list, and each entry
        // draws the first helper whose indice matches. For arrastar_n the match uses the drop
        // target's indice, since Dif helpers are grouped by target.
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
            // Lines are drawn after every positioned element, so they appear on top.
            for (i in listaClassLinhas!!.indices) {
                listaClassLinhas!![i].desenhar(this.act)
            }
        }

        // ATUALIZANDO A TELA
        rlTela!!.invalidate()

        // REPRODUZINDO O ?UDIO
        rlTela!!.postDelayed({
            // The delay lets the views be laid out first. The first sound with tipoobj 90 plays
            // only when telaSom differs from this screen's code, so reloading the same screen does
            // not restart it.
            if (listaObjsom != null && aplicacao!!.telaSom != tela!!.codigo) {
                aplicacao!!.telaSom = tela!!.codigo
                for (i in listaObjsom!!.indices) {
                    if (listaObjsom!![i].tipoobj == 90L) {
                        UtilClass.reproduzirAudioLocal(act, listaObjsom!![i].arquivo, aplicacao!!.mediaPlayer)
                        break
                    }
                }
            }

            // INICIANDO AS ANIMACOES AUTOMATICAMENTE
            if (listaClassAnimacoes != null) {
                // Animations with autoexecutar 1 and tempos_3 0 start on their own, first playing
                // their sound when som_inicio_ani is 1 and a sound exists.
                for (animacao in listaClassAnimacoes!!) {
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

    // Sai da apresentação
    fun sairApresentacao() {
        // The presentation state in aplicacao is reset before the activity returns RESULT_OK to
        // its caller and closes.
        aplicacao!!.iniciarApresentacao()
        setResult(RESULT_OK)
        act.finish()
    }

    /**
     * Saves the grade of the finished lesson unless it is already marked done, then either ends
     * the project or shows the grade window. A missing finished-lesson record is first built with
     * defaults, and aulaAtribuida must exist.
     */
    fun gravarNota() {
        val bd = Banco(act)

        if (!bd.isAulaFeita(aplicacao!!.descricao!!.id_local)) {
            if (aplicacao!!.aulaFeita == null) {
                val aulaFeita = AulaFeita()
                aulaFeita.id_local = aplicacao!!.descricao!!.id_local
                aulaFeita.id_projeto = aplicacao!!.descricao!!.id_projeto
                aulaFeita.id_aluno = aplicacao!!.aluno!!.id_aluno
                aulaFeita.codigo_aluno = aplicacao!!.aluno!!.codigo
                aulaFeita.codigo_aula = aplicacao!!.descricao!!.codigo
                aulaFeita.data = Date()
                // A new record starts with nota 100, one attempt and status 2.
                aulaFeita.nota = 100.0
                aulaFeita.tentativas = 1
                aulaFeita.erros_anterior = 0
                aulaFeita.acertos_anterior = 0
                // The elapsed seconds are rounded to the nearest minute. Example: 89 s gives (89 +
                // 30) / 60 = 1, and 90 s gives 2.
                aulaFeita.total_minutos = ((aplicacao!!.tempoSegundos + 30) / 60).toInt()
                aulaFeita.ultima_tela_feita = ""
                aulaFeita.nome = aplicacao!!.descricao!!.nome
                aulaFeita.autor = aplicacao!!.descricao!!.autor
                aulaFeita.assunto = aplicacao!!.descricao!!.assunto
                aulaFeita.materia = aplicacao!!.descricao!!.materia
                aulaFeita.alvo = aplicacao!!.descricao!!.alvo
                aulaFeita.pendente = 0
                aulaFeita.status = 2
                aulaFeita.data_inicio = aulaFeita.data
                aulaFeita.cod_certificacao = 0
                aulaFeita.autor_atribuicao = ""
                aulaFeita.origem = getString(R.string.app_name)
                aulaFeita.tempo_tmp = aplicacao!!.tempoSegundos.toDouble()
                aulaFeita.id_ultima_tela_feita = 0
                aplicacao!!.aulaFeita = aulaFeita
            }
        }

        // Lessons that record exit, test detail or vestibular tests also save the
        // incomplete-screen rows and saved answers. Other lessons save only the assignment and the
        // finished-lesson record.
        if (aplicacao!!.descricao!!.grava_saida == 1 || aplicacao!!.descricao!!.grava_teste_detalhe == 1 || aplicacao!!.descricao!!.teste_vest == 1) {
            if (!bd.isAulaFeita(aplicacao!!.descricao!!.id_local)) {
                bd.gravarNota(aplicacao!!.aulaAtribuida!!, aplicacao!!.listaAulaIncompleta, aplicacao!!.listaAulaTestefeito, aplicacao!!.aulaFeita, 2, aplicacao!!.descricao!!.id_local)
            }
        } else {
            if (!bd.isAulaFeita(aplicacao!!.descricao!!.id_local)) {
                bd.gravarNota(aplicacao!!.aulaAtribuida!!, aplicacao!!.aulaFeita, 2, aplicacao!!.descricao!!.id_local)
            }
        }
        bd.close()

        // A nonzero omite_avaliacao ends the project without showing a grade. oculta_avaliacao
        // values other than 0 and 2 also end it. The grade window appears only when both are 0, or
        // when omite is 0 and oculta is 2.
        if (aplicacao!!.descricao!!.omite_avaliacao != 0 || aplicacao!!.descricao!!.oculta_avaliacao != 0) {
            if (aplicacao!!.descricao!!.omite_avaliacao != 0) {
                // Finaliza o projeto
                aplicacao!!.finalizarProjeto()
                return
            }
            if (aplicacao!!.descricao!!.oculta_avaliacao != 2) {
                aplicacao!!.finalizarProjeto()
                return
            }
        }
        DialogJanelaNota(act).show()
    }

    /**
     * Registers a plain drag so dispatchTouchEvent moves its tvArrastar and judges the drop on
     * release.
     */
    fun iniciarLiga(classArrastarSoltar: ClassArrastarSoltar) {
        classArrastarSoltarLigando = classArrastarSoltar
    }

    /**
     * Registers a Dif drag. Its posicaoLigando must name the image being dragged before the moves
     * arrive.
     */
    fun iniciarLiga(classArrastarSoltarDif: ClassArrastarSoltarDif) {
        classArrastarSoltarDifLigando = classArrastarSoltarDif
    }

    /**
     * Registers an image drag, whose ivArrastarImagens follows the finger.
     */
    fun iniciarLiga(classArrastarSoltarImagens: ClassArrastarSoltarImagens) {
        classArrastarSoltarImagensLigando = classArrastarSoltarImagens
    }

    /**
     * Registers a link drag. Its ligando1 or ligando2 flag decides which end anchors the line.
     */
    fun iniciarLiga(classLigas: ClassLigas) {
        classLigasLigando = classLigas
    }

    // Pergunta o nome do aluno.
    fun perguntarIdentificacao(
        texto: String,
        objtextoNomeContador: Objtexto,
        objtextoMsgContador: Objtexto?,
        exibeMensagem: Boolean
    ) {
        // The dialog content is a single row: a caption followed by a name field that takes the
        // remaining width.
        val layout = LinearLayout(act)
        layout.orientation = LinearLayout.HORIZONTAL

        var params = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        // The margins are 5 dp converted to pixels. Example: density 2 gives 10 px.
        params.leftMargin = (5f * aplicacao!!.metrics!!.density).roundToInt()
        params.rightMargin = (5f * aplicacao!!.metrics!!.density).roundToInt()

        val text = TextView(act)
        text.text = getString(R.string.identificacao_)
        text.setTextColor(Color.BLACK)
        text.layoutParams = params
        layout.addView(text)

        params = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        params.rightMargin = (5f * aplicacao!!.metrics!!.density).roundToInt()

        var editTextNome = EditText(act)
        // The field starts with texto and the cursor at its end, so asking again can show what was
        // typed before.
        editTextNome.setText(texto)
        editTextNome.setSelection(texto.length)
        editTextNome.layoutParams = params
        layout.addView(editTextNome)

        // The field goes to the OK listener through a reference, as PerguntarIdentificacaoClickListener
        // takes it.
        val et = Ref.ObjectRef<EditText>()
        et.element = editTextNome

        // Cancel has no listener, so dismissing the dialog leaves the name and presentation
        // unchanged. OK counts the vote under the identification typed, or asks again.
        UtilClass.msg2Botoes(act, R.string.aviso,
                layout, R.string.ok,
                R.string.cancelar,
                PerguntarIdentificacaoClickListener(this, et, objtextoNomeContador, objtextoMsgContador, exibeMensagem),
                null)
    }

    /**
     * Clears the current screen: it stops audio and animation threads when the screen asks for
     * that, drops tela and every entity and helper list, and leaves views and aplicacao untouched.
     * It runs before a new screen is read and after failed loads.
     */
    fun zerarTela() {

        if(tela != null){
            // Only a screen marked to cut sound stops the audio and the animation threads
            if(tela!!.cortar_som == 1){
                UtilClass.pararAudioLocal(aplicacao!!.mediaPlayer)
                if(listaClassAnimacoes != null){
                    for (item in listaClassAnimacoes!!) {
                        item.pararThread()
                    }
                }
            }
        }
        // Once tela is null, code that reads it with !! fails until carregarTelaBanco reads the
        // next screen.
        tela = null

        listaAnimacoes = null
        listaArrastar  = null
        listaArrastarImagens  = null
        listaArrastarN  = null
        listaDissertativa  = null
        listaFilmesTela  = null
        listaGirasEfeitos  = null
        listaImagensEfeitos  = null
        listaLiga1  = null
        listaLiga2  = null
        listaLinhas  = null
        listaObjenunciado  = null
        listaObjfilme  = null
        listaObjimagem  = null
        listaObjlink  = null
        listaObjsom  = null
        listaObjtexto  = null
        listaPosicao  = null
        listaPreenchimentos  = null
        listaRotulos  = null
        listaSoltar  = null
        listaSoltarImagens  = null
        listaSoltarN  = null
        listaTestesVest  = null
        listaTestesVestAlt  = null
        listaTextos  = null

        // After this, dispatchTouchEvent and desenharTela find no helpers, which is expected
        // because they are rebuilt from the next screen's rows.
        listaClassAnimacoes  = null
        listaClassArrastarSoltar  = null
        listaClassArrastarSoltarDif  = null
        listaClassArrastarSoltarImagens  = null
        listaClassDissertativa  = null
        listaClassFilmesTela  = null
        listaClassGirasEfeitos  = null
        listaClassImagensEfeitos  = null
        listaClassLigas  = null
        listaClassLinhas  = null
        listaClassPreenchimentos  = null
        listaClassRotulos  = null
        listaClassTestesVest  = null

    }

    /**
     * Clears the clicked marks on animations, image effects and labels. It runs after grading and
     * before a screen is replaced, so a click on one screen does not carry into the next grading.
     */
    fun zerarToques(){

        if(listaClassAnimacoes != null){
            for (item in listaClassAnimacoes!!) {
                item.clicou = false
            }
        }
        if(listaClassImagensEfeitos != null){
            for (item in listaClassImagensEfeitos!!) {
                item.clicou = false
            }
        }
        if(listaClassRotulos != null){
            for (item in listaClassRotulos!!) {
                item.clicou = false
            }
        }

    }

}
