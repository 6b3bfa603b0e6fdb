/*
 * Tests the on-line list of assigned projects and courses, under Robolectric, against a local
 * portal server. Setup stores the server and copies the host disk's real space for the app's root
 * folder into `StatFs`. Each test logs a student in by storing them directly, opens the list with
 * or without the `possuiLgpd` extra, and waits for either rows or a message dialog. The tests then
 * drive the list through menu items, row icons and dialog buttons. They check what the rows show
 * and what an import wrote to the database and to the project or course folder. Most waits drain
 * the main looper; `passoAPasso` runs one task at a time, to catch the row while it is still
 * downloading.
 */
package br.fenrivex.vcandroid.classnetofflinelib

import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.ListView
import android.widget.Spinner
import android.widget.TextView
import br.fenrivex.vcandroid.classnetofflinelib.activities.ActivityAtividadesOnline
import br.fenrivex.vcandroid.classnetofflinelib.activities.ActivityMeusDados
import br.fenrivex.vcandroid.classnetofflinelib.entidades.Aluno
import br.fenrivex.vcandroid.classnetofflinelib.entidades.Atividades
import br.fenrivex.vcandroid.classnetofflinelib.entidades.Configuracoes
import br.fenrivex.vcandroid.classnetofflinelib.entidades.Descricao
import br.fenrivex.vcandroid.classnetofflinelib.entidades.Servidores
import br.fenrivex.vcandroid.classnetofflinelib.util.UtilClass
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowStatFs
import org.robolectric.shadows.ShadowToast
import portal.PortalServidor
import java.io.File
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.net.URL
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

@RunWith(RobolectricTestRunner::class)
class AtividadesOnlineTest {

    private val app = RuntimeEnvironment.getApplication() as Aplicacao
    /**
     * Started in `instalar` and stopped in `parar`. Its `link()` is the stored server address, so
     * the list, downloads and the checks against its URLs all reach it.
     */
    private val portal = PortalServidor()
    private val servidor = Servidores()

    @Before
    fun instalar() {
        concederPermissoesDeInstalacao(app)
        portal.start(0)
        servidor.ser_link = portal.link()
        servidor.ser_id_instituicao = 1
        servidor.ser_nome_instituicao = "Instituição Exemplo"
        Banco(app).gravarServidores(servidor)
        // The device's real free space where the app keeps its files, as StatFs reports it.
        val raiz = File(UtilClass.getCaminhoRaiz(app))
        raiz.mkdirs()
        // Turns bytes into 4096-byte blocks, capped at `Int.MAX_VALUE` because `registerStats`
        // takes ints. For example, 10000000000 bytes becomes 2441406 blocks.
        fun blocos(bytes: Long) = (bytes / 4096).coerceAtMost(Int.MAX_VALUE.toLong()).toInt()
        ShadowStatFs.registerStats(raiz, blocos(raiz.totalSpace), blocos(raiz.freeSpace), blocos(raiz.usableSpace))
    }

    @After
    fun parar() {
        portal.stop()
    }

    /** Logged in as the login leaves it: the student stored and loaded with the server and settings. */
    private fun entrar(codigo: String, senha: String, idAluno: Long, nome: String): Aluno {
        // Builds the student as a login would leave it, tied to this server's `ser_id`. It returns
        // the stored copy, which carries `id_aluno_local`, not the unsaved object.
        val aluno = Aluno()
        aluno.id_aluno = idAluno
        aluno.id_instituicao = 1
        aluno.codigo = codigo
        aluno.senha = senha
        aluno.nome = nome
        aluno.ser_id = servidor.ser_id
        app.aluno = Banco(app).gravarAluno(aluno)
        app.servidores = servidor
        val configuracoes = Configuracoes()
        configuracoes.ser_id = servidor.ser_id
        app.configuracoes = configuracoes
        return app.aluno!!
    }

