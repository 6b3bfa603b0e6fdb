/*
 * Robolectric tests of sending a finished project's or course's grade from MainActivity's list to
 * a local PortalServidor, and of deleting grades and projects. Before each test the portal starts
 * and a new AlunoNoPortal is built around it. That helper imports and plays activities, starts
 * MainActivity, answers dialogs, waits, and queries or alters the portal's database. Each test
 * taps a button on a row drawn by the list's own adapter, then checks the local status and the
 * rows the portal recorded. The status values the tests expect are 2 before a send or after a
 * refused one, 3 once sent, and 0 after deleting the grade.
 */
package br.fenrivex.vcandroid.classnetofflinelib

import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.ListView
import br.fenrivex.vcandroid.classnetofflinelib.adapters.ActivityAtividadesAdapter
import br.fenrivex.vcandroid.classnetofflinelib.util.UtilClass
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import portal.PortalServidor
import java.io.File

@RunWith(RobolectricTestRunner::class)
class EnviarNotaTest {

    private val portal = PortalServidor()
    /**
     * Set only after the portal has started, since the helper is built around it.
     */
    private lateinit var c: AlunoNoPortal
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun instalar() {
        portal.start(0)
        c = AlunoNoPortal(portal)
    }

    @After
    fun parar() {
        portal.stop()
    }

    /** The row of MainActivity's list for codigo, as the list draws it. */
    private fun linha(main: MainActivity, codigo: String): View {
        val lv = main.findViewById<ListView>(R.id.lvAtividades)
        val adapter = lv.adapter as ActivityAtividadesAdapter
        // Draws a fresh row (no recycled view) for the first activity with this codigo, so its
        // buttons match current data; codigo must be in the list.
        return adapter.getView(adapter.atividades!!.indexOfFirst { it.codigo == codigo }, null, lv)
    }

    /** Taps the row's button and answers "sim"; gives the restarted list once the job is done. */
    private fun tocarEConfirmar(main: MainActivity, codigo: String, botao: Int): MainActivity {
        linha(main, codigo).findViewById<Button>(botao).performClick()
        // Answers the confirmation, waits for MainActivity to finish, then builds the activity it
        // started next.
        c.responder()
        c.esperar { main.isFinishing }
        return c.iniciarMain(shadowOf(main).nextStartedActivity)
    }

    /**
     * first throws if no activity has this codigo.
     */
    private fun status(codigo: String) = c.atividades().first { it.codigo == codigo }.status

    @Test
    fun projectGradeIsSentAndFoundOnPortal() {
        // importar returns the local project id; jogar records a play with grade 75.0.
        val idLocal = c.importar("DEMO01")
        c.jogar(idLocal, 75.0)
        val main = c.iniciarMain()
        assertEquals(app.getString(R.string.enviar_nota), linha(main, "DEMO01").findViewById<Button>(R.id.bEnviarNota).text.toString())

        val depois = tocarEConfirmar(main, "DEMO01", R.id.bEnviarNota)
        // After sending, the local status is 3 and the same button turns into apagar_nota.
        assertEquals(3, status("DEMO01"))
        assertEquals(app.getString(R.string.apagar_nota), linha(depois, "DEMO01").findViewById<Button>(R.id.bEnviarNota).text.toString())

        // On the portal the assignment for project 101 and student 1 becomes status 2, and exactly
        // one aula_feita row holds grade 75.0 with the student's and lesson's codes.
        assertEquals(2, c.consultar("SELECT status FROM aula_atribuida WHERE id_projeto = 101 AND id_aluno = 1").getJSONArray(0).getInt(0))
        val feita = c.consultar("SELECT nota, codigo_aluno, codigo_aula, total_minutos FROM aula_feita WHERE id_projeto = 101 AND id_aluno = 1")
        assertEquals(1, feita.length())
        assertEquals(75.0, feita.getJSONArray(0).getDouble(0), 0.001)
        assertEquals("aluno1", feita.getJSONArray(0).getString(1))
        assertEquals("DEMO01", feita.getJSONArray(0).getString(2))
        // Ordered by tipoobj: the type 20 answer is pending with its text, and the type 28 answer
        // scores 100.
        val testes = c.consultar("SELECT tipoobj, certoerrado, pendente, resposta, codigo_aluno FROM aula_testefeito WHERE id_projeto = 101 AND id_aluno = 1 ORDER BY tipoobj")
        assertEquals(2, testes.length())
        assertEquals("[20,0,1,\"A Terra gira em torno do Sol.\",\"aluno1\"]", testes.getJSONArray(0).toString())
        assertEquals(28, testes.getJSONArray(1).getInt(0))
        assertEquals(100.0, testes.getJSONArray(1).getDouble(1), 0.001)
        assertEquals("[[\"DEMO01\",\"aluno1\",1,\"T01\"],[\"DEMO01\",\"aluno1\",2,\"T08\"]]",
            c.consultar("SELECT codigo_aula, codigo_aluno, sequencia, tela FROM aula_incompleta WHERE id_projeto = 101 AND id_aluno = 1 ORDER BY sequencia").toString())
        // One vote by aluno1 on screen 1008 brings that object's counter to 1.
        val votos = c.consultar("SELECT individuo, id_tela, valido FROM votos_individuos WHERE id_projeto = 101")
        assertEquals("[[\"aluno1\",1008,1]]", votos.toString())
        assertEquals(1, c.consultar("SELECT contador FROM votos_objetos WHERE id_projeto = 101 AND id_tela = 1008").getJSONArray(0).getInt(0))
    }

