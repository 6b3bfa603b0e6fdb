/*
 * Drives the grade-report screens under Robolectric against a PortalServidor, reading each list as
 * it draws its rows through its adapter. The first test builds the local report from what the
 * student played and did on the device. The second uploads both activities, changes the course's
 * row on the portal, and reads the report that the portal holds. Both walk the same chain:
 * ActivityAtividadesNota lists the activities, its report icon or a row's button starts
 * ActivityNotaFinal, and clicouDetalhado starts ActivityNotaDetalhado. Each screen is opened from
 * the intent the previous one started, and its list is read only after lista has seen its adapter.
 */
package br.fenrivex.vcandroid.classnetofflinelib

import android.content.Intent
import android.widget.Button
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import br.fenrivex.vcandroid.classnetofflinelib.activities.ActivityAtividadesNota
import br.fenrivex.vcandroid.classnetofflinelib.activities.ActivityNotaDetalhado
import br.fenrivex.vcandroid.classnetofflinelib.activities.ActivityNotaFinal
import br.fenrivex.vcandroid.classnetofflinelib.adapters.ActivityAtividadesAdapter
import br.fenrivex.vcandroid.classnetofflinelib.adapters.ActivityAtividadesNotaAdapter
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import portal.PortalServidor

@RunWith(RobolectricTestRunner::class)
class RelatoriosTest {

    private val portal = PortalServidor()
    private lateinit var c: AlunoNoPortal
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun instalar() {
        // Port 0 lets the server take any free port. JUnit builds a new instance of this class,
        // and so a new PortalServidor, for each test.
        portal.start(0)
        c = AlunoNoPortal(portal)
    }

    @After
    fun parar() {
        portal.stop()
    }

    /** The text of view id in each row of the list, as the list draws them. */
    private fun coluna(lv: ListView, id: Int): List<String> =
        (0 until lv.adapter.count).map { lv.adapter.getView(it, null, lv).findViewById<TextView>(id).text.toString() }

    /**
     * Example: titulo("O que aprendi") is the titulo_ string, a space, then "O que aprendi", which
     * is how the detail rows show names.
     */
    private fun titulo(texto: String) = app.getString(R.string.titulo_) + " " + texto

    private fun <T : android.app.Activity> abrir(classe: Class<T>, intent: Intent): T {
        // The started intent must name exactly this class, and !! fails the test when the intent
        // has no component. The screen is then built from that same intent so its extras reach it;
        // setup runs it through create, start and resume.
        assertEquals(classe.name, intent.component!!.className)
        return Robolectric.buildActivity(classe, intent).setup().get()
    }

    /** The list of a screen once it has its adapter (the portal's lists come a moment later). */
    private fun lista(act: android.app.Activity, id: Int): ListView {
        val lv = act.findViewById<ListView>(id)
        // The lists fill a moment after the screen starts, so reading adapter.count before this
        // wait could find no adapter.
        c.esperar { lv.adapter != null }
        return lv
    }

    /** Sends the grade of the row, as MainActivity's "enviar nota" and "sim" do. */
    private fun enviar(codigo: String) {
        val main = c.iniciarMain()
        val lv = main.findViewById<ListView>(R.id.lvAtividades)
        val adapter = lv.adapter as ActivityAtividadesAdapter
        // The row is drawn at the index of the code in the adapter's atividades, so the code must
        // be in that list: indexOfFirst gives -1 otherwise.
        adapter.getView(adapter.atividades!!.indexOfFirst { it.codigo == codigo }, null, lv).findViewById<Button>(R.id.bEnviarNota).performClick()
        c.responder()
        // Waiting for this MainActivity to finish keeps the next call from starting while this one
        // is still open.
        c.esperar { main.isFinishing }
    }

