/*
 * Shows the course list for the atividade held by Aplicacao, with a done/total counter and a
 * progress bar. onCreate registers this screen with the application and sets the start time back
 * by the stored tempo_tmp. It then loads the course items and the per-user items from Banco into
 * an ActivityCursoAdapter. recebeAtividade opens ActivityAtividadeCurso with request 1004. When
 * that returns RESULT_OK, onActivityResult reloads only the per-user list, refreshes the adapter
 * and recounts. Back and Up both finish with RESULT_OK.
 */
package br.fenrivex.vcandroid.classnetofflinelib.activities

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ListView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import br.fenrivex.vcandroid.classnetofflinelib.Aplicacao
import br.fenrivex.vcandroid.classnetofflinelib.Banco
import br.fenrivex.vcandroid.classnetofflinelib.R
import br.fenrivex.vcandroid.classnetofflinelib.adapters.ActivityCursoAdapter
import br.fenrivex.vcandroid.classnetofflinelib.entidades.CursosAtiv
import br.fenrivex.vcandroid.classnetofflinelib.entidades.CursosAtivUsu
import br.fenrivex.vcandroid.classnetofflinelib.util.UtilClass.Companion.msg1Botao
import br.fenrivex.vcandroid.classnetofflinelib.util.UtilClass.Companion.trataErro
import java.util.Calendar
import kotlin.math.roundToInt

