package br.fenrivex.vcandroid.classnetofflinelib

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.method.LinkMovementMethod
import android.view.ContextThemeWrapper
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import br.fenrivex.vcandroid.classnetofflinelib.activities.ActivityEditarAluno
import br.fenrivex.vcandroid.classnetofflinelib.entidades.Aluno
import br.fenrivex.vcandroid.classnetofflinelib.entidades.Instituicao
import br.fenrivex.vcandroid.classnetofflinelib.util.UtilClass
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.JSONObjectRequestListener
import java.util.ArrayList
import kotlinx.android.synthetic.main.activity_main.*
import org.json.JSONObject

class MainActivity : AppCompatActivity() {

    lateinit var aplicacao: Aplicacao
    var act: MainActivity = this

    //region Eventos Android

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        aplicacao  = getApplicationContext() as Aplicacao
        act        = this

        @Suppress("LiftReturnOrAssignment")
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            aplicacao.carregarPreferencias()
            if (! verificarPermissoes()) {
                return
            }

        }
        else {
            aplicacao.carregarPreferencias()
        }

        aplicacao.metrics = UtilClass.returnDisplayMetrics(act)

        textViewMainInstituicaoTitulo.text  = getString(R.string.selecione)
        textViewMainAlunoNome.text          = getString(R.string.selecione)
        imageViewMainFoto.setImageResource(R.drawable.android_anonimo)
        imageViewMainFoto.tag = "anonimo"

        buttonMainTrocar.setOnClickListener  {
            if (aplicacao.servidores == null || aplicacao.configuracoes == null) {
                UtilClass.msg1Botao(act, R.string.aviso, R.string.servidor_inacessivel, R.string.ok, null)
            } else {
                val intentTrocar = Intent(act, ActivityListaInstituicoes::class.java)
                startActivityForResult(intentTrocar, REQ_INSTITUICOES)
            }
        }

        textViewMainInstituicaoTitulo.setOnClickListener  {
            if (aplicacao.servidores == null || aplicacao.configuracoes == null) {
                UtilClass.msg1Botao(act, R.string.aviso, R.string.servidor_inacessivel, R.string.ok, null)
            } else {
                val intentTrocar = Intent(act, ActivityListaInstituicoes::class.java)
                startActivityForResult(intentTrocar, REQ_INSTITUICOES)
            }
        }

        buttonMainPostagens.setOnClickListener    {
            if (aplicacao.servidores == null || aplicacao.configuracoes == null) {
                UtilClass.msg1Botao(act, R.string.aviso, R.string.servidor_inacessivel, R.string.ok, null)
            } else {
                if (aplicacao.instituicao == null || aplicacao.aluno == null) {
                    val intentInstituicao = Intent(act, ActivityListaInstituicoes::class.java)
                    startActivityForResult(intentInstituicao, REQ_INSTITUICOES)
                } else {
                    val intentPostagens = Intent(act, ActivityPostagens::class.java)
                    startActivity(intentPostagens)
                }
            }
        }

        buttonMainCircular.setOnClickListener {
            if (aplicacao.servidores == null || aplicacao.configuracoes == null) {
                UtilClass.msg1Botao(act, R.string.aviso, R.string.servidor_inacessivel, R.string.ok, null)
            } else {
                if (aplicacao.instituicao == null || aplicacao.aluno == null) {
                    val intentInstituicao = Intent(act, ActivityListaInstituicoes::class.java)
                    startActivityForResult(intentInstituicao, REQ_INSTITUICOES)
                } else {
                    val intentCircular = Intent(act, ActivityCircular::class.java)
                    startActivity(intentCircular)
                }
            }
        }

        buttonTestarInternet.setOnClickListener {
            aplicacao.testarInternet(this)
        }

    }

    override fun onResume() {
        super.onResume()

        if (aplicacao.servidores == null || aplicacao.configuracoes == null) {

            // buscar via parâmetros

            val extras = intent.extras

            if (extras != null) {

                val url = extras.getString("URL")
                val pro_id = extras.getInt("PRO_ID")
                aplicacao.configurarConexaoExterna(act, url, pro_id)

            } else {

                // buscar via Link de Conexão
                if (!aplicacao.classConnetOffLine()) {
                    aplicacao.configurarConexaoExterna(act, "", 0)
                }
            }
        }

        if (intent != null) {
            if (Intent.ACTION_VIEW == intent.action) {

                //deepLink
                //navigate to screen
                //last segment
                val content = intent.data
                if (content != null) {
                    val link_id = content.lastPathSegment

                    try {

                        val intent = Intent(act, NoticiaActivity::class.java)
                        intent.putExtra("link_id", link_id)
                        startActivity(intent)

                    } catch (ex: Exception) {
                        ex.printStackTrace()
                    }
                }
            }
        }

        // carregar foto e nome do aluno

        try {

            if (aplicacao.aluno == null) {

                val aAluno = ArrayList<Aluno>()
                UtilClass.retAlunos(baseContext, aAluno)

                for (i in aAluno.indices) {
                    if (aAluno[i].selecionado) {
                        aplicacao.aluno   = aAluno[i]
                        aplicacao.matricula = aAluno[i].matricula
                        val foto = aplicacao.aluno!!.foto
                        UtilClass.atribuirImagem(imageViewMainFoto, foto)
                        val titulo = aAluno[i].titulo + " (" + aAluno[i].matricula + ")"
                        textViewMainAlunoNome.text = titulo
                        break
                    }
                }

            } else {

                val foto = aplicacao.aluno!!.foto
                UtilClass.atribuirImagem(imageViewMainFoto, foto)
                val titulo = aplicacao.aluno!!.titulo + " (" + aplicacao.matricula + ")"
                textViewMainAlunoNome.text = titulo

            }

        } catch (e: Exception) {
            UtilClass.trataErro(e)
            imageViewMainFoto.setImageResource(R.drawable.android_anonimo)
            textViewMainAlunoNome.text = getString(R.string.selecione)
        }

        if (aplicacao.instituicao == null) {

            textViewMainInstituicaoTitulo.text = getString(R.string.selecione)

        } else {

            textViewMainInstituicaoTitulo.text = aplicacao.instituicao!!.titulo
        }

        aplicacao.finalizarProgress()

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        super.onActivityResult(requestCode, resultCode, data)

        try {

            @Suppress("LiftReturnOrAssignment")
            when (requestCode) {
                REQ_INSTITUICOES -> {

                    if (resultCode !== RESULT_OK) {
                        // falhou, tratar algo aqui
                        return
                    }
                }
                REQ_ALUNOS -> {

                    if (resultCode !== RESULT_OK) {
                        // falhou, tratar algo aqui
                        return
                    }
                }
            }

        } catch (e: Exception) {

            UtilClass.trataErro(e)
            return

        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        when (requestCode) {
            1001 -> {
                // If request is cancelled, the result arrays are empty.
                // ... Permissão concedida, prosseguir a tarefa

                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    finish()
                    startActivity(intent)
                } else {
                    // Permission denied
                }
            }
        }
    }

    //endregion

    //region Métodos Diversos

    private fun selecionouInstituicaoPesquisa(nTentativa: Int) {

        aplicacao.iniciarProgress(act, act.getString(R.string.aguarde))
        try {

            val dadosEnv = JSONObject()

            dadosEnv.put("usu", "visitante")
            dadosEnv.put("pwd", "visitante")
            dadosEnv.put("pesquisa", "SELECT codigo, titulo FROM instituicao WHERE id_instituicao = " + aplicacao.aluno!!.id_instituicao)

            UtilClass.conectaHttp(
                aplicacao.servidores!!.ser_link + "servlet/SqlConsulta?versaoandroid=20211028_1_4_22_62",
                dadosEnv, null, aplicacao.configuracoes!!,
                object : JSONObjectRequestListener {

                    override fun onResponse(response: JSONObject) {

                        try {

                            aplicacao.finalizarProgress()

                            val status = response.getJSONObject("status")

                            if (status.getString("codigo") == "ok") {

                                val linhas = response.getJSONArray("linhas")

                                val instituicao = Instituicao()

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

        try {

            val tema = ContextThemeWrapper(act, android.R.style.Theme_Black)

            val packageManager = tema.packageManager
            val packageInfo = packageManager.getPackageInfo(tema.packageName, 0)

            var versao = ""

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
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                txtLink.text = Html.fromHtml("<a href=\"http://www.vendor.example\">www.vendor.example</a>", Html.FROM_HTML_MODE_LEGACY)
            } else {
                @Suppress("DEPRECATION")
                txtLink.text = Html.fromHtml("<a href=\"http://www.vendor.example\">www.vendor.example</a>")
            }
            txtLink.movementMethod = LinkMovementMethod.getInstance()

            msg =  "\n" + tema.getString(R.string.info_dispositivo) + "\n"
            msg += tema.getString(R.string.android_) + " " + Build.VERSION.RELEASE + "\n"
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

    fun selecionouPerfil() : Boolean {
        aplicacao.aluno = null
        finish()
        startActivity(intent)
        return true

    }

    fun selecionouPrivacidade() : Boolean {

        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse(aplicacao.servidores!!.ser_link + "arquivos/politica.htm")
        startActivity(intent)

        return true
    }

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

    fun selecionouTrocar() : Boolean {
        val intentEditarAluno = Intent(act, ActivityEditarAluno::class.java)
        act.startActivityForResult(intentEditarAluno, 1011)
        return true
    }

    //endregion

    //region Permissões

    private fun verificarPermissoes(): Boolean {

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

}
