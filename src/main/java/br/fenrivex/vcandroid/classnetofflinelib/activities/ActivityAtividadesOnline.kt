/*
 * Lists a student's online projects and courses from the server and downloads and imports a chosen
 * one into local storage and the Banco database. onCreate picks the server and calls
 * carregarDados, and recebeFiltros also reloads; both end in mostrarAtividadesOnline, which sends
 * four SQL queries in one request and merges projects and courses into one list sorted by code. A
 * confirmed project goes through RetornarLinkTask for a download link, BaixarProjetoTask downloads
 * the zip, and importarProjeto extracts it with tratarZipProjeto and writes it to Banco.
 * BaixarCursoTask, importarCurso and tratarZipProjeto do the same for a course and its nested
 * projects. The selected row's download progress is driven through adapter.selecionado, and each
 * network step allows three attempts before a warning dialog.
 */
package br.fenrivex.vcandroid.classnetofflinelib.activities

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.PersistableBundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity

import br.fenrivex.vcandroid.classnetofflinelib.Aplicacao
import br.fenrivex.vcandroid.classnetofflinelib.Banco
import br.fenrivex.vcandroid.classnetofflinelib.BancoCurso
import br.fenrivex.vcandroid.classnetofflinelib.R
import br.fenrivex.vcandroid.classnetofflinelib.adapters.ActivityAtividadesAdapter
import br.fenrivex.vcandroid.classnetofflinelib.dialogs.DialogFiltrosAtividadesOnline
import br.fenrivex.vcandroid.classnetofflinelib.entidades.Atividades
import br.fenrivex.vcandroid.classnetofflinelib.entidades.Servidores
import br.fenrivex.vcandroid.classnetofflinelib.util.ParserProjeto
import br.fenrivex.vcandroid.classnetofflinelib.util.ParserTela
import br.fenrivex.vcandroid.classnetofflinelib.util.UtilClass
import br.fenrivex.vcandroid.classnetofflinelib.util.UtilClass.Companion.conectaHttp
import br.fenrivex.vcandroid.classnetofflinelib.util.UtilClass.Companion.deleteDirectory
import br.fenrivex.vcandroid.classnetofflinelib.util.UtilClass.Companion.download
import br.fenrivex.vcandroid.classnetofflinelib.util.UtilClass.Companion.getCaminhoCurso
import br.fenrivex.vcandroid.classnetofflinelib.util.UtilClass.Companion.getCaminhoProjeto
import br.fenrivex.vcandroid.classnetofflinelib.util.UtilClass.Companion.getCaminhoRaiz
import br.fenrivex.vcandroid.classnetofflinelib.util.UtilClass.Companion.msg1Botao
import br.fenrivex.vcandroid.classnetofflinelib.util.UtilClass.Companion.msg2Botoes
import br.fenrivex.vcandroid.classnetofflinelib.util.UtilClass.Companion.nomeArquivo
import br.fenrivex.vcandroid.classnetofflinelib.util.UtilClass.Companion.toHex
import br.fenrivex.vcandroid.classnetofflinelib.util.UtilClass.Companion.toSHA1
import br.fenrivex.vcandroid.classnetofflinelib.util.UtilClass.Companion.trataErro

import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.DownloadListener
import com.androidnetworking.interfaces.DownloadProgressListener
import com.androidnetworking.interfaces.JSONObjectRequestListener

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream

import org.json.JSONArray
import org.json.JSONObject

/**
 * Screen that holds the current filters, the chosen server and the fetched list. It reloads from
 * the server on menu actions, after filter changes and after each import.
 */
class ActivityAtividadesOnline : AppCompatActivity() {


    /**
     * Read from the intent only when the activity starts without saved state, so after a restore
     * from saved state it stays false. It chooses between the two pairs of menu resources in
     * onCreateOptionsMenu.
     */
    private var possuiLgpd: Boolean = false
    /**
     * Reference to this activity. It is stored in aplicacao.act so that dialogs, progress calls
     * and the download callbacks reach the screen that is current.
     */
    var act = this

    private var lvAtividades: ListView? = null
    /**
     * Built anew on each successful load in mostrarAtividadesOnline. Its indices must match
     * adapter.selecionado, because the progress methods index this list and the adapter's list
     * with the same position.
     */
    private var atividades: ArrayList<Atividades>? = null

    private var aplicacao: Aplicacao? = null

    /**
     * Server used for listing, link requests and downloads. Each URL is built by appending a
     * relative path directly to ser_link.
     */
    private var servidor: Servidores? = null
    private var adapter: ActivityAtividadesAdapter? = null
    /**
     * Sent as baixar_videos in RetornarLinkTask. recebeAtividade sets it back to true before each
     * new download, so any change to it applies only to the download that follows.
     */
    var baixarVideo = true

