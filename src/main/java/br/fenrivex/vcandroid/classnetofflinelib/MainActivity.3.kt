package br.fenrivex.vcandroid.classnetofflinelib

import android.content.DialogInterface
import android.content.Intent
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.ScrollView
import android.widget.TextView

import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity

import br.fenrivex.vcandroid.classnetofflinelib.activities.ActivityApresentacao
import br.fenrivex.vcandroid.classnetofflinelib.activities.ActivityAtividadesNota
import br.fenrivex.vcandroid.classnetofflinelib.activities.ActivityCurso
import br.fenrivex.vcandroid.classnetofflinelib.activities.ActivityLogin
import br.fenrivex.vcandroid.classnetofflinelib.adapters.ActivityAtividadesAdapter
import br.fenrivex.vcandroid.classnetofflinelib.entidades.Aluno
import br.fenrivex.vcandroid.classnetofflinelib.entidades.Atividades
import br.fenrivex.vcandroid.classnetofflinelib.util.UtilClass
import java.io.File
import kotlin.math.roundToInt

class MainActivity : AppCompatActivity() {

    val act: MainActivity = this
    private var svPerfil: ScrollView? = null
    private var llBaixarAtividades: LinearLayout? = null
    private var lvAtividades: ListView? = null
    var aplicacao: Aplicacao? = null
    private var atividades: ArrayList<Atividades>? = null


    fun enviarNota(atividade: Atividades) {

        val mensagem = act.getString(R.string.deseja_enviar_nota_projeto) + "\n" + atividade.titulo
        // Course activities (tipo 2) get their own prompt text; every other tipo uses the project
        // prompt.
        var msg2 = if (atividade.tipo == 2)
            act.getString(R.string.deseja_enviar_nota_curso) + "\n" + atividade.titulo
        else
            mensagem


        // Only tipo 1 and 2 trigger a check; any other tipo closes the dialog with no action. The
        // final argument 1 is passed unchanged to the check tasks.
        UtilClass.msg2Botoes(act, R.string.aviso, msg2, R.string.sim, R.string.nao, DialogInterface.OnClickListener { dialog, which ->

            if (atividade.tipo == 1) {
                verificarAtribuicaoProjetoTask(atividade, aplicacao!!.aluno!!.id_aluno,
                        aplicacao!!.aluno!!.codigo, 1)
            } else if (atividade.tipo == 2) {
                verificarAtribuicaoCursoTask(atividade, aplicacao!!.aluno!!.id_aluno,
                        aplicacao!!.aluno!!.codigo, aplicacao!!.aluno!!.senha, 1)
            }

        }, null)
    }


    fun mostrarAtividadesOnline() {
        val intent = Intent(act, ActivityLogin::class.java)
        // The result comes back under request code 1009; 1002 and 1003 below identify presentation
        // and course returns.
        act.startActivityForResult(intent, 1009)
    }

