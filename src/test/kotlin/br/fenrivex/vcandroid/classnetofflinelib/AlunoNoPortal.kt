/*
 * Sets up, once per test, a logged-in student for tests that exercise the app against a running
 * portal: the constructor writes the server, settings and student into the local database.
 * Afterwards tests drive the app's own screens (importar) or write results straight into Banco the
 * way the player and course screens do (jogar, fazerCurso). pedir, consultar and alterarPortal
 * talk to the portal's servlets directly, to check or change its rows. importar must come first,
 * because jogar and fazerCurso need the local id it returns.
 */
package br.fenrivex.vcandroid.classnetofflinelib

import android.content.DialogInterface
import android.content.Intent
import android.widget.ImageView
import android.widget.ListView
import br.fenrivex.vcandroid.classnetofflinelib.activities.ActivityAtividadesOnline
import br.fenrivex.vcandroid.classnetofflinelib.adapters.ActivityAtividadesAdapter
import br.fenrivex.vcandroid.classnetofflinelib.entidades.Aluno
import br.fenrivex.vcandroid.classnetofflinelib.entidades.AulaFeita
import br.fenrivex.vcandroid.classnetofflinelib.entidades.AulaIncompleta
import br.fenrivex.vcandroid.classnetofflinelib.entidades.AulaTestefeito
import br.fenrivex.vcandroid.classnetofflinelib.entidades.CursosAtivUsu
import br.fenrivex.vcandroid.classnetofflinelib.entidades.CursosFeitos
import br.fenrivex.vcandroid.classnetofflinelib.entidades.VotosIndividuos
import br.fenrivex.vcandroid.classnetofflinelib.util.UtilClass
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowStatFs
import portal.PortalServidor
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.util.Date

/**
 * Scenery of EnviarNotaTest and RelatoriosTest (not a test): aluno1 logged in on a running portal
 * stand-in and chosen in the picker, with what it needs to download, play and do activities
 * through the app, and to look at and change the portal's rows. Made in a test's @Before.
 */
class AlunoNoPortal(val portal: PortalServidor) {

    /**
     * The Robolectric application is cast to Aplicacao, so the test build must run with Aplicacao
     * as its application class.
     */
    val app = RuntimeEnvironment.getApplication()
    val aplicacao = app as Aplicacao
    val aluno: Aluno

    init {
        concederPermissoesDeInstalacao(app)
        // The device has room for downloads.
        ShadowStatFs.registerStats(UtilClass.getCaminhoRaiz(app), 1000000, 1000000, 1000000)
        // The server is recorded before the student because aluno1 needs the ser_id that
        // gravarServidorEConfiguracoes gives back.
        val banco = Banco(app)
        val servidor = gravarServidorEConfiguracoes(banco, portal.link())
        aluno = aluno1(servidor.ser_id)
        // The app reads the row that gravarAluno returns, not the local aluno object, so its local
        // ids come from the database.
        aplicacao.aluno = banco.gravarAluno(aluno)
    }

    fun esperar(condicao: () -> Boolean) = esperarNoLooper(20000, condicao)

    fun mensagem(): String? = mensagemDoDialogo()

