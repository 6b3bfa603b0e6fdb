/*
 * Covers the profile picker's tiles for stored students: choosing one by tap, returning through
 * the profile menu, and deleting one with a long press. Students, projects and courses are written
 * through Banco, together with files in their folders, before MainActivity starts. The checks then
 * count table rows with raw SQL and test whether folders still exist. Each choice makes the
 * activity finish and start a new MainActivity, and the test starts the intent it left to see the
 * next screen.
 */
package br.fenrivex.vcandroid.classnetofflinelib

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import br.fenrivex.vcandroid.classnetofflinelib.entidades.Aluno
import br.fenrivex.vcandroid.classnetofflinelib.entidades.Cursos
import br.fenrivex.vcandroid.classnetofflinelib.entidades.Descricao
import br.fenrivex.vcandroid.classnetofflinelib.util.UtilClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLooper
import java.io.File
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class PerfisTest {

    private val app = RuntimeEnvironment.getApplication()
    /**
     * Set in instalar; every student, project and course made by the helpers is stored on this
     * server.
     */
    private var serId = 0

    @Before
    fun instalar() {
        concederPermissoesDeInstalacao(app)
        val banco = Banco(app)
        // The configuration is pointed at the server started here, so the students stored on serId
        // belong to the configured server.
        serId = banco.iniciarServidores().ser_id
        val configuracoes = banco.getConfiguracoes()
        configuracoes.ser_id = serId
        banco.gravarConfiguracoes(configuracoes)
    }

    private fun iniciar(intent: Intent? = null): MainActivity = iniciarMainActivity(intent)

    private fun aluno(codigo: String, nome: String): Aluno {
        val aluno = Aluno()
        aluno.ser_id = serId
        aluno.id_instituicao = 1
        aluno.codigo = codigo
        aluno.nome = nome
        // Returns the Aluno that gravarAluno gives back; the helpers below read its
        // id_aluno_local.
        return Banco(app).gravarAluno(aluno)
    }

    /** A downloaded project of the student (in a course when idCursoLocal > 0), with a file in its folder. */
    private fun projeto(aluno: Aluno, id: Long, codigo: String, idCursoLocal: Int = 0): Int {
        val descricao = Descricao()
        descricao.id_aluno_local = aluno.id_aluno_local
        descricao.id_curso_local = idCursoLocal
        descricao.ser_id = serId
        descricao.id_projeto = id
        descricao.codigo = codigo
        descricao.nome = codigo
        val idLocal = Banco(app).gravarDescricao(descricao)
        // The project file is named after its code inside the project's folder; parent folders are
        // created first so writeText does not fail.
        File(UtilClass.getCaminhoProjeto(app, aluno.id_aluno_local, codigo) + "$codigo.xml").apply { parentFile!!.mkdirs() }.writeText("<projeto/>")
        return idLocal
    }

    private fun perfis(act: MainActivity): List<View> {
        val ll = act.findViewById<LinearLayout>(R.id.llPerfil)
        // Tiles in on-screen order, row by row; the last one is "Novo perfil".
        return (0 until ll.childCount).flatMap { i -> (ll.getChildAt(i) as LinearLayout).let { l -> (0 until l.childCount).map { l.getChildAt(it) } } }
    }

    private fun nomes(act: MainActivity) = perfis(act).map { it.findViewById<TextView>(R.id.tvPerfil).text.toString() }

    private fun contar(tabela: String, onde: String): Int {
        // The COUNT query always returns one row, so a single moveToNext comes before reading
        // column 0.
        val c = Banco(app).readableDatabase.rawQuery("SELECT COUNT(*) FROM $tabela WHERE $onde", null)
        c.moveToNext()
        val n = c.getInt(0)
        c.close()
        return n
    }

    @Test
    fun tapChoosesStudentAndProfileMenuGoesBackToPicker() {
        aluno("aluno1", "Ana Souza")
        aluno("aluno2", "Bruno Lima")
        val picker = iniciar()
        assertEquals(listOf("Ana Souza", "Bruno Lima", picker.getString(R.string.novo_perfil)), nomes(picker))

        // Index 1 is Bruno Lima, as the order asserted above shows.
        perfis(picker)[1].performClick()
        val lista = iniciar(shadowOf(picker).nextStartedActivity)
        assertEquals("Bruno Lima", lista.aplicacao.aluno!!.nome)

        val menu = lista.findViewById<Toolbar>(R.id.toolbar).menu
        // The profile item unloads the student and finishes; the picker comes back through the
        // intent it started.
        lista.onOptionsItemSelected(menu.findItem(R.id.perfilMenu))
        assertNull(lista.aplicacao.aluno)
        assertTrue(lista.isFinishing)
        val picker2 = iniciar(shadowOf(lista).nextStartedActivity)
        // The restarted picker shows the two students and "Novo perfil".
        assertEquals(3, perfis(picker2).size)
    }

    @Test
    fun longPressDeletesStudentWithItsProjectsAndCourses() {
        val ana = aluno("aluno1", "Ana Souza")
        val bruno = aluno("aluno2", "Bruno Lima")
        projeto(ana, 101, "DEMO01")
        val curso = Cursos()
        curso.id_aluno_local = ana.id_aluno_local
        curso.ser_id = serId
        curso.id_curso = 201
        curso.codigo = "CURSO01"
        val idCursoLocal = Banco(app).gravarCursos(curso)
        File(UtilClass.getCaminhoCurso(app, ana.id_aluno_local, "CURSO01") + "arquivos/apostila.pdf").apply { parentFile!!.mkdirs() }.writeText("pdf")
        projeto(ana, 102, "DEMO02", idCursoLocal)
        // Bruno has a project with the same id and code as Ana's, so the checks below show the
        // deletion keeps to Ana's own rows and folders.
        val doBruno = projeto(bruno, 101, "DEMO01")

        val picker = iniciar()
        // A long press as the finger makes it: down, held past the long-press time, up.
        val perfil = perfis(picker)[0]
        // The up event is sent 1000 ms after the down, once the looper has been idled a full
        // second, so the long press has already fired.
        val t = SystemClock.uptimeMillis()
        perfil.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5f, 5f, 0))
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        perfil.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 5f, 5f, 0))
        ShadowLooper.idleMainLooper()
        // The press asks before deleting, and does not also open the profile.
        assertFalse(picker.isFinishing)
        assertNull(picker.aplicacao.aluno)
        val dialogo = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals(picker.getString(R.string.deseja_apagar_perfil), shadowOf(dialogo).message.toString())
        dialogo.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper()

        // Confirming removes Ana along with her projects, courses, the course link and their
        // folders.
        assertEquals(listOf("aluno2"), Banco(app).getListaAluno()!!.map { it.codigo })
        assertEquals(0, contar("Descricao", "id_aluno_local = ${ana.id_aluno_local}"))
        assertEquals(0, contar("Cursos", "id_aluno_local = ${ana.id_aluno_local}"))
        assertEquals(0, contar("CursosAtribuidos", "id_curso_local = $idCursoLocal"))
        assertFalse(File(UtilClass.getCaminhoRaiz(app) + "classnet/${ana.id_aluno_local}/projetos/DEMO01").exists())
        assertFalse(File(UtilClass.getCaminhoRaiz(app) + "classnet/${ana.id_aluno_local}/projetos/DEMO02").exists())
        assertFalse(File(UtilClass.getCaminhoRaiz(app) + "classnet/${ana.id_aluno_local}/cursos/CURSO01").exists())
        // Bruno's project row and file remain.
        assertEquals(1, contar("AulaAtribuida", "id_local = $doBruno"))
        assertTrue(File(UtilClass.getCaminhoProjeto(app, bruno.id_aluno_local, "DEMO01") + "DEMO01.xml").exists())

        // After the deletion the picker restarts itself and lists only Bruno and "Novo perfil".
        val depois = iniciar(shadowOf(picker).nextStartedActivity)
        assertEquals(listOf("Bruno Lima", depois.getString(R.string.novo_perfil)), nomes(depois))
    }
}
