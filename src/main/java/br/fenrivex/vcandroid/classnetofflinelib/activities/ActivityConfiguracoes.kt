/*
 * Lets the user edit the server address and proxy settings, then saves them both in the shared
 * Aplicacao object and in the Banco store. The fields load from the stored configuration on a
 * first start, or from the saved instance state after the activity is recreated. Button handlers
 * let the user pick a stored server, delete one that no activity depends on, test the connection,
 * or confirm. The edit fields and `anterior` are the state these handlers share. `anterior` holds
 * the server id shown at load, so confirming can tell whether the user switched servers.
 */
package br.fenrivex.vcandroid.classnetofflinelib.activities

import android.app.Activity
import android.content.DialogInterface
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.EditText

import androidx.appcompat.app.AppCompatActivity

import br.fenrivex.vcandroid.classnetofflinelib.Aplicacao
import br.fenrivex.vcandroid.classnetofflinelib.Banco
import br.fenrivex.vcandroid.classnetofflinelib.R
import br.fenrivex.vcandroid.classnetofflinelib.entidades.Atividades
import br.fenrivex.vcandroid.classnetofflinelib.entidades.Configuracoes
import br.fenrivex.vcandroid.classnetofflinelib.entidades.Servidores
import br.fenrivex.vcandroid.classnetofflinelib.util.UtilClass

import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.JSONObjectRequestListener

import org.json.JSONObject

/**
 * Activity de configuração do servidor e do proxy.
 *
 */

class ActivityConfiguracoes : AppCompatActivity() {

    /**
     * Bound in onCreate. The click listeners registered before these bindings only read them when
     * clicked, which is after onCreate has finished.
     */
    private lateinit var etServidor: EditText
    private lateinit var etProxy: EditText
    private lateinit var etPorta: EditText
    private lateinit var etUsuProxy: EditText
    private lateinit var etSenProxy: EditText
    /**
     * The ser_id of the server shown when the screen loaded, or the value restored from the
     * bundle. On OK it is compared with the chosen server to detect a change.
     */
    private var anterior: Int = 0
    private var aplicacao: Aplicacao? = null
    private var act: ActivityConfiguracoes = this

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        this.aplicacao = act.application as Aplicacao

        if (UtilClass.isRetrato(act)) //Retrato ou landscape
            setContentView(R.layout.activity_configuracoes_retrato)
        else
            setContentView(R.layout.activity_configuracoes)

        act.setTitle(R.string.configuracoes)

        // Stays true only on a first start. Restoring from the bundle clears it, so the stored
        // configuration does not overwrite edits the user has not saved.
        var configuracao = true

        if (supportActionBar != null) {
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
            supportActionBar!!.setDisplayShowHomeEnabled(true)
        }

        (findViewById<View>(R.id.bServidores) as Button).setOnClickListener {
            // The store is closed right after the list is read. The dialog appears only when at
            // least one server exists, and choosing an item copies its ser_link into the server
            // field.
            val banco = Banco(act)
            val aServidores = banco.getListaServidores()
            banco.close()
            if (aServidores != null && aServidores.size > 0) {
                UtilClass.msgItems(act, R.string.selecionar, Servidores.toStringArray(aServidores),
                    DialogInterface.OnClickListener { _, which ->
                        etServidor.setText(aServidores[which].ser_link)
                    })
            }
        }
        etServidor = findViewById(R.id.etServidor) as EditText
        etProxy = findViewById(R.id.etProxy) as EditText
        etPorta = findViewById(R.id.etPorta) as EditText
        etUsuProxy = findViewById(R.id.etUsuProxy) as EditText
        etSenProxy = findViewById(R.id.etSenProxy) as EditText

        (findViewById<View>(R.id.bApagar) as Button).setOnClickListener {
            val mensagem = act.getString(R.string.deseja_apagar_servidor)
            UtilClass.msg2Botoes(act, R.string.aviso, mensagem, R.string.sim, R.string.nao,
                DialogInterface.OnClickListener { _, which ->
                    val banco = Banco(act)
                    // The server is looked up by the exact text in the field. A ser_id above 0
                    // means a stored record matched; otherwise the fields are just cleared.
                    val servidor = banco.getServidores(etServidor.text.toString())
                    if (servidor.ser_id > 0) {
                        // Gathers every activity of every student and keeps those tied to this
                        // server. For example, if students have 3 and 0 such activities, the 3 are
                        // listed and nothing is deleted.
                        val at = ArrayList(banco.getListaAluno().orEmpty().flatMap { banco.getListaAtividades(it.id_aluno_local, "") }.filter { it.ser_id == servidor.ser_id })
                        if (at != null && at.size > 0) {
                            UtilClass.msgItems(act, R.string.atividades_dependem_servidor, Atividades.toStringArray(at), null)
                        } else {
                            // The stored configuration is removed along with the server, so it
                            // cannot keep pointing at the deleted id.
                            banco.apagarConfiguracoes()
                            banco.apagarServidores(servidor.ser_id)
                            limparTudo()
                        }
                    } else limparTudo()
                    // Runs on every branch of the dialog callback, so each Banco opened here is
                    // closed.
                    banco.close()
                }, null)
        }
        (findViewById<View>(R.id.bTestar) as Button).setOnClickListener { testarConexaoTask(1) }

