/*
 * Shows a list of final grades for the current student, for a set of lessons and courses whose ids
 * and types arrive in the launching Intent. In local mode the ids become Ints and the list is read
 * at once from Banco; otherwise they become Longs and getListaAtividades posts two SQL queries to
 * the server and fills the list from the reply. The id and tipo lists are parallel and are read by
 * the same index. Server failures are retried for up to three attempts before a dialog closes the
 * screen, and every way out returns RESULT_OK to the caller.
 */
package br.fenrivex.vcandroid.classnetofflinelib.activities

import android.content.DialogInterface
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.ListView

import androidx.appcompat.app.AppCompatActivity

import br.fenrivex.vcandroid.classnetofflinelib.Aplicacao
import br.fenrivex.vcandroid.classnetofflinelib.Banco
import br.fenrivex.vcandroid.classnetofflinelib.R
import br.fenrivex.vcandroid.classnetofflinelib.adapters.ActivityNotaFinalAdapter
import br.fenrivex.vcandroid.classnetofflinelib.entidades.Atividades
import br.fenrivex.vcandroid.classnetofflinelib.util.UtilClass

import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.JSONObjectRequestListener

import org.json.JSONArray
import org.json.JSONObject

/**
 * Field state is set in onCreate and then read by getListaAtividades and its network callbacks.
 */
