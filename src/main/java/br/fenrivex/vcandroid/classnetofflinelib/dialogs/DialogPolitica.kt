/*
 * Shows a consent dialog for the student's data and, once the user goes on, records that consent
 * on the server. `iniciarDialog` must run with the login activity before the dialog is shown,
 * because it wires the buttons and stores `actLogin`, which every later callback dereferences. The
 * OK button opens `DialogPoliticaLer`, whose confirm button calls back `confirmarCorreto(1)`. That
 * method posts an update command with hex-encoded parts. On success it closes this dialog and asks
 * the login activity to verify the login again; on failure it retries until attempt 3 and then
 * warns.
 */
package br.fenrivex.vcandroid.classnetofflinelib.dialogs

import android.app.Activity
import android.app.Dialog
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout

import androidx.appcompat.app.AppCompatActivity

import br.fenrivex.vcandroid.classnetofflinelib.Aplicacao
import br.fenrivex.vcandroid.classnetofflinelib.R
import br.fenrivex.vcandroid.classnetofflinelib.activities.ActivityLogin
import br.fenrivex.vcandroid.classnetofflinelib.util.UtilClass

import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.JSONObjectRequestListener

import java.text.SimpleDateFormat
import java.util.Date

import kotlin.math.roundToInt

import org.json.JSONArray
import org.json.JSONObject

/**
 * `id_aluno` picks the row that gets updated, while `id_instituicao`, `usu` and `pwd` travel with
 * the request as credentials.
 */
class DialogPolitica(activity: AppCompatActivity, private val id_instituicao: Long, private val id_aluno: Long, private val usu: String, private val pwd: String) : Dialog(activity) {
    /**
     * Alias for the dialog: inside the anonymous listener object in `confirmarCorreto`, `this` is
     * the listener, not the dialog.
     */
    private val dialog = this
    /**
     * Set once in `init` and never cleared; every use relies on `!!`.
     */
    private var aplicacao: Aplicacao? = null
    private var cbMenor18: CheckBox? = null
    private var llMenor: LinearLayout? = null
    private var etRelacao: EditText? = null
    private var etResponsavel: EditText? = null
    /**
     * Stays null until `iniciarDialog` runs, so calling `confirmarCorreto` earlier throws a
     * NullPointerException.
     */
    private var actLogin: ActivityLogin? = null

    init {
        setContentView(R.layout.dialog_politica)
        setTitle(R.string.autorizacao_dados)
        // The cast throws ClassCastException if the app's application class is not `Aplicacao`.
        aplicacao = activity.application as Aplicacao
    }

