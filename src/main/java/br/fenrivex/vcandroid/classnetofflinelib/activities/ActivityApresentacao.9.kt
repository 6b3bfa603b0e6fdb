package br.fenrivex.vcandroid.classnetofflinelib.activities

import android.content.DialogInterface
import android.graphics.Color
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import br.fenrivex.vcandroid.classnetofflinelib.Aplicacao
import br.fenrivex.vcandroid.classnetofflinelib.Banco
import br.fenrivex.vcandroid.classnetofflinelib.R
import br.fenrivex.vcandroid.classnetofflinelib.dialogs.DialogJanelaNota
import br.fenrivex.vcandroid.classnetofflinelib.entidades.AulaFeita
import br.fenrivex.vcandroid.classnetofflinelib.entidades.Objtexto
import br.fenrivex.vcandroid.classnetofflinelib.objetos.ClassArrastarSoltar
import br.fenrivex.vcandroid.classnetofflinelib.objetos.ClassArrastarSoltarDif
import br.fenrivex.vcandroid.classnetofflinelib.objetos.ClassArrastarSoltarImagens
import br.fenrivex.vcandroid.classnetofflinelib.objetos.ClassLigas
import br.fenrivex.vcandroid.classnetofflinelib.util.UtilClass
import java.util.Date
import kotlin.math.roundToInt

class ActivityApresentacao : AppCompatActivity() {
    var aplicacao: Aplicacao? = null
        private set

    var act: ActivityApresentacao = this

    private var classArrastarSoltarLigando: ClassArrastarSoltar? = null
    private var classArrastarSoltarDifLigando: ClassArrastarSoltarDif? = null
    private var classArrastarSoltarImagensLigando: ClassArrastarSoltarImagens? = null
    private var classLigasLigando: ClassLigas? = null

    // Sai da apresentação
    fun sairApresentacao() {
        aplicacao!!.iniciarApresentacao()
        setResult(RESULT_OK)
        act.finish()
    }

    fun gravarNota() {
        val bd = Banco(act)

        // A new AulaFeita is built only while the lesson is not yet recorded in the local database
        // and none is held in memory, so an earlier record is never overwritten.
        if (!bd.isAulaFeita(aplicacao!!.descricao!!.id_local)) {
            if (aplicacao!!.aulaFeita == null) {
                val aulaFeita = AulaFeita()
                aulaFeita.id_local = aplicacao!!.descricao!!.id_local
                aulaFeita.id_projeto = aplicacao!!.descricao!!.id_projeto
                aulaFeita.id_aluno = aplicacao!!.aluno!!.id_aluno
                aulaFeita.codigo_aluno = aplicacao!!.aluno!!.codigo
                aulaFeita.codigo_aula = aplicacao!!.descricao!!.codigo
                aulaFeita.data = Date()
                aulaFeita.nota = 100
                aulaFeita.tentativas = 1
                aulaFeita.erros_anterior = 0
                aulaFeita.acertos_anterior = 0
                // Adding 30 seconds before the integer division rounds to the nearest minute: 89 s
                // gives 1 minute, 90 s gives 2.
                aulaFeita.total_minutos = ((aplicacao!!.tempoSegundos + 30) / 60).toInt()
                aulaFeita.ultima_tela_feita = ""
                aulaFeita.nome = aplicacao!!.descricao!!.nome
                aulaFeita.autor = aplicacao!!.descricao!!.autor
                aulaFeita.assunto = aplicacao!!.descricao!!.assunto
                aulaFeita.materia = aplicacao!!.descricao!!.materia
                aulaFeita.alvo = aplicacao!!.descricao!!.alvo
                aulaFeita.pendente = 0
                aulaFeita.status = 2
                aulaFeita.data_inicio = aulaFeita.data
                aulaFeita.cod_certificacao = 0
                aulaFeita.autor_atribuicao = ""
                aulaFeita.origem = getString(R.string.app_name)
                aulaFeita.tempo_tmp = aplicacao!!.tempoSegundos
                aulaFeita.id_ultima_tela_feita = 0
                aplicacao!!.aulaFeita = aulaFeita
            }
        }

        // Projects that save output, test details or a vestibular test also pass the
        // incomplete-lesson and completed-test lists to the database; otherwise the shorter
        // overload is used.
        if (aplicacao!!.descricao!!.grava_saida == 1 || aplicacao!!.descricao!!.grava_teste_detalhe == 1 || aplicacao!!.descricao!!.teste_vest == 1) {
            // The recorded check is repeated before each write so that calling this method twice
            // stores the grade only once.
            if (!bd.isAulaFeita(aplicacao!!.descricao!!.id_local)) {
                bd.gravarNota(aplicacao!!.aulaAtribuida!!, aplicacao!!.listaAulaIncompleta, aplicacao!!.listaAulaTestefeito, aplicacao!!.aulaFeita, 2, aplicacao!!.descricao!!.id_local)
            }
        } else {
            if (!bd.isAulaFeita(aplicacao!!.descricao!!.id_local)) {
                bd.gravarNota(aplicacao!!.aulaAtribuida!!, aplicacao!!.aulaFeita, 2, aplicacao!!.descricao!!.id_local)
            }
        }
        // The database is closed before any dialog or finalization, because both branches below
        // may leave the method.
        bd.close()

        // When omite_avaliacao is nonzero the project finishes without showing the grade. When
        // only oculta_avaliacao is set, the grade window appears only if it equals 2.
        if (aplicacao!!.descricao!!.omite_avaliacao != 0 || aplicacao!!.descricao!!.oculta_avaliacao != 0) {
            if (aplicacao!!.descricao!!.omite_avaliacao != 0) {
                // Finaliza o projeto
                aplicacao!!.finalizarProjeto()
                return
            }
            if (aplicacao!!.descricao!!.oculta_avaliacao != 2) {
                aplicacao!!.finalizarProjeto()
                return
            }
        }
        // Reached when both flags are zero or when oculta_avaliacao is 2.
        DialogJanelaNota(act).show()
    }

