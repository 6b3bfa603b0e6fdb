package br.fenrivex.vcandroid.classnetofflinelib.activities

import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.view.WindowInsets
import android.view.WindowManager
import android.widget.RelativeLayout

import androidx.appcompat.app.AppCompatActivity

import br.fenrivex.vcandroid.classnetofflinelib.Aplicacao
import br.fenrivex.vcandroid.classnetofflinelib.Banco
import br.fenrivex.vcandroid.classnetofflinelib.R
import br.fenrivex.vcandroid.classnetofflinelib.dialogs.DialogApresentacaoFilha
import br.fenrivex.vcandroid.classnetofflinelib.dialogs.DialogCaixaMensagem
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
import java.util.ArrayList

/**
 * Fullscreen activity that shows one screen of a presentation, chosen by aplicacao.posicaoLinear,
 * and adjusts the orientation to the description before loading it.
 */
class ActivityApresentacao : AppCompatActivity() {
    private var rlTela: RelativeLayout? = null
    private var aplicacao: Aplicacao? = null

    // Módulos:
    var tela: Tela? = null

    // Listas:
    internal var listaVotosIndividuos: ArrayList<VotosIndividuos>? = null
    var listaVotosObjetos: ArrayList<VotosObjetos>? = null
    var listaClassRotulos: ArrayList<ClassRotulos>? = null
    var listaClassArrastarSoltar: ArrayList<ClassArrastarSoltar>? = null
    var listaClassArrastarSoltarImagens: ArrayList<ClassArrastarSoltarImagens>? = null
    var listaClassArrastarSoltarDif: ArrayList<ClassArrastarSoltarDif>? = null
    var listaClassLinhas: ArrayList<ClassLinhas>? = null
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
     * Raw entity lists read for the current screen; the lista Class lists above hold the view-side
     * objects built from them.
     */
    private var listaRotulos: ArrayList<Rotulos>? = null
    private var listaTextos: ArrayList<Textos>? = null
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
     * Child presentation dialog, reachable from outside this class.
     */
    var dialogApresentacao: DialogApresentacaoFilha? = null

    // Classes ligando:
    private var classArrastarSoltarLigando: ClassArrastarSoltar? = null
    private var classArrastarSoltarImagensLigando: ClassArrastarSoltarImagens? = null
    private var classArrastarSoltarDifLigando: ClassArrastarSoltarDif? = null
    private var classLigasLigando: ClassLigas? = null

    /**
     * Layout type, starting at 0.
     */
    private var tipoLayout: Int = 0
    /**
     * Holds this activity for passing as a context and as the owner stored in aplicacao.
     */
    private var act: ActivityApresentacao = this@ActivityApresentacao

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The action bar is hidden so the presentation fills the layout set below.
        if (supportActionBar != null) {
            supportActionBar!!.hide()
        }
        setContentView(R.layout.activity_apresentacao)

        // From API 30 the status bar is hidden through the insets controller; older versions use
        // the deprecated fullscreen window flag for the same effect.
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
        // aplicacao keeps a reference to this activity, so the metrics and presentation setup that
        // follow act on the current instance, including a fresh one created by a rotation.
        aplicacao!!.act = act
        aplicacao!!.atualizarMetricas()
        aplicacao!!.iniciarApresentacao()

        // Buscar dados no sql caso ainda não estejam carregados:
        var banco = Banco(act)
        // The database is only read when descricao is still null, so a recreation after a rotation
        // reuses the data already held by aplicacao. atividade must already be set on aplicacao,
        // or the !! throws.
        if (aplicacao!!.descricao == null) {
            aplicacao!!.descricao = banco.getDescricao(aplicacao!!.atividade!!.id_local)
            aplicacao!!.listaAulaTela = banco.getListaAulaTela(aplicacao!!.atividade!!.id_local)
        }
        // The connection is closed right after the reads; nothing below uses banco.
        banco.close()


        // The screen only loads when the description exists, the screen list exists and
        // posicaoLinear is a valid index into it. Example: with 3 screens, posicaoLinear 3 fails
        // and shows the error box instead of indexing past the end.
        val carregar = aplicacao!!.descricao != null && aplicacao!!.listaAulaTela != null && aplicacao!!.listaAulaTela!!.size > aplicacao!!.posicaoLinear

        // Carregar a tela para preenchermos os campos:
        if (carregar) {
            // Ajustar a orientacao conforme a descricao:
            var carregarTela = true
            // Orientation codes read here: 0 lets the device choose, 1 forces portrait, 2 forces
            // landscape. Any other value, or a device already in the requested orientation, leaves
            // requestedOrientation untouched and the screen loads straight away.
            if (aplicacao!!.descricao!!.orientacao == 0) {
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED

            } else if (aplicacao!!.descricao!!.orientacao == 1 && act.resources.configuration.orientation != Configuration.ORIENTATION_PORTRAIT) {
                // Setting requestedOrientation to a value that differs from the current
                // configuration makes the system recreate the activity, so onCreate runs again in
                // the new orientation.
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
                // Metrics are refreshed again right before loading, because the orientation branch
                // above may have changed the requested orientation since the first refresh.
                aplicacao!!.atualizarMetricas()
                // The last two arguments are fixed for every load started from onCreate; the
                // screen code comes from the entry at posicaoLinear, which the check above keeps
                // in range.
                carregarTela(
                    aplicacao!!.listaAulaTela!![aplicacao!!.posicaoLinear].codigo_tela,
                    aplicacao!!.posicaoLinear,
                    aplicacao!!.posicaoLink,
                    true,
                    false
                )
            }
        } else {
            // When the data cannot be loaded, the only way out is the OK button, which leaves the
            // presentation.
            UtilClass.msg1Botao(act, R.string.aviso, R.string.erro_carregar_tela, R.string.ok) { _, _ -> sairApresentacao() }
        }
    }

}
