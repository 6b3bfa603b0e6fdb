/*
 * Handles the reply to a forum load request for an ActivityAtividadeCurso. On an "ok" status it
 * turns the rows into a threaded CursosAtivForum list, builds the forum view and attaches it to
 * the activity's llGeral. Each reply is placed right after its parent's subtree, with posicao one
 * deeper than the parent, so the list reads in thread order. A non-ok status, any exception while
 * handling the reply and a network error all take the same path: reload through carregarForum with
 * the attempt count raised by one, or, after the limit, show a notice whose OK button records the
 * activity through gravarAtividade.
 */
package br.fenrivex.vcandroid.classnetofflinelib.activities

import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import br.fenrivex.vcandroid.classnetofflinelib.R
import br.fenrivex.vcandroid.classnetofflinelib.adapters.AtividadeCursoForumAdapter
import br.fenrivex.vcandroid.classnetofflinelib.entidades.CursosAtivForum
import br.fenrivex.vcandroid.classnetofflinelib.entidades.CursosAtivUsu
import br.fenrivex.vcandroid.classnetofflinelib.util.UtilClass

import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.JSONObjectRequestListener

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

import org.json.JSONObject

/**
 * nTentativa is the attempt number of this request; it is only compared with 3 and passed on, plus
 * one, to the next carregarForum call.
 */