    /**
     * Each overload remembers the object that started a link, one field per object type; a new
     * call replaces the earlier object of that type.
     */
    fun iniciarLiga(classArrastarSoltar: ClassArrastarSoltar) {
        classArrastarSoltarLigando = classArrastarSoltar
    }

    fun iniciarLiga(classArrastarSoltarDif: ClassArrastarSoltarDif) {
        classArrastarSoltarDifLigando = classArrastarSoltarDif
    }

    fun iniciarLiga(classArrastarSoltarImagens: ClassArrastarSoltarImagens) {
        classArrastarSoltarImagensLigando = classArrastarSoltarImagens
    }

    fun iniciarLiga(classLigas: ClassLigas) {
        classLigasLigando = classLigas
    }

    // Pergunta o nome do aluno.
    fun perguntarIdentificacao(
        texto: String,
        objtextoNomeContador: Objtexto,
        objtextoMsgContador: Objtexto?,
        exibeMensagem: Boolean
    ) {
        val layout = LinearLayout(act)
        layout.orientation = LinearLayout.HORIZONTAL

        var params = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        // Margins are 5 dp converted to pixels with the screen density, for example 5 × 2.0 = 10
        // px.
        params.leftMargin = (5f * aplicacao!!.metrics!!.density).roundToInt()
        params.rightMargin = (5f * aplicacao!!.metrics!!.density).roundToInt()

        val text = TextView(act)
        text.text = getString(R.string.identificacao_)
        text.setTextColor(Color.BLACK)
        text.layoutParams = params
        layout.addView(text)

        params = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        params.rightMargin = (5f * aplicacao!!.metrics!!.density).roundToInt()

        var editTextNome = EditText(act)
        editTextNome.setText(texto)
        // The cursor is placed after the prefilled name so the student can keep typing.
        editTextNome.setSelection(texto.length)
        editTextNome.layoutParams = params
        layout.addView(editTextNome)

        // Cancel has no listener, so dismissing the dialog leaves the name and presentation
        // unchanged.
        UtilClass.msg2Botoes(act, R.string.aviso,
                layout, R.string.ok,
                R.string.cancelar,
                DialogInterface.OnClickListener { dialog, which -> // Ok
                    aplicacao!!.aluno!!.nome = editTextNome.text.toString()

                    objtextoNomeContador.texto = aplicacao!!.aluno!!.nome

                    // objtextoMsgContador must not be null when OK is pressed, even though the
                    // parameter accepts null.
                    objtextoMsgContador!!.texto = aplicacao!!.aluno!!.nome + getString(R.string._seu_acesso_será_contado_na_rede_classnetoffline_)

                    if (exibeMensagem) {
                        UtilClass.msg1Botao(act, getString(R.string.atencao_), objtextoMsgContador.texto,
                                R.string.ok,
                                DialogInterface.OnClickListener { dialog, which ->
                                })
                    }

                    // Grava o projeto em apresentações
                    aplicacao!!.gravarProjetoEmApresentacoes()
                    aplicacao!!.iniciarApresentacao()
                },
                null)
    }
}
