package br.fenrivex.vcandroid.classnetofflinelib

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.ScrollView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.documentfile.provider.DocumentFile
import br.fenrivex.vcandroid.classnetofflinelib.activities.ActivityAtividadesOnline
import br.fenrivex.vcandroid.classnetofflinelib.adapters.ActivityAtividadesAdapter
import br.fenrivex.vcandroid.classnetofflinelib.entidades.Atividades
import br.fenrivex.vcandroid.classnetofflinelib.util.UtilClass
import java.io.File

class MainActivity : AppCompatActivity() {
    lateinit var aplicacao: Aplicacao
    private lateinit var atividades: ArrayList<Atividades>
    private lateinit var atividadesAdapter: ActivityAtividadesAdapter
    var act = this
    private lateinit var ibDownload: ImageButton
    private lateinit var lvAtividades: ListView
    private lateinit var svPerfil: ScrollView
    private lateinit var llBaixarAtividades: LinearLayout
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        aplicacao = application as Aplicacao
        aplicacao.act = act
        aplicacao.atualizarMetricas()

        val banco = Banco(act)
        aplicacao.configuracoes = banco.configuracoes
        // ser_id 0 means no server has been chosen yet, so the default servers are created. The
        // inner check for 0 below repeats this condition and cannot be reached with 0.
        if (aplicacao.configuracoes!!.ser_id == 0L) {
            aplicacao.servidores = banco.iniciarServidores()
        } else {
            val servidores = banco.listaServidores
            if (servidores.isNotEmpty()) {
                if (aplicacao.configuracoes!!.ser_id == 0L) {
                    aplicacao.servidores = banco.getServidores("http://servidor.example/portal/")
                    if (aplicacao.servidores!!.ser_id == 0L) {
                        aplicacao.servidores!!.ser_link = "http://servidor.example/portal/"
                        aplicacao.servidores!!.ser_id_instituicao = 1
                        aplicacao.servidores!!.ser_nome_instituicao = "Escola Modelo"
                        aplicacao.servidores = banco.gravarServidores(aplicacao.servidores!!)
                    }
                } else {
                    aplicacao.servidores = banco.getServidores(aplicacao.configuracoes!!.ser_id)
                }
            }else{
                aplicacao.servidores = banco.iniciarServidores()
            }
        }
        // Whichever branch ran, the configuration points to the resolved server and the download
        // path is reset to the external files directory. If that directory is unavailable, the
        // path becomes "/". The proxy is applied from the saved values before the database is
        // closed.
        aplicacao.configuracoes!!.ser_id = aplicacao.servidores!!.ser_id
        aplicacao.configuracoes!!.con_caminho_download = "${act.getExternalFilesDir(null)?.absolutePath ?: ""}/"
        banco.gravarConfiguracoes(aplicacao.configuracoes!!)
        UtilClass.changeProxy(aplicacao.configuracoes!!)
        banco.close()

        svPerfil = findViewById(R.id.svPerfil)
        // A 0x0 size keeps the profile panel out of sight until something else gives it a size.
        svPerfil.layoutParams = LinearLayout.LayoutParams(0, 0)

