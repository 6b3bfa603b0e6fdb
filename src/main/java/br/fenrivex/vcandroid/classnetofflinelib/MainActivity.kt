/*
 * Runs the main screen of an offline learning app. On creation it loads settings and the active
 * server from the local Banco database and checks network permissions. It then shows either the
 * selected student's downloaded activities or a grid of stored profiles. Sending results starts
 * with a confirmation in enviarNota and a server check in the verificarAtribuicao methods;
 * carregarVotosDescricao merges local and server votes and hands them to enviarNotaCursoTask or
 * enviarNotaProjetoTask, which encode every change as command arrays for the server, after any
 * course files are uploaded. Shared state (student, activity, settings, server, metrics, progress
 * dialog) lives in Aplicacao, and every data change ends with the activity finishing and
 * restarting itself so onCreate rebuilds the screen.
 */
package br.fenrivex.vcandroid.classnetofflinelib

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.method.LinkMovementMethod
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityCompat
import androidx.documentfile.provider.DocumentFile
import br.fenrivex.vcandroid.classnetofflinelib.activities.ActivityApresentacao
import br.fenrivex.vcandroid.classnetofflinelib.activities.ActivityAtividadesNota
import br.fenrivex.vcandroid.classnetofflinelib.activities.ActivityAtividadesOnline
import br.fenrivex.vcandroid.classnetofflinelib.activities.ActivityCurso
import br.fenrivex.vcandroid.classnetofflinelib.activities.ActivityEditarAluno
import br.fenrivex.vcandroid.classnetofflinelib.activities.ActivityLogin
import br.fenrivex.vcandroid.classnetofflinelib.adapters.ActivityAtividadesAdapter
import br.fenrivex.vcandroid.classnetofflinelib.entidades.Aluno
import br.fenrivex.vcandroid.classnetofflinelib.entidades.Atividades
import br.fenrivex.vcandroid.classnetofflinelib.entidades.Cursos
import br.fenrivex.vcandroid.classnetofflinelib.entidades.CursosAtiv
import br.fenrivex.vcandroid.classnetofflinelib.entidades.Instituicao
import br.fenrivex.vcandroid.classnetofflinelib.entidades.VotosIndividuos
import br.fenrivex.vcandroid.classnetofflinelib.entidades.VotosObjetos
import br.fenrivex.vcandroid.classnetofflinelib.util.UtilClass
import br.fenrivex.vcandroid.classnetofflinelib.util.UtilClass.Companion.conectaHttp
import br.fenrivex.vcandroid.classnetofflinelib.util.UtilClass.Companion.msg1Botao
import br.fenrivex.vcandroid.classnetofflinelib.util.UtilClass.Companion.toHex
import br.fenrivex.vcandroid.classnetofflinelib.util.UtilClass.Companion.trataErro
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.JSONObjectRequestListener
import java.io.BufferedWriter
import java.io.File
import java.io.FileOutputStream
import java.io.OutputStreamWriter
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.zip.ZipOutputStream
import kotlin.math.roundToInt
import org.json.JSONArray
import org.json.JSONObject

