/*
 * Robolectric UI tests of the server settings screen against a local PortalServidor, which is
 * started on a free port before each test and stopped after. They drive the real activities:
 * opening settings from login, testing a connection that reaches the portal and one to a closed
 * port, refusing to delete a server that a project depends on, and keeping institution fields
 * across recreation. Background work is awaited by polling the main looper, and dialogs are read
 * through ShadowAlertDialog. Outcomes are checked both on screen and through a separate Banco on
 * the same app database.
 */
package br.fenrivex.vcandroid.classnetofflinelib

import android.app.Activity
import android.app.AlertDialog
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import br.fenrivex.vcandroid.classnetofflinelib.activities.ActivityConfiguracoes
import br.fenrivex.vcandroid.classnetofflinelib.activities.ActivityLogin
import br.fenrivex.vcandroid.classnetofflinelib.entidades.Aluno
import br.fenrivex.vcandroid.classnetofflinelib.entidades.Descricao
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
import java.net.ServerSocket

@RunWith(RobolectricTestRunner::class)
class ConfiguracoesTest {

    private val app = RuntimeEnvironment.getApplication()
    private val portal = PortalServidor()

    @Before
    fun instalar() {
        concederPermissoesDeInstalacao(app)
        // Port 0 lets the system choose a free port; portal.link() then gives the address to type
        // into the app.
        portal.start(0)
    }

    @After
    fun parar() {
        portal.stop()
    }

    private fun iniciarMain(): MainActivity = iniciarMainActivity()

    /**
     * Polls the main looper for up to 15000 ms until the condition holds.
     */
    private fun esperar(condicao: () -> Boolean) = esperarNoLooper(15000, condicao)

    /**
     * Only a dialog still showing counts, so one dismissed earlier is never taken for the current
     * one.
     */
    private fun dialogo(): AlertDialog? = ShadowAlertDialog.getLatestAlertDialog()?.takeIf { it.isShowing }

    private fun esperarMensagem(id: Int) {
        // The message must equal the string resource exactly.
        esperar { dialogo()?.let { shadowOf(it).message?.toString() } == app.getString(id) }
    }

    private fun clicar(act: Activity, id: Int) {
        act.findViewById<Button>(id).performClick()
    }

    private fun servidor(act: Activity): EditText = act.findViewById(R.id.etServidor)

    @Test
    fun loginSettingsPointAppAtPortal() {
        // Fresh install: "Novo perfil", then the login screen's settings button.
        val main = iniciarMain()
        ((main.findViewById<LinearLayout>(R.id.llPerfil).getChildAt(0) as LinearLayout).getChildAt(0)).performClick()
        // Robolectric does not start activities on its own, so the intent MainActivity asked to
        // start for a result is taken from its shadow and built here; the same is done for the
        // settings screen below.
        val login = Robolectric.buildActivity(ActivityLogin::class.java,
            shadowOf(main).nextStartedActivityForResult.intent).setup().get()
        clicar(login, R.id.bConfiguracoes)
        val cfg = Robolectric.buildActivity(ActivityConfiguracoes::class.java,
            shadowOf(login).nextStartedActivity).setup().get()
        // The settings screen opens showing the link of the server MainActivity is using.
        assertEquals(main.aplicacao.servidores!!.ser_link, servidor(cfg).text.toString())

        servidor(cfg).setText(portal.link())
        // The test runs in the background; the success message is awaited before pressing OK.
        clicar(cfg, R.id.bTestar)
        esperarMensagem(R.string.conexao_sucesso)
        clicar(cfg, R.id.bOk)
        assertTrue(cfg.isFinishing)

        // A fresh Banco reads back the saved settings: their ser_id must point at a server row
        // holding the portal's link.
        val banco = Banco(app)
        val salvo = banco.getServidores(banco.getConfiguracoes().ser_id)
        assertEquals(portal.link(), salvo.ser_link)
        // The login screen, still open, now asks the portal.
        login.findViewById<EditText>(R.id.etCodigo).setText("aluno1")
        login.findViewById<EditText>(R.id.etSenha).setText("senha1")
        clicar(login, R.id.bOk)
        esperar { login.isFinishing }
        // The login finishing with RESULT_OK shows that the screen opened before the change now
        // talks to the portal.
        assertEquals(Activity.RESULT_OK, shadowOf(login).resultCode)
        // At the next start MainActivity takes the saved server.
        assertEquals(portal.link(), iniciarMain().aplicacao.servidores!!.ser_link)
    }

