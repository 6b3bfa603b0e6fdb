/*
 * Plays the imported DEMO01 project in the presentation player, under Robolectric, against a local
 * portal server. Setup stores the server and fakes free space for the app's root folder.
 * `importar` downloads DEMO01 through the on-line list, and `abrir` then starts the player the way
 * MainActivity's list does. Screens are played by sending synthetic touch events to the activity,
 * while helpers find visible labels by text, close message boxes and press alert buttons, idling
 * the main looper after each step. The tests then read the local database to check what the player
 * stored. Call `importar` before `abrir`: `abrir` sets `main` and `pedido`, which the first test
 * reuses to return the result to the list.
 */
package br.fenrivex.vcandroid.classnetofflinelib

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView
import br.fenrivex.vcandroid.classnetofflinelib.activities.ActivityApresentacao
import br.fenrivex.vcandroid.classnetofflinelib.activities.ActivityAtividadesOnline
import br.fenrivex.vcandroid.classnetofflinelib.activities.ActivityVotacaoGrafico
import br.fenrivex.vcandroid.classnetofflinelib.dialogs.DialogApresentacaoFilha
import br.fenrivex.vcandroid.classnetofflinelib.dialogs.DialogCaixaMensagem
import br.fenrivex.vcandroid.classnetofflinelib.dialogs.DialogJanelaNota
import br.fenrivex.vcandroid.classnetofflinelib.entidades.Configuracoes
import br.fenrivex.vcandroid.classnetofflinelib.entidades.Servidores
import br.fenrivex.vcandroid.classnetofflinelib.util.UtilClass
import com.github.mikephil.charting.charts.BarChart
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowStatFs
import org.robolectric.shadows.util.DataSource
import portal.PortalServidor
import java.io.File
import java.util.concurrent.TimeUnit

/**
 * The player (ActivityApresentacao) on DEMO01 (stubs/portal/pacotes/README.md), downloaded and
 * imported through the on-line list and opened from MainActivity's list, played by touch.
 */
@RunWith(RobolectricTestRunner::class)
class ApresentacaoTest {

    /**
     * Shared state the player reads: the logged-in student, server and settings set in `importar`,
     * and the `mediaPlayer` checked for the screen sound.
     */
    private val app = RuntimeEnvironment.getApplication() as Aplicacao
    /**
     * Started in `instalar` and stopped in `parar`. Its `link()` becomes the stored server
     * address, so every download and import in these tests talks to it.
     */
    private val portal = PortalServidor()
    private val servidor = Servidores()
    /**
     * Set by `importar`, as the project's folder path that file names are compared against.
     * Reading it earlier throws `UninitializedPropertyAccessException`.
     */
    private lateinit var pasta: String
    /**
     * Both are set by `abrir`. `main` is the list that started the player and `pedido` is the
     * intent it used, so the first test can later hand the player's result back to that list.
     */
    private lateinit var main: MainActivity
    private lateinit var pedido: Intent

    @Before
    fun instalar() {
        concederPermissoesDeInstalacao(app)
        portal.start(0)
        // The server must be stored before `importar` builds the student and settings from
        // `servidor.ser_id`.
        servidor.ser_link = portal.link()
        servidor.ser_id_instituicao = 1
        servidor.ser_nome_instituicao = "Instituição Exemplo"
        Banco(app).gravarServidores(servidor)
        // Fakes `StatFs` for the root folder with 1000000 blocks in total and 256000 free and
        // available. The download's space check uses this instead of the host disk, and these
        // figures let the download go ahead.
        ShadowStatFs.registerStats(File(UtilClass.getCaminhoRaiz(app)), 1000000, 256000, 256000)
    }

    @After
    fun parar() {
        portal.stop()
    }

    /**
     * Passes the condition to `esperarNoLooper` with 30000 as its limit. It then drains the main
     * looper, so work posted by the step that satisfied the condition runs before the caller
     * asserts.
     */
    private fun esperar(condicao: () -> Boolean) {
        esperarNoLooper(30000, condicao)
        ShadowLooper.idleMainLooper()
    }

