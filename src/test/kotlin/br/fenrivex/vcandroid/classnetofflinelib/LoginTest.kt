/*
 * Drives ActivityLogin against a PortalServidor started for each test, checking what the login
 * stores locally and what it returns to MainActivity. Each test opens MainActivity, takes the
 * login it starts for result, fills in code and password, and waits on the main looper while the
 * login talks to the portal. The portal is also reached directly: pedirPortal posts JSON to a
 * servlet, either to change the portal's versao rows before a login or to read back what a login
 * recorded. The @Before setup stores the portal as the only configured server, and the @After
 * stops the portal.
 */
package br.fenrivex.vcandroid.classnetofflinelib

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageButton
import android.widget.LinearLayout
import br.fenrivex.vcandroid.classnetofflinelib.activities.ActivityAtividadesOnline
import br.fenrivex.vcandroid.classnetofflinelib.activities.ActivityLogin
import br.fenrivex.vcandroid.classnetofflinelib.dialogs.DialogPolitica
import br.fenrivex.vcandroid.classnetofflinelib.dialogs.DialogPoliticaLer
import br.fenrivex.vcandroid.classnetofflinelib.entidades.Aluno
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import portal.PortalServidor
import java.text.SimpleDateFormat

@RunWith(RobolectricTestRunner::class)
class LoginTest {

    /**
     * Shared by every test: the same application, portal and server row.
     */
    private val app = RuntimeEnvironment.getApplication()
    private val portal = PortalServidor()
    /**
     * Filled in and stored by instalar; its ser_id, read after gravarServidores, is the value the
     * tests compare stored students and servers against.
     */
    private val servidor = Servidores()

    @Before
    fun instalar() {
        concederPermissoesDeInstalacao(app)
        // The portal is started before portal.link() is read, so the stored server link is that of
        // the running portal.
        portal.start(0)
        // The portal chosen as ActivityConfiguracoes's save stores it: a new server, its
        // institution not known yet, and the configuration pointing at it.
        val banco = Banco(app)
        servidor.ser_link = portal.link()
        banco.gravarServidores(servidor)
        val configuracoes = Configuracoes()
        configuracoes.ser_id = servidor.ser_id
        // Configurations are cleared before this one is written, so no earlier configuration is
        // left alongside the one for the portal.
        banco.apagarConfiguracoes()
        banco.gravarConfiguracoes(configuracoes)
    }

    @After
    fun parar() {
        portal.stop()
    }

    /**
     * Delegates to the shared helper, which also runs the first 100 ms of delayed work on the main
     * looper.
     */
    private fun iniciarMain(intent: Intent? = null): MainActivity = iniciarMainActivity(intent)

    /** The login screen as MainActivity starts it (request 1009). */
    private fun abrirLogin(main: MainActivity): Pair<ActivityLogin, ShadowActivity.IntentForResult> {
        // MainActivity is expected to have started the login for result; the request is returned
        // with the login so a test can hand the login's result back through receiveResult.
        val pedido = shadowOf(main).nextStartedActivityForResult
        assertEquals(1009, pedido.requestCode)
        return Robolectric.buildActivity(ActivityLogin::class.java, pedido.intent).setup().get() to pedido
    }

    /** Fresh picker: its only tile is "Novo perfil". */
    private fun loginNovoPerfil(): Triple<MainActivity, ActivityLogin, ShadowActivity.IntentForResult> {
        // On a fresh picker the first tile of the first row is "Novo perfil"; clicking it makes
        // MainActivity start the login, which abrirLogin then opens.
        val main = iniciarMain()
        ((main.findViewById<LinearLayout>(R.id.llPerfil).getChildAt(0) as LinearLayout).getChildAt(0)).performClick()
        val (login, pedido) = abrirLogin(main)
        return Triple(main, login, pedido)
    }

    /**
     * Only types and clicks; when the portal has to answer, the caller waits afterwards, because
     * the reply arrives later through the main looper.
     */
    private fun entrar(login: ActivityLogin, codigo: String, senha: String) {
        login.findViewById<EditText>(R.id.etCodigo).setText(codigo)
        login.findViewById<EditText>(R.id.etSenha).setText(senha)
        login.findViewById<Button>(R.id.bOk).performClick()
    }

    private fun esperar(condicao: () -> Boolean) = esperarNoLooper(15000, condicao)

    private fun mensagem(): String? = mensagemDoDialogo()

