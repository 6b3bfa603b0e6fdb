/*
 * Checks MainActivity as a profile picker: what a fresh install creates and shows, and how
 * choosing a stored student turns the picker into that student's activity list. Each test stores
 * rows through Banco before starting the activity, then reads the tiles in llPerfil and the
 * toolbar menu. textosPerfis flattens the rows of tiles into their names in on-screen order.
 */
package br.fenrivex.vcandroid.classnetofflinelib

import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import br.fenrivex.vcandroid.classnetofflinelib.entidades.Aluno
import br.fenrivex.vcandroid.classnetofflinelib.entidades.Descricao
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun instalar() {
        // Normal permissions, which Android grants at install.
        concederPermissoesDeInstalacao(app)
    }

    /**
     * Starts through the shared helper, which also runs the first 100 ms of delayed work.
     */
    private fun iniciar(intent: android.content.Intent? = null): MainActivity = iniciarMainActivity(intent)

    /**
     * llPerfil holds rows, each a LinearLayout of tiles; the names are read row by row, left to
     * right.
     */
    private fun textosPerfis(act: MainActivity): List<String> {
        val ll = act.findViewById<LinearLayout>(R.id.llPerfil)
        val textos = ArrayList<String>()
        for (i in 0 until ll.childCount) {
            val linha = ll.getChildAt(i) as LinearLayout
            for (j in 0 until linha.childCount) textos.add(linha.getChildAt(j).findViewById<TextView>(R.id.tvPerfil).text.toString())
        }
        return textos
    }

    @Test
    fun freshInstallMakesDefaultServerAndShowsPicker() {
        // Starting on an empty database must leave exactly one server, with the configuration
        // pointing at it and no student loaded.
        val act = iniciar()
        val banco = Banco(app)
        val servidores = banco.getListaServidores()
        assertEquals(1, servidores.size)
        assertEquals(servidores[0].ser_id, banco.getConfiguracoes().ser_id)
        assertNull(act.aplicacao.aluno)
        assertEquals(listOf(act.getString(R.string.novo_perfil)), textosPerfis(act))

        // With no student, the menu offers baixarMenu but not senhaMenu.
        val menu = act.findViewById<Toolbar>(R.id.toolbar).menu
        assertNotNull(menu.findItem(R.id.baixarMenu))
        assertNull(menu.findItem(R.id.senhaMenu))
    }

    // Native graphics measure text as a device does.
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun chosenStudentShowsDownloadedActivities() {
        val banco = Banco(app)
        val servidor = banco.iniciarServidores()
        val aluno = Aluno()
        aluno.ser_id = servidor.ser_id
        aluno.codigo = "aluno1"
        aluno.nome = "Valentina Albuquerque"
        banco.gravarAluno(aluno)
        val descricao = Descricao()
        descricao.id_aluno_local = aluno.id_aluno_local
        descricao.ser_id = servidor.ser_id
        descricao.id_projeto = 10
        descricao.codigo = "P10"
        descricao.nome = "Frações"
        banco.gravarDescricao(descricao)

        val picker = iniciar()
        assertEquals(listOf("Valentina Albuquerque", picker.getString(R.string.novo_perfil)), textosPerfis(picker))
        val ll = picker.findViewById<LinearLayout>(R.id.llPerfil).getChildAt(0) as LinearLayout
        // The whole name is laid out on the tile, on as many lines as it takes.
        val tv = ll.getChildAt(0).findViewById<TextView>(R.id.tvPerfil)
        // The last line of the layout must end at the text's length, so the name is not cut short.
        assertEquals(tv.text.length, tv.layout.getLineEnd(tv.layout.lineCount - 1))
        // The laid-out text must fit inside the view's height minus its padding.
        assertTrue(tv.layout.height <= tv.height - tv.totalPaddingTop - tv.totalPaddingBottom)
        ll.getChildAt(0).performClick()
        // Clicking a tile finishes the picker; the next line starts the intent it left.
        assertTrue(picker.isFinishing)

        // The picker restarts itself with the student loaded.
        val lista = iniciar(shadowOf(picker).nextStartedActivity)
        assertEquals("Valentina Albuquerque", lista.aplicacao.aluno!!.nome)
        val lv = lista.findViewById<ListView>(R.id.lvAtividades)
        // The single stored Descricao gives a list of one row.
        assertEquals(1, lv.adapter.count)
        val menu = lista.findViewById<Toolbar>(R.id.toolbar).menu
        assertNotNull(menu.findItem(R.id.senhaMenu))
        assertNotNull(menu.findItem(R.id.perfilMenu))
    }
}