    fun iniciarDialog(act: ActivityLogin) {
        actLogin = act
        llMenor = findViewById(R.id.llMenor)
        etRelacao = findViewById(R.id.etRelacao)
        etResponsavel = findViewById(R.id.etResponsavel)
        findViewById<Button>(R.id.bCancelar).setOnClickListener {
            dialog.dismiss()
            // Cancel also closes the login activity with RESULT_CANCELED, but only when a student
            // is already loaded; otherwise it just dismisses.
            if (aplicacao!!.aluno!=null) {
                actLogin!!.setResult(Activity.RESULT_CANCELED)
                actLogin!!.finish()
            }
        }
        findViewById<Button>(R.id.bOk).setOnClickListener {
            //tem que ter as duas variaveis preenchidas...
            if (cbMenor18!!.isChecked && (etRelacao!!.text.toString().trim().isEmpty() || etResponsavel!!.text.toString().trim().isEmpty())) {
                // Fields that hold only spaces count as empty because of `trim()`.
                UtilClass.msg1Botao(actLogin!!, R.string.aviso, R.string.obrigatorio_vazio, R.string.ok, null)
            } else {
                // The reading dialog receives this dialog as its parent so that its confirm button
                // can call `confirmarCorreto`.
                val ler = DialogPoliticaLer(actLogin!!)
                ler.iniciarDialog(dialog)
                ler.show()
            }
        }

        // It is looked up after the OK listener is attached, which is enough because that listener
        // only reads it on click.
        cbMenor18 = findViewById(R.id.cbMenor18)
        // Shows or hides `llMenor` by swapping its layout params; 0×0 params collapse it while it
        // stays in the layout.
        cbMenor18!!.setOnCheckedChangeListener { compoundButton, b ->
            val params: LinearLayout.LayoutParams
            if (b) {
                // A 5 dp margin converted to pixels: density 2.0 gives 10 px, and density 1.5
                // gives 7.5, which rounds to 8.
                val marginEntrePos = (5 * aplicacao!!.metrics!!.density).roundToInt()
                params = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                )
                params.setMargins(marginEntrePos, marginEntrePos, marginEntrePos, marginEntrePos)
            } else {
                params = LinearLayout.LayoutParams(0, 0)
            }
            llMenor!!.layoutParams = params
        }

    }

    /**
     * `nTentativa` is the attempt number, starting at 1. Every failure path calls this method
     * again with +1, and once it reaches 3 it shows "server unreachable", so there are at most
     * three requests. The progress indicator restarts on each attempt.
     */
    fun confirmarCorreto(nTentativa: Int) {
        aplicacao!!.iniciarProgress(actLogin!!, actLogin!!.getString(R.string.aguarde))

        try {
            val cmdProtegido = JSONArray()
            val dTemp = SimpleDateFormat("dd/MM/yyyy HH:mm:ss")
            // One command, in this order: operation, table, columns, types, values and where
            // clause. Every string goes through `UtilClass.toHex`.
            val comando = JSONArray()
            comando.put(UtilClass.toHex("update"))
            comando.put(UtilClass.toHex("aluno"))
            val cols = JSONArray()
            cols.put(UtilClass.toHex("confirmou_lpgd"))
            cols.put(UtilClass.toHex("ip_lgpd"))
            cols.put(UtilClass.toHex("data_lgpd"))
            comando.put(cols)
            // Parallel to `cols`: each type sits at the same position as its column.
            val tipos = JSONArray()
            tipos.put(UtilClass.toHex("int"))
            tipos.put(UtilClass.toHex("string"))
            tipos.put(UtilClass.toHex("date"))
            comando.put(tipos)
            val valores = JSONArray()
            // The only value stored as a raw number, not hex-encoded.
            valores.put(1)
            valores.put(UtilClass.toHex(UtilClass.getIPAddress(true)))
            val data = dTemp.format(Date())
            valores.put(UtilClass.toHex(data))
            comando.put(valores)
            // The where clause limits the update to this student's row.
            comando.put(UtilClass.toHex("id_aluno = $id_aluno"))
            cmdProtegido.put(comando)

            val dados = JSONObject()
            dados.put("id_instituicao", id_instituicao)
            dados.put("usu", usu)
            dados.put("pwd", UtilClass.toSHA1(pwd))
            dados.put("tipousu", 2)
            dados.put("comandos", JSONArray()) //tem que estar sem nada.
            dados.put("cmdparam", cmdProtegido)
            dados.put("formato", 1)
            dados.put("retorna_id", 1)

            // `ser_link` is concatenated directly, so it must end with a slash.
            val url = "${aplicacao!!.servidores!!.ser_link}servlet/SqlExecuta?versaoandroid=20211028_1_4_22_62"

            UtilClass.conectaHttp(url, dados, null, aplicacao!!.configuracoes!!, object : JSONObjectRequestListener {
                override fun onResponse(response: JSONObject) {
                    // The progress indicator is finished before any branch, including the retry
                    // that starts a new one.
                    aplicacao!!.finalizarProgress()
                    try {
                        val cod = response.getJSONObject("status").getString("codigo")
                        // Only a status code of "ok" counts as success; any other code is logged
                        // with the server's message and retried.
                        if (cod == "ok") {
                            dialog.dismiss()
                            actLogin!!.verificarLoginTask(1)
                        } else {
                            val msg = response.getJSONObject("status").getString("mensagem")
                            UtilClass.trataErro("ERRO_SERVIDOR", msg)
                            if (nTentativa<3) {
                                confirmarCorreto(nTentativa+1)
                            } else {
                                UtilClass.msg1Botao(actLogin!!, R.string.aviso, R.string.servidor_inacessivel, R.string.ok, null)
                            }
                        }

                    } catch (e: Exception) {
                        UtilClass.trataErro(e)
                        if (nTentativa<3) {
                            confirmarCorreto(nTentativa+1)
                        } else {
                            UtilClass.msg1Botao(actLogin!!, R.string.aviso, R.string.servidor_inacessivel, R.string.ok, null)
                        }
                    }
                }

                override fun onError(anError: ANError?) {
                    UtilClass.trataErro(anError!!)
                    aplicacao!!.finalizarProgress()
                    if (nTentativa<3) {
                        confirmarCorreto(nTentativa+1)
                    } else {
                        UtilClass.msg1Botao(actLogin!!, R.string.aviso, R.string.servidor_inacessivel, R.string.ok, null)
                    }
                }
            })

        } catch (e: Exception) {
            UtilClass.trataErro(e)
            aplicacao!!.finalizarProgress()
            if (nTentativa<3) {
                confirmarCorreto(nTentativa+1)
            } else {
                UtilClass.msg1Botao(actLogin!!, R.string.aviso, R.string.servidor_inacessivel, R.string.ok, null)
            }
        }
    }
}
