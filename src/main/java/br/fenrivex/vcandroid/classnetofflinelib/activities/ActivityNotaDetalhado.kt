/*
 * Shows a student's detailed results for one item, either a lesson test (tipo 1) or a course (tipo
 * 2), in a ListView backed by ActivityNotaDetalhadoAdapter. The intent decides where the rows come
 * from. With "local" true they are read from the on-device Banco by id_local. Otherwise getInfo
 * sends several SQL texts in one JSON request, keyed by id, and parses each result set into entity
 * lists. The adapter gets one pair of lists, nulls for the other pair, and a local flag; remote
 * failures retry up to three attempts, then a dialog closes the screen.
 */
package br.fenrivex.vcandroid.classnetofflinelib.activities

import android.app.Activity
import android.content.DialogInterface
import android.os.Bundle
import android.view.MenuItem
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import br.fenrivex.vcandroid.classnetofflinelib.Aplicacao
import br.fenrivex.vcandroid.classnetofflinelib.Banco
import br.fenrivex.vcandroid.classnetofflinelib.R
import br.fenrivex.vcandroid.classnetofflinelib.adapters.ActivityNotaDetalhadoAdapter
import br.fenrivex.vcandroid.classnetofflinelib.entidades.AulaTestefeito
import br.fenrivex.vcandroid.classnetofflinelib.entidades.CursosAtiv
import br.fenrivex.vcandroid.classnetofflinelib.entidades.CursosAtivUsu
import br.fenrivex.vcandroid.classnetofflinelib.entidades.Objenunciado
import br.fenrivex.vcandroid.classnetofflinelib.util.UtilClass
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.JSONObjectRequestListener
import org.json.JSONArray
import org.json.JSONObject

/**
 * Reached through the intent extras id_local, id, tipo, local and titulo; tipo selects both the
 * queries and which adapter lists are filled.
 */
class ActivityNotaDetalhado : AppCompatActivity() {

    /**
     * Kept as an explicit reference so the anonymous listener and dialog callbacks in getInfo can
     * pass the activity as a Context and call it, where a bare this would mean the listener
     * object.
     */
    var act:ActivityNotaDetalhado = this@ActivityNotaDetalhado
    /**
     * 1 picks lesson test rows (AulaTestefeito and Objenunciado) and 2 picks course activity rows;
     * in the local branch other values show nothing, while getInfo treats every value except 2
     * like 1.
     */
    var tipo:Int = 0

