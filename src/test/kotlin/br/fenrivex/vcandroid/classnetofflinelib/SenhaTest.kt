/*
 * Tests the change-password screen that MainActivity's menu opens, against a PortalServidor on a
 * free port, with aluno1 saved on this device and set as the application's student. A valid change
 * must finish the screen with RESULT_OK, put the new password's SHA-1 on the portal and keep it as
 * typed in the local profile. Refusals must show their message and change neither copy. The
 * screen's result is handed back to MainActivity by hand, and the message MainActivity then shows
 * is checked.
 */
package br.fenrivex.vcandroid.classnetofflinelib

import android.app.Activity
import android.content.Intent
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import androidx.appcompat.widget.Toolbar
import br.fenrivex.vcandroid.classnetofflinelib.activities.ActivityEditarAluno
import br.fenrivex.vcandroid.classnetofflinelib.entidades.Aluno
import br.fenrivex.vcandroid.classnetofflinelib.util.UtilClass
import org.json.JSONObject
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
import org.robolectric.shadows.ShadowLooper
import portal.PortalServidor
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class SenhaTest {

    private val app = RuntimeEnvironment.getApplication()
    private val portal = PortalServidor()
    private lateinit var aluno: Aluno

    @Before
    fun instalar() {
        concederPermissoesDeInstalacao(app)
        portal.start(0)
        // aluno1 logged in on this portal and chosen in the picker.
        val banco = Banco(app)
        // The server record points at this test's portal link, and its ser_id ties aluno1 to that
        // server.
        val servidor = gravarServidorEConfiguracoes(banco, portal.link())
        aluno = aluno1(servidor.ser_id)
        // The student is read back after saving, so the Aplicacao holds what the database stored.
        banco.gravarAluno(aluno)
        (app as Aplicacao).aluno = banco.getAluno(aluno.id_aluno_local)
    }

    @After
    fun parar() {
        portal.stop()
    }

    /**
     * Waits on the looper for the condition, with 15000 as the limit given to esperarNoLooper.
     */
    private fun esperar(condicao: () -> Boolean) = esperarNoLooper(15000, condicao)

    private fun mensagem(): String? = mensagemDoDialogo()

    private fun senhaNoPortal(): String {
        // Asks the portal itself, through its SqlConsulta servlet, for student 1's stored
        // password, so the tests see the portal's copy and not the app's.
        val c = URL(portal.link() + "servlet/SqlConsulta").openConnection() as HttpURLConnection
        // With doOutput set, HttpURLConnection sends the JSON body as a POST, here under the
        // account "visitante".
        c.doOutput = true
        c.outputStream.use {
            it.write(JSONObject().put("usu", "visitante").put("pwd", "visitante")
                .put("pesquisa", "SELECT senha FROM aluno WHERE id_aluno = 1").toString().toByteArray())
        }
        // The answer's linhas holds rows of cells; the first cell of the first row is the
        // password.
        return JSONObject(c.inputStream.readBytes().toString(Charsets.UTF_8)).getJSONArray("linhas").getJSONArray(0).getString(0)
    }

    /** MainActivity with the student, and the password screen its menu opens (request 1011). */
    private fun abrirSenha(): Triple<MainActivity, ActivityEditarAluno, Intent> {
        val main = iniciarMainActivity()
        // Passes the menu item straight to onOptionsItemSelected, as a tap would, and expects a
        // request for a result with code 1011.
        main.onOptionsItemSelected(main.findViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.senhaMenu))
        val pedido = shadowOf(main).nextStartedActivityForResult
        assertEquals(1011, pedido.requestCode)
        // The screen is built from the very intent MainActivity started, and that intent is also
        // returned for devolver.
        return Triple(main, Robolectric.buildActivity(ActivityEditarAluno::class.java, pedido.intent).setup().get(), pedido.intent)
    }

    private fun preencher(tela: ActivityEditarAluno, atual: String, nova: String, repita: String) {
        tela.findViewById<EditText>(R.id.etAtualInvisivel).setText(atual)
        tela.findViewById<EditText>(R.id.etNovaInvisivel).setText(nova)
        tela.findViewById<EditText>(R.id.etNovaRepitaInvisivel).setText(repita)
        // The three values stay in their fields after OK, so a later call overwrites them and a
        // bare OK click reuses them.
        tela.findViewById<Button>(R.id.bOk).performClick()
    }

    /** Gives the screen's result back to MainActivity, as Android does when it finishes. */
    private fun devolver(main: MainActivity, pedido: Intent, tela: ActivityEditarAluno) {
        // Uses the code and intent the screen itself set, so MainActivity reacts to what the
        // screen really returned.
        shadowOf(main).receiveResult(pedido, shadowOf(tela).resultCode, shadowOf(tela).resultIntent)
    }

    @Test
    fun newPasswordGoesToPortalAndProfile() {
        val (main, tela, pedido) = abrirSenha()
        preencher(tela, "senha1", "nova123", "nova123")
        // The change finishes after the click returns, so the checks below are made only once the
        // screen is finishing.
        esperar { tela.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(tela).resultCode)
        // The portal holds the SHA-1 of the new password, while the local profile holds the new
        // password as typed.
        assertEquals(UtilClass.toSHA1("nova123"), senhaNoPortal())
        assertEquals("nova123", Banco(app).getAluno(aluno.id_aluno_local)!!.senha)

        devolver(main, pedido, tela)
        // MainActivity shows senha_alterada only once devolver has passed it the result.
        assertEquals(app.getString(R.string.senha_alterada), mensagem())
    }

    @Test
    fun refusalsKeepThePasswordAndCancelSaysSo() {
        val (main, tela, pedido) = abrirSenha()
        // The refusals come in this order: an empty new password, then new passwords that differ,
        // then a wrong current password, each with its own message.
        preencher(tela, "senha1", "", "")
        assertEquals(app.getString(R.string.obrigatorio_vazio), mensagem())
        preencher(tela, "senha1", "nova123", "nova124")
        assertEquals(app.getString(R.string.novas_senhas_diferem), mensagem())
        preencher(tela, "errada", "nova123", "nova123")
        assertEquals(app.getString(R.string.senha_atual_incorreta), mensagem())
        // The same check on the fields shown in plain text.
        tela.findViewById<CheckBox>(R.id.cbMostrar).isChecked = true
        // No field is refilled, so the wrong current password typed before must still reach the
        // check once the box is ticked.
        tela.findViewById<Button>(R.id.bOk).performClick()
        assertEquals(app.getString(R.string.senha_atual_incorreta), mensagem())
        // Idles the main looper for a second so that anything the refusal queued has run before
        // checking that the screen stays open and both copies are still senha1.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        assertFalse(tela.isFinishing)
        assertEquals(UtilClass.toSHA1("senha1"), senhaNoPortal())
        assertEquals("senha1", Banco(app).getAluno(aluno.id_aluno_local)!!.senha)

        tela.findViewById<Button>(R.id.bCancelar).performClick()
        // Cancel sets RESULT_CANCELED, which MainActivity reports as senha_cancelada once devolver
        // passes it back.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(tela).resultCode)
        devolver(main, pedido, tela)
        assertEquals(app.getString(R.string.senha_cancelada), mensagem())
    }
}