        (findViewById<View>(R.id.bOk) as Button).setOnClickListener {
            // An empty address stops the save before the store is opened.
            if (etServidor.text.toString().trim().isEmpty()) {
                UtilClass.msg1Botao(act, R.string.aviso, R.string.erro_servidor_vazio, R.string.ok, null)
                return@setOnClickListener
            }
            val banco = Banco(act)

            if (!etServidor.text.toString().endsWith("/")) {
                etServidor.setText(etServidor.text.toString() + "/")
            }
            val servidores = banco.getServidores(etServidor.text.toString())
            // A ser_id of 0 means no stored server has this link, so a new record is written with
            // it.
            if (servidores.ser_id == 0) {
                servidores.ser_link = etServidor.text.toString()
                banco.gravarServidores(servidores)
            }
            aplicacao!!.servidores = servidores
            aplicacao!!.configuracoes!!.ser_id = servidores.ser_id
            aplicacao!!.configuracoes!!.con_proxy_link = etProxy.text.toString()
            // A blank port gives 0. Text that is not a number, such as "80a", throws, is reported,
            // and also gives 0.
            try {
                aplicacao!!.configuracoes!!.con_proxy_porta = 0
                if (etPorta.text.toString().trim().length > 0) {
                    aplicacao!!.configuracoes!!.con_proxy_porta = etPorta.text.toString().trim().toInt()
                }
            } catch (e: Exception) {
                UtilClass.trataErro(e)
                aplicacao!!.configuracoes!!.con_proxy_porta = 0
            }
            aplicacao!!.configuracoes!!.con_proxy_usu = etUsuProxy.text.toString()
            aplicacao!!.configuracoes!!.con_proxy_pwd = etSenProxy.text.toString()
            // When the chosen server differs from the one loaded, it is reloaded by id and its
            // institution data is reset (id 0, empty name, maximum 2) before being persisted.
            if (anterior != aplicacao!!.configuracoes!!.ser_id) {
                aplicacao!!.servidores = banco.getServidores(aplicacao!!.configuracoes!!.ser_id)
                aplicacao!!.servidores!!.ser_id_instituicao = 0
                aplicacao!!.servidores!!.ser_nome_instituicao = ""
                aplicacao!!.servidores!!.ser_maximo_aluno_instituicao = 2
                banco.alterarServidores(aplicacao!!.servidores!!)
            }
            // Deleting first and then writing replaces the stored configuration with the edited
            // one.
            banco.apagarConfiguracoes()
            banco.gravarConfiguracoes(aplicacao!!.configuracoes!!)
            banco.close()
            setResult(Activity.RESULT_OK)
            act.finish()

        }

        // Each key matches one written in onSaveInstanceState. A missing key gives an empty field,
        // or 0 for `anterior`.
        if (savedInstanceState != null) {
            try {
                etServidor.setText(savedInstanceState.getString("servidor", ""))
                etProxy.setText(savedInstanceState.getString("proxy_link", ""))
                etPorta.setText(savedInstanceState.getString("proxy_porta", ""))
                etUsuProxy.setText(savedInstanceState.getString("proxy_usu", ""))
                etSenProxy.setText(savedInstanceState.getString("proxy_senha", ""))
                anterior = savedInstanceState.getInt("anterior", 0)
                configuracao = false
            } catch (e: Exception) {
                UtilClass.trataErro(e)
            }

        }

