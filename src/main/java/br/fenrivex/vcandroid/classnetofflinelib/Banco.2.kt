package br.fenrivex.vcandroid.classnetofflinelib

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import br.fenrivex.vcandroid.classnetofflinelib.entidades.Aluno
import br.fenrivex.vcandroid.classnetofflinelib.entidades.Atividades
import br.fenrivex.vcandroid.classnetofflinelib.util.UtilClass
import java.util.Date

class Banco(context: Context?, name: String?, version: Int) : SQLiteOpenHelper(context, name, null, version) {

    /**
     * Deletes one project of one student. It resolves the project's id_local first, then removes
     * every row keyed by that id_local across the lesson, screen and object tables.
     */
    fun apagarProjeto(atividade: Atividades, id_aluno_local: Int) {
        val bd = writableDatabase
        val qry = "SELECT id_local FROM Descricao WHERE id_projeto = ? AND ser_id = ? AND id_aluno_local = ?"
        var idLocal: Int
        var ser = atividade.ser_id
        // The lookup uses atividade.ser_id as given, before any fallback from the server link. If
        // no Descricao row matches, idLocal stays 0.
        bd.rawQuery(qry, arrayOf(atividade.id.toString(), ser.toString(), id_aluno_local.toString())).apply {
            idLocal = if (moveToNext()) getInt(getColumnIndex("id_local")) else 0
        }.close()
        // Without a server id, look it up from the server link
        if (ser == 0) {
            bd.rawQuery("SELECT ser_id FROM Servidores WHERE ser_link = ?", arrayOf(atividade.servidor)).apply {
                if (moveToNext()) ser = getInt(getColumnIndex("ser_id"))
            }.close()
        }
        val cond = "id_projeto = ? AND ser_id = ? AND id_aluno_local = ?"
        // This delete uses the resolved ser. It can remove Descricao rows even when the id_local
        // lookup above found nothing.
        bd.delete("Descricao",   cond, arrayOf(atividade.id.toString(), ser.toString(), id_aluno_local.toString()))
        // If idLocal is 0, no id_local was found, so only the Descricao delete above has run.
        // Stopping here avoids deleting rows whose id_local is 0 in every table.
        if (idLocal <= 0) {
            bd.close()
            return
        }
        bd.delete("AulaAtribuida", "id_local = ?", arrayOf(idLocal.toString()))
        bd.delete("AulaFeita", "id_local = ?", arrayOf(idLocal.toString()))
        bd.delete("AulaIncompleta", "id_local = ?", arrayOf(idLocal.toString()))
        bd.delete("AulaTestefeito", "id_local = ?", arrayOf(idLocal.toString()))
        bd.delete("AulaAtribuida", "id_local = ?", arrayOf(idLocal.toString()))
        bd.delete("AulaFeita", "id_local = ?", arrayOf(idLocal.toString()))
        bd.delete("AulaIncompleta", "id_local = ?", arrayOf(idLocal.toString()))
        bd.delete("AulaTestefeito", "id_local = ?", arrayOf(idLocal.toString()))
        bd.delete("Tela", "id_local = ?", arrayOf(idLocal.toString()))
        bd.delete("AulaTela", "id_local = ?", arrayOf(idLocal.toString()))
        bd.delete("TelaTela", "id_local = ?", arrayOf(idLocal.toString()))
        bd.delete("ImagensEfeitos", "id_local = ?", arrayOf(idLocal.toString()))
        bd.delete("Objimagem", "id_local = ?", arrayOf(idLocal.toString()))
        bd.delete("Objenunciado", "id_local = ?", arrayOf(idLocal.toString()))
        bd.delete("Posicao", "id_local = ?", arrayOf(idLocal.toString()))
        bd.delete("Objlink", "id_local = ?", arrayOf(idLocal.toString()))
        bd.delete("Objsom", "id_local = ?", arrayOf(idLocal.toString()))
        bd.delete("Rotulos", "id_local = ?", arrayOf(idLocal.toString()))
        bd.delete("Objtexto", "id_local = ?", arrayOf(idLocal.toString()))
        bd.delete("Animacoes", "id_local = ?", arrayOf(idLocal.toString()))
        bd.delete("Objcaminho", "id_local = ?", arrayOf(idLocal.toString()))
        bd.delete("VotosIndividuos", "id_local = ?", arrayOf(idLocal.toString()))
        bd.delete("VotosObjetos", "id_local = ?", arrayOf(idLocal.toString()))
        bd.delete("FilmesTela", "id_local = ?", arrayOf(idLocal.toString()))
        bd.delete("Objfilme", "id_local = ?", arrayOf(idLocal.toString()))
        bd.delete("Arrastar", "id_local = ?", arrayOf(idLocal.toString()))
        bd.delete("Soltar", "id_local = ?", arrayOf(idLocal.toString()))
        bd.delete("ArrastarImagens", "id_local = ?", arrayOf(idLocal.toString()))
        bd.delete("SoltarImagens", "id_local = ?", arrayOf(idLocal.toString()))
        bd.delete("Liga1", "id_local = ?", arrayOf(idLocal.toString()))
        bd.delete("Liga2", "id_local = ?", arrayOf(idLocal.toString()))
        bd.delete("Preenchimentos", "id_local = ?", arrayOf(idLocal.toString()))
        bd.delete("Textos", "id_local = ?", arrayOf(idLocal.toString()))
        bd.delete("Linhas", "id_local = ?", arrayOf(idLocal.toString()))
        bd.delete("TestesVest", "id_local = ?", arrayOf(idLocal.toString()))
        bd.delete("TestesVestAlt", "id_local = ?", arrayOf(idLocal.toString()))
        bd.delete("GirasEfeitos", "id_local = ?", arrayOf(idLocal.toString()))
        bd.delete("ArrastarN", "id_local = ?", arrayOf(idLocal.toString()))
        bd.delete("SoltarN", "id_local = ?", arrayOf(idLocal.toString()))
        // Descricao is cleared again by id_local. This removes any rows for this project that the
        // ser_id and student condition did not match.
        bd.delete("Descricao", "id_local = ?", arrayOf(idLocal.toString()))
        bd.delete("Dissertativa", "id_local = ?", arrayOf(idLocal.toString()))
        // The helper's database is closed on both exit paths. Later calls reopen it through
        // writableDatabase or readableDatabase.
        bd.close()
    }

