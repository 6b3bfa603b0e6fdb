/*
 * Opens three items of MainActivity's toolbar menu for a logged-in student and checks the dialog
 * each one shows. The setup stores the portal as the configured server and loads aluno1 into the
 * application before MainActivity starts, so the menu is the one for a chosen student. The
 * institution item's dialog appears only after the portal answers, so it is waited for; the other
 * two dialogs are read right away.
 */
package br.fenrivex.vcandroid.classnetofflinelib

import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import portal.PortalServidor

@RunWith(RobolectricTestRunner::class)
class MenuTest {

    private val app = RuntimeEnvironment.getApplication()
    private val portal = PortalServidor()

    @Before
    fun instalar() {
        concederPermissoesDeInstalacao(app)
        portal.start(0)
        // aluno1 logged in on this portal and chosen in the picker.
        val banco = Banco(app)
        // The student is put straight into the application, so MainActivity starts with it as if
        // it had been chosen in the picker.
        val servidor = gravarServidorEConfiguracoes(banco, portal.link())
        (app as Aplicacao).aluno = banco.gravarAluno(aluno1(servidor.ser_id))
    }

    @After
    fun parar() {
        portal.stop()
    }

    /** MainActivity with the student; the item of its menu is chosen. */
    private fun escolher(item: Int): MainActivity {
        // The item is handed straight to onOptionsItemSelected, without opening the menu.
        val main = iniciarMainActivity()
        main.onOptionsItemSelected(main.findViewById<Toolbar>(R.id.toolbar).menu.findItem(item))
        return main
    }

    /**
     * The view followed by all its descendants, depth first, so text and web views nested anywhere
     * in a dialog are found.
     */
    private fun filhos(v: View): List<View> = listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { filhos(g.getChildAt(it)) } } ?: emptyList())

    @Test
    fun informationShowsAppAndDevice() {
        escolher(R.id.informacoesMenu)
        val dialogo = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals(app.getString(R.string.informacoes), shadowOf(dialogo).title.toString())
        val textos = filhos(shadowOf(dialogo).view).filterIsInstance<TextView>().joinToString("\n") { it.text.toString() }
        assertTrue(textos, textos.contains(app.getString(R.string.app_name)))
        // The Android line must join the label and Build.VERSION.RELEASE with a single space.
        assertTrue(textos, textos.contains(app.getString(R.string.android_) + " " + android.os.Build.VERSION.RELEASE))
        assertTrue(textos, textos.contains(app.getString(R.string.densidade_)))
    }

    @Test
    fun institutionShowsThePortalsRow() {
        escolher(R.id.instituicaoMenu)
        // The institution dialog is filled from the portal, so the test idles the looper until its
        // title appears, for up to 15 s.
        esperarNoLooper(15000) { shadowOf(ShadowAlertDialog.getLatestAlertDialog()).title?.toString() == app.getString(R.string.instituicao_info) }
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
        // The policy page is checked through the last URL loaded into the dialog's only WebView.
        assertEquals("http://vendor.example/politica.htm", shadowOf(web).lastLoadedUrl)
    }
}