    @Test
    fun testConnectionFailsOnClosedPort() {
        iniciarMain()
        // Binding port 0 and closing the socket at once yields a port with no listener, so the
        // connection is refused.
        val porta = ServerSocket(0).use { it.localPort }
        // iniciarMain runs first so the app's startup has happened before the settings screen is
        // built without an intent.
        val cfg = Robolectric.buildActivity(ActivityConfiguracoes::class.java).setup().get()
        servidor(cfg).setText("http://127.0.0.1:$porta/classnet/")
        clicar(cfg, R.id.bTestar)
        esperarMensagem(R.string.servidor_inacessivel)
    }

    @Test
    fun deleteIsRefusedWhileActivitiesDependOnServer() {
        val main = iniciarMain()
        val padrao = main.aplicacao.servidores!!
        // A second server, with a student's lesson on it.
        val banco = Banco(app)
        val outro = Servidores()
        outro.ser_link = portal.link()
        // gravarServidores is expected to fill ser_id on the object, which the student and project
        // rows below use.
        banco.gravarServidores(outro)
        val aluno = Aluno()
        aluno.ser_id = outro.ser_id
        aluno.codigo = "aluno1"
        banco.gravarAluno(aluno)
        // The two ids must differ, or a lookup that mixed up student and server ids could still
        // pass.
        assertTrue(aluno.id_aluno_local != outro.ser_id)
        val descricao = Descricao()
        descricao.id_aluno_local = aluno.id_aluno_local
        descricao.ser_id = outro.ser_id
        descricao.codigo = "P10"
        descricao.nome = "Frações"
        // The project "Frações" now ties the student to the second server.
        banco.gravarDescricao(descricao)

        val cfg = Robolectric.buildActivity(ActivityConfiguracoes::class.java).setup().get()
        // Opens the server list, picks link (which fills the server field), presses delete and
        // confirms; idleMainLooper runs the posted work after each click.
        fun apagar(link: String) {
            clicar(cfg, R.id.bServidores)
            val lista = shadowOf(dialogo())
            lista.clickOnItem(lista.items.indexOf(link))
            ShadowLooper.idleMainLooper()
            assertEquals(link, servidor(cfg).text.toString())
            clicar(cfg, R.id.bApagar)
            dialogo()!!.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
            ShadowLooper.idleMainLooper()
        }

        // Deleting the second server is refused: a dialog titled with the dependency message lists
        // the project's name, and both servers stay.
        apagar(outro.ser_link)
        val recusa = shadowOf(dialogo())
        assertEquals(app.getString(R.string.atividades_dependem_servidor), recusa.title.toString())
        assertEquals(listOf("Frações"), recusa.items.map { it.toString() })
        assertEquals(2, banco.getListaServidores().size)

        // The default server has no dependent project, so it goes, only the second remains, and
        // the field is cleared.
        apagar(padrao.ser_link)
        assertEquals(listOf(outro.ser_id), banco.getListaServidores().map { it.ser_id })
        assertEquals("", servidor(cfg).text.toString())
    }

    @Test
    fun turningTheScreenKeepsTheServersInstitution() {
        val servidor = iniciarMain().aplicacao.servidores!!
        val banco = Banco(app)
        servidor.ser_id_instituicao = 1
        servidor.ser_nome_instituicao = "Instituição Exemplo"
        // The institution fields are stored on the default server before the settings screen
        // opens.
        banco.alterarServidores(servidor)

        // recreate() destroys and rebuilds the activity as a rotation does; pressing OK afterwards
        // must still leave the institution name saved.
        val cfg = Robolectric.buildActivity(ActivityConfiguracoes::class.java).setup().recreate().get()
        clicar(cfg, R.id.bOk)
        assertTrue(cfg.isFinishing)
        assertEquals("Instituição Exemplo", banco.getServidores(servidor.ser_id).ser_nome_instituicao)
    }
}
