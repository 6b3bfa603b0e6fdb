/*
 * Robolectric tests that drive a student through one imported course, screen by screen, against a
 * local PortalServidor and the app's own Banco. Each test starts from the same setup in instalar:
 * the portal running, one server, the settings and a logged-in student stored and set on the
 * Aplicacao. Most tests then call importarCurso, which imports the course through the on-line
 * list, and abrirCurso, which opens it from MainActivity. After that they open each row with
 * abrirAtividade, act on the activity's screen and hand its result back with voltar. Checks read
 * the screens, the rows Banco stores for the course, and, for the forum, the portal's own tables
 * through consultar. Work posted to the main looper, such as the HTTP answers UtilClass hands over
 * through its Handler, only runs when esperar or ShadowLooper.idleMainLooper lets the looper run.
 */
package br.fenrivex.vcandroid.classnetofflinelib

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.provider.DocumentsContract
import android.util.Base64
import android.view.View
import android.webkit.WebView
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.VideoView
import androidx.core.content.FileProvider
import br.fenrivex.vcandroid.classnetofflinelib.activities.ActivityApresentacao
import br.fenrivex.vcandroid.classnetofflinelib.activities.ActivityAtividadeCurso
import br.fenrivex.vcandroid.classnetofflinelib.activities.ActivityAtividadesOnline
import br.fenrivex.vcandroid.classnetofflinelib.activities.ActivityCurso
import br.fenrivex.vcandroid.classnetofflinelib.activities.AtividadeCursoForumTexto
import br.fenrivex.vcandroid.classnetofflinelib.adapters.AtividadeCursoForumAdapter
import br.fenrivex.vcandroid.classnetofflinelib.entidades.Aluno
import br.fenrivex.vcandroid.classnetofflinelib.entidades.AulaFeita
import br.fenrivex.vcandroid.classnetofflinelib.entidades.ChatMsg
import br.fenrivex.vcandroid.classnetofflinelib.entidades.Configuracoes
import br.fenrivex.vcandroid.classnetofflinelib.entidades.Servidores
import br.fenrivex.vcandroid.classnetofflinelib.util.UtilClass
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowActivity
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowStatFs
import portal.PortalServidor
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.TimeUnit

/**
 * The Robolectric runner gives each test a fresh Aplicacao, so the fields below start over for
 * every test.
 */
@RunWith(RobolectricTestRunner::class)
class CursoTest {

    private val app = RuntimeEnvironment.getApplication() as Aplicacao
    /**
     * One portal per test instance; instalar starts it and parar stops it, so each test's server
     * is separate.
     */
    private val portal = PortalServidor()
    private val servidor = Servidores()
    /**
     * Holds the student that gravarAluno returns, which is the object whose id_aluno_local the
     * other helpers use.
     */
    private lateinit var aluno: Aluno

    @Before
    fun instalar() {
        // The storage permissions are granted before any screen starts.
        concederPermissoesDeInstalacao(app, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // Must run before portal.link() is read for ser_link further down.
        portal.start(0)
        // FileProvider keeps the folders of the first test that used it; each test has its own.
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as HashMap<*, *>).clear()
        val raiz = File(UtilClass.getCaminhoRaiz(app))
        raiz.mkdirs()
        // Makes StatFs on the root folder report the real disk in 4096-byte blocks, so free-space
        // checks such as UtilClass.calculaEspacoDispositivo get real numbers; for example 2 GiB
        // free gives 524288 blocks, which that method turns into 2048 MB.
        ShadowStatFs.registerStats(raiz, (raiz.totalSpace / 4096).toInt(), (raiz.freeSpace / 4096).toInt(),
            (raiz.usableSpace / 4096).toInt())
        // Logged in as aluno1 as the login leaves it: the portal's server (its institution's limit of
        // 5, in MB for uploads) chosen in the settings, and the student stored and loaded.
        val banco = Banco(app)
        servidor.ser_link = portal.link()
        servidor.ser_id_instituicao = 1
        servidor.ser_nome_instituicao = "Instituição Exemplo"
        servidor.ser_maximo_aluno_instituicao = 5
        // ser_id is read from servidor only after this call, so configuracoes is tied to whatever
        // id the stored server has.
        banco.gravarServidores(servidor)
        val configuracoes = Configuracoes()
        configuracoes.ser_id = servidor.ser_id
        banco.gravarConfiguracoes(configuracoes)
        val a = aluno1(servidor.ser_id)
        // The returned student, not a, is kept and set on the app, so the later lookups by
        // id_aluno_local use the stored values.
        aluno = banco.gravarAluno(a)
        app.aluno = aluno
        app.servidores = servidor
        app.configuracoes = configuracoes
    }