class CarregarForumListener(private val atividadeCurso: ActivityAtividadeCurso, private val nTentativa: Int):
    JSONObjectRequestListener {

    override fun onResponse(response: JSONObject?) {

        // The progress indicator is closed before parsing, so it is also closed when parsing fails
        // and the catch block starts a retry.
        atividadeCurso.aplicacao!!.finalizarProgress()

        try {
            // A null response or a missing status object throws here, and the catch block treats
            // that as a failed attempt.
            if (response!!.getJSONObject("status").getString("codigo") == "ok") {

                // Each row is a positional array: id_ativ, id_forum, id_forum_ref, id_aluno,
                // nome_aluno, a date text in yyyy-MM-dd HH:mm:ss, and texto.
                val forum = response.getJSONArray("linhas")
                // The list is replaced before filling, so if a later row throws, the activity
                // keeps the partly filled list.
                atividadeCurso.listaCursosAtivForum = ArrayList()

                for (i in 0 until forum.length()) {
                    val cursosAtivForum = CursosAtivForum()
                    cursosAtivForum.id_ativ = forum.getJSONArray(i).getLong(0)
                    cursosAtivForum.id_forum = forum.getJSONArray(i).getLong(1)
                    cursosAtivForum.id_forum_ref = forum.getJSONArray(i).getLong(2)
                    cursosAtivForum.id_aluno = forum.getJSONArray(i).getLong(3)
                    cursosAtivForum.nome_aluno = forum.getJSONArray(i).getString(4)
                    try {
                        // A date that fails to parse is ignored, leaving datapostagem at whatever
                        // CursosAtivForum() set, and the row is still kept.
                        val f = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                        val dtReceb = f.parse(forum.getJSONArray(i).getString(5))
                        cursosAtivForum.datapostagem = dtReceb
                    }
                    catch (e : Exception){
                    }
                    cursosAtivForum.texto = forum.getJSONArray(i).getString(6)
                    // An id_forum_ref of 0 marks a top-level post, which goes at the end. A reply
                    // needs its parent already in the list, so a reply that comes before its
                    // parent in linhas, or whose parent is absent, is not added.
                    if (cursosAtivForum.id_forum_ref==0L)
                        atividadeCurso.listaCursosAtivForum!!.add(cursosAtivForum)
                    else{
                        // proucura o forum pai e sua posição
                        var j = 0
                        while (j < atividadeCurso.listaCursosAtivForum!!.size) {
                            if (atividadeCurso.listaCursosAtivForum!![j].id_forum==cursosAtivForum.id_forum_ref){
                                // The reply sits one level below its parent: a parent with posicao
                                // 0 gives posNova 1.
                                var posNova = atividadeCurso.listaCursosAtivForum!![j].posicao + 1
                                // Example by depth: with depths [0, 1, 2, 0] and the parent at
                                // index 0, posNova is 1; k passes over depths 1 and 2 and stops at
                                // index 3, whose depth 0 is below posNova.
                                var k = j + 1
                                // Skips past earlier replies to the same parent and their own
                                // replies, so a new reply goes after them. Example: parent at 2
                                // with replies at 3 and 4 gives k = 5.
                                while (k < atividadeCurso.listaCursosAtivForum!!.size
                                    && atividadeCurso.listaCursosAtivForum!![k].posicao >= posNova) {
                                    k++
                                }
                                cursosAtivForum.posicao = posNova
                                // k equal to size means the parent's subtree runs to the end of
                                // the list, so the reply is appended.
                                if (k==atividadeCurso.listaCursosAtivForum!!.size)
                                    atividadeCurso.listaCursosAtivForum!!.add(cursosAtivForum)
                                else
                                    atividadeCurso.listaCursosAtivForum!!.add(k, cursosAtivForum)
                                // a busca segue a partir da posição de inserção
                                j = k
                                // continue skips j++, so the scan resumes at the inserted reply
                                // and goes on through the rest of the list.
                                continue
                            }
                            j++
                        }
                    }
                }

                // cria a parte grafica
                val vi = LayoutInflater.from(atividadeCurso.act)
                val v: View = vi.inflate(R.layout.atividade_curso_forum, null)

                val tvBonus = v.findViewById<TextView>(R.id.tvBonus)
                // The label joins the bonus_ text and cursosAtiv.peso_bonus, so cursosAtiv must
                // already be set when a reply arrives.
                tvBonus.text = atividadeCurso.act!!.getString(R.string.bonus_)+" "+atividadeCurso.cursosAtiv!!.peso_bonus

                // inclui botao novo
                v.findViewById<ImageView>(R.id.ivNovo).setOnClickListener(object: View.OnClickListener {
                    override fun onClick(view: View?) {
                        // Tapping does nothing while the loaded list is null or empty.
                        if (atividadeCurso.listaCursosAtivForum!=null && atividadeCurso.listaCursosAtivForum!!.size>0)
                            atividadeCurso.criarforum(0,-1)
                    }
                })

                // carrega a lista
                atividadeCurso.lvForum = v.findViewById(R.id.lvForum)
                // The adapter is given the list held in listaCursosAtivForum, in the thread order
                // built above.
                val forumAdapter = AtividadeCursoForumAdapter(atividadeCurso.act!!, atividadeCurso.listaCursosAtivForum!!)
                atividadeCurso.lvForum!!.adapter = forumAdapter

                // The forum view is added to llGeral on each successful load, and nothing here
                // removes an earlier one.
                atividadeCurso.llGeral!!.addView(v)
            }
            else {
                val erro = response.getJSONObject("status").getString("mensagem")
                UtilClass.trataErro("ERRO_SERVIDOR", erro)

                // tenta carregar novamente
                if (nTentativa < 3)
                    // Retries while nTentativa is under 3. Starting from 1, requests 1, 2 and 3
                    // are made, and the third failure shows the notice.
                    atividadeCurso.carregarForum(nTentativa+1)
                else{
                    // The notice text joins forum_sem_internet, a line break, servidor_ and the
                    // server held in aplicacao.atividade.
                    val msg = atividadeCurso.act!!.getString(R.string.forum_sem_internet)+"\n"+ atividadeCurso.act!!.getString(R.string.servidor_)+" "+atividadeCurso.aplicacao!!.atividade!!.servidor
                    // Only the OK press stores the activity: a record with id_aluno 0, pendente 0,
                    // nota 0.0, an empty arquivoenviado, the current time and the minutes from
                    // computarTempo, passed to gravarAtividade with true and null.
                    UtilClass.msg1Botao(atividadeCurso.act!!, R.string.aviso, msg, R.string.ok,
                        DialogInterface.OnClickListener { _,_ ->
                            // se não estiver online, grava offline
                            val cursosAtivUsu = CursosAtivUsu()
                            cursosAtivUsu.id_curso_local = atividadeCurso.cursos!!.id_curso_local
                            cursosAtivUsu.id_ativ = atividadeCurso.cursosAtiv!!.id_ativ
                            cursosAtivUsu.id_aluno = 0L
                            cursosAtivUsu.pendente = 0
                            cursosAtivUsu.ultimadata = Date(Calendar.getInstance().timeInMillis)
                            cursosAtivUsu.arquivoenviado = ""
                            cursosAtivUsu.nota = 0.0
                            cursosAtivUsu.total_minutos = atividadeCurso.computarTempo()
                            atividadeCurso.gravarAtividade(true, cursosAtivUsu, null)
                        })
                }
            }
        } catch (e: Exception) {
            // Any exception from parsing, view building or a !! on an unset field lands here and
            // follows the same retry path as a server error.
            UtilClass.trataErro(e)

            if (nTentativa < 3)
                atividadeCurso.carregarForum(nTentativa + 1)
            else{
                val msg = atividadeCurso.act!!.getString(R.string.forum_sem_internet)+"\n"+ atividadeCurso.act!!.getString(R.string.servidor_)+" "+atividadeCurso.aplicacao!!.atividade!!.servidor
                // After the last attempt, this uses the same notice and the same record as the
                // non-ok branch.
                UtilClass.msg1Botao(atividadeCurso.act!!, R.string.aviso, msg, R.string.ok,
                    DialogInterface.OnClickListener { _,_ ->
                        // se não estiver online, grava offline
                        val cursosAtivUsu = CursosAtivUsu()
                        cursosAtivUsu.id_curso_local = atividadeCurso.cursos!!.id_curso_local
                        cursosAtivUsu.id_ativ = atividadeCurso.cursosAtiv!!.id_ativ
                        cursosAtivUsu.id_aluno = 0L
                        cursosAtivUsu.pendente = 0
                        cursosAtivUsu.ultimadata = Date(Calendar.getInstance().timeInMillis)
                        cursosAtivUsu.arquivoenviado = ""
                        cursosAtivUsu.nota = 0.0
                        cursosAtivUsu.total_minutos = atividadeCurso.computarTempo()
                        atividadeCurso.gravarAtividade(true, cursosAtivUsu, null)
                    })
            }
        }

    }

    override fun onError(anError: ANError?) {
        // anError must not be null, or the !! throws before the progress indicator is closed.
        UtilClass.trataErro(anError!!)

        atividadeCurso.aplicacao!!.finalizarProgress()
        // Uses the same limit as onResponse, so network failures and bad replies share one attempt
        // count.
        if (nTentativa < 3)
            atividadeCurso.carregarForum(nTentativa + 1)
        else{
            val msg = atividadeCurso.act!!.getString(R.string.forum_sem_internet)+"\n"+ atividadeCurso.act!!.getString(R.string.servidor_)+" "+atividadeCurso.aplicacao!!.atividade!!.servidor
            UtilClass.msg1Botao(atividadeCurso.act!!, R.string.aviso, msg, R.string.ok,
                DialogInterface.OnClickListener { _,_ ->
                    // se não estiver online, grava offline
                    val cursosAtivUsu = CursosAtivUsu()
                    cursosAtivUsu.id_curso_local = atividadeCurso.cursos!!.id_curso_local
                    cursosAtivUsu.id_ativ = atividadeCurso.cursosAtiv!!.id_ativ
                    cursosAtivUsu.id_aluno = 0L
                    cursosAtivUsu.pendente = 0
                    cursosAtivUsu.ultimadata = Date(Calendar.getInstance().timeInMillis)
                    cursosAtivUsu.arquivoenviado = ""
                    cursosAtivUsu.nota = 0.0
                    cursosAtivUsu.total_minutos = atividadeCurso.computarTempo()
                    atividadeCurso.gravarAtividade(true, cursosAtivUsu, null)
                })
        }
    }

}
