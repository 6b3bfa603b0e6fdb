/*
 * Holds the app-wide state that the activities share, as an Application subclass: the activity in
 * front, display metrics, the loaded lesson with its stored records, and the running score and
 * time of the lesson in progress. A progress dialog is shown, retitled and dismissed through one
 * shared field. The current activity must be stored in act before atualizarMetricas,
 * computarNotaTela, iniciarApresentacao or finalizarProjeto run, because each of them dereferences
 * it with !!. computarNotaTela reads the widgets of an ActivityApresentacao screen and grades each
 * exercise object. When the whole screen passes, it appends the results to listaAulaTestefeito and
 * updates aulaFeita. iniciarApresentacao clears all of that state before the next lesson.
 */
package br.fenrivex.vcandroid.classnetofflinelib

import android.app.Activity
import android.app.AlertDialog
import android.app.Application
import android.media.MediaPlayer
import android.os.Build
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ProgressBar

import androidx.appcompat.app.AppCompatActivity

import br.fenrivex.vcandroid.classnetofflinelib.activities.ActivityApresentacao
import br.fenrivex.vcandroid.classnetofflinelib.entidades.Aluno
import br.fenrivex.vcandroid.classnetofflinelib.entidades.Atividades
import br.fenrivex.vcandroid.classnetofflinelib.entidades.AulaAtribuida
import br.fenrivex.vcandroid.classnetofflinelib.entidades.AulaFeita
import br.fenrivex.vcandroid.classnetofflinelib.entidades.AulaIncompleta
import br.fenrivex.vcandroid.classnetofflinelib.entidades.AulaTela
import br.fenrivex.vcandroid.classnetofflinelib.entidades.AulaTestefeito
import br.fenrivex.vcandroid.classnetofflinelib.entidades.Configuracoes
import br.fenrivex.vcandroid.classnetofflinelib.entidades.Descricao
import br.fenrivex.vcandroid.classnetofflinelib.entidades.Servidores
import br.fenrivex.vcandroid.classnetofflinelib.entidades.Tela
import br.fenrivex.vcandroid.classnetofflinelib.objetos.ClassImagensEfeitos
import br.fenrivex.vcandroid.classnetofflinelib.util.UtilClass

import java.util.Calendar
import java.util.Date

/**
 * Objetos do projeto ficam armazenados dentro da classe Aplicação (Facilitador para acessa-los)
 */
class Aplicacao : Application() {

    /**
     * A single shared player. iniciarApresentacao stops its audio through UtilClass before it
     * clears a lesson's state.
     */
    var mediaPlayer : MediaPlayer = MediaPlayer()
    /**
     * Replaced by atualizarMetricas and read with !! by calcularDpi, so atualizarMetricas has to
     * run first.
     */
    var metrics: DisplayMetrics? = null
    /**
     * iniciarApresentacao sets this back to 0, together with posicaoLinear.
     */
    var posicaoLink: Int = 0


    var mostrarJanela: Boolean = true


    // variaveis necessarias para o controle do teste
    var msg: String = ""
    /**
     * Running totals across the screens of one lesson. computarNotaTela adds each screen's counts
     * only when that screen is committed. It also increments erros directly when a wrong answer
     * stops a screen while teste_vest and grava_teste_detalhe are both 0. Their ratio becomes
     * aulaFeita.nota.
     */
    var erros: Int = 0
    var acertos: Int = 0

    /**
     * Results recorded for the lesson so far, one entry per graded object. The first
     * computarNotaTela call seeds it from the database or from aulaTestefeitoMemoria. Later calls
     * remove or keep the entries of the current screen and append new ones.
     */
    var listaAulaTestefeito: ArrayList<AulaTestefeito>? = null
    var aulaTestefeitoAtual: ArrayList<AulaTestefeito>? = null

    /**
     * Wall-clock milliseconds taken as the lesson start. A value of 0 means the lesson has not
     * started, and computarNotaTela uses that to load the lesson's stored data exactly once.
     */
    var tempoInicial: Long = 0
    var primeiraTela: Boolean = true
    /**
     * Elapsed lesson time in whole seconds. Each computarNotaTela call recomputes it from
     * tempoInicial.
     */
    var tempoSegundos: Long = 0



    //---------------------------------------------------------------------------------------------//
    // PROGRESS BAR
    //---------------------------------------------------------------------------------------------//

    /**
     * Variável necessária para o progress dialog
     * **/
    var progress: AlertDialog? = null

    /**
     * Inicia o progress dialog
     * **/
    fun iniciarProgress(context: AppCompatActivity, msg: String) {
        try {
            // Any dialog already held is dismissed and the reference dropped first, so the field
            // never points at a stale dialog.
            if(progress != null)
                progress!!.dismiss()
            progress = null
            // The dialog is built and shown on the UI thread. When this method is called off that
            // thread the runnable is only posted, so progress can still be null right after this
            // method returns.
            context.runOnUiThread{
                // A bare ProgressBar is the whole content of the dialog. No buttons are set here,
                // so the code closes it only through finalizarProgress.
                val progressBar : ProgressBar = ProgressBar(context)
                progress = AlertDialog.Builder(context).create()
                progress!!.setTitle(msg)
                progress!!.setView(progressBar)
                progress!!.show()
            }
        } catch (e: Exception) { UtilClass.trataErro(e) }
    }

    /**
     * Works like the overload above, but inflates R.layout.progress_bar and wires its bCancelar
     * button to the caller's listener. Dismissing the dialog is left to that listener or to
     * finalizarProgress.
     */
    fun iniciarProgress(context: AppCompatActivity, msg: String, click: View.OnClickListener) {
        try {
            if(progress != null)
                progress!!.dismiss()
            progress = null
            context.runOnUiThread{
                // Inflated with a null parent, because the AlertDialog supplies its own container
                // when setView is called.
                val viewProgressBar = LayoutInflater.from(context).inflate(R.layout.progress_bar, null)
                viewProgressBar.findViewById<Button>(R.id.bCancelar).setOnClickListener(click)

                progress = AlertDialog.Builder(context).create()
                progress!!.setTitle(msg)
                progress!!.setView(viewProgressBar)
                progress!!.show()
            }
        } catch (e: Exception) { UtilClass.trataErro(e) }
    }

    /**
     * Finaliza o progress dialog
     * **/
    fun finalizarProgress(){
        // Only a dialog that is showing is dismissed and cleared. A dialog that exists but is not
        // showing keeps its reference until the next iniciarProgress call replaces it.
        if(progress != null) {
            if (progress!!.isShowing) {
                // If dismiss throws, the exception goes to UtilClass.trataErro and progress keeps
                // its reference, because the null assignment is skipped.
                try {
                    progress!!.dismiss()
                    progress = null
                } catch (e: Exception) { UtilClass.trataErro(e) }
            }
        }
    }

    /**
     * Retitles the dialog in place. It does nothing when no dialog is showing, and it ignores any
     * exception.
     */
    fun setMessageProgress(msg: String){
        if(progress != null) {
            if (progress!!.isShowing) {
                try {
                    progress!!.setTitle(msg)
                } catch (e: Exception) { }
            }
        }
    }