    @After
    fun parar() {
        portal.stop()
    }

    private fun esperar(condicao: () -> Boolean) {
        // Waits up to 20000 for condicao; the idle that follows then runs what was posted to the
        // main looper meanwhile, such as the listener calls of the HTTP answers.
        esperarNoLooper(20000, condicao)
        ShadowLooper.idleMainLooper()
    }

    /** The rows of a list as its adapter makes them (a short screen lays out only the first ones). */
    private fun linhas(lv: ListView): List<View> {
        esperar { lv.adapter != null && lv.adapter.count > 0 }
        // getView with a null convertView builds every row, including those a short screen would
        // not lay out.
        return (0 until lv.adapter.count).map { lv.adapter.getView(it, null, lv) }
    }

    private fun mensagem(): String? = mensagemDoDialogo()

    /** CURSO01 downloaded and imported by the on-line list, with or without its video. */
    private fun importarCurso(baixarVideo: Boolean = true) {
        val online = Robolectric.buildActivity(ActivityAtividadesOnline::class.java,
            Intent(app, ActivityAtividadesOnline::class.java).putExtra("possuiLgpd", true)).setup().get()
        // The row is found by the end of its code text, so the list may hold other courses in any
        // order.
        linhas(online.findViewById(R.id.lvAtividades))
            .first { it.findViewById<TextView>(R.id.tvCodigo).text.endsWith(" CURSO01") }
            .findViewById<ImageView>(R.id.ivAtividade).performClick()
        // Confirms the download; the dialog that follows asks about the video.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper()
        // The second dialog's positive button downloads the video as well and its negative one
        // leaves only the URL, which videoStreamsWhenOnlyItsUrlIsThere depends on.
        assertEquals(app.getString(R.string.curso_com_url), mensagem())
        ShadowAlertDialog.getLatestAlertDialog()
            .getButton(if (baixarVideo) DialogInterface.BUTTON_POSITIVE else DialogInterface.BUTTON_NEGATIVE).performClick()
        ShadowLooper.idleMainLooper()
        // The import is done once Banco finds the course with the same arguments curso() uses.
        esperar { Banco(app).getAtividade(201, aluno.id_aluno_local, servidor.ser_link, 2) != null }
        online.finish()
    }

    /**
     * The screen that act starts next, for a result. The screens started before are dropped first
     * (Robolectric keeps one list for the whole app), so what act starts afterwards reads next.
     */
    private fun iniciada(act: Activity, acao: () -> Unit): ShadowActivity.IntentForResult {
        // Both queues are drained so that what acao starts is the first entry left in each.
        while (shadowOf(act).nextStartedActivity != null) continue
        while (shadowOf(act).nextStartedActivityForResult != null) continue
        acao()
        // A start for a result is also listed as a plain start; reading it here keeps a later
        // nextStartedActivity from returning it.
        shadowOf(act).nextStartedActivity
        return shadowOf(act).nextStartedActivityForResult
    }

    /** The imported course opened from MainActivity's list, as the student does. */
    private fun abrirCurso(): ActivityCurso {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Lets the list's loading run before its rows are read.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
        val pedido = iniciada(main) {
            // single() fails unless the imported course is the only row of the list.
            linhas(main.findViewById(R.id.lvAtividades)).single().findViewById<ImageView>(R.id.ivAtividade).performClick()
        }
        // The course screen is started for a result with request code 1003, and is then built from
        // that same intent.
        assertEquals(1003, pedido.requestCode)
        return Robolectric.buildActivity(ActivityCurso::class.java, pedido.intent).setup().get()
    }