public class ActivityCurso : AppCompatActivity(){
    private var act: ActivityCurso = this
    private var aplicacao: Aplicacao? = null
    private var activityCursoAdapter: ActivityCursoAdapter? = null
    private var listaCursosAtiv: ArrayList<CursosAtiv>? = null
    private var listaCursosAtivUsu: ArrayList<CursosAtivUsu>? = null
    private var lvCurso: ListView? = null
    private var pbFeito: ProgressBar? = null
    /**
     * Starts as the creation time. onCreate moves it back by tempo_tmp seconds, and
     * recebeAtividade passes it on. Example: tempo_tmp 90 moves it 90,000 ms earlier.
     */
    private var ini: Calendar = Calendar.getInstance()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_curso)

        aplicacao = application as Aplicacao
        // onActivityResult assigns this again on return, so the application points back at this
        // screen.
        aplicacao!!.act = act
        aplicacao!!.atualizarMetricas()

        // aplicacao.atividade must already be set; the !! throws if it is null.
        act.title = "${getString(R.string.curso)}: ${aplicacao!!.atividade!!.titulo}"

        if (supportActionBar != null) {
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
            supportActionBar!!.setDisplayShowHomeEnabled(true)
        }

        val bc = Banco(act)
        val cat = bc.getCursosAtribuidos(aplicacao!!.atividade!!.id_local)
        if (cat != null)
            // tempo_tmp is treated as seconds: multiplying by 1000 turns it into milliseconds
            // before it is subtracted from ini. Without a stored record, ini stays at the current
            // time.
            ini.timeInMillis = ini.timeInMillis - (cat.tempo_tmp * 1000).toLong()
        bc.close()

        carregarListaAtividades()
    }

    /*========================================
	*  Ao pressionar um item do menu de ação
	========================================*/
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                setResult(RESULT_OK)
                finish()
            }
        }
        // Up has already finished the screen with RESULT_OK, and the call still falls through to
        // the default handling.
        return super.onOptionsItemSelected(item)
    }

    /*========================================
	*  Ao pressionar o botão "voltar"
	========================================*/
    override fun onBackPressed() {
        setResult(RESULT_OK)
        finish()
    }

    /*========================================
	* Chamado a primeira vez que se cria o menu de ações
	========================================*/
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val inflater = menuInflater
        inflater.inflate(R.menu.menu_curso, menu)
        return true
    }

    /*========================================
	* Chamado ao retornar da atividade de atividade
	========================================*/
    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        aplicacao!!.act = act
        aplicacao!!.atualizarMetricas()
        // 1004 is the request code that recebeAtividade uses. Other results only refresh the
        // application reference and metrics.
        if (resultCode == RESULT_OK && requestCode == 1004) {
            val bc = Banco(act)
            // Only the per-user list can change in the child screen, so listaCursosAtiv keeps the
            // copy loaded in onCreate.
            listaCursosAtivUsu =
                bc.getListaCursosAtivUsu(aplicacao!!.atividade!!.id_local)
            bc.close()
            // The adapter is null only when carregarListaAtividades stopped early, so it is built
            // and attached here instead.
            if (activityCursoAdapter != null) {
                activityCursoAdapter!!.listaCursosAtivUsu = listaCursosAtivUsu
                activityCursoAdapter!!.notifyDataSetChanged()
            } else {
                activityCursoAdapter = ActivityCursoAdapter(
                    act, listaCursosAtiv, listaCursosAtivUsu
                )
                lvCurso!!.adapter = activityCursoAdapter
            }
            contarFeitos()

            if (data != null) {
                try {
                    // The child sets this extra when it could not open a file. The resulting
                    // warning is shown, and any exception while reading the extra is ignored.
                    if (data.getBooleanExtra("erroLerArquivo", false))
                        msg1Botao(
                            act, R.string.aviso,
                            R.string.sem_app_arquivo, R.string.ok, null
                        )
                } catch (e: Exception) {
                }
            }
        }

        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Finds the views and loads both lists for the current atividade. If the course list is null,
     * a dialog is shown whose OK button finishes with RESULT_OK, and no adapter is set. The
     * per-user list may be null; contarFeitos then counts it as zero done.
     */
    fun carregarListaAtividades() {
        pbFeito = findViewById<View>(R.id.pbFeito) as ProgressBar
        lvCurso = findViewById<View>(R.id.lvCurso) as ListView
        val bc = Banco(act)
        listaCursosAtiv = bc.getListaCursosAtiv(aplicacao!!.atividade!!.id_local)
        listaCursosAtivUsu =
            bc.getListaCursosAtivUsu(aplicacao!!.atividade!!.id_local)
        bc.close()
        if (listaCursosAtiv == null) {
            msg1Botao(
                act, R.string.aviso, R.string.erro_carregar_curso, R.string.ok,
                object : DialogInterface.OnClickListener {
                    override fun onClick(di: DialogInterface, i: Int) {
                        setResult(RESULT_OK)
                        act.finish()
                    }
                })
            return
        }
        contarFeitos()
        activityCursoAdapter = ActivityCursoAdapter(
            act, listaCursosAtiv,
            listaCursosAtivUsu
        )
        lvCurso!!.adapter = activityCursoAdapter
    }

    /**
     * Each per-user entry counts as done, and the percentage is done*100/total rounded. Example: 3
     * of 8 gives 37.5, which becomes 38. With total 0 the division gives NaN, and roundToInt
     * throws after both texts are already set. A null course list throws earlier. Both cases go to
     * trataErro.
     */
    fun contarFeitos() {
        try {
            val total = listaCursosAtiv!!.size
            val feitos = if (listaCursosAtivUsu != null) listaCursosAtivUsu!!.size else 0
            val tvFeito = findViewById<View>(R.id.tvFeito) as TextView
            tvFeito.text = feitos.toString()
            val tvTotal = findViewById<View>(R.id.tvTotal) as TextView
            tvTotal.text = total.toString()
            pbFeito!!.progress = ((feitos * 100).toFloat() / total).roundToInt()
        } catch (e: Exception) {
            trataErro(e)
        }
    }

    /**
     * Passes the item's id and the start timestamp. Using 1004 makes the result arrive in the
     * branch of onActivityResult that reloads the list.
     */
    fun recebeAtividade(cursosAtiv: CursosAtiv) {
        val intent = Intent(act, ActivityAtividadeCurso::class.java)
        intent.putExtra("id_ativ", cursosAtiv.id_ativ)
        intent.putExtra("time", ini.timeInMillis)
        act.startActivityForResult(intent,
            1004
        )
    }
}