    @Test
    fun localReportShowsGradesOfWhatWasPlayedAndDone() {
        // The 75.0 played here is what the report later shows as "75.0" for DEMO01.
        c.jogar(c.importar("DEMO01"), 75.0)
        val idCurso = c.importar("CURSO01")
        // The course's grade is not fixed here; it is read back from Banco below.
        c.fazerCurso(idCurso)

        // The local list (no "local" extra), every item selected.
        val notas = Robolectric.buildActivity(ActivityAtividadesNota::class.java).setup().get()
        val lv = lista(notas, R.id.lvAtividades)
        val codigo = app.getString(R.string.codigo_)
        // This order, CURSO01 then DEMO01 then DEMO02, is also the index order that
        // clicouDetalhado is given below.
        assertEquals(listOf("$codigo CURSO01", "$codigo DEMO01", "$codigo DEMO02"), coluna(lv, R.id.tvCodigo))
        val adapter = lv.adapter as ActivityAtividadesNotaAdapter
        // Every row starts selected, and ivTodos flips all three off and then back on.
        assertEquals(listOf(true, true, true), adapter.selecionados)
        val barra = notas.supportActionBar!!.customView
        barra.findViewById<ImageView>(R.id.ivTodos).performClick()
        assertEquals(listOf(false, false, false), adapter.selecionados)
        barra.findViewById<ImageView>(R.id.ivTodos).performClick()
        assertEquals(listOf(true, true, true), adapter.selecionados)

        barra.findViewById<ImageView>(R.id.ivRelatorio).performClick()
        val final = abrir(ActivityNotaFinal::class.java, shadowOf(notas).nextStartedActivity)
        val lvNota = lista(final, R.id.lvNota)
        // Maps code to (grade, time), read column by column and zipped row by row, e.g. "DEMO01"
        // to ("75.0", "7"), so the checks do not depend on row order.
        val linhas = coluna(lvNota, R.id.tvCodigo).zip(coluna(lvNota, R.id.tvNota).zip(coluna(lvNota, R.id.tvTempo))).toMap()
        assertEquals("75.0" to "7", linhas["DEMO01"])
        // The course's grade comes from the local database instead of a fixed number, so the check
        // holds whatever grade fazerCurso left.
        val feito = Banco(app).getCursosFeitos(idCurso)!!
        assertEquals(feito.nota.toString() to "30", linhas["CURSO01"])

        // The details, started with the extras clicouDetalhado gives.
        notas.clicouDetalhado(adapter.atividades!![1])
        // Index 1 is the DEMO01 row, so this is the project's detail: its title, then its two
        // items in list order.
        val projeto = abrir(ActivityNotaDetalhado::class.java, shadowOf(notas).nextStartedActivity)
        assertEquals("Todos os objetos da aula", projeto.findViewById<TextView>(R.id.tvTitulo).text.toString())
        assertEquals(listOf(titulo("Planeta em que vivemos"), titulo("O que aprendi")), coluna(lista(projeto, R.id.lvAtividades), R.id.tvNome))
        notas.clicouDetalhado(adapter.atividades!![0])
        // Index 0 is CURSO01: ten items, the fourth (index 3) being "Envio de resumo".
        val curso = abrir(ActivityNotaDetalhado::class.java, shadowOf(notas).nextStartedActivity)
        val nomes = coluna(lista(curso, R.id.lvAtividades), R.id.tvNome)
        assertEquals(10, nomes.size)
        assertEquals(titulo("Envio de resumo"), nomes[3])
    }

    @Test
    fun portalReportShowsWhatThePortalHolds() {
        c.jogar(c.importar("DEMO01"), 75.0)
        c.fazerCurso(c.importar("CURSO01"))
        // Each call opens and finishes its own MainActivity. Both activities are sent before the
        // portal report is read.
        enviar("DEMO01")
        enviar("CURSO01")
        // The upload left the course pending on the portal; its teacher grades it.
        c.alterarPortal("update", "cursos_atribuidos", "id_curso = 201 AND id_aluno = 1", "status", 2)

        // MainActivity's report icon opens the portal's list.
        val main = c.iniciarMain()
        main.supportActionBar!!.customView.findViewById<ImageView>(R.id.ivRelatorio).performClick()
        val pedido = shadowOf(main).nextStartedActivity
        // getBooleanExtra defaults to true here, so this passes only when the extra is present and
        // false, which asks for the portal's list instead of the local one.
        assertFalse(pedido.getBooleanExtra("local", true))
        val notas = abrir(ActivityAtividadesNota::class.java, pedido)
        val lv = lista(notas, R.id.lvAtividades)
        val codigo = app.getString(R.string.codigo_)
        // The portal's list has DEMO03 where the local list had DEMO02.
        assertEquals(listOf("$codigo CURSO01", "$codigo DEMO01", "$codigo DEMO03"), coluna(lv, R.id.tvCodigo))

        // One project's grade (its row's button), then all of them.
        lv.adapter.getView(1, null, lv).findViewById<Button>(R.id.bNota).performClick()
        // Row 1's bNota limits the report to DEMO01 alone, with the 75.0 it was sent with.
        var final = abrir(ActivityNotaFinal::class.java, shadowOf(notas).nextStartedActivity)
        var lvNota = lista(final, R.id.lvNota)
        assertEquals(listOf("DEMO01"), coluna(lvNota, R.id.tvCodigo))
        assertEquals(listOf("75.0"), coluna(lvNota, R.id.tvNota))
        notas.supportActionBar!!.customView.findViewById<ImageView>(R.id.ivRelatorio).performClick()
        // The bar's icon reports CURSO01 and DEMO01 only, two rows for the three listed, each with
        // its type.
        final = abrir(ActivityNotaFinal::class.java, shadowOf(notas).nextStartedActivity)
        lvNota = lista(final, R.id.lvNota)
        assertEquals(listOf("CURSO01", "DEMO01"), coluna(lvNota, R.id.tvCodigo))
        assertEquals(listOf(app.getString(R.string.curso), app.getString(R.string.projeto)), coluna(lvNota, R.id.tvTipo))

        val adapter = lv.adapter as ActivityAtividadesNotaAdapter
        notas.clicouDetalhado(adapter.atividades!![1])
        val projeto = abrir(ActivityNotaDetalhado::class.java, shadowOf(notas).nextStartedActivity)
        // The names are sorted before comparing, so this checks which two items the project has,
        // not the order the portal gives them in.
        assertEquals(listOf(titulo("O que aprendi"), titulo("Planeta em que vivemos")),
            coluna(lista(projeto, R.id.lvAtividades), R.id.tvNome).sorted())
        notas.clicouDetalhado(adapter.atividades!![0])
        val curso = abrir(ActivityNotaDetalhado::class.java, shadowOf(notas).nextStartedActivity)
        val nomes = coluna(lista(curso, R.id.lvAtividades), R.id.tvNome)
        assertEquals(10, nomes.size)
        // The course detail from the portal also has ten items, with "Projeto: capitais do Brasil"
        // second.
        assertEquals(titulo("Projeto: capitais do Brasil"), nomes[1])
    }
}