    /**
     * The !! makes any helper that uses this fail when the course was never imported.
     */
    private fun curso(): Int = Banco(app).getAtividade(201, aluno.id_aluno_local, servidor.ser_link, 2)!!.id_local

    /** Activity n (1 = first row) of the course, opened from its row. */
    private fun abrirAtividade(tela: ActivityCurso, n: Int): ActivityAtividadeCurso {
        val pedido = iniciada(tela) {
            linhas(tela.findViewById(R.id.lvCurso))[n - 1].findViewById<TextView>(R.id.tvCurso).performClick()
        }
        assertEquals(1004, pedido.requestCode)
        return Robolectric.buildActivity(ActivityAtividadeCurso::class.java, pedido.intent).setup().get()
    }

    /** The activity's result handed back to the course screen. */
    private fun voltar(tela: ActivityCurso, ativ: ActivityAtividadeCurso) {
        // The activity must have finished before its result is handed back, as the system would
        // do.
        assertTrue(ativ.isFinishing)
        // receiveResult takes the started intent, so the course screen gets the result for the
        // request it made.
        shadowOf(tela).receiveResult(ativ.intent, shadowOf(ativ).resultCode, shadowOf(ativ).resultIntent)
        ShadowLooper.idleMainLooper()
    }

    /** A child screen's result handed back to the activity for the request it was started with. */
    private fun resultado(ativ: ActivityAtividadeCurso, esperado: Int, codigo: Int, dados: Intent?) {
        // Pulls the child start made by the activity and checks its request code before delivering
        // codigo and dados to it.
        val pedido = shadowOf(ativ).nextStartedActivityForResult
        assertEquals(esperado, pedido.requestCode)
        shadowOf(ativ).receiveResult(pedido.intent, codigo, dados)
        ShadowLooper.idleMainLooper()
    }

    private fun status(tela: ActivityCurso, n: Int): Int =
        shadowOf(linhas(tela.findViewById(R.id.lvCurso))[n - 1].findViewById<ImageView>(R.id.ivStatus).drawable).createdFromResId

    /**
     * Null until the activity of that id has stored a record for the course;
     * uploadRefusesAFileOverTheLimit relies on that for a refused file.
     */
    private fun registro(idAtiv: Long) = Banco(app).getCursosAtivUsu(curso(), idAtiv)

    /** The portal's rows for a query, through its SqlConsulta. */
    private fun consultar(sql: String): JSONArray {
        val c = URL(portal.link() + "servlet/SqlConsulta").openConnection() as HttpURLConnection
        c.doOutput = true
        // The query goes to the portal as a JSON body with the visitor login; the answer's
        // "linhas" holds one array per row, its values in the order of the SELECT columns.
        c.outputStream.use { it.write(JSONObject().put("usu", "visitante").put("pwd", "visitante").put("pesquisa", sql).toString().toByteArray()) }
        return JSONObject(c.inputStream.readBytes().toString(Charsets.UTF_8)).getJSONArray("linhas")
    }

