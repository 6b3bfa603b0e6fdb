package br.fenrivex.vcandroid.classnetofflinelib.activities

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.EditText

import androidx.appcompat.app.AppCompatActivity

import br.fenrivex.vcandroid.classnetofflinelib.Aplicacao
import br.fenrivex.vcandroid.classnetofflinelib.Banco
import br.fenrivex.vcandroid.classnetofflinelib.R
import br.fenrivex.vcandroid.classnetofflinelib.dialogs.DialogPolitica
import br.fenrivex.vcandroid.classnetofflinelib.entidades.Aluno
import br.fenrivex.vcandroid.classnetofflinelib.util.UtilClass.Companion.conectaHttp
import br.fenrivex.vcandroid.classnetofflinelib.util.UtilClass.Companion.msg1Botao
import br.fenrivex.vcandroid.classnetofflinelib.util.UtilClass.Companion.toSHA1
import br.fenrivex.vcandroid.classnetofflinelib.util.UtilClass.Companion.trataErro

import java.text.SimpleDateFormat

import org.json.JSONArray
import org.json.JSONObject

/**
 * Login of the student on the portal (request code 1009 of MainActivity). The code and password
 * are checked by one SqlConsultaMultipla request whose result sets VerificarLoginListener reads by
 * position: [0] the student's row, [1] the version, [2] the institution's student limit. A blank
 * field, or a code and password the portal does not know, only shows a message. A student who has
 * not given the LGPD consent is asked for it first (DialogPolitica); with it, the student is
 * stored as a local profile of this server and the screen returns RESULT_OK with the boolean
 * extra "possuiLgpd" (the consent read from the row, so true), which MainActivity hands on to
 * ActivityAtividadesOnline.
 * With a student already loaded (MainActivity's download button or menu) the fields come filled
 * with that profile and the check starts at once: the listener's and DialogPolitica's
 * "Sair"/"Cancelar" then close this screen, back to that student's activities.
 * bConfiguracoes opens ActivityConfiguracoes, where the server is chosen.
 */
class ActivityLogin : AppCompatActivity() {

    var aplicacao: Aplicacao? = null
    /**
     * Same object as this; listeners and dialogs built here take it as their context.
     */
    var act = this