    /** Waits for the message, then presses its button (the dialog runs it from the main looper). */
    private fun responder(id: Int, botao: Int) {
        // Compares against the exact resource text, so a different message keeps the wait going
        // until the 15 s limit fails the test.
        esperar { mensagem() == app.getString(id) }
        ShadowAlertDialog.getLatestAlertDialog().getButton(botao).performClick()
        ShadowLooper.idleMainLooper()
    }

    /** A request to the portal's servlet, as the app makes them. */
    private fun pedirPortal(servlet: String, pedido: JSONObject): JSONObject {
        // The visitor credentials are put into the caller's own JSONObject, since put changes the
        // object and returns it; a response with no body makes the !! throw.
        val corpo = pedido.put("usu", "visitante").put("pwd", "visitante").toString().toRequestBody()
        return OkHttpClient().newCall(Request.Builder().url(portal.link() + "servlet/" + servlet).post(corpo).build())
            .execute().use { JSONObject(it.body!!.string()) }
    }

    private fun versaoNoPortal(comando: String, valores: JSONArray) {
        // Each text sent to SqlExecuta is hex-encoded with UtilClass.toHex; the values stay as
        // they are.
        val h = { texto: String -> UtilClass.toHex(texto) }
        // With no values, the columns and types arrays are sent empty too; for example
        // versaoNoPortal("update", [63]) sends [hex("update"), hex("versao"), [hex("versao")],
        // [hex("int")], [63], ""].
        val colunas = if (valores.length() == 0) JSONArray() else JSONArray().put(h("versao"))
        val tipos = if (valores.length() == 0) JSONArray() else JSONArray().put(h("int"))
        val cmd = JSONArray().put(h(comando)).put(h("versao")).put(colunas).put(tipos).put(valores).put("")
        val resposta = pedirPortal("SqlExecuta", JSONObject().put("cmdparam", JSONArray().put(cmd)))
        assertEquals("ok", resposta.getJSONObject("status").getString("codigo"))
    }

    @Test
    fun consentGivenStoresStudentAndOpensOnlineActivities() {
        val (main, login, pedido) = loginNovoPerfil()
        entrar(login, "aluno1", "senha1")
        // The login finishes only once the portal has answered, so waiting on isFinishing also
        // waits for the student to be stored.
        esperar { login.isFinishing }

        val resultado = shadowOf(login)
        assertEquals(Activity.RESULT_OK, resultado.resultCode)
        assertTrue(resultado.resultIntent.getBooleanExtra("possuiLgpd", false))
        val banco = Banco(app)
        val aluno = banco.getListaAluno()!!.single()
        // The list is typed as Any, so each entry is compared by boxed type: id_aluno and
        // id_instituicao must match 1L, and an Int 1 would fail.
        assertEquals(listOf<Any>(1L, 1L, "aluno1", "Ana Souza", "F", "Campinas", "senha1", servidor.ser_id),
            listOf(aluno.id_aluno, aluno.id_instituicao, aluno.codigo, aluno.nome, aluno.sexo, aluno.cidade, aluno.senha, aluno.ser_id))
        // Formatted in the default time zone, so only the calendar day is checked.
        assertEquals("2010-05-20", SimpleDateFormat("yyyy-MM-dd").format(aluno.data_de_nascimento))
        // The logged-in student is also loaded into MainActivity's application, under the same
        // local id as the stored row.
        assertEquals(aluno.id_aluno_local, main.aplicacao.aluno!!.id_aluno_local)
        // The server learns its institution and the institution's limit (result set 2).
        val salvo = banco.getServidores(servidor.ser_id)
        assertEquals(1L, salvo.ser_id_instituicao)
        assertEquals(5, salvo.ser_maximo_aluno_instituicao)

        // Handing the login's result back makes MainActivity start the online activity list with
        // request 1000, passing on the possuiLgpd flag.
        shadowOf(main).receiveResult(pedido.intent, resultado.resultCode, resultado.resultIntent)
        val online = shadowOf(main).nextStartedActivityForResult
        assertEquals(1000, online.requestCode)
        assertEquals(ActivityAtividadesOnline::class.java.name, online.intent.component!!.className)
        assertTrue(online.intent.getBooleanExtra("possuiLgpd", false))
    }