        llBaixarAtividades = findViewById(R.id.llBaixarAtividades)
        ibDownload = findViewById(R.id.ibDownload)
        lvAtividades = findViewById(R.id.lvAtividades)
        ibDownload.setOnClickListener { mostrarAtividadesOnline() }
        UtilClass.criarPastas(act)
        // Verifica as permissões após um breve atraso
        lvAtividades.postDelayed({
            // The 50 ms delay puts the permission check after the first layout pass; the layout is
            // shown only when verificarPermissoes() returns true.
            if (verificarPermissoes()) {
                mostrarLayout()
            }
        }, 50L)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // The menu depends on whether a student is loaded. onCreateOptionsMenu runs again after
        // each finish/restart cycle.
        if(aplicacao.aluno != null) {
            menuInflater.inflate(R.menu.menu_main, menu)
        } else {
            menuInflater.inflate(R.menu.menu_perfil, menu)
        }
        return true
    }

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

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        aplicacao.act = act
        aplicacao.atualizarMetricas()

        if (requestCode == 1011) {
            if (resultCode == Activity.RESULT_OK) {
                UtilClass.msg1Botao(act, R.string.aviso, R.string.senha_alterada, R.string.ok, null)
            } else {
                UtilClass.msg1Botao(act, R.string.aviso, R.string.senha_cancelada, R.string.ok, null)
            }
        }

        // Codes 1000, 1002 and 1003 restart this activity with the same Intent so menus and lists
        // are rebuilt from the database; finish() comes first so the current instance does not
        // stay on the back stack.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1000 || requestCode == 1002 || requestCode == 1003) {
                finish()
                startActivity(this.intent)
            }
            // The possuiLgpd flag from the returned Intent is forwarded to the online activity,
            // whose result comes back as 1000 and restarts this screen.
            if (requestCode == 1009) {
                val possuiLgpd = data!!.getBooleanExtra("possuiLgpd", false)
                val intent = Intent(act, ActivityAtividadesOnline::class.java)
                intent.putExtra("possuiLgpd", possuiLgpd)
                act.startActivityForResult(intent, 1000)
            }
            if (requestCode == 1007) {
                if (null != data) {
                    val banco = Banco(act)
                    banco.apagarConfiguracoes()
                    // For 1007 the chosen tree URI replaces the download path and the stored row
                    // is deleted and rewritten. The tipoativ 5 cleanup in apagarAtividade parses
                    // this value back with Intent.parseUri.
                    aplicacao.configuracoes!!.con_caminho_download = "${data.data}"
                    banco.gravarConfiguracoes(aplicacao.configuracoes!!)
                    banco.close()
                }
            }
        }

        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // After the 1001 request, a missing network permission shows a message that closes the
        // app. Otherwise the screen restarts so onCreate runs with permissions granted.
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

        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    fun apagarAtividade(atividade: Atividades) {
        var msg = act.getString(R.string.deseja_apagar_projeto) + "\n" + atividade.titulo
        if (atividade.tipo == 2) {
            msg = act.getString(R.string.deseja_apagar_curso) + "\n" + atividade.titulo
        }
        // The callback does nothing until the user confirms; on "no" (null listener) nothing is
        // deleted.
        UtilClass.msg2Botoes(act, R.string.aviso, msg, R.string.sim, R.string.nao, DialogInterface.OnClickListener { dialog: DialogInterface?, which: Int ->
            val banco = Banco(act)
            // Tipo 1 is a single project: its folder and its database rows are removed.
            if (atividade.tipo == 1) {
                val aluno = aplicacao.aluno!!
                val strCaminho = UtilClass.getCaminhoProjeto(act, aluno.id_aluno_local, atividade.codigo)
                UtilClass.deleteDirectory(File(strCaminho))
                banco.apagarProjeto(atividade, aluno.id_aluno_local)
            } else {
                // For a course, each contained project's folder and record are removed first, then
                // the course itself.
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
                val listaCursosAtiv = banco.getListaCursosAtiv(atividade.id_local)
                if (listaCursosAtiv != null) {
                    for (ativ in listaCursosAtiv) {
                        // Files of tipoativ 5 live in the user-chosen document tree, not the app
                        // folders. They are matched by the file name taken from the URL. A failure
                        // is handled per file and does not stop the course deletion.
                        if(ativ.tipoativ == 5) {
                            try {
                                val configuracoes = aplicacao.configuracoes!!
                                val intent = Intent.parseUri(configuracoes.con_caminho_download, 0)
                                val documentFile =
                                    DocumentFile.fromTreeUri(act, intent.data!!)!!
                                act.grantUriPermission(
                                    act.packageName,
                                    intent.data,
                                    Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_READ_URI_PERMISSION
                                )
                                // Persisting the permission keeps the tree usable after restarts.
                                // takePersistableUriPermission only exists from KitKat on.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                    val takeFlags = Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                                    act.contentResolver.takePersistableUriPermission(intent.data!!, takeFlags)
                                }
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
                val aluno = aplicacao.aluno!!
                val strCaminho = UtilClass.getCaminhoCurso(act, aluno.id_aluno_local, atividade.codigo)
                UtilClass.deleteDirectory(File(strCaminho))
                banco.apagarCurso(atividade, aluno.id_aluno_local)
            }
            // The activity is restarted so the list no longer shows the deleted item.
            banco.close()
            act.finish()
            act.startActivity(act.intent)
        }, null)
    }
}