    /** The list as MainActivity.onActivityResult(1009) starts it. */
    private fun abrir(possuiLgpd: Boolean = true): ActivityAtividadesOnline {
        val intent = Intent(app, ActivityAtividadesOnline::class.java)
        intent.putExtra("possuiLgpd", possuiLgpd)
        val act = Robolectric.buildActivity(ActivityAtividadesOnline::class.java, intent).setup().get()
        // Returns once rows exist or a message dialog shows, so a student with nothing assigned
        // does not wait until the timeout.
        esperar { (act.findViewById<ListView>(R.id.lvAtividades).adapter?.count ?: 0) > 0 || mensagem() != null }
        return act
    }

    private fun esperar(condicao: () -> Boolean) {
        esperarNoLooper(30000, condicao)
        ShadowLooper.idleMainLooper()
    }

    /** The menu of the screen's action bar, as the student sees it. */
    private fun menu(act: ActivityAtividadesOnline) =
        act.findViewById<androidx.appcompat.widget.Toolbar>(androidx.appcompat.R.id.action_bar).menu

    /** Runs the main looper one task at a time until the condition holds after one of them. */
    private fun passoAPasso(condicao: () -> Boolean) {
        // Runs the next queued main-looper task and rechecks the condition after each one. When
        // the looper is idle it sleeps 5 ms, so background threads can post work. Unlike
        // `idleMainLooper`, this can stop in a passing state, such as the progress row during a
        // download. It fails with "tempo esgotado" after 30000 ms of wall-clock time.
        val looper = shadowOf(Looper.getMainLooper())
        val fim = System.currentTimeMillis() + 30000
        while (!condicao()) {
            if (System.currentTimeMillis() > fim) fail("tempo esgotado")
            if (looper.isIdle) Thread.sleep(5) else looper.runOneTask()
        }
    }

    /** The message of the latest message dialog still showing (progress dialogs have none). */
    private fun mensagem(): String? {
        // Gives null when there is no alert, when it was dismissed, or when its message is empty.
        // A progress dialog therefore does not count as a message.
        val d = ShadowAlertDialog.getLatestAlertDialog() ?: return null
        return if (d.isShowing) shadowOf(d).message?.toString()?.ifEmpty { null } else null
    }

