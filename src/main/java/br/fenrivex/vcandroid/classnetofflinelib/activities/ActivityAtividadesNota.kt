/*
 * Shows a student's completed activities so the user can tick some of them and open a grade
 * report, or open the detail screen for a single one. onCreate builds a custom action bar and then
 * reads the "local" extra. When it is true, the list comes straight from the Banco database. When
 * it is false, getListaAtividadesFeitasOnline asks the server for projects and courses, merges
 * them ordered by codigo, and makes up to three attempts. Both paths store the list in
 * listaAtividades and wrap it in ActivityAtividadesNotaAdapter, whose selecionados flags
 * clicouNota reads by row index. The back, home and ivVoltar exits, the empty-list paths and the
 * give-up dialog all set RESULT_OK before finishing.
 */
package br.fenrivex.vcandroid.classnetofflinelib.activities

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView

import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity

import br.fenrivex.vcandroid.classnetofflinelib.Aplicacao
import br.fenrivex.vcandroid.classnetofflinelib.Banco
import br.fenrivex.vcandroid.classnetofflinelib.R
import br.fenrivex.vcandroid.classnetofflinelib.adapters.ActivityAtividadesNotaAdapter
import br.fenrivex.vcandroid.classnetofflinelib.entidades.Atividades
import br.fenrivex.vcandroid.classnetofflinelib.util.UtilClass

import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.JSONObjectRequestListener

import org.json.JSONArray
import org.json.JSONObject