    /**
     * The activity currently in front, which callers set. atualizarMetricas, computarNotaTela,
     * iniciarApresentacao and finalizarProjeto dereference it with !!. computarNotaTela grades
     * only when it is an ActivityApresentacao.
     */
    var act: AppCompatActivity? = null

    // Possui medidas da projecao da aula
    var pesoX : Float = 1f
    /**
     * Scale factors from lesson coordinates to screen pixels. A value of 1 means no scaling, and
     * both stay at 1 whenever descricao is null or redim_telas is not 1, 2 or 3.
     */
    var pesoY : Float = 1f

    var servidores: Servidores? = null

    var aluno: Aluno? = null

    var configuracoes: Configuracoes? = null

    /**
     * The lesson being shown. computarNotaTela reads its ids and its flags teste_vest, grava_saida
     * and grava_teste_detalhe with !!, so it must be loaded before any grading.
     */
    var descricao: Descricao? = null
    var atividade: Atividades? = null
    var listaAulaTela: ArrayList<AulaTela>? = null

    /**
     * Loaded from the database on the first computarNotaTela call of a lesson for which
     * banco.isAulaFeita returns false.
     */
    var aulaAtribuida: AulaAtribuida? = null

    /**
     * The lesson record that computarNotaTela updates after each committed screen. It holds score,
     * last screen and time, and it is created there when none was loaded.
     */
    var aulaFeita: AulaFeita? = null
    var listaAulaIncompleta: ArrayList<AulaIncompleta>? = null

    /**
     * Results kept in memory. On the first grading of a lesson that banco.isAulaFeita reports as
     * done, they are copied into listaAulaTestefeito instead of being read from the database.
     * iniciarApresentacao replaces this with a new empty list.
     */
    var aulaTestefeitoMemoria: ArrayList<AulaTestefeito> = ArrayList()

    // controle de exer
    var possuiExer: Boolean = false
    /**
     * computarNotaTela resets both flags at its start. possuiExer turns true when the screen has
     * any gradable object. possuiExerSemFazer turns true only when grading stopped on an object
     * that was left unanswered.
     */
    var possuiExerSemFazer: Boolean = false

    /**
     * iniciarApresentacao sets this back to 0, together with posicaoLink.
     */
    var posicaoLinear: Int = 0

    var telaSom: String = ""

    /**
     * Sets pesoX and pesoY from the display metrics and the lesson screen's size, according to
     * descricao.redim_telas. Mode 1 scales each axis on its own, mode 2 uses the width ratio for
     * both, and mode 3 uses the smaller of the two ratios for both. Example: a 1080x1920 display
     * and an 800x600 screen give 1.35 and 3.2. Mode 1 keeps both values, while modes 2 and 3 both
     * give 1.35 on each axis. This needs metrics from atualizarMetricas.
     */
    fun calcularDpi(tela: Tela) {
        // Reset first, so a missing descricao or any other redim_telas value leaves no scaling.
        pesoX = 1f
        pesoY = 1f
        if(descricao != null) {
            if (descricao!!.redim_telas == 1) {
                pesoX = metrics!!.widthPixels.toFloat() / tela.largura
                pesoY = metrics!!.heightPixels.toFloat() / tela.altura
            } else if (descricao!!.redim_telas == 2) {
                pesoX = metrics!!.widthPixels.toFloat() / tela.largura
                pesoY = pesoX
            } else {
                if (descricao!!.redim_telas == 3) {
                    pesoX = metrics!!.widthPixels.toFloat() / tela.largura
                    pesoY = metrics!!.heightPixels.toFloat() / tela.altura
                    // Both axes take the smaller ratio, so the whole screen fits inside the
                    // display.
                    if (pesoX < pesoY) {
                        pesoY = pesoX
                    } else {
                        pesoX = pesoY
                    }
                }
            }
        }
    }