    /**
     * Deletes all data for one id_local. The Descricao delete runs before the guard, so it happens
     * even for 0 or negative values.
     */
    fun apagarProjeto(id_local: Int) {
        val bd = readableDatabase
        bd.delete("Descricao", "id_local = ?", arrayOf(id_local.toString()))
        // A non-positive id_local stops the cascade, so the shared tables are left untouched for
        // it.
        if (id_local <= 0) {
            bd.close()
            return
        }
        bd.delete("AulaAtribuida", "id_local = ?", arrayOf(id_local.toString()))
        bd.delete("AulaFeita", "id_local = ?", arrayOf(id_local.toString()))
        bd.delete("AulaIncompleta", "id_local = ?", arrayOf(id_local.toString()))
        bd.delete("AulaTestefeito", "id_local = ?", arrayOf(id_local.toString()))
        bd.delete("AulaAtribuida", "id_local = ?", arrayOf(id_local.toString()))
        bd.delete("AulaFeita", "id_local = ?", arrayOf(id_local.toString()))
        bd.delete("AulaIncompleta", "id_local = ?", arrayOf(id_local.toString()))
        bd.delete("AulaTestefeito", "id_local = ?", arrayOf(id_local.toString()))
        bd.delete("Tela", "id_local = ?", arrayOf(id_local.toString()))
        bd.delete("AulaTela", "id_local = ?", arrayOf(id_local.toString()))
        bd.delete("TelaTela", "id_local = ?", arrayOf(id_local.toString()))
        bd.delete("ImagensEfeitos", "id_local = ?", arrayOf(id_local.toString()))
        bd.delete("Objimagem", "id_local = ?", arrayOf(id_local.toString()))
        bd.delete("Objenunciado", "id_local = ?", arrayOf(id_local.toString()))
        bd.delete("Posicao", "id_local = ?", arrayOf(id_local.toString()))
        bd.delete("Objlink", "id_local = ?", arrayOf(id_local.toString()))
        bd.delete("Objsom", "id_local = ?", arrayOf(id_local.toString()))
        bd.delete("Rotulos", "id_local = ?", arrayOf(id_local.toString()))
        bd.delete("Objtexto", "id_local = ?", arrayOf(id_local.toString()))
        bd.delete("Animacoes", "id_local = ?", arrayOf(id_local.toString()))
        bd.delete("Objcaminho", "id_local = ?", arrayOf(id_local.toString()))
        bd.delete("VotosIndividuos", "id_local = ?", arrayOf(id_local.toString()))
        bd.delete("VotosObjetos", "id_local = ?", arrayOf(id_local.toString()))
        bd.delete("FilmesTela", "id_local = ?", arrayOf(id_local.toString()))
        bd.delete("Objfilme", "id_local = ?", arrayOf(id_local.toString()))
        bd.delete("Arrastar", "id_local = ?", arrayOf(id_local.toString()))
        bd.delete("Soltar", "id_local = ?", arrayOf(id_local.toString()))
        bd.delete("ArrastarImagens", "id_local = ?", arrayOf(id_local.toString()))
        bd.delete("SoltarImagens", "id_local = ?", arrayOf(id_local.toString()))
        bd.delete("Liga1", "id_local = ?", arrayOf(id_local.toString()))
        bd.delete("Liga2", "id_local = ?", arrayOf(id_local.toString()))
        bd.delete("Preenchimentos", "id_local = ?", arrayOf(id_local.toString()))
        bd.delete("Textos", "id_local = ?", arrayOf(id_local.toString()))
        bd.delete("Linhas", "id_local = ?", arrayOf(id_local.toString()))
        bd.delete("TestesVest", "id_local = ?", arrayOf(id_local.toString()))
        bd.delete("TestesVestAlt", "id_local = ?", arrayOf(id_local.toString()))
        bd.delete("GirasEfeitos", "id_local = ?", arrayOf(id_local.toString()))
        bd.delete("ArrastarN", "id_local = ?", arrayOf(id_local.toString()))
        bd.delete("SoltarN", "id_local = ?", arrayOf(id_local.toString()))
        bd.delete("Descricao", "id_local = ?", arrayOf(id_local.toString()))
        bd.delete("Dissertativa", "id_local = ?", arrayOf(id_local.toString()))
        bd.close()
    }

