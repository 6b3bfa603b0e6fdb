/*
 * Long-pressing a profile asks for confirmation and, on yes, deletes everything stored for that
 * student, working from the deepest items up. For each course it deletes each project's directory
 * and row, then the course's directory and row. Next it deletes the projects tied directly to the
 * profile, and last the student row. The view's tag must hold the local student id as an Int. One
 * Banco instance serves the whole deletion and is closed before the activity restarts with its own
 * intent, which rebuilds the list without the deleted profile.
 */
package br.fenrivex.vcandroid.classnetofflinelib

import android.content.DialogInterface
import android.view.View


import br.fenrivex.vcandroid.classnetofflinelib.entidades.Atividades
import br.fenrivex.vcandroid.classnetofflinelib.util.UtilClass.Companion.deleteDirectory
import br.fenrivex.vcandroid.classnetofflinelib.util.UtilClass.Companion.getCaminhoCurso
import br.fenrivex.vcandroid.classnetofflinelib.util.UtilClass.Companion.getCaminhoProjeto
import br.fenrivex.vcandroid.classnetofflinelib.util.UtilClass.Companion.msg2Botoes

import java.io.File

internal class MostrarPerfisLongClickListener(private val activity: MainActivity) : View.OnLongClickListener {

    override fun onLongClick(v: View): Boolean {
        // The id is read when the press happens, before the dialog opens, and the click listener
        // captures it; a null tag or a non-Int tag makes this cast throw.
        val idAlunoLocal = v.tag as Int
        val mensagem = activity.act.getString(R.string.deseja_apagar_perfil)
        msg2Botoes(
            activity.act,
            R.string.aviso,
            mensagem,
            R.string.sim, R.string.nao,
            object : DialogInterface.OnClickListener {
                override fun onClick(dialog: DialogInterface, which: Int) {
                    // Only the yes button gets a listener, and nothing below runs until the user
                    // confirms.
                    val banco = Banco(activity.act)
                    val listaCursos = banco.getListaCursos(idAlunoLocal)
                    if (listaCursos != null) {
                        for (cursos in listaCursos) {
                            // An Atividades is built from the course row because apagarCurso takes
                            // one; servidor is filled only when a server row exists for ser_id,
                            // and otherwise keeps its default.
                            val atividadeParametro = Atividades()
                            atividadeParametro.id_local = cursos.id_curso_local
                            atividadeParametro.codigo = cursos.codigo
                            atividadeParametro.ser_id = cursos.ser_id
                            atividadeParametro.id = cursos.id_curso
                            atividadeParametro.id_instituicao = cursos.id_instituicao
                            val servidorParametro = banco.getServidores(cursos.ser_id)
                            if (servidorParametro != null) {
                                atividadeParametro.servidor = servidorParametro.ser_link
                            }
                            // The course's projects are looked up by the course's local id, which
                            // was copied into atividadeParametro just above.
                            val listaProjetos = banco.getListaDescricao(atividadeParametro.id_local)
                            if (listaProjetos != null) {
                                if (listaProjetos.size > 0) {
                                    for (descricao in listaProjetos) {
                                        deleteDirectory(
                                            File(
                                                getCaminhoProjeto(
                                                    activity.act,
                                                    idAlunoLocal,
                                                    descricao.codigo
                                                )
                                            )
                                        )
                                        // This overload deletes by the project's local id, while
                                        // the profile-level loop below uses the overload that
                                        // takes an Atividades and the student id.
                                        banco.apagarProjeto(descricao.id_local)
                                    }
                                }
                            }
                            // The course directory is removed only after the directories of its
                            // projects, so any project folders inside it are already gone.
                            deleteDirectory(
                                File(
                                    getCaminhoCurso(
                                        activity.act, idAlunoLocal,
                                        atividadeParametro.codigo
                                    )
                                )
                            )
                            banco.apagarCurso(atividadeParametro, idAlunoLocal)
                        }
                    }
                    // This second pass covers projects linked to the profile rather than to a
                    // course; id_local is not set on these Atividades.
                    val listaDescricoes = banco.getListaDescricaoPerfil(idAlunoLocal)
                    if (listaDescricoes != null) {
                        for (descricao in listaDescricoes) {
                            val atividadeParametro = Atividades()
                            atividadeParametro.codigo = descricao.codigo
                            atividadeParametro.ser_id = descricao.ser_id
                            atividadeParametro.id = descricao.id_projeto
                            atividadeParametro.id_instituicao = descricao.id_instituicao
                            val servidorParametro = banco.getServidores(descricao.ser_id)
                            if (servidorParametro != null) {
                                atividadeParametro.servidor = servidorParametro.ser_link
                            }
                            deleteDirectory(
                                File(
                                    getCaminhoProjeto(
                                        activity.act, idAlunoLocal,
                                        atividadeParametro.codigo
                                    )
                                )
                            )
                            banco.apagarProjeto(atividadeParametro, idAlunoLocal)
                        }
                    }
                    // The student row goes last, after every course and project row that refers to
                    // it.
                    banco.apagarAluno(idAlunoLocal)
                    banco.close()
                    // Finishing and then starting the same intent recreates the screen so the
                    // deleted profile no longer appears.
                    activity.finish()
                    activity.startActivity(activity.getIntent())
                }
            }, null
        )
        // Returning true consumes the long click, so the profile's click handler does not also
        // fire (it would open the profile and restart the activity under the question).
        return true
    }
}