    @Test
    fun courseListsItsActivitiesAndKeepsProgressAndTime() {
        importarCurso()
        // 90 s already spent on the course.
        val banco = Banco(app)
        // The course record is deleted before it is written back, so the one stored afterwards is
        // the copy with 90 s.
        val cribt = banco.getCursosAtribuidos(curso())!!
        banco.apagarCursosAtribuidos(curso())
        cribt.tempo_tmp = 90.0
        banco.gravarCursosAtribuidos(cribt)

        val tela = abrirCurso()
        assertEquals(app.getString(R.string.curso) + ": Curso de demonstração", tela.title.toString())
        val titulos = linhas(tela.findViewById(R.id.lvCurso)).map { it.findViewById<TextView>(R.id.tvCurso).text.toString() }
        assertEquals(10, titulos.size)
        assertEquals("Apresentação do curso", titulos[0])
        // Nothing is done yet: 0 of the 10 rows.
        assertEquals("0", tela.findViewById<TextView>(R.id.tvFeito).text.toString())
        assertEquals("10", tela.findViewById<TextView>(R.id.tvTotal).text.toString())
        assertEquals(R.drawable.nao_feito, status(tela, 1))

        // The text: shown in a WebView and done on opening.
        val agora = System.currentTimeMillis()
        val texto = abrirAtividade(tela, 1)
        // The start time handed to the activity lies 90 s before it was opened, the stored time
        // pushed back; the extra 5 s of the range covers the time the test itself takes.
        assertTrue(texto.intent.getLongExtra("time", 0) in (agora - 95000)..(agora - 90000))
        val wv = texto.findViewById<LinearLayout>(R.id.llGeral).getChildAt(0) as WebView
        assertTrue(shadowOf(wv).lastLoadDataWithBaseURL.data.contains("Bem-vindo"))
        // A text counts as done as soon as it is opened.
        assertEquals(0, registro(301)!!.pendente)
        assertTrue(Banco(app).getCursosAtribuidos(curso())!!.tempo_tmp >= 90.0)
        texto.onBackPressed()
        voltar(tela, texto)
        assertEquals("1", tela.findViewById<TextView>(R.id.tvFeito).text.toString())
        // One of ten rows done is shown as 10 on the bar, a percentage.
        assertEquals(10, tela.findViewById<ProgressBar>(R.id.pbFeito).progress)
        assertEquals(R.drawable.feito, status(tela, 1))
    }

    @Test
    fun projectCardOpensThePlayerAndTheStoredGradeDecides() {
        importarCurso()
        val tela = abrirCurso()
        val banco = Banco(app)
        val aa = banco.getAulaAtribuida(curso(), 102)

        // Left unfinished: the player stores status 1 (ActivityApresentacao's exit), so pending.
        var projeto = abrirAtividade(tela, 2)
        val card = projeto.findViewById<LinearLayout>(R.id.llGeral)
        assertEquals("Capitais do Brasil", card.findViewById<TextView>(R.id.tvTitulo).text.toString())
        assertEquals("DEMO02", card.findViewById<TextView>(R.id.tvCodigo).text.toString())
        // Opening the project row starts ActivityApresentacao for a result right away.
        assertEquals(ActivityApresentacao::class.java.name, shadowOf(projeto).peekNextStartedActivityForResult().intent.component!!.className)
        assertEquals("DEMO02", app.atividade!!.codigo)
        // Stores status 1 with no grade, as the player leaves it when the project is left
        // unfinished.
        banco.gravarNota(aa, null, 1, aa.id_local)
        // 1002 is the request code the card started the player with.
        resultado(projeto, 1002, Activity.RESULT_OK, null)
        assertEquals(1, registro(302)!!.pendente)
        // After the player's result, the app's current activity is the course again instead of
        // DEMO02.
        assertEquals("Curso de demonstração", app.atividade!!.titulo)
        voltar(tela, projeto)
        assertEquals(R.drawable.pendente, status(tela, 2))

        // Finished: the player's gravarNota stores status 2 with the grade, so done with that grade.
        projeto = abrirAtividade(tela, 2)
        val af = AulaFeita()
        af.id_local = aa.id_local
        af.id_projeto = 102
        af.nota = 80.0
        af.pendente = 0
        // Status 2 with a grade of 80 is stored before the player's result, so the card reads both
        // when the result comes.
        banco.gravarNota(aa, af, 2, aa.id_local)
        resultado(projeto, 1002, Activity.RESULT_OK, null)
        assertEquals(0, registro(302)!!.pendente)
        assertEquals(80.0, registro(302)!!.nota, 0.0)
        voltar(tela, projeto)
        assertEquals(R.drawable.feito, status(tela, 2))
    }