    private lateinit var etCodigo: EditText
    private lateinit var etSenha: EditText

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)

        aplicacao = application as Aplicacao
        // The application is pointed at this screen before this screen's first dialog or request.
        aplicacao!!.act = act
        aplicacao!!.atualizarMetricas()

        etCodigo = findViewById(R.id.etCodigo)
        etSenha = findViewById(R.id.etSenha)

        findViewById<Button>(R.id.bOk).setOnClickListener {
            // A blank code or password is not sent; the screen stays for the user to fill it.
            if (etCodigo.text.toString().trim().isEmpty() || etSenha.text.toString().isEmpty()) {
                msg1Botao(act, R.string.aviso, R.string.obrigatorio_vazio, R.string.ok, null)
            } else {
                verificarLoginTask(1)
            }
        }
        // Server and proxy settings; the next check reads aplicacao.servidores again.
        findViewById<Button>(R.id.bConfiguracoes).setOnClickListener {
            act.startActivity(Intent(act, ActivityConfiguracoes::class.java))
        }

        // Only on a fresh start. After a rotation the EditTexts restore their own text, and the
        // check is not sent a second time.
        if (aplicacao!!.aluno != null && savedInstanceState == null) {
            etCodigo.setText(aplicacao!!.aluno!!.codigo)
            etSenha.setText(aplicacao!!.aluno!!.senha)
            verificarLoginTask(1)
        }
    }

    /**
     * Sends the three queries of the login check; VerificarLoginListener takes the answer and
     * calls this again with nTentativa + 1 on failure.
     */
    fun verificarLoginTask(nTentativa: Int) {
        aplicacao!!.iniciarProgress(act, act.getString(R.string.aguarde))
        try {
            // aspas simples escapadas para uso no SQL
            val codigoSql = etCodigo.text.toString().trim().replace("'", "''")
            // The password is hashed untrimmed, so spaces count. The code is trimmed and has its
            // quotes doubled.
            val senhaSql = toSHA1(etSenha.text.toString())
            // The first and third queries share this filter, so the limit is read for the same
            // student row. With no match, both sets are empty.
            var filtroAluno = "a.codigo = '" + codigoSql + "' AND a.senha = '" + senhaSql + "'"
            // Zero means the institution of this server is not known yet (new server in
            // ActivityConfiguracoes): continuarLoginLGPD stores the student's one on the server.
            if (aplicacao!!.servidores!!.ser_id_instituicao != 0L) {
                filtroAluno += " AND a.id_instituicao = " + aplicacao!!.servidores!!.ser_id_instituicao
            }

            val pesquisa = JSONArray()
            // This column order is the index order continuarLoginLGPD reads, from 0 id_aluno to 21
            // confirmou_lpgd. Moving a column, or adding one before the end, shifts those indexes.
            pesquisa.put("SELECT a.id_aluno, a.id_instituicao, a.id_serie, a.id_classe_inf, a.id_classe, a.codigo, a.nome, " +
                    "a.data_de_nascimento, a.classe_colegio, a.codigo_classe_informatica, a.telefone, a.endereco, a.cidade, " +
                    "a.estado, a.pais, a.bairro, a.cep, a.email, a.sexo, a.ddd, a.celular, a.confirmou_lpgd " +
                    "FROM aluno as a WHERE " + filtroAluno)
            pesquisa.put("SELECT * FROM versao LIMIT 1")
            pesquisa.put("SELECT b.maximo_aluno FROM aluno as a, instituicao as b WHERE " + filtroAluno +
                    " AND a.id_instituicao = b.id_instituicao")

            val requisicao = JSONObject()
            requisicao.put("usu", "visitante")
            requisicao.put("pwd", "visitante")
            requisicao.put("pesquisa", pesquisa)

            // ser_link is a plain prefix, so it must end with the separator that goes before
            // "servlet".
            val url = aplicacao!!.servidores!!.ser_link + "servlet/SqlConsultaMultipla?versaoandroid=20211028_1_4_22_62"

            // The listener is given nTentativa, so its retries and this catch count the same
            // attempts.
            conectaHttp(url, requisicao, null, aplicacao!!.configuracoes!!, VerificarLoginListener(act, nTentativa))
        } catch (e: Exception) {
            trataErro(e)
            // Closed before the retry, which opens its own progress.
            aplicacao!!.finalizarProgress()
            // At most three attempts: 1, 2 and 3. When the third fails, only the message is shown.
            if (nTentativa < 3) {
                verificarLoginTask(nTentativa + 1)
            } else {
                msg1Botao(act, R.string.aviso, R.string.servidor_inacessivel, R.string.ok, null)
            }
        }
    }

    /**
     * Reads the student's row (result set 0). No row means a wrong code or password. Without the
     * LGPD consent (confirmou_lpgd = 1) DialogPolitica asks for it, and its confirmation logs in
     * again; with it the student is stored as a local profile of this server (a server whose
     * institution is still 0 takes the student's) and the screen closes with RESULT_OK.
     */
    fun continuarLoginLGPD(response: JSONObject) {
        try {
            // A missing "consultas" or set 0 throws and ends in the unreachable-server message
            // below.
            val linhas = response.getJSONArray("consultas").getJSONObject(0).getJSONArray("linhas")
            if (linhas.length() == 0) {
                msg1Botao(act, R.string.aviso, R.string.login_invalido, R.string.ok, null)
                return
            }
            // If the filter matches more than one row, only the first is used.
            val linha = linhas.getJSONArray(0)

            val aluno = Aluno()
            // getLong and getString throw on a NULL id or code. optLong turns a NULL serie or
            // class into 0.
            aluno.id_aluno = linha.getLong(0)
            aluno.id_instituicao = linha.getLong(1)
            aluno.id_serie = linha.optLong(2)
            aluno.id_classe_inf = linha.optLong(3)
            aluno.id_classe = linha.optLong(4)
            aluno.codigo = linha.getString(5)
            aluno.nome = texto(linha, 6)
            // A date that fails to parse keeps the default rather than stopping the login.
            try {
                aluno.data_de_nascimento = SimpleDateFormat("yyyy-MM-dd").parse(linha.getString(7))!!
            } catch (e: Exception) {
            }
            aluno.classe_colegio = texto(linha, 8)
            aluno.codigo_classe_informatica = texto(linha, 9)
            aluno.telefone = texto(linha, 10)
            aluno.endereco = texto(linha, 11)
            aluno.cidade = texto(linha, 12)
            aluno.estado = texto(linha, 13)
            aluno.pais = texto(linha, 14)
            aluno.bairro = texto(linha, 15)
            aluno.cep = texto(linha, 16)
            aluno.email = texto(linha, 17)
            aluno.sexo = texto(linha, 18)
            aluno.ddd = texto(linha, 19)
            aluno.celular = texto(linha, 20)
            // The local profile keeps the typed password; the portal is always sent its SHA1.
            aluno.senha = etSenha.text.toString()
            // The profile belongs to the server chosen at this moment.
            aluno.ser_id = aplicacao!!.servidores!!.ser_id

            // NULL, or any value other than 1, counts as no consent.
            val possuiLgpd = !linha.isNull(21) && linha.getInt(21) == 1
            if (!possuiLgpd) {
                // The dialog gets the typed password, not its SHA1.
                val dialogPolitica = DialogPolitica(act, aluno.id_instituicao, aluno.id_aluno, aluno.codigo, aluno.senha)
                dialogPolitica.iniciarDialog(act)
                dialogPolitica.show()
                return
            }

            // gravarAluno finds an existing profile by codigo, ser_id and id_instituicao and sets
            // id_aluno_local either way.
            val banco = Banco(act)
            // This runs before gravarAluno. The first login fixes the server's institution, and
            // later checks filter by it.
            if (aplicacao!!.servidores!!.ser_id_instituicao == 0L) {
                aplicacao!!.servidores!!.ser_id_instituicao = aluno.id_instituicao
                banco.alterarServidores(aplicacao!!.servidores!!)
            }
            aplicacao!!.aluno = banco.gravarAluno(aluno)
            banco.close()

            val intent = Intent()
            // Always true here, because a student without consent returned above.
            intent.putExtra("possuiLgpd", possuiLgpd)
            setResult(Activity.RESULT_OK, intent)
            finish()
        } catch (e: Exception) {
            // A parse or database failure here is not retried; only the message is shown.
            trataErro(e)
            msg1Botao(act, R.string.aviso, R.string.servidor_inacessivel, R.string.ok, null)
        }
    }

    // A NULL column comes as JSONObject.NULL, which getString would turn into "null".
    private fun texto(linha: JSONArray, indice: Int): String {
        return if (linha.isNull(indice)) "" else linha.getString(indice)
    }
}