    /**
     * Replaces metrics with the size of act's display. From API 30 (Build.VERSION_CODES.R) on it
     * uses getRealMetrics on act.display. Earlier versions use the deprecated
     * defaultDisplay.getMetrics. The two calls can report different sizes, because getRealMetrics
     * includes the system decorations.
     */
    fun atualizarMetricas(){
        metrics = DisplayMetrics()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            act!!.display!!.getRealMetrics(metrics!!)
        } else{
            act!!.windowManager.defaultDisplay.getMetrics(metrics!!)
        }
    }

    /**
     * Grades the current ActivityApresentacao screen and returns whether the user may move on. It
     * first updates the lesson timer. It then walks each list of exercise objects in a fixed
     * order, deciding for every object whether it is right, wrong or neither, and builds one
     * AulaTestefeito per graded object into a local list. The first object that blocks the screen
     * sets msg, clears continuar and ends all later loops. Only when nothing blocked, at least one
     * record was built and gravar still holds are the records and counts committed to the shared
     * state. Any other activity gets true.
     */
    fun computarNotaTela(): Boolean {

        // Per-call results start cleared. msg ends as the message of the last object that set one,
        // or as the congratulation default at the end.
        this.msg = ""
        this.possuiExer = false
        this.possuiExerSemFazer = false

        // A database helper that is opened for this call and closed near its end.
        val banco = Banco(this.act!!)
        // First call for a lesson: load or seed the stored state and start the timer.
        if (tempoInicial == 0L) {

            // verificar se ja tem um id_aula feita
            if (banco.isAulaFeita(this.descricao!!.id_local)) {

                // When the database reports the lesson as done, the results are rebuilt only from
                // aulaTestefeitoMemoria. listaAulaTestefeito stays null if that list is empty.
                listaAulaTestefeito = null

                if (aulaTestefeitoMemoria.size > 0) {
                    for (testefeito in aulaTestefeitoMemoria) {
                        if (listaAulaTestefeito == null)
                            listaAulaTestefeito = ArrayList()
                        listaAulaTestefeito!!.add(testefeito)
                    }
                }
                // The timer starts now, so the span computed on the next lines is a few
                // milliseconds at most and converts to 0 seconds.
                tempoInicial = Calendar.getInstance().timeInMillis
                tempoSegundos = Calendar.getInstance().timeInMillis - tempoInicial
                val horas = tempoSegundos / (3600 * 1000)
                val minutos = tempoSegundos / (60 * 1000)
                // Converts milliseconds to whole seconds as hours*3600 + (minutes mod 60)*60 +
                // (seconds mod 60), which equals the total seconds. Example: 3 725 000 ms gives
                // 3600 + 120 + 5 = 3725.
                tempoSegundos = horas * 3600 + (minutos % 60 * 60) + (tempoSegundos / 1000 % 60)
            } else { // Se o projeto ou aula nao possuir dados no banco (inicia os dados)

                // Recuperar os dados do banco da aula
                aulaAtribuida = banco.getAulaAtribuida(this.descricao!!.id_local)
                // All four lookups use descricao.id_local. Both lists are nullable, and the code
                // below checks listaAulaTestefeito for null before using it.
                aulaFeita = banco.getAulaFeita(this.descricao!!.id_local)
                listaAulaIncompleta = banco.getListaAulaIncompleta(this.descricao!!.id_local)
                listaAulaTestefeito = banco.getListaAulaTestefeito(this.descricao!!.id_local)

                tempoInicial = Calendar.getInstance().timeInMillis

                tempoSegundos = 0

                // A stored tempo_tmp, truncated to whole seconds, becomes the starting elapsed
                // time. Example: 90.7 gives 90, so tempoInicial ends up 90 000 ms before now.
                if (aulaFeita != null)
                    tempoSegundos = aulaFeita!!.tempo_tmp.toLong()
                // The start time is moved back by the restored time so later calls include it.
                tempoInicial -= tempoSegundos * 1000
            }
        } else {
            // Later calls use the time since the start, which was shifted back by any restored
            // time, with the same conversion to seconds as above.
            tempoSegundos = Calendar.getInstance().timeInMillis - tempoInicial
            val horas = tempoSegundos / (3600 * 1000)
            val minutos = tempoSegundos / (60 * 1000)
            tempoSegundos = horas * 3600 + (minutos % 60 * 60) + (tempoSegundos / 1000 % 60)
        }

        // Becomes the value of continuar for a presentation screen, and true for any other
        // activity.
        var retorno = false

        if (this.act!! is ActivityApresentacao) {

            // Records built for this screen only. They reach listaAulaTestefeito only if the whole
            // screen passes.
            val listaTestefeito : ArrayList<AulaTestefeito> = ArrayList()
            // The first object that blocks progress clears this. Every later loop then breaks on
            // its first iteration, and the commit below is skipped.
            var continuar = true
            // indica se os resultados desta tela podem ser registrados
            var gravar = true
            val apresentacao : ActivityApresentacao = this.act as ActivityApresentacao

            // Durante o projeto sendo feito, o nivel, é apagado toda vez que voltar a tela
            if (this.listaAulaTestefeito != null) {
                // Scans earlier results for this screen's codigo. If teste_vest is 1 and
                // grava_saida or grava_teste_detalhe is 1, each matching entry is removed so the
                // new answers replace it. Otherwise the first match sets gravar to false, which
                // keeps the old results and ends the scan.
                var i = 0
                while (gravar && i < this.listaAulaTestefeito!!.size) {
                    val testefeito: AulaTestefeito = this.listaAulaTestefeito!![i]
                    if (testefeito.tela == apresentacao.tela!!.codigo) {
                        if (this.descricao!!.teste_vest == 1 && (this.descricao!!.grava_saida == 1 || this.descricao!!.grava_teste_detalhe == 1)) {
                            // apagando objeto para o sistema deixar gravar o status posteriormente
                            this.listaAulaTestefeito!!.removeAt(i)
                            // Steps back after removeAt, so the i++ below lands on the element
                            // that slid into slot i. Without this, the entry right after a removed
                            // one would be skipped.
                            i--
                        } else {
                            gravar = false
                        }
                    }
                    i++
                }
            }

            // Counts for this screen alone. They are added to acertos and erros only on commit.
            var acertosNovos = 0
            var errosNovos = 0
            // The value of tela.errado_nrespondido under which an unclicked correct option counts
            // as an error instead of blocking the screen.
            val usuarioClicouErrado = 1
            // Set to 1 when a dissertativa answer is recorded, and it marks aulaFeita as pendente
            // on commit.
            var pendente = 0

            // Qualquer verificação que houver exercicio não feito ou incompleto, o sistema não deixa prosseguir
            if (apresentacao.listaClassAnimacoes != null) {
                // Only animations with registra_imagem 1 or 2 are graded. Clicking one with 2 is a
                // hit, and clicking one with 1 is an error. An unclicked 2 counts as an error when
                // errado_nrespondido is 1, and it blocks the screen when errado_nrespondido and
                // teste_vest are both 0. Any other case, such as an unclicked 1, is recorded with
                // resposta -1.
                for (animacoes in apresentacao.listaClassAnimacoes!!) {
                    if (!continuar)
                        break
                    if (animacoes.animacoes!!.registra_imagem == 1 || animacoes.animacoes!!.registra_imagem == 2) {

                        this.possuiExer = true
                        // A value of -1 marks an object that was neither right nor wrong. It is
                        // stored as it is, since only positive values are weighted.
                        var resposta = -1.toDouble()

                        // computar respostas de quem possuir teste
                        if (animacoes.animacoes?.registra_imagem == 2 && animacoes.clicou) {
                            acertosNovos++
                            resposta = 1.toDouble()
                        } else if (animacoes.animacoes?.registra_imagem == 1 && animacoes.clicou) {
                            errosNovos++
                            resposta = 0.toDouble()
                        } else if (animacoes.animacoes?.registra_imagem == 2 && !animacoes.clicou && apresentacao.tela!!.errado_nrespondido == usuarioClicouErrado) {
                            errosNovos++
                            resposta = 0.toDouble()
                        } else if (this.descricao!!.teste_vest == 0 && animacoes.animacoes?.registra_imagem == 2 && !animacoes.clicou && apresentacao.tela!!.errado_nrespondido == 0) {
                            this.msg = this.act!!.getString(R.string.msg_falta_alternativa)
                            this.possuiExerSemFazer = true
                            continuar = false
                        }

                        if (continuar) {

                            // Every record uses this layout: ids and codes from descricao and the
                            // screen, a fixed tipoobj for each object kind, the object's indice,
                            // and weight 1 unless the object's objenunciado supplies a peso. The
                            // text fields are empty except where a kind fills them.
                            val testefeito = AulaTestefeito()
                            testefeito.id_local = this.descricao?.id_local!!
                            testefeito.id_projeto = this.descricao?.id_projeto!!
                            testefeito.id_aluno = 0
                            testefeito.codigo_aluno = ""
                            testefeito.codigo_aula = this.descricao?.codigo!!
                            testefeito.tela = apresentacao.tela?.codigo!!
                            testefeito.tipoobj = 14
                            testefeito.indice = animacoes.animacoes?.indice!!
                            testefeito.indice_par = 0
                            testefeito.indice_obj = 0
                            testefeito.peso = 1.0

                            if (animacoes.objenunciado != null) {
                                testefeito.peso = animacoes.objenunciado!!.peso
                            }

                            // Only a correct answer is weighted, as 1 * peso, so peso 2.5 stores
                            // 2.5. The values 0 and -1 are stored unchanged.
                            testefeito.certoerrado = resposta
                            if(resposta > 0)
                                testefeito.certoerrado = resposta * testefeito.peso

                            testefeito.indice_soltar = 0
                            testefeito.pendente = 0
                            testefeito.resposta = ""
                            testefeito.textopreenchido = ""
                            testefeito.alternativa_selecionada = 0
                            testefeito.preenchimento = ""
                            testefeito.unicode = 0
                            testefeito.id_tela = apresentacao.tela?.id_tela!!
                            listaTestefeito.add(testefeito)
                        }
                    }
                }
            }

            // Respectivamente realiza as verificações por objeto
            if (apresentacao.listaClassArrastarSoltar != null) {
                // A drag item is correct when ligadoIndice equals its target's indice. A
                // ligadoIndice of 0 blocks the screen when errado_nrespondido and teste_vest are
                // both 0. If teste_vest and grava_teste_detalhe are both 0, a wrong drop adds to
                // erros, resets the item and blocks the screen. Otherwise it counts as a new error
                // and is recorded.
                for (soltar in apresentacao.listaClassArrastarSoltar!!) {
                    if (!continuar)
                        break

                    this.possuiExer = true
                    var resposta = -1.toDouble()

                    if (soltar.ligadoIndice == 0 && apresentacao.tela!!.errado_nrespondido == 0 && this.descricao!!.teste_vest == 0) {
                        this.msg = this.act!!.getString(R.string.msg_falta_sel_arr_sol)
                        this.possuiExerSemFazer = true
                        continuar = false
                    } else if (soltar.ligadoIndice == soltar.soltar!!.indice) {
                        this.msg = this.act!!.getString(R.string.msg_parabens)
                        resposta = 1.toDouble()
                        acertosNovos++
                    } else if (soltar.ligadoIndice != soltar.soltar!!.indice) {
                        this.msg = this.act!!.getString(R.string.msg_reveja_arr_sol)
                        if (this.descricao!!.teste_vest == 0 && this.descricao!!.grava_teste_detalhe == 0) {
                            // This error goes straight into erros rather than errosNovos, so it
                            // counts even though nothing from this screen is committed.
                            this.erros++
                            soltar.resetarArrastar()
                            continuar = false
                        } else {
                            resposta = 0.toDouble()
                            errosNovos++
                        }
                    } else if (soltar.ligadoIndice == 0 && (this.descricao!!.teste_vest == 1 || this.descricao!!.grava_teste_detalhe == 1)) {
                        resposta = 0.toDouble()
                        errosNovos++
                    }


                    // When gravar is false no record is built, although the counting above has
                    // already run.
                    if (continuar && gravar) {
                        val testefeito = AulaTestefeito()
                        testefeito.id_local = this.descricao?.id_local!!
                        testefeito.id_projeto = this.descricao?.id_projeto!!
                        testefeito.id_aluno = 0
                        testefeito.codigo_aluno = ""
                        testefeito.codigo_aula = this.descricao?.codigo!!
                        testefeito.tela = apresentacao.tela?.codigo!!
                        testefeito.tipoobj = 8
                        testefeito.indice = soltar.arrastar!!.indice
                        testefeito.indice_par = soltar.arrastar!!.indice
                        testefeito.indice_obj = 0
                        testefeito.peso = 1.0

                        if (soltar.objenunciado != null) {
                            testefeito.peso = soltar.objenunciado!!.peso
                        }

                        testefeito.certoerrado = resposta
                        if(resposta > 0)
                            testefeito.certoerrado = resposta * testefeito.peso

                        // Stores the target index the item is compared against, not the index
                        // where it was dropped.
                        testefeito.indice_soltar = soltar.soltar!!.indice
                        testefeito.pendente = 0
                        testefeito.resposta = ""
                        testefeito.textopreenchido = ""
                        testefeito.alternativa_selecionada = 0
                        testefeito.preenchimento = ""
                        testefeito.unicode = 0
                        testefeito.id_tela = apresentacao.tela?.id_tela!!
                        listaTestefeito.add(testefeito)
                    }
                }
            }

            // Each target here has several drag items in arrastarN, with matching slots in
            // ligadoIndice, and each item is checked against the single soltarN.indice. A correct
            // item whose orfa is not 0 adds no hit, and no such item is ever recorded. A wrong one
            // still counts as an error.
            if (apresentacao.listaClassArrastarSoltarDif != null) {
                for (dif in apresentacao.listaClassArrastarSoltarDif!!) {
                    if (!continuar)
                        break

                    this.possuiExer = true

                    for (i in dif.arrastarN!!.indices) {
                        // Each item starts at -1, and a correct item whose orfa is not 0 keeps
                        // that value.
                        var resposta = -1.toDouble()

                        if (dif.ligadoIndice!![i] == 0 && apresentacao.tela!!.errado_nrespondido == 0 && this.descricao!!.teste_vest == 0) {
                            this.msg = this.act!!.getString(R.string.msg_falta_sel_arr_sol)
                            this.possuiExerSemFazer = true
                            continuar = false
                        } else if (dif.ligadoIndice!![i] == dif.soltarN!!.indice) {
                            this.msg = this.act!!.getString(R.string.msg_parabens)
                            if(dif.arrastarN!![i].orfa == 0) {
                                acertosNovos++
                                resposta = 1.toDouble()
                            }
                        } else if (dif.ligadoIndice!![i] != dif.soltarN!!.indice) {
                            this.msg = this.act!!.getString(R.string.msg_reveja_arr_sol)
                            if (this.descricao!!.teste_vest == 0 && this.descricao!!.grava_teste_detalhe == 0) {
                                this.erros++
                                dif.resetarArrastar(i)
                                continuar = false
                            } else {
                                resposta = 0.toDouble()
                                errosNovos++
                            }
                        } else if (dif.ligadoIndice!![i] == 0 && (this.descricao!!.teste_vest == 1 || this.descricao!!.grava_teste_detalhe == 1)) {
                            resposta = 0.toDouble()
                            errosNovos++
                        }

                        if (dif.arrastarN!![i].orfa == 0 && continuar && gravar) {
                            val testefeito = AulaTestefeito()
                            testefeito.id_local = this.descricao?.id_local!!
                            testefeito.id_projeto = this.descricao?.id_projeto!!
                            testefeito.id_aluno = 0
                            testefeito.codigo_aluno = ""
                            testefeito.codigo_aula = this.descricao?.codigo!!
                            testefeito.tela = apresentacao.tela?.codigo!!
                            testefeito.tipoobj = 23
                            testefeito.indice = dif.arrastarN!![i].indice
                            testefeito.indice_par = dif.arrastarN!![i].indice
                            testefeito.indice_obj = dif.arrastarN!![i].indice_obj
                            testefeito.peso = 1.0

                            if (dif.objenunciado != null) {
                                testefeito.peso = dif.objenunciado!!.peso
                            }

                            testefeito.certoerrado = resposta
                            if(resposta > 0)
                                testefeito.certoerrado = resposta * testefeito.peso

                            testefeito.indice_soltar = dif.soltarN!!.indice
                            testefeito.pendente = 0
                            testefeito.resposta = ""
                            testefeito.textopreenchido = ""
                            testefeito.alternativa_selecionada = 0
                            testefeito.preenchimento = ""
                            testefeito.unicode = 0
                            testefeito.id_tela = apresentacao.tela?.id_tela!!
                            listaTestefeito.add(testefeito)
                        }
                    }
                }
            }


            // Same rules as the single drag-and-drop list, applied to the image pairs in
            // arrastarImagens and soltarImagens.
            if (apresentacao.listaClassArrastarSoltarImagens != null) {
                for (imagens in apresentacao.listaClassArrastarSoltarImagens!!) {
                    if (!continuar)
                        break

                    this.possuiExer = true
                    var resposta = -1.toDouble()

                    if (imagens.ligadoIndice == 0 && apresentacao.tela!!.errado_nrespondido == 0 && this.descricao!!.teste_vest == 0) {
                        this.msg = this.act!!.getString(R.string.msg_falta_sel_arr_sol)
                        this.possuiExerSemFazer = true
                        continuar = false
                    } else if (imagens.ligadoIndice == imagens.soltarImagens!!.indice) {
                        this.msg = this.act!!.getString(R.string.msg_parabens)
                        resposta = 1.toDouble()
                        acertosNovos++
                    } else if (imagens.ligadoIndice != imagens.soltarImagens!!.indice) {
                        this.msg = this.act!!.getString(R.string.msg_reveja_arr_sol)
                        if (this.descricao!!.teste_vest == 0 && this.descricao!!.grava_teste_detalhe == 0) {
                            this.erros++
                            imagens.resetarArrastar()
                            continuar = false
                        } else {
                            resposta = 0.toDouble()
                            errosNovos++
                        }
                    } else if (imagens.ligadoIndice == 0 && (this.descricao!!.teste_vest == 1 || this.descricao!!.grava_teste_detalhe == 1)) {
                        resposta = 0.toDouble()
                        errosNovos++
                    }


                    if (continuar && gravar) {
                        val testefeito = AulaTestefeito()
                        testefeito.id_local = this.descricao?.id_local!!
                        testefeito.id_projeto = this.descricao?.id_projeto!!
                        testefeito.id_aluno = 0
                        testefeito.codigo_aluno = ""
                        testefeito.codigo_aula = this.descricao?.codigo!!
                        testefeito.tela = apresentacao.tela?.codigo!!
                        testefeito.tipoobj = 10
                        testefeito.indice = imagens.arrastarImagens!!.indice
                        testefeito.indice_par = imagens.arrastarImagens!!.indice
                        testefeito.indice_obj = 0
                        testefeito.peso = 1.0

                        if (imagens.objenunciado != null) {
                            testefeito.peso = imagens.objenunciado!!.peso
                        }

                        testefeito.certoerrado = resposta
                        if(resposta > 0)
                            testefeito.certoerrado = resposta * testefeito.peso

                        testefeito.indice_soltar = imagens.soltarImagens!!.indice
                        testefeito.pendente = 0
                        testefeito.resposta = ""
                        testefeito.textopreenchido = ""
                        testefeito.alternativa_selecionada = 0
                        testefeito.preenchimento = ""
                        testefeito.unicode = 0
                        testefeito.id_tela = apresentacao.tela?.id_tela!!
                        listaTestefeito.add(testefeito)
                    }
                }
            }


            // Free-text answers are not scored. Text that is blank after trimming blocks the
            // screen only when teste_vest is 0. Any other answer is recorded with resposta 0,
            // pendente 1 and the typed text, and neither counter changes.
            if (apresentacao.listaClassDissertativa != null) {
                for (dissertativa in apresentacao.listaClassDissertativa!!) {
                    if (!continuar)
                        break

                    this.possuiExer = true
                    // Starts at 0 and stays 0, and essay records skip the peso weighting.
                    var resposta = 0.toDouble()

                    // computar respostas de quem possuir teste
                    if (dissertativa.editText!!.text.trim().length == 0 && this.descricao!!.teste_vest == 0) {
                        this.msg = this.act!!.getString(R.string.msg_falta_pre_dis)
                        this.possuiExerSemFazer = true
                        continuar = false
                    } else {
                        this.msg = this.act!!.getString(R.string.msg_parabens)
                    }

                    if (continuar && gravar) {
                        val testefeito = AulaTestefeito()
                        testefeito.id_local = this.descricao?.id_local!!
                        testefeito.id_projeto = this.descricao?.id_projeto!!
                        testefeito.id_aluno = 0
                        testefeito.codigo_aluno = ""
                        testefeito.codigo_aula = this.descricao?.codigo!!
                        testefeito.tela = apresentacao.tela?.codigo!!
                        testefeito.tipoobj = 20
                        testefeito.indice = dissertativa.dissertativa!!.indice
                        testefeito.indice_par = 0
                        testefeito.indice_obj = 0
                        testefeito.peso = 1.0

                        if (dissertativa.objenunciado != null) {
                            testefeito.peso = dissertativa.objenunciado!!.peso
                        }

                        testefeito.certoerrado = resposta
                        testefeito.indice_soltar = 0
                        testefeito.pendente = 1
                        testefeito.resposta = ""
                        testefeito.textopreenchido = dissertativa.editText!!.text.toString()
                        testefeito.alternativa_selecionada = 0
                        testefeito.preenchimento = ""
                        testefeito.unicode = 0
                        testefeito.id_tela = apresentacao.tela?.id_tela!!
                        listaTestefeito.add(testefeito)
                        // Any recorded essay marks the lesson as pending on commit.
                        pendente = 1
                    }
                }
            }

            // There is no unanswered state here. If posicaoImg + 1 differs from resposta and
            // teste_vest and grava_teste_detalhe are both not 1, the mismatch adds to erros and
            // blocks the screen. Otherwise it counts as a new error.
            if (apresentacao.listaClassGirasEfeitos != null) {
                for (girasEfeitos in apresentacao.listaClassGirasEfeitos!!) {
                    if (!continuar)
                        break

                    this.possuiExer = true
                    var resposta = 0.toDouble()

                    // Compared on the plus-one scale: posicaoImg 2 gives 3, which matches resposta
                    // 3.
                    val posicao = girasEfeitos.posicaoImg + 1

                    if (posicao == girasEfeitos.girasEfeitos!!.resposta) {
                        this.msg = this.act!!.getString(R.string.msg_parabens)
                        resposta = 1.toDouble()
                        acertosNovos++
                    } else if (this.descricao!!.teste_vest != 1 && this.descricao!!.grava_teste_detalhe != 1) {
                        this.msg = this.act!!.getString(R.string.msg_reveja_giras)
                        this.erros++
                        continuar = false
                    } else {
                        this.msg = this.act!!.getString(R.string.msg_reveja_giras)
                        errosNovos++
                    }


                    if (continuar && gravar) {
                        val testefeito = AulaTestefeito()
                        testefeito.id_local = this.descricao?.id_local!!
                        testefeito.id_projeto = this.descricao?.id_projeto!!
                        testefeito.id_aluno = 0
                        testefeito.codigo_aluno = ""
                        testefeito.codigo_aula = this.descricao?.codigo!!
                        testefeito.tela = apresentacao.tela?.codigo!!
                        testefeito.tipoobj = 13
                        testefeito.indice = girasEfeitos.girasEfeitos!!.indice
                        testefeito.indice_par = 0
                        testefeito.indice_obj = 0
                        testefeito.peso = 1.0

                        if (girasEfeitos.objenunciado != null) {
                            testefeito.peso = girasEfeitos.objenunciado!!.peso
                        }

                        testefeito.certoerrado = resposta
                        if(resposta > 0)
                            testefeito.certoerrado = resposta * testefeito.peso

                        // indice_soltar holds the expected position and alternativa_selecionada
                        // holds the chosen one, both on the plus-one scale.
                        testefeito.indice_soltar = girasEfeitos.girasEfeitos!!.resposta
                        testefeito.pendente = 0
                        testefeito.resposta = ""
                        testefeito.textopreenchido = ""
                        testefeito.alternativa_selecionada = girasEfeitos.posicaoImg + 1
                        testefeito.preenchimento = ""
                        testefeito.unicode = 0
                        testefeito.id_tela = apresentacao.tela?.id_tela!!
                        listaTestefeito.add(testefeito)
                    }
                }
            }

            // Same click rules as the animations, iterated by index. A record is added here
            // whenever continuar holds.
            if (apresentacao.listaClassImagensEfeitos != null) {
                for (i in apresentacao.listaClassImagensEfeitos!!.indices) {
                    if (!continuar)
                        break

                    val imagensEfeitos: ClassImagensEfeitos = apresentacao.listaClassImagensEfeitos!![i]
                    if (imagensEfeitos.imagensEfeitos!!.registra_imagem == 1 || imagensEfeitos.imagensEfeitos!!.registra_imagem == 2) {

                        this.possuiExer = true
                        var resposta = -1.toDouble()

                        if (imagensEfeitos.imagensEfeitos!!.registra_imagem == 2 && imagensEfeitos.clicou) {
                            acertosNovos++
                            resposta = 1.toDouble()
                        } else if (imagensEfeitos.imagensEfeitos!!.registra_imagem == 1 && imagensEfeitos.clicou) {
                            resposta = 0.toDouble()
                            errosNovos++
                        } else if (imagensEfeitos.imagensEfeitos!!.registra_imagem == 2 && !imagensEfeitos.clicou && apresentacao.tela!!.errado_nrespondido == usuarioClicouErrado) {
                            resposta = 0.toDouble()
                            errosNovos++
                        } else if (this.descricao!!.teste_vest == 0 && imagensEfeitos.imagensEfeitos!!.registra_imagem == 2 && !imagensEfeitos.clicou && apresentacao.tela!!.errado_nrespondido == 0) {
                            this.msg = this.act!!.getString(R.string.msg_falta_alternativa)
                            this.possuiExerSemFazer = true
                            continuar = false
                        }



                        if (continuar) {

                            val testefeito = AulaTestefeito()
                            testefeito.id_local = this.descricao?.id_local!!
                            testefeito.id_projeto = this.descricao?.id_projeto!!
                            testefeito.id_aluno = 0
                            testefeito.codigo_aluno = ""
                            testefeito.codigo_aula = this.descricao?.codigo!!
                            testefeito.tela = apresentacao.tela?.codigo!!
                            testefeito.tipoobj = 2
                            testefeito.indice = imagensEfeitos.imagensEfeitos!!.indice
                            testefeito.indice_par = 0
                            testefeito.indice_obj = 0
                            testefeito.peso = 1.0

                            if (imagensEfeitos.objenunciado != null) {
                                testefeito.peso = imagensEfeitos.objenunciado!!.peso
                            }

                            testefeito.certoerrado = resposta
                            if(resposta > 0)
                                testefeito.certoerrado = resposta * testefeito.peso

                            testefeito.indice_soltar = 0
                            testefeito.pendente = 0
                            testefeito.resposta = ""
                            testefeito.textopreenchido = ""
                            testefeito.alternativa_selecionada = 0
                            testefeito.preenchimento = ""
                            testefeito.unicode = 0
                            testefeito.id_tela = apresentacao.tela?.id_tela!!
                            listaTestefeito.add(testefeito)
                        }
                    }
                }
            }


            // A link is correct only when ligouCorreta1 and ligouCorreta2 are both set. If neither
            // is set, and errado_nrespondido and teste_vest are both 0, the screen is blocked. If
            // ligouErrada1, ligouErrada2 or ligouCorreta2 is set, the answer is wrong. A wrong
            // answer adds to erros and blocks the screen when teste_vest and grava_teste_detalhe
            // are both 0, and otherwise counts as a new error. Any other state is recorded with
            // -1.
            if (apresentacao.listaClassLigas != null) {
                for (ligas in apresentacao.listaClassLigas!!) {
                    if (!continuar)
                        break

                    this.possuiExer = true
                    var resposta = -1.toDouble()

                    if (!ligas.ligouCorreta1 && !ligas.ligouCorreta2 && apresentacao.tela!!.errado_nrespondido == 0 && this.descricao!!.teste_vest == 0) {
                        this.msg = this.act!!.getString(R.string.msg_falta_sel_arr_sol)
                        this.possuiExerSemFazer = true
                        continuar = false
                    } else if (ligas.ligouCorreta1 && ligas.ligouCorreta2) {
                        this.msg = this.act!!.getString(R.string.msg_parabens)
                        resposta = 1.toDouble()
                        acertosNovos++
                    } else if (ligas.ligouErrada1 || ligas.ligouErrada2 || ligas.ligouCorreta2) {
                        this.msg = this.act!!.getString(R.string.msg_reveja_arr_sol)
                        if (this.descricao!!.teste_vest == 0 && this.descricao!!.grava_teste_detalhe == 0) {
                            this.erros++
                            continuar = false
                        } else {
                            resposta = 0.toDouble()
                            errosNovos++
                        }
                    } else if ((ligas.ligouErrada1 || ligas.ligouCorreta2) && (this.descricao!!.teste_vest == 1 || this.descricao!!.grava_teste_detalhe == 1)) {
                        resposta = 0.toDouble()
                        errosNovos++
                    }

                    if (continuar && gravar) {
                        val testefeito = AulaTestefeito()
                        testefeito.id_local = this.descricao?.id_local!!
                        testefeito.id_projeto = this.descricao?.id_projeto!!
                        testefeito.id_aluno = 0
                        testefeito.codigo_aluno = ""
                        testefeito.codigo_aula = this.descricao?.codigo!!
                        testefeito.tela = apresentacao.tela?.codigo!!
                        testefeito.tipoobj = 15
                        // The liga1 and liga2 indices are converted with toInt, and indice_soltar
                        // holds liga2's index.
                        testefeito.indice = ligas.liga1!!.indice.toInt()
                        testefeito.indice_par = ligas.liga1!!.indice.toInt()
                        testefeito.indice_obj = 0
                        testefeito.peso = 1.0

                        if (ligas.objenunciado != null) {
                            testefeito.peso = ligas.objenunciado!!.peso
                        }

                        testefeito.certoerrado = resposta
                        if(resposta > 0)
                            testefeito.certoerrado = resposta * testefeito.peso

                        testefeito.indice_soltar = ligas.liga2!!.indice.toInt()
                        testefeito.pendente = 0
                        testefeito.resposta = ""
                        testefeito.textopreenchido = ""
                        testefeito.alternativa_selecionada = 0
                        testefeito.preenchimento = ""
                        testefeito.unicode = 0
                        testefeito.id_tela = apresentacao.tela?.id_tela!!
                        listaTestefeito.add(testefeito)
                    }
                }
            }

            // A blank field blocks the screen when errado_nrespondido and teste_vest are both 0.
            // Otherwise respondeuCorreto decides, and a match is a hit. A blank or wrong answer
            // adds to erros and blocks when errado_nrespondido, teste_vest and grava_teste_detalhe
            // are all 0. Otherwise it counts as a new error, except a blank answer with teste_vest
            // 1, which stays -1.
            if (apresentacao.listaClassPreenchimentos != null) {
                // Set even when the list is empty. The kinds above set the flag only inside their
                // loops.
                this.possuiExer = true
                for (preenchimentos in apresentacao.listaClassPreenchimentos!!) {
                    if (!continuar)
                        break

                    this.possuiExer = true
                    var resposta = -1.toDouble()

                    // Compared as typed, without trimming, so a field holding only spaces is not
                    // treated as blank here.
                    val resp: String = preenchimentos.editText!!.text.toString()
                    if (resp == "" && apresentacao.tela!!.errado_nrespondido == 0 && this.descricao!!.teste_vest == 0) {
                        this.msg = this.act!!.getString(R.string.msg_pree_branco)
                        this.possuiExerSemFazer = true
                        continuar = false
                    } else {
                        // Blank text never reaches respondeuCorreto.
                        if (resp != "" && preenchimentos.respondeuCorreto(resp)) {
                            this.msg = this.act!!.getString(R.string.msg_parabens)
                            resposta = 1.toDouble()
                            acertosNovos++
                        } else if (resp == "" || resp != "" && !preenchimentos.respondeuCorreto(resp)) {
                            this.msg = this.act!!.getString(R.string.msg_reveja_preenchimento)
                            if (apresentacao.tela!!.errado_nrespondido == 0 && this.descricao!!.teste_vest == 0 && this.descricao!!.grava_teste_detalhe == 0) {
                                this.erros++
                                continuar = false
                            } else if (resp != "" || this.descricao!!.teste_vest != 1) {
                                resposta = 0.toDouble()
                                errosNovos++
                            }
                        }
                    }

                    if (continuar && gravar) {
                        val testefeito = AulaTestefeito()
                        testefeito.id_local = this.descricao?.id_local!!
                        testefeito.id_projeto = this.descricao?.id_projeto!!
                        testefeito.id_aluno = 0
                        testefeito.codigo_aluno = ""
                        testefeito.codigo_aula = this.descricao?.codigo!!
                        testefeito.tela = apresentacao.tela?.codigo!!
                        testefeito.tipoobj = 4
                        testefeito.indice = preenchimentos.preenchimentos!!.indice
                        testefeito.indice_par = 0
                        testefeito.indice_obj = 0
                        testefeito.peso = 1.0

                        if (preenchimentos.objenunciado != null) {
                            testefeito.peso = preenchimentos.objenunciado!!.peso
                        }

                        testefeito.certoerrado = resposta
                        if(resposta > 0)
                            testefeito.certoerrado = resposta * testefeito.peso

                        testefeito.indice_soltar = 0
                        testefeito.pendente = 0
                        testefeito.resposta = ""
                        // The raw typed text is kept whatever the result.
                        testefeito.textopreenchido = resp
                        testefeito.alternativa_selecionada = 0
                        testefeito.preenchimento = ""
                        testefeito.unicode = 0
                        testefeito.id_tela = apresentacao.tela?.id_tela!!
                        listaTestefeito.add(testefeito)
                    }
                }
            }

            // Same click rules as the animations, applied to labels whose registra_imagem is 1 or
            // 2.
            if (apresentacao.listaClassRotulos != null) {
                for (rotulos in apresentacao.listaClassRotulos!!) {
                    if (!continuar)
                        break
                    if (rotulos.rotulos!!.registra_imagem == 1 || rotulos.rotulos!!.registra_imagem == 2) {

                        this.possuiExer = true
                        var resposta = -1.toDouble()
                        if (rotulos.rotulos?.registra_imagem == 2 && rotulos.clicou) {
                            acertosNovos++
                            resposta = 1.toDouble()
                        } else if (rotulos.rotulos?.registra_imagem == 1 && rotulos.clicou) {
                            resposta = 0.toDouble()
                            errosNovos++
                        } else if (rotulos.rotulos?.registra_imagem == 2 && !rotulos.clicou && apresentacao.tela!!.errado_nrespondido == usuarioClicouErrado) {
                            resposta = 0.toDouble()
                            errosNovos++
                        } else if (this.descricao!!.teste_vest == 0 && rotulos.rotulos!!.registra_imagem == 2 && !rotulos.clicou && apresentacao.tela!!.errado_nrespondido == 0) {
                            this.msg = this.act!!.getString(R.string.msg_falta_alternativa)
                            this.possuiExerSemFazer = true
                            continuar = false
                        }

                        if (continuar && gravar) {
                            val testefeito = AulaTestefeito()
                            testefeito.id_local = this.descricao?.id_local!!
                            testefeito.id_projeto = this.descricao?.id_projeto!!
                            testefeito.id_aluno = 0
                            testefeito.codigo_aluno = ""
                            testefeito.codigo_aula = this.descricao?.codigo!!
                            testefeito.tela = apresentacao.tela?.codigo!!
                            testefeito.tipoobj = 3
                            testefeito.indice = rotulos.rotulos!!.indice
                            testefeito.indice_par = 0
                            testefeito.indice_obj = 0
                            testefeito.peso = 1.0

                            if (rotulos.objenunciado != null) {
                                testefeito.peso = rotulos.objenunciado!!.peso
                            }

                            testefeito.certoerrado = resposta
                            if(resposta > 0)
                                testefeito.certoerrado = resposta * testefeito.peso

                            testefeito.indice_soltar = 0
                            testefeito.pendente = 0
                            testefeito.resposta = ""
                            testefeito.textopreenchido = ""
                            testefeito.alternativa_selecionada = 0
                            testefeito.preenchimento = ""
                            testefeito.unicode = 0
                            testefeito.id_tela = apresentacao.tela?.id_tela!!
                            listaTestefeito.add(testefeito)
                        }
                    }
                }
            }

            // A posicaoSelecionada of 0 means no alternative was picked, and it blocks the screen
            // when errado_nrespondido and teste_vest are both 0. A pick equal to resposta is a
            // hit. Otherwise the same error rules as the fill-in fields apply, and 0 with
            // teste_vest 1 stays -1.
            if (apresentacao.listaClassTestesVest != null) {
                this.possuiExer = true
                for (testesVest in apresentacao.listaClassTestesVest!!) {
                    if (!continuar)
                        break

                    this.possuiExer = true
                    var resposta = -1.toDouble()

                    if (testesVest.posicaoSelecionada == 0 && apresentacao.tela!!.errado_nrespondido == 0 && this.descricao!!.teste_vest == 0) {
                        this.msg = this.act!!.getString(R.string.msg_falta_sel_alt)
                        this.possuiExerSemFazer = true
                        continuar = false
                    } else if (testesVest.posicaoSelecionada == testesVest.testesVest!!.resposta) {
                        this.msg = this.act!!.getString(R.string.msg_parabens)
                        resposta = 1.toDouble()
                        acertosNovos++
                    } else if (testesVest.posicaoSelecionada != testesVest.testesVest!!.resposta) {
                        this.msg = this.act!!.getString(R.string.msg_reveja_teste)
                        if (apresentacao.tela!!.errado_nrespondido == 0 && this.descricao!!.teste_vest == 0 && this.descricao!!.grava_teste_detalhe == 0) {
                            this.erros++
                            continuar = false
                        } else if (testesVest.posicaoSelecionada != 0 || this.descricao!!.teste_vest != 1) {
                            resposta = 0.toDouble()
                            errosNovos++
                        }
                    }

                    if (continuar && gravar) {
                        val testefeito = AulaTestefeito()
                        testefeito.id_local = this.descricao?.id_local!!
                        testefeito.id_projeto = this.descricao?.id_projeto!!
                        testefeito.id_aluno = 0
                        testefeito.codigo_aluno = ""
                        testefeito.codigo_aula = this.descricao?.codigo!!
                        testefeito.tela = apresentacao.tela?.codigo!!
                        testefeito.tipoobj = 28
                        testefeito.indice = testesVest.testesVest!!.indice
                        testefeito.indice_par = 0
                        testefeito.indice_obj = 0
                        testefeito.peso = 1.0

                        if (testesVest.objenunciado != null) {
                            testefeito.peso = testesVest.objenunciado!!.peso
                        }

                        testefeito.certoerrado = resposta
                        if(resposta > 0)
                            testefeito.certoerrado = resposta * testefeito.peso

                        testefeito.indice_soltar = 0
                        testefeito.pendente = 0
                        testefeito.resposta = ""
                        testefeito.textopreenchido = ""
                        // The picked position is stored, including 0 when nothing was picked.
                        testefeito.alternativa_selecionada = testesVest.posicaoSelecionada
                        testefeito.preenchimento = ""
                        testefeito.unicode = 0
                        testefeito.id_tela = apresentacao.tela?.id_tela!!
                        listaTestefeito.add(testefeito)
                    }
                }
            }

            // Permitindo gravar apenas se todos os exercicios tiverem sido feitos
            if (continuar && listaTestefeito.size > 0 && gravar) {
                // Screen totals join the lesson totals only here. Example: 3 earlier hits and 1
                // error, plus 2 hits and 1 error on this screen, give 5 and 2.
                this.acertos += acertosNovos
                this.erros += errosNovos

                // Created on demand, because it is still null when nothing was stored or kept in
                // memory.
                if (this.listaAulaTestefeito == null)
                    this.listaAulaTestefeito = ArrayList()
                this.listaAulaTestefeito!!.addAll(listaTestefeito)

                // A lesson with no loaded record gets a new one with status 1, tentativas 0,
                // origem set from app_name, and both dates set to now.
                if (this.aulaFeita == null) {
                    this.aulaFeita = AulaFeita()
                    this.aulaFeita!!.id_local = this.descricao!!.id_local
                    this.aulaFeita!!.id_projeto = this.descricao!!.id_projeto
                    this.aulaFeita!!.id_aluno = 0
                    this.aulaFeita!!.codigo_aluno = ""
                    this.aulaFeita!!.codigo_aula = this.descricao!!.codigo
                    this.aulaFeita!!.data = Date(Calendar.getInstance().timeInMillis)
                    this.aulaFeita!!.tentativas = 0
                    this.aulaFeita!!.nome = this.descricao!!.nome
                    this.aulaFeita!!.autor = this.descricao!!.autor
                    this.aulaFeita!!.assunto = this.descricao!!.assunto
                    this.aulaFeita!!.materia = this.descricao!!.materia
                    this.aulaFeita!!.alvo = this.descricao!!.alvo
                    this.aulaFeita!!.pendente = 0
                    this.aulaFeita!!.status = 1
                    this.aulaFeita!!.data_inicio = Date(Calendar.getInstance().timeInMillis)
                    this.aulaFeita!!.cod_certificacao = 0
                    this.aulaFeita!!.autor_atribuicao = ""
                    this.aulaFeita!!.origem = this.act!!.getString(R.string.app_name)
                }

                // The last committed screen and the running totals are written on every commit, so
                // aulaFeita reflects the latest complete screen.
                this.aulaFeita!!.id_ultima_tela_feita = apresentacao.tela!!.id_tela
                this.aulaFeita!!.ultima_tela_feita = apresentacao.tela!!.codigo
                this.aulaFeita!!.erros_anterior = this.erros
                this.aulaFeita!!.acertos_anterior = this.acertos

                // The score is the percentage of hits, and it is 100 when there are no hits and no
                // errors. Example: 5 hits and 2 errors give 500/7, about 71.43.
                if (this.acertos + this.erros == 0)
                    this.aulaFeita!!.nota = 100.toDouble()
                else
                    this.aulaFeita!!.nota = (100 * this.acertos).toDouble() / (this.acertos + this.erros).toDouble()

                // Minutes are rounded to the nearest whole number: 89 s gives (89+30)/60 = 1, and
                // 90 s gives 2. tempo_tmp keeps the exact seconds so the timer can resume.
                this.aulaFeita!!.total_minutos = ((this.tempoSegundos + 30) / 60).toInt()
                this.aulaFeita!!.tempo_tmp = this.tempoSegundos.toDouble()
                // This line can only turn pendente on: a value of 1 stays 1, and a recorded essay
                // also sets it.
                if (this.aulaFeita!!.pendente == 1 || pendente == 1)
                    this.aulaFeita!!.pendente = 1
            }

            // True only when no object blocked. A screen whose old results were kept because
            // gravar was false still returns true, and nothing new is saved.
            retorno = continuar
        } else {
            // Activities other than ActivityApresentacao have nothing to grade.
            retorno = true
        }

        // Closed before the default message is filled in; the database is not used after this
        // point.
        banco.close()


        // se nao possuir mensagem, enviar a mensagem de parabens pois nao possui mensagem de exercicio
        if (this.msg == "")
            this.msg = this.act!!.getString(R.string.msg_parabens)

        return retorno
    }




    /**
     * Resets the shared lesson state so the next lesson starts from nothing. It stops the audio
     * and the animation threads of the current presentation screen, zeros the counters and the
     * timer, and drops the loaded lesson and its records. Because tempoInicial is 0 again, the
     * next computarNotaTela loads from the database once more. possuiExerSemFazer, the progress
     * dialog, metrics and the scale factors are left as they are.
     */
    fun iniciarApresentacao(){
        UtilClass.pararAudioLocal(this.mediaPlayer)

        if (this.act!! is ActivityApresentacao) {
            if ((this.act as ActivityApresentacao).listaClassAnimacoes != null) {
                val animacoes = (this.act as ActivityApresentacao).listaClassAnimacoes
                for (i in animacoes!!.indices) {
                    // Each animation's thread is stopped, so none keeps running after the lesson
                    // is cleared.
                    animacoes[i].pararThread()
                }
            }
        }

        this.msg = ""
        this.possuiExer = false
        this.posicaoLinear = 0
        this.posicaoLink = 0

        this.tempoInicial = 0
        this.tempoSegundos = 0
        this.acertos = 0
        this.erros = 0


        this.descricao = null
        this.listaAulaTela = null
        this.aulaAtribuida = null
        this.aulaTestefeitoAtual = null

        this.aulaFeita = null
        this.listaAulaIncompleta = null
        this.listaAulaTestefeito = null

        // A new list rather than clear(), so any reference handed out earlier keeps its contents.
        this.aulaTestefeitoMemoria = ArrayList()
    }

    /**
     * Ends the lesson. It clears the shared state through iniciarApresentacao, resets the
     * presentation screen's touches and screen, and then finishes act.
     */
    fun finalizarProjeto(){
        this.iniciarApresentacao()
        if(this.act!! is ActivityApresentacao){
            (this.act as ActivityApresentacao).zerarToques()
            (this.act as ActivityApresentacao).zerarTela()
        }
        // The result is set before finish, so the activity that launched this one receives
        // RESULT_OK.
        this.act!!.setResult(Activity.RESULT_OK)
        this.act!!.finish()
    }

    fun computarNotaFinal(): Int{
        return -1

    }
}