    @Test
    fun uploadRefusesAFileOverTheLimitAndKeepsTheChosenOnePending() {
        importarCurso()
        val tela = abrirCurso()
        val upload = abrirAtividade(tela, 4)
        upload.findViewById<Button>(R.id.bSelArquivo).performClick()
        val escolha = shadowOf(upload).peekNextStartedActivityForResult()
        // The chooser wraps an ACTION_GET_CONTENT intent in its EXTRA_INTENT.
        assertEquals(Intent.ACTION_GET_CONTENT,
            (escolha.intent.getParcelableExtra<Intent>(Intent.EXTRA_INTENT))!!.action)

        // Writes a file of the given size into filesDir and hands it over as a content URI from
        // the app's FileProvider, as a picker would.
        fun escolhido(nome: String, bytes: Int): Intent {
            val f = File(app.filesDir, nome)
            f.writeBytes(ByteArray(bytes) { 'a'.code.toByte() })
            return Intent().setData(FileProvider.getUriForFile(app, app.packageName + ".provider", f))
        }
        // 6 MB: over the institution's 5.
        resultado(upload, 1005, Activity.RESULT_OK, escolhido("grande.txt", 6 * 1024 * 1024))
        assertEquals(app.getString(R.string.tamanho_enviar_grande) + " 5 MB", mensagem())
        // A refused file leaves no record and keeps the upload screen open for another choice.
        assertNull(registro(304))
        assertFalse(upload.isFinishing)

        upload.findViewById<Button>(R.id.bSelArquivo).performClick()
        resultado(upload, 1005, Activity.RESULT_OK, escolhido("resumo.txt", 2000))
        val r = registro(304)!!
        assertEquals(1, r.pendente)
        val pasta = UtilClass.getCaminhoCurso(app, aluno.id_aluno_local, "CURSO01") + "upload/"
        // The chosen file is copied into the course's upload folder as usu, digits and .txt, the
        // form UtilClass.getNomeArq gives with that prefix and extension; the path is passed as
        // the message, so a failure shows it.
        assertTrue(r.arquivoenviado, Regex(Regex.escape(pasta) + "usu\\d+\\.txt").matches(r.arquivoenviado))
        // The copy has all 2000 bytes.
        assertEquals(2000L, File(r.arquivoenviado).length())
        voltar(tela, upload)
        assertEquals(R.drawable.pendente, status(tela, 4))
    }

    @Test
    fun fileIsCopiedToTheDownloadFolderAndOpened() {
        importarCurso()
        val tela = abrirCurso()
        val arquivo = abrirAtividade(tela, 5)
        // Opening the file row copies the file into the download folder of the settings.
        val copia = File(app.configuracoes!!.con_caminho_download + "apostila.pdf")
        assertTrue(copia.isFile)
        val aberto = shadowOf(arquivo).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, aberto.action)
        // The copy is opened through the app's FileProvider URI, not a file path.
        assertEquals(FileProvider.getUriForFile(app, app.packageName + ".provider", copia), aberto.data)
        assertEquals(0, registro(305)!!.pendente)
        voltar(tela, arquivo)
        assertNull(mensagem())