    /** aluno1 logged in; DEMO01 downloaded from the portal and imported by the on-line list. */
    private fun importar() {
        val aluno = aluno1(servidor.ser_id)
        // `gravarAluno` returns the stored student. Its `id_aluno_local` keys the downloaded
        // activity and the project folder below.
        app.aluno = Banco(app).gravarAluno(aluno)
        app.servidores = servidor
        val configuracoes = Configuracoes()
        configuracoes.ser_id = servidor.ser_id
        app.configuracoes = configuracoes
        val online = Robolectric.buildActivity(ActivityAtividadesOnline::class.java,
            Intent(app, ActivityAtividadesOnline::class.java).putExtra("possuiLgpd", true)).setup().get()
        val lv = online.findViewById<ListView>(R.id.lvAtividades)
        // Waits until the adapter has rows and every one of them is a laid-out child, so
        // `getChildAt` below can reach all of them.
        esperar { (lv.adapter?.count ?: 0) > 0 && lv.childCount == lv.adapter.count }
        (0 until lv.childCount).map { lv.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.tvCodigo).text.endsWith(" DEMO01") }
            .findViewById<ImageView>(R.id.ivAtividade).performClick()
        // Confirms the download question that the tap on the row's icon opened.
        botao(DialogInterface.BUTTON_POSITIVE)
        // The import is done once the database holds activity 101 of type 1 for this student and
        // server link. The list is then closed so it does not remain open alongside MainActivity.
        esperar { Banco(app).getAtividade(101, app.aluno!!.id_aluno_local, servidor.ser_link, 1) != null }
        online.finish()
        pasta = UtilClass.getCaminhoProjeto(app, app.aluno!!.id_aluno_local, "DEMO01")
        // Registers each screen sound with `ShadowMediaPlayer`, giving a duration of 1000 and no
        // preparation delay. Without registered media info the shadow does not accept these files
        // as data sources.
        for (som in listOf("fundo.wav", "clique.wav"))
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.fromFile(File(pasta + som))), ShadowMediaPlayer.MediaInfo(1000, 0))
    }

    /** MainActivity's list and a tap on the project: the player it starts (request 1002). */
    private fun abrir(): ActivityApresentacao {
        main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Lets 100 ms of main-looper time pass so the list's loading can post its rows before the
        // wait below.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
        val lv = main.findViewById<ListView>(R.id.lvAtividades)
        esperar { lv.childCount > 0 }
        // Taps the first row, which is the only project the student has imported.
        lv.getChildAt(0).findViewById<ImageView>(R.id.ivAtividade).performClick()
        // The player must be started for request 1002. Its intent is kept in `pedido`, because
        // Robolectric does not launch started activities and the result must later be delivered
        // for that same intent.
        val iniciada = shadowOf(main).nextStartedActivityForResult
        assertEquals(1002, iniciada.requestCode)
        pedido = iniciada.intent
        // Builds the player from the captured intent, as the system would have done.
        val act = Robolectric.buildActivity(ActivityApresentacao::class.java, pedido).setup().get()
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
        return act
    }

    /**
     * Sends one event of type `acao` at the view's centre in window coordinates, through the
     * activity's `dispatchTouchEvent`, so it passes the whole view hierarchy like a real finger.
     * For example, a view at (100, 40) that is 64 wide and 16 high is touched at (132, 48). The
     * event is recycled after dispatch.
     */
    private fun toque(act: Activity, acao: Int, v: View) {
        val l = IntArray(2)
        v.getLocationInWindow(l)
        val t = SystemClock.uptimeMillis()
        val e = MotionEvent.obtain(t, t, acao, l[0] + v.width / 2f, l[1] + v.height / 2f, 0)
        act.dispatchTouchEvent(e)
        e.recycle()
    }

    /** A finger on v and off again. */
    private fun tocar(act: Activity, v: View) {
        toque(act, MotionEvent.ACTION_DOWN, v)
        toque(act, MotionEvent.ACTION_UP, v)
        ShadowLooper.idleMainLooper()
    }

    /** A finger pressed on de, moved to para and lifted there. */
    private fun arrastar(act: Activity, de: View, para: View) {
        toque(act, MotionEvent.ACTION_DOWN, de)
        toque(act, MotionEvent.ACTION_MOVE, para)
        toque(act, MotionEvent.ACTION_UP, para)
        ShadowLooper.idleMainLooper()
    }

    /**
     * Searches depth-first and returns the first `TextView` (buttons included) whose whole text
     * equals `texto` and which `isShown`. A view that is hidden, or sits under a hidden parent, is
     * skipped even when its text matches.
     */
    private fun achar(v: View, texto: String): View? {
        if (v is TextView && v.text.toString() == texto && v.isShown) return v
        if (v is ViewGroup) for (i in 0 until v.childCount) achar(v.getChildAt(i), texto)?.let { return it }
        return null
    }

    /**
     * Turns a missing label into an `AssertionError`, so the test fails and names the text it
     * looked for.
     */
    private fun rotulo(act: Activity, texto: String) =
        achar(act.window.decorView, texto) ?: throw AssertionError("'$texto' not on the screen")

    /** The message box (right/wrong feedback, grade message) showing: its text, then its OK. */
    private fun caixa(): String {
        // The cast fails the test if the latest dialog is any other kind. The OK click closes the
        // box, and the looper is idled so whatever the player does next has already run.
        val d = ShadowDialog.getLatestDialog() as DialogCaixaMensagem
        assertTrue(d.isShowing)
        val texto = d.findViewById<TextView>(R.id.tvMensagem).text.toString()
        d.findViewById<View>(R.id.bOk).performClick()
        ShadowLooper.idleMainLooper()
        return texto
    }

    /**
     * Returns the most recent `AlertDialog`, which may already be dismissed. Callers read it right
     * after the step that opens it.
     */
    private fun alerta(): AlertDialog = ShadowAlertDialog.getLatestAlertDialog()

    private fun botao(qual: Int) {
        alerta().getButton(qual).performClick()
        ShadowLooper.idleMainLooper()
    }

    /** "Avançar ▶", the grade message for the screen and the next screen. */
    private fun avancar(act: ActivityApresentacao, proxima: String): String {
        // Taps the advance label, reads and closes the grade message the player shows for the
        // screen it leaves, and checks that the player moved to `proxima`. The message text is
        // returned for callers that assert on it.
        tocar(act, rotulo(act, "Avançar ▶"))
        val msg = caixa()
        assertEquals(proxima, act.tela!!.codigo)
        return msg
    }

    /** T03, T04, T05: each item dropped on its own box; T06: sol linked from its side, lua from the other. */
    private fun arrastarAteT07(act: ActivityApresentacao) {
        for (c in act.listaClassArrastarSoltar!!) arrastar(act, c.tvArrastar!!, c.tvSoltar!!)
        avancar(act, "T04")
        for (c in act.listaClassArrastarSoltarImagens!!) arrastar(act, c.ivArrastarImagens!!, c.ivSoltarImagens!!)
        avancar(act, "T05")
        // On T05 several images in a group are each dropped on that group's single box.
        for (c in act.listaClassArrastarSoltarDif!!) for (iv in c.ivArrastarN!!) arrastar(act, iv, c.ivSoltarN!!)
        avancar(act, "T06")
        val ligas = act.listaClassLigas!!
        // The first link is dragged from its first side and the second from its other side, so
        // both directions are played.
        arrastar(act, ligas[0].ivLiga1!!, ligas[0].ivLiga2!!)
        arrastar(act, ligas[1].ivLiga2!!, ligas[1].ivLiga1!!)
        avancar(act, "T07")
    }

    /**
     * Each row becomes its columns' string values, in SELECT order, joined by single spaces. For
     * example, a row of tela T08, indice 1 and nome "Gostei da aula" starts "T08 1 Gostei da
     * aula".
     */
    private fun linhas(sql: String): List<String> {
        val c = Banco(app).readableDatabase.rawQuery(sql, null)
        val r = ArrayList<String>()
        while (c.moveToNext()) r.add((0 until c.columnCount).joinToString(" ") { c.getString(it) })
        c.close()
        return r
    }

    @Test
    fun playedToTheEndStoresGradeAnswersAndVote() {
        importar()
        val act = abrir()
        // T01 has no question, so advancing from it shows no message box to close.
        tocar(act, rotulo(act, "Avançar ▶"))
        assertEquals("T02", act.tela!!.codigo)

        // T02: the film plays from the project's folder; a wrong and a right click, each with
        // its feedback.
        tocar(act, act.listaClassFilmesTela!![0].videoView!!)
        // The video view's path must be the file inside the project's folder, not a path inside
        // the package.
        assertEquals(pasta + "filme.mp4", shadowOf(act.listaClassFilmesTela!![0].videoView!!).videoPath)
        tocar(act, rotulo(act, "Marte"))
        assertEquals(act.getString(R.string.msg_pense_respeito), caixa())
        tocar(act, rotulo(act, "Júpiter"))
        assertEquals(act.getString(R.string.msg_muito_bem), caixa())
        avancar(act, "T03")

        arrastarAteT07(act)

        // T07: a wrong capital; the figure turned once, to the circle.
        act.listaClassPreenchimentos!![0].editText!!.setText("Rio")
        tocar(act, act.listaClassGirasEfeitos!![0].iv!!)
        // The capital is wrong, so leaving T07 shows the fill-in review message.
        assertEquals(act.getString(R.string.msg_reveja_preenchimento), avancar(act, "T08"))

        // T08: Vênus (wrong), a written answer, and the vote: an empty identification is
        // refused, then the vote counts under "Maria".
        tocar(act, act.listaClassTestesVest!![0].listaIv!![1])
        act.listaClassDissertativa!![0].editText!!.setText("O Sol é uma estrela.")
        val polegar = act.listaClassAnimacoes!![0].iv!!
        tocar(act, polegar)
        // The thumb opens the identification prompt. Confirming it blank gives the refusal, and
        // that refusal's OK brings the prompt back for the name typed below.
        botao(DialogInterface.BUTTON_POSITIVE)
        assertEquals(act.getString(R.string.identificacao_vazio), shadowOf(alerta()).message)
        botao(DialogInterface.BUTTON_POSITIVE)
        (shadowOf(alerta()).view as ViewGroup).let { (0 until it.childCount).map { i -> it.getChildAt(i) } }
            .filterIsInstance<EditText>().single().setText("Maria")
        botao(DialogInterface.BUTTON_POSITIVE)
        // One row per voter, holding the screen, object index, option name and identification,
        // while the object's counter rises to 1.
        assertEquals(listOf("T08 1 Gostei da aula Maria"), linhas("SELECT tela, indice, nome, individuo FROM VotosIndividuos"))
        assertEquals(listOf("Gostei da aula 1"), linhas("SELECT nome, contador FROM VotosObjetos"))
        // The thumb also opens the chart, which shows the count; Maria can't vote twice.
        shadowOf(act).nextStartedActivity
        tocar(act, polegar)
        val grafico = Robolectric.buildActivity(ActivityVotacaoGrafico::class.java, shadowOf(act).nextStartedActivity).setup().get()
        val chart = grafico.findViewById<BarChart>(R.id.bcGrafico)
        // The chart has a single bar, whose height equals the stored counter.
        assertEquals(listOf(1f), chart.data!!.dataSets[0].entries.map { it.y })
        assertEquals("Gostei da aula", chart.xAxis.valueFormatter!!.getFormattedValue(0f))
        grafico.finish()
        (shadowOf(alerta()).view as ViewGroup).let { (0 until it.childCount).map { i -> it.getChildAt(i) } }
            .filterIsInstance<EditText>().single().setText("Maria")
        botao(DialogInterface.BUTTON_POSITIVE)
        assertEquals(act.getString(R.string.voto_ja_cadastrado), shadowOf(alerta()).message)
        botao(DialogInterface.BUTTON_POSITIVE)
        // After the refusal's OK, the negative button closes the prompt without voting, so the
        // counter stays at 1.
        botao(DialogInterface.BUTTON_NEGATIVE)
        assertEquals(listOf("Gostei da aula 1"), linhas("SELECT nome, contador FROM VotosObjetos"))

        // Finishing: the grade message, then the grade window; 12 right and 3 wrong.
        tocar(act, rotulo(act, "Finalizar ✔"))
        assertEquals(act.getString(R.string.msg_reveja_teste), caixa())
        val janela = ShadowDialog.getLatestDialog() as DialogJanelaNota
        // 12 right out of 15 answers gives 12 / 15 = 80%, the value shown in the window and stored
        // as the grade.
        assertEquals(listOf(act.getString(R.string.numero_acertos_) + " 12", act.getString(R.string.numero_erros_) + " 3",
            act.getString(R.string.nota_final_) + " 80%"),
            listOf(R.id.tvNumAcertos, R.id.tvNumErros, R.id.tvNotaFinal).map { janela.findViewById<TextView>(it).text.toString() })
        janela.findViewById<View>(R.id.bOk).performClick()
        // The window's OK finishes the player with `RESULT_OK` for MainActivity's request 1002.
        assertTrue(act.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(act).resultCode)

        assertEquals(listOf("2"), linhas("SELECT status FROM AulaAtribuida"))
        // Status 2, as against 1 in the interrupted run of the next test, together with the grade,
        // the counts and the last screen done.
        assertEquals(listOf("2 80 12 3 T08 1"), linhas("SELECT status, nota, acertos_anterior, erros_anterior, ultima_tela_feita, pendente FROM AulaFeita"))
        // One row per answered object, sorted by screen, type and index, so the repeated T05 rows
        // from the several drags sit together. `certoerrado` is 1 for right answers and 0 for
        // wrong ones.
        assertEquals(listOf("T02 3 4 1", "T02 3 5 0", "T03 8 1 1", "T03 8 2 1", "T04 10 1 1", "T04 10 2 1",
            "T05 23 1 1", "T05 23 1 1", "T05 23 2 1", "T05 23 2 1", "T06 15 1 1", "T06 15 2 1",
            "T07 4 1 0", "T07 13 1 1", "T08 20 1 0", "T08 28 1 0"),
            linhas("SELECT tela, tipoobj, indice, certoerrado FROM AulaTestefeito ORDER BY tela, tipoobj, indice"))
        assertEquals(listOf("Rio", "O Sol é uma estrela."), linhas("SELECT textopreenchido FROM AulaTestefeito WHERE tipoobj IN (4, 20) ORDER BY tela"))

        // MainActivity comes back with the project done, ready to send.
        shadowOf(main).receiveResult(pedido, Activity.RESULT_OK, null)
        val lista = Robolectric.buildActivity(MainActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
        val lv = lista.findViewById<ListView>(R.id.lvAtividades)
        esperar { lv.childCount > 0 }
        assertEquals(R.drawable.icon_projeto_concluido,
            shadowOf(lv.getChildAt(0).findViewById<ImageView>(R.id.ivAtividade).drawable).createdFromResId)
    }

    @Test
    fun linksChildScreenBackAndExitKeepWhatWasDone() {
        importar()
        var act = abrir()
        // T01 drawn in the layout redim_telas 3 picks, each object at its scaled place (800 × 600
        // fitted to 320 × 470: 0.4), with the screen's sound from the project's folder.
        val avancar = rotulo(act, "Avançar ▶")
        // The label sits in the `rlTela4` container that the `redim_telas` 3 layout provides.
        assertEquals(R.id.rlTela4, (avancar.parent as View).id)
        val lp = avancar.layoutParams as RelativeLayout.LayoutParams
        // At the scale of 0.4, these values correspond to a place of 620, 550, 160 and 40 in the
        // 800 × 600 design.
        assertEquals(listOf(248, 220, 64, 16), listOf(lp.leftMargin, lp.topMargin, lp.width, lp.height))
        // The screen's sound comes from the project's folder and is already playing when the
        // screen opens.
        assertEquals(DataSource.toDataSource(app, Uri.fromFile(File(pasta + "fundo.wav"))), shadowOf(app.mediaPlayer).dataSource)
        assertTrue(app.mediaPlayer.isPlaying)

        // The child screen opens over T01; back closes it and T01 goes on.
        tocar(act, rotulo(act, "Ver uma dica"))
        val filha = ShadowDialog.getLatestDialog() as DialogApresentacaoFilha
        assertTrue(filha.isShowing)
        assertTrue(achar(filha.window!!.decorView, "Dica: o Sol também é uma estrela!") != null)
        // While the child screen is open, back only closes it. It does not ask to leave the
        // project.
        act.onBackPressed()
        assertFalse(filha.isShowing)
        assertEquals("T01", act.tela!!.codigo)

        // The Sun links to T09, whose Voltar comes back; after it, back from T02 reaches T01
        // (the first press leaves the link level).
        tocar(act, act.listaClassImagensEfeitos!![0].iv!!)
        assertEquals("T09", act.tela!!.codigo)
        tocar(act, rotulo(act, "◀ Voltar"))
        assertEquals("T01", act.tela!!.codigo)
        tocar(act, rotulo(act, "Avançar ▶"))
        tocar(act, rotulo(act, "◀ Voltar"))
        tocar(act, rotulo(act, "◀ Voltar"))
        assertEquals("T01", act.tela!!.codigo)
        tocar(act, rotulo(act, "Avançar ▶"))
        tocar(act, rotulo(act, "Júpiter"))
        caixa()
        avancar(act, "T03")

        // Back asks; "continuar" stays, "sair" leaves.
        act.onBackPressed()
        assertEquals(act.getString(R.string.deseja_sair_projeto), shadowOf(alerta()).message)
        // The negative button is "continuar": the dialog closes and the player keeps running.
        botao(DialogInterface.BUTTON_NEGATIVE)
        assertFalse(act.isFinishing)
        act.onBackPressed()
        botao(DialogInterface.BUTTON_POSITIVE)
        assertTrue(act.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(act).resultCode)

        // Kept, incomplete: T02's answers (Marte left alone), the link trail, the lesson started.
        assertEquals(listOf("1 T02"), linhas("SELECT status, tela FROM AulaAtribuida"))
        assertEquals(listOf("1 100 1 0 T02"), linhas("SELECT status, nota, acertos_anterior, erros_anterior, ultima_tela_feita FROM AulaFeita"))
        // The untouched alternative is stored with -1, whereas the first test stores 0 after a
        // wrong click on it.
        assertEquals(listOf("T02 3 4 1", "T02 3 5 -1"), linhas("SELECT tela, tipoobj, indice, certoerrado FROM AulaTestefeito ORDER BY indice"))
        // The link trail records each screen reached in order, with its screen id: T01 first, then
        // T09.
        assertEquals(listOf("1 T01 1001", "2 T09 1009"), linhas("SELECT sequencia, tela, id_tela FROM AulaIncompleta ORDER BY sequencia"))

        // Opened again, it goes on from the last screen done, with its count and the ten minutes
        // spent before.
        Banco(app).writableDatabase.execSQL("UPDATE AulaFeita SET tempo_tmp = 600")
        act = abrir()
        assertEquals("T02", act.tela!!.codigo)
        // The right and wrong counts are restored from the stored lesson, not started again at
        // zero.
        assertEquals(listOf(1, 0), listOf(app.acertos, app.erros))
        tocar(act, rotulo(act, "Júpiter"))
        caixa()
        avancar(act, "T03")
        for (c in act.listaClassArrastarSoltar!!) arrastar(act, c.tvArrastar!!, c.tvSoltar!!)
        avancar(act, "T04")
        assertEquals(listOf("10"), linhas("SELECT total_minutos FROM AulaFeita"))
    }

    @Test
    fun emptyEssayRefusesTheScreenWhateverTheChoice() {
        importar()
        val act = abrir()
        tocar(act, rotulo(act, "Avançar ▶"))
        tocar(act, rotulo(act, "Júpiter"))
        caixa()
        avancar(act, "T03")
        arrastarAteT07(act)
        act.listaClassPreenchimentos!![0].editText!!.setText("Brasília")
        avancar(act, "T08")

        // T08: Terra (right) and the essay left empty: refused with the essay's message.
        tocar(act, act.listaClassTestesVest!![0].listaIv!![2])
        tocar(act, rotulo(act, "Finalizar ✔"))
        // The blank essay alone blocks finishing: the player stays on T08 and does not finish,
        // even though the choice is right.
        assertEquals(act.getString(R.string.msg_falta_pre_dis), caixa())
        assertEquals("T08", act.tela!!.codigo)
        assertFalse(act.isFinishing)
    }
}