    // Filtros
    private var filtro = ""
    /**
     * filtroTipo 1 leaves projects out of the list and 2 leaves courses out. Any other value keeps
     * both.
     */
    private var filtroTipo: Long = 0
    /**
     * filtroStatus 0 keeps every item, 1 keeps only items with no local copy in Banco, and 2 keeps
     * only items that have one.
     */
    private var filtroStatus: Long = 0
    /**
     * When true, the queries keep assignments of any status and return the highest assignment
     * status as the sixth column. When false they drop some statuses and return a constant 0 in
     * that column.
     */
    private var mostrarTudo = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_atividades_online)

        // aplicacao.act is set before atualizarMetricas and before any dialog, since the shared
        // application object uses it as the screen that is current.
        aplicacao = application as Aplicacao
        aplicacao!!.act = act
        aplicacao!!.atualizarMetricas()

        if (aplicacao!!.aluno != null) {
            title = aplicacao!!.aluno!!.nome
        }

        atividades = ArrayList()

        // Only the three filter values come back from saved state. mostrarTudo and the list itself
        // are rebuilt from their defaults by the carregarDados call at the end.
        if (savedInstanceState != null) {
            try {
                filtro = savedInstanceState.getString("filtro", "")
                filtroStatus = savedInstanceState.getLong("filtroStatus", 0L)
                filtroTipo = savedInstanceState.getLong("filtroTipo", 0L)
            } catch (e: Exception) {
                trataErro(e)
            }

        } else {
            possuiLgpd = intent.getBooleanExtra("possuiLgpd", false)
        }

        lvAtividades = findViewById(R.id.lvAtividades)


        // Replaces the standard bar with a custom layout that has a back icon, a title and a
        // report icon. The back icon returns RESULT_OK the same way the home item and the back key
        // do.
        if (supportActionBar != null) {
            supportActionBar!!.displayOptions = ActionBar.DISPLAY_SHOW_CUSTOM
            supportActionBar!!.setDisplayShowCustomEnabled(true)
            supportActionBar!!.setCustomView(R.layout.activity_atividades_online_custombar)
            supportActionBar!!.elevation = 0f

            val v = supportActionBar!!.customView
            val ivVoltar = v.findViewById<ImageView>(R.id.ivVoltar)
            ivVoltar.setOnClickListener {
                setResult(Activity.RESULT_OK)
                finish()
            }
            val tvTitulo = v.findViewById<TextView>(R.id.tvTitulo)
            if (aplicacao!!.aluno != null) {
                tvTitulo.text = aplicacao!!.aluno!!.nome
            } else {
                tvTitulo.text = act.getString(R.string.app_name)
            }
            val ivRelatorio = v.findViewById<ImageView>(R.id.ivRelatorio)
            ivRelatorio.setOnClickListener {
                // The report screen is opened with local set to false, the flag value this online
                // screen passes.
                val intAtiv = Intent(act, ActivityAtividadesNota::class.java)
                intAtiv.putExtra("local", false)

                act.startActivity(intAtiv)
            }
        }

        // Starts from the application's default server. For a logged-in student it then takes the
        // server stored under the student's ser_id and falls back to the default when none is
        // found. ser_id_instituicao is then overwritten with the student's institution, and
        // carregarDados needs it to be nonzero.
        servidor = aplicacao!!.servidores
        if (aplicacao!!.aluno != null) {
            val b = Banco(act)
            servidor = b.getServidores(aplicacao!!.aluno!!.ser_id)
            b.close()

            if (servidor == null) {
                servidor = aplicacao!!.servidores!!
            }

            servidor!!.ser_id_instituicao = aplicacao!!.aluno!!.id_instituicao
        }
        // Runs the first load with the filters restored above, or with the empty defaults.
        carregarDados()
    }

    /**
     * The two view-mode items change mostrarTudo and reload. The menu itself is inflated again
     * after the response, because mostrarAtividadesOnline calls invalidateOptionsMenu.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            setResult(Activity.RESULT_OK)
            finish()
        } else if (item.itemId == R.id.tudoMenu) {
            mostrarTudo = true
            carregarDados()
        } else if (item.itemId == R.id.atribuidoMenu) {
            mostrarTudo = false
            carregarDados()
        } else if (item.itemId == R.id.recarregarMenu) {
            carregarDados()
        } else if (item.itemId == R.id.privacidadeMenu) {
            carregarPrivacidade()
        } else if (item.itemId == R.id.dadosMenu) {
            carregarDadosMenu()
        } else if (item.itemId == R.id.revogarMenu) {
            carregarRevogarMenu()
        } else if (item.itemId == R.id.filtrosMenu) {
            DialogFiltrosAtividadesOnline(act).show()
        }
        // The superclass result is returned for every item, handled or not.
        return super.onOptionsItemSelected(item)
    }

    /**
     * aplicacao.act is reset because a child activity may have replaced it. An OK result for
     * request 1008 restarts this screen with the same intent, which also reads possuiLgpd again.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        aplicacao!!.act = act
        if (resultCode == Activity.RESULT_OK && requestCode == 1008) {
            finish()
            startActivity(getIntent())
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * The caller receives RESULT_OK for a back press as well as for the explicit close actions.
     */
    override fun onBackPressed() {
        setResult(Activity.RESULT_OK)
        super.onBackPressed()
    }

    /**
     * Four menu resources cover the combinations of mostrarTudo and possuiLgpd. For example,
     * mostrarTudo false with possuiLgpd true inflates menu_online_nota_lgpd.
     */
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        if (mostrarTudo) {
            if (possuiLgpd) {
                menuInflater.inflate(R.menu.menu_online_tudo_lgpd, menu)
            } else {
                menuInflater.inflate(R.menu.menu_online_tudo, menu)
            }
        } else {
            if (possuiLgpd) {
                menuInflater.inflate(R.menu.menu_online_nota_lgpd, menu)
            } else {
                menuInflater.inflate(R.menu.menu_online_nota, menu)
            }
        }
        return true
    }

    /**
     * This overload also receives a PersistableBundle, but the filter values go only into
     * outState, under the keys onCreate reads back.
     */
    override fun onSaveInstanceState(outState: Bundle, outPersistentState: PersistableBundle) {
        outState.putString("filtro", filtro)
        outState.putLong("filtroStatus", filtroStatus)
        outState.putLong("filtroTipo", filtroTipo)
        super.onSaveInstanceState(outState, outPersistentState)
    }


    /**
     * A zero institution id means no student or institution was resolved in onCreate, so the
     * screen closes instead of querying. Otherwise the load starts at attempt 1 with possuiFiltro
     * true, so the current filter fields apply.
     */
    fun carregarDados() {
        if (servidor!!.ser_id_instituicao != 0L) {
            mostrarAtividadesOnline(1, true, filtro, filtroTipo, filtroStatus)
        } else {
            act.finish()
        }
    }

    /**
     * Opens the personal-data screen. The true result mirrors the menu handler's convention.
     */
    fun carregarDadosMenu(): Boolean {
        val intMeus = Intent(act, ActivityMeusDados::class.java)
        act.startActivity(intMeus)
        return true
    }

    fun carregarPrivacidade(): Boolean {
        val intP = Intent(Intent.ACTION_VIEW)
        // The policy page path is appended straight to ser_link, so that link must end with a path
        // separator. The page opens in whatever app handles ACTION_VIEW for the URI.
        intP.data = Uri.parse(aplicacao!!.servidores!!.ser_link + "arquivos/politica.htm")
        startActivity(intP)
        return true
    }

    /**
     * Asks for confirmation first. Continuing starts enviarAvisoRevogar with id 0 and an empty
     * code, which makes it look up the recipient before sending.
     */
    fun carregarRevogarMenu(): Boolean {
        val msg: String = act.getString(R.string.aviso_revogar_dados)
        UtilClass.msg2Botoes(act, R.string.aviso, msg, R.string.continuar, R.string.cancelar, object : DialogInterface.OnClickListener {
            override fun onClick(di: DialogInterface, i: Int) {
                enviarAvisoRevogar(0, "", 1)
            }
        }, null)
        return true
    }

    /**
     * Works in two phases chosen by id_super. With 0 it queries the institution's professor whose
     * codigo is 'super', then calls itself with the id found and the attempt count reset to 1.
     * With a nonzero id it inserts a notice row through SqlExecuta. Each phase allows three
     * attempts (nTentativa 1 to 3) before showing servidor_inacessivel. Every call opens the
     * progress dialog, and every callback closes it.
     */
    fun enviarAvisoRevogar(id_super: Long, codigo_super: String, nTentativa: Int) {
        aplicacao!!.iniciarProgress(act, act.getString(R.string.aguarde))
        try {

            if (id_super == 0L) {
                val pesquisa = JSONArray()
                // Institution id is a number concatenated into the SQL text. The server returns
                // the rows of this one query at consultas[0].
                pesquisa.put(("select id_autor, codigo from professor where codigo = 'super' and id_instituicao = " + aplicacao!!.aluno!!.id_instituicao))

                val requisicao = JSONObject()
                requisicao.put("id_instituicao", aplicacao!!.aluno!!.id_instituicao)
                requisicao.put("usu", aplicacao!!.aluno!!.codigo)
                // The stored password is sent through toSHA1 rather than as plain text, and the
                // same pattern is used in every authenticated request here.
                requisicao.put("pwd", toSHA1(aplicacao!!.aluno!!.senha))
                requisicao.put("tipousu", 2)
                requisicao.put("pesquisa", pesquisa)

                val url = aplicacao!!.servidores!!.ser_link + "servlet/SqlConsultaMultipla?versaoandroid=20211028_1_4_22_62"

                conectaHttp(url, requisicao, null, aplicacao!!.configuracoes!!, object : JSONObjectRequestListener {
                    override fun onResponse(response: JSONObject?) {
                        aplicacao!!.finalizarProgress()
                        try {
                            if (response!!.getJSONObject("status").getString("codigo") == "ok") {
                                val consultas = response.getJSONArray("consultas").getJSONObject(0).getJSONArray("linhas")
                                if (consultas.length() > 0) {

                                    // Column 0 of the first row is the recipient's id and column 1
                                    // is its code, in the order of the select list above.
                                    val id_super = consultas.getJSONArray(0).getLong(0)
                                    val codigo_super = consultas.getJSONArray(0).getString(1)

                                    enviarAvisoRevogar(id_super, codigo_super, 1)
                                } else {
                                    // An empty result ends the flow with a warning and no retry,
                                    // since repeating the same query would give the same empty
                                    // answer.
                                    msg1Botao(act, R.string.aviso, R.string.servidor_inacessivel, R.string.ok, null)
                                }
                            } else {
                                val msgErro = response.getJSONObject("status").getString("mensagem")
                                trataErro("ERRO_SERVIDOR", msgErro)
                                // A status other than "ok" is logged with the server's message and
                                // retried with the same arguments. In this phase id_super is still
                                // 0, so the retry repeats the lookup.
                                if (nTentativa < 3) {
                                    enviarAvisoRevogar(id_super, codigo_super, nTentativa + 1)
                                } else {
                                    msg1Botao(act, R.string.aviso, R.string.servidor_inacessivel, R.string.ok, null)
                                }
                            }
                        } catch (e: Exception) {
                            trataErro(e)
                            if (nTentativa < 3) {
                                enviarAvisoRevogar(id_super, codigo_super, nTentativa + 1)
                            } else {
                                msg1Botao(act, R.string.aviso, R.string.servidor_inacessivel, R.string.ok, null)
                            }
                        }

                    }

                    override fun onError(anError: ANError?) {
                        trataErro(anError!!)
                        aplicacao!!.finalizarProgress()
                        if (nTentativa < 3) {
                            enviarAvisoRevogar(id_super, codigo_super, nTentativa + 1)
                        } else {
                            msg1Botao(act, R.string.aviso, R.string.servidor_inacessivel, R.string.ok, null)
                        }
                    }
                })
            } else {
                // Builds one command for the server as an array: command, table, field names,
                // field types, values and a trailing empty element. Strings are hex-encoded with
                // toHex, while numbers go in as they are. Fields, types and values must stay in
                // the same order and count, ten each here, because the server pairs them by
                // position.
                val params = JSONArray()
                // This pattern produces the text for the "date" field dataaviso. It uses the
                // device's default time zone and locale.
                val sdf = SimpleDateFormat("dd/MM/yyyy HH:mm:ss")

                val cmdparam = JSONArray()
                cmdparam.put(toHex("insert")) // comando
                cmdparam.put(toHex("avisos")) // tabela a ser inserida
                val campos = JSONArray()
                campos.put(toHex("tipousu_ori"))
                campos.put(toHex("id_usu_ori"))
                campos.put(toHex("tipousu_dest"))
                campos.put(toHex("id_usu_dest"))
                campos.put(toHex("id_instituicao_dest"))
                campos.put(toHex("nomeusu_ori"))
                campos.put(toHex("titulo"))
                campos.put(toHex("dataaviso"))
                campos.put(toHex("aviso"))
                campos.put(toHex("aviso_revogar"))
                cmdparam.put(campos)
                val tipos = JSONArray()
                tipos.put(toHex("int"))
                tipos.put(toHex("int"))
                tipos.put(toHex("int"))
                tipos.put(toHex("int"))
                tipos.put(toHex("int"))
                tipos.put(toHex("string"))
                tipos.put(toHex("string"))
                tipos.put(toHex("date"))
                tipos.put(toHex("string"))
                tipos.put(toHex("int"))
                cmdparam.put(tipos)
                val valores = JSONArray()
                // The ten values follow the field list one to one. For example, the fourth value,
                // id_super, fills id_usu_dest, so the notice goes to the account found by the
                // lookup phase.
                valores.put(1) // tipousu_ori
                valores.put(aplicacao!!.aluno!!.id_aluno) // id_usu_ori
                valores.put(2) // tipousu_dest
                valores.put(id_super) // id_usu_dest
                valores.put(aplicacao!!.aluno!!.id_instituicao) // id_instituicao_dest
                valores.put(toHex(aplicacao!!.aluno!!.nome)) // nome usu_ori
                valores.put(toHex("Revogar direito de uso dos meus dados pelo sistema"))
                val data: String = sdf.format(Date())
                valores.put(toHex(data)) // data do aviso
                // HTML body of the notice, holding the student's name and a revogar.vclass link.
                // Like the other string values, it is hex-encoded before it is sent.
                val avisoCorpo = "<!DOCTYPE html SYSTEM \"C:\\Users\\User\\AppData\\Local\\Temp\\tmp93D7.tmp\"[]>" +
                        "<html xmlns=\"http://www.w3.org/1999/xhtml\" id=\"c1-id-1\">" +
                        "<head id=\"c1-id-2\">" +
                        "<title id=\"c1-id-3\">Solicitar Revogação</title>" +
                        "<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\" id=\"c1-id-4\" />" +
                        "</head>" +
                        "<body id=\"c1-id-5\">" +
                        "<p id=\"c1-id-6\">O usuário " + aplicacao!!.aluno!!.nome + " solicitou a revogação de seus dados.</p>" +
                        "<p id=\"c1-id-8\"><a href=\"revogar.vclass\">Clique aqui para revogar</a></p>" +
                        "</body></html>"
                valores.put(toHex(avisoCorpo)) // corpo do aviso
                valores.put(1) // aviso revogar
                cmdparam.put(valores)
                cmdparam.put("")
                params.put(cmdparam)

                // The same credentials as the lookup are used. The command goes in cmdparam, while
                // comandos is sent as an empty array.
                val requisicao = JSONObject()
                requisicao.put("id_instituicao", aplicacao!!.aluno!!.id_instituicao)
                requisicao.put("usu", aplicacao!!.aluno!!.codigo)
                requisicao.put("pwd", toSHA1(aplicacao!!.aluno!!.senha))
                requisicao.put("tipousu", 2)
                requisicao.put("comandos", JSONArray())
                requisicao.put("cmdparam", params)
                requisicao.put("formato", 1)
                requisicao.put("retorna_id", 0)
                val url = aplicacao!!.servidores!!.ser_link + "servlet/SqlExecuta?versaoandroid=20211028_1_4_22_62"

                conectaHttp(url, requisicao, null, aplicacao!!.configuracoes!!, object : JSONObjectRequestListener {
                    override fun onResponse(response: JSONObject?) {
                        aplicacao!!.finalizarProgress()
                        try {
                            if (response!!.getJSONObject("status").getString("codigo") == "ok") {
                                // Success shows a confirmation and ends the flow. No local state
                                // changes.
                                msg1Botao(act, R.string.aviso, R.string.aviso_revogar_dados_enviado, R.string.ok, null)
                            } else {
                                val msgErro = response.getJSONObject("status").getString("mensagem")
                                trataErro("ERRO_SERVIDOR", msgErro)
                                if (nTentativa < 3) {
                                    enviarAvisoRevogar(id_super, codigo_super, nTentativa + 1)
                                } else {
                                    msg1Botao(act, R.string.aviso, R.string.servidor_inacessivel, R.string.ok, null)
                                }
                            }
                        } catch (e: Exception) {
                            trataErro(e)
                            if (nTentativa < 3) {
                                enviarAvisoRevogar(id_super, codigo_super, nTentativa + 1)
                            } else {
                                msg1Botao(act, R.string.aviso, R.string.servidor_inacessivel, R.string.ok, null)
                            }
                        }

                    }

                    override fun onError(anError: ANError?) {
                        trataErro(anError!!)
                        aplicacao!!.finalizarProgress()
                        if (nTentativa < 3) {
                            enviarAvisoRevogar(id_super, codigo_super, nTentativa + 1)
                        } else {
                            msg1Botao(act, R.string.aviso, R.string.servidor_inacessivel, R.string.ok, null)
                        }
                    }
                })
            }
        } catch (e: Exception) {
            // Also catches failures while building the request, such as a missing student, and
            // applies the same three-attempt rule.
            trataErro(e)
            aplicacao!!.finalizarProgress()
            if (nTentativa < 3) {
                enviarAvisoRevogar(id_super, codigo_super, nTentativa + 1)
            } else {
                msg1Botao(act, R.string.aviso, R.string.servidor_inacessivel, R.string.ok, null)
            }
        }

    }

    /**
     * Extracts a downloaded course zip. curso.db goes to classnet/tmp under its bare file name,
     * and every other entry goes under the course folder with its relative path. Each target path
     * passes arquivoNaPasta, which throws for entries that resolve outside their folder. The
     * course and its activities are then read from curso.db through BancoCurso and written to
     * Banco, and nested project zips are imported as they are found. The list is then reloaded.
     */
    fun importarCurso(atividade: Atividades, file: File) {
        try {
            // Copy buffer of 1000 bytes. ZipInputStream.read returns -1 at the end of the current
            // entry, so the inner loop copies exactly one entry.
            val buf = ByteArray(1000)
            var entry: ZipEntry?
            val dirCurso = File(getCaminhoCurso(act, aplicacao!!.aluno!!.id_aluno_local, atividade.codigo))
            dirCurso.mkdirs()

            val inputFile = FileInputStream(file)
            val inputStream = ZipInputStream(inputFile)
            var outputFile: FileOutputStream? = null
            var n: Int
            var fileBanco: File? = null

            entry = inputStream.nextEntry
            while (entry != null) {
                var nameFile: File? = null
                if (entry.name == "curso.db") {
                    // The database entry is redirected to the temp folder and remembered in
                    // fileBanco. Only it decides whether the import can go on after extraction.
                    fileBanco = arquivoNaPasta(getCaminhoRaiz(act) + "classnet/tmp/", nomeArquivo(entry.name))
                    nameFile = arquivoNaPasta(getCaminhoRaiz(act) + "classnet/tmp/", nomeArquivo(entry.name))
                } else {
                    nameFile = arquivoNaPasta(getCaminhoCurso(act, aplicacao!!.aluno!!.id_aluno_local, atividade.codigo), entry.name
                    )
                }


                outputFile = FileOutputStream(nameFile)
                n = inputStream.read(buf)
                while (n > -1) {
                    outputFile.write(buf, 0, n)
                    n = inputStream.read(buf)
                }
                outputFile.close()
                entry = inputStream.nextEntry
            }
            inputStream.close()
            inputFile.close()

            // With no curso.db in the zip, or with a database that yields no course, the extracted
            // course folder is deleted and erro_importacao is shown. Nothing is written to Banco
            // in those cases.
            val b = Banco(act)

            if (fileBanco != null) {

                val bc = BancoCurso("curso.db", fileBanco.absolutePath)
                bc.carregarDados()

                if (bc.cursos != null) {

                    // Fields that the downloaded database cannot know are set here: the server,
                    // status 0, the institution, the local student, and the online status taken
                    // from the listing.
                    bc.cursos!!.ser_id = servidor!!.ser_id
                    bc.cursos!!.status = 0
                    bc.cursos!!.instituicao = atividade.instituicao
                    bc.cursos!!.id_aluno_local = aplicacao!!.aluno!!.id_aluno_local
                    bc.cursos!!.status_online = atividade.status_online

                    // Activities and polls are linked below through bc.cursos.id_curso_local as it
                    // stands after this save.
                    b.gravarCursos(bc.cursos!!)

                    if (bc.cursosAtiv != null) {
                        for (i in bc.cursosAtiv!!.indices) {
                            bc.cursosAtiv!![i].id_curso_local = bc.cursos!!.id_curso_local

                            // A type-2 activity with a project id and code has its project zip at
                            // the course folder plus codprojeto plus ".zip". The project is
                            // imported under this course's local id and the zip is deleted, so
                            // only the extracted project remains.
                            if ((bc.cursosAtiv!![i].tipoativ == 2 && bc.cursosAtiv!![i].id_projeto > 0 && bc.cursosAtiv!![i].codprojeto.length > 0)) {

                                // Projeto
                                val fileProjeto = File(getCaminhoCurso(act, aplicacao!!.aluno!!.id_aluno_local, atividade.codigo) + bc.cursosAtiv!![i].codprojeto + ".zip")
                                if (fileProjeto.exists()) {
                                    tratarZipProjeto(bc.cursos!!.id_curso_local, bc.cursosAtiv!![i].id_projeto, atividade.ser_id, bc.cursosAtiv!![i].codprojeto, atividade.status_online, fileProjeto)
                                    fileProjeto.delete()
                                }
                            } else if ((bc.cursosAtiv!![i].tipoativ == 5 || bc.cursosAtiv!![i].tipoativ == 11) && bc.cursosAtiv!![i].url.length > 0) {
                                // For types 5 and 11 a relative url is made absolute by putting
                                // the course folder in front. For example, a url of "videos/a.mp4"
                                // becomes the course path followed by "videos/a.mp4".
                                bc.cursosAtiv!![i].url = (getCaminhoCurso(act, aplicacao!!.aluno!!.id_aluno_local, atividade.codigo)
                                        + bc.cursosAtiv!![i].url)
                            }
                        }
                    }

                    if (bc.cursosAtivEnquete != null) {
                        for (i in bc.cursosAtivEnquete!!.indices) {
                            bc.cursosAtivEnquete!![i].id_curso_local = bc.cursos!!.id_curso_local
                        }
                    }

                    // Writes all activities and polls at once, after the loops above have set
                    // their course ids and rewritten their paths.
                    b.gravarAtividadesCurso(bc.cursos!!.id_curso_local, bc.cursosAtiv, bc.cursosAtivEnquete)
                } else {
                    val dir = File(getCaminhoCurso(act, aplicacao!!.aluno!!.id_aluno_local, atividade.codigo))
                    if (dir.exists()) {
                        deleteDirectory(dir)
                    }

                    msg1Botao(act, R.string.aviso, R.string.erro_importacao, R.string.ok, null)
                }
            } else {
                val dir = File(getCaminhoCurso(act, aplicacao!!.aluno!!.id_aluno_local, atividade.codigo))
                if (dir.exists()) {
                    deleteDirectory(dir)
                }

                msg1Botao(act, R.string.aviso, R.string.erro_importacao, R.string.ok, null)
            }
            b.close()

            // Reloading through recebeFiltros keeps the active filters, so the new local copy
            // shows up under the current status filter.
            recebeFiltros(filtro, filtroTipo, filtroStatus)
        } catch (e: Exception) {
            // Any failure, including a path rejected by arquivoNaPasta or a nested project that
            // fails, is logged and reported as erro_importacao.
            trataErro(e)
            msg1Botao(act, R.string.aviso, R.string.erro_importacao, R.string.ok, null)
        }

    }

    /**
     * Imports a standalone project. It passes 0 as id_curso_local because the project belongs to
     * no course, then reloads the list with the current filters.
     */
    fun importarProjeto(atividade: Atividades, file: File) {
        try {
            tratarZipProjeto(0, atividade.id, atividade.ser_id, atividade.codigo, atividade.status_online, file)

            recebeFiltros(filtro, filtroTipo, filtroStatus)
        } catch (e: Exception) {
            trataErro(e)
            msg1Botao(act, R.string.aviso, R.string.erro_importacao, R.string.ok, null)
        }

    }

    /**
     * Sends four queries in a fixed order: consultas[0] lists projects, [1] lists courses, [2]
     * lists project ids used inside the student's courses, and [3] lists course ids that have a
     * type-11 activity with text. The response handler reads them by these indices. Every query
     * keeps only assignments whose data_final_atribuicao is today or later, compared as a
     * yyyy-MM-dd string. Errors and non-ok replies retry up to the third attempt.
     */
    fun mostrarAtividadesOnline(nTentativa: Int, possuiFiltro: Boolean, filtro: String, filtroTipo: Long, filtroStatus: Long) {
        aplicacao!!.iniciarProgress(act, act.getString(R.string.aguarde))
        try {
            val pesquisa = JSONArray()
            val sdf = SimpleDateFormat("yyyy-MM-dd")
            val hoje = Calendar.getInstance()
            // Without a filter, the non-mostrarTudo queries drop assignments with status 2. The
            // branch below with an empty filter text keeps only status 0 instead.
            if (!possuiFiltro) {
                if (mostrarTudo) {
                    pesquisa.put("SELECT a.id_projeto, a.id_instituicao, a.codigo, a.nome, b.titulo, (SELECT MAX(c.status) FROM aula_atribuida as c WHERE c.id_projeto = a.id_projeto AND c.id_aluno = " + aplicacao!!.aluno!!.id_aluno + ") FROM descricao as a, instituicao as b " +
                            "WHERE a.id_projeto IN (SELECT id_projeto FROM aula_atribuida where data_final_atribuicao >= '" + sdf.format(hoje.time)
                            + "' AND id_aluno = " + aplicacao!!.aluno!!.id_aluno
                            + ") " +
                            "AND a.id_instituicao = b.id_instituicao AND a.data_apagamento IS NULL ORDER BY a.codigo")
                    pesquisa.put("SELECT a.id_curso, a.id_instituicao, a.codigo, a.titulo, b.titulo as instTitulo, (SELECT MAX(c.status) FROM cursos_atribuidos as c WHERE c.id_curso = a.id_curso AND c.id_aluno = " + aplicacao!!.aluno!!.id_aluno + ") FROM cursos as a, instituicao as b " +
                            "WHERE a.id_curso IN (SELECT id_curso FROM cursos_atribuidos WHERE data_final_atribuicao >= '" + sdf.format(hoje.time)
                            + "' AND id_aluno = " + aplicacao!!.aluno!!.id_aluno
                            + ") " +
                            "AND a.id_instituicao = b.id_instituicao ORDER BY a.codigo")
                } else {
                    pesquisa.put("SELECT a.id_projeto, a.id_instituicao, a.codigo, a.nome, b.titulo, 0 FROM descricao as a, instituicao as b " +
                            "WHERE a.id_projeto IN (SELECT id_projeto FROM aula_atribuida where data_final_atribuicao >= '" + sdf.format(hoje.time)
                            + "' AND status <> 2 AND id_aluno = " + aplicacao!!.aluno!!.id_aluno
                            + ") " +
                            "AND a.id_instituicao = b.id_instituicao AND a.data_apagamento IS NULL ORDER BY a.codigo")
                    pesquisa.put("SELECT a.id_curso, a.id_instituicao, a.codigo, a.titulo, b.titulo as instTitulo, 0 FROM cursos as a, instituicao as b " +
                            "WHERE a.id_curso IN (SELECT id_curso FROM cursos_atribuidos WHERE data_final_atribuicao >= '" + sdf.format(hoje.time)
                            + "' AND status <> 2 AND id_aluno = " + aplicacao!!.aluno!!.id_aluno
                            + ") " +
                            "AND a.id_instituicao = b.id_instituicao ORDER BY a.codigo")
                }
                pesquisa.put("SELECT c.id_projeto FROM cursos_ativ as c WHERE c.id_projeto IS NOT NULL AND c.id_curso IN (SELECT a.id_curso FROM cursos as a, " +
                        "instituicao as b WHERE a.id_curso IN (SELECT id_curso FROM cursos_atribuidos where data_final_atribuicao >= '" + sdf.format(hoje.time)
                        + "' AND id_aluno = " + aplicacao!!.aluno!!.id_aluno
                        + ") AND a.id_instituicao = b.id_instituicao ORDER BY a.codigo)")
                pesquisa.put("SELECT c.id_curso FROM cursos_ativ as c WHERE c.texto IS NOT NULL AND c.tipoativ = 11 AND c.id_curso IN (SELECT a.id_curso FROM " +
                        "cursos as a, instituicao as b WHERE a.id_curso IN (SELECT id_curso FROM cursos_atribuidos " +
                        "where data_final_atribuicao >= '" + sdf.format(hoje.time)
                        + "' AND id_aluno = " + aplicacao!!.aluno!!.id_aluno
                        + ") AND a.id_instituicao = b.id_instituicao ORDER BY a.codigo)")
            } else {
                // A non-blank text filter is matched with LIKE '%text%' against the code, the name
                // or title, and the institution title. Single quotes are doubled first, so a
                // filter such as O'Neil becomes O''Neil inside the SQL literal.
                if (filtro.trim().length > 0) {
                    // aspas simples escapadas para uso no SQL
                    val filtroSql = filtro.replace("'", "''")
                    if (mostrarTudo) {
                        pesquisa.put("SELECT a.id_projeto, a.id_instituicao, a.codigo, a.nome, b.titulo, (SELECT MAX(c.status) FROM aula_atribuida as c WHERE c.id_projeto = a.id_projeto AND c.id_aluno = " + aplicacao!!.aluno!!.id_aluno + ") FROM descricao as a, instituicao as b " +
                                "WHERE a.id_projeto IN (SELECT id_projeto FROM aula_atribuida where data_final_atribuicao >= '" + sdf.format(hoje.time)
                                + "' AND id_aluno = " + aplicacao!!.aluno!!.id_aluno
                                + ") " +
                                "AND a.id_instituicao = b.id_instituicao AND a.data_apagamento IS NULL " +
                                "AND (a.codigo LIKE '%" + filtroSql + "%'" +
                                " OR a.nome LIKE '%" + filtroSql + "%'" +
                                " OR b.titulo LIKE '%" + filtroSql + "%') " +
                                "ORDER BY a.codigo")
                        pesquisa.put("SELECT a.id_curso, a.id_instituicao, a.codigo, a.titulo, b.titulo as instTitulo, (SELECT MAX(c.status) FROM cursos_atribuidos as c WHERE c.id_curso = a.id_curso AND c.id_aluno = " + aplicacao!!.aluno!!.id_aluno + ") FROM cursos as a, instituicao as b " +
                                "WHERE a.id_curso IN (SELECT id_curso FROM cursos_atribuidos where data_final_atribuicao >= '" + sdf.format(hoje.time)
                                + "' AND id_aluno = " + aplicacao!!.aluno!!.id_aluno
                                + ") " +
                                "AND a.id_instituicao = b.id_instituicao " +
                                "AND (a.codigo LIKE '%" + filtroSql + "%'" +
                                " OR a.titulo LIKE '%" + filtroSql + "%'" +
                                " OR b.titulo LIKE '%" + filtroSql + "%') " +
                                "ORDER BY a.codigo")
                    } else {
                        pesquisa.put("SELECT a.id_projeto, a.id_instituicao, a.codigo, a.nome, b.titulo, 0 FROM descricao as a, instituicao as b " +
                                "WHERE a.id_projeto IN (SELECT id_projeto FROM aula_atribuida where data_final_atribuicao >= '" + sdf.format(hoje.time)
                                + "' AND status <> 2 AND id_aluno = " + aplicacao!!.aluno!!.id_aluno
                                + ") " +
                                "AND a.id_instituicao = b.id_instituicao AND a.data_apagamento IS NULL" +
                                " AND (a.codigo LIKE '%" + filtroSql + "%'" +
                                " OR a.nome LIKE '%" + filtroSql + "%'" +
                                " OR b.titulo LIKE '%" + filtroSql + "%') " +
                                "ORDER BY a.codigo")
                        pesquisa.put("SELECT a.id_curso, a.id_instituicao, a.codigo, a.titulo, b.titulo as instTitulo, 0 FROM cursos as a, instituicao as b " +
                                "WHERE a.id_curso IN (SELECT id_curso FROM cursos_atribuidos where data_final_atribuicao >= '" + sdf.format(hoje.time)
                                + "' AND status <> 2 AND id_aluno = " + aplicacao!!.aluno!!.id_aluno
                                + ") " +
                                "AND a.id_instituicao = b.id_instituicao" +
                                " AND (a.codigo LIKE '%" + filtroSql + "%'" +
                                " OR a.titulo LIKE '%" + filtroSql + "%'" +
                                " OR b.titulo LIKE '%" + filtroSql + "%') " +
                                "ORDER BY a.codigo")
                    }
                    pesquisa.put("SELECT c.id_projeto FROM cursos_ativ as c WHERE c.id_projeto IS NOT NULL AND c.id_curso IN (SELECT a.id_curso FROM cursos as a, " +
                            "instituicao as b WHERE a.id_curso IN (SELECT id_curso FROM cursos_atribuidos where data_final_atribuicao >= '" + sdf.format(hoje.time)
                            + "' AND id_aluno = " + aplicacao!!.aluno!!.id_aluno
                            + ") AND a.id_instituicao = b.id_instituicao" +
                            " AND (a.codigo LIKE '%" + filtroSql + "%'" +
                            " OR a.titulo LIKE '%" + filtroSql + "%'" +
                            " OR b.titulo LIKE '%" + filtroSql + "%') " +
                            "ORDER BY a.codigo)")
                    pesquisa.put("SELECT c.id_curso FROM cursos_ativ as c WHERE c.texto IS NOT NULL AND c.tipoativ = 11 AND c.id_curso IN " +
                            "(SELECT a.id_curso FROM " +
                            "cursos as a, instituicao as b WHERE a.id_curso IN (SELECT id_curso FROM cursos_atribuidos " +
                            "where data_final_atribuicao >= '" + sdf.format(hoje.time)
                            + "' AND id_aluno = " + aplicacao!!.aluno!!.id_aluno
                            + ") AND a.id_instituicao = b.id_instituicao" +
                            " AND (a.codigo LIKE '%" + filtroSql + "%'" +
                            " OR a.titulo LIKE '%" + filtroSql + "%'" +
                            " OR b.titulo LIKE '%" + filtroSql + "%') " +
                            "ORDER BY a.codigo)")
                } else {
                    if (mostrarTudo) {
                        // With mostrarTudo and an empty filter text, the assignment tables are
                        // joined directly, and the sixth column is c.status of each assignment row
                        // instead of the maximum.
                        pesquisa.put("SELECT a.id_projeto, a.id_instituicao, a.codigo, a.nome, b.titulo, c.status FROM descricao as a, instituicao as b, " +
                                "aula_atribuida as c " +
                                "WHERE c.data_final_atribuicao >= '" + sdf.format(hoje.time)
                                + "' AND c.id_aluno = " + aplicacao!!.aluno!!.id_aluno
                                + " AND a.id_projeto = c.id_projeto AND a.id_instituicao = b.id_instituicao AND a.data_apagamento IS NULL ORDER BY a.codigo")
                        pesquisa.put("SELECT a.id_curso, a.id_instituicao, a.codigo, a.titulo, b.titulo as instTitulo, c.status FROM cursos as a, instituicao as b, " +
                                "cursos_atribuidos as c " +
                                "WHERE c.data_final_atribuicao >= '" + sdf.format(hoje.time)
                                + "' AND c.id_aluno = " + aplicacao!!.aluno!!.id_aluno
                                + " AND a.id_curso = c.id_curso AND a.id_instituicao = b.id_instituicao ORDER BY a.codigo")
                    } else {
                        pesquisa.put("SELECT a.id_projeto, a.id_instituicao, a.codigo, a.nome, b.titulo, 0 FROM descricao as a, instituicao as b " +
                                "WHERE a.id_projeto IN (SELECT id_projeto FROM aula_atribuida where data_final_atribuicao >= '" + sdf.format(hoje.time)
                                + "' AND status = 0 AND id_aluno = " + aplicacao!!.aluno!!.id_aluno
                                + ") " +
                                "AND a.id_instituicao = b.id_instituicao AND a.data_apagamento IS NULL ORDER BY a.codigo")
                        pesquisa.put("SELECT a.id_curso, a.id_instituicao, a.codigo, a.titulo, b.titulo as instTitulo, 0 FROM cursos as a, instituicao as b " +
                                "WHERE a.id_curso IN (SELECT id_curso FROM cursos_atribuidos where data_final_atribuicao >= '" + sdf.format(hoje.time)
                                + "' AND status = 0 AND id_aluno = " + aplicacao!!.aluno!!.id_aluno
                                + ") " +
                                "AND a.id_instituicao = b.id_instituicao ORDER BY a.codigo")
                    }
                    pesquisa.put("SELECT c.id_projeto FROM cursos_ativ as c WHERE c.id_projeto IS NOT NULL AND c.id_curso IN (SELECT a.id_curso FROM cursos as a, " +
                            "instituicao as b WHERE a.id_curso IN (SELECT id_curso FROM cursos_atribuidos where data_final_atribuicao >= '" + sdf.format(hoje.time)
                            + "' AND id_aluno = " + aplicacao!!.aluno!!.id_aluno
                            + ") AND a.id_instituicao = b.id_instituicao ORDER BY a.codigo)")
                    pesquisa.put("SELECT c.id_curso FROM cursos_ativ as c WHERE c.texto IS NOT NULL AND c.tipoativ = 11 AND c.id_curso IN (SELECT a.id_curso FROM " +
                            "cursos as a, instituicao as b WHERE a.id_curso IN (SELECT id_curso FROM cursos_atribuidos " +
                            "where data_final_atribuicao >= '" + sdf.format(hoje.time)
                            + "' AND id_aluno = " + aplicacao!!.aluno!!.id_aluno
                            + ") AND a.id_instituicao = b.id_instituicao ORDER BY a.codigo)")
                }
            }
            val requisicao = JSONObject()
            // This listing request uses the fixed usu and pwd values written here, not the
            // student's credentials used by the revocation and link requests.
            requisicao.put("usu", "visitante")
            requisicao.put("pwd", "visitante")
            requisicao.put("pesquisa", pesquisa)

            val url = servidor!!.ser_link + "servlet/SqlConsultaMultipla?versaoandroid=20211028_1_4_22_62"

            conectaHttp(url, requisicao, null, aplicacao!!.configuracoes!!, object : JSONObjectRequestListener {
                override fun onResponse(response: JSONObject?) {
                    // The menu is rebuilt on every response, successful or not, so that it matches
                    // the current mostrarTudo.
                    act.invalidateOptionsMenu()
                    aplicacao!!.finalizarProgress()
                    try {
                        if (response!!.getJSONObject("status").getString("codigo") == "ok") {

                            // Collects the project ids that appear inside courses. Zero ids are
                            // left out.
                            val proIds = ArrayList<Long>()

                            var consultas = response.getJSONArray("consultas").getJSONObject(2).getJSONArray("linhas")

                            if (consultas != null && consultas.length() > 0) {

                                for (i in 0 until consultas.length()) {
                                    if (consultas.getJSONArray(i).getLong(0) > 0) {
                                        proIds.add(consultas.getJSONArray(i).getLong(0))
                                    }
                                }
                            }

                            var achou: Boolean

                            // The same variable is reused for the project rows once proIds is
                            // built from query 2.
                            consultas = response.getJSONArray("consultas").getJSONObject(0).getJSONArray("linhas")

                            atividades = ArrayList()

                            val b = Banco(act)

                            // Projects are added unless filtroTipo is 1. A project whose id is in
                            // proIds is skipped because it belongs to a course. For example, if
                            // proIds holds 42 and the project query returns 42 and 57, only 57 is
                            // listed.
                            if (filtroTipo != 1L) {
                                for (i in 0 until consultas.length()) {
                                    achou = false
                                    for (j in proIds.indices) {
                                        if ((consultas.getJSONArray(i).getLong(0) == proIds[j])) {
                                            achou = true
                                            break
                                        }
                                    }
                                    if (!achou) {
                                        val p = Atividades()
                                        p.id = consultas.getJSONArray(i).getLong(0)
                                        p.id_instituicao = consultas.getJSONArray(i).getLong(1)
                                        p.codigo = consultas.getJSONArray(i).getString(2)
                                        p.titulo = consultas.getJSONArray(i).getString(3)
                                        p.instituicao = consultas.getJSONArray(i).getString(4)
                                        p.tipo = Atividades.TIPO_PROJETO
                                        p.servidor = servidor!!.ser_link
                                        p.ser_id = servidor!!.ser_id
                                        p.status_online = consultas.getJSONArray(i).getInt(5)

                                        // A local copy matched by id, student, server link and
                                        // type supplies id_local, ser_id and status. Its presence
                                        // also drives the status filter on the next line.
                                        val atLocal = b.getAtividade(p.id, aplicacao!!.aluno!!.id_aluno_local, servidor!!.ser_link, Atividades.TIPO_PROJETO)

                                        if (atLocal != null) {
                                            p.id_local = atLocal.id_local
                                            p.ser_id = atLocal.ser_id
                                            p.status = atLocal.status
                                        }
                                        if (filtroStatus == 0L || (filtroStatus == 1L && atLocal == null) || (filtroStatus == 2L && atLocal != null)) {
                                            atividades!!.add(p)
                                        }
                                    }
                                }
                            }

                            // consultas da requisição de busca de cursos de vídeo
                            consultas = response.getJSONArray("consultas").getJSONObject(3).getJSONArray("linhas")

                            // consultas da requisição de busca de cursos
                            val cursos = response.getJSONArray("consultas").getJSONObject(1).getJSONArray("linhas")

                            // Courses are added unless filtroTipo is 2. Both queries are ordered
                            // by codigo, and each course goes in before the first item whose code
                            // sorts after its own, so the merged list stays ordered. For example,
                            // with [A1, C3] a course B2 goes in at index 1, giving [A1, B2, C3].
                            if (filtroTipo != 2L) {
                                for (i in 0 until cursos.length()) {
                                    val curso = Atividades()
                                    curso.id = cursos.getJSONArray(i).getLong(0)
                                    curso.id_instituicao = cursos.getJSONArray(i).getLong(1)
                                    curso.codigo = cursos.getJSONArray(i).getString(2)
                                    curso.titulo = cursos.getJSONArray(i).getString(3)
                                    curso.instituicao = cursos.getJSONArray(i).getString(4)
                                    curso.tipo = Atividades.TIPO_CURSO
                                    curso.servidor = servidor!!.ser_link
                                    curso.ser_id = servidor!!.ser_id
                                    curso.status_online = cursos.getJSONArray(i).getInt(5)

                                    val atLocal = b.getAtividade(curso.id, aplicacao!!.aluno!!.id_aluno_local, servidor!!.ser_link, Atividades.TIPO_CURSO)

                                    if (atLocal != null) {
                                        curso.id_local = atLocal.id_local
                                        curso.ser_id = atLocal.ser_id
                                        curso.status = atLocal.status
                                    }

                                    // temUrlVideo is set when the course id is among the ids
                                    // returned by query 3.
                                    if (consultas != null && consultas.length() > 0) {
                                        for (j in 0 until consultas.length()) {
                                            if (consultas.getJSONArray(j).getLong(0) == curso.id) {
                                                curso.temUrlVideo = true
                                                break
                                            }
                                        }
                                    }

                                    achou = false
                                    for (j in 0 until atividades!!.size) {
                                        if (atividades!![j].codigo.compareTo(curso.codigo) > 0) {
                                            // When the status filter rejects the course, achou is
                                            // still set to true, so the fallback append below does
                                            // not add it either.
                                            if (filtroStatus == 0L || (filtroStatus == 1L && atLocal == null) || (filtroStatus == 2L && atLocal != null)) {
                                                atividades!!.add(j, curso)
                                            }
                                            achou = true
                                            break
                                        }
                                    }
                                    // A course whose code sorts after every item so far, or a
                                    // course added to an empty list, goes at the end.
                                    if (!achou && (filtroStatus == 0L || (filtroStatus == 1L && atLocal == null) || (filtroStatus == 2L && atLocal != null))) {
                                        atividades!!.add(curso)
                                    }
                                }
                            }

                            b.close()

                            // With an empty result only a warning is shown, and the adapter set
                            // earlier is left on the list view.
                            if (atividades!!.isEmpty()) {
                                msg1Botao(act, R.string.aviso, R.string.sem_proj_curso_auto, R.string.ok, null)
                            } else {
                                // A new adapter is built on every non-empty load, and the list
                                // view gets it in place of the previous one.
                                adapter = ActivityAtividadesAdapter(act, atividades!!, false)
                                lvAtividades!!.adapter = adapter
                            }
                        } else {
                            val msgErro = response.getJSONObject("status").getString("mensagem")
                            trataErro("ERRO_SERVIDOR", msgErro)
                            // A non-ok status is retried with the same arguments until the third
                            // attempt. After that a warning is shown and atividades is emptied.
                            if (nTentativa < 3) {
                                mostrarAtividadesOnline(nTentativa + 1, possuiFiltro, filtro, filtroTipo, filtroStatus)
                            } else {
                                msg1Botao(act, R.string.aviso, R.string.servidor_inacessivel, R.string.ok, null)
                                atividades = ArrayList()
                            }
                        }
                    } catch (e: Exception) {
                        trataErro(e)
                        if (nTentativa < 3) {
                            mostrarAtividadesOnline(nTentativa + 1, possuiFiltro, filtro, filtroTipo, filtroStatus)
                        } else {
                            msg1Botao(act, R.string.aviso, R.string.servidor_inacessivel, R.string.ok, null)
                            atividades = ArrayList()
                        }
                    }

                }

                override fun onError(anError: ANError?) {
                    trataErro(anError!!)
                    aplicacao!!.finalizarProgress()
                    if (nTentativa < 3) {
                        mostrarAtividadesOnline(nTentativa + 1, possuiFiltro, filtro, filtroTipo, filtroStatus)
                    } else {
                        msg1Botao(act, R.string.aviso, R.string.servidor_inacessivel, R.string.ok, null)
                        atividades = ArrayList()
                    }
                }
            })
        } catch (e: Exception) {
            // Catches errors while building the queries or sending the request, such as a missing
            // student, with the same attempt limit.
            trataErro(e)
            aplicacao!!.finalizarProgress()
            if (nTentativa < 3) {
                mostrarAtividadesOnline(nTentativa + 1, possuiFiltro, filtro, filtroTipo, filtroStatus)
            } else {
                msg1Botao(act, R.string.aviso, R.string.servidor_inacessivel, R.string.ok, null)
            }
        }

    }

    /**
     * Asks for confirmation only when more than 500 MB are free, as reported by
     * calculaEspacoDispositivo. For example, with 320 MB free the dialog shows 320MB against the
     * required 500MB, and the selection is cleared.
     */
    fun recebeAtividade(atividade: Atividades) {
        baixarVideo = true

        val espacoLivreMb = UtilClass.calculaEspacoDispositivo(act)

        if (espacoLivreMb > 500L) {
            var msg: String
            if (atividade.tipo == Atividades.TIPO_PROJETO) {
                msg = act.getString(R.string.deseja_baixar_projeto) + "\n"
            } else {
                msg = act.getString(R.string.deseja_baixar_curso) + "\n"
            }
            msg += (act.getString(R.string.codigo_) + " " + atividade.codigo + "\n")
            msg += (act.getString(R.string.titulo_) + " " + atividade.titulo + "\n")
            msg += (act.getString(R.string.instituicao_) + " " + atividade.instituicao + "\n")
            // On yes, a project asks for its download link with tipo 0, while a course is handed
            // to RecebeAtividadeClickListener. On no, selecionado is set to -1 so the progress
            // methods no longer touch any row.
            msg2Botoes(act, R.string.aviso, msg, R.string.sim, R.string.nao, object : DialogInterface.OnClickListener {
                override fun onClick(di: DialogInterface, i: Int) {
                    // pede o link do projeto (tipo 0) ou do curso (tipo 1)
                    if (atividade.tipo == Atividades.TIPO_PROJETO) {
                        RetornarLinkTask(1, 0, atividade)
                    } else {
                        RecebeAtividadeClickListener(act, atividade).onClick(di, i)
                    }
                }
            }, object : DialogInterface.OnClickListener {
                override fun onClick(di: DialogInterface, i: Int) {
                    adapter!!.selecionado = -1
                }
            })
        } else {
            adapter!!.selecionado = -1
            msg1Botao(act, R.string.aviso,
                    act.getString(R.string.erro_espaco_1_) + " "
                            + espacoLivreMb + "MB "
                            + act.getString(R.string.erro_espaco_2_)
                            + " 500MB",
                    R.string.ok, null)
        }
    }

    /**
     * Stores the filters first, so that saved state, reloads and later imports use them, then
     * reloads from attempt 1.
     */
    fun recebeFiltros(filtro: String, filtroTipo: Long, filtroStatus: Long) {
        this.filtro = filtro
        this.filtroTipo = filtroTipo
        this.filtroStatus = filtroStatus
        mostrarAtividadesOnline(1, true, filtro, filtroTipo, filtroStatus)
    }

    /**
     * Extracts a project zip. Entries under "telas/" go to classnet/tmp under their bare name and
     * are parsed with ParserTela. The entry named codigo plus ".xml" goes to the temp folder and
     * is parsed with ParserProjeto. Every other entry goes under the project folder with its
     * relative path. Each file is closed before it is parsed, so the parser reads complete
     * contents. The zip must contain that xml entry, or pro stays null and the !! below throws,
     * which the callers turn into erro_importacao.
     */
    @Throws(IOException::class)
    fun tratarZipProjeto(id_curso_local: Int, id_projeto: Long, ser_id: Int, codigo: String, status_online: Int, fileProjeto: File) {
        val buf = ByteArray(1000)
        var entry: ZipEntry?
        val dirProjeto = File(getCaminhoProjeto(act, aplicacao!!.aluno!!.id_aluno_local, codigo))
        dirProjeto.mkdirs()

        val inputFile = FileInputStream(fileProjeto)
        val inputStream = ZipInputStream(inputFile)
        var outputFile: FileOutputStream?
        var n: Int

        val listaParserTela = ArrayList<ParserTela>()

        var pro: ParserProjeto? = null

        entry = inputStream.nextEntry
        while (entry != null) {
            // 2 = tela, 1 = xml do projeto, 0 = demais arquivos
            val tipoArquivo: Int
            val nameFile: File = if (entry.name.startsWith("telas/")) {
                tipoArquivo = 2
                arquivoNaPasta(getCaminhoRaiz(act) + "classnet/tmp/", nomeArquivo(entry.name))
            } else if (entry.name == codigo + ".xml") {
                tipoArquivo = 1
                arquivoNaPasta(getCaminhoRaiz(act) + "classnet/tmp/", entry.name)
            } else {
                tipoArquivo = 0
                arquivoNaPasta(getCaminhoProjeto(act, aplicacao!!.aluno!!.id_aluno_local, codigo), entry.name)
            }

            outputFile = FileOutputStream(nameFile)
            n = inputStream.read(buf)
            while (n > -1) {
                outputFile.write(buf, 0, n)
                n = inputStream.read(buf)
            }
            outputFile.close()

            if (tipoArquivo == 2) {
                val telaAux = ParserTela(id_projeto, codigo, ser_id, aplicacao, nameFile)
                telaAux.parse()
                listaParserTela.add(telaAux)
            } else if (tipoArquivo == 1) {
                pro = ParserProjeto(id_projeto, status_online, aplicacao, nameFile)
                pro.parse()
            }
            entry = inputStream.nextEntry
        }
        inputStream.close()
        inputFile.close()

        val b = Banco(act)

        // id_curso_local links the project to its course, or is 0 for a standalone project.
        // gravarTelaProjeto runs after descricao holds the id_local returned by gravarDescricao.
        pro!!.descricao!!.id_curso_local = id_curso_local
        pro.descricao!!.id_local = b.gravarDescricao(pro.descricao!!)

        b.gravarTelaProjeto(pro, listaParserTela)
        b.close()
    }

    /**
     * Checks that the target of a zip entry lies inside pasta. The canonical form of pasta plus a
     * separator must prefix the canonical form of pasta plus nome, otherwise IOException is
     * thrown. For example, with pasta ".../classnet/tmp/" the name "../x" resolves to
     * ".../classnet/x" and is rejected. pasta must end with a separator because nome is joined by
     * plain concatenation, and the File returned is the uncanonicalized join.
     */
    @Throws(IOException::class)
    private fun arquivoNaPasta(pasta: String, nome: String): File {
        val base = File(pasta).canonicalFile
        val arquivo = File(pasta + nome)
        if (!arquivo.canonicalPath.startsWith(base.path + File.separator)) {
            throw IOException("Entrada de zip fora da pasta de destino: " + nome)
        }
        return arquivo
    }

    /**
     * Before each download attempt, including retries, it removes the course's local projects with
     * their folders and records, the course folder and the course records, and the old temp zip.
     * The zip is downloaded to classnet/tmp/codigo.zip with the 540L argument and this screen's
     * configuration. When it completes, the row switches to the importing message, cleanup runs
     * again and importarCurso runs. Failures retry up to the third attempt, and only while the
     * activity is not finishing.
     */
    fun BaixarCursoTask(nTentativa: Int, url: String, atividade: Atividades) {
        iniciarProgress()

        val b = Banco(act)
        var listaDescricao = b.getListaDescricao(atividade.id, atividade.ser_id, aplicacao!!.aluno!!.id_aluno_local)
        if (listaDescricao != null && listaDescricao.size > 0) {

            // apagar projetos
            for (d in listaDescricao) {
                val dirProj = File(getCaminhoProjeto(act, aplicacao!!.aluno!!.id_aluno_local, d.codigo))

                // remover pasta
                deleteDirectory(dirProj)

                b.apagarProjeto(d.id_local)
            }
        }

        val dirCurso = File(getCaminhoCurso(act, aplicacao!!.aluno!!.id_aluno_local, atividade.codigo))

        // remover pasta
        deleteDirectory(dirCurso)

        b.apagarCurso(atividade, aplicacao!!.aluno!!.id_aluno_local)
        b.close()

        var zip: File? = null
        zip = File(getCaminhoRaiz(aplicacao!!.act!!) + "classnet/tmp/" + atividade.codigo + ".zip")
        zip.delete()

        try {
            val urlDownload = servidor!!.ser_link + url

            download(urlDownload, zip, 540L, aplicacao!!.configuracoes!!, object : DownloadProgressListener {
                override fun onProgress(bytesRead: Long, totalBytes: Long) {
                    // Percentage for the selected row's bar. For example, 2,500,000 of 10,000,000
                    // bytes gives 2,500,000 × 100 / 10,000,000 = 25.
                    val progresso = (bytesRead * 100 / totalBytes).toInt()
                    setProgressItem(progresso)
                }
            }, object : DownloadListener {
                override fun onDownloadComplete() {
                    // carregando
                    iniciarProgressMsg(R.string.importando)
                    try {
                        if (zip!!.exists()) {
                            // apaga o restante da pasta independente se possui
                            val dirCurso = File(getCaminhoCurso(act, aplicacao!!.aluno!!.id_aluno_local, atividade.codigo))
                            val b = Banco(aplicacao!!.act!!)

                            // This second pass removes the records only of projects whose folders
                            // still exist, because it sits inside the exists check.
                            val listaDescricao = b.getListaDescricao(atividade.id, atividade.ser_id, aplicacao!!.aluno!!.id_aluno_local)
                            if (listaDescricao != null) {

                                // apagar projetos
                                for (d in listaDescricao) {
                                    val dirProj = File(getCaminhoProjeto(act, aplicacao!!.aluno!!.id_aluno_local, d.codigo))
                                    // remover pasta
                                    if (dirProj.exists()) {
                                        deleteDirectory(dirProj)
                                        b.apagarProjeto(d.id_local)
                                    }
                                }
                            }
                            // apagar cursos
                            b.apagarCurso(atividade, aplicacao!!.aluno!!.id_aluno_local)

                            // remover pasta
                            if (dirCurso.exists()) {
                                deleteDirectory(dirCurso)
                            }

                            (aplicacao!!.act!! as ActivityAtividadesOnline).importarCurso(atividade, File(getCaminhoRaiz(aplicacao!!.act!!) + "classnet/tmp/" + atividade.codigo + ".zip"))
                            finalizarProgress()
                            b.close()
                        } else {
                            // A missing zip after a reported completion counts as a failed
                            // attempt. The activity state is checked first so that a closed screen
                            // does not start a new download.
                            if (act != null && !act.isFinishing) {
                                finalizarProgress()
                                trataErro("ERRO_SERVIDOR", "erro_criar_arquivo")
                                if (nTentativa < 3) {
                                    BaixarCursoTask(nTentativa + 1, url, atividade)
                                } else {
                                    msg1Botao(aplicacao!!.act!!, R.string.aviso, R.string.download_cancelado, R.string.ok, null)
                                }
                            }
                        }
                    } catch (e: Exception) {
                        if (act != null && !act.isFinishing) {
                            finalizarProgress()
                            trataErro(e)
                            if (nTentativa < 3) {
                                BaixarCursoTask(nTentativa + 1, url, atividade)
                            } else {
                                msg1Botao(aplicacao!!.act!!, R.string.aviso, R.string.download_cancelado, R.string.ok, null)
                            }
                        }
                    }

                }

                override fun onError(anError: ANError?) {
                    if (act != null && !act.isFinishing) {
                        trataErro(anError!!)
                        finalizarProgress()
                        if (nTentativa < 3) {
                            BaixarCursoTask(nTentativa + 1, url, atividade)
                        } else {
                            msg1Botao(aplicacao!!.act!!, R.string.aviso, R.string.download_cancelado, R.string.ok, null)
                        }
                    }
                }
            })

        } catch (e: Exception) {
            if (act != null && !act.isFinishing) {
                trataErro(e)
                finalizarProgress()
                if (nTentativa < 3) {
                    BaixarCursoTask(nTentativa + 1, url, atividade)
                } else {
                    msg1Botao(aplicacao!!.act!!, R.string.aviso, R.string.download_cancelado, R.string.ok, null)
                }
            }
        }

    }

    /**
     * Unlike BaixarCursoTask, nothing local is removed before the download apart from the old temp
     * zip. The project's records and folder are cleared only after the zip arrives, just before
     * importarProjeto. Retries follow the same three-attempt and not-finishing rules.
     */
    fun BaixarProjetoTask(nTentativa: Int, url: String, atividade: Atividades) {
        iniciarProgress()

        var zip: File? = null
        zip = File(getCaminhoRaiz(aplicacao!!.act!!) + "classnet/tmp/" + atividade.codigo + ".zip")
        zip.delete()

        try {

            val urlDownload = servidor!!.ser_link + url

            download(urlDownload, zip, 540L, aplicacao!!.configuracoes!!, object : DownloadProgressListener {
                override fun onProgress(bytesRead: Long, totalBytes: Long) {
                    val progresso = (bytesRead * 100 / totalBytes).toInt()
                    setProgressItem(progresso)
                }
            }, object : DownloadListener {
                override fun onDownloadComplete() {
                    // carregando
                    iniciarProgressMsg(R.string.importando)
                    try {
                        if (zip!!.exists()) {
                            // apaga o restante da pasta independente se possui
                            val dirProj = File(getCaminhoProjeto(act, aplicacao!!.aluno!!.id_aluno_local, atividade.codigo))
                            val b = Banco(aplicacao!!.act!!)

                            // apagar projetos
                            b.apagarProjeto(atividade, aplicacao!!.aluno!!.id_aluno_local)

                            // remover pasta
                            if (dirProj.exists()) {
                                deleteDirectory(dirProj)
                            }

                            (aplicacao!!.act!! as ActivityAtividadesOnline).importarProjeto(atividade, File(getCaminhoRaiz(aplicacao!!.act!!) + "classnet/tmp/" + atividade.codigo + ".zip"))
                            b.close()

                            finalizarProgress()
                        } else {
                            if (act != null && !act.isFinishing) {
                                finalizarProgress()
                                trataErro("ERRO_SERVIDOR", "erro_criar_arquivo")
                                if (nTentativa < 3) {
                                    BaixarProjetoTask(nTentativa + 1, url, atividade)
                                } else {
                                    msg1Botao(aplicacao!!.act!!, R.string.aviso, R.string.download_cancelado, R.string.ok, null)
                                }
                            }
                        }
                    } catch (e: Exception) {
                        if (act != null && !act.isFinishing) {
                            finalizarProgress()
                            trataErro(e)
                            if (nTentativa < 3) {
                                BaixarProjetoTask(nTentativa + 1, url, atividade)
                            } else {
                                msg1Botao(aplicacao!!.act!!, R.string.aviso, R.string.download_cancelado, R.string.ok, null)
                            }
                        }
                    }

                }

                override fun onError(anError: ANError?) {
                    if (act != null && !act.isFinishing) {
                        trataErro(anError!!)
                        finalizarProgress()
                        if (nTentativa < 3) {
                            BaixarProjetoTask(nTentativa + 1, url, atividade)
                        } else {
                            msg1Botao(aplicacao!!.act!!, R.string.aviso, R.string.download_cancelado, R.string.ok, null)
                        }
                    }
                }
            })

        } catch (e: Exception) {
            if (act != null && !act.isFinishing) {
                trataErro(e)
                finalizarProgress()
                if (nTentativa < 3) {
                    BaixarProjetoTask(nTentativa + 1, url, atividade)
                } else {
                    msg1Botao(aplicacao!!.act!!, R.string.aviso, R.string.download_cancelado, R.string.ok, null)
                }
            }
        }

    }

    /**
     * Asks the server for a download path. tipo 0 leads to BaixarProjetoTask and tipo 1 to
     * BaixarCursoTask, and any other value does nothing after a successful reply. The student's
     * credentials, the server's institution id, the item id and baixarVideo are sent.
     */
    fun RetornarLinkTask(nTentativa: Int, tipo: Int, atividade: Atividades) {
        aplicacao!!.iniciarProgress(act, act.getString(R.string.aguarde))
        try {

            val requisicao = JSONObject()
            requisicao.put("usu", aplicacao!!.aluno!!.codigo)
            requisicao.put("pwd", toSHA1(aplicacao!!.aluno!!.senha))
            requisicao.put("id_instituicao", servidor!!.ser_id_instituicao)
            requisicao.put("tipoUsu", 1)
            requisicao.put("id", atividade.id)
            requisicao.put("tipo", tipo)
            requisicao.put("baixar_videos", baixarVideo)
            val url = servidor!!.ser_link + "servlet/BaixarArquivosMultiplos?versaoandroid=20211028_1_4_22_62"

            conectaHttp(url, requisicao, null, aplicacao!!.configuracoes!!, object : JSONObjectRequestListener {
                override fun onResponse(response: JSONObject?) {
                    aplicacao!!.finalizarProgress()
                    try {
                        // This servlet returns status as a plain string, not an object with codigo
                        // as the query servlets do. On ok, mensagem holds the relative download
                        // path, and otherwise it holds the error text.
                        if (response!!.getString("status") == "ok") {
                            val urlDownload = response.getString("mensagem")
                            if (urlDownload.length > 0) {
                                if (tipo == 0) {
                                    BaixarProjetoTask(1, urlDownload, atividade)
                                } else if (tipo == 1) {
                                    BaixarCursoTask(1, urlDownload, atividade)
                                }
                            } else {
                                // An empty path ends with download_cancelado and no retry.
                                msg1Botao(act, R.string.aviso, R.string.download_cancelado, R.string.ok, null)
                            }
                        } else {
                            val msgErro = response.getString("mensagem")
                            trataErro("ERRO_SERVIDOR", msgErro)
                            if (nTentativa < 3) {
                                RetornarLinkTask(nTentativa + 1, tipo, atividade)
                            } else {
                                msg1Botao(act, R.string.aviso, R.string.download_cancelado, R.string.ok, null)
                            }
                        }
                    } catch (e: Exception) {
                        trataErro(e)
                        if (nTentativa < 3) {
                            RetornarLinkTask(nTentativa + 1, tipo, atividade)
                        } else {
                            msg1Botao(act, R.string.aviso, R.string.download_cancelado, R.string.ok, null)
                        }
                    }

                }

                override fun onError(anError: ANError?) {
                    trataErro(anError!!)
                    aplicacao!!.finalizarProgress()
                    if (nTentativa < 3) {
                        RetornarLinkTask(nTentativa + 1, tipo, atividade)
                    } else {
                        msg1Botao(act, R.string.aviso, R.string.download_cancelado, R.string.ok, null)
                    }
                }
            })
        } catch (e: Exception) {
            trataErro(e)
            aplicacao!!.finalizarProgress()
            if (nTentativa < 3) {
                RetornarLinkTask(nTentativa + 1, tipo, atividade)
            } else {
                msg1Botao(act, R.string.aviso, R.string.download_cancelado, R.string.ok, null)
            }
        }

    }

    /**
     * Does nothing unless selecionado is a valid index with a row view present. It marks the item
     * as downloading at progress 0 in both this screen's list and the adapter's list, shows the
     * progress overlay with the item title, and hides the row content with INVISIBLE so the row
     * keeps its size. Errors here are only logged, so a download can go on without visible
     * progress.
     */
    fun iniciarProgress() {
        if (adapter!!.selecionado >= 0 && adapter!!.selecionado < adapter!!.viewList.size && adapter!!.viewList[adapter!!.selecionado] != null) try {
            atividades!![adapter!!.selecionado].baixando = true
            atividades!![adapter!!.selecionado].progress = 0

            adapter!!.atividades!![adapter!!.selecionado].baixando = true
            adapter!!.atividades!![adapter!!.selecionado].progress = 0

            val llProgresso = adapter!!.viewList[adapter!!.selecionado]!!.findViewById<LinearLayout>(R.id.llProgresso)
            llProgresso.visibility = View.VISIBLE
            llProgresso.bringToFront()
            val tvTituloBaixando = llProgresso.findViewById<TextView>(R.id.tvTituloBaixando)
            tvTituloBaixando.text = atividades!![adapter!!.selecionado].titulo

            val llDescricao = adapter!!.viewList[adapter!!.selecionado]!!.findViewById<LinearLayout>(R.id.llGeral)
            llDescricao.visibility = View.INVISIBLE
            val pbProgresso = adapter!!.viewList[adapter!!.selecionado]!!.findViewById<ProgressBar>(R.id.pbProgresso)
            pbProgresso.progress = atividades!![adapter!!.selecionado].progress

            adapter!!.viewList[adapter!!.selecionado]!!.invalidate()
        } catch (e: Exception) {
            trataErro(e)
        }

    }

    /**
     * Same as iniciarProgress, but the overlay shows a string resource instead of the title. The
     * bar is shrunk to zero size with 0×0 layout params while the import runs.
     */
    fun iniciarProgressMsg(msg: Int) {
        if (adapter!!.selecionado >= 0 && adapter!!.selecionado < adapter!!.viewList.size && adapter!!.viewList[adapter!!.selecionado] != null) try {
            atividades!![adapter!!.selecionado].baixando = true
            atividades!![adapter!!.selecionado].progress = 0

            adapter!!.atividades!![adapter!!.selecionado].baixando = true
            adapter!!.atividades!![adapter!!.selecionado].progress = 0

            val llProgresso = adapter!!.viewList[adapter!!.selecionado]!!.findViewById<LinearLayout>(R.id.llProgresso)
            llProgresso.visibility = View.VISIBLE
            llProgresso.bringToFront()
            val tvTituloBaixando = llProgresso.findViewById<TextView>(R.id.tvTituloBaixando)
            tvTituloBaixando.setText(msg)

            adapter!!.viewList[adapter!!.selecionado]!!.findViewById<LinearLayout>(R.id.llGeral).visibility = View.INVISIBLE
            val pbProgresso = adapter!!.viewList[adapter!!.selecionado]!!.findViewById<ProgressBar>(R.id.pbProgresso)

            pbProgresso.layoutParams = LinearLayout.LayoutParams(0, 0)

            adapter!!.viewList[adapter!!.selecionado]!!.invalidate()
        } catch (e: Exception) {
            trataErro(e)
        }

    }

    /**
     * Writes the value to both lists so that a redrawn row shows the same progress, then updates
     * the bar directly. The same index guard applies.
     */
    fun setProgressItem(progress: Int) {
        if (adapter!!.selecionado >= 0 && adapter!!.selecionado < adapter!!.viewList.size && adapter!!.viewList[adapter!!.selecionado] != null) try {
            adapter!!.atividades!![adapter!!.selecionado].progress = progress
            atividades!![adapter!!.selecionado].progress = progress

            val pbProgresso = adapter!!.viewList[adapter!!.selecionado]!!.findViewById<ProgressBar>(R.id.pbProgresso)
            pbProgresso.progress = progress
            pbProgresso.invalidate()
        } catch (e: Exception) {
            trataErro(e)
        }

    }

    /**
     * Clears the downloading flag, gives the adapter this screen's current list, clears the
     * selection and asks the adapter to redraw. Without a valid selection nothing changes, so the
     * flags set earlier stay as they are.
     */
    fun finalizarProgress() {
        if (adapter!!.selecionado >= 0 && adapter!!.selecionado < adapter!!.viewList.size && adapter!!.viewList[adapter!!.selecionado] != null) {
            atividades!![adapter!!.selecionado].baixando = false
            adapter!!.atividades = atividades
            adapter!!.selecionado = -1
            adapter!!.notifyDataSetChanged()
        }
    }


}