    @Test
    fun projectCheckRefusesWhatThePortalDoesNotAllow() {
        val idLocal = c.importar("DEMO01")
        c.jogar(idLocal, 75.0)

        // No longer assigned to the student.
        c.alterarPortal("update", "aula_atribuida", "id_projeto = 101 AND id_aluno = 1", "id_aluno", 9)
        var main = c.iniciarMain()
        linha(main, "DEMO01").findViewById<Button>(R.id.bEnviarNota).performClick()
        c.responder()
        // Each refusal shows its own message and leaves the local status at 2.
        c.esperar { c.mensagem() == app.getString(R.string.erro_projeto_nao_atribuido) }
        assertEquals(2, status("DEMO01"))

        // Assigned, but gone from the portal's projects.
        c.alterarPortal("update", "aula_atribuida", "id_projeto = 101 AND id_aluno = 9", "id_aluno", 1)
        // Moving the portal's project to id 901 makes 101 unknown there; no aula_feita row is
        // written.
        c.alterarPortal("update", "descricao", "id_projeto = 101", "id_projeto", 901)
        main = c.iniciarMain()
        linha(main, "DEMO01").findViewById<Button>(R.id.bEnviarNota).performClick()
        c.responder()
        c.esperar { c.mensagem() == app.getString(R.string.erro_projeto_nao_existe) }
        assertEquals(2, status("DEMO01"))
        assertEquals(0, c.consultar("SELECT COUNT(*) FROM aula_feita").getJSONArray(0).getInt(0))

        // Already done on the portal (from another device): marked sent here, nothing sent.
        c.alterarPortal("update", "descricao", "id_projeto = 901", "id_projeto", 101)
        c.alterarPortal("update", "aula_atribuida", "id_projeto = 101 AND id_aluno = 1", "status", 2)
        main = c.iniciarMain()
        linha(main, "DEMO01").findViewById<Button>(R.id.bEnviarNota).performClick()
        c.responder()
        c.esperar { c.mensagem() == app.getString(R.string.erro_projeto_ja_feito) }
        // The local status becomes 3 even though nothing is sent; a second answer closes the
        // message, and then MainActivity finishes.
        assertEquals(3, status("DEMO01"))
        c.responder()
        assertTrue(main.isFinishing)
        assertEquals(0, c.consultar("SELECT COUNT(*) FROM aula_feita").getJSONArray(0).getInt(0))
    }

    @Test
    fun courseGradeIsSentWithTheUpload() {
        val idCursoLocal = c.importar("CURSO01")
        // fazerCurso returns the uploaded file, whose size is compared with the portal's used
        // space below.
        val envio = c.fazerCurso(idCursoLocal)
        val main = c.iniciarMain()
        tocarEConfirmar(main, "CURSO01", R.id.bEnviarNota)
        assertEquals(3, status("CURSO01"))

        // The file counts in the institution's space, and its name in the activity's answer.
        assertEquals(envio.length(), c.consultar("SELECT espaco_usado FROM instituicao WHERE id_instituicao = 1").getJSONArray(0).getLong(0))
        assertEquals("[[1,\"usu1.txt\"]]", c.consultar("SELECT pendente, arquivoenviado FROM cursos_ativ_usu WHERE id_ativ = 304 AND id_aluno = 1").toString())
        // All ten of the student's activity answers in the course reach the portal.
        assertEquals(10, c.consultar("SELECT COUNT(*) FROM cursos_ativ_usu WHERE id_aluno = 1").getJSONArray(0).getInt(0))
        // Pending (the upload waits for its grade): status 1 on the portal.
        assertEquals("[[1]]", c.consultar("SELECT status FROM cursos_atribuidos WHERE id_curso = 201 AND id_aluno = 1").toString())
        assertEquals(1, c.consultar("SELECT status FROM cursos_feitos WHERE id_curso = 201 AND id_aluno = 1").getJSONArray(0).getInt(0))
        // The course's project 102 sends its grade 80.0 and its type 28 answer on screen 1022.
        assertEquals(80.0, c.consultar("SELECT nota FROM aula_feita WHERE id_projeto = 102 AND id_aluno = 1").getJSONArray(0).getDouble(0), 0.001)
        assertEquals("[[28,1022]]", c.consultar("SELECT tipoobj, id_tela FROM aula_testefeito WHERE id_projeto = 102 AND id_aluno = 1").toString())
    }