    /**
     * Errors from the delete are passed to UtilClass.trataErro and not rethrown. The database is
     * closed whether the delete worked or not.
     */
    fun apagarServidores(ser_id: Int) {
        val db = writableDatabase
        try {
            db.delete("Servidores", "ser_id = ?", arrayOf(ser_id.toString()))
        } catch (e: Exception) {
            UtilClass.trataErro(e)
        }
        db.close()
    }

    /**
     * Writes the same status to CursosAtribuidos and Cursos so both tables agree.
     */
    fun atualizarStatusCurso(status: Int, id_curso_local: Int) {
        val bd = writableDatabase
        try {
            // Status 3 is always written. Any other status is written only when isCursoFeito
            // reports false for this course, so a course already counted as done keeps its status.
            if (status == 3 || !isCursoFeito(bd, id_curso_local)) {
                val cv = ContentValues().apply {
                    put("status",status)
                }
                // Both updates match on id_curso_local. When no row matches, nothing changes and
                // no error is raised.
                bd.update("CursosAtribuidos", cv, "id_curso_local = ?", arrayOf(id_curso_local.toString()))
                val cv2 = ContentValues().apply {
                    put("status", status)
                }
                bd.update("Cursos", cv2, "id_curso_local = ?", arrayOf(id_curso_local.toString()))
            }
        } catch (e: Exception) {
            UtilClass.trataErro(e)
        }

        bd.close()
    }

    /**
     * Keeps AulaAtribuida and Descricao in step for one id_local.
     */
    fun atualizarStatusProjeto(status: Int, id_local: Int, rever: Boolean) {
        val bd = writableDatabase
        try {
            // Status 3 is always written. Otherwise, the status is written only if isAulaFeita
            // reports false, unless rever is true; rever forces the write even for a finished
            // lesson.
            if (status == 3 || !isAulaFeita(bd, id_local) || rever) {
                val cv = ContentValues().apply {
                    put("status", status)
                }
                bd.update("AulaAtribuida", cv, "id_local = ?", arrayOf(id_local.toString()))

                val cv2 = ContentValues().apply {
                    put("status", status)
                }
                bd.update("Descricao", cv2, "id_local = ?", arrayOf(id_local.toString()))
            }
        } catch (e: Exception) {
            UtilClass.trataErro(e)
        }
        bd.close()
    }

    /**
     * Same rule as the rever overload without the rever override. It also stores tela, but only in
     * AulaAtribuida; Descricao gets the status alone.
     */
    fun atualizarStatusProjeto(status: Int, id_local: Int, tela: String) {
        val bd = writableDatabase
        try {
            // A lesson counted as done keeps its status and tela, unless the new status is 3.
            if (status == 3 || !isAulaFeita(bd, id_local)) {

                val cv = ContentValues()
                cv.put("status", status)
                cv.put("tela", tela)
                bd.update("AulaAtribuida", cv, "id_local = ?", arrayOf(id_local.toString()))

                val cv2 = ContentValues()
                cv2.put("status", status)
                bd.update("Descricao", cv2, "id_local = ?", arrayOf(id_local.toString()))

            }
        } catch (e: Exception) {
            UtilClass.trataErro(e)
        }
        bd.close()
    }