        // With no folder set, the student picks one; the file goes into that document tree.
        PastaDocumentos.registrar()
        File(app.cacheDir, "pasta").mkdirs()
        val arvore = DocumentsContract.buildTreeDocumentUri(PastaDocumentos.AUTORIDADE, "pasta")
        // An empty download folder makes the file row ask for one.
        app.configuracoes!!.con_caminho_download = ""
        val escolha = abrirAtividade(tela, 5)
        assertEquals(app.getString(R.string.selecione_local_download), mensagem())
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper()
        val pedido = shadowOf(escolha).nextStartedActivityForResult
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, pedido.intent.action)
        // The chosen tree is handed back as the picker's result.
        shadowOf(escolha).receiveResult(pedido.intent, Activity.RESULT_OK, Intent().setData(arvore))
        // The file written in the tree must have the same content as the copy in the download
        // folder.
        assertEquals(copia.readText(), File(app.cacheDir, "pasta/apostila.pdf").readText())
        assertEquals(DocumentsContract.buildDocumentUriUsingTree(arvore, "pasta/apostila.pdf"),
            shadowOf(escolha).nextStartedActivity.data)
    }

    @Test
    fun aFileNoAppCanOpenIsReportedByTheCourse() {
        importarCurso()
        val tela = abrirCurso()
        // With this set, a start that no activity can take throws ActivityNotFoundException, the
        // case UtilClass.openFile answers with true.
        shadowOf(app).checkActivities(true)
        val arquivo = abrirAtividade(tela, 5)
        assertNull(shadowOf(arquivo).nextStartedActivity)
        voltar(tela, arquivo)
        // The message is shown by the course screen after the result comes back, not by the
        // activity.
        assertEquals(app.getString(R.string.sem_app_arquivo), mensagem())
        // The row still counts as done although no app opened the file.
        assertEquals(R.drawable.feito, status(tela, 5))
    }

    @Test
    fun forumListsThePortalsPostsAndAReplyIsStoredThereAndLocally() {
        importarCurso()
        val tela = abrirCurso()
        val forum = abrirAtividade(tela, 6)
        // The posts come from the portal, so the list only exists once its answer has run on the
        // main looper.
        esperar { forum.lvForum?.adapter != null }
        val lista = (forum.lvForum!!.adapter as AtividadeCursoForumAdapter).listaCursosAtivForum!!
        assertEquals(2, lista.size)
        assertEquals(listOf("<p>Eu gostaria de visitar Salvador, pela história.</p>"),
            lista[0].subs.map { String(Base64.decode(it.texto, Base64.DEFAULT)) })
        assertEquals("Bruno Lima", lista[1].nome_aluno)
        assertEquals(0, registro(306)!!.pendente)

        // A reply to the teacher's post, written in the editor.
        linhas(forum.lvForum!!)[0].findViewById<ImageView>(R.id.ivAdicionar).performClick()
        val pedido = shadowOf(forum).nextStartedActivityForResult
        assertEquals(1006, pedido.requestCode)
        val editor = Robolectric.buildActivity(AtividadeCursoForumTexto::class.java, pedido.intent).setup().get()
        editor.findViewById<EditText>(R.id.etTexto).setText("Recife")
        editor.findViewById<CheckBox>(R.id.cbNegrito).performClick()
        editor.findViewById<ImageView>(R.id.ivMais).performClick()
        // The HTML expected after bold and one step up in size.
        val html = "<p><strong><p style=\"font-size:19pt\">Recife</p></strong></p>"
        assertTrue(shadowOf(editor.findViewById<WebView>(R.id.wvTexto)).lastLoadDataWithBaseURL.data.contains(html))
        editor.supportActionBar!!.customView.findViewById<ImageView>(R.id.ivSalvar).performClick()
        assertTrue(editor.isFinishing)
        // The editor's result goes to the forum under the request it was started with, 1006.
        shadowOf(forum).receiveResult(pedido.intent, shadowOf(editor).resultCode, shadowOf(editor).resultIntent)

        // The reply is added to the same list object that was read before, under the post it
        // answers.
        esperar { lista[0].subs.size == 2 }
        val resposta = lista[0].subs[1]
        val noPortal = consultar("SELECT id_forum, id_forum_ref, id_aluno, texto FROM cursos_ativ_forum WHERE id_forum = ${resposta.id_forum}")
        assertEquals(1, noPortal.length())
        // Column 1 is id_forum_ref, which must be the post replied to, and column 2 is id_aluno,
        // which is 1 here.
        assertEquals(lista[0].id_forum, noPortal.getJSONArray(0).getLong(1))
        assertEquals(1L, noPortal.getJSONArray(0).getLong(2))
        assertTrue(String(Base64.decode(noPortal.getJSONArray(0).getString(3), Base64.DEFAULT)).contains(html))
        // The local copy in CursosAtivForum must carry the same id and parent as the portal's row.
        val c = Banco(app).readableDatabase.rawQuery(
            "SELECT id_forum, id_forum_ref, texto FROM CursosAtivForum WHERE id_curso_local = ? AND id_ativ = 306", arrayOf(curso().toString()))
        assertTrue(c.moveToNext())
        assertEquals(resposta.id_forum, c.getLong(0))
        assertEquals(lista[0].id_forum, c.getLong(1))
        assertTrue(String(Base64.decode(c.getString(2), Base64.DEFAULT)).contains(html))
        c.close()

        // Reloading brings it back from the portal.
        forum.supportActionBar!!.customView.findViewById<ImageView>(R.id.ivReload).performClick()
        // A reload builds a new list, so waiting for a different object means the portal's answer
        // has arrived.
        esperar { (forum.lvForum!!.adapter as AtividadeCursoForumAdapter).listaCursosAtivForum !== lista }
        assertEquals(2, (forum.lvForum!!.adapter as AtividadeCursoForumAdapter).listaCursosAtivForum!![0].subs.size)
    }

    @Test
    fun chatRelaysAMessageToEveryoneInTheActivitysRoom() {
        importarCurso()
        val tela = abrirCurso()
        fun linhasChat(a: ActivityAtividadeCurso): List<String> {
            val lv = a.findViewById<ListView>(R.id.lvMensagens)
            // Before the room's first answer there is no adapter yet, which counts as no lines.
            val adapter = lv.adapter ?: return emptyList()
            return (0 until adapter.count).map { (adapter.getItem(it) as ChatMsg).msg }
        }
        val entrou = "Ana Souza entrou na sala."
        val disse = "Ana Souza " + app.getString(R.string.disse_) + " "

        val primeiro = abrirAtividade(tela, 7)
        esperar { linhasChat(primeiro) == listOf(entrou) }
        assertEquals(0, registro(307)!!.pendente)
        primeiro.findViewById<EditText>(R.id.etMensagem).setText("Olá, turma")
        primeiro.findViewById<ImageButton>(R.id.ibEnviar).performClick()
        esperar { linhasChat(primeiro) == listOf(entrou, disse + "Olá, turma") }
        // Sending clears the input field.
        assertEquals("", primeiro.findViewById<EditText>(R.id.etMensagem).text.toString())

        // A second device in the same room gets the history, and the first gets its messages.
        val segundo = abrirAtividade(tela, 7)
        // The second device gets the earlier message as history and then its own entry line.
        esperar { linhasChat(segundo) == listOf(disse + "Olá, turma", entrou) }
        segundo.findViewById<EditText>(R.id.etMensagem).setText("Oi")
        segundo.findViewById<ImageButton>(R.id.ibEnviar).performClick()
        // The first device sees the second one enter and then its message, after its own two
        // lines.
        esperar { linhasChat(primeiro) == listOf(entrou, disse + "Olá, turma", entrou, disse + "Oi") }
    }

    @Test
    fun pollsStoreTheChosenOption() {
        importarCurso()
        val tela = abrirCurso()
        val enquete = abrirAtividade(tela, 8)
        val lv = enquete.findViewById<LinearLayout>(R.id.llGeral).getChildAt(0) as ListView
        val opcoes = linhas(lv)
        assertEquals("Qual região do Brasil você quer estudar a seguir?", opcoes[0].findViewById<TextView>(R.id.tvTitulo).text.toString())
        // Row 0 holds the question, so the option rows start at 1 and the option in row 5 is
        // stored as 5.
        assertEquals("Sul", opcoes[5].findViewById<TextView>(R.id.tvSelecionar).text.toString())
        opcoes[5].findViewById<ImageView>(R.id.ivSelecionar).performClick()
        // Only one answer is stored after the click, with option 5.
        assertEquals(listOf(5L), Banco(app).getListaCursosAtivEnqueteUsu(curso())!!.map { it.opcaoselecionada })
        assertEquals(0, registro(308)!!.pendente)

        val avaliacao = abrirAtividade(tela, 9)
        avaliacao.findViewById<ImageView>(R.id.iv3).performClick()
        // A second click on the rating replaces the first; the icon iv4 stores 5, one more than
        // its digit.
        avaliacao.findViewById<ImageView>(R.id.iv4).performClick()
        // One answer per poll: 5 for activity 308 and 5 for 309, sorted by activity id for the
        // comparison.
        assertEquals(listOf(308L to 5L, 309L to 5L),
            Banco(app).getListaCursosAtivEnqueteUsu(curso())!!.map { it.id_ativ to it.opcaoselecionada }.sortedBy { it.first })
    }

    @Test
    fun videoPlaysFromTheCourseFolder() {
        importarCurso()
        val tela = abrirCurso()
        val video = abrirAtividade(tela, 10)
        val vv = video.findViewById<LinearLayout>(R.id.llGeral).getChildAt(0) as VideoView
        assertEquals(UtilClass.getCaminhoCurso(app, aluno.id_aluno_local, "CURSO01") + "aula.mp4", shadowOf(vv).videoPath)
        assertEquals(0, registro(311)!!.pendente)
        // Playing from the course folder keeps the activity open.
        assertFalse(video.isFinishing)
    }

    @Test
    fun videoStreamsWhenOnlyItsUrlIsThere() {
        importarCurso(baixarVideo = false)
        val tela = abrirCurso()
        val video = abrirAtividade(tela, 10)
        val aberto = shadowOf(video).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, aberto.action)
        // With no local file, the video's URL is opened in another app and the activity finishes.
        assertEquals("https://www.example.org/videos/aula.mp4", aberto.dataString)
        assertEquals(0, registro(311)!!.pendente)
        assertTrue(video.isFinishing)
    }

    @Test
    fun courseIsDoneAndGradedWhenEveryActivityIsDone() {
        importarCurso()
        val tela = abrirCurso()
        val banco = Banco(app)
        val aa = banco.getAulaAtribuida(curso(), 102)
        val af = AulaFeita()
        af.id_local = aa.id_local
        af.id_projeto = 102
        af.nota = 70.0
        // The project's grade of 70 is stored with status 2 before the loop, so the project row
        // counts as done when its result comes.
        banco.gravarNota(aa, af, 2, aa.id_local)

        for (n in 1..10) {
            val ativ = abrirAtividade(tela, n)
            when (n) {
                // The project's result comes back from the player with request code 1002.
                2 -> resultado(ativ, 1002, Activity.RESULT_OK, null)
                4 -> {
                    val f = File(app.filesDir, "resumo.txt")
                    f.writeText("resumo")
                    ativ.findViewById<Button>(R.id.bSelArquivo).performClick()
                    resultado(ativ, 1005, Activity.RESULT_OK,
                        Intent().setData(FileProvider.getUriForFile(app, app.packageName + ".provider", f)))
                }
                // Row 1 is the first option, just below the question.
                8 -> linhas(ativ.findViewById<LinearLayout>(R.id.llGeral).getChildAt(0) as ListView)[1]
                    .findViewById<ImageView>(R.id.ivSelecionar).performClick()
                // The rating icon iv0 is pressed to answer the rating.
                9 -> ativ.findViewById<ImageView>(R.id.iv0).performClick()
            }
            // Opening row 3 starts a view of a web address.
            if (n == 3) assertEquals("https://www.ibge.gov.br", shadowOf(ativ).nextStartedActivity.dataString)
            // The course has no finished record while any row is left.
            if (n < 10) assertNull(Banco(app).getCursosFeitos(curso()))
            // Some activities finish on their own, such as the file one, and the others are left
            // with the back button.
            if (!ativ.isFinishing) ativ.onBackPressed()
            voltar(tela, ativ)
        }
        assertEquals("10", tela.findViewById<TextView>(R.id.tvFeito).text.toString())
        assertEquals(100, tela.findViewById<ProgressBar>(R.id.pbFeito).progress)
        // With all ten rows done the assigned course gets status 2 as well.
        assertEquals(2, Banco(app).getCursosAtribuidos(curso())!!.status)
        val feito = Banco(app).getCursosFeitos(curso())!!
        assertEquals(2, feito.status)
        // The finished course's grade is 70, the project's grade stored before the loop.
        assertEquals(70.0, feito.nota, 0.0)

        // Once the course is done, a poll can still be answered again.
        abrirAtividade(tela, 9).findViewById<ImageView>(R.id.iv5).performClick()
        // The later answer with iv5 replaces the earlier one with 6, and the poll still has a
        // single answer.
        assertEquals(6L, Banco(app).getListaCursosAtivEnqueteUsu(curso())!!.single { it.id_ativ == 309L }.opcaoselecionada)
    }
}
