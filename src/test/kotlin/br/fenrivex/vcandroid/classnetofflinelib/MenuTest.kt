package br.fenrivex.vcandroid.classnetofflinelib

import android.Manifest
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import br.fenrivex.vcandroid.classnetofflinelib.entidades.Aluno
import br.fenrivex.vcandroid.classnetofflinelib.entidades.Configuracoes
import br.fenrivex.vcandroid.classnetofflinelib.entidades.Servidores
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLooper
import portal.PortalServidor
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class MenuTest {

    private val app = RuntimeEnvironment.getApplication()
    private val portal = PortalServidor()

    @Before
    fun instalar() {
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.ACCESS_WIFI_STATE)
        portal.start(0)
        // aluno1 logged in on this portal and chosen in the picker.
        val banco = Banco(app)
        val servidor = Servidores()
        servidor.ser_link = portal.link()
        servidor.ser_id_instituicao = 1
        banco.gravarServidores(servidor)
        val configuracoes = Configuracoes()
        configuracoes.ser_id = servidor.ser_id
        banco.gravarConfiguracoes(configuracoes)
        val aluno = Aluno()
        aluno.ser_id = servidor.ser_id
        aluno.id_aluno = 1
        aluno.id_instituicao = 1
        aluno.codigo = "aluno1"
        aluno.nome = "Ana Souza"
        aluno.senha = "senha1"
        (app as Aplicacao).aluno = banco.gravarAluno(aluno)
    }

    @After
    fun parar() {
        portal.stop()
    }

    /** MainActivity with the student; the item of its menu is chosen. */
    private fun escolher(item: Int): MainActivity {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
        main.onOptionsItemSelected(main.findViewById<Toolbar>(R.id.toolbar).menu.findItem(item))
        return main
    }

    private fun filhos(v: View): List<View> = listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { filhos(g.getChildAt(it)) } } ?: emptyList())

    @Test
    fun informationShowsAppAndDevice() {
        escolher(R.id.informacoesMenu)
        val dialogo = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals(app.getString(R.string.informacoes), shadowOf(dialogo).title.toString())
        val textos = filhos(shadowOf(dialogo).view).filterIsInstance<TextView>().joinToString("\n") { it.text.toString() }
        assertTrue(textos, textos.contains(app.getString(R.string.app_name)))
        assertTrue(textos, textos.contains(app.getString(R.string.android_) + " " + android.os.Build.VERSION.RELEASE))
        assertTrue(textos, textos.contains(app.getString(R.string.densidade_)))
    }

    @Test
    fun institutionShowsThePortalsRow() {
        escolher(R.id.instituicaoMenu)
        val fim = System.currentTimeMillis() + 15000
        while (shadowOf(ShadowAlertDialog.getLatestAlertDialog()).title?.toString() != app.getString(R.string.instituicao_info)) {
            assertTrue("tempo esgotado", System.currentTimeMillis() < fim)
            ShadowLooper.idleMainLooper()
            Thread.sleep(20)
        }
        val texto = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString()
        assertTrue(texto, texto.contains(app.getString(R.string.codigo_) + " EXEMPLO"))
        assertTrue(texto, texto.contains(app.getString(R.string.titulo_) + " Instituição Exemplo"))
    }

    @Test
    fun privacyShowsThePolicyPage() {
        escolher(R.id.privacidadeMenu)
        val dialogo = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals(app.getString(R.string.politica_privacidade), shadowOf(dialogo).title.toString())
        val web = filhos(shadowOf(dialogo).view).filterIsInstance<WebView>().single()
        assertEquals("http://vendor.example/politica.htm", shadowOf(web).lastLoadedUrl)
    }
}