    /**
     * Returns null when no Aluno row has this id_aluno_local, or when the query or a read throws.
     * The error goes to UtilClass.trataErro instead of reaching the caller.
     */
    fun getAluno(id_aluno_local: Int): Aluno? {
        var aluno: Aluno? = null
        val bd = readableDatabase
        try {

            val c = bd.rawQuery("SELECT "
                    + "id_aluno_local, ser_id, id_aluno, id_instituicao, id_serie, id_classe_inf, id_classe, codigo, serie, escola, nome, data_de_nascimento, classe_colegio, codigo_classe_informatica, telefone, "
                    + "endereco, cidade, estado, pais, bairro, cep, foto, email, tela_aluno, site, pasta_aluno, senha, latitude, longitude, sexo, autocadastro, ddd, celular "
                    + "FROM Aluno "
                    + "WHERE id_aluno_local = ?", arrayOf(id_aluno_local.toString()))

            // id_aluno_local is matched by equality, so only the first matching row is read.
            if(c.moveToNext()) {

                aluno = Aluno()

                aluno.id_aluno_local = c.getInt(c.getColumnIndex("id_aluno_local"))
                aluno.ser_id = c.getInt(c.getColumnIndex("ser_id"))
                // The id columns are read as Long. id_aluno_local and ser_id are read as Int.
                aluno.id_aluno = c.getLong(c.getColumnIndex("id_aluno"))
                aluno.id_instituicao = c.getLong(c.getColumnIndex("id_instituicao"))
                aluno.id_serie = c.getLong(c.getColumnIndex("id_serie"))
                aluno.id_classe_inf = c.getLong(c.getColumnIndex("id_classe_inf"))
                aluno.id_classe = c.getLong(c.getColumnIndex("id_classe"))
                aluno.codigo = c.getString(c.getColumnIndex("codigo"))
                aluno.serie = c.getString(c.getColumnIndex("serie"))
                aluno.escola = c.getString(c.getColumnIndex("escola"))
                aluno.nome = c.getString(c.getColumnIndex("nome"))
                // The birth date is stored as milliseconds since the epoch. For example, 86400000
                // becomes 1970-01-02 UTC.
                aluno.data_de_nascimento = Date(c.getLong(c.getColumnIndex("data_de_nascimento")))
                aluno.classe_colegio = c.getString(c.getColumnIndex("classe_colegio"))
                aluno.codigo_classe_informatica = c.getString(c.getColumnIndex("codigo_classe_informatica"))
                aluno.telefone = c.getString(c.getColumnIndex("telefone"))
                aluno.endereco = c.getString(c.getColumnIndex("endereco"))
                aluno.cidade = c.getString(c.getColumnIndex("cidade"))
                aluno.estado = c.getString(c.getColumnIndex("estado"))
                aluno.pais = c.getString(c.getColumnIndex("pais"))
                aluno.bairro = c.getString(c.getColumnIndex("bairro"))
                aluno.cep = c.getString(c.getColumnIndex("cep"))
                aluno.foto = c.getString(c.getColumnIndex("foto"))
                aluno.email = c.getString(c.getColumnIndex("email"))
                aluno.tela_aluno = c.getString(c.getColumnIndex("tela_aluno"))
                aluno.site = c.getString(c.getColumnIndex("site"))
                aluno.pasta_aluno = c.getString(c.getColumnIndex("pasta_aluno"))
                aluno.senha = c.getString(c.getColumnIndex("senha"))
                // Latitude and longitude are stored and returned as text, not numbers.
                aluno.latitude = c.getString(c.getColumnIndex("latitude"))
                aluno.longitude = c.getString(c.getColumnIndex("longitude"))
                aluno.sexo = c.getString(c.getColumnIndex("sexo"))
                // autocadastro is read as an Int, not a Boolean.
                aluno.autocadastro = c.getInt(c.getColumnIndex("autocadastro"))
                aluno.ddd = c.getString(c.getColumnIndex("ddd"))
                aluno.celular = c.getString(c.getColumnIndex("celular"))
            }
            c.close()
        } catch (e: Exception) {
            UtilClass.trataErro(e)
        }

        bd.close()
        return aluno
    }

}