    @Test
    fun courseUploadWithoutRoomOnPortalIsRefused() {
        c.fazerCurso(c.importar("CURSO01"))
        // A space limit of 10 leaves no room for the upload; the message is matched by its start,
        // since it goes on with more text.
        c.alterarPortal("update", "instituicao", "id_instituicao = 1", "espaco_limite", 10)
        val main = c.iniciarMain()
        linha(main, "CURSO01").findViewById<Button>(R.id.bEnviarNota).performClick()
        c.responder()
        c.esperar { c.mensagem()?.startsWith("Espaço insuficiente") == true }
        // Nothing partial is kept: MainActivity stays open, status stays 2, no cursos_feitos row
        // exists and used space stays 0.
        assertFalse(main.isFinishing)
        assertEquals(2, status("CURSO01"))
        assertEquals("[[0]]", c.consultar("SELECT COUNT(*) FROM cursos_feitos").toString())
        assertEquals("[[0]]", c.consultar("SELECT espaco_usado FROM instituicao WHERE id_instituicao = 1").toString())
    }

    @Test
    fun sentGradeCanBeSentAgainOrDeleted() {
        val idLocal = c.importar("DEMO01")
        c.jogar(idLocal, 75.0)
        val enviado = tocarEConfirmar(c.iniciarMain(), "DEMO01", R.id.bEnviarNota)

        // The teacher reopens the project on the portal; "enviar novamente" sends the grade again.
        c.alterarPortal("update", "aula_atribuida", "id_projeto = 101 AND id_aluno = 1", "status", 0)
        val depois = tocarEConfirmar(enviado, "DEMO01", R.id.bEnviarNovamente)
        assertEquals(3, status("DEMO01"))
        assertEquals("[[2]]", c.consultar("SELECT status FROM aula_atribuida WHERE id_projeto = 101 AND id_aluno = 1").toString())
        // Still one aula_feita row, so sending again replaces the portal's grade instead of adding
        // one.
        assertEquals(1, c.consultar("SELECT COUNT(*) FROM aula_feita WHERE id_projeto = 101 AND id_aluno = 1").getJSONArray(0).getInt(0))
        // The vote the portal already has is not counted twice.
        assertEquals("[[1,1]]", c.consultar("SELECT COUNT(*), MAX(o.contador) FROM votos_individuos, votos_objetos AS o").toString())

        // "apagar nota": the local grade goes, the project stays to be played again.
        linha(depois, "DEMO01").findViewById<Button>(R.id.bEnviarNota).performClick()
        assertTrue(depois.isFinishing)
        assertEquals(0, status("DEMO01"))
        assertEquals(null, Banco(app).getAulaFeita(idLocal))
        assertEquals(null, Banco(app).getListaAulaTestefeito(idLocal))
        val lista = c.iniciarMain(shadowOf(depois).nextStartedActivity)
        // On the restarted list the button has width 0, and the portal still keeps its graded row.
        assertEquals(0, (linha(lista, "DEMO01").findViewById<Button>(R.id.bEnviarNota).layoutParams.width))
        assertEquals(1, c.consultar("SELECT COUNT(*) FROM aula_feita WHERE id_projeto = 101 AND id_aluno = 1").getJSONArray(0).getInt(0))
    }

    @Test
    fun deletingOneOfTwoProjectsKeepsTheOther() {
        val demo01 = c.importar("DEMO01")
        val demo03 = c.importar("DEMO03", true)
        // Each project has its own folder per student and code.
        val pasta01 = File(UtilClass.getCaminhoProjeto(app, c.aluno.id_aluno_local, "DEMO01"))
        val pasta03 = File(UtilClass.getCaminhoProjeto(app, c.aluno.id_aluno_local, "DEMO03"))
        assertTrue(pasta01.list()!!.isNotEmpty())
        val main = c.iniciarMain()
        assertEquals(2, main.findViewById<ListView>(R.id.lvAtividades).adapter.count)

        // Deleting DEMO01 removes its folder, its Descricao and its screens. Both projects have a
        // screen T01, so deletion has to go by project, and DEMO03's T01 must remain.
        val depois = tocarEConfirmar(main, "DEMO01", R.id.bApagar)
        assertEquals(listOf("DEMO03"), c.atividades().map { it.codigo })
        assertFalse(pasta01.exists())
        assertTrue(pasta03.exists())
        assertEquals(null, Banco(app).getDescricao(demo01))
        assertTrue(Banco(app).getTela(demo01, "T01") == null)
        assertTrue(Banco(app).getTela(demo03, "T01") != null)
        assertEquals(1, depois.findViewById<ListView>(R.id.lvAtividades).adapter.count)
    }
}