    /**
     * Server-side key used only in the SQL built by getInfo; the local branch reads id_local
     * instead.
     */
    private var id:Long = 0L
    var lvAtividades:ListView? = null
    var aplicacao:Aplicacao? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_nota_detalhado)
        aplicacao = act.application as Aplicacao

        var id_local:Int = 0
        var blocal = true
        var titulo = ""

        // The extras are read in order and titulo comes last, so when it is absent the !! throws
        // only after the other values were already taken, and the catch leaves titulo empty.
        try {
            id_local = intent.getIntExtra("id_local", 0)
            id = intent.getLongExtra("id", 0)
            tipo = intent.getIntExtra("tipo", 0)
            blocal = intent.getBooleanExtra("local", true)
            titulo = intent.getStringExtra("titulo")!!
        } catch (e:Exception) {
            // Mantém os valores padrão
        }

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)

        // With neither key present there is nothing to look up, so the screen is asked to close.
        if (id_local == 0 && id == 0L) {
            finish()
        }

        // The action bar shows the student's name, while tvTitulo below holds the name of the test
        // or course.
        aplicacao!!.aluno?.let {
            setTitle(it.nome)
        }

        var tvTitulo = findViewById<TextView>(R.id.tvTitulo)

        lvAtividades = findViewById(R.id.lvAtividades)

        // Local mode fills the list synchronously from the device database here; remote mode fills
        // it later from the network callback.
        if (blocal) {
            val banco = Banco(act)
            // For tests, the answer rows, the question statements and the description are all
            // looked up by id_local; the list is only set when the description exists and the
            // answer list is not null, so a missing description leaves the screen with neither
            // title nor rows.
            if (tipo == 1) {
                val lAulaTestefeito = banco.getListaAulaTestefeito(id_local)
                val lObjenunciado = banco.getListaObjenunciado(id_local)
                val des = banco.getDescricao(id_local)

                if (des != null) {
                    tvTitulo.text = des.nome
                    if (lAulaTestefeito != null) {
                        val adapter = ActivityNotaDetalhadoAdapter(
                            act,
                            lAulaTestefeito,
                            null,
                            null,
                            lObjenunciado,
                            blocal
                        )
                        lvAtividades!!.adapter = adapter
                    }
                }
            } else if (tipo == 2) {
                // Courses need both the per-student progress rows and the activity definitions;
                // the adapter is only built when the course and both lists are found.
                val lCursosAtivUsu = banco.getListaCursosAtivUsu(id_local)
                val lCursosAtiv = banco.getListaCursosAtiv(id_local)
                val cur = banco.getCursos(id_local)

                if (cur != null) {
                    tvTitulo.text = cur.titulo
                    if (lCursosAtiv != null && lCursosAtivUsu != null) {
                        val adapter = ActivityNotaDetalhadoAdapter(
                            act,
                            null,
                            lCursosAtiv,
                            lCursosAtivUsu,
                            null,
                            blocal
                        )
                        lvAtividades!!.adapter = adapter
                    }
                }
            }
            // Closed after both branches, once every list has been read.
            banco.close()

        } else {
            // Remote mode has no local description row, so the title passed by the caller is shown
            // and the rows arrive through getInfo, starting at attempt 1.
            tvTitulo.setText(titulo)
            getInfo(1)
        }

    }

    /**
     * Back returns RESULT_OK to the caller, the same result used by the Up button and the failure
     * dialogs.
     */
    override fun onBackPressed() {
        setResult(Activity.RESULT_OK)
        finish()
    }

    /**
     * Up closes the screen with RESULT_OK; the call still falls through to the superclass, whose
     * result is returned for every item.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            setResult(Activity.RESULT_OK)
            finish()
        }
        return super.onOptionsItemSelected(item)
    }


    /**
     * nTentativa counts attempts from 1; each failure path calls getInfo again with the next
     * number until attempt 3, after which a dialog lets the user close the screen. A progress
     * dialog opens at the start of every attempt and is closed in each callback before any retry
     * opens a new one.
     */
    fun getInfo(nTentativa:Int) {
        aplicacao!!.iniciarProgress(act, act.getString(R.string.aguarde))
        try {
            val array = JSONArray()
            // Query order matters because the callback reads consultas by position: for courses 0
            // is the student's progress per activity, 1 the activities with no project and 2 the
            // activities tied to a project, joined to descricao for its name.
            if (tipo == 2) {
                array.put("SELECT cau.id_ativ, cau.id_aluno, cau.pendente, cau.ultimadata, cau.arquivoenviado, cau"+
                        ".nota, cau.total_minutos FROM cursos_ativ_usu AS cau INNER JOIN cursos_ativ AS ca ON ca" +
                        ".id_curso = ${id} AND cau.id_ativ = ca.id_ativ WHERE cau.id_aluno = ${aplicacao!!.aluno!!.id_aluno}")
                array.put("SELECT id_ativ, id_curso, sequencia, tipoativ, id_projeto, texto, url, titulo, largura, altura, datalimite, dataprevista, computar_nota, peso_bonus, obrigatorio, tempo_estimado, formato_envio, datafim FROM cursos_ativ WHERE id_curso = ${id} AND id_projeto IS NULL ORDER BY sequencia")
                array.put("SELECT ca.id_ativ, ca.id_curso, ca.sequencia, ca.tipoativ, ca.id_projeto, ca.texto, ca.url, ca.titulo, ca.largura, ca.altura, ca.datalimite, ca.dataprevista, ca.computar_nota, ca.peso_bonus, ca.obrigatorio, ca.tempo_estimado, ca.formato_envio, ca.datafim, d.nome FROM cursos_ativ AS ca INNER JOIN descricao AS d ON ca.id_projeto IS NOT NULL AND d.id_projeto = ca.id_projeto WHERE ca.id_curso = ${id} AND ca.id_projeto IS NOT NULL ORDER BY ca.sequencia")
            } else {
                // For tests, query 0 returns the student's answer rows for project id and query 1
                // the non-empty statements of the screens those answers belong to.
                array.put("SELECT id_projeto, id_aluno, codigo_aluno, codigo_aula, tela, tipoobj, indice, indice_par, indice_obj, peso, certoerrado, indice_soltar, pendente, resposta, textopreenchido, alternativa_selecionada, preenchimento, unicode, id_tela FROM aula_testefeito WHERE id_projeto = ${id} AND id_aluno = ${aplicacao!!.aluno!!.id_aluno}")
                array.put("SELECT o.id_tela, o.tela, o.tipoobj, o.indice, o.peso, o.enunciado, o.descritivo FROM objenunciado AS o INNER JOIN aula_testefeito AS at ON o.id_tela = at.id_tela AND at.id_projeto = ${id} AND at.id_aluno = ${aplicacao!!.aluno!!.id_aluno} AND o.enunciado <> ''")
            }

            // The request body carries fixed login fields plus the list of SQL texts under
            // "pesquisa".
            val obj = JSONObject()
            obj.put("usu", "visitante")
            obj.put("pwd", "YOUR_PASSWORD")
            obj.put("pesquisa", array)

            // The servlet path is appended to the configured server link and carries a fixed app
            // version parameter.
            val link = aplicacao!!.servidores!!.ser_link+"servlet/SqlConsultaMultipla?versaoandroid=20211028_1_4_22_62"

            // The call returns at once; rows are parsed in onResponse, and transport failures
            // arrive in onError.
            UtilClass.conectaHttp(link, obj, null, aplicacao!!.configuracoes!!, object : JSONObjectRequestListener{
                override fun onResponse(response: JSONObject?) {
                    try {
                        aplicacao!!.finalizarProgress()
                        // Only status codigo "ok" is parsed; any other code is logged with its
                        // mensagem and counted as a failed attempt.
                        if (response!!.getJSONObject("status").getString("codigo") == "ok") {
                            if (tipo == 2) {
                                val lCursosAtivUsu = ArrayList<CursosAtivUsu>()
                                val lCursosAtiv = ArrayList<CursosAtiv>()

                                var cAU: CursosAtivUsu
                                var ca: CursosAtiv

                                // Each row is a JSONArray whose positions follow the SELECT column
                                // order, so index 4 is arquivoenviado and 5 is nota; ultimadata at
                                // index 3 is not read.
                                var array = response.getJSONArray("consultas").getJSONObject(0).getJSONArray("linhas")

                                if (array != null && array.length() > 0) {
                                    for (i in 0 until array.length()) {
                                        cAU = CursosAtivUsu()
                                        cAU.id_ativ = array.getJSONArray(i).getLong(0)
                                        cAU.id_aluno = array.getJSONArray(i).getLong(1)
                                        cAU.pendente = array.getJSONArray(i).getInt(2)
                                        cAU.arquivoenviado = array.getJSONArray(i).getString(4)
                                        cAU.nota = array.getJSONArray(i).getDouble(5)
                                        cAU.total_minutos = array.getJSONArray(i).getInt(6)
                                        lCursosAtivUsu.add(cAU)
                                    }
                                }

                                // Activities without a project come ordered by sequencia, which
                                // keeps the merge below ascending.
                                array = response.getJSONArray("consultas").getJSONObject(1).getJSONArray("linhas")

                                if (array != null && array.length() > 0) {
                                    for (i in 0 until array.length()) {
                                        ca = CursosAtiv()
                                        ca.id_ativ = array.getJSONArray(i).getLong(0)
                                        ca.id_curso = array.getJSONArray(i).getLong(1)
                                        ca.sequencia = array.getJSONArray(i).getLong(2)
                                        ca.tipoativ = array.getJSONArray(i).getInt(3)
                                        ca.id_projeto = array.getJSONArray(i).getLong(4)
                                        ca.texto = array.getJSONArray(i).getString(5)
                                        ca.url = array.getJSONArray(i).getString(6)
                                        ca.titulo = array.getJSONArray(i).getString(7)
                                        ca.largura = array.getJSONArray(i).getLong(8)
                                        ca.altura = array.getJSONArray(i).getLong(9)
                                        ca.computar_nota = array.getJSONArray(i).getInt(12)
                                        ca.peso_bonus = array.getJSONArray(i).getDouble(13)
                                        ca.obrigatorio = array.getJSONArray(i).getInt(14)
                                        ca.tempo_estimado = array.getJSONArray(i).getInt(15)
                                        ca.formato_envio = array.getJSONArray(i).getInt(16)
                                        lCursosAtiv.add(ca)
                                    }
                                }

                                // Project activities also carry d.nome at index 18, stored as
                                // codprojeto.
                                array = response.getJSONArray("consultas").getJSONObject(2).getJSONArray("linhas")

                                if (array != null && array.length() > 0) {
                                    for (i in 0 until array.length()) {
                                        ca = CursosAtiv()
                                        ca.id_ativ = array.getJSONArray(i).getLong(0)
                                        ca.id_curso = array.getJSONArray(i).getLong(1)
                                        ca.sequencia = array.getJSONArray(i).getLong(2)
                                        ca.tipoativ = array.getJSONArray(i).getInt(3)
                                        ca.id_projeto = array.getJSONArray(i).getLong(4)
                                        ca.texto = array.getJSONArray(i).getString(5)
                                        ca.url = array.getJSONArray(i).getString(6)
                                        ca.titulo = array.getJSONArray(i).getString(7)
                                        ca.largura = array.getJSONArray(i).getLong(8)
                                        ca.altura = array.getJSONArray(i).getLong(9)
                                        ca.computar_nota = array.getJSONArray(i).getInt(12)
                                        ca.peso_bonus = array.getJSONArray(i).getDouble(13)
                                        ca.obrigatorio = array.getJSONArray(i).getInt(14)
                                        ca.tempo_estimado = array.getJSONArray(i).getInt(15)
                                        ca.formato_envio = array.getJSONArray(i).getInt(16)
                                        ca.codprojeto = array.getJSONArray(i).getString(18)
                                        // Inserts the row before the first existing activity whose
                                        // sequencia is not smaller, keeping the merged list
                                        // ascending; with existing sequencias 1, 3, 5 a new row
                                        // with 3 stops at idx 1 and goes ahead of the old 3, while
                                        // a new 6 runs idx to 3, equal to the size, and is
                                        // appended.
                                        var idx = 0
                                        while (idx < lCursosAtiv.size && lCursosAtiv[idx].sequencia < ca.sequencia
                                        ) idx++
                                        if(idx < lCursosAtiv.size) lCursosAtiv.add(idx, ca)
                                        else lCursosAtiv.add(ca) // Atingiu o fim da lista sem encontrar maior que ele
                                    }
                                }

                                // false marks the data as remote for the adapter, matching the
                                // blocal value passed in the local branch.
                                val adapter = ActivityNotaDetalhadoAdapter(act, null, lCursosAtiv, lCursosAtivUsu, null, false)
                                lvAtividades!!.adapter = adapter

                            } else {
                                val lAulaTestefeito = ArrayList<AulaTestefeito>()
                                val lObjenunciado = ArrayList<Objenunciado>()

                                var aTF: AulaTestefeito
                                var objEnun: Objenunciado

                                // Answer rows map columns 0 to 18 in SELECT order, ending with
                                // id_tela, the column query 1 joins on.
                                var array = response.getJSONArray("consultas").getJSONObject(0).getJSONArray("linhas")

                                if (array != null && array.length() > 0) {
                                    for (i in 0 until array.length()) {
                                        aTF = AulaTestefeito()
                                        aTF.id_projeto = array.getJSONArray(i).getLong(0)
                                        aTF.id_aluno = array.getJSONArray(i).getLong(1)
                                        aTF.codigo_aluno = array.getJSONArray(i).getString(2)
                                        aTF.codigo_aula = array.getJSONArray(i).getString(3)
                                        aTF.tela = array.getJSONArray(i).getString(4)
                                        aTF.tipoobj = array.getJSONArray(i).getLong(5)
                                        aTF.indice = array.getJSONArray(i).getInt(6)
                                        aTF.indice_par = array.getJSONArray(i).getInt(7)
                                        aTF.indice_obj = array.getJSONArray(i).getInt(8)
                                        aTF.peso = array.getJSONArray(i).getDouble(9)
                                        aTF.certoerrado = array.getJSONArray(i).getDouble(10)
                                        aTF.indice_soltar = array.getJSONArray(i).getInt(11)
                                        aTF.pendente = array.getJSONArray(i).getInt(12)
                                        aTF.resposta = array.getJSONArray(i).getString(13)
                                        aTF.textopreenchido = array.getJSONArray(i).getString(14)
                                        aTF.alternativa_selecionada = array.getJSONArray(i).getInt(15)
                                        aTF.preenchimento = array.getJSONArray(i).getString(16)
                                        aTF.unicode = array.getJSONArray(i).getInt(17)
                                        aTF.id_tela = array.getJSONArray(i).getLong(18)
                                        lAulaTestefeito.add(aTF)
                                    }
                                }


                                // Statements come from the join on id_tela, so one statement
                                // appears once for every answer row on the same screen.
                                array = response.getJSONArray("consultas").getJSONObject(1).getJSONArray("linhas")

                                if (array != null && array.length() > 0) {
                                    for (i in 0 until array.length()) {
                                        objEnun = Objenunciado()
                                        objEnun.id_tela = array.getJSONArray(i).getLong(0)
                                        objEnun.tela = array.getJSONArray(i).getString(1)
                                        objEnun.tipoobj = array.getJSONArray(i).getLong(2)
                                        objEnun.indice = array.getJSONArray(i).getInt(3)
                                        objEnun.peso = array.getJSONArray(i).getDouble(4)
                                        objEnun.enunciado = array.getJSONArray(i).getString(5)
                                        objEnun.descritivo = array.getJSONArray(i).getString(6)
                                        lObjenunciado.add(objEnun)
                                    }
                                }

                                val adapter = ActivityNotaDetalhadoAdapter(act, lAulaTestefeito, null, null, lObjenunciado, false)
                                lvAtividades!!.adapter = adapter
                            }

                        } else {
                            // A non-ok status counts as one failed attempt: attempts 1 and 2 retry
                            // at once, attempt 3 shows the warning dialog whose button closes with
                            // RESULT_OK.
                            UtilClass.trataErro("ERRO_SERVIDOR", response.getJSONObject("status").getString("mensagem"))
                            if (nTentativa < 3) getInfo(nTentativa+1)
                            else {
                                UtilClass.msg1Botao(act, R.string.aviso, R.string.servidor_inacessivel, R.string.ok, DialogInterface.OnClickListener { _,_ ->
                                    setResult(Activity.RESULT_OK)
                                    finish()
                                })
                            }
                        }

                    } catch (e:Exception) {
                        // Parsing errors, such as a missing consultas entry or a column of the
                        // wrong type, are handled like a server error; the progress was already
                        // closed at the top of onResponse.
                        UtilClass.trataErro(e)
                        if (nTentativa < 3) getInfo(nTentativa+1)
                        else {
                            UtilClass.msg1Botao(act, R.string.aviso, R.string.servidor_inacessivel, R.string.ok, DialogInterface.OnClickListener { _,_ ->
                                setResult(Activity.RESULT_OK)
                                finish()
                            })
                        }
                    }
                }
                override fun onError(anError: ANError?) {
                    // Network failures close the progress before retrying, since the next getInfo
                    // opens its own.
                    UtilClass.trataErro(anError!!)
                    aplicacao!!.finalizarProgress()
                    if (nTentativa < 3) getInfo(nTentativa+1)
                    else {
                        UtilClass.msg1Botao(act, R.string.aviso, R.string.servidor_inacessivel, R.string.ok, DialogInterface.OnClickListener { _,_ ->
                            setResult(Activity.RESULT_OK)
                            finish()
                        })
                    }
                }
            })


        } catch (e:Exception) {
            // Errors while building or sending the request follow the same three-attempt rule;
            // attempts that fail here never reach a callback.
            UtilClass.trataErro(e)
            aplicacao!!.finalizarProgress()
            if (nTentativa < 3) getInfo(nTentativa+1)
            else {
                UtilClass.msg1Botao(act, R.string.aviso, R.string.servidor_inacessivel, R.string.ok, DialogInterface.OnClickListener { _,_ ->
                    setResult(Activity.RESULT_OK)
                    finish()
                })
            }
        }

    }
}