class ActivityNotaFinal : AppCompatActivity() {
    var aplicacao: Aplicacao? = null
    /**
     * Kept so the anonymous listeners and dialogs below can pass the activity as a context.
     */
    var act: ActivityNotaFinal = this@ActivityNotaFinal
    var lvNota: ListView? = null
    /**
     * True reads grades from the local database, false fetches them from the server; the Intent
     * extra defaults to true.
     */
    private var local = true
    /**
     * Backs the adapter; it is replaced both by the database result and by each successful server
     * reply.
     */
    var vetAtividades: ArrayList<Atividades>? = ArrayList()
    /**
     * Server-side ids as Longs, filled only in remote mode; the same-named local in onCreate holds
     * the raw strings.
     */
    private var id: ArrayList<Long>? = null
    /**
     * Parallel to id: at each index, 1 marks a lesson and 2 a course, and any other value is
     * skipped by the queries.
     */
    private var tipo: ArrayList<Int>? = null
    /**
     * Local database ids as Ints, filled only in local mode.
     */
    private var idLocal: ArrayList<Int>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_nota_final)
        aplicacao = act.application as Aplicacao
        // Raw String ids from the Intent; this local shadows the id field, so the field is written
        // through this.id further down.
        var id: ArrayList<String>? = null
        // Missing or mistyped extras are swallowed here, leaving id or tipo null.
        try {
            id = intent.getStringArrayListExtra("id")
            tipo = intent.getIntegerArrayListExtra("tipo")
            local = intent.getBooleanExtra("local", true)
        } catch (e: Exception) {
        }
        if (supportActionBar != null) {
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
            supportActionBar!!.setDisplayShowHomeEnabled(true)
        }
        if (id == null || aplicacao!!.aluno == null) {
            finish()
        }
        if (aplicacao!!.aluno != null) {
            title = aplicacao!!.aluno!!.nome
        }
        lvNota = findViewById<View>(R.id.lvNota) as ListView
        // The local branch is synchronous: convert ids, query Banco, close it, and bind the
        // adapter in one pass.
        if (local == true) {
            idLocal = ArrayList()
            for (i in id!!.indices) {
                idLocal!!.add(id!![i].toInt())
            }
            val banco = Banco(act)
            vetAtividades = banco.getListaAtividades(idLocal!!, tipo!!)
            banco.close()
            val adapter = ActivityNotaFinalAdapter(act, vetAtividades!!)
            lvNota!!.adapter = adapter
        } else {
            // this.id is needed because the local id shadows the field; for example ["5","9"]
            // becomes [5L, 9L].
            this.id = ArrayList()
            for (i in id!!.indices) {
                this.id!!.add(id!![i].toLong())
            }
            // Starts the first of at most three attempts.
            getListaAtividades(1)
        }
    }

    /**
     * Back always reports RESULT_OK, so the caller cannot tell a normal exit from one that
     * followed an error.
     */
    override fun onBackPressed() {
        setResult(RESULT_OK)
        finish()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The Up arrow finishes like Back does, but super is still called and its value returned.
        if (item.itemId == android.R.id.home) {
            setResult(RESULT_OK)
            finish()
        }
        return super.onOptionsItemSelected(item)
    }

    // Busca no servidor as notas das aulas e cursos informados, com até 3 tentativas
    fun getListaAtividades(nTentativa: Int) {
        // A progress dialog opens on every attempt; each path below closes it before retrying or
        // finishing.
        aplicacao!!.iniciarProgress(act, getString(R.string.aguarde))
        try {
            var jsonConsulta: JSONObject?
            var possuiAulas = false
            var possuiCursos = false
            var aulas = ""
            var cursos = ""
            // Holds two queries whose positions matter, because the reply's consultas array is
            // read by index 0 for lessons and 1 for courses.
            val vetjsonConsultas = JSONArray()
            for (i in id!!.indices) {
                // Builds an OR chain from every lesson id; for example ids 5 and 9 give
                // "d.id_projeto = 5 OR d.id_projeto = 9".
                if (tipo!![i] == 1) {
                    if (aulas.isEmpty()) {
                        aulas = "d.id_projeto = " + id!![i]
                    } else {
                        aulas += " OR d.id_projeto = " + id!![i]
                    }
                }
            }
            if (aulas.isEmpty()) {
                // With no lessons, a harmless placeholder query still takes slot 0, so the course
                // results stay at index 1.
                vetjsonConsultas.put("SELECT versao FROM versao WHERE origem = 'classnetofflinelib'")
            } else {
                possuiAulas = true
                // Each row is id, institution id, institution title, code, name, grade, attempts,
                // minutes, ordered by code.
                vetjsonConsultas.put("SELECT d.id_projeto, d.id_instituicao, i.titulo, d.codigo, d.nome, af.nota, af.tentativas, af.total_minutos FROM descricao AS d INNER JOIN instituicao AS i ON i.id_instituicao = d.id_instituicao INNER JOIN aula_feita AS af ON af.id_projeto = d.id_projeto AND af.id_aluno = " + aplicacao!!.aluno!!.id_aluno + " WHERE " + aulas + " ORDER BY codigo")
            }
            for (i in id!!.indices) {
                if (tipo!![i] == 2) {
                    if (cursos.isEmpty()) {
                        cursos = "c.id_curso = " + id!![i]
                    } else {
                        cursos += " OR c.id_curso = " + id!![i]
                    }
                }
            }
            if (cursos.isEmpty()) {
                // Placeholder keeps the slot count at two when no courses were requested.
                vetjsonConsultas.put("SELECT versao FROM versao WHERE origem = 'classnetofflinelib'")
            } else {
                possuiCursos = true
                // Uses the same eight-column layout as the lesson query, with a constant 1 where
                // the attempts column is.
                vetjsonConsultas.put("SELECT c.id_curso, c.id_instituicao, i.titulo, c.codigo, c.titulo AS nome, cf.nota, 1, cf.total_minutos FROM cursos AS c INNER JOIN instituicao AS i ON i.id_instituicao = c.id_instituicao INNER JOIN cursos_feitos AS cf ON cf.id_curso = c.id_curso AND cf.id_aluno = " + aplicacao!!.aluno!!.id_aluno + " WHERE " + cursos + " ORDER BY c.codigo")
            }
            jsonConsulta = JSONObject()
            jsonConsulta.put("usu", "visitante")
            jsonConsulta.put("pwd", "visitante")
            jsonConsulta.put("pesquisa", vetjsonConsultas)
            // Read-only copies of the flags for the listener, which runs after this method has
            // returned.
            val finalPossuiAulas = possuiAulas
            val finalPossuiCursos = possuiCursos
            // Posts the JSON body to the server's multi-query servlet, and the reply arrives in
            // onResponse or onError.
            UtilClass.conectaHttp(aplicacao!!.servidores!!.ser_link + "servlet/SqlConsultaMultipla?versaoandroid=20211028_1_4_22_62", jsonConsulta, null, aplicacao!!.configuracoes!!, object : JSONObjectRequestListener {
                override fun onResponse(response: JSONObject?) {
                    try {
                        // Closed first, because a retry through getListaAtividades opens a new
                        // progress dialog.
                        aplicacao!!.finalizarProgress()
                        if (response!!.getJSONObject("status").getString("codigo").equals("ok")) {
                            // Starts an empty list for each successful reply, so results are
                            // rebuilt and never appended to an earlier load.
                            vetAtividades = ArrayList()
                            val vetAtividadesServidor = ArrayList<Atividades>()
                            if (finalPossuiAulas) {
                                // Only read when lessons were requested, since slot 0 otherwise
                                // holds the placeholder result.
                                val vetAulasServidor = response.getJSONArray("consultas").getJSONObject(0).getJSONArray("linhas")
                                //Aulas
                                if (vetAulasServidor != null && vetAulasServidor.length() > 0) {
                                    for (i in 0 until vetAulasServidor.length()) {
                                        val atividades = Atividades()
                                        atividades.id_local = 0
                                        atividades.id = vetAulasServidor.getJSONArray(i).getLong(0)
                                        atividades.id_instituicao = vetAulasServidor.getJSONArray(i).getLong(1)
                                        atividades.instituicao = vetAulasServidor.getJSONArray(i).getString(2)
                                        atividades.ser_id = 0
                                        atividades.codigo = vetAulasServidor.getJSONArray(i).getString(3)
                                        atividades.titulo = vetAulasServidor.getJSONArray(i).getString(4)
                                        atividades.nota = vetAulasServidor.getJSONArray(i).getDouble(5)
                                        // Column 7 is total minutes; column 6 (attempts) is not
                                        // read.
                                        atividades.tempo = vetAulasServidor.getJSONArray(i).getInt(7)
                                        atividades.tipo = Atividades.TIPO_PROJETO
                                        vetAtividadesServidor.add(atividades)
                                    }
                                }
                            }
                            if (finalPossuiCursos) {
                                // Course rows come from the second consultas entry.
                                val vetCursosServidor = response.getJSONArray("consultas").getJSONObject(1).getJSONArray("linhas")
                                //Cursos
                                if (vetCursosServidor != null && vetCursosServidor.length() > 0) {
                                    for (i in 0 until vetCursosServidor.length()) {
                                        val atividades = Atividades()
                                        atividades.id_local = 0
                                        atividades.id = vetCursosServidor.getJSONArray(i).getLong(0)
                                        atividades.id_instituicao = vetCursosServidor.getJSONArray(i).getLong(1)
                                        atividades.instituicao = vetCursosServidor.getJSONArray(i).getString(2)
                                        atividades.ser_id = 0
                                        atividades.codigo = vetCursosServidor.getJSONArray(i).getString(3)
                                        atividades.titulo = vetCursosServidor.getJSONArray(i).getString(4)
                                        atividades.nota = vetCursosServidor.getJSONArray(i).getDouble(5)
                                        atividades.tempo = vetCursosServidor.getJSONArray(i).getInt(7)
                                        atividades.tipo = Atividades.TIPO_CURSO
                                        vetAtividadesServidor.add(atividades)
                                    }
                                }
                            }
                            //Combinar os resultados e colocar em ordem
                            while (vetAtividadesServidor.size > 0) {
                                var index = 0
                                while (index < vetAtividades!!.size) {
                                    if (vetAtividades!![index].codigo.compareTo(vetAtividadesServidor[0].codigo) >= 0) {
                                        break
                                    }
                                    index++
                                }
                                // Reaching the end means no listed code is greater or equal, so
                                // the item is appended.
                                if (index == vetAtividades!!.size) {
                                    vetAtividades!!.add(vetAtividadesServidor[0].clone())
                                } else {
                                    // Insertion shifts later items right, so the list stays
                                    // ordered by codigo after each step.
                                    vetAtividades!!.add(index, vetAtividadesServidor[0].clone())
                                }
                                // Always removes the head, so the loop ends after one pass per
                                // server item.
                                vetAtividadesServidor.removeAt(0)
                            }
                            // An empty result closes the screen with RESULT_OK instead of showing
                            // an empty list.
                            if (vetAtividades != null && vetAtividades!!.size > 0) {
                                val adapter = ActivityNotaFinalAdapter(act, vetAtividades!!)
                                lvNota!!.adapter = adapter
                            } else {
                                setResult(RESULT_OK)
                                finish()
                            }
                        } else {
                            // A status other than "ok" is reported with the server's message and
                            // handled as a failed attempt.
                            UtilClass.trataErro("ERRO_SERVIDOR", response.getJSONObject("status").getString("mensagem"))
                            // Attempts run 1, 2 and 3; after the third, the user only gets a
                            // dialog whose button closes the screen.
                            if (nTentativa < 3) {
                                getListaAtividades(nTentativa + 1)
                            } else {
                                UtilClass.msg1Botao(act, R.string.aviso, R.string.servidor_inacessivel, R.string.ok, object : DialogInterface.OnClickListener {
                                    override fun onClick(dialog: DialogInterface, which: Int) {
                                        setResult(RESULT_OK)
                                        finish()
                                    }
                                })
                            }
                        }
                    } catch (e: Exception) {
                        // Parse errors, such as a missing key or a wrong column type, count as a
                        // failed attempt too.
                        UtilClass.trataErro(e)
                        if (nTentativa < 3) {
                            getListaAtividades(nTentativa + 1)
                        } else {
                            UtilClass.msg1Botao(act, R.string.aviso, R.string.servidor_inacessivel, R.string.ok, object : DialogInterface.OnClickListener {
                                override fun onClick(dialog: DialogInterface, which: Int) {
                                    setResult(RESULT_OK)
                                    finish()
                                }
                            })
                        }
                    }
                }

                override fun onError(anError: ANError) {
                    // Network failures follow the same three-attempt rule, closing the progress
                    // dialog before retrying.
                    UtilClass.trataErro(anError)
                    aplicacao!!.finalizarProgress()
                    if (nTentativa < 3) {
                        getListaAtividades(nTentativa + 1)
                    } else {
                        UtilClass.msg1Botao(act, R.string.aviso, R.string.servidor_inacessivel, R.string.ok, object : DialogInterface.OnClickListener {
                            override fun onClick(dialog: DialogInterface, which: Int) {
                                setResult(RESULT_OK)
                                finish()
                            }
                        })
                    }
                }
            })
        } catch (e: Exception) {
            // Covers errors while building the request, such as a null field, before any network
            // call starts.
            UtilClass.trataErro(e)
            aplicacao!!.finalizarProgress()
            if (nTentativa < 3) {
                getListaAtividades(nTentativa + 1)
            } else {
                UtilClass.msg1Botao(act, R.string.aviso, R.string.servidor_inacessivel, R.string.ok, object : DialogInterface.OnClickListener {
                    override fun onClick(dialog: DialogInterface, which: Int) {
                        setResult(RESULT_OK)
                        finish()
                    }
                })
            }
        }
    }
}
