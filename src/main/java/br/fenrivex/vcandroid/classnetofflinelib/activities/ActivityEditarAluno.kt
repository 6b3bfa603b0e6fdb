/*
 * Lets a student change their password by typing the current one and the new one twice, then
 * sending the new value to the server and saving it on the device. Each password has two
 * EditTexts, one masked and one plain. The checkbox decides which one is visible, and the OK
 * handler and AtualizarSenhaTask read whichever set the checkbox selects. The OK handler checks
 * for empty fields, then that the two new entries match, then that the current entry equals the
 * stored password, and only then starts AtualizarSenhaTask. That task posts a hex-encoded update
 * command, retries up to three attempts, and on an "ok" status saves the new password locally and
 * returns RESULT_OK.
 */
package br.fenrivex.vcandroid.classnetofflinelib.activities

import android.app.Activity
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.EditText

import androidx.appcompat.app.AppCompatActivity

import br.fenrivex.vcandroid.classnetofflinelib.Aplicacao
import br.fenrivex.vcandroid.classnetofflinelib.Banco
import br.fenrivex.vcandroid.classnetofflinelib.R
import br.fenrivex.vcandroid.classnetofflinelib.util.UtilClass

import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.JSONObjectRequestListener

import org.json.JSONArray
import org.json.JSONObject

/**
 * Expects the Application object to be an Aplicacao with aluno, servidores and configuracoes
 * already set, because the OK path and the task dereference them with !!.
 */
class ActivityEditarAluno : AppCompatActivity() {
    private lateinit var aplicacao: Aplicacao
    /**
     * Holds a reference to the activity itself so the anonymous listeners below can pass it where
     * an Activity or Context is needed.
     */
    private var act: ActivityEditarAluno = this@ActivityEditarAluno