class ActivityAtividadesNota : AppCompatActivity() {
    /**
     * Holds this, so the listeners and network callbacks below can reach the activity without a
     * qualified this.
     */
    var act: ActivityAtividadesNota = this
    var aplicacao: Aplicacao? = null
    var adapter: ActivityAtividadesNotaAdapter? = null
    /**
     * Stays null until a load succeeds. In online mode each successful response replaces it with a
     * new list.
     */
    var listaAtividades: ArrayList<Atividades>? = null
    /**
     * Taken from the "local" extra, which defaults to true. It picks the data source and decides
     * whether id_local or id is sent to the next screens.
     */
    private var local = true
    /**
     * Starts true, so the first tap on ivTodos passes false to selecionouTodos, the second passes
     * true, and so on alternately.
     */
    private var marcarTudo = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_atividades_nota)
        aplicacao = act.application as Aplicacao
        aplicacao!!.atualizarMetricas()

        if (aplicacao!!.aluno != null) {
            title = aplicacao!!.aluno!!.nome
        }

        // The custom view replaces the standard title, so tvTitulo repeats the student's name, or
        // shows the app name when there is no student.
        supportActionBar?.let {
            it.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM)
            it.setDisplayShowCustomEnabled(true)
            it.setCustomView(R.layout.activity_atividades_nota_custombar)
            it.elevation = 0f

            val view = it.customView
            view.findViewById<ImageView>(R.id.ivTodos).setOnClickListener {
                // The adapter is null until a list is loaded, and in online mode that happens only
                // after the response arrives. A tap before then does nothing.
                if (adapter != null) {
                    marcarTudo = !marcarTudo
                    adapter!!.selecionouTodos(marcarTudo)
                }
            }

            view.findViewById<ImageView>(R.id.ivRelatorio).setOnClickListener {
                clicouNota()
            }

            view.findViewById<ImageView>(R.id.ivVoltar).setOnClickListener {
                setResult(Activity.RESULT_OK)
                finish()
            }

            val tvTitulo = view.findViewById<TextView>(R.id.tvTitulo)
            if (aplicacao!!.aluno != null) {
                tvTitulo.text = aplicacao!!.aluno!!.nome
            } else
                tvTitulo.text = act.getString(R.string.app_name)
        }
        // Must be read before the branch below, because clicouNota and clicouDetalhado reuse this
        // value later.
        local = intent.getBooleanExtra("local", true)

        if (local) {
            val banco = Banco(act)
            // The database is opened, queried and closed at once, and the query is keyed by the
            // student's local id.
            listaAtividades = banco.getListaAtividadesFeitas(aplicacao!!.aluno!!.id_aluno_local)
            banco.close()

            // A null result closes the screen with RESULT_OK. An empty but non-null list still
            // gets an adapter, unlike the online path, which finishes when the list is empty.
            if (listaAtividades != null) {
                adapter = ActivityAtividadesNotaAdapter(act, listaAtividades!!)
                val lvAtividades = findViewById<ListView>(R.id.lvAtividades)
                lvAtividades.adapter = adapter
            } else {
                setResult(Activity.RESULT_OK)
                finish()
            }
        } else {
            // Starts attempt 1. The list stays empty until the callback fills it.
            getListaAtividadesFeitasOnline(1)
        }
    }

    override fun onBackPressed() {
        setResult(Activity.RESULT_OK)
        finish()
    }

    /**
     * Home finishes the screen like back does, and the result of the superclass call is still
     * returned.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                setResult(Activity.RESULT_OK)
                finish()
            }
            else -> {}
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Sends both id_local and id together with the local flag and the tipo, so
     * ActivityNotaDetalhado receives every key it might need for one activity.
     */
    fun clicouDetalhado(atividade: Atividades) {
        val intent = Intent(act, ActivityNotaDetalhado::class.java)
        intent.putExtra("id_local", atividade.id_local)
        intent.putExtra("id", atividade.id)
        intent.putExtra("tipo", atividade.tipo)
        intent.putExtra("local", local)
        intent.putExtra("titulo", atividade.titulo)
        act.startActivity(intent)
    }

    /**
     * Walks the rows by index, so selecionados[i] must line up with atividades[i]. For example, if
     * rows 0 and 2 of three are ticked, two ids and two tipos are sent in the same order. If
     * nothing is ticked, ActivityNotaFinal still opens with empty lists.
     */
    fun clicouNota() {
        val id_celecionados = ArrayList<String>()
        val tipos = ArrayList<Int>()

        for (i in 0..adapter!!.atividades!!.size - 1) {
            if (adapter!!.selecionados[i]) {
                val atividade = adapter!!.atividades!![i]
                if (local)
                    id_celecionados.add(atividade.id_local.toString())
                else
                    id_celecionados.add(atividade.id.toString())
                tipos.add(atividade.tipo)
            }
        }
        val intent = Intent(act, ActivityNotaFinal::class.java)
        // The ArrayList goes through the Serializable overload of putExtra, so the receiver has to
        // read it back as a Serializable extra.
        intent.putExtra("id", id_celecionados)
        intent.putExtra("tipo", tipos)
        intent.putExtra("local", local)
        act.startActivity(intent)
    }

    /**
     * Same payload as the other clicouNota overload, but built from the given list with no
     * selection check.
     */
    fun clicouNota(atividades: ArrayList<Atividades>) {
        val id_atividades = ArrayList<String>()
        val tipos = ArrayList<Int>()
        for (atividade in atividades) {
            if (local)
                id_atividades.add(atividade.id_local.toString())
            else
                id_atividades.add(atividade.id.toString())
            tipos.add(atividade.tipo)
        }
        val intent = Intent(act, ActivityNotaFinal::class.java)
        intent.putExtra("id", id_atividades)
        intent.putExtra("tipo", tipos)
        intent.putExtra("local", local)
        act.startActivity(intent)
    }

    /**
     * nTentativa counts attempts from 1. A server status other than "ok", a parse exception, a
     * network error or an exception while building the request each call this method again with
     * nTentativa + 1. The third failure shows a dialog instead, so there are at most three
     * requests.
     */
    fun getListaAtividadesFeitasOnline(nTentativa: Int) {
        // The progress indicator is opened on every attempt, and each response or error path
        // closes it first, so retries do not stack indicators.
        aplicacao!!.iniciarProgress(act, act.getString(R.string.aguarde))

        try {
            val pesquisa = JSONArray()
            // Query 0 returns the student's projects with status 2, in column order: id,
            // institution id, institution title, codigo, name, detail flag.
            pesquisa.put("SELECT d.id_projeto, d.id_instituicao, i.titulo, d.codigo, d.nome, d.grava_teste_detalhe FROM descricao as d INNER JOIN instituicao AS i ON i.id_instituicao = d.id_instituicao INNER JOIN aula_atribuida as aa ON aa.id_aluno = ${aplicacao!!.aluno!!.id_aluno} AND aa.status = 2 AND d.id_projeto = aa.id_projeto ORDER BY d.codigo")
            // Query 1 returns courses with the same column shape. Its sixth column is the constant
            // 1, so every course ends up with temDetalhado set to true.
            pesquisa.put("SELECT c.id_curso, c.id_instituicao, i.titulo, c.codigo, c.titulo, 1 FROM cursos as c INNER JOIN instituicao AS i ON i.id_instituicao = c.id_instituicao INNER JOIN cursos_atribuidos as ca ON ca.id_aluno = ${aplicacao!!.aluno!!.id_aluno} AND ca.status = 2 AND c.id_curso = ca.id_curso ORDER BY c.codigo")

            val json = JSONObject()
            json.put("usu","visitante")
            json.put("pwd", "visitante")
            json.put("pesquisa", pesquisa)
            val link = aplicacao!!.servidores!!.ser_link + "servlet/SqlConsultaMultipla?versaoandroid=20211028_1_4_22_62"

            UtilClass.conectaHttp(link, json, null, aplicacao!!.configuracoes!!, object: JSONObjectRequestListener {
                override fun onResponse(response: JSONObject?) {
                    try {
                        aplicacao!!.finalizarProgress()
                        // A null response makes response!! throw, which lands in the catch below
                        // and is retried like any other failure.
                        if (response!!.getJSONObject("status").getString("codigo") == "ok") {
                            listaAtividades = ArrayList()
                            val listaAux = ArrayList<Atividades>()

                            var atividade: Atividades
                            // Index 0 of consultas matches the first query in pesquisa (projects)
                            // and index 1 the second (courses), so the order of the queries must
                            // match.
                            var lista = response.getJSONArray("consultas").getJSONObject(0).getJSONArray("linhas")
                            if (lista != null && lista.length() > 0) {
                                for (i in 0..lista.length() - 1) {
                                    atividade = Atividades()
                                    // Rows fetched online have no local record, so id_local and
                                    // ser_id are set to 0, and clicouNota sends the server id
                                    // instead.
                                    atividade.id_local = 0
                                    atividade.id = lista.getJSONArray(i).getLong(0)
                                    atividade.id_instituicao = lista.getJSONArray(i).getLong(1)
                                    atividade.instituicao = lista.getJSONArray(i).getString(2)
                                    atividade.ser_id = 0
                                    atividade.codigo = lista.getJSONArray(i).getString(3)
                                    atividade.titulo = lista.getJSONArray(i).getString(4)
                                    atividade.status_online = 2
                                    atividade.tipo = Atividades.TIPO_PROJETO
                                    atividade.temDetalhado = false
                                    // Only the value 1 in the sixth column enables the detail
                                    // view; any other value leaves temDetalhado false.
                                    if (lista.getJSONArray(i).getInt(5) == 1)
                                        atividade.temDetalhado = true
                                    listaAux.add(atividade)
                                }
                            }

                            lista = response.getJSONArray("consultas").getJSONObject(1).getJSONArray("linhas")
                            if (lista != null && lista.length() > 0) {
                                for (i in 0..lista.length() - 1) {
                                    atividade = Atividades()
                                    atividade.id_local = 0
                                    atividade.id = lista.getJSONArray(i).getLong(0)
                                    atividade.id_instituicao = lista.getJSONArray(i).getLong(1)
                                    atividade.instituicao = lista.getJSONArray(i).getString(2)
                                    atividade.ser_id = 0
                                    atividade.codigo = lista.getJSONArray(i).getString(3)
                                    atividade.titulo = lista.getJSONArray(i).getString(4)
                                    atividade.status_online = 2
                                    atividade.tipo = Atividades.TIPO_CURSO
                                    atividade.temDetalhado = false
                                    if (lista.getJSONArray(i).getInt(5) == 1)
                                        atividade.temDetalhado = true
                                    listaAux.add(atividade)
                                }
                            }

                            // Insert each entry into listaAtividades keeping it ordered by codigo
                            var add: Int
                            // For each item, add counts the entries whose codigo is greater under
                            // string comparison and stops at the first equal or smaller one, so
                            // ties go before existing equal codes. Example: with [A10, B20],
                            // inserting B05 passes A10 and stops at B20, giving [A10, B05, B20].
                            // The comparison is lexicographic, so "C10" sorts before "C9".
                            while (listaAux.size > 0) {
                                add = 0
                                while (add < listaAtividades!!.size) {
                                    if (listaAux[0].codigo.compareTo(listaAtividades!![add].codigo) > 0)
                                        add++
                                    else break
                                }

                                // When add reaches the end, no existing codigo was equal or
                                // smaller, so the item is appended.
                                if (add == listaAtividades!!.size)
                                    listaAtividades!!.add(listaAux[0].clone())
                                else
                                    listaAtividades!!.add(add, listaAux[0].clone())

                                // Always removes the head, so the outer loop ends after every
                                // fetched item has been placed exactly once.
                                listaAux.removeAt(0)
                            }

                            // When both queries return no rows, the screen closes with RESULT_OK
                            // instead of showing an empty list.
                            if (listaAtividades != null && listaAtividades!!.size > 0) {
                                adapter = ActivityAtividadesNotaAdapter(act, listaAtividades!!)
                                val lvAtividades = findViewById<ListView>(R.id.lvAtividades)
                                lvAtividades.adapter = adapter
                            } else {
                                setResult(Activity.RESULT_OK)
                                finish()
                            }
                        } else {
                            // The server's message is passed to trataErro before any retry.
                            val msgErro = response.getJSONObject("status").getString("mensagem")
                            UtilClass.trataErro("ERRO_SERVIDOR", msgErro)
                            if (nTentativa < 3) {
                                getListaAtividadesFeitasOnline(nTentativa + 1)
                            } else {
                                // After the third failed attempt the screen stays open until the
                                // dialog button is pressed, and that press finishes it with
                                // RESULT_OK.
                                UtilClass.msg1Botao(act, R.string.aviso, R.string.servidor_inacessivel, R.string.ok, object: DialogInterface.OnClickListener {
                                    override fun onClick(p0: DialogInterface?, p1: Int) {
                                        setResult(Activity.RESULT_OK)
                                        finish()
                                    }
                                })
                            }
                        }
                    } catch (ex: Exception) {
                        UtilClass.trataErro(ex)
                        if (nTentativa < 3) {
                            getListaAtividadesFeitasOnline(nTentativa + 1)
                        } else {
                            UtilClass.msg1Botao(act, R.string.aviso, R.string.servidor_inacessivel, R.string.ok, object: DialogInterface.OnClickListener {
                                override fun onClick(p0: DialogInterface?, p1: Int) {
                                    setResult(Activity.RESULT_OK)
                                    finish()
                                }
                            })
                        }
                    }
                }

                override fun onError(anError: ANError?) {
                    // Unlike onResponse, this path reports the error before closing the progress
                    // indicator. Both steps run before the retry check.
                    UtilClass.trataErro(anError!!)
                    aplicacao!!.finalizarProgress()
                    if (nTentativa < 3) {
                        getListaAtividadesFeitasOnline(nTentativa + 1)
                    } else {
                        UtilClass.msg1Botao(act, R.string.aviso, R.string.servidor_inacessivel, R.string.ok, object: DialogInterface.OnClickListener {
                            override fun onClick(p0: DialogInterface?, p1: Int) {
                                setResult(Activity.RESULT_OK)
                                finish()
                            }
                        })
                    }
                }
            })

        } catch (ex: Exception) {
            // Catches exceptions thrown while building or sending the request, before any callback
            // could run, and applies the same three-attempt rule.
            UtilClass.trataErro(ex)
            aplicacao!!.finalizarProgress()
            if (nTentativa < 3) {
                getListaAtividadesFeitasOnline(nTentativa + 1)
            } else {
                UtilClass.msg1Botao(act, R.string.aviso, R.string.servidor_inacessivel, R.string.ok, object: DialogInterface.OnClickListener {
                    override fun onClick(p0: DialogInterface?, p1: Int) {
                        setResult(Activity.RESULT_OK)
                        finish()
                    }
                })
            }
        }
    }
}