    @Test
    fun consentMissingAsksItRecordsItOnPortalAndLogsIn() {
        // aluno2 has not given consent, so the login shows DialogPolitica instead of finishing,
        // and no student is stored before consent.
        val (_, login, _) = loginNovoPerfil()
        entrar(login, "aluno2", "senha2")
        esperar { ShadowDialog.getLatestDialog() is DialogPolitica }
        assertNull(Banco(app).getListaAluno())

        // Pressing OK on the policy dialog opens DialogPoliticaLer, which the next line takes as
        // the latest dialog.
        ShadowDialog.getLatestDialog().findViewById<Button>(R.id.bOk).performClick()
        val ler = ShadowDialog.getLatestDialog() as DialogPoliticaLer
        // Confirming without ticking "read" only asks for it.
        ler.findViewById<Button>(R.id.bConfirmar).performClick()
        assertEquals(app.getString(R.string.autorizacao_dados_li_msg), mensagem())
        ler.findViewById<CheckBox>(R.id.cbLi).isChecked = true
        ler.findViewById<Button>(R.id.bConfirmar).performClick()
        esperar { login.isFinishing }

        assertEquals(Activity.RESULT_OK, shadowOf(login).resultCode)
        assertEquals("Bruno Lima", Banco(app).getListaAluno()!!.single().nome)
        // The consent is read back straight from the portal's aluno row: the confirm flag must be
        // 1 and the date not empty.
        val linha = pedirPortal("SqlConsulta", JSONObject().put("pesquisa",
            "SELECT confirmou_lpgd, data_lgpd FROM aluno WHERE id_aluno = 2")).getJSONArray("linhas").getJSONArray(0)
        assertEquals(1, linha.getInt(0))
        assertTrue(linha.getString(1).isNotEmpty())
    }

    @Test
    fun emptyFieldOrWrongPasswordIsRefused() {
        val (_, login, _) = loginNovoPerfil()
        entrar(login, "aluno1", "")
        // A blank field is refused before any request, so the message is read at once with no
        // waiting.
        assertEquals(app.getString(R.string.obrigatorio_vazio), mensagem())

        entrar(login, "aluno1", "senha2")
        // A wrong password keeps the login open and stores nothing.
        esperar { mensagem() == app.getString(R.string.login_invalido) }
        assertFalse(login.isFinishing)
        assertNull(Banco(app).getListaAluno())
    }

    @Test
    fun newerVersionOffersStoreOrCancelsUpdateAndGoesOn() {
        // The portal's versao row is set before the login, so the login meets a different version
        // and asks the user.
        versaoNoPortal("update", JSONArray().put(63))
        val (_, login, _) = loginNovoPerfil()
        entrar(login, "aluno1", "senha1")
        // The positive button opens the store page with ACTION_VIEW, and the login stays open.
        responder(R.string.erro_versao_diferente, AlertDialog.BUTTON_POSITIVE)
        val loja = shadowOf(login).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, loja.action)
        assertTrue(loja.dataString!!.endsWith("id=" + login.packageName))
        assertFalse(login.isFinishing)

        login.findViewById<Button>(R.id.bOk).performClick()
        // Pressing the negative button on the second attempt skips the update and lets the login
        // finish with RESULT_OK.
        responder(R.string.erro_versao_diferente, AlertDialog.BUTTON_NEGATIVE)
        esperar { login.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(login).resultCode)
    }

    @Test
    fun loadedStudentIsCheckedAtOnceAndMayLeaveOnRejectedVersion() {
        val aluno = Aluno()
        aluno.ser_id = servidor.ser_id
        aluno.id_aluno = 1
        aluno.id_instituicao = 1
        aluno.codigo = "aluno1"
        aluno.senha = "senha1"
        aluno.nome = "Ana Souza"
        Banco(app).gravarAluno(aluno)
        // With every versao row deleted, the version check rejects the app as old.
        versaoNoPortal("delete", JSONArray())

        // The student's tile, then the download button of the empty activity list.
        val picker = iniciarMain()
        ((picker.findViewById<LinearLayout>(R.id.llPerfil).getChildAt(0) as LinearLayout).getChildAt(0)).performClick()
        // Choosing the student makes the picker start MainActivity again, this time with the
        // student loaded.
        val main = iniciarMain(shadowOf(picker).nextStartedActivity)
        main.findViewById<ImageButton>(R.id.ibDownload).performClick()
        val (login, _) = abrirLogin(main)

        // For a loaded student no code or password is typed; the check starts when the login
        // opens, and accepting the rejection ends the login with RESULT_CANCELED.
        responder(R.string.erro_versao_antiga, AlertDialog.BUTTON_POSITIVE)
        assertTrue(login.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(login).resultCode)
    }
}