        if (configuracao) {
            val banco = Banco(act)
            val servidor = banco.getServidores(aplicacao!!.configuracoes!!.ser_id)
            banco.close()
            etServidor.setText(servidor.ser_link)
            anterior = servidor.ser_id
            etProxy.setText(aplicacao!!.configuracoes!!.con_proxy_link)
            // A port of 0 means none is set, so the field is left blank.
            if (aplicacao!!.configuracoes!!.con_proxy_porta > 0)
                etPorta.setText(aplicacao!!.configuracoes!!.con_proxy_porta.toString())
            etUsuProxy.setText(aplicacao!!.configuracoes!!.con_proxy_usu)
            etSenProxy.setText(aplicacao!!.configuracoes!!.con_proxy_pwd)
        }
    }

    /**
     * The back button and the action-bar up arrow both go through clicouCancelar.
     */
    override fun onBackPressed() {
        clicouCancelar()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                clicouCancelar()
            }

        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Unsaved field text and `anterior` are kept across recreation, for example a rotation that
     * picks the other layout.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        //salva para recuperar depois
        outState.putString("servidor", etServidor.text.toString())
        outState.putString("proxy_link", etProxy.text.toString())
        outState.putString("proxy_porta", etPorta.text.toString())
        outState.putString("proxy_usu", etUsuProxy.text.toString())
        outState.putString("proxy_senha", etSenProxy.text.toString())
        outState.putInt("anterior", anterior)
        super.onSaveInstanceState(outState)
    }

    //Método de clicou em cancelar
    private fun clicouCancelar() {
        // If no server is stored, iniciarServidores supplies one and a fresh Configuracoes
        // pointing to it is put in Aplicacao. This way the app still has a server after the user
        // cancels.
        val banco = Banco(act)
        val aServidores = banco.getListaServidores()
        if (aServidores == null || aServidores.size == 0) {//Então não existe nenhum servidor, iniciar configurações
            aplicacao!!.servidores = banco.iniciarServidores()
            banco.apagarConfiguracoes()
            val configuracoes = Configuracoes()
            configuracoes.ser_id = aplicacao!!.servidores!!.ser_id
            aplicacao!!.configuracoes = configuracoes
        }
        banco.close()
        setResult(Activity.RESULT_CANCELED)
        finish()

    }

    /**
     * Only the text fields are cleared; `anterior` keeps its value.
     */
    internal fun limparTudo() {
        etServidor.setText("")
        etProxy.setText("")
        etPorta.setText("")
        etUsuProxy.setText("")
        etSenProxy.setText("")
    }

    //===========================
    //MÉTODO ASSÍNCRONO, TESTA A CONEXÃO COM O SERVIDOR
    //===========================
    private fun testarConexaoTask(nTentativa: Int) {
        // The progress indicator is started on each attempt and finished on each response, error
        // or exception path.
        aplicacao!!.iniciarProgress(act, act.getString(R.string.testando_conexao))
        try {
            // A temporary configuration is built from the current fields and never saved, so the
            // test uses the values being typed.
            val cfg = Configuracoes()
            cfg.con_proxy_link = etProxy.text.toString()
            cfg.con_proxy_porta = 0
            try {
                if (etPorta.text.toString().trim().length > 0)
                    cfg.con_proxy_porta = etPorta.text.toString().trim().toInt()
            } catch (e: Exception) {
                UtilClass.trataErro(e)
                cfg.con_proxy_porta = 0
            }

            cfg.con_proxy_usu = etUsuProxy.text.toString()
            cfg.con_proxy_pwd = etSenProxy.text.toString()
            // A fixed guest login and a one-row query are sent only to check that the endpoint
            // answers with a parsable status.
            val postData = JSONObject()
            postData.put("usu", "visitante")
            postData.put("pwd", "visitante")
            postData.put("pesquisa", "SELECT * FROM versao LIMIT 1")
            var link = etServidor.text.toString()
            if (!link.endsWith("/")) link += "/"
            UtilClass.conectaHttp("${link}servlet/SqlConsulta?versaoandroid=20211028_1_4_22_62", postData, null, cfg, object : JSONObjectRequestListener {
                override fun onResponse(response: JSONObject?) {
                    aplicacao!!.finalizarProgress()
                    try {
                        // Success means status.codigo equals "ok". A missing field or a null
                        // response throws and falls into the retry below.
                        val resultado = response!!.getJSONObject("status").getString("codigo")
                        if (resultado == "ok") {
                            UtilClass.msg1Botao(act, R.string.aviso, R.string.conexao_sucesso, R.string.ok, null)
                        } else {
                            val mensagem = response.getJSONObject("status").getString("mensagem")
                            UtilClass.trataErro("ERRO_SERVIDOR", mensagem)
                            aplicacao!!.finalizarProgress()
                            // nTentativa starts at 1, so there are at most three attempts:
                            // failures at 1 and 2 retry, and a failure at 3 shows the unreachable
                            // message.
                            if (nTentativa < 3)
                                testarConexaoTask(nTentativa + 1)
                            else
                                UtilClass.msg1Botao(act, R.string.aviso, R.string.servidor_inacessivel, R.string.ok, null)
                        }
                    } catch (e: Exception) {
                        UtilClass.trataErro(e)
                        if (nTentativa < 3)
                            testarConexaoTask(nTentativa + 1)
                        else
                            UtilClass.msg1Botao(act, R.string.aviso, R.string.servidor_inacessivel, R.string.ok, null)
                    }

                }

                // A network-level failure follows the same retry count as a bad status.
                override fun onError(anError: ANError?) {
                    UtilClass.trataErro(anError!!)
                    aplicacao!!.finalizarProgress()
                    if (nTentativa < 3)
                        testarConexaoTask(nTentativa + 1)
                    else
                        UtilClass.msg1Botao(act, R.string.aviso, R.string.servidor_inacessivel, R.string.ok, null)
                }
            })

        } catch (e: Exception) {
            // Exceptions thrown while building the request are retried in the same way as failed
            // responses.
            UtilClass.trataErro(e)
            aplicacao!!.finalizarProgress()
            if (nTentativa < 3)
                testarConexaoTask(nTentativa + 1)
            else
                UtilClass.msg1Botao(act, R.string.aviso, R.string.servidor_inacessivel, R.string.ok, null)
        }

    }
}