    /**
     * After the click, the main looper is run so the listener's work is done before the test's
     * next step.
     */
    fun responder(botao: Int = DialogInterface.BUTTON_POSITIVE) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(botao).performClick()
        ShadowLooper.idleMainLooper()
    }

    /**
     * Adds the usu and pwd fields to pedido itself, sends it as the POST body and reads the answer
     * as UTF-8 JSON.
     */
    fun pedir(servlet: String, pedido: JSONObject): JSONObject {
        val c = URL(portal.link() + "servlet/" + servlet).openConnection() as HttpURLConnection
        c.doOutput = true
        c.outputStream.use { it.write(pedido.put("usu", "visitante").put("pwd", "visitante").toString().toByteArray()) }
        return JSONObject(c.inputStream.readBytes().toString(Charsets.UTF_8))
    }

    /**
     * The result rows come back in the answer's "linhas" array.
     */
    fun consultar(sql: String): JSONArray = pedir("SqlConsulta", JSONObject().put("pesquisa", sql)).getJSONArray("linhas")

    /** One row change on the portal (what its staff would do), through SqlExecuta. */
    fun alterarPortal(op: String, tabela: String, onde: String, coluna: String? = null, valor: Long = 0) {
        val h = UtilClass.Companion::toHex
        // The command is [op, tabela, [coluna], ["long"], [valor], onde]: the names are
        // hex-encoded and valor is sent as a plain number. With coluna null, the three middle
        // arrays are empty.
        val cmd = JSONArray().put(h(op)).put(h(tabela))
            .put(JSONArray().apply { coluna?.let { put(h(it)) } })
            .put(JSONArray().apply { coluna?.let { put(h("long")) } })
            .put(JSONArray().apply { coluna?.let { put(valor) } })
            .put(h(onde))
        // Any status other than "ok" fails the test here.
        assertEquals("ok", pedir("SqlExecuta", JSONObject().put("cmdparam", JSONArray().put(cmd)))
            .getJSONObject("status").getString("codigo"))
    }

    fun iniciarMain(intent: Intent? = null): MainActivity = iniciarMainActivity(intent)

    fun atividades() = Banco(app).getListaAtividades(aplicacao.aluno!!.id_aluno_local, "")

    /**
     * Downloads and imports an activity as the student does: the online list (MainActivity's
     * download button, past the login; "mostrar tudo" for one done already), a tap on its icon,
     * "sim". Gives its local id.
     */
    fun importar(codigo: String, tudo: Boolean = false): Int {
        iniciarMain()
        val online = Robolectric.buildActivity(ActivityAtividadesOnline::class.java,
            Intent(app, ActivityAtividadesOnline::class.java).putExtra("possuiLgpd", true)).setup().get()
        // Selecting tudoMenu also lists activities already done, which the default list leaves
        // out.
        if (tudo) online.onOptionsItemSelected(RoboMenuItem(R.id.tudoMenu))
        val lv = online.findViewById<ListView>(R.id.lvAtividades)
        // The online list fills in the background, so this waits until the adapter holds the code
        // before looking up its row.
        esperar { (lv.adapter as? ActivityAtividadesAdapter)?.atividades?.any { it.codigo == codigo } == true }
        val adapter = lv.adapter as ActivityAtividadesAdapter
        val i = adapter.atividades!!.indexOfFirst { it.codigo == codigo }
        // getView builds a fresh row view only to click its icon. The icon's listener runs the
        // import question that responder then confirms.
        adapter.getView(i, null, lv).findViewById<ImageView>(R.id.ivAtividade).performClick()
        responder()
        // A course with a URL brings a second dialog, which is confirmed as well.
        if (mensagem() == app.getString(R.string.curso_com_url)) responder()
        // The import ends in the background; its result is seen once the local list holds the
        // code.
        esperar { atividades().any { it.codigo == codigo } }
        return atividades().first { it.codigo == codigo }.id_local
    }

    /**
     * The project played to its end, recorded as the player does: the screens it went through,
     * its answers to the objects of tela and its grade (Banco.gravarNota, status 2) and, when tela
     * has a vote counter, the student's vote (Banco.gravarVoto).
     */
    fun jogar(idLocal: Int, nota: Double, tela: String = "T08", objetos: List<Long> = listOf(28L, 20L)) {
        val banco = Banco(app)
        val descricao = banco.getDescricao(idLocal)!!
        val aulaAtribuida = banco.getAulaAtribuida(idLocal)
        val respostas = ArrayList<AulaTestefeito>()
        val idTela = banco.getTela(idLocal, tela)!!.id_tela
        // With the default objects (28, 20), one answer is right (alternative 3, certoerrado 100).
        // The other is a pending text answer with certoerrado 0, and each has weight 2.0.
        for (tipoobj in objetos) {
            val r = AulaTestefeito()
            r.id_local = idLocal
            r.id_projeto = descricao.id_projeto
            r.codigo_aula = descricao.codigo
            r.tela = tela
            r.id_tela = idTela
            r.tipoobj = tipoobj
            r.indice = 1
            r.peso = 2.0
            r.certoerrado = if (tipoobj == 20L) 0.0 else 100.0
            r.pendente = if (tipoobj == 20L) 1 else 0
            r.resposta = if (tipoobj == 20L) "A Terra gira em torno do Sol." else "3"
            r.alternativa_selecionada = if (tipoobj == 28L) 3 else 0
            respostas.add(r)
        }
        val aulaFeita = AulaFeita()
        aulaFeita.id_local = idLocal
        aulaFeita.id_projeto = descricao.id_projeto
        aulaFeita.id_aluno = aluno.id_aluno
        aulaFeita.codigo_aluno = aluno.codigo
        aulaFeita.codigo_aula = descricao.codigo
        aulaFeita.nota = nota
        aulaFeita.tentativas = 1
        aulaFeita.total_minutos = 7
        aulaFeita.nome = descricao.nome
        aulaFeita.status = 2
        aulaFeita.origem = app.getString(R.string.app_name)
        // 420.0 matches total_minutos: 7 × 60.
        aulaFeita.tempo_tmp = 420.0
        val sequencia = ArrayList<AulaIncompleta>()
        // The path recorded is T01 then tela, with sequencia 1 and 2.
        for ((i, t) in listOf("T01", tela).withIndex()) {
            val passo = AulaIncompleta()
            passo.id_local = idLocal
            passo.id_projeto = descricao.id_projeto
            passo.codigo_aula = descricao.codigo
            passo.sequencia = i + 1
            passo.tela = t
            passo.id_tela = banco.getTela(idLocal, t)!!.id_tela
            sequencia.add(passo)
        }
        banco.gravarNota(aulaAtribuida, sequencia, respostas, aulaFeita, 2, idLocal)
        // Only the first vote counter of tela is used; its contador is raised before gravarVoto
        // stores it with the student's vote.
        val urna = banco.getListaVotosObjetos(idLocal, tela)?.firstOrNull()
        if (urna != null) {
            urna.contador += 1
            val voto = VotosIndividuos()
            voto.id_local = idLocal
            voto.id_projeto = descricao.id_projeto
            voto.id_tela = urna.id_tela
            voto.projeto = descricao.codigo
            voto.tela = urna.tela
            voto.nome = urna.nome
            voto.individuo = aluno.codigo
            voto.indice = urna.indice
            voto.data = "01/03/2025"
            voto.valido = 1
            banco.gravarVoto(urna, voto)
        }
    }

    /**
     * The course done, recorded as its screens do (ActivityAtividadeCurso.gravarAtividade): each
     * activity's answer, the project of its tipoativ 2 played, the upload kept in the course's
     * upload/ folder (pending), and at the end the course marked done. Gives the uploaded file.
     */
    fun fazerCurso(idCursoLocal: Int): File {
        val banco = Banco(app)
        val curso = banco.getCursos(idCursoLocal)!!
        // The uploaded file goes in the course's upload/ folder under aluno.id_aluno_local.
        val envio = File(UtilClass.getCaminhoCurso(app, aluno.id_aluno_local, curso.codigo) + "upload/usu1.txt")
        envio.parentFile!!.mkdirs()
        envio.writeText("Resumo: aprendi as capitais do Brasil.")
        for (ativ in banco.getListaCursosAtiv(idCursoLocal)!!) {
            // A tipoativ 2 activity plays its project with grade 80 on T02, with one right answer,
            // before its own row is written.
            if (ativ.tipoativ == 2) jogar(banco.getDescricao(idCursoLocal, ativ.id_projeto)!!.id_local, 80.0, "T02", listOf(28L))
            val cu = CursosAtivUsu()
            cu.id_curso_local = idCursoLocal
            cu.id_ativ = ativ.id_ativ
            // Only tipoativ 4 is pending, and only it carries the uploaded file.
            cu.pendente = if (ativ.tipoativ == 4) 1 else 0
            cu.ultimadata = Date()
            if (ativ.tipoativ == 4) cu.arquivoenviado = envio.absolutePath
            if (ativ.tipoativ == 2) cu.nota = 80.0
            cu.total_minutos = 3
            // The old rows are deleted first, so calling fazerCurso again leaves one row per
            // activity.
            banco.apagarCursosAtivEnqueteUsu(idCursoLocal, ativ.id_ativ)
            banco.apagarCursosAtivUsu(idCursoLocal, ativ.id_ativ)
            banco.gravarCursosAtivUsu(cu)
        }
        // The assigned row is read before it is deleted, so it can be written back with status 2.
        val atribuido = banco.getCursosAtribuidos(idCursoLocal)!!
        banco.apagarCursosFeitos(idCursoLocal)
        banco.apagarCursosAtribuidos(idCursoLocal)
        // This check runs after the done and assigned rows are gone, so it can only pass on the
        // activity rows written above.
        assertTrue(banco.isCursoFeito(idCursoLocal))
        atribuido.status = 2
        // 1800.0 matches total_minutos 30 × 60 below.
        atribuido.tempo_tmp = 1800.0
        val feito = CursosFeitos()
        feito.id_curso_local = idCursoLocal
        feito.id_curso = curso.id_curso
        // The course grade is computed by Banco from the activity rows just recorded.
        feito.nota = banco.getNotaCurso(curso)
        feito.total_minutos = 30
        feito.status = 2
        feito.origem = app.getString(R.string.app_name)
        banco.gravarCursosAtribuidos(atribuido)
        banco.gravarCursosFeitos(feito)
        return envio
    }
}