    /**
     * The only source of truth for which field set holds the user's text: checked means the
     * Visivel fields, unchecked means the Invisivel fields.
     */
    private lateinit var cbMostrar: CheckBox
    /**
     * Each password has an Invisivel and a Visivel twin on top of each other in the layout, and
     * only one of the pair is shown at a time.
     */
    private lateinit var etAtualInvisivel: EditText
    private lateinit var etAtualVisivel: EditText
    private lateinit var etNovaInvisivel: EditText
    private lateinit var etNovaVisivel: EditText
    private lateinit var etNovaRepitaInvisivel: EditText
    private lateinit var etNovaRepitaVisivel: EditText

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_editar_aluno)
        aplicacao = application as Aplicacao
        if (aplicacao.aluno != null)
            title = aplicacao.aluno!!.nome
        if (supportActionBar != null) {
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
            supportActionBar!!.setDisplayShowHomeEnabled(true)
        }
        etAtualInvisivel = findViewById<EditText>(R.id.etAtualInvisivel)
        etAtualVisivel = findViewById<EditText>(R.id.etAtualVisivel)
        etNovaInvisivel = findViewById<EditText>(R.id.etNovaInvisivel)
        etNovaVisivel = findViewById<EditText>(R.id.etNovaVisivel)
        etNovaRepitaInvisivel = findViewById<EditText>(R.id.etNovaRepitaInvisivel)
        etNovaRepitaVisivel = findViewById<EditText>(R.id.etNovaRepitaVisivel)
        cbMostrar = findViewById<CheckBox>(R.id.cbMostrar)
        // Swaps between the masked and plain-text fields, carrying over the typed text
        cbMostrar.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(button: CompoundButton?, checked: Boolean) {
                if (checked) {
                    etAtualInvisivel.visibility = View.INVISIBLE
                    etAtualVisivel.visibility = View.VISIBLE
                    etAtualVisivel.setText(etAtualInvisivel.text)
                    // Puts the cursor at the end of the copied text so typing continues where the
                    // user left off instead of at position 0.
                    etAtualVisivel.setSelection(etAtualVisivel.text.toString().length)
                    etNovaInvisivel.visibility = View.INVISIBLE
                    etNovaVisivel.visibility = View.VISIBLE
                    etNovaVisivel.setText(etNovaInvisivel.text)
                    etNovaVisivel.setSelection(etNovaVisivel.text.toString().length)
                    etNovaRepitaInvisivel.visibility = View.INVISIBLE
                    etNovaRepitaVisivel.visibility = View.VISIBLE
                    etNovaRepitaVisivel.setText(etNovaRepitaInvisivel.text)
                    etNovaRepitaVisivel.setSelection(
                        etNovaRepitaVisivel.text.toString().length
                    )
                } else {
                    etAtualInvisivel.visibility = View.VISIBLE
                    etAtualVisivel.visibility = View.INVISIBLE
                    etAtualInvisivel.setText(etAtualVisivel.text)
                    etAtualInvisivel.setSelection(etAtualInvisivel.text.toString().length)
                    etNovaInvisivel.visibility = View.VISIBLE
                    etNovaVisivel.visibility = View.INVISIBLE
                    etNovaInvisivel.setText(etNovaVisivel.text)
                    etNovaInvisivel.setSelection(etNovaInvisivel.text.toString().length)
                    etNovaRepitaInvisivel.visibility = View.VISIBLE
                    etNovaRepitaVisivel.visibility = View.INVISIBLE
                    etNovaRepitaInvisivel.setText(etNovaRepitaVisivel.text)
                    etNovaRepitaInvisivel.setSelection(
                        etNovaRepitaInvisivel.text.toString().length
                    )
                }
            }
        })
        (findViewById<Button>(R.id.bCancelar)).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // Cancel only finishes with RESULT_CANCELED and does not touch the server or the
                // stored student.
                act.setResult(Activity.RESULT_CANCELED)
                act.finish()
            }
        })
        (findViewById<Button>(R.id.bOk)).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // The checks run in a fixed order: empty fields first, then the new-password
                // match, then the current password, so at most one warning dialog appears per tap.
                // Each check reads the field set chosen by cbMostrar, because the hidden twin may
                // be out of date.
                if (cbMostrar.isChecked) {
                    if (etAtualVisivel.text.toString().length == 0) {
                        UtilClass.msg1Botao(
                            act,
                            R.string.aviso,
                            R.string.obrigatorio_vazio,
                            R.string.ok,
                            null
                        )
                        return
                    }
                    if (etNovaVisivel.text.toString().length == 0) {
                        UtilClass.msg1Botao(
                            act,
                            R.string.aviso,
                            R.string.obrigatorio_vazio,
                            R.string.ok,
                            null
                        )
                        return
                    }
                    if (etNovaRepitaVisivel.text.toString().length == 0) {
                        UtilClass.msg1Botao(
                            act,
                            R.string.aviso,
                            R.string.obrigatorio_vazio,
                            R.string.ok,
                            null
                        )
                        return
                    }
                }
                if (!cbMostrar.isChecked) {
                    if (etAtualInvisivel.text.toString().length == 0) {
                        UtilClass.msg1Botao(
                            act,
                            R.string.aviso,
                            R.string.obrigatorio_vazio,
                            R.string.ok,
                            null
                        )
                        return
                    }
                    if (etNovaInvisivel.text.toString().length == 0) {
                        UtilClass.msg1Botao(
                            act,
                            R.string.aviso,
                            R.string.obrigatorio_vazio,
                            R.string.ok,
                            null
                        )
                        return
                    }
                    if (etNovaRepitaInvisivel.text.toString().length == 0) {
                        UtilClass.msg1Botao(
                            act,
                            R.string.aviso,
                            R.string.obrigatorio_vazio,
                            R.string.ok,
                            null
                        )
                        return
                    }
                }
                // The two new entries are compared as exact strings, so "abc" and "abc " differ
                // and show the novas_senhas_diferem warning.
                if (cbMostrar.isChecked) {
                    if (etNovaVisivel.text.toString() != etNovaRepitaVisivel.text.toString()) {
                        UtilClass.msg1Botao(
                            act, R.string.aviso, R.string.novas_senhas_diferem, R.string.ok, null
                        )
                        return
                    }
                }
                if (!cbMostrar.isChecked) {
                    if (etNovaInvisivel.text.toString() != etNovaRepitaInvisivel.text.toString()) {
                        UtilClass.msg1Botao(
                            act, R.string.aviso, R.string.novas_senhas_diferem, R.string.ok, null
                        )
                        return
                    }
                }
                // The typed current password is compared in plain text with aluno.senha, which
                // this screen itself sets to the plain new password after a successful update.
                if (cbMostrar.isChecked) {
                    if (etAtualVisivel.text.toString() != aplicacao.aluno!!.senha) {
                        UtilClass.msg1Botao(
                            act, R.string.aviso, R.string.senha_atual_incorreta, R.string.ok, null
                        )
                        return
                    }
                }
                // With the plain fields showing, the current password was already checked above,
                // so the task can start right away.
                if (cbMostrar.isChecked) {
                    AtualizarSenhaTask(1)
                    return
                }
                // With the masked fields showing, the current-password check and the task start
                // are combined here. A mismatch falls through to the senha_atual_incorreta dialog
                // below.
                if (etAtualInvisivel.text.toString() == aplicacao.aluno!!.senha) {
                    AtualizarSenhaTask(1)
                    return
                }
                UtilClass.msg1Botao(
                    act,
                    R.string.aviso,
                    R.string.senha_atual_incorreta,
                    R.string.ok,
                    null
                )
            }
        })
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.getItemId()) {
            android.R.id.home -> {
                setResult(RESULT_CANCELED)
                finish()
            }
        }
        // The Up button finishes with RESULT_CANCELED, and every item is still passed on to the
        // superclass, whose return value is used.
        return super.onOptionsItemSelected(item)
    }

    /**
     * Sends one password update attempt. nTentativa counts attempts from 1, and each failure path
     * calls this method again with nTentativa + 1 while it is below 3. For example, failures at 1
     * and 2 lead to attempt 3, and a failure at 3 shows servidor_inacessivel, so there are at most
     * three requests.
     */
    private fun AtualizarSenhaTask(nTentativa: Int) {
        // Each attempt opens its own progress dialog, so every exit path below calls
        // finalizarProgress before it retries or shows a dialog.
        aplicacao.iniciarProgress(act, getString(R.string.aguarde))
        try {
            // Hex-encoded update command: operation, table, fields, types, values and condition
            val cmdparam = JSONArray()
            // The command is one array of hex strings and nested arrays in a fixed order:
            // operation, table, field list, type list, value list, then the condition. The field,
            // type and value lists must keep the same length and order.
            val comando = JSONArray()
            comando.put(UtilClass.toHex("update"))
            comando.put(UtilClass.toHex("aluno"))
            val campos = JSONArray()
            campos.put(UtilClass.toHex("senha"))
            comando.put(campos)
            val tipos = JSONArray()
            tipos.put(UtilClass.toHex("string"))
            comando.put(tipos)
            val valores = JSONArray()
            if (cbMostrar.isChecked)
                // The server gets the hex of the SHA-1 digest of the new password, not the typed
                // text.
                valores.put(UtilClass.toHex(UtilClass.toSHA1(etNovaVisivel.text.toString())))
            else
                valores.put(UtilClass.toHex(UtilClass.toSHA1(etNovaInvisivel.text.toString())))
            comando.put(valores)
            // The condition is built by string concatenation with the current student's id_aluno,
            // so only that student's row is targeted.
            comando.put(UtilClass.toHex("id_aluno = " + aplicacao.aluno!!.id_aluno))
            cmdparam.put(comando)
            // Request envelope: the institution id comes from the loaded student, "comandos" is
            // sent empty, and the update travels only in "cmdparam".
            val json = JSONObject()
            json.put(
                "id_instituicao",
                aplicacao.aluno!!.id_instituicao
            )
            json.put("usu", "visitante")
            json.put("pwd", "visitante")
            json.put("tipousu", 1)
            json.put("comandos", JSONArray())
            json.put("cmdparam", cmdparam)
            json.put("formato", 1)
            json.put("retorna_id", 1)
            // The endpoint is the current server link plus a fixed servlet path, so ser_link is
            // expected to end with a slash.
            val url =
                aplicacao.servidores!!.ser_link + "servlet/SqlExecuta?versaoandroid=20211028_1_4_22_62"
            // Both callbacks below run after the request completes. They read cbMostrar and the
            // fields again at that moment, not the values from when OK was tapped.
            UtilClass.conectaHttp(
                url,
                json,
                null,
                aplicacao.configuracoes!!,
                object : JSONObjectRequestListener {
                    override fun onResponse(response: JSONObject) {
                        aplicacao.finalizarProgress()
                        try {
                            // Success is only a status.codigo of "ok". A response without a status
                            // object throws and is handled by the catch below like a failed
                            // attempt.
                            if (response.getJSONObject("status").getString("codigo") == "ok") {
                                // The in-memory student keeps the plain new password, which later
                                // current-password checks on this screen compare against.
                                if (cbMostrar.isChecked)
                                    aplicacao.aluno!!.senha = etNovaVisivel.text.toString()
                                else
                                    aplicacao.aluno!!.senha = etNovaInvisivel.text.toString()
                                // Saves the updated student to the local database, then closes the
                                // helper before finishing with RESULT_OK.
                                val banco = Banco(act)
                                banco.gravarAluno(aplicacao.aluno!!)
                                banco.close()
                                act.setResult(Activity.RESULT_OK)
                                act.finish()
                                return
                            }
                            // A non-ok status logs the server's mensagem and counts as a failed
                            // attempt, so it retries the same way a network error does.
                            UtilClass.trataErro(
                                "ERRO_SERVIDOR",
                                response.getJSONObject("status").getString("mensagem")
                            )
                            if (nTentativa < 3)
                                AtualizarSenhaTask(nTentativa + 1)
                            else
                                UtilClass.msg1Botao(
                                    act,
                                    R.string.aviso,
                                    R.string.servidor_inacessivel,
                                    R.string.ok,
                                    null
                                )
                        } catch (e: Exception) {
                            // Errors while reading the response or saving locally also lead to a
                            // retry, even if the server already applied the update.
                            UtilClass.trataErro(e)
                            if (nTentativa < 3)
                                AtualizarSenhaTask(nTentativa + 1)
                            else
                                UtilClass.msg1Botao(
                                    act,
                                    R.string.aviso,
                                    R.string.servidor_inacessivel,
                                    R.string.ok,
                                    null
                                )
                        }
                    }

                    // Network or HTTP failures are logged, the progress dialog is closed, and then
                    // the same three-attempt rule applies.
                    override fun onError(error: ANError) {
                        UtilClass.trataErro(error)
                        aplicacao.finalizarProgress()
                        if (nTentativa < 3)
                            AtualizarSenhaTask(nTentativa + 1)
                        else
                            UtilClass.msg1Botao(
                                act,
                                R.string.aviso,
                                R.string.servidor_inacessivel,
                                R.string.ok,
                                null
                            )
                    }
                })
        } catch (e: Exception) {
            // Covers exceptions while building the request, such as a null aluno, servidores or
            // configuracoes, using the same close-progress-then-retry logic.
            UtilClass.trataErro(e)
            aplicacao.finalizarProgress()
            if (nTentativa < 3)
                AtualizarSenhaTask(nTentativa + 1)
            else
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
