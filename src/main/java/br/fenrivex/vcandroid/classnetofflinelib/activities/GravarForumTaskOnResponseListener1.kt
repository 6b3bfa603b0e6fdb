/*
 * A dialog button handler that records the forum activity held by a GravarForumListener. It builds
 * a CursosAtivUsu with id_aluno, pendente and nota at zero, an empty arquivoenviado, the current
 * time and the minutes from computarTempo.
 */
package br.fenrivex.vcandroid.classnetofflinelib.activities

import android.content.DialogInterface

import br.fenrivex.vcandroid.classnetofflinelib.entidades.CursosAtivUsu

import java.util.Calendar
import java.util.Date

class GravarForumTaskOnResponseListener1(val gravarForumTask: GravarForumListener): DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, which: Int) {
        // se não estiver online, grava offline
        val cursosAtivUsu = CursosAtivUsu()
        // cursos and cursosAtiv of atividadeCurso must be set when the button is pressed, or the
        // !! throws.
        cursosAtivUsu.id_curso_local = gravarForumTask.atividadeCurso.cursos!!.id_curso_local
        cursosAtivUsu.id_ativ = gravarForumTask.atividadeCurso.cursosAtiv!!.id_ativ
        cursosAtivUsu.id_aluno = 0L
        cursosAtivUsu.pendente = 0
        cursosAtivUsu.ultimadata = Date(Calendar.getInstance().timeInMillis)
        cursosAtivUsu.arquivoenviado = ""
        cursosAtivUsu.nota = 0.0
        cursosAtivUsu.total_minutos = gravarForumTask.atividadeCurso.computarTempo()
        gravarForumTask.atividadeCurso.gravarAtividade(true, cursosAtivUsu, null)
    }

}