    fun mostrarLayout() {
        title = act.getString(R.string.app_name)
        val db = Banco(act)

        // Without a current student the custom bar is turned off and the profile picker is shown
        // in its place.
        if (aplicacao!!.aluno != null) {
            val actionBar = supportActionBar
            actionBar?.let {
                actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM)
                actionBar.setDisplayShowCustomEnabled(true)
                actionBar.setCustomView(R.layout.activity_atividades_online_custombar)
                actionBar.elevation = 0f
                val custombar = actionBar.customView

                val ivVoltar = custombar.findViewById<ImageView>(R.id.ivVoltar)
                // The back icon is collapsed to zero size because this is the top screen.
                ivVoltar.layoutParams = LinearLayout.LayoutParams(0, 0)
                val tvTitulo = custombar.findViewById<TextView>(R.id.tvTitulo)
                if (aplicacao!!.aluno != null)
                    tvTitulo.text = aplicacao!!.aluno!!.nome
                else
                    tvTitulo.text = act.getString(R.string.app_name)
                custombar.findViewById<ImageView>(R.id.ivRelatorio).setOnClickListener {
                    val intent = Intent(act, ActivityAtividadesNota::class.java)
                    // "local" false is passed to ActivityAtividadesNota as an extra; its meaning
                    // is defined there.
                    intent.putExtra("local", false)
                    act.startActivity(intent)
                }
            }

            if (aplicacao!!.aluno != null) {
                title = aplicacao!!.aluno!!.nome
                atividades = db.getListaAtividades(aplicacao!!.aluno!!.id_aluno_local, "")
            }

            // With local activities, the list fills the screen and the download panel is collapsed
            // to 0x0; otherwise the reverse. Views are hidden by zero-size layout params, not
            // visibility.
            if (atividades != null && atividades!!.isNotEmpty()) {
                lvAtividades!!.layoutParams = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT)
                llBaixarAtividades!!.layoutParams = LinearLayout.LayoutParams(0, 0)

                atividadesAdapter = ActivityAtividadesAdapter(act, atividades!!, true)
                lvAtividades!!.adapter = atividadesAdapter
                // The database is closed here too because the early return skips the close at the
                // end of the method.
                db.close()
                return
            }
            lvAtividades!!.layoutParams = LinearLayout.LayoutParams(0, 0)
            llBaixarAtividades!!.layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT)

        } else {
            val actionBar = supportActionBar
            actionBar?.let {
                actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_TITLE)
                actionBar.setDisplayShowCustomEnabled(false)
            }
            mostrarPerfis()
        }
        db.close()
    }

    fun mostrarPerfis() {

        val db = Banco(act)
        var list = db.listaAluno
        if (list == null)
            list = ArrayList()
        // Perfil com id local 0 representa o ícone de novo perfil
        val aluno = Aluno()
        aluno.id_aluno_local = 0
        list.add(aluno)
        db.close()


        if (list.size > 0) {
            llBaixarAtividades!!.layoutParams = LinearLayout.LayoutParams(0, 0)
            lvAtividades!!.layoutParams = LinearLayout.LayoutParams(0, 0)
            svPerfil!!.layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT)
            val llPerfil = findViewById<LinearLayout>(R.id.llPerfil)
            // Quantidade de ícones por linha conforme a largura da tela em polegadas
            val row_width = (aplicacao!!.metrics!!.widthPixels.toFloat()
                    / (aplicacao!!.metrics!!.density * 160)).roundToInt()
            val inflater = LayoutInflater.from(act)
            var ac_colums_left = 0
            var llAux: LinearLayout? = null
            for (index in 0 until list.size) {
                val al = list[index]
                val view = inflater.inflate(R.layout.icone_perfil, null)
                // The tag carries the local profile id so the click handler can reload that
                // profile from the database instead of capturing the loop variable's object.
                view.tag = al.id_aluno_local
                if (al.id_aluno_local == 0) {
                    view.setOnClickListener {
                        mostrarAtividadesOnline()
                    }
                    view.findViewById<ImageView>(R.id.ivPerfil).setImageResource(R.drawable.add)
                    val tvPerfil = view.findViewById<TextView>(R.id.tvPerfil)
                    tvPerfil.text = act.getString(R.string.novo_perfil)
                } else {
                    view.setOnClickListener {
                        val id_aluno = it.tag as Int
                        val db_aluno = Banco(act)
                        val al = db_aluno.getAluno(id_aluno)
                        al?.let {
                            // The chosen profile's ser_id is copied into the shared settings,
                            // which are then deleted and written again, so only one settings
                            // record is stored.
                            aplicacao!!.configuracoes!!.ser_id = al.ser_id
                            db_aluno.apagarConfiguracoes()
                            db_aluno.gravarConfiguracoes(aplicacao!!.configuracoes!!)
                        }
                        db_aluno.close()
                        // Set even when getAluno returns null; in that case the restarted activity
                        // shows the profile picker again.
                        aplicacao!!.aluno = al
                        // Finishing and restarting with the same intent makes the activity rebuild
                        // with aplicacao.aluno set, which sends mostrarLayout down the logged-in
                        // branch.
                        finish()
                        startActivity(intent)
                    }
                    view.setOnLongClickListener(OnLongClickPerfil(this))
                    val ivPerfil = view.findViewById<ImageView>(R.id.ivPerfil)
                    // A stored photo path is used only if the file still exists; otherwise the
                    // icon falls back to sexo, and an unknown sexo keeps the layout's default
                    // image.
                    if (al.foto.isNotEmpty() && File(al.foto).exists()) {
                        UtilClass.carregarImagemImageViewLocal(ivPerfil, al.foto)
                    } else if (al.sexo.toLowerCase() == "m") {
                        ivPerfil.setImageResource(R.drawable.menino)
                    } else if (al.sexo.toLowerCase() == "f") {
                        ivPerfil.setImageResource(R.drawable.menina)
                    }

                    val tvPerfil = view.findViewById<TextView>(R.id.tvPerfil)
                    tvPerfil.text = al.nome
                }

                // Row wrapping: the check happens before the increment, so a new row starts once
                // row_width icons are already in it. Because llAux is still null on the first
                // pass, the first row is made by the block below; row_width 0 or 1 still gives one
                // icon per row.
                if (ac_colums_left++ >= row_width) {
                    ac_colums_left = 0
                    llAux = LinearLayout(act)
                    llAux?.orientation = LinearLayout.HORIZONTAL
                    llPerfil.addView(llAux)
                }
                if (llAux == null) {
                    llAux = LinearLayout(act)
                    llAux?.orientation = LinearLayout.HORIZONTAL
                    llPerfil.addView(llAux)
                }
                llAux?.addView(view)
            }
        } else {
            lvAtividades!!.layoutParams = LinearLayout.LayoutParams(0, 0)
            llBaixarAtividades!!.layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT)
        }
    }

    private var atividadesAdapter: ActivityAtividadesAdapter? = null

    fun recebeAtividade(atividade: Atividades) {
        aplicacao!!.atividade = atividade
        if (atividade.tipo == 1) {
            // primeiraTela is set only for projects, before ActivityApresentacao opens, so that
            // screen starts at its first page.
            aplicacao!!.primeiraTela = true
            val intent = Intent(act, ActivityApresentacao::class.java)
            act.startActivityForResult(intent, 1002)
        } else if (atividade.tipo == 2) {
            val intent = Intent(act, ActivityCurso::class.java)
            act.startActivityForResult(intent, 1003)
        }
    }

    fun selecionouBaixar(): Boolean {
        mostrarAtividadesOnline()
        return true
    }

    fun selecionouInstituicao(): Boolean {
        // With no student loaded the selection is ignored, but true is still returned so the event
        // counts as handled.
        if (aplicacao!!.aluno != null)
            selecionouInstituicaoPesquisa(1)
        return true
    }
}