@Suppress("DEPRECATION")
class MainActivity : AppCompatActivity() {
    /**
     * Process-wide Application object. This class reads and writes the current student, activity,
     * settings, server, screen metrics and progress dialog through it, so other screens see the
     * same values.
     */
    lateinit var aplicacao: Aplicacao
    /**
     * Activities of the selected student, filled in mostrarLayout only when a student is set.
     */
    private lateinit var atividades: ArrayList<Atividades>
    private lateinit var atividadesAdapter: ActivityAtividadesAdapter
    /**
     * This activity. It is stored in aplicacao.act and passed to dialogs, Banco and UtilClass
     * calls, including from inside callbacks.
     */
    var act = this
    private lateinit var ibDownload: ImageButton
    private lateinit var lvAtividades: ListView
    private lateinit var svPerfil: ScrollView
    private lateinit var llBaixarAtividades: LinearLayout
    /**
     * Prepares settings and the server before any view work, because later network calls read
     * aplicacao.configuracoes and aplicacao.servidores with !!. The visible layout is built only
     * after the permission check.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        aplicacao = application as Aplicacao
        aplicacao.act = act
        // aplicacao.metrics is read with !! in mostrarPerfis and selecionouInformacoes;
        // atualizarMetricas runs here and again in onActivityResult, before those reads.
        aplicacao.atualizarMetricas()

        // One Banco is opened for the whole setup and closed after the settings are saved.
        val banco = Banco(act)
        aplicacao.configuracoes = banco.getConfiguracoes()
        // A ser_id of 0 in the stored settings means no server has been chosen, so
        // iniciarServidores supplies one; otherwise the saved server is looked up.
        if (aplicacao.configuracoes!!.ser_id == 0) {
            aplicacao.servidores = banco.iniciarServidores()
        } else {
            // When the server table is empty, the code falls back to iniciarServidores even though
            // the settings hold an id.
            val servidores = banco.getListaServidores()
            if (servidores.isNotEmpty()) {
                if (aplicacao.configuracoes!!.ser_id == 0) {
                    aplicacao.servidores = banco.getServidores("http://servidor.example/portal/")
                    if (aplicacao.servidores!!.ser_id == 0) {
                        aplicacao.servidores!!.ser_link = "http://servidor.example/portal/"
                        aplicacao.servidores!!.ser_id_instituicao = 1
                        aplicacao.servidores!!.ser_nome_instituicao = "Escola Modelo"
                        aplicacao.servidores = banco.gravarServidores(aplicacao.servidores!!)
                    }
                } else {
                    // Normal case: the server whose id is saved in the settings becomes
                    // aplicacao.servidores.
                    aplicacao.servidores = banco.getServidores(aplicacao.configuracoes!!.ser_id)
                }
            }else{
                aplicacao.servidores = banco.iniciarServidores()
            }
        }
        // Whatever branch ran, the chosen server's id is written back into the settings and saved,
        // so the next onCreate finds the same server.
        aplicacao.configuracoes!!.ser_id = aplicacao.servidores!!.ser_id
        // The download path is reset to the app's external files directory plus a trailing slash;
        // an empty string is used when getExternalFilesDir returns null.
        aplicacao.configuracoes!!.con_caminho_download = "${act.getExternalFilesDir(null)?.absolutePath ?: ""}/"
        banco.gravarConfiguracoes(aplicacao.configuracoes!!)
        // The proxy helper receives the settings only after ser_id and the download path are
        // final.
        UtilClass.changeProxy(aplicacao.configuracoes!!)
        banco.close()

        svPerfil = findViewById(R.id.svPerfil)
        // svPerfil starts collapsed. Views here are hidden by giving them 0×0 LinearLayout params
        // and shown again with MATCH_PARENT or WRAP_CONTENT, not by changing visibility.
        svPerfil.layoutParams = LinearLayout.LayoutParams(0, 0)

        llBaixarAtividades = findViewById(R.id.llBaixarAtividades)
        ibDownload = findViewById(R.id.ibDownload)
        lvAtividades = findViewById(R.id.lvAtividades)
        // The download button starts the same login flow as the new-profile icon and the download
        // menu item.
        ibDownload.setOnClickListener { mostrarAtividadesOnline() }
        // Local folders are created before any screen that reads or writes downloaded content can
        // open.
        UtilClass.criarPastas(act)
        // Verifica as permissões após um breve atraso
        lvAtividades.postDelayed({
            // The posted block runs after onCreate returns. If permissions are missing,
            // verificarPermissoes returns false and the screen is built only after
            // onRequestPermissionsResult restarts the activity.
            if (verificarPermissoes()) {
                mostrarLayout()
            }
        }, 50L)
    }

    /**
     * menu_main, with the student actions, is used when a student is selected, menu_perfil
     * otherwise. Every change of student restarts the activity, so the menu is inflated again for
     * the new state.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        if(aplicacao.aluno != null) {
            menuInflater.inflate(R.menu.menu_main, menu)
        } else {
            menuInflater.inflate(R.menu.menu_perfil, menu)
        }
        return true
    }

    /**
     * Each selecionou method returns true to mark the item handled. privacidadeMenu maps to
     * selecionouPolitica, the in-app WebView dialog, not to selecionouPrivacidade.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.baixarMenu->selecionouBaixar()
            R.id.informacoesMenu->selecionouInformacoes()
            R.id.instituicaoMenu->selecionouInstituicao()
            R.id.perfilMenu->selecionouPerfil()
            R.id.privacidadeMenu->selecionouPolitica()
            R.id.senhaMenu->selecionouTrocar()
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Handles results from every screen this activity starts for a result: 1009 from
     * mostrarAtividadesOnline, 1000 from the 1009 follow-up, 1002 and 1003 from recebeAtividade,
     * and 1011 from selecionouTrocar. Code 1007 is also handled here although this class does not
     * start it.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // aplicacao.act is pointed back at this activity and the metrics refreshed before any
        // dialog below uses act.
        aplicacao.act = act
        aplicacao.atualizarMetricas()

        // The password screen always gets feedback, changed or cancelled, whatever its result
        // code; the other codes react only to RESULT_OK.
        if (requestCode == 1011) {
            if (resultCode == Activity.RESULT_OK) {
                UtilClass.msg1Botao(act, R.string.aviso, R.string.senha_alterada, R.string.ok, null)
            } else {
                UtilClass.msg1Botao(act, R.string.aviso, R.string.senha_cancelada, R.string.ok, null)
            }
        }

        if (resultCode == Activity.RESULT_OK) {
            // A finished online-activities, project or course screen may have changed local data,
            // so the activity restarts itself. Calling finish before startActivity leaves a single
            // copy on the back stack.
            if (requestCode == 1000 || requestCode == 1002 || requestCode == 1003) {
                finish()
                startActivity(this.intent)
            }
            if (requestCode == 1009) {
                // data!! throws if the login screen returns RESULT_OK without an Intent. Its
                // possuiLgpd flag, false when absent, goes on to the online activities screen,
                // whose result returns as code 1000 and restarts this screen.
                val possuiLgpd = data!!.getBooleanExtra("possuiLgpd", false)
                val intent = Intent(act, ActivityAtividadesOnline::class.java)
                intent.putExtra("possuiLgpd", possuiLgpd)
                act.startActivityForResult(intent, 1000)
            }
            // The returned tree URI is stored as text in con_caminho_download; apagarAtividade
            // later turns it back into a URI with Intent.parseUri to reach files kept there. The
            // saved settings are deleted and written again with the new path.
            if (requestCode == 1007) {
                if (null != data) {
                    val banco = Banco(act)
                    banco.apagarConfiguracoes()
                    aplicacao.configuracoes!!.con_caminho_download = "${data.data}"
                    banco.gravarConfiguracoes(aplicacao.configuracoes!!)
                    banco.close()
                }
            }
        }

        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Runs after verificarPermissoes asks with code 1001. The three network permissions are
     * checked again instead of reading grantResults. If any is still missing, a dialog closes the
     * app once dismissed; otherwise the activity restarts, so onCreate passes the check and shows
     * the layout.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        if (requestCode == 1001) {
            val permissoesNecessarias = ArrayList<String>()
            permissoesNecessarias.add(Manifest.permission.INTERNET)
            permissoesNecessarias.add(Manifest.permission.ACCESS_NETWORK_STATE)
            permissoesNecessarias.add(Manifest.permission.ACCESS_WIFI_STATE)
            if (UtilClass.retSemPermissoes(act, permissoesNecessarias).isNotEmpty()) {
                UtilClass.msgListener(
                    act,
                    R.string.atencao,
                    R.string.permissoes_necessarias
                ) { act.finish() }
            } else {
                finish()
                startActivity(this.intent)
            }
        }

        // The superclass call runs for every request code, after this class has handled 1001.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /**
     * Asks for confirmation, then removes a project or a course of the current student from disk
     * and from Banco. aplicacao.aluno is read with !!, so a student must be selected. On yes the
     * activity restarts and the list is rebuilt; on no nothing changes.
     */
    fun apagarAtividade(atividade: Atividades) {
        var msg = act.getString(R.string.deseja_apagar_projeto) + "\n" + atividade.titulo
        // The course wording replaces the project wording only for TIPO_CURSO; any other tipo
        // keeps the project text.
        if (atividade.tipo == Atividades.TIPO_CURSO) {
            msg = act.getString(R.string.deseja_apagar_curso) + "\n" + atividade.titulo
        }
        UtilClass.msg2Botoes(act, R.string.aviso, msg, R.string.sim, R.string.nao, DialogInterface.OnClickListener { dialog: DialogInterface?, which: Int ->
            val banco = Banco(act)
            // A project is one folder, located by the student's local id and the project codigo,
            // plus its rows for that student.
            if (atividade.tipo == Atividades.TIPO_PROJETO) {
                val aluno = aplicacao.aluno!!
                val strCaminho = UtilClass.getCaminhoProjeto(act, aluno.id_aluno_local, atividade.codigo)
                UtilClass.deleteDirectory(File(strCaminho))
                banco.apagarProjeto(atividade, aluno.id_aluno_local)
            } else {
                // A course first removes each project in its descricao list, each with its own
                // folder and rows; these rows are deleted by the project's id_local.
                val listaDescricao = banco.getListaDescricao(atividade.id_local)
                if (listaDescricao != null) {
                    if (listaDescricao.size > 0) {
                        for (i in listaDescricao) {
                            val aluno = aplicacao.aluno!!
                            val strCaminho = UtilClass.getCaminhoProjeto(act, aluno.id_aluno_local, i.codigo)
                            UtilClass.deleteDirectory(File(strCaminho))
                            banco.apagarProjeto(i.id_local)
                        }
                    }
                }
                // Files of course activities with tipoativ 5 are looked for under the tree URI
                // stored by onActivityResult code 1007, not in the course folder, so they are
                // found by name and deleted through DocumentFile.
                val listaCursosAtiv = banco.getListaCursosAtiv(atividade.id_local)
                if (listaCursosAtiv != null) {
                    for (ativ in listaCursosAtiv) {
                        if(ativ.tipoativ == 5) {
                            // The try sits inside the loop, so an unreadable URI or a refused
                            // permission for one activity is logged by trataErro and the other
                            // activities, the course folder and the course rows are still
                            // processed.
                            try {
                                val configuracoes = aplicacao.configuracoes!!
                                val intent = Intent.parseUri(configuracoes.con_caminho_download, 0)
                                val documentFile =
                                    DocumentFile.fromTreeUri(act, intent.data!!)!!
                                // Read and write access to the tree is granted to this package
                                // and, on API 19 and up, taken as persistable so it remains after
                                // the app restarts.
                                act.grantUriPermission(
                                    act.packageName,
                                    intent.data,
                                    Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_READ_URI_PERMISSION
                                )
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                    val takeFlags = Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                                    act.contentResolver.takePersistableUriPermission(intent.data!!, takeFlags)
                                }
                                // Only the top level of the tree is listed, and every file whose
                                // name equals UtilClass.nomeArquivo(ativ.url) is deleted.
                                for (at in documentFile.listFiles()) {
                                    if (at.name == UtilClass.nomeArquivo(ativ.url)) {
                                        at.delete()
                                    }
                                }
                            } catch (e: Exception) {
                                UtilClass.trataErro(e)
                            }
                        }
                    }
                }
                // The course folder and the course rows for this student are removed last, after
                // all its projects and files.
                val aluno = aplicacao.aluno!!
                val strCaminho = UtilClass.getCaminhoCurso(act, aluno.id_aluno_local, atividade.codigo)
                UtilClass.deleteDirectory(File(strCaminho))
                banco.apagarCurso(atividade, aluno.id_aluno_local)
            }
            // The database is closed before the restart; the restarted screen no longer lists the
            // removed item.
            banco.close()
            act.finish()
            act.startActivity(act.intent)
        }, null)
    }

    /**
     * Clears the locally stored grade of a course or project by its id_local, without asking. The
     * activity then restarts to refresh the list. For a tipo that is neither course nor project
     * nothing is deleted, but the restart still happens.
     */
    fun apagarNota(atividade: Atividades) {
        val banco = Banco(act)
        if (atividade.tipo == Atividades.TIPO_CURSO) {
            banco.apagarNotaCurso(atividade.id_local)
        } else if (atividade.tipo == Atividades.TIPO_PROJETO) {
            banco.apagarNotaProjeto(atividade.id_local)
        }
        banco.close()
        act.finish()
        act.startActivity(act.intent)
    }

    /**
     * Loads the votes the server already holds for a project, or for every tipoativ 2 activity of
     * a course, finds which local votes it lacks, and passes them to enviarNotaCursoTask or
     * enviarNotaProjetoTask. nTentativa counts attempts: any failure calls this method again with
     * nTentativa + 1 while it is below 3, so a first call with 1 runs at most three attempts
     * before erro_carregar_projeto is shown.
     */
    fun carregarVotosDescricao(atividade: Atividades, id_aluno: Long, codigo: String, tentativas: Int, nTentativa: Int) {
        aplicacao!!.iniciarProgress(act, act.getString(R.string.aguarde))
        try {
            val array = JSONArray()
            var qtde = 0
            // Declared outside the if so the response callback can walk the same activities when
            // it gathers local votes.
            var listaCursosAtiv: ArrayList<CursosAtiv>? = null
            if (atividade.tipo == Atividades.TIPO_CURSO) {
                val banco = Banco(act)
                listaCursosAtiv = banco.getListaCursosAtiv(atividade.id_local)
                banco.close()
                if (listaCursosAtiv != null && listaCursosAtiv.size > 0) {
                    for (ativ in listaCursosAtiv) {
                        // Each tipoativ 2 activity adds two queries in a fixed order, individual
                        // votes then vote counters, and qtde grows by 2. The response parser
                        // depends on this pairing. Example: two such activities give qtde 4, with
                        // queries 0 and 2 for individual votes and 1 and 3 for counters.
                        if (ativ.tipoativ == 2) {
                            array.put("SELECT id_projeto, id_tela, projeto, tela, nome, individuo, indice, data, id_urna, codigo, valido FROM votos_individuos WHERE id_projeto = " + ativ.id_projeto)
                            array.put("SELECT id_projeto, id_tela, projeto, tela, nome, indice, contador, id_urna FROM votos_objetos WHERE id_projeto = " + ativ.id_projeto)
                            qtde += 2
                        }
                    }
                }
            } else {
                // A project uses its server id, atividade.id, in both queries.
                array.put("SELECT id_projeto, id_tela, projeto, tela, nome, individuo, indice, data, id_urna, codigo, valido FROM votos_individuos WHERE id_projeto = " + atividade.id)
                array.put("SELECT id_projeto, id_tela, projeto, tela, nome, indice, contador, id_urna FROM votos_objetos WHERE id_projeto = " + atividade.id)
                qtde = 2
            }
            // A course without tipoativ 2 activities has nothing to compare, so its results are
            // sent at once with null vote lists and attempt 1.
            if (array.length() == 0) {
                enviarNotaCursoTask(atividade, id_aluno, codigo, aplicacao!!.aluno!!.senha, null, null, 1)
            } else {
                // All queries go in one SqlConsultaMultipla request; the callback reads the
                // answers from the consultas array in the same order they were added.
                val requisicao = JSONObject()
                requisicao.put("usu", "visitante")
                requisicao.put("pwd", "visitante")
                requisicao.put("pesquisa", array)
                UtilClass.conectaHttp(
                        aplicacao!!.servidores!!.ser_link + "servlet/SqlConsultaMultipla?versaoandroid=20211028_1_4_22_62",
                        requisicao,
                        null,
                        aplicacao!!.configuracoes!!,
                        object : JSONObjectRequestListener {
                            override fun onResponse(response: JSONObject) {
                                // The progress dialog closes as soon as any response arrives; a
                                // retry opens it again through iniciarProgress.
                                aplicacao!!.finalizarProgress()
                                try {
                                    // A status codigo other than ok counts as a failed attempt,
                                    // and the rest of the response is ignored.
                                    if (response.getJSONObject("status").getString("codigo") != "ok") {
                                        UtilClass.trataErro("ERRO_SERVIDOR", response.getJSONObject("status").getString("mensagem"))
                                        if (nTentativa < 3) {
                                            carregarVotosDescricao(atividade, id_aluno, codigo, tentativas, nTentativa + 1)
                                        } else {
                                            UtilClass.msg1Botao(act, R.string.aviso, R.string.erro_carregar_projeto, R.string.ok, null)
                                        }
                                        return
                                    }
                                    val listaVotosIndividuos = ArrayList<VotosIndividuos>()
                                    val objetos = ArrayList<VotosObjetos>()
                                    // Walks the query pairs: consultas[l] holds votos_individuos
                                    // rows and consultas[l + 1] votos_objetos rows, each row an
                                    // array whose positions follow the SELECT column lists. Rows
                                    // from every project of a course go into the same two lists.
                                    for (l in 0 until qtde step 2) {
                                        val linhas1 = response.getJSONArray("consultas").getJSONObject(l).getJSONArray("linhas")
                                        run {
                                            var i = 0
                                            while (i < linhas1.length()) {
                                                val votosIndividuos = VotosIndividuos()
                                                // Indexes 0 to 10 must follow the column order of
                                                // the votos_individuos SELECT; changing one means
                                                // changing the other.
                                                votosIndividuos.id_projeto = linhas1.getJSONArray(i).getLong(0)
                                                votosIndividuos.id_tela = linhas1.getJSONArray(i).getLong(1)
                                                votosIndividuos.projeto = linhas1.getJSONArray(i).getString(2)
                                                votosIndividuos.tela = linhas1.getJSONArray(i).getString(3)
                                                votosIndividuos.nome = linhas1.getJSONArray(i).getString(4)
                                                votosIndividuos.individuo = linhas1.getJSONArray(i).getString(5)
                                                votosIndividuos.indice = linhas1.getJSONArray(i).getInt(6)
                                                votosIndividuos.data = linhas1.getJSONArray(i).getString(7)
                                                votosIndividuos.id_urna = linhas1.getJSONArray(i).getLong(8)
                                                votosIndividuos.codigo = linhas1.getJSONArray(i).getString(9)
                                                votosIndividuos.valido = linhas1.getJSONArray(i).getInt(10)
                                                listaVotosIndividuos.add(votosIndividuos)
                                                i += 1
                                            }
                                        }
                                        val linhas2 = response.getJSONArray("consultas").getJSONObject(l + 1).getJSONArray("linhas")
                                        var i = 0
                                        while (i < linhas2.length()) {
                                            val votosO = VotosObjetos()
                                            // Indexes 0 to 7 follow the votos_objetos SELECT in
                                            // the same way.
                                            votosO.id_projeto = linhas2.getJSONArray(i).getLong(0)
                                            votosO.id_tela = linhas2.getJSONArray(i).getLong(1)
                                            votosO.projeto = linhas2.getJSONArray(i).getString(2)
                                            votosO.tela = linhas2.getJSONArray(i).getString(3)
                                            votosO.nome = linhas2.getJSONArray(i).getString(4)
                                            votosO.indice = linhas2.getJSONArray(i).getInt(5)
                                            votosO.contador = linhas2.getJSONArray(i).getLong(6)
                                            votosO.id_urna = linhas2.getJSONArray(i).getLong(7)
                                            objetos.add(votosO)
                                            i += 1
                                        }
                                    }
                                    // Local votes are gathered the way the queries were built: per
                                    // tipoativ 2 activity of a course, through the local descricao
                                    // found for its id_projeto, or directly by the project's
                                    // id_local.
                                    val banco = Banco(act)
                                    var listaVotosIndividuosLocal: ArrayList<VotosIndividuos>? = null
                                    if (atividade.tipo == Atividades.TIPO_CURSO) {
                                        // listaCursosAtiv is not null here, because a course
                                        // reaches this callback only after producing at least one
                                        // query from it.
                                        for (ativ in listaCursosAtiv!!) {
                                            if (ativ.tipoativ == 2) {
                                                val descricao = banco.getDescricao(ativ.id_curso_local, ativ.id_projeto)
                                                if (descricao != null) {
                                                    val listaVotos = banco.getListaVotosIndividuos(descricao.id_local)
                                                    if (listaVotos != null) {
                                                        // The list is created on first use, so it stays null
                                                        // when no project has local votes, and then no vote
                                                        // is sent.
                                                        if (listaVotosIndividuosLocal == null) {
                                                            listaVotosIndividuosLocal = ArrayList()
                                                        }
                                                        listaVotosIndividuosLocal.addAll(listaVotos)
                                                    }
                                                }
                                            }
                                        }
                                    } else {
                                        listaVotosIndividuosLocal = banco.getListaVotosIndividuos(atividade.id_local)
                                    }
                                    banco.close()
                                    // A local vote is new when no server vote has the same id_tela
                                    // and individuo; only new votes go into
                                    // listaVotosIndividuosSinc. Example: local votes (tela 7,
                                    // individuo A) and (tela 7, individuo B) against a server
                                    // holding (tela 7, individuo A) leave only the B vote.
                                    val listaVotosIndividuosSinc = ArrayList<VotosIndividuos>()
                                    val objetosSinc = ArrayList<VotosObjetos>()
                                    if (listaVotosIndividuosLocal != null) {
                                        for (v in listaVotosIndividuosLocal) {
                                            var processou = false
                                            var i = 0
                                            while (i < listaVotosIndividuos.size && !processou) {
                                                if (listaVotosIndividuos[i].id_tela == v.id_tela && listaVotosIndividuos[i].individuo == v.individuo) {
                                                    processou = true
                                                }
                                                i += 1
                                            }
                                            if (!processou) {
                                                listaVotosIndividuosSinc.add(v)
                                            }
                                        }
                                    }
                                    // Counters for the new votes are built per (id_tela, indice).
                                    // An entry already in objetosSinc is incremented; else a
                                    // server counter is taken with one more vote and novo false;
                                    // else a fresh entry starts at 1 with id_urna 0. Example:
                                    // server counter (tela 7, indice 2) at 5 plus two new votes
                                    // for it yield one entry with contador 7 and novo false.
                                    for (v in listaVotosIndividuosSinc) {
                                        var processou = false
                                        var i = 0
                                        while (i < objetosSinc.size && !processou) {
                                            if (objetosSinc[i].id_tela == v.id_tela && objetosSinc[i].indice == v.indice) {
                                                objetosSinc[i].contador += 1
                                                processou = true
                                            }
                                            i += 1
                                        }
                                        if (!processou) {
                                            // procurar o id_urna em votosObjetos carregados do servidor
                                            i = 0
                                            while (i < objetos.size && !processou) {
                                                if (objetos[i].id_tela == v.id_tela && objetos[i].indice == v.indice) {
                                                    objetos[i].contador += 1
                                                    // novo false makes the send methods emit an update
                                                    // of contador for this row instead of an insert.
                                                    objetos[i].novo = false
                                                    objetosSinc.add(objetos[i])
                                                    processou = true
                                                }
                                                i += 1
                                            }
                                            if (!processou) {
                                                // novo is left unset here, while counters taken from
                                                // the server get false; the send methods insert rows
                                                // whose novo is true and update the others.
                                                val votosObjetos = VotosObjetos()
                                                votosObjetos.id_projeto = v.id_projeto
                                                votosObjetos.id_tela = v.id_tela
                                                votosObjetos.projeto = v.projeto
                                                votosObjetos.tela = v.tela
                                                votosObjetos.nome = v.nome
                                                votosObjetos.indice = v.indice
                                                votosObjetos.contador = 1
                                                votosObjetos.id_urna = 0
                                                objetosSinc.add(votosObjetos)
                                            }
                                        }
                                    }
                                    // Both senders start at attempt 1; the course variant also
                                    // receives the student's password, used for its file uploads.
                                    if (atividade.tipo == Atividades.TIPO_CURSO) {
                                        enviarNotaCursoTask(atividade, id_aluno, codigo, aplicacao!!.aluno!!.senha, objetosSinc, listaVotosIndividuosSinc, 1)
                                    } else {
                                        enviarNotaProjetoTask(atividade, id_aluno, codigo, tentativas, objetosSinc, listaVotosIndividuosSinc, 1)
                                    }
                                } catch (e: Exception) {
                                    // Malformed responses, such as a missing consultas entry,
                                    // count as a failed attempt like a bad status.
                                    UtilClass.trataErro(e)
                                    if (nTentativa < 3) {
                                        carregarVotosDescricao(atividade, id_aluno, codigo, tentativas, nTentativa + 1)
                                    } else {
                                        UtilClass.msg1Botao(act, R.string.aviso, R.string.erro_carregar_projeto, R.string.ok, null)
                                    }
                                }
                            } // fun onResponse

                            override fun onError(anError: ANError) {
                                // A network failure is handled like a bad status: retry while
                                // nTentativa is below 3, otherwise report.
                                UtilClass.trataErro(anError)
                                aplicacao!!.finalizarProgress()
                                if (nTentativa < 3) {
                                    carregarVotosDescricao(atividade, id_aluno, codigo, tentativas, nTentativa + 1)
                                } else {
                                    UtilClass.msg1Botao(act, R.string.aviso, R.string.erro_carregar_projeto, R.string.ok, null)
                                }
                            } // onError anError
                        }) // new JSONObjectRequestListener //
            }
        } catch (e: Exception) {
            // Failures while building the request, such as a missing server or student, also count
            // as an attempt.
            UtilClass.trataErro(e)
            aplicacao!!.finalizarProgress()
            if (nTentativa < 3) {
                carregarVotosDescricao(atividade, id_aluno, codigo, tentativas, nTentativa + 1)
            } else {
                UtilClass.msg1Botao(act, R.string.aviso, R.string.erro_carregar_projeto, R.string.ok, null)
            }
        }

    }

    /**
     * Confirms with the student, then starts sending the grade: a project goes to
     * verificarAtribuicaoProjetoTask, a course to verificarAtribuicaoCursoTask, which also carries
     * the password. Both start at attempt 1 and read the current student with !!.
     */
    fun enviarNota(atividade: Atividades) {

        val mensagem = act.getString(R.string.deseja_enviar_nota_projeto) + "\n" + atividade.titulo
        var msg2 = if (atividade.tipo == Atividades.TIPO_CURSO)
            act.getString(R.string.deseja_enviar_nota_curso) + "\n" + atividade.titulo
        else
            mensagem


        UtilClass.msg2Botoes(act, R.string.aviso, msg2, R.string.sim, R.string.nao, DialogInterface.OnClickListener { dialog, which ->

            if (atividade.tipo == Atividades.TIPO_PROJETO) {
                verificarAtribuicaoProjetoTask(atividade, aplicacao!!.aluno!!.id_aluno,
                        aplicacao!!.aluno!!.codigo, 1)
            } else if (atividade.tipo == Atividades.TIPO_CURSO) {
                verificarAtribuicaoCursoTask(atividade, aplicacao!!.aluno!!.id_aluno,
                        aplicacao!!.aluno!!.codigo, aplicacao!!.aluno!!.senha, 1)
            }

        }, null)
    }


    /**
     * Opens the login screen with request code 1009; onActivityResult forwards a successful login
     * to the online activities screen.
     */
    fun mostrarAtividadesOnline() {
        val intent = Intent(act, ActivityLogin::class.java)
        act.startActivityForResult(intent, 1009)
    }

    /**
     * Builds the screen for the current state. With a student selected it shows a custom action
     * bar and either the activity list or the download panel; without one it restores the plain
     * title bar and shows the profile grid. The Banco opened here is closed on every path,
     * including the early return.
     */
    fun mostrarLayout() {
        title = act.getString(R.string.app_name)
        val db = Banco(act)

        if (aplicacao!!.aluno != null) {
            val actionBar = supportActionBar
            actionBar?.let {
                // The custom bar replaces the default title area; its back icon is collapsed to
                // zero size and its title shows the student's name.
                actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM)
                actionBar.setDisplayShowCustomEnabled(true)
                actionBar.setCustomView(R.layout.activity_atividades_online_custombar)
                actionBar.elevation = 0f
                val custombar = actionBar.customView

                val ivVoltar = custombar.findViewById<ImageView>(R.id.ivVoltar)
                ivVoltar.layoutParams = LinearLayout.LayoutParams(0, 0)
                val tvTitulo = custombar.findViewById<TextView>(R.id.tvTitulo)
                if (aplicacao!!.aluno != null)
                    tvTitulo.text = aplicacao!!.aluno!!.nome
                else
                    tvTitulo.text = act.getString(R.string.app_name)
                // The report icon opens ActivityAtividadesNota with local set to false.
                custombar.findViewById<ImageView>(R.id.ivRelatorio).setOnClickListener {
                    val intent = Intent(act, ActivityAtividadesNota::class.java)
                    intent.putExtra("local", false)
                    act.startActivity(intent)
                }
            }

            if (aplicacao!!.aluno != null) {
                title = aplicacao!!.aluno!!.nome
                // Activities are read for the student's local id, with an empty string as the
                // second argument.
                atividades = db.getListaAtividades(aplicacao!!.aluno!!.id_aluno_local, "")
            }

            // With activities, the list fills the screen and the download panel collapses; the
            // adapter receives this activity, the list and true.
            if (atividades != null && atividades!!.isNotEmpty()) {
                lvAtividades!!.layoutParams = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT)
                llBaixarAtividades!!.layoutParams = LinearLayout.LayoutParams(0, 0)

                atividadesAdapter = ActivityAtividadesAdapter(act, atividades!!, true)
                lvAtividades!!.adapter = atividadesAdapter
                db.close()
                return
            }
            // Without activities the list collapses and the download panel, whose button starts
            // the login flow, takes the space.
            lvAtividades!!.layoutParams = LinearLayout.LayoutParams(0, 0)
            llBaixarAtividades!!.layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT)

        } else {
            val actionBar = supportActionBar
            actionBar?.let {
                // Without a student the custom view is switched off and only the title is shown.
                actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_TITLE)
                actionBar.setDisplayShowCustomEnabled(false)
            }
            mostrarPerfis()
        }
        db.close()
    }

    /**
     * Shows every stored student as an icon, in rows sized to the screen width, followed by an
     * extra icon for a new profile. Tapping a student selects it and restarts the activity;
     * tapping the extra icon starts the login flow.
     */
    fun mostrarPerfis() {

        val db = Banco(act)
        // A null list from Banco is treated as empty, so only the new-profile icon appears.
        var list = db.getListaAluno()
        if (list == null)
            list = ArrayList()
        // Perfil com id local 0 representa o ícone de novo perfil
        val aluno = Aluno()
        aluno.id_aluno_local = 0
        list.add(aluno)
        db.close()


        if (list.size > 0) {
            llBaixarAtividades!!.layoutParams = LinearLayout.LayoutParams(0, 0)
            lvAtividades!!.layoutParams = LinearLayout.LayoutParams(0, 0)
            // The profile area is the only visible section while the grid is shown; it wraps its
            // content vertically.
            svPerfil!!.layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT)
            val llPerfil = findViewById<LinearLayout>(R.id.llPerfil)
            // Quantidade de ícones por linha conforme a largura da tela em polegadas
            val row_width = (aplicacao!!.metrics!!.widthPixels.toFloat()
                    / (aplicacao!!.metrics!!.density * 160)).roundToInt()
            val inflater = LayoutInflater.from(act)
            // row_width is the screen width in inches: pixels divided by density × 160, rounded.
            // Example: 1080 px at density 3.0 gives 1080 / 480 = 2.25, rounded to 2.
            var iconesNaLinha = 0
            var llAux: LinearLayout? = null
            for (index in 0 until list.size) {
                val al = list[index]
                val view = inflater.inflate(R.layout.icone_perfil, null)
                // The tag carries the student's local id, so the shared click handler can read it
                // back; the new-profile icon has tag 0.
                view.tag = al.id_aluno_local
                if (al.id_aluno_local == 0) {
                    view.setOnClickListener {
                        mostrarAtividadesOnline()
                    }
                    view.findViewById<ImageView>(R.id.ivPerfil).setImageResource(R.drawable.add)
                    val tvPerfil = view.findViewById<TextView>(R.id.tvPerfil)
                    tvPerfil.text = act.getString(R.string.novo_perfil)
                } else {
                    view.setOnClickListener {
                        // Selecting a student also switches the server: the student's ser_id is
                        // saved into the settings, and the restart makes onCreate load that
                        // server.
                        val id_aluno = it.tag as Int
                        val db_aluno = Banco(act)
                        val al = db_aluno.getAluno(id_aluno)
                        al?.let {
                            aplicacao!!.configuracoes!!.ser_id = al.ser_id
                            db_aluno.apagarConfiguracoes()
                            db_aluno.gravarConfiguracoes(aplicacao!!.configuracoes!!)
                        }
                        db_aluno.close()
                        // aplicacao.aluno is set even when getAluno returned null; in that case
                        // the restart shows the profile grid again.
                        aplicacao!!.aluno = al
                        finish()
                        startActivity(intent)
                    }
                    // Long clicks are handled by MostrarPerfisLongClickListener, which receives
                    // this activity.
                    view.setOnLongClickListener(MostrarPerfisLongClickListener(this))
                    val ivPerfil = view.findViewById<ImageView>(R.id.ivPerfil)
                    // A stored photo is used when its path is non-empty and the file exists;
                    // otherwise sexo m or f picks a drawable, compared in lower case, and any
                    // other value keeps the layout's own image.
                    if (al.foto.isNotEmpty() && File(al.foto).exists()) {
                        UtilClass.carregarImagemImageViewLocal(ivPerfil, al.foto)
                    } else if (al.sexo.toLowerCase() == "m") {
                        ivPerfil.setImageResource(R.drawable.menino)
                    } else if (al.sexo.toLowerCase() == "f") {
                        ivPerfil.setImageResource(R.drawable.menina)
                    }

                    val tvPerfil = view.findViewById<TextView>(R.id.tvPerfil)
                    tvPerfil.text = al.nome
                }

                // The counter is compared before it is incremented and reset to 0 on a break.
                // Example with row_width 2: icons 1 and 2 fill the first row, icon 3 starts a new
                // row, and the next break comes at icon 6, so later rows hold row_width + 1 icons.
                if (iconesNaLinha++ >= row_width) {
                    iconesNaLinha = 0
                    llAux = LinearLayout(act)
                    llAux?.orientation = LinearLayout.HORIZONTAL
                    llPerfil.addView(llAux)
                }
                // The first icon has no row yet, so one is created here; after that only the break
                // above creates rows.
                if (llAux == null) {
                    llAux = LinearLayout(act)
                    llAux?.orientation = LinearLayout.HORIZONTAL
                    llPerfil.addView(llAux)
                }
                llAux?.addView(view)
            }
        } else {
            lvAtividades!!.layoutParams = LinearLayout.LayoutParams(0, 0)
            llBaixarAtividades!!.layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT)
        }
    }

    /**
     * Stores the chosen activity in aplicacao.atividade, where the next screen can read it, and
     * opens the project viewer (code 1002) or the course screen (code 1003); RESULT_OK from either
     * restarts this activity. primeiraTela is set only for projects, and other tipos open nothing.
     */
    fun recebeAtividade(atividade: Atividades) {
        aplicacao!!.atividade = atividade
        if (atividade.tipo == Atividades.TIPO_PROJETO) {
            aplicacao!!.primeiraTela = true
            val intent = Intent(act, ActivityApresentacao::class.java)
            act.startActivityForResult(intent, 1002)
        } else if (atividade.tipo == Atividades.TIPO_CURSO) {
            val intent = Intent(act, ActivityCurso::class.java)
            act.startActivityForResult(intent, 1003)
        }
    }

    /**
     * Menu action that starts the same login flow as the download button.
     */
    fun selecionouBaixar(): Boolean {
        mostrarAtividadesOnline()
        return true
    }

    /**
     * The lookup needs a student, since it queries by the student's id_instituicao; without one
     * the item does nothing but is still reported handled.
     */
    fun selecionouInstituicao(): Boolean {
        if (aplicacao!!.aluno != null)
            selecionouInstituicaoPesquisa(1)
        return true
    }

    //region Métodos Diversos

    private fun selecionouInstituicaoPesquisa(nTentativa: Int) {

        // Queries the institution's codigo and titulo on the current server and shows them with
        // the server link. Every failure calls the method again while nTentativa is below 3, then
        // servidor_inacessivel is shown.
        aplicacao.iniciarProgress(act, act.getString(R.string.aguarde))
        try {

            val dadosEnv = JSONObject()

            dadosEnv.put("usu", "visitante")
            dadosEnv.put("pwd", "visitante")
            // The query is built from the current student's id_instituicao, read with !!.
            dadosEnv.put("pesquisa", "SELECT codigo, titulo FROM instituicao WHERE id_instituicao = " + aplicacao.aluno!!.id_instituicao)

            UtilClass.conectaHttp(
                aplicacao.servidores!!.ser_link + "servlet/SqlConsulta?versaoandroid=20211028_1_4_22_62",
                dadosEnv, null, aplicacao.configuracoes!!,
                object : JSONObjectRequestListener {

                    override fun onResponse(response: JSONObject) {

                        try {

                            // The dialog closes on any response; a retry reopens it.
                            aplicacao.finalizarProgress()

                            val status = response.getJSONObject("status")

                            if (status.getString("codigo") == "ok") {

                                val linhas = response.getJSONArray("linhas")

                                val instituicao = Instituicao()

                                // With no rows the dialog still appears, showing the default
                                // values of a new Instituicao.
                                if (linhas.length() > 0) {
                                    instituicao.codigo = linhas.getJSONArray(0).getString(0)
                                    instituicao.titulo = linhas.getJSONArray(0).getString(1)
                                }

                                var msg = ""
                                msg += act.getString(R.string.codigo_) + " " + instituicao.codigo + "\n"
                                msg += act.getString(R.string.titulo_) + " " + instituicao.titulo
                                msg += " " + act.getString(R.string.servidor_) + " " + aplicacao.servidores!!.ser_link

                                UtilClass.msg1Botao(act, R.string.instituicao_info, msg, R.string.ok, null)

                            } else {

                                // A refused status is logged and retried like a network failure.
                                val msg = status.getString("mensagem")
                                UtilClass.trataErro("ERRO_SERVIDOR", msg)

                                if (nTentativa < 3) {
                                    selecionouInstituicaoPesquisa(nTentativa + 1)
                                } else {
                                    UtilClass.msg1Botao(act, R.string.aviso, R.string.servidor_inacessivel, R.string.ok, null)
                                }

                            }

                        } catch (e: Exception) {

                            UtilClass.trataErro(e)
                            aplicacao.finalizarProgress()

                            if (nTentativa < 3) {
                                selecionouInstituicaoPesquisa(nTentativa + 1)
                            } else {
                                UtilClass.msg1Botao(act, R.string.aviso, R.string.servidor_inacessivel, R.string.ok, null)
                            }
                        }

                    }

                    override fun onError(error: ANError) {
                        UtilClass.trataErro(error)
                        aplicacao.finalizarProgress()
                        if (nTentativa < 3) {
                            selecionouInstituicaoPesquisa(nTentativa + 1)
                        } else {
                            UtilClass.msg1Botao(act, R.string.aviso, R.string.servidor_inacessivel, R.string.ok, null)
                        }
                    }
                }
            )

        } catch (e: Exception) {

            UtilClass.trataErro(e)
            aplicacao.finalizarProgress()

            if (nTentativa < 3) {
                selecionouInstituicaoPesquisa(nTentativa + 1)
            } else {
                UtilClass.msg1Botao(act, R.string.aviso, R.string.servidor_inacessivel, R.string.ok, null)
            }
        }
    }

    //endregion

    //region Selecionou Menus

    fun selecionouInformacoes() : Boolean{

        // Builds an information dialog in code: app name and version, a vendor link, device data
        // and a privacy link, stacked in a ScrollView. Any exception is logged and the item is
        // still reported handled.
        try {

            // The views are created with a Theme_Black wrapper, so their text uses that theme.
            val tema = ContextThemeWrapper(act, android.R.style.Theme_Black)

            val packageManager = tema.packageManager
            val packageInfo = packageManager.getPackageInfo(tema.packageName, 0)

            var versao = ""

            // A missing versionName is logged and the version stays empty, so the dialog still
            // opens.
            try {
                versao = packageInfo.versionName
            } catch (e: Exception) {
                UtilClass.trataErro(e)
            }

            val txtAplicativo = TextView(tema)
            val txtDispositivo = TextView(tema)
            val txtLink = TextView(tema)
            val txtPrivacidade = TextView(tema)
            val layout = LinearLayout(tema)
            val scroll = ScrollView(tema)

            // setTextAppearance with only a style id exists from API 23; older versions use the
            // overload that also takes a Context.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                txtAplicativo.setTextAppearance(android.R.style.TextAppearance_Medium)
                txtDispositivo.setTextAppearance(android.R.style.TextAppearance_Medium)
                txtLink.setTextAppearance(android.R.style.TextAppearance_Medium)
                txtPrivacidade.setTextAppearance(android.R.style.TextAppearance_Medium)
            } else {
                @Suppress("DEPRECATION")
                txtAplicativo.setTextAppearance(tema, android.R.style.TextAppearance_Medium)
                @Suppress("DEPRECATION")
                txtDispositivo.setTextAppearance(tema, android.R.style.TextAppearance_Medium)
                @Suppress("DEPRECATION")
                txtLink.setTextAppearance(tema, android.R.style.TextAppearance_Medium)
                @Suppress("DEPRECATION")
                txtPrivacidade.setTextAppearance(tema, android.R.style.TextAppearance_Medium)
            }

            layout.orientation = LinearLayout.VERTICAL
            layout.setPadding(10, 10, 10, 10)

            var msg = tema.getString(R.string.info_titulo) + "\n"
            msg += tema.getString(R.string.app_name) + " " + versao + "\n"
            msg += tema.getString(R.string.data_visualclass_) + " " + "28/10/2021" + "\n"
            msg += tema.getString(R.string.fabricante)

            txtAplicativo.text = msg
            // Html.fromHtml with flags exists from API 24; older versions use the one-argument
            // form. LinkMovementMethod makes the anchor tappable in a TextView.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                txtLink.text = Html.fromHtml("<a href=\"http://www.vendor.example\">www.vendor.example</a>", Html.FROM_HTML_MODE_LEGACY)
            } else {
                @Suppress("DEPRECATION")
                txtLink.text = Html.fromHtml("<a href=\"http://www.vendor.example\">www.vendor.example</a>")
            }
            txtLink.movementMethod = LinkMovementMethod.getInstance()

            msg =  "\n" + tema.getString(R.string.info_dispositivo) + "\n"
            msg += tema.getString(R.string.android_) + " " + Build.VERSION.RELEASE + "\n"
            // Resolution and density come from aplicacao.metrics, refreshed by atualizarMetricas.
            msg += tema.getString(R.string.resolucao_) + " " + aplicacao.metrics!!.widthPixels + "x" + aplicacao.metrics!!.heightPixels + "\n"
            msg += tema.getString(R.string.densidade_) + " " + aplicacao.metrics!!.density + ""

            txtDispositivo.text = msg

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                txtPrivacidade.text = Html.fromHtml("\n<a href=\"http://vendor.example/privacy-policy.txt\">" + tema.getString(R.string.politica_privacidade) + "</a>", Html.FROM_HTML_MODE_LEGACY)
            } else {
                @Suppress("DEPRECATION")
                txtPrivacidade.text = Html.fromHtml("\n<a href=\"http://vendor.example/privacy-policy.txt\">" + tema.getString(R.string.politica_privacidade) + "</a>")
            }
            txtPrivacidade.movementMethod = LinkMovementMethod.getInstance()

            // Order in the dialog: app text, vendor link, device text, privacy link.
            layout.addView(txtAplicativo)
            layout.addView(txtLink)
            layout.addView(txtDispositivo)
            layout.addView(txtPrivacidade)
            scroll.addView(layout)

            UtilClass.msgLayout(tema, R.string.informacoes, scroll, R.string.ok, null)

        } catch (e: Exception) {
            UtilClass.trataErro(e)
        }

        return true
    }

    /**
     * Deselects the student and restarts, so mostrarLayout shows the profile grid and the options
     * menu switches to menu_perfil.
     */
    fun selecionouPerfil() : Boolean {
        aplicacao.aluno = null
        finish()
        startActivity(intent)
        return true

    }

    /**
     * Opens a policy page under the current server link through ACTION_VIEW; startActivity throws
     * if no app handles the URI.
     */
    fun selecionouPrivacidade() : Boolean {

        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse(aplicacao.servidores!!.ser_link + "arquivos/politica.htm")
        startActivity(intent)

        return true
    }

    /**
     * Shows a fixed policy page in a WebView inside a scrollable dialog; errors are logged and the
     * item is still reported handled.
     */
    fun selecionouPolitica() : Boolean {
        try {
            val tema = ContextThemeWrapper(act, android.R.style.Theme_Black)
            val layout = LinearLayout(tema)
            layout.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            val scroll = ScrollView(tema)
            val wvPolitica = WebView(tema)
            val url = "http://vendor.example/politica.htm"
            wvPolitica.loadUrl(url)
            layout.orientation = LinearLayout.VERTICAL
            layout.setPadding(10, 10, 10, 10)
            layout.addView(wvPolitica)
            scroll.addView(layout)
            UtilClass.msgLayout(tema, R.string.politica_privacidade, scroll, R.string.ok, null)

        } catch (e: Exception) {
            UtilClass.trataErro(e)
        }

        return true

    }

    /**
     * Opens the student editing screen with code 1011; onActivityResult answers with a changed or
     * cancelled message.
     */
    fun selecionouTrocar() : Boolean {
        val intentEditarAluno = Intent(act, ActivityEditarAluno::class.java)
        act.startActivityForResult(intentEditarAluno, 1011)
        return true
    }

    //endregion

    //region Permissões

    private fun verificarPermissoes(): Boolean {

        // Returns true when nothing has to be asked. On API 23 and up, any of the three network
        // permissions still missing is requested with code 1001 and false is returned, so onCreate
        // does not build the layout yet; below API 23 the result is always true.
        var bRet = true
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            val permissoes: Array<String>
            val aPermissoes: ArrayList<String> = ArrayList()

            // configurar as permissões a solicitar nesse apk
            aPermissoes.add(Manifest.permission.INTERNET)
            aPermissoes.add(Manifest.permission.ACCESS_NETWORK_STATE)
            aPermissoes.add(Manifest.permission.ACCESS_WIFI_STATE)

            aPermissoes.apply {
                val aSemPermissoes = UtilClass.retSemPermissoes(act, this)
                if (!(aSemPermissoes.isEmpty())) {
                    // The missing permissions are copied into an Array because requestPermissions
                    // takes Array<String>.
                    permissoes = Array(aSemPermissoes.size) { "" }
                    for (i in permissoes.indices) {
                        permissoes[i] = aSemPermissoes[i]
                    }
                    ActivityCompat.requestPermissions(act, permissoes, 1001)
                    bRet = false
                }
            }
        }

        return (bRet)
    }

    //endregion

    // Builds the command list that sends a student's course results to the server.
    fun enviarNotaCursoTask(
        atividade: Atividades, id_aluno: Long, codigo: String, senha: String,
        listaVotosObjetos: ArrayList<VotosObjetos>?,
        listaVotosIndividuos: ArrayList<VotosIndividuos>?, nTentativa: Int
    ) {
        // Turns all local results of a course into one batch, cmdparam, and sends it after any
        // attached files. Each command is a JSONArray of operation, table, column names, column
        // types, values and a where clause; names, types, strings and where clauses go through
        // toHex, numbers as they are. Names, types and values are positional, so a new column must
        // be added to all three at the same index.
        aplicacao!!.iniciarProgress(act, act.getString(R.string.carregando_dados))

        var lErro: Exception? = null
        var banco: Banco
        val cmdparam = JSONArray()
        val dfd = SimpleDateFormat("dd/MM/yyyy")
        val dfdHora = SimpleDateFormat("dd/MM/yyyy HH:mm:ss")
        val listaUploads = ArrayList<File>()
        try {
            //obtem dados do curso
            banco = Banco(act)
            // The assignment, course and finished-course rows are required; the other lists may be
            // null.
            val ca = banco.getCursosAtribuidos(atividade.id_local)
            val c = banco.getCursos(atividade.id_local)
            val cf = banco.getCursosFeitos(atividade.id_local)
            val listaCursosAtivUsu = banco.getListaCursosAtivUsu(atividade.id_local)
            val listaCursosAtivEnqueteUsu =
                banco.getListaCursosAtivEnqueteUsu(atividade.id_local)
            val listaDescricao = banco.getListaDescricao(atividade.id_local)
            val listaPendenteProjeto = ArrayList<Long>()

            val listaCursosAtiv = banco.getListaCursosAtiv(atividade.id_local)

            // If a required row is missing the method runs again, rereading the database, while
            // nTentativa is below 3; then erro_carregar_curso is shown.
            if (ca == null || cf == null || c == null) {
                aplicacao!!.finalizarProgress()
                if (nTentativa < 3) {
                    enviarNotaCursoTask(
                        atividade,
                        id_aluno,
                        codigo,
                        senha,
                        listaVotosObjetos,
                        listaVotosIndividuos,
                        nTentativa + 1
                    )
                } else {
                    UtilClass.msg1Botao(
                        act, R.string.aviso, R.string.erro_carregar_curso,
                        R.string.ok, null
                    )
                }
                return
            }

            //verifica se tem algum pendente
            var tem_pendente = 0
            // The course counts as pending when any activity row has pendente 1. Only when none
            // has are the course's projects checked through possuiPendenteProjeto, and pending
            // ones are remembered by id_projeto for the activity rows below. Both checks need
            // listaCursosAtivUsu to be non-null.
            if (listaCursosAtivUsu != null) {
                var i = 0
                while (tem_pendente == 0 && i < listaCursosAtivUsu.size) {
                    if (listaCursosAtivUsu[i].pendente == 1)
                        tem_pendente = 1
                    ++i
                }
                if (tem_pendente == 0) {       //verificar se tem pendente em vários exercícios
                    if (listaDescricao != null)
                        for (desc in listaDescricao)
                            if (banco.possuiPendenteProjeto(desc.id_local)) {
                                listaPendenteProjeto.add(desc.id_projeto)
                                tem_pendente = 1
                            }
                }
            }

            // First command: update cursos_atribuidos for this course and student with status 1
            // when something is pending, 2 otherwise, and the stored tempo_tmp.
            var cmdparamAux = JSONArray()

            cmdparamAux.put(toHex("update"))
            cmdparamAux.put(toHex("cursos_atribuidos"))

            var camposAux = JSONArray()
            camposAux.put(toHex("status"))
            camposAux.put(toHex("tempo_tmp"))


            cmdparamAux.put(camposAux)

            camposAux = JSONArray()
            camposAux.put(toHex("int"))
            camposAux.put(toHex("int"))


            cmdparamAux.put(camposAux)

            camposAux = JSONArray()
            if (tem_pendente != 0) {
                camposAux.put(1)
            } else {
                camposAux.put(2)
            }
            camposAux.put(ca.tempo_tmp)
            cmdparamAux.put(camposAux)
            cmdparamAux.put(toHex("id_curso = " + atividade.id + " and id_aluno = " + id_aluno))

            cmdparam.put(cmdparamAux)




            // The delete of this course and student's cursos_feitos row is placed before its
            // insert, so the inserted row replaces earlier results.
            cmdparamAux = JSONArray()
            cmdparamAux.put(toHex("delete"))
            cmdparamAux.put(toHex("cursos_feitos"))
            // Deletes carry three empty arrays for names, types and values, keeping the
            // six-element shape of every command.
            cmdparamAux.put(JSONArray())
            cmdparamAux.put(JSONArray())
            cmdparamAux.put(JSONArray())
            cmdparamAux.put(toHex("id_curso = " + atividade.id + " and id_aluno = " + id_aluno))

            cmdparam.put(cmdparamAux)

            cmdparamAux = JSONArray()
            cmdparamAux.put(toHex("insert"))
            cmdparamAux.put(toHex("cursos_feitos"))

            camposAux = JSONArray()
            camposAux.put(toHex("id_curso"))
            camposAux.put(toHex("id_aluno"))
            camposAux.put(toHex("nota"))
            camposAux.put(toHex("total_minutos"))
            camposAux.put(toHex("status"))
            camposAux.put(toHex("origem"))

            cmdparamAux.put(camposAux)

            camposAux = JSONArray()
            camposAux.put(toHex("long"))
            camposAux.put(toHex("long"))
            camposAux.put(toHex("double"))
            camposAux.put(toHex("int"))
            camposAux.put(toHex("int"))
            camposAux.put(toHex("string"))

            cmdparamAux.put(camposAux)

            // status follows the same 1 or 2 rule as the assignment update; origem is sent as hex
            // text.
            camposAux = JSONArray()
            camposAux.put(cf.id_curso)
            camposAux.put(id_aluno)
            camposAux.put(cf.nota)
            camposAux.put(cf.total_minutos)
            if (tem_pendente != 0) {
                camposAux.put(1)
            } else {
                camposAux.put(2)
            }
            camposAux.put(toHex(cf.origem))
            cmdparamAux.put(camposAux)
            // Inserts end with an empty where clause as the sixth element.
            cmdparamAux.put("")

            cmdparam.put(cmdparamAux)

            if (listaCursosAtivUsu != null) {
                // Each activity row is deleted and inserted again. For activities whose tipo is 8
                // or 9, the enquete rows are deleted here too; their inserts come after this loop.
                for (cau in listaCursosAtivUsu) {
                    cmdparamAux = JSONArray()
                    cmdparamAux.put(toHex("delete"))
                    cmdparamAux.put(toHex("cursos_ativ_usu"))
                    cmdparamAux.put(JSONArray())
                    cmdparamAux.put(JSONArray())
                    cmdparamAux.put(JSONArray())
                    cmdparamAux.put(
                        toHex(
                            "id_ativ = " + cau.id_ativ + " and " +
                                    "id_aluno = " + id_aluno
                        )
                    )
                    cmdparam.put(cmdparamAux)

                    banco = Banco(act)
                    val tipo = banco.getTipoAtiv(c.id_curso_local, cau.id_ativ)
                    if (tipo == 9 || tipo == 8) {
                        cmdparamAux = JSONArray()
                        cmdparamAux.put(toHex("delete"))
                        cmdparamAux.put(toHex("cursos_ativ_enquete_usu"))
                        cmdparamAux.put(JSONArray())
                        cmdparamAux.put(JSONArray())
                        cmdparamAux.put(JSONArray())
                        cmdparamAux.put(
                            toHex(
                                "id_ativ = " + cau.id_ativ + " and " +
                                        "id_aluno = " + id_aluno
                            )
                        )

                        cmdparam.put(cmdparamAux)
                    }
                    banco.close()

                    cmdparamAux = JSONArray()
                    cmdparamAux.put(toHex("insert"))
                    cmdparamAux.put(toHex("cursos_ativ_usu"))

                    camposAux = JSONArray()
                    camposAux.put(toHex("id_ativ"))
                    camposAux.put(toHex("id_aluno"))
                    camposAux.put(toHex("pendente"))
                    camposAux.put(toHex("ultimadata"))
                    camposAux.put(toHex("arquivoenviado"))
                    camposAux.put(toHex("nota"))
                    camposAux.put(toHex("total_minutos"))

                    cmdparamAux.put(camposAux)

                    camposAux = JSONArray()
                    camposAux.put(toHex("long"))
                    camposAux.put(toHex("long"))
                    camposAux.put(toHex("int"))
                    camposAux.put(toHex("date"))
                    camposAux.put(toHex("string"))
                    camposAux.put(toHex("double"))
                    camposAux.put(toHex("int"))

                    cmdparamAux.put(camposAux)

                    camposAux = JSONArray()
                    camposAux.put(cau.id_ativ)
                    camposAux.put(id_aluno)
                    // A non-pending activity becomes pending when its CursosAtiv entry points to a
                    // project found pending above. Example: listaPendenteProjeto holding 42 and an
                    // activity whose id_projeto is 42 sends pendente 1. Only the first CursosAtiv
                    // with the same id_ativ is examined.
                    if (cau.pendente == 0 && listaCursosAtiv != null) {
                        var achou = 0
                        var i = 0
                        while (achou == 0 && i < listaCursosAtiv.size) {
                            if (listaCursosAtiv[i].id_ativ == cau.id_ativ) {     //Achou
                                for (id_pendente in listaPendenteProjeto) {
                                    val id_projeto = listaCursosAtiv[i].id_projeto
                                    if (id_pendente != null && id_pendente == id_projeto) {
                                        cau.pendente = 1
                                    }
                                }
                                achou = 1
                            }
                            ++i
                        }
                    }

                    camposAux.put(cau.pendente)
                    // ultimadata is sent as hex text in dd/MM/yyyy HH:mm:ss, typed as date.
                    var data = dfdHora.format(cau.ultimadata)
                    camposAux.put(toHex(data))
                    var arq_aux: File
                    // A sent file is attached only when its path is non-blank and the file still
                    // exists; it then joins listaUploads and only its name goes into the row.
                    // Otherwise an empty string is sent.
                    if (cau.arquivoenviado.trim().isEmpty()) {
                        camposAux.put("")
                    } else {
                        arq_aux = File(cau.arquivoenviado)
                        if (arq_aux.exists()) {
                            listaUploads.add(arq_aux)
                            camposAux.put(toHex(UtilClass.nomeArquivo(cau.arquivoenviado)))
                        } else {
                            camposAux.put("")
                        }
                    }
                    camposAux.put(cau.nota)
                    camposAux.put(cau.total_minutos)

                    cmdparamAux.put(camposAux)

                    cmdparamAux.put("")

                    cmdparam.put(cmdparamAux)
                }
            }
            // Enquete answers are inserted after all activity deletes, one command per stored
            // answer.
            if (listaCursosAtivEnqueteUsu != null) {
                for (caeu in listaCursosAtivEnqueteUsu) {
                    cmdparamAux = JSONArray()
                    cmdparamAux.put(toHex("insert"))
                    cmdparamAux.put(toHex("cursos_ativ_enquete_usu"))

                    camposAux = JSONArray()
                    camposAux.put(toHex("id_ativ"))
                    camposAux.put(toHex("id_aluno"))
                    camposAux.put(toHex("opcaoselecionada"))

                    cmdparamAux.put(camposAux)

                    camposAux = JSONArray()
                    camposAux.put(toHex("long"))
                    camposAux.put(toHex("long"))
                    camposAux.put(toHex("long"))

                    cmdparamAux.put(camposAux)

                    camposAux = JSONArray()
                    camposAux.put(caeu.id_ativ)
                    camposAux.put(id_aluno)
                    camposAux.put(caeu.opcaoselecionada)

                    cmdparamAux.put(camposAux)

                    cmdparamAux.put("")

                    cmdparam.put(cmdparamAux)
                }
            }
            // For each project of the course that has an aula_feita row, its aula_atribuida is set
            // to status 2 with the duration, and its aula_feita, aula_testefeito and
            // aula_incompleta rows are replaced by the local ones. Projects without aula_feita
            // send nothing.
            if (listaDescricao != null && listaDescricao.size > 0) {
                var votosEnviados = false
                for (d in listaDescricao) {
                    val af = banco.getAulaFeita(d.id_local)
                    val listaAulaIncompleta = banco.getListaAulaIncompleta(d.id_local)
                    val listaAulaTestefeito = banco.getListaAulaTestefeito(d.id_local)
                    if (af != null) {
                        val sdfd = SimpleDateFormat("dd/MM/yyyy")
                        val sdfdaux = SimpleDateFormat("dd/MM/yyyy HH:mm:ss")
                        // duracao is tempo_tmp divided by 60 and rounded half up; example:
                        // tempo_tmp 150 gives 2.5, sent as 3.
                        val duracao = (af.tempo_tmp / 60.00).roundToInt()

                        cmdparamAux = JSONArray()
                        cmdparamAux.put(toHex("update"))
                        cmdparamAux.put(toHex("aula_atribuida"))

                        camposAux = JSONArray()
                        camposAux.put(toHex("status"))
                        camposAux.put(toHex("duracao"))

                        cmdparamAux.put(camposAux)

                        camposAux = JSONArray()
                        camposAux.put(toHex("int"))
                        camposAux.put(toHex("int"))

                        cmdparamAux.put(camposAux)

                        camposAux = JSONArray()
                        camposAux.put(2)
                        camposAux.put(duracao)
                        cmdparamAux.put(camposAux)
                        cmdparamAux.put(
                            toHex(
                                "id_projeto = " + d.id_projeto + " and " +
                                        "id_aluno = " + id_aluno
                            )
                        )

                        cmdparam.put(cmdparamAux)

                        // The vote lists already cover every project of the course, so they are
                        // added once, with the first project that has aula_feita; votosEnviados
                        // blocks them for the rest.
                        if (listaVotosIndividuos != null && !votosEnviados) {
                            for (vi in listaVotosIndividuos) {
                                cmdparamAux = JSONArray()
                                cmdparamAux.put(toHex("insert"))
                                cmdparamAux.put(toHex("votos_individuos"))

                                camposAux = JSONArray()
                                camposAux.put(toHex("id_projeto"))
                                camposAux.put(toHex("id_tela"))
                                camposAux.put(toHex("projeto"))
                                camposAux.put(toHex("tela"))
                                camposAux.put(toHex("nome"))
                                camposAux.put(toHex("individuo"))
                                camposAux.put(toHex("indice"))
                                camposAux.put(toHex("data"))
                                camposAux.put(toHex("id_urna"))
                                camposAux.put(toHex("codigo"))
                                camposAux.put(toHex("valido"))

                                cmdparamAux.put(camposAux)

                                camposAux = JSONArray()
                                camposAux.put(toHex("long"))
                                camposAux.put(toHex("long"))
                                camposAux.put(toHex("string"))
                                camposAux.put(toHex("string"))
                                camposAux.put(toHex("string"))
                                camposAux.put(toHex("string"))
                                camposAux.put(toHex("int"))
                                camposAux.put(toHex("string"))
                                camposAux.put(toHex("long"))
                                camposAux.put(toHex("string"))
                                camposAux.put(toHex("int"))

                                cmdparamAux.put(camposAux)

                                camposAux = JSONArray()
                                camposAux.put(vi.id_projeto)
                                camposAux.put(vi.id_tela)
                                camposAux.put(toHex(vi.projeto))
                                camposAux.put(toHex(vi.tela))
                                camposAux.put(toHex(vi.nome))
                                camposAux.put(toHex(vi.individuo))
                                camposAux.put(vi.indice)
                                camposAux.put(toHex(vi.data))
                                camposAux.put(vi.id_urna)
                                camposAux.put(toHex(vi.codigo))
                                camposAux.put(vi.valido)

                                cmdparamAux.put(camposAux)

                                cmdparamAux.put("")

                                cmdparam.put(cmdparamAux)
                            }
                        }
                        if (listaVotosObjetos != null && !votosEnviados) {
                            for (vo in listaVotosObjetos) {
                                // novo decides the command: insert a new counter row, or update
                                // contador on the row found by id_projeto, id_tela and indice.
                                if (vo.novo) {
                                    cmdparamAux = JSONArray()
                                    cmdparamAux.put(toHex("insert"))
                                    cmdparamAux.put(toHex("votos_objetos"))
                                    camposAux = JSONArray()
                                    camposAux.put(toHex("id_projeto"))
                                    camposAux.put(toHex("id_tela"))
                                    camposAux.put(toHex("projeto"))
                                    camposAux.put(toHex("tela"))
                                    camposAux.put(toHex("nome"))
                                    camposAux.put(toHex("indice"))
                                    camposAux.put(toHex("contador"))
                                    camposAux.put(toHex("id_urna"))
                                    cmdparamAux.put(camposAux)
                                    camposAux = JSONArray()
                                    camposAux.put(toHex("long"))
                                    camposAux.put(toHex("long"))
                                    camposAux.put(toHex("string"))
                                    camposAux.put(toHex("string"))
                                    camposAux.put(toHex("string"))
                                    camposAux.put(toHex("int"))
                                    camposAux.put(toHex("long"))
                                    camposAux.put(toHex("long"))
                                    cmdparamAux.put(camposAux)
                                    camposAux = JSONArray()
                                    camposAux.put(vo.id_projeto)
                                    camposAux.put(vo.id_tela)
                                    camposAux.put(toHex(vo.projeto))
                                    camposAux.put(toHex(vo.tela))
                                    camposAux.put(toHex(vo.nome))
                                    camposAux.put(vo.indice)
                                    camposAux.put(vo.contador)
                                    camposAux.put(vo.id_urna)
                                    cmdparamAux.put(camposAux)
                                    cmdparamAux.put("")
                                    cmdparam.put(cmdparamAux)
                                } else {
                                    cmdparamAux = JSONArray()
                                    cmdparamAux.put(toHex("update"))
                                    cmdparamAux.put(toHex("votos_objetos"))
                                    camposAux = JSONArray()
                                    camposAux.put(toHex("contador"))
                                    cmdparamAux.put(camposAux)
                                    camposAux = JSONArray()
                                    camposAux.put(toHex("long"))
                                    cmdparamAux.put(camposAux)
                                    camposAux = JSONArray()
                                    camposAux.put(vo.contador)
                                    cmdparamAux.put(camposAux)
                                    cmdparamAux.put(
                                        toHex(
                                            "id_projeto = " + vo.id_projeto + " AND " +
                                                    "id_tela = " + vo.id_tela + " AND " +
                                                    "indice = " + vo.indice
                                        )
                                    )
                                    cmdparam.put(cmdparamAux)
                                }
                            }
                        }

                        votosEnviados = true

                        // The three deletes for this project precede its inserts, so the local
                        // rows replace what the server held.
                        cmdparamAux = JSONArray()
                        cmdparamAux.put(toHex("delete"))
                        cmdparamAux.put(toHex("aula_feita"))
                        cmdparamAux.put(JSONArray())
                        cmdparamAux.put(JSONArray())
                        cmdparamAux.put(JSONArray())
                        cmdparamAux.put(
                            toHex(
                                "id_projeto = " + d.id_projeto + " and " +
                                        "id_aluno = " + id_aluno
                            )
                        )

                        cmdparam.put(cmdparamAux)


                        cmdparamAux = JSONArray()
                        cmdparamAux.put(toHex("delete"))
                        cmdparamAux.put(toHex("aula_testefeito"))
                        cmdparamAux.put(JSONArray())
                        cmdparamAux.put(JSONArray())
                        cmdparamAux.put(JSONArray())
                        cmdparamAux.put(
                            toHex(
                                "id_projeto = " + d.id_projeto + " and " +
                                        "id_aluno = " + id_aluno
                            )
                        )

                        cmdparam.put(cmdparamAux)


                        cmdparamAux = JSONArray()
                        cmdparamAux.put(toHex("delete"))
                        cmdparamAux.put(toHex("aula_incompleta"))
                        cmdparamAux.put(JSONArray())
                        cmdparamAux.put(JSONArray())
                        cmdparamAux.put(JSONArray())
                        cmdparamAux.put(
                            toHex(
                                "id_projeto = " + d.id_projeto + " and " +
                                        "id_aluno = " + id_aluno
                            )
                        )

                        cmdparam.put(cmdparamAux)


                        cmdparamAux = JSONArray()
                        cmdparamAux.put(toHex("insert"))
                        cmdparamAux.put(toHex("aula_feita"))

                        camposAux = JSONArray()
                        camposAux.put(toHex("id_projeto"))
                        camposAux.put(toHex("id_aluno"))
                        camposAux.put(toHex("codigo_aluno"))
                        camposAux.put(toHex("codigo_aula"))
                        camposAux.put(toHex("data"))
                        camposAux.put(toHex("nota"))
                        camposAux.put(toHex("tentativas"))
                        camposAux.put(toHex("erros_anterior"))
                        camposAux.put(toHex("acertos_anterior"))
                        camposAux.put(toHex("total_minutos"))
                        camposAux.put(toHex("ultima_tela_feita"))
                        camposAux.put(toHex("nome"))
                        camposAux.put(toHex("autor"))
                        camposAux.put(toHex("assunto"))
                        camposAux.put(toHex("materia"))
                        camposAux.put(toHex("alvo"))
                        camposAux.put(toHex("pendente"))
                        camposAux.put(toHex("status"))
                        camposAux.put(toHex("data_inicio"))
                        camposAux.put(toHex("cod_certificacao"))

                        camposAux.put(toHex("autor_atribuicao"))
                        camposAux.put(toHex("origem"))
                        camposAux.put(toHex("tempo_tmp"))

                        camposAux.put(toHex("id_ultima_tela_feita"))

                        cmdparamAux.put(camposAux)

                        camposAux = JSONArray()
                        camposAux.put(toHex("long"))
                        camposAux.put(toHex("long"))
                        camposAux.put(toHex("string"))
                        camposAux.put(toHex("string"))
                        camposAux.put(toHex("date"))
                        camposAux.put(toHex("double"))
                        camposAux.put(toHex("int")) 		//tentativas,
                        camposAux.put(toHex("int")) 		//erros_anterior,
                        camposAux.put(toHex("int")) 		//acertos_anterior,
                        camposAux.put(toHex("int")) 		//total_minutos
                        camposAux.put(toHex("string")) 	//ultima_tela_feita
                        camposAux.put(toHex("string")) 	//nome,
                        camposAux.put(toHex("string")) 	//autor,
                        camposAux.put(toHex("string")) 	//assunto,
                        camposAux.put(toHex("string")) 	//materia
                        camposAux.put(toHex("string")) 	//alvo
                        camposAux.put(toHex("int")) 		//pendente
                        camposAux.put(toHex("int"))
                        camposAux.put(toHex("date"))		//data início
                        camposAux.put(toHex("int"))		//cod_certificacao
                        camposAux.put(toHex("string"))	//autor_atribuicao
                        camposAux.put(toHex("string"))	//Origem
                        camposAux.put(toHex("double"))	//Tempo tmp
                        camposAux.put(toHex("long"))		//Id ultima tela feita
                        cmdparamAux.put(camposAux)


                        camposAux = JSONArray()
                        camposAux.put(af.id_projeto)
                        camposAux.put(id_aluno)
                        camposAux.put(toHex(codigo))
                        camposAux.put(toHex(af.codigo_aula))

                        var data = sdfdaux.format(af.data)
                        camposAux.put(toHex(data))

                        camposAux.put(af.nota)
                        // tentativas is always sent as 1, whatever the local row holds.
                        camposAux.put(1)
                        camposAux.put(af.erros_anterior)
                        camposAux.put(af.acertos_anterior)
                        camposAux.put(af.total_minutos)
                        camposAux.put(toHex(af.ultima_tela_feita))
                        camposAux.put(toHex(af.nome))
                        camposAux.put(toHex(af.autor))
                        camposAux.put(toHex(af.assunto))
                        camposAux.put(toHex(af.materia))
                        camposAux.put(toHex(af.alvo))
                        camposAux.put(af.pendente)
                        camposAux.put(af.status) //status
                        // data is formatted with date and time, data_inicio with the date only,
                        // though both are typed date.
                        var dataInicio = sdfd.format(af.data_inicio) //data início
                        camposAux.put(toHex(dataInicio))
                        camposAux.put(af.cod_certificacao)	//cod_certificacao

                        camposAux.put(toHex(af.autor_atribuicao))
                        camposAux.put(toHex(af.origem))
                        camposAux.put(af.tempo_tmp)
                        camposAux.put(
                            af.id_ultima_tela_feita
                        )

                        cmdparamAux.put(camposAux)

                        cmdparamAux.put("")

                        cmdparam.put(cmdparamAux)

                        // One insert per answered object, each with the student's codigo in
                        // codigo_aluno; textopreenchido is typed blob but sent as hex text.
                        if (listaAulaTestefeito != null) {
                            for (at in listaAulaTestefeito) {
                                cmdparamAux = JSONArray()
                                cmdparamAux.put(toHex("insert"))
                                cmdparamAux.put(toHex("aula_testefeito"))

                                camposAux = JSONArray()
                                camposAux.put(toHex("id_projeto"))
                                camposAux.put(toHex("id_aluno"))
                                camposAux.put(toHex("codigo_aluno"))
                                camposAux.put(toHex("codigo_aula"))
                                camposAux.put(toHex("tela"))
                                camposAux.put(toHex("tipoobj"))
                                camposAux.put(toHex("indice"))
                                camposAux.put(toHex("indice_par"))
                                camposAux.put(toHex("indice_obj"))
                                camposAux.put(toHex("peso"))
                                camposAux.put(toHex("certoerrado"))
                                camposAux.put(toHex("indice_soltar"))
                                camposAux.put(toHex("pendente"))
                                camposAux.put(toHex("resposta"))
                                camposAux.put(toHex("textopreenchido"))
                                camposAux.put(toHex("alternativa_selecionada"))
                                camposAux.put(toHex("preenchimento"))
                                camposAux.put(toHex("unicode"))
                                camposAux.put(toHex("id_tela"))
                                cmdparamAux.put(camposAux)


                                camposAux = JSONArray()
                                camposAux.put(toHex("long"))
                                camposAux.put(toHex("long"))
                                camposAux.put(toHex("string"))
                                camposAux.put(toHex("string"))
                                camposAux.put(toHex("string"))
                                camposAux.put(toHex("long"))
                                camposAux.put(toHex("int"))
                                camposAux.put(toHex("int"))
                                camposAux.put(toHex("int"))
                                camposAux.put(toHex("double"))
                                camposAux.put(toHex("double"))
                                camposAux.put(toHex("int"))
                                camposAux.put(toHex("int"))
                                camposAux.put(toHex("string"))
                                camposAux.put(toHex("blob"))
                                camposAux.put(toHex("int"))
                                camposAux.put(toHex("string"))
                                camposAux.put(toHex("int"))
                                camposAux.put(toHex("long"))
                                cmdparamAux.put(camposAux)

                                camposAux = JSONArray()
                                camposAux.put(at.id_projeto)
                                camposAux.put(id_aluno)
                                camposAux.put(toHex(codigo))
                                camposAux.put(toHex(at.codigo_aula))
                                camposAux.put(toHex(at.tela))
                                camposAux.put(at.tipoobj)
                                camposAux.put(at.indice)
                                camposAux.put(at.indice_par)
                                camposAux.put(at.indice_obj)
                                camposAux.put(at.peso)
                                camposAux.put(at.certoerrado)
                                camposAux.put(at.indice_soltar)
                                camposAux.put(at.pendente)
                                camposAux.put(toHex(at.resposta))
                                camposAux.put(toHex(at.textopreenchido))
                                camposAux.put(at.alternativa_selecionada)
                                camposAux.put(toHex(at.preenchimento))
                                camposAux.put(at.unicode)
                                camposAux.put(at.id_tela)

                                cmdparamAux.put(camposAux)

                                cmdparamAux.put("")

                                cmdparam.put(cmdparamAux)
                            }
                        }


                        // One insert per stored sequence entry; codigo_aula comes before
                        // codigo_aluno here, the reverse of the aula_feita columns.
                        if (listaAulaIncompleta != null) {
                            for (ai in listaAulaIncompleta) {
                                cmdparamAux = JSONArray()
                                cmdparamAux.put(toHex("insert"))
                                cmdparamAux.put(toHex("aula_incompleta"))

                                camposAux = JSONArray()
                                camposAux.put(toHex("id_projeto"))
                                camposAux.put(toHex("id_aluno"))
                                camposAux.put(toHex("codigo_aula"))
                                camposAux.put(toHex("codigo_aluno"))
                                camposAux.put(toHex("sequencia"))
                                camposAux.put(toHex("tela"))
                                camposAux.put(toHex("id_tela"))

                                cmdparamAux.put(camposAux)

                                camposAux = JSONArray()
                                camposAux.put(toHex("long"))
                                camposAux.put(toHex("long"))
                                camposAux.put(toHex("string"))
                                camposAux.put(toHex("string"))
                                camposAux.put(toHex("int"))
                                camposAux.put(toHex("string"))
                                camposAux.put(toHex("long"))

                                cmdparamAux.put(camposAux)

                                camposAux = JSONArray()
                                camposAux.put(ai.id_projeto)
                                camposAux.put(id_aluno)
                                camposAux.put(toHex(ai.codigo_aula))
                                camposAux.put(toHex(codigo))
                                camposAux.put(ai.sequencia)
                                camposAux.put(toHex(ai.tela))
                                camposAux.put(ai.id_tela)

                                cmdparamAux.put(camposAux)

                                cmdparamAux.put("")

                                cmdparam.put(cmdparamAux)
                            }
                        }

                    }
                }
            }
            banco.close()

            // The batch goes with the activity's institution id; comandos stays empty and all work
            // is in cmdparam.
            val json = JSONObject()
            json.put("id_instituicao", atividade.id_instituicao)
            json.put("usu", "visitante")
            json.put("pwd", "visitante")
            json.put("tipousu", 1)
            json.put("comandos", JSONArray())
            json.put("cmdparam", cmdparam)
            json.put("formato", 1)
            json.put("retorna_id", 1)
            // With files to send, the uploads run first (space check, then one file at a time) and
            // enviarNotaCursoDadosTask runs only after the last one; the student's codigo and
            // senha become the upload usu and pwd.
            if (listaUploads.isEmpty())
                enviarNotaCursoDadosTask(atividade, json, 1)
            else {
                enviarNotaCursoUploadTask(atividade, json, listaUploads, true, 0, codigo, senha, 1)
            }
        } catch (ex: Exception) {
            lErro = ex
        }

        // Any exception while building rebuilds the whole batch on the next attempt, while
        // nTentativa is below 3; then servidor_inacessivel is shown.
        if (lErro != null) {
            trataErro(lErro)

            aplicacao!!.finalizarProgress()
            if (nTentativa < 3) {
                enviarNotaCursoTask(
                    atividade,
                    id_aluno,
                    codigo,
                    senha,
                    listaVotosObjetos,
                    listaVotosIndividuos,
                    nTentativa + 1
                )
            } else {
                msg1Botao(
                    act, R.string.aviso, R.string.servidor_inacessivel,
                    R.string.ok, null
                )
            }
        }
    }

    /**
     * Posts the batch to SqlExecuta on the activity's own server, which may differ from
     * aplicacao.servidores. On ok the course is marked STATUS_FEITO_ENVIADO locally and the
     * activity restarts. Retries reuse the same json without rebuilding it, and the progress
     * dialog stays open until success or the final failure.
     */
    fun enviarNotaCursoDadosTask(atividade: Atividades, json: JSONObject, nTentativa: Int) {
        // Only the progress text changes; the dialog was opened by enviarNotaCursoTask.
        aplicacao!!.setMessageProgress(act.getString(R.string.enviando_dados))
        try {
            UtilClass.conectaHttp(
                "${atividade.servidor}servlet/SqlExecuta?versaoandroid=20211028_1_4_22_62",
                json,
                null,
                aplicacao!!.configuracoes!!,
                object : JSONObjectRequestListener {
                    override fun onResponse(response: JSONObject?) {
                        try {
                            if (response!!.getJSONObject("status").getString("codigo") == "ok") {
                                aplicacao!!.finalizarProgress()
                                val banco = Banco(act)
                                banco.atualizarStatusCurso(Atividades.STATUS_FEITO_ENVIADO, atividade.id_local)
                                banco.close()
                                act.finish()
                                act.startActivity(act.intent)
                            } else {
                                UtilClass.trataErro(
                                    "ERRO_SERVIDOR",
                                    response.getJSONObject("status").getString("mensagem")
                                )
                                if (nTentativa < 3)
                                    enviarNotaCursoDadosTask(atividade, json, nTentativa + 1)
                                else {
                                    aplicacao!!.finalizarProgress()
                                    UtilClass.msg1Botao(
                                        act,
                                        R.string.aviso,
                                        R.string.servidor_inacessivel,
                                        R.string.ok,
                                        null
                                    )
                                }
                            }
                        } catch (e: Exception) {
                            UtilClass.trataErro(e)
                            if (nTentativa < 3)
                                enviarNotaCursoDadosTask(atividade, json, nTentativa + 1)
                            else {
                                aplicacao!!.finalizarProgress()
                                UtilClass.msg1Botao(
                                    act,
                                    R.string.aviso,
                                    R.string.servidor_inacessivel,
                                    R.string.ok,
                                    null
                                )
                            }
                        }
                    }

                    override fun onError(anError: ANError?) {
                        // A null error throws here through !!.
                        UtilClass.trataErro(anError!!)
                        if (nTentativa < 3)
                            enviarNotaCursoDadosTask(atividade, json, nTentativa + 1)
                        else {
                            aplicacao!!.finalizarProgress()
                            UtilClass.msg1Botao(
                                act,
                                R.string.aviso,
                                R.string.servidor_inacessivel,
                                R.string.ok,
                                null
                            )
                        }
                    }
                })
        } catch (e: Exception) {
            UtilClass.trataErro(e)
            if (nTentativa < 3)
                enviarNotaCursoDadosTask(atividade, json, nTentativa + 1)
            else {
                aplicacao!!.finalizarProgress()
                UtilClass.msg1Botao(act, R.string.aviso, R.string.servidor_inacessivel, R.string.ok, null)
            }
        }

    }

    /**
     * Sends the course's files in two phases chosen by testarEspaco: a free-space check for their
     * total size, then one zip per file in list order. posicaoUpload is the index of the file
     * being sent; each success moves on with a fresh attempt count, and after the last file the
     * batch is posted. Example: three files go at positions 0, 1 and 2, then
     * enviarNotaCursoDadosTask runs.
     */
    fun enviarNotaCursoUploadTask(
        atividade: Atividades,
        json: JSONObject,
        filesUpload: ArrayList<File>,
        testarEspaco: Boolean,
        posicaoUpload: Int,
        usu: String,
        pwd: String,
        nTentativa: Int
    ) {
        if (testarEspaco) {
            // Checks the institution's free space before uploading the files
            aplicacao!!.setMessageProgress(act.getString(R.string.testando_espaco))
            try {
                // The total size is sent as both zip and total, in the query string and again in
                // the JSON body.
                val tamanhoArquivo = UtilClass.getTamanhoArquivo(filesUpload)
                val parametros = JSONObject()
                parametros.put("id_instituicao", atividade.id_instituicao)
                parametros.put("usu", "visitante")
                parametros.put("pwd", "")
                parametros.put("zip", tamanhoArquivo)
                parametros.put("total", tamanhoArquivo)
                parametros.put("atualiza", 0)
                parametros.put("consulta", 0)
                parametros.put("projeto", "")
                UtilClass.conectaHttp(
                    "${atividade.servidor}servlet/TesteEspacoInst?versaoandroid=20211028_1_4_22_62&" +
                            "id_instituicao=${atividade.id_instituicao}&" +
                            "usu=visitante&" +
                            "pwd=&" +
                            "zip=$tamanhoArquivo&" +
                            "total=$tamanhoArquivo&" +
                            "atualiza=0&" +
                            "consulta=0&" +
                            "projeto=",
                    parametros,
                    null,
                    aplicacao!!.configuracoes!!,
                    object : JSONObjectRequestListener {
                        override fun onResponse(response: JSONObject?) {
                            try {
                                // A passed check starts phase two at position 0 with attempt 1; a
                                // refused check shows the server's message and stops without
                                // retrying.
                                if (response!!.getJSONObject("status").getString("codigo") == "ok")
                                    enviarNotaCursoUploadTask(
                                        atividade,
                                        json,
                                        filesUpload,
                                        false,
                                        0,
                                        usu,
                                        pwd,
                                        1
                                    )
                                else {
                                    aplicacao!!.finalizarProgress()
                                    UtilClass.msg1Botao(
                                        act,
                                        R.string.aviso,
                                        response.getJSONObject("status").getString("mensagem"),
                                        R.string.ok,
                                        null
                                    )
                                }
                            } catch (e: Exception) {
                                UtilClass.trataErro(e)
                                if (nTentativa < 3)
                                    enviarNotaCursoUploadTask(
                                        atividade,
                                        json,
                                        filesUpload,
                                        testarEspaco,
                                        posicaoUpload,
                                        usu,
                                        pwd,
                                        nTentativa + 1
                                    )
                                else {
                                    aplicacao!!.finalizarProgress()
                                    UtilClass.msg1Botao(
                                        act,
                                        R.string.aviso,
                                        R.string.servidor_inacessivel,
                                        R.string.ok,
                                        null
                                    )
                                }
                            }
                        }

                        override fun onError(anError: ANError?) {
                            // Network errors in phase one repeat the check itself, not the upload.
                            UtilClass.trataErro(anError!!)
                            if (nTentativa < 3)
                                enviarNotaCursoUploadTask(
                                    atividade,
                                    json,
                                    filesUpload,
                                    testarEspaco,
                                    posicaoUpload,
                                    usu,
                                    pwd,
                                    nTentativa + 1
                                )
                            else {
                                aplicacao!!.finalizarProgress()
                                UtilClass.msg1Botao(
                                    act,
                                    R.string.aviso,
                                    R.string.servidor_inacessivel,
                                    R.string.ok,
                                    null
                                )
                            }
                        }
                    })
            } catch (e: Exception) {
                UtilClass.trataErro(e)
                if (nTentativa < 3)
                    enviarNotaCursoUploadTask(
                        atividade,
                        json,
                        filesUpload,
                        testarEspaco,
                        posicaoUpload,
                        usu,
                        pwd,
                        nTentativa + 1
                    )
                else {
                    aplicacao!!.finalizarProgress()
                    UtilClass.msg1Botao(act, R.string.aviso, R.string.servidor_inacessivel, R.string.ok, null)
                }
            }

        } else {
            // Phase two needs the local course row for its institution id and path_curso; without
            // it the upload stops with erro_carregar_curso.
            var curso: Cursos?
            val banco = Banco(act)
            curso = banco.getCursos(atividade.id_local)
            banco.close()
            if (curso == null) {
                aplicacao!!.finalizarProgress()
                UtilClass.msg1Botao(act, R.string.aviso, R.string.erro_carregar_curso, R.string.ok, null)
            } else {
                var saida: FileOutputStream
                aplicacao!!.setMessageProgress(act.getString(R.string.enviando_arquivos))
                try {
                    // The tmp folder is created if needed, and the descriptor and zip are
                    // recreated for each file. The same names can be reused because the next file
                    // is prepared only after the previous upload's response.
                    with(File("${UtilClass.getCaminhoRaiz(act)}classnet/tmp/")) {
                        if (!exists())
                            mkdirs()
                    }
                    val arquivoUpload = filesUpload[posicaoUpload]
                    val descritor = File("${UtilClass.getCaminhoRaiz(act)}classnet/tmp/descritor.txt")
                    val arquivoZip = File("${UtilClass.getCaminhoRaiz(act)}classnet/tmp/arquivo.zip")
                    if (descritor.exists()) descritor.delete()
                    if (arquivoZip.exists()) arquivoZip.delete()
                    descritor.createNewFile()
                    arquivoZip.createNewFile()
                    // The descriptor holds the institution, the student codigo, the password
                    // passed through UtilClass.toSHA1, tipousu 2 and the course path, written as
                    // UTF-8 JSON.
                    val parametros = JSONObject()
                    parametros.put("id_instituicao", curso.id_instituicao)
                    parametros.put("usu", usu)
                    parametros.put("pwd", UtilClass.toSHA1(pwd))
                    parametros.put("tipousu", 2)
                    parametros.put("path", curso.path_curso)
                    saida = FileOutputStream(descritor.absolutePath)
                    var arq = BufferedWriter(OutputStreamWriter(saida, "UTF-8"))
                    arq.write(parametros.toString())
                    arq.close()
                    // The descriptor and the current file are sent together in one zip
                    saida = FileOutputStream(arquivoZip)
                    // Both entries are DEFLATED with an empty folder prefix; the zip stream is
                    // closed before the upload so the file is complete on disk.
                    with(ZipOutputStream(saida)) {
                        setMethod(ZipOutputStream.DEFLATED)
                        UtilClass.zipArquivo(this, descritor.absolutePath, "")
                        UtilClass.zipArquivo(this, arquivoUpload.absolutePath, "")
                        close()
                    }
                    saida.close()
                    // The zip goes to GravaArquivoProj on the activity's server, with 60 as the
                    // timeout argument.
                    UtilClass.upload(
                        "${atividade.servidor}servlet/GravaArquivoProj?android=1&versaoandroid=20211028_1_4_22_62",
                        arquivoZip,
                        60 * 1L,
                        aplicacao!!.configuracoes!!,
                        object : JSONObjectRequestListener {
                            override fun onResponse(response: JSONObject?) {
                                try {
                                    // The temporary files are removed on any response; a retry
                                    // writes them again.
                                    descritor.delete()
                                    arquivoZip.delete()
                                    // The status code is compared ignoring case here, unlike the
                                    // other calls in this class.
                                    if (response!!.getJSONObject("status").getString("codigo").toLowerCase() == "ok") {
                                        // posicaoUpload + 1 < size chooses between the next file
                                        // and the final batch. With two files: position 0 leads to
                                        // 1, position 1 leads to enviarNotaCursoDadosTask.
                                        if (posicaoUpload + 1 < filesUpload.size)
                                            enviarNotaCursoUploadTask(
                                                atividade,
                                                json,
                                                filesUpload,
                                                testarEspaco,
                                                posicaoUpload + 1,
                                                usu,
                                                pwd,
                                                1
                                            )
                                        else
                                            enviarNotaCursoDadosTask(atividade, json, 1)
                                    } else {
                                        UtilClass.trataErro(
                                            "ERRO_SERVIDOR",
                                            response.getString("codigo")
                                        )
                                        if (nTentativa < 3)
                                            // A refused upload retries the same position with
                                            // nTentativa + 1.
                                            enviarNotaCursoUploadTask(
                                                atividade,
                                                json,
                                                filesUpload,
                                                testarEspaco,
                                                posicaoUpload,
                                                usu,
                                                pwd,
                                                nTentativa + 1
                                            )
                                        else {
                                            aplicacao!!.finalizarProgress()
                                            UtilClass.msg1Botao(
                                                act,
                                                R.string.aviso,
                                                R.string.servidor_inacessivel,
                                                R.string.ok,
                                                null
                                            )
                                        }
                                    }
                                } catch (e: Exception) {
                                    UtilClass.trataErro(e)
                                    if (nTentativa < 3)
                                        enviarNotaCursoUploadTask(
                                            atividade,
                                            json,
                                            filesUpload,
                                            testarEspaco,
                                            posicaoUpload,
                                            usu,
                                            pwd,
                                            nTentativa + 1
                                        )
                                    else {
                                        aplicacao!!.finalizarProgress()
                                        UtilClass.msg1Botao(
                                            act,
                                            R.string.aviso,
                                            R.string.servidor_inacessivel,
                                            R.string.ok,
                                            null
                                        )
                                    }
                                }
                            }

                            override fun onError(anError: ANError?) {
                                UtilClass.trataErro(anError!!)
                                if (nTentativa < 3)
                                    enviarNotaCursoUploadTask(
                                        atividade,
                                        json,
                                        filesUpload,
                                        testarEspaco,
                                        posicaoUpload,
                                        usu,
                                        pwd,
                                        nTentativa + 1
                                    )
                                else {
                                    aplicacao!!.finalizarProgress()
                                    UtilClass.msg1Botao(
                                        act,
                                        R.string.aviso,
                                        R.string.servidor_inacessivel,
                                        R.string.ok,
                                        null
                                    )
                                }
                            }
                        })
                } catch (e: Exception) {
                    UtilClass.trataErro(e)
                    if (nTentativa < 3)
                        enviarNotaCursoUploadTask(
                            atividade,
                            json,
                            filesUpload,
                            testarEspaco,
                            posicaoUpload,
                            usu,
                            pwd,
                            nTentativa + 1
                        )
                    else {
                        aplicacao!!.finalizarProgress()
                        UtilClass.msg1Botao(
                            act,
                            R.string.aviso,
                            R.string.servidor_inacessivel,
                            R.string.ok,
                            null
                        )
                    }
                }

            }
        }
    }

    /**
     * Sends one project's results in a single SqlExecuta batch, in order: aula_atribuida update,
     * new individual votes, counter inserts or updates, deletes of aula_feita, aula_testefeito and
     * aula_incompleta, then inserts of the local rows. Where clauses use atividade.id, and the
     * batch goes to the activity's own server. Each failure calls the method again, rebuilding the
     * batch, while nTentativa is below 3.
     */
    fun enviarNotaProjetoTask(atividade : Atividades, id_aluno : Long, codigo : String, tentativas : Int, listaVotosObjetos : ArrayList<VotosObjetos>?, listaVotosIndividuos :ArrayList<VotosIndividuos>?, nTentativa : Int = 1) {
        aplicacao!!.iniciarProgress(act, act.getString(R.string.aguarde))

        try {
            val banco = Banco(act)

            val descricao = banco.getDescricao(atividade.id_local)
            var aulafeita = banco.getAulaFeita(atividade.id_local)
            val listaAulaIncompleta = banco.getListaAulaIncompleta(atividade.id_local)
            val listaAulaTestefeito = banco.getListaAulaTestefeito(atividade.id_local)

            banco.close()

            // Both descricao and aula_feita must exist locally; otherwise the database is read
            // again on the next attempt.
            if ((aulafeita == null) || (descricao == null)) {
                aplicacao!!.finalizarProgress()
                if (nTentativa < 3) {
                    enviarNotaProjetoTask(atividade, id_aluno, codigo, tentativas, listaVotosObjetos, listaVotosIndividuos, nTentativa + 1)
                } else {
                    msg1Botao(act, R.string.aviso, R.string.erro_carregar_projeto, R.string.ok, null)
                }
                return
            }

            val formatoBr = SimpleDateFormat("dd/MM/yyyy")
            val formatoBrDataHora = SimpleDateFormat("dd/MM/yyyy HH:mm:ss")

            // tempo_tmp divided by 60 and rounded half up; example: 150 gives 3 minutes for
            // duracao.
            val minutos = (aulafeita.tempo_tmp / 60).roundToInt()

            val array = JSONArray()

            var item = JSONArray()

            item.put(toHex("update"))
            item.put(toHex("aula_atribuida"))

            var jarrayTmp = JSONArray()
            jarrayTmp.put(toHex("status"))
            jarrayTmp.put(toHex("duracao"))
            item.put(jarrayTmp)

            jarrayTmp = JSONArray()
            jarrayTmp.put(toHex("int"))
            jarrayTmp.put(toHex("int"))
            item.put(jarrayTmp)

            jarrayTmp = JSONArray()
            jarrayTmp.put(2)
            jarrayTmp.put(minutos)
            item.put(jarrayTmp)

            item.put(toHex("id_projeto = ${atividade.id} and id_aluno = ${id_aluno}"))

            array.put(item)
            // Individual votes are all inserts; only the ones the server lacked were passed in by
            // carregarVotosDescricao.
            if (listaVotosIndividuos != null) {
                for (votosIndividuos in listaVotosIndividuos) {
                    item = JSONArray()

                    item.put(toHex("insert"))
                    item.put(toHex("votos_individuos"))

                    jarrayTmp = JSONArray()
                    jarrayTmp.put(toHex("id_projeto"))
                    jarrayTmp.put(toHex("id_tela"))
                    jarrayTmp.put(toHex("projeto"))
                    jarrayTmp.put(toHex("tela"))
                    jarrayTmp.put(toHex("nome"))
                    jarrayTmp.put(toHex("individuo"))
                    jarrayTmp.put(toHex("indice"))
                    jarrayTmp.put(toHex("data"))
                    jarrayTmp.put(toHex("id_urna"))
                    jarrayTmp.put(toHex("codigo"))
                    jarrayTmp.put(toHex("valido"))

                    item.put(jarrayTmp)

                    jarrayTmp = JSONArray()
                    jarrayTmp.put(toHex("long"))
                    jarrayTmp.put(toHex("long"))
                    jarrayTmp.put(toHex("string"))
                    jarrayTmp.put(toHex("string"))
                    jarrayTmp.put(toHex("string"))
                    jarrayTmp.put(toHex("string"))
                    jarrayTmp.put(toHex("int"))
                    jarrayTmp.put(toHex("string"))
                    jarrayTmp.put(toHex("long"))
                    jarrayTmp.put(toHex("string"))
                    jarrayTmp.put(toHex("int"))

                    item.put(jarrayTmp)

                    jarrayTmp = JSONArray()
                    jarrayTmp.put(votosIndividuos.id_projeto)
                    jarrayTmp.put(votosIndividuos.id_tela)
                    jarrayTmp.put(toHex(votosIndividuos.projeto))
                    jarrayTmp.put(toHex(votosIndividuos.tela))
                    jarrayTmp.put(toHex(votosIndividuos.nome))
                    jarrayTmp.put(toHex(votosIndividuos.individuo))
                    jarrayTmp.put(votosIndividuos.indice)
                    jarrayTmp.put(toHex(votosIndividuos.data))
                    jarrayTmp.put(votosIndividuos.id_urna)
                    jarrayTmp.put(toHex(votosIndividuos.codigo))
                    jarrayTmp.put(votosIndividuos.valido)

                    item.put(jarrayTmp)

                    item.put("")

                    array.put(item)
                }
            }

            // Counter rows use novo like the course path: insert when true, otherwise update
            // contador on the row matched by id_projeto, id_tela and indice.
            if (listaVotosObjetos != null) {
                for (votosObjetos in listaVotosObjetos) {
                    if (votosObjetos.novo) {
                        item = JSONArray()

                        item.put(toHex("insert"))
                        item.put(toHex("votos_objetos"))

                        jarrayTmp = JSONArray()
                        jarrayTmp.put(toHex("id_projeto"))
                        jarrayTmp.put(toHex("id_tela"))
                        jarrayTmp.put(toHex("projeto"))
                        jarrayTmp.put(toHex("tela"))
                        jarrayTmp.put(toHex("nome"))
                        jarrayTmp.put(toHex("indice"))
                        jarrayTmp.put(toHex("contador"))
                        jarrayTmp.put(toHex("id_urna"))

                        item.put(jarrayTmp)

                        jarrayTmp = JSONArray()
                        jarrayTmp.put(toHex("long"))
                        jarrayTmp.put(toHex("long"))
                        jarrayTmp.put(toHex("string"))
                        jarrayTmp.put(toHex("string"))
                        jarrayTmp.put(toHex("string"))
                        jarrayTmp.put(toHex("int"))
                        jarrayTmp.put(toHex("long"))
                        jarrayTmp.put(toHex("long"))

                        item.put(jarrayTmp)

                        jarrayTmp = JSONArray()
                        jarrayTmp.put(votosObjetos.id_projeto)
                        jarrayTmp.put(votosObjetos.id_tela)
                        jarrayTmp.put(toHex(votosObjetos.projeto))
                        jarrayTmp.put(toHex(votosObjetos.tela))
                        jarrayTmp.put(toHex(votosObjetos.nome))
                        jarrayTmp.put(votosObjetos.indice)
                        jarrayTmp.put(votosObjetos.contador)
                        jarrayTmp.put(votosObjetos.id_urna)

                        item.put(jarrayTmp)

                        item.put("")

                        array.put(item)
                    } else {
                        item = JSONArray()

                        item.put(toHex("update"))
                        item.put(toHex("votos_objetos"))

                        jarrayTmp = JSONArray()
                        jarrayTmp.put(toHex("contador"))
                        item.put(jarrayTmp)

                        jarrayTmp = JSONArray()
                        jarrayTmp.put(toHex("long"))
                        item.put(jarrayTmp)

                        jarrayTmp = JSONArray()
                        jarrayTmp.put(votosObjetos.contador)

                        item.put(jarrayTmp)
                        item.put(toHex("id_projeto = ${votosObjetos.id_projeto} AND id_tela = ${votosObjetos.id_tela} AND indice = ${votosObjetos.indice}"))

                        array.put(item)
                    }
                }
            }

            // The three deletes come after the votes and before the inserts, so the local rows
            // replace the server's for this project and student.
            item = JSONArray()
            item.put(toHex("delete"))
            item.put(toHex("aula_feita"))

            jarrayTmp = JSONArray()
            item.put(jarrayTmp)

            jarrayTmp = JSONArray()
            item.put(jarrayTmp)

            jarrayTmp = JSONArray()
            item.put(jarrayTmp)

            item.put(toHex("id_projeto = ${atividade.id} and id_aluno = ${id_aluno}"))

            array.put(item)

            item = JSONArray()
            item.put(toHex("delete"))
            item.put(toHex("aula_testefeito"))

            jarrayTmp = JSONArray()
            item.put(jarrayTmp)

            jarrayTmp = JSONArray()
            item.put(jarrayTmp)

            jarrayTmp = JSONArray()
            item.put(jarrayTmp)

            item.put(toHex("id_projeto = ${atividade.id} and id_aluno = ${id_aluno}"))

            array.put(item)

            item = JSONArray()
            item.put(toHex("delete"))
            item.put(toHex("aula_incompleta"))

            jarrayTmp = JSONArray()
            item.put(jarrayTmp)

            jarrayTmp = JSONArray()
            item.put(jarrayTmp)

            jarrayTmp = JSONArray()
            item.put(jarrayTmp)

            item.put(toHex("id_projeto = ${atividade.id} and id_aluno = ${id_aluno}"))

            array.put(item)

            item = JSONArray()
            item.put(toHex("insert"))
            item.put(toHex("aula_feita"))

            jarrayTmp = JSONArray()
            jarrayTmp.put(toHex("id_projeto"))
            jarrayTmp.put(toHex("id_aluno"))
            jarrayTmp.put(toHex("codigo_aluno"))
            jarrayTmp.put(toHex("codigo_aula"))
            jarrayTmp.put(toHex("data"))
            jarrayTmp.put(toHex("nota"))
            jarrayTmp.put(toHex("tentativas"))
            jarrayTmp.put(toHex("erros_anterior"))
            jarrayTmp.put(toHex("acertos_anterior"))
            jarrayTmp.put(toHex("total_minutos"))
            jarrayTmp.put(toHex("ultima_tela_feita"))
            jarrayTmp.put(toHex("nome"))
            jarrayTmp.put(toHex("autor"))
            jarrayTmp.put(toHex("assunto"))
            jarrayTmp.put(toHex("materia"))
            jarrayTmp.put(toHex("alvo"))
            jarrayTmp.put(toHex("pendente"))
            jarrayTmp.put(toHex("status"))
            jarrayTmp.put(toHex("data_inicio"))
            jarrayTmp.put(toHex("cod_certificacao"))
            jarrayTmp.put(toHex("autor_atribuicao"))
            jarrayTmp.put(toHex("origem"))
            jarrayTmp.put(toHex("tempo_tmp"))
            jarrayTmp.put(toHex("id_ultima_tela_feita"))

            item.put(jarrayTmp)

            jarrayTmp = JSONArray()
            jarrayTmp.put(toHex("long"))
            jarrayTmp.put(toHex("long"))
            jarrayTmp.put(toHex("string"))
            jarrayTmp.put(toHex("string"))
            jarrayTmp.put(toHex("date"))
            jarrayTmp.put(toHex("double"))
            jarrayTmp.put(toHex("int"))
            jarrayTmp.put(toHex("int"))
            jarrayTmp.put(toHex("int"))
            jarrayTmp.put(toHex("int"))
            jarrayTmp.put(toHex("string"))
            jarrayTmp.put(toHex("string"))
            jarrayTmp.put(toHex("string"))
            jarrayTmp.put(toHex("string"))
            jarrayTmp.put(toHex("string"))
            jarrayTmp.put(toHex("string"))
            jarrayTmp.put(toHex("int"))
            jarrayTmp.put(toHex("int"))
            jarrayTmp.put(toHex("date"))
            jarrayTmp.put(toHex("int"))
            jarrayTmp.put(toHex("string"))
            jarrayTmp.put(toHex("string"))
            jarrayTmp.put(toHex("double"))
            jarrayTmp.put(toHex("long"))

            item.put(jarrayTmp)

            jarrayTmp = JSONArray()
            jarrayTmp.put(aulafeita.id_projeto)
            jarrayTmp.put(id_aluno)
            jarrayTmp.put(toHex(codigo))
            jarrayTmp.put(toHex(aulafeita.codigo_aula))
            jarrayTmp.put(toHex(formatoBrDataHora.format(aulafeita.data)))
            jarrayTmp.put(aulafeita.nota)
            // tentativas is fixed at 1 as in the course path.
            jarrayTmp.put(1)
            jarrayTmp.put(aulafeita.erros_anterior)
            jarrayTmp.put(aulafeita.acertos_anterior)
            jarrayTmp.put(aulafeita.total_minutos)
            jarrayTmp.put(toHex(aulafeita.ultima_tela_feita))
            jarrayTmp.put(toHex(aulafeita.nome))
            jarrayTmp.put(toHex(aulafeita.autor))
            jarrayTmp.put(toHex(aulafeita.assunto))
            jarrayTmp.put(toHex(aulafeita.materia))
            jarrayTmp.put(toHex(aulafeita.alvo))
            jarrayTmp.put(aulafeita.pendente)
            jarrayTmp.put(aulafeita.status)
            jarrayTmp.put(toHex(formatoBr.format(aulafeita.data_inicio)))
            jarrayTmp.put(aulafeita.cod_certificacao)
            jarrayTmp.put(toHex(aulafeita.autor_atribuicao))
            jarrayTmp.put(toHex(aulafeita.origem))
            jarrayTmp.put(aulafeita.tempo_tmp)
            jarrayTmp.put(aulafeita.id_ultima_tela_feita)

            item.put(jarrayTmp)

            item.put("")

            array.put(item)

            if (listaAulaTestefeito != null) {
                for (aulaTestefeito in listaAulaTestefeito) {
                    item = JSONArray()

                    item.put(toHex("insert"))
                    item.put(toHex("aula_testefeito"))

                    jarrayTmp = JSONArray()
                    jarrayTmp.put(toHex("id_projeto"))
                    jarrayTmp.put(toHex("id_aluno"))
                    jarrayTmp.put(toHex("codigo_aluno"))
                    jarrayTmp.put(toHex("codigo_aula"))
                    jarrayTmp.put(toHex("tela"))
                    jarrayTmp.put(toHex("tipoobj"))
                    jarrayTmp.put(toHex("indice"))
                    jarrayTmp.put(toHex("indice_par"))
                    jarrayTmp.put(toHex("indice_obj"))
                    jarrayTmp.put(toHex("peso"))
                    jarrayTmp.put(toHex("certoerrado"))
                    jarrayTmp.put(toHex("indice_soltar"))
                    jarrayTmp.put(toHex("pendente"))
                    jarrayTmp.put(toHex("resposta"))
                    jarrayTmp.put(toHex("textopreenchido"))
                    jarrayTmp.put(toHex("alternativa_selecionada"))
                    jarrayTmp.put(toHex("preenchimento"))
                    jarrayTmp.put(toHex("unicode"))
                    jarrayTmp.put(toHex("id_tela"))

                    item.put(jarrayTmp)

                    jarrayTmp = JSONArray()
                    jarrayTmp.put(toHex("long"))
                    jarrayTmp.put(toHex("long"))
                    jarrayTmp.put(toHex("string"))
                    jarrayTmp.put(toHex("string"))
                    jarrayTmp.put(toHex("string"))
                    jarrayTmp.put(toHex("long"))
                    jarrayTmp.put(toHex("int"))
                    jarrayTmp.put(toHex("int"))
                    jarrayTmp.put(toHex("int"))
                    jarrayTmp.put(toHex("double"))
                    jarrayTmp.put(toHex("double"))
                    jarrayTmp.put(toHex("int"))
                    jarrayTmp.put(toHex("int"))
                    jarrayTmp.put(toHex("string"))
                    jarrayTmp.put(toHex("blob"))
                    jarrayTmp.put(toHex("int"))
                    jarrayTmp.put(toHex("string"))
                    jarrayTmp.put(toHex("int"))
                    jarrayTmp.put(toHex("long"))

                    item.put(jarrayTmp)

                    jarrayTmp = JSONArray()
                    jarrayTmp.put(aulaTestefeito.id_projeto)
                    jarrayTmp.put(id_aluno)
                    jarrayTmp.put(toHex(codigo))
                    jarrayTmp.put(toHex(aulaTestefeito.codigo_aula))
                    jarrayTmp.put(toHex(aulaTestefeito.tela))
                    jarrayTmp.put(aulaTestefeito.tipoobj)
                    jarrayTmp.put(aulaTestefeito.indice)
                    jarrayTmp.put(aulaTestefeito.indice_par)
                    jarrayTmp.put(aulaTestefeito.indice_obj)
                    jarrayTmp.put(aulaTestefeito.peso)
                    jarrayTmp.put(aulaTestefeito.certoerrado)
                    jarrayTmp.put(aulaTestefeito.indice_soltar)
                    jarrayTmp.put(aulaTestefeito.pendente)
                    jarrayTmp.put(toHex(aulaTestefeito.resposta))
                    jarrayTmp.put(toHex(aulaTestefeito.textopreenchido))
                    jarrayTmp.put(aulaTestefeito.alternativa_selecionada)
                    jarrayTmp.put(toHex(aulaTestefeito.preenchimento))
                    jarrayTmp.put(aulaTestefeito.unicode)
                    jarrayTmp.put(aulaTestefeito.id_tela)

                    item.put(jarrayTmp)

                    item.put("")

                    array.put(item)
                }
            }

            if (listaAulaIncompleta != null) {
                for (aulaIncompleta in listaAulaIncompleta) {
                    item = JSONArray()

                    item.put(toHex("insert"))
                    item.put(toHex("aula_incompleta"))

                    jarrayTmp = JSONArray()
                    jarrayTmp.put(toHex("id_projeto"))
                    jarrayTmp.put(toHex("id_aluno"))
                    jarrayTmp.put(toHex("codigo_aula"))
                    jarrayTmp.put(toHex("codigo_aluno"))
                    jarrayTmp.put(toHex("sequencia"))
                    jarrayTmp.put(toHex("tela"))
                    jarrayTmp.put(toHex("id_tela"))

                    item.put(jarrayTmp)

                    jarrayTmp = JSONArray()
                    jarrayTmp.put(toHex("long"))
                    jarrayTmp.put(toHex("long"))
                    jarrayTmp.put(toHex("string"))
                    jarrayTmp.put(toHex("string"))
                    jarrayTmp.put(toHex("int"))
                    jarrayTmp.put(toHex("string"))
                    jarrayTmp.put(toHex("long"))

                    item.put(jarrayTmp)

                    jarrayTmp = JSONArray()
                    jarrayTmp.put(aulaIncompleta.id_projeto)
                    jarrayTmp.put(id_aluno)
                    jarrayTmp.put(toHex(aulaIncompleta.codigo_aula))
                    jarrayTmp.put(toHex(codigo))
                    jarrayTmp.put(aulaIncompleta.sequencia)
                    jarrayTmp.put(toHex(aulaIncompleta.tela))
                    jarrayTmp.put(aulaIncompleta.id_tela)

                    item.put(jarrayTmp)

                    item.put("")

                    array.put(item)
                }
            }

            // Same envelope as the course batch, with an empty comandos array and the commands in
            // cmdparam.
            val comandoJson = JSONObject()

            comandoJson.put("id_instituicao", atividade.id_instituicao)
            comandoJson.put("usu", "visitante")
            comandoJson.put("pwd", "visitante")
            comandoJson.put("tipousu", 1)
            comandoJson.put("comandos", JSONArray())
            comandoJson.put("cmdparam", array)
            comandoJson.put("formato", 1)
            comandoJson.put("retorna_id", 1)

            conectaHttp("${atividade.servidor}servlet/SqlExecuta?versaoandroid=20211028_1_4_22_62", comandoJson, null, aplicacao!!.configuracoes!!, object : JSONObjectRequestListener {
                override fun onResponse(response: JSONObject?) {
                    // The dialog closes on any response; a retry reopens it through
                    // iniciarProgress.
                    aplicacao!!.finalizarProgress()
                    try {
                        if (response!!.getJSONObject("status").getString("codigo") == "ok") {
                            // atualizar status
                            val banco = Banco(act)
                            // Success marks the project STATUS_FEITO_ENVIADO locally, with false
                            // as the third argument, and restarts the activity to show the new
                            // status.
                            banco.atualizarStatusProjeto(Atividades.STATUS_FEITO_ENVIADO, atividade.id_local, false)
                            banco.close()

                            act.finish()

                            act.startActivity(act.intent)
                        } else {
                            trataErro("ERRO_SERVIDOR", response.getJSONObject("status").getString("mensagem"))
                            if (nTentativa < 3) {
                                enviarNotaProjetoTask(atividade, id_aluno, codigo, tentativas, listaVotosObjetos, listaVotosIndividuos, nTentativa + 1)
                            } else {
                                msg1Botao(act, R.string.aviso, R.string.servidor_inacessivel, R.string.ok, null)
                            }
                        }
                    } catch (e: Exception) {
                        trataErro(e)
                        if (nTentativa < 3) {
                            enviarNotaProjetoTask(atividade, id_aluno, codigo, tentativas, listaVotosObjetos, listaVotosIndividuos, nTentativa + 1)
                        } else {
                            msg1Botao(act, R.string.aviso, R.string.servidor_inacessivel, R.string.ok, null)
                        }
                    }
                }

                override fun onError(anError: ANError?) {
                    trataErro(anError!!)
                    aplicacao!!.finalizarProgress()
                    if (nTentativa < 3) {
                        enviarNotaProjetoTask(atividade, id_aluno, codigo, tentativas, listaVotosObjetos, listaVotosIndividuos, nTentativa + 1)
                    } else {
                        msg1Botao(act, R.string.aviso, R.string.servidor_inacessivel, R.string.ok, null)
                    }
                }
            })
        } catch (e: Exception) {
            trataErro(e)
            aplicacao!!.finalizarProgress()
            if (nTentativa < 3) {
                enviarNotaProjetoTask(atividade, id_aluno, codigo, tentativas, listaVotosObjetos, listaVotosIndividuos, nTentativa + 1)
            } else {
                msg1Botao(act, R.string.aviso, R.string.servidor_inacessivel, R.string.ok, null)
            }
        }
    }

    // Checks a student's course and project assignments against the server, retrying on failure.
    fun verificarAtribuicaoCursoTask(atividade: Atividades, id_aluno: Long, codigo: String, senha: String, nTentativa: Int){
        // Sends two queries in one SqlConsultaMultipla request to the activity's server: this
        // student's status in cursos_atribuidos and the course's id from cursos. The answer goes
        // to VerificarAtribuicaoCursoResponseListener, which gets this activity, the attempt
        // number and the password.
        this.aplicacao!!.iniciarProgress(this.act, this.act.getString(R.string.aguarde))
        try {
            var arrayPesquisa: JSONArray = JSONArray()
            var sql: String = "SELECT status FROM cursos_atribuidos WHERE id_curso = " + atividade.id + " AND id_aluno = " + id_aluno
            arrayPesquisa.put( sql )
            sql = "SELECT id_curso FROM cursos WHERE id_curso = " + atividade.id
            arrayPesquisa.put( sql )
            var joUsuSenha: JSONObject = JSONObject()
            joUsuSenha.put("usu", "visitante")
            joUsuSenha.put("pwd", "visitante")
            joUsuSenha.put("pesquisa", arrayPesquisa)
            UtilClass.conectaHttp(atividade.servidor + "servlet/SqlConsultaMultipla?versaoandroid=20211028_1_4_22_62",
                joUsuSenha, null, this.aplicacao!!.configuracoes!!,
                VerificarAtribuicaoCursoResponseListener(this, atividade, id_aluno, codigo, nTentativa, senha)
            )
        }
        catch (e: Exception){
            // Only failures while building or sending the request are retried here; with a first
            // call at 1, at most three attempts run before servidor_inacessivel.
            UtilClass.trataErro(e)
            this.aplicacao!!.finalizarProgress()
            // Up to three retries before reporting the server as unreachable
            if (nTentativa < 3)
                verificarAtribuicaoCursoTask(atividade, id_aluno, codigo, senha, nTentativa+1)
            else
                UtilClass.msg1Botao(this.act, R.string.aviso, R.string.servidor_inacessivel, R.string.ok, null)
        }
    }

    /**
     * Sends two queries to the activity's server: this student's status in aula_atribuida and the
     * project's tentativas from descricao. The answer goes to
     * VerificarAtribuicaoProjetoResponseListener with this activity and the attempt number; local
     * failures retry while nTentativa is below 3.
     */
    fun verificarAtribuicaoProjetoTask(atividade: Atividades, id_aluno: Long, codigo: String, nTentativa: Int) {
        this.aplicacao!!.iniciarProgress(this.act, this.act.getString(R.string.aguarde))
        try {
            var arrayPesquisa: JSONArray = JSONArray()
            var sql: String = "SELECT status FROM aula_atribuida WHERE id_projeto = " + atividade.id +
                " AND id_aluno = " + id_aluno
            arrayPesquisa.put(sql)
            sql = "SELECT tentativas FROM descricao WHERE id_projeto = " + atividade.id
            arrayPesquisa.put(sql)
            var joUsuSenha: JSONObject = JSONObject()
            joUsuSenha.put("usu", "visitante")
            joUsuSenha.put("pwd", "visitante")
            joUsuSenha.put("pesquisa", arrayPesquisa)
            UtilClass.conectaHttp(
                atividade.servidor + "servlet/SqlConsultaMultipla?versaoandroid=20211028_1_4_22_62",
                joUsuSenha, null, this.aplicacao!!.configuracoes!!,
                    VerificarAtribuicaoProjetoResponseListener(this, atividade, id_aluno, codigo, nTentativa)
            )
        } catch (e: Exception) {
            UtilClass.trataErro(e)
            this.aplicacao!!.finalizarProgress()
            if (nTentativa < 3)
                verificarAtribuicaoProjetoTask(atividade, id_aluno, codigo, nTentativa+1)
            else
                UtilClass.msg1Botao(this.act, R.string.aviso, R.string.servidor_inacessivel, R.string.ok, null)
        }
    }

}