    private fun botao(qual: Int) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(qual).performClick()
        ShadowLooper.idleMainLooper()
    }

    /** The rows as the list shows them: code, status line and the row's view. */
    private fun linhas(act: ActivityAtividadesOnline): List<View> {
        val lv = act.findViewById<ListView>(R.id.lvAtividades)
        // Waits until every adapter row is a child, so a child's index equals its position in the
        // list.
        esperar { lv.childCount == lv.adapter.count }
        return (0 until lv.childCount).map { lv.getChildAt(it) }
    }

    private fun codigos(act: ActivityAtividadesOnline): List<String> =
        linhas(act).map { it.findViewById<TextView>(R.id.tvCodigo).text.toString().substringAfterLast(' ') }

    private fun linha(act: ActivityAtividadesOnline, codigo: String): View =
        linhas(act).first { it.findViewById<TextView>(R.id.tvCodigo).text.endsWith(" $codigo") }

    private fun status(act: ActivityAtividadesOnline, codigo: String) =
        linha(act, codigo).findViewById<TextView>(R.id.tvStatus).text.toString()

    /** Rows of a local table for the project. */
    private fun contar(tabela: String, idLocal: Int): Int {
        // Counts the table's rows for the local project, with the id bound as a query argument.
        val c = Banco(app).readableDatabase.rawQuery("SELECT COUNT(*) FROM $tabela WHERE id_local = ?", arrayOf(idLocal.toString()))
        c.moveToNext()
        val n = c.getInt(0)
        c.close()
        return n
    }

    @Test
    fun listShowsAssignedProjectsAndCoursesWithTheirLocalState() {
        val aluno = entrar("aluno1", "senha1", 1, "Ana Souza")
        // DEMO01 already on the device.
        val d = Descricao()
        d.id_projeto = 101
        d.ser_id = servidor.ser_id
        d.id_aluno_local = aluno.id_aluno_local
        d.codigo = "DEMO01"
        Banco(app).gravarDescricao(d)

        val act = abrir()
        // DEMO02 belongs to the course and DEMO03 is done: neither is listed as pending.
        assertEquals(listOf("CURSO01", "DEMO01"), codigos(act))
        assertEquals(act.getString(R.string.status_) + " " + act.getString(R.string.baixado), status(act, "DEMO01"))
        assertEquals(act.getString(R.string.status_) + " " + act.getString(R.string.nao_baixado), status(act, "CURSO01"))

        // "Mostrar tudo" also lists what is done, with the done icon.
        act.onOptionsItemSelected(RoboMenuItem(R.id.tudoMenu))
        esperar { act.findViewById<ListView>(R.id.lvAtividades).adapter.count == 3 }
        assertEquals(listOf("CURSO01", "DEMO01", "DEMO03"), codigos(act))
        assertEquals(R.drawable.icon_projeto_concluido,
            shadowOf(linha(act, "DEMO03").findViewById<ImageView>(R.id.ivAtividade).drawable).createdFromResId)
        assertEquals(R.drawable.icon_projeto,
            shadowOf(linha(act, "DEMO01").findViewById<ImageView>(R.id.ivAtividade).drawable).createdFromResId)

        // Switching back to the assigned view drops the done project, returning to two rows.
        act.onOptionsItemSelected(RoboMenuItem(R.id.atribuidoMenu))
        esperar { act.findViewById<ListView>(R.id.lvAtividades).adapter.count == 2 }
    }

    @Test
    fun nothingAssignedShowsTheEmptyMessage() {
        // This student has nothing assigned on the portal.
        entrar("aluno3", "senha3", 3, "Carla Dias")
        abrir()
        assertEquals(app.getString(R.string.sem_proj_curso_auto), mensagem())
    }

    @Test
    fun filterDialogAppliesTextTypeAndStatus() {
        val aluno = entrar("aluno1", "senha1", 1, "Ana Souza")
        val act = abrir()
        val lv = act.findViewById<ListView>(R.id.lvAtividades)

        fun filtrar(texto: String, tipo: Int, status: Int) {
            // Checks that the toolbar offers the filter before calling it, so the test also covers
            // the menu.
            assertNotNull(menu(act).findItem(R.id.filtrosMenu))
            act.onOptionsItemSelected(RoboMenuItem(R.id.filtrosMenu))
            val dialogo = ShadowDialog.getLatestDialog()
            dialogo.findViewById<EditText>(R.id.etFiltro).setText(texto)
            // Spinner positions: type 1 is courses and type 2 is projects; status 2 is downloaded.
            dialogo.findViewById<Spinner>(R.id.sTipo).setSelection(tipo)
            dialogo.findViewById<Spinner>(R.id.sStatus).setSelection(status)
            dialogo.findViewById<Button>(R.id.bOk).performClick()
            assertFalse(dialogo.isShowing)
        }

        // Text: code, title or institution.
        filtrar("demonstra", 0, 0)
        esperar { lv.adapter.count == 1 }
        assertEquals(listOf("CURSO01"), codigos(act))
        // Type 2: projects only.
        filtrar("", 2, 0)
        esperar { codigos(act) == listOf("DEMO01") }
        // Status 2: downloaded only; with text in "mostrar tudo" the done project keeps its status.
        val d = Descricao()
        d.id_projeto = 103
        d.ser_id = servidor.ser_id
        d.id_aluno_local = aluno.id_aluno_local
        d.codigo = "DEMO03"
        Banco(app).gravarDescricao(d)
        act.onOptionsItemSelected(RoboMenuItem(R.id.tudoMenu))
        filtrar("DEMO", 0, 2)
        esperar { codigos(act) == listOf("DEMO03") }
        assertEquals(R.drawable.icon_projeto_concluido,
            shadowOf(linha(act, "DEMO03").findViewById<ImageView>(R.id.ivAtividade).drawable).createdFromResId)
        // Type 1: courses only; nothing matches the text.
        filtrar("DEMO03", 1, 0)
        // No course matches "DEMO03", so the list shows the empty message.
        esperar { mensagem() == act.getString(R.string.sem_proj_curso_auto) }
    }

    @Test
    fun lgpdMenusShowPolicyDataAndSendTheRevokeRequest() {
        entrar("aluno1", "senha1", 1, "Ana Souza")
        val act = abrir(possuiLgpd = true)
        assertNotNull(menu(act).findItem(R.id.revogarMenu))

        act.onOptionsItemSelected(RoboMenuItem(R.id.privacidadeMenu))
        val politica = shadowOf(act).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, politica.action)
        assertEquals(portal.link() + "arquivos/politica.htm", politica.dataString)
        // The portal must actually serve the policy page the intent points to.
        assertEquals(200, (URL(politica.dataString).openConnection() as HttpURLConnection).responseCode)

        act.onOptionsItemSelected(RoboMenuItem(R.id.dadosMenu))
        val dados = shadowOf(act).nextStartedActivity
        val meusDados = Robolectric.buildActivity(ActivityMeusDados::class.java, dados).setup().get()
        assertEquals("Ana Souza", meusDados.findViewById<TextView>(R.id.tvNome).text.toString())
        assertEquals("aluno1", meusDados.findViewById<TextView>(R.id.tvCodigo).text.toString())

        act.onOptionsItemSelected(RoboMenuItem(R.id.revogarMenu))
        assertEquals(act.getString(R.string.aviso_revogar_dados), mensagem())
        botao(DialogInterface.BUTTON_POSITIVE)
        esperar { mensagem() == act.getString(R.string.aviso_revogar_dados_enviado) }
        // The request reached the institution's administrator (professor "super", id 1).
        val pedido = JSONObject().put("usu", "visitante").put("pwd", "visitante")
            .put("pesquisa", "SELECT id_usu_ori, id_usu_dest, aviso_revogar, nomeusu_ori FROM avisos")
        val c = URL(portal.link() + "servlet/SqlConsulta").openConnection() as HttpURLConnection
        c.doOutput = true
        c.outputStream.use { it.write(pedido.toString().toByteArray()) }
        val linhas = JSONObject(c.inputStream.readBytes().toString(Charsets.UTF_8)).getJSONArray("linhas")
        assertEquals("[[1,1,1,\"Ana Souza\"]]", linhas.toString())

        // Without the consent flag the LGPD items are not offered.
        val semLgpd = abrir(possuiLgpd = false)
        assertNull(menu(semLgpd).findItem(R.id.revogarMenu))
        assertNotNull(menu(semLgpd).findItem(R.id.filtrosMenu))
    }

    @Test
    fun downloadingAProjectImportsItsScreensObjectsAndFiles() {
        val aluno = entrar("aluno1", "senha1", 1, "Ana Souza")
        val act = abrir()
        val lv = act.findViewById<ListView>(R.id.lvAtividades)
        // Both indexes are child positions, which hold because `linhas` waited for every row to be
        // a child.
        val posDemo = codigos(act).indexOf("DEMO01")
        val posCurso = codigos(act).indexOf("CURSO01")
        lv.getChildAt(posDemo).findViewById<ImageView>(R.id.ivAtividade).performClick()
        assertTrue(mensagem()!!.startsWith(act.getString(R.string.deseja_baixar_projeto)))
        // The confirmation is clicked without idling, so the download's first steps stay queued
        // for `passoAPasso`.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The row shows the download's progress; a second tap meanwhile is refused.
        passoAPasso { lv.getChildAt(posDemo).findViewById<View>(R.id.llProgresso).visibility == View.VISIBLE }
        assertEquals("Todos os objetos da aula", lv.getChildAt(posDemo).findViewById<TextView>(R.id.tvTituloBaixando).text.toString())
        lv.getChildAt(posCurso).findViewById<ImageView>(R.id.ivAtividade).performClick()
        // While one download runs, a tap on another row is refused with a toast and starts
        // nothing.
        assertEquals(act.getString(R.string.permitido_apenas_um), ShadowToast.getTextOfLatestToast())

        // Waits for both the stored activity and the row's status text, since the database write
        // and the row's refresh are separate steps.
        esperar { Banco(app).getAtividade(101, aluno.id_aluno_local, servidor.ser_link, 1) != null && status(act, "DEMO01").endsWith(act.getString(R.string.baixado)) }
        val banco = Banco(app)
        val local = banco.getAtividade(101, aluno.id_aluno_local, servidor.ser_link, 1)!!
        val descricao = banco.getDescricao(local.id_local)!!
        assertEquals("DEMO01", descricao.codigo)
        assertEquals("Todos os objetos da aula", descricao.nome)
        assertEquals(3, descricao.redim_telas)
        assertEquals(listOf("T01", "T02", "T03", "T04", "T05", "T06", "T07", "T08"), banco.getListaAulaTela(local.id_local)!!.map { it.codigo_tela })
        // Ten screens are stored, but only eight are in the lesson sequence; T10 is a child
        // screen.
        assertEquals(10, contar("Tela", local.id_local))
        assertEquals(1, banco.getTela(local.id_local, "T10")!!.tela_filha)
        // The T01 object with `tipoobj` 2 has a return link, which resolves to screen T09.
        assertEquals("T09", banco.getTelaCodigo(local.id_local, banco.getListaObjlink(local.id_local, "T01")!!.first { it.tipoobj == 2L }.linkretorno))
        for (tabela in listOf("Rotulos", "Textos", "Linhas", "ImagensEfeitos", "FilmesTela", "Animacoes", "Arrastar", "Soltar",
                "ArrastarImagens", "SoltarImagens", "ArrastarN", "SoltarN", "Liga1", "Liga2", "Preenchimentos", "GirasEfeitos",
                "TestesVest", "TestesVestAlt", "Dissertativa", "VotosObjetos", "Objsom", "Objfilme", "Posicao"))
            // The table name is the failure message, so an empty table is named when the test
            // fails.
            assertTrue(tabela, contar(tabela, local.id_local) > 0)
        assertEquals(3, banco.getListaTestesVest(local.id_local, "T08")!![0].resposta)
        // The fill-in on T07 stores two accepted answers, in this order.
        assertEquals(listOf("Brasília", "Brasilia"), banco.getListaObjtexto(local.id_local, "T07")!!.filter { it.tipoobj == 4L }.map { it.texto })
        // The files in the project's folder, named there by full path.
        val pasta = UtilClass.getCaminhoProjeto(app, aluno.id_aluno_local, "DEMO01")
        val imagens = banco.getListaObjimagem(local.id_local, "T06")!!
        assertEquals(4, imagens.size)
        for (img in imagens) {
            // Each image path is absolute, lies inside the project's folder, and names an existing
            // file.
            assertTrue(img.arquivo, img.arquivo.startsWith(pasta) && File(img.arquivo).isFile)
        }
        assertEquals(pasta + "clique.wav", banco.getListaObjsom(local.id_local, "T02")!![0].arquivo)
        assertTrue(File(pasta + "filme.mp4").isFile)
        // The descriptor XML is not left in the project's folder after import.
        assertFalse(File(pasta + "DEMO01.xml").exists())
    }

    @Test
    fun downloadingACourseImportsItsActivitiesAndItsProject() {
        val aluno = entrar("aluno2", "senha2", 2, "Bruno Lima")
        val act = abrir()
        linha(act, "CURSO01").findViewById<ImageView>(R.id.ivAtividade).performClick()
        botao(DialogInterface.BUTTON_POSITIVE)
        // The course has a video: asked whether to download it or watch on-line.
        assertEquals(act.getString(R.string.curso_com_url), mensagem())
        // The negative button picks watching on-line, so the video is not downloaded.
        botao(DialogInterface.BUTTON_NEGATIVE)

        esperar { Banco(app).getAtividade(201, aluno.id_aluno_local, servidor.ser_link, 2) != null && status(act, "CURSO01").endsWith(act.getString(R.string.baixado)) }
        val banco = Banco(app)
        val curso = banco.getCursos(banco.getAtividade(201, aluno.id_aluno_local, servidor.ser_link, 2)!!.id_local)!!
        assertEquals("Curso de demonstração", curso.titulo)
        val ativs = banco.getListaCursosAtiv(curso.id_curso_local)!!
        // Sorted, because the stored order of the activities is not under test.
        assertEquals(listOf(1, 2, 3, 4, 5, 6, 7, 8, 9, 11), ativs.map { it.tipoativ }.sorted())
        assertEquals(listOf("Norte", "Nordeste", "Centro-Oeste", "Sudeste", "Sul"),
            banco.getListaCursosAtivEnquete(curso.id_curso_local, 308)!!.map { it.alternativa })
        val pasta = UtilClass.getCaminhoCurso(app, aluno.id_aluno_local, "CURSO01")
        val arquivo = ativs.first { it.tipoativ == 5 }
        assertEquals(pasta + "apostila.pdf", arquivo.url)
        assertTrue(File(arquivo.url).isFile)
        // Watching on-line: the video stays on the portal.
        assertEquals(pasta + "aula.mp4", ativs.first { it.tipoativ == 11 }.url)
        assertFalse(File(pasta + "aula.mp4").exists())
        // Its project, imported from the nested DEMO02.zip into the course.
        val projeto = banco.getDescricao(curso.id_curso_local, 102)!!
        assertEquals("DEMO02", projeto.codigo)
        assertEquals(listOf("T01", "T02"), banco.getListaAulaTela(projeto.id_local)!!.map { it.codigo_tela })
        assertEquals(1, banco.getListaTestesVest(projeto.id_local, "T02")!![0].resposta)
        // The nested zip is removed once its project has been imported.
        assertFalse(File(pasta + "DEMO02.zip").exists())
    }

    @Test
    fun aZipWithoutItsDescriptorEndsInImportError() {
        val aluno = entrar("aluno1", "senha1", 1, "Ana Souza")
        val act = abrir()
        // Builds a zip holding only a screen file and no descriptor, then calls `importarProjeto`
        // directly instead of downloading.
        val zip = File(UtilClass.getCaminhoRaiz(app) + "classnet/tmp/DEMO01.zip")
        zip.parentFile!!.mkdirs()
        ZipOutputStream(FileOutputStream(zip)).use { z ->
            z.putNextEntry(ZipEntry("telas/T01.xml"))
            z.write(File(PortalServidor.pastaPadrao(), "pacotes/DEMO01/telas/T01.xml").readBytes())
            z.closeEntry()
        }
        val atividade = Atividades()
        atividade.id = 101
        atividade.codigo = "DEMO01"
        atividade.tipo = 1
        atividade.ser_id = servidor.ser_id
        act.importarProjeto(atividade, zip)
        assertEquals(act.getString(R.string.erro_importacao), mensagem())
        // The failed import must leave no activity row behind.
        assertNull(Banco(app).getAtividade(101, aluno.id_aluno_local, servidor.ser_link, 1))
    }

    @Test
    fun tooLittleFreeSpaceRefusesTheDownload() {
        entrar("aluno1", "senha1", 1, "Ana Souza")
        val act = abrir()
        // `reset` drops the earlier registration. 25600 free blocks of 4096 bytes is 104857600
        // bytes, which is 100 MB counting 1024 × 1024 bytes, and the message must start with that
        // figure.
        ShadowStatFs.reset()
        ShadowStatFs.registerStats(File(UtilClass.getCaminhoRaiz(app)), 100000, 25600, 25600)
        linha(act, "DEMO01").findViewById<ImageView>(R.id.ivAtividade).performClick()
        assertTrue(mensagem()!!.startsWith(act.getString(R.string.erro_espaco_1_) + " 100MB"))
        botao(DialogInterface.BUTTON_POSITIVE)
        // With room again, the next tap asks as usual.
        ShadowStatFs.registerStats(File(UtilClass.getCaminhoRaiz(app)), 1000000, 256000, 256000)
        linha(act, "DEMO01").findViewById<ImageView>(R.id.ivAtividade).performClick()
        assertTrue(mensagem()!!.startsWith(act.getString(R.string.deseja_baixar_projeto)))
    }
}
