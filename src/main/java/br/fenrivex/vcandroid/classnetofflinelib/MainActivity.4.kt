/*
 * Main screen that shows the selected institution and student and sends the user to the
 * institution list, posts, circulars or a news item. Shared state (servers, settings, institution,
 * student, enrolment number) lives on the Aplicacao object taken from the application context.
 * onCreate loads preferences, may stop early on the permission check, then sets placeholders and
 * click listeners. onResume sets up the connection when servers or settings are missing, follows
 * an ACTION_VIEW deep link once, then refreshes the student and institution labels. A granted
 * permission restarts the activity with its own intent, so onCreate runs again past the check.
 */
package br.fenrivex.vcandroid.classnetofflinelib

import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import br.fenrivex.vcandroid.classnetofflinelib.entidades.Aluno
import br.fenrivex.vcandroid.classnetofflinelib.util.UtilClass
import java.util.ArrayList
import kotlinx.android.synthetic.main.activity_main.*

class MainActivity : AppCompatActivity() {

    // Assigned before any early return in onCreate, so onResume can always use it.
    lateinit var aplicacao: Aplicacao
    var act: MainActivity = this

    //region Eventos Android

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        aplicacao  = getApplicationContext() as Aplicacao
        act        = this

        // On M and later, preferences load first and then permissions are checked. When the check
        // fails, onCreate returns before metrics, placeholders and listeners are set, so the
        // buttons do nothing until a restart from onRequestPermissionsResult.
        @Suppress("LiftReturnOrAssignment")
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            aplicacao.carregarPreferencias()
            if (! verificarPermissoes()) {
                return
            }

        }
        else {
            aplicacao.carregarPreferencias()
        }

        aplicacao.metrics = UtilClass.returnDisplayMetrics(act)

        textViewMainInstituicaoTitulo.text  = getString(R.string.selecione)
        textViewMainAlunoNome.text          = getString(R.string.selecione)
        imageViewMainFoto.setImageResource(R.drawable.android_anonimo)
        imageViewMainFoto.tag = "anonimo"

        // This button and the title tap share one rule: with servers or settings missing they show
        // the unreachable-server warning, otherwise they open the institution list for a result.
        buttonMainTrocar.setOnClickListener  {
            if (aplicacao.servidores == null || aplicacao.configuracoes == null) {
                UtilClass.msg1Botao(act, R.string.aviso, R.string.servidor_inacessivel, R.string.ok, null)
            } else {
                val intentTrocar = Intent(act, ActivityListaInstituicoes::class.java)
                startActivityForResult(intentTrocar, REQ_INSTITUICOES)
            }
        }

        textViewMainInstituicaoTitulo.setOnClickListener  {
            if (aplicacao.servidores == null || aplicacao.configuracoes == null) {
                UtilClass.msg1Botao(act, R.string.aviso, R.string.servidor_inacessivel, R.string.ok, null)
            } else {
                val intentTrocar = Intent(act, ActivityListaInstituicoes::class.java)
                startActivityForResult(intentTrocar, REQ_INSTITUICOES)
            }
        }

        // Three outcomes: a warning without server data, the institution list when no institution
        // or student is chosen, otherwise the posts screen.
        buttonMainPostagens.setOnClickListener    {
            if (aplicacao.servidores == null || aplicacao.configuracoes == null) {
                UtilClass.msg1Botao(act, R.string.aviso, R.string.servidor_inacessivel, R.string.ok, null)
            } else {
                if (aplicacao.instituicao == null || aplicacao.aluno == null) {
                    val intentInstituicao = Intent(act, ActivityListaInstituicoes::class.java)
                    startActivityForResult(intentInstituicao, REQ_INSTITUICOES)
                } else {
                    val intentPostagens = Intent(act, ActivityPostagens::class.java)
                    startActivity(intentPostagens)
                }
            }
        }

        buttonMainCircular.setOnClickListener {
            if (aplicacao.servidores == null || aplicacao.configuracoes == null) {
                UtilClass.msg1Botao(act, R.string.aviso, R.string.servidor_inacessivel, R.string.ok, null)
            } else {
                if (aplicacao.instituicao == null || aplicacao.aluno == null) {
                    val intentInstituicao = Intent(act, ActivityListaInstituicoes::class.java)
                    startActivityForResult(intentInstituicao, REQ_INSTITUICOES)
                } else {
                    val intentCircular = Intent(act, ActivityCircular::class.java)
                    startActivity(intentCircular)
                }
            }
        }

        // Inside this lambda, this is the activity itself.
        buttonTestarInternet.setOnClickListener {
            aplicacao.testarInternet(this)
        }

    }

    override fun onResume() {
        super.onResume()

        // Connection setup runs only while servers or settings are null. Missing extras fall back
        // to the classConnetOffLine path.
        if (aplicacao.servidores == null || aplicacao.configuracoes == null) {

            // buscar via parâmetros

            val extras = intent.extras

            if (extras != null) {

                val url = extras.getString("URL")
                // getInt gives 0 when PRO_ID is absent, the same value the fallback below passes.
                val pro_id = extras.getInt("PRO_ID")
                aplicacao.configurarConexaoExterna(act, url, pro_id)

            } else {

                // buscar via Link de Conexão
                if (!aplicacao.classConnetOffLine()) {
                    aplicacao.configurarConexaoExterna(act, "", 0)
                }
            }
        }

        if (intent != null) {
            if (Intent.ACTION_VIEW == intent.action) {

                //deepLink
                //navigate to screen
                //last segment
                val content = intent.data
                // Clearing the action on the activity's intent stops a later onResume (for example
                // after returning from NoticiaActivity) from opening the same link again.
                intent.action = null
                if (content != null) {
                    // The last path segment is the id, so a path ending in /42 sends "42". It may
                    // be null when the path is empty.
                    val link_id = content.lastPathSegment

                    try {

                        // This local intent shadows the activity's intent inside the try block.
                        val intent = Intent(act, NoticiaActivity::class.java)
                        intent.putExtra("link_id", link_id)
                        startActivity(intent)

                    } catch (ex: Exception) {
                        ex.printStackTrace()
                    }
                }
            }
        }

        // carregar foto e nome do aluno

        try {

            // With no student in memory, the stored list is read and the first entry marked
            // selecionado becomes the current student, along with its enrolment number. If none is
            // marked, the labels keep what they already show.
            if (aplicacao.aluno == null) {

                val aAluno = ArrayList<Aluno>()
                UtilClass.retAlunos(baseContext, aAluno)

                for (i in aAluno.indices) {
                    if (aAluno[i].selecionado) {
                        aplicacao.aluno   = aAluno[i]
                        aplicacao.matricula = aAluno[i].matricula
                        val foto = aplicacao.aluno!!.foto
                        UtilClass.atribuirImagem(imageViewMainFoto, foto)
                        // The label reads as the title followed by the enrolment number in
                        // parentheses.
                        val titulo = aAluno[i].titulo + " (" + aAluno[i].matricula + ")"
                        textViewMainAlunoNome.text = titulo
                        break
                    }
                }

            } else {

                val foto = aplicacao.aluno!!.foto
                UtilClass.atribuirImagem(imageViewMainFoto, foto)
                // Here the number comes from aplicacao.matricula, which the branch above copies
                // from the student.
                val titulo = aplicacao.aluno!!.titulo + " (" + aplicacao.matricula + ")"
                textViewMainAlunoNome.text = titulo

            }

        } catch (e: Exception) {
            // Any failure while loading restores the anonymous photo and the placeholder name.
            UtilClass.trataErro(e)
            imageViewMainFoto.setImageResource(R.drawable.android_anonimo)
            textViewMainAlunoNome.text = getString(R.string.selecione)
        }

        if (aplicacao.instituicao == null) {

            textViewMainInstituicaoTitulo.text = getString(R.string.selecione)

        } else {

            textViewMainInstituicaoTitulo.text = aplicacao.instituicao!!.titulo
        }

        // Runs at the end of every resume, whichever branches ran above.
        aplicacao.finalizarProgress()

    }

    // Results are not read here. A non-OK result returns early, and an OK one falls through.
    // Labels are refreshed by onResume, which runs after this callback.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        super.onActivityResult(requestCode, resultCode, data)

        try {

            @Suppress("LiftReturnOrAssignment")
            when (requestCode) {
                REQ_INSTITUICOES -> {

                    if (resultCode !== RESULT_OK) {
                        // falhou, tratar algo aqui
                        return
                    }
                }
                REQ_ALUNOS -> {

                    if (resultCode !== RESULT_OK) {
                        // falhou, tratar algo aqui
                        return
                    }
                }
            }

        } catch (e: Exception) {

            UtilClass.trataErro(e)
            return

        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        when (requestCode) {
            // Only the first entry of grantResults is checked. An empty array, as on a cancelled
            // request, counts as denied.
            1001 -> {
                // If request is cancelled, the result arrays are empty.
                // ... Permissão concedida, prosseguir a tarefa

                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Finishing and starting the same intent recreates the screen, so onCreate
                    // runs the permission check again and can go on to set the listeners.
                    finish()
                    startActivity(intent)
                } else {
                    // Permission denied
                }
            }
        }
    }

    //endregion

}
