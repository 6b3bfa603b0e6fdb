package br.fenrivex.vcandroid.classnetofflinelib

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

import br.fenrivex.vcandroid.classnetofflinelib.entidades.Aluno
import br.fenrivex.vcandroid.classnetofflinelib.entidades.Animacoes
import br.fenrivex.vcandroid.classnetofflinelib.entidades.Arrastar
import br.fenrivex.vcandroid.classnetofflinelib.entidades.ArrastarImagens
import br.fenrivex.vcandroid.classnetofflinelib.entidades.ArrastarN
import br.fenrivex.vcandroid.classnetofflinelib.entidades.Atividades
import br.fenrivex.vcandroid.classnetofflinelib.entidades.AulaAtribuida
import br.fenrivex.vcandroid.classnetofflinelib.entidades.AulaFeita
import br.fenrivex.vcandroid.classnetofflinelib.entidades.AulaIncompleta
import br.fenrivex.vcandroid.classnetofflinelib.entidades.AulaTela
import br.fenrivex.vcandroid.classnetofflinelib.entidades.AulaTestefeito
import br.fenrivex.vcandroid.classnetofflinelib.entidades.Configuracoes
import br.fenrivex.vcandroid.classnetofflinelib.entidades.Cursos
import br.fenrivex.vcandroid.classnetofflinelib.entidades.CursosAtiv
import br.fenrivex.vcandroid.classnetofflinelib.entidades.CursosAtivEnquete
import br.fenrivex.vcandroid.classnetofflinelib.entidades.CursosAtivEnqueteUsu
import br.fenrivex.vcandroid.classnetofflinelib.entidades.CursosAtivForum
import br.fenrivex.vcandroid.classnetofflinelib.entidades.CursosAtivUsu
import br.fenrivex.vcandroid.classnetofflinelib.entidades.CursosAtribuidos
import br.fenrivex.vcandroid.classnetofflinelib.entidades.CursosFeitos
import br.fenrivex.vcandroid.classnetofflinelib.entidades.Descricao
import br.fenrivex.vcandroid.classnetofflinelib.entidades.Dissertativa
import br.fenrivex.vcandroid.classnetofflinelib.entidades.FilmesTela
import br.fenrivex.vcandroid.classnetofflinelib.entidades.GirasEfeitos
import br.fenrivex.vcandroid.classnetofflinelib.entidades.ImagensEfeitos
import br.fenrivex.vcandroid.classnetofflinelib.entidades.Liga1
import br.fenrivex.vcandroid.classnetofflinelib.entidades.Liga2
import br.fenrivex.vcandroid.classnetofflinelib.entidades.Linhas
import br.fenrivex.vcandroid.classnetofflinelib.entidades.Objcaminho
import br.fenrivex.vcandroid.classnetofflinelib.entidades.Objenunciado
import br.fenrivex.vcandroid.classnetofflinelib.entidades.Objfilme
import br.fenrivex.vcandroid.classnetofflinelib.entidades.Objimagem
import br.fenrivex.vcandroid.classnetofflinelib.entidades.Objlink
import br.fenrivex.vcandroid.classnetofflinelib.entidades.Objsom
import br.fenrivex.vcandroid.classnetofflinelib.entidades.Objtexto
import br.fenrivex.vcandroid.classnetofflinelib.entidades.Posicao
import br.fenrivex.vcandroid.classnetofflinelib.entidades.Preenchimentos
import br.fenrivex.vcandroid.classnetofflinelib.entidades.Rotulos
import br.fenrivex.vcandroid.classnetofflinelib.entidades.Servidores
import br.fenrivex.vcandroid.classnetofflinelib.entidades.Soltar
import br.fenrivex.vcandroid.classnetofflinelib.entidades.SoltarImagens
import br.fenrivex.vcandroid.classnetofflinelib.entidades.SoltarN
import br.fenrivex.vcandroid.classnetofflinelib.entidades.Tela
import br.fenrivex.vcandroid.classnetofflinelib.entidades.TelaTela
import br.fenrivex.vcandroid.classnetofflinelib.entidades.TestesVest
import br.fenrivex.vcandroid.classnetofflinelib.entidades.TestesVestAlt
import br.fenrivex.vcandroid.classnetofflinelib.entidades.Textos
import br.fenrivex.vcandroid.classnetofflinelib.entidades.VotosIndividuos
import br.fenrivex.vcandroid.classnetofflinelib.entidades.VotosObjetos
import br.fenrivex.vcandroid.classnetofflinelib.util.UtilClass

/**
 * Opens the local database file and delegates schema work to the entity classes. Each entity
 * creates and alters its own table, so this class only fixes the order in which they run.
 */
class Banco(context: Context): SQLiteOpenHelper(context, DATABASE_NAME, null, DATABASE_VERSION) {
    companion object {
        /**
         * Raising this number makes the helper run onUpgrade on installs whose stored database has
         * a lower version. New installs go through onCreate.
         */
        var DATABASE_VERSION = 12
        var DATABASE_NAME = "vclass.db"
    }

    override fun onCreate(db: SQLiteDatabase?) {
        // The helper passes a non-null database here. The check only satisfies the nullable
        // parameter type.
        if (null != db) {
            // Every table must be listed here and in onUpgrade. A table missing from onCreate does
            // not exist on fresh installs.
            Aluno.criarTabela(db)
            Animacoes.criarTabela(db)
            Arrastar.criarTabela(db)
            ArrastarImagens.criarTabela(db)
            ArrastarN.criarTabela(db)
            AulaAtribuida.criarTabela(db)
            AulaFeita.criarTabela(db)
            AulaIncompleta.criarTabela(db)
            AulaTela.criarTabela(db)
            AulaTestefeito.criarTabela(db)
            Configuracoes.criarTabela(db)
            Cursos.criarTabela(db)
            CursosAtiv.criarTabela(db)
            CursosAtivEnquete.criarTabela(db)
            CursosAtivEnqueteUsu.criarTabela(db)
            CursosAtivForum.criarTabela(db)
            CursosAtivUsu.criarTabela(db)
            CursosAtribuidos.criarTabela(db)
            CursosFeitos.criarTabela(db)
            Descricao.criarTabela(db)
            Dissertativa.criarTabela(db)
            FilmesTela.criarTabela(db)
            GirasEfeitos.criarTabela(db)
            ImagensEfeitos.criarTabela(db)
            Liga1.criarTabela(db)
            Liga2.criarTabela(db)
            Linhas.criarTabela(db)
            Objcaminho.criarTabela(db)
            Objenunciado.criarTabela(db)
            Objfilme.criarTabela(db)
            Objimagem.criarTabela(db)
            Objlink.criarTabela(db)
            Objsom.criarTabela(db)
            Objtexto.criarTabela(db)
            Posicao.criarTabela(db)
            Preenchimentos.criarTabela(db)
            Rotulos.criarTabela(db)
            Servidores.criarTabela(db)
            Soltar.criarTabela(db)
            SoltarImagens.criarTabela(db)
            SoltarN.criarTabela(db)
            Tela.criarTabela(db)
            TelaTela.criarTabela(db)
            TestesVest.criarTabela(db)
            TestesVestAlt.criarTabela(db)
            Textos.criarTabela(db)
            VotosIndividuos.criarTabela(db)
            VotosObjetos.criarTabela(db)
        }
    }

    override fun onUpgrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {
        if (null != db) {
            // True only when the stored version is higher than the target. Each entity receives
            // the flag and decides how to alter its table.
            val blnDowngrade = oldVersion > newVersion

            Aluno.alterarTabela(db, blnDowngrade)
            Animacoes.alterarTabela(db, blnDowngrade)
            Arrastar.alterarTabela(db, blnDowngrade)
            ArrastarImagens.alterarTabela(db, blnDowngrade)
            ArrastarN.alterarTabela(db, blnDowngrade)
            AulaAtribuida.alterarTabela(db, blnDowngrade)
            AulaFeita.alterarTabela(db, blnDowngrade)
            AulaIncompleta.alterarTabela(db, blnDowngrade)
            AulaTela.alterarTabela(db, blnDowngrade)
            AulaTestefeito.alterarTabela(db, blnDowngrade)
            Configuracoes.alterarTabela(db, blnDowngrade)
            Cursos.alterarTabela(db, blnDowngrade)
            CursosAtiv.alterarTabela(db, blnDowngrade)
            CursosAtivEnquete.alterarTabela(db, blnDowngrade)
            CursosAtivEnqueteUsu.alterarTabela(db, blnDowngrade)
            CursosAtivForum.alterarTabela(db, blnDowngrade)
            CursosAtivUsu.alterarTabela(db, blnDowngrade)
            CursosAtribuidos.alterarTabela(db, blnDowngrade)
            CursosFeitos.alterarTabela(db, blnDowngrade)
            Descricao.alterarTabela(db, blnDowngrade)
            Dissertativa.alterarTabela(db, blnDowngrade)
            FilmesTela.alterarTabela(db, blnDowngrade)
            GirasEfeitos.alterarTabela(db, blnDowngrade)
            ImagensEfeitos.alterarTabela(db, blnDowngrade)
            Liga1.alterarTabela(db, blnDowngrade)
            Liga2.alterarTabela(db, blnDowngrade)
            Linhas.alterarTabela(db, blnDowngrade)
            Objcaminho.alterarTabela(db, blnDowngrade)
            Objenunciado.alterarTabela(db, blnDowngrade)
            Objfilme.alterarTabela(db, blnDowngrade)
            Objimagem.alterarTabela(db, blnDowngrade)
            Objlink.alterarTabela(db, blnDowngrade)
            Objsom.alterarTabela(db, blnDowngrade)
            Objtexto.alterarTabela(db, blnDowngrade)
            Posicao.alterarTabela(db, blnDowngrade)
            Preenchimentos.alterarTabela(db, blnDowngrade)
            Rotulos.alterarTabela(db, blnDowngrade)
            Servidores.alterarTabela(db, blnDowngrade)
            Soltar.alterarTabela(db, blnDowngrade)
            SoltarImagens.alterarTabela(db, blnDowngrade)
            SoltarN.alterarTabela(db, blnDowngrade)
            Tela.alterarTabela(db, blnDowngrade)
            TelaTela.alterarTabela(db, blnDowngrade)
            TestesVest.alterarTabela(db, blnDowngrade)
            TestesVestAlt.alterarTabela(db, blnDowngrade)
            Textos.alterarTabela(db, blnDowngrade)
            VotosIndividuos.alterarTabela(db, blnDowngrade)
            VotosObjetos.alterarTabela(db, blnDowngrade)
        }
    }

    /**
     * Updates the server row whose ser_id matches. Link, institution id, institution name and
     * student limit are overwritten from the argument. The same object is returned unchanged,
     * whether one row or none matched.
     */
    fun alterarServidores(servidores: Servidores): Servidores {
        val db: SQLiteDatabase = writableDatabase;
        try {
            val contentValues: ContentValues = ContentValues();
            contentValues.put("ser_link", servidores.ser_link)
            contentValues.put("ser_id_instituicao", servidores.ser_id_instituicao)
            contentValues.put("ser_nome_instituicao", servidores.ser_nome_instituicao)
            contentValues.put("ser_maximo_aluno_instituicao", servidores.ser_maximo_aluno_instituicao)
            // The id is passed as a bound argument, so the value is never spliced into the SQL
            // text.
            val where: String = "ser_id = ?";
            val id: String = servidores.ser_id.toString();
            db.update("Servidores", contentValues, where, arrayOf(id))
        } catch (ex: Exception) {
            UtilClass.trataErro(ex)
        }
        // Runs after the catch, so the connection is also closed when the update failed and the
        // error went to UtilClass.trataErro.
        db.close()
        return servidores;
    }

    /**
     * Deletes only the Aluno row. Courses and lesson records keyed by id_aluno_local are left in
     * place.
     */
    fun apagarAluno(id_aluno_local: Int) {
        val db: SQLiteDatabase = writableDatabase;
        try {
            val where: String = "id_aluno_local = ?";
            val whereArgs: String = id_aluno_local.toString();
            db.delete("Aluno", where, arrayOf(whereArgs))
        } catch (ex: Exception) {
            UtilClass.trataErro(ex)
        }
        db.close()
    }

    /**
     * Clears a course's progress but keeps its assignment. The lessons are found through Descricao
     * by id_curso_local. Assigned rows are reset to status 0 and duracao 0 instead of being
     * deleted, and the done, incomplete and test records are removed. With no matching lessons the
     * loop does nothing, and the course-level reset below still runs.
     */
    fun apagarNotaCurso(id_curso_local: Int) {
        val db: SQLiteDatabase = writableDatabase;
        try {
            var sSQL : String = "SELECT id_local " +
                    "FROM Descricao " +
                    "WHERE id_curso_local = ? ";
            var paramsql : Array<String> = arrayOf(id_curso_local.toString());

            val cursor: Cursor = db.rawQuery(sSQL, paramsql);
            var id_local : Int;
            // Each lesson is cleared inside the loop while the cursor is still open. The updates
            // and deletes touch other tables, not Descricao, so the rows being read do not change.
            while (cursor.moveToNext()) {
                id_local = cursor.getInt(cursor.getColumnIndex("id_local"));

                var contentValues: ContentValues = ContentValues();

                // Zero here marks the lesson as assigned but not started, the same state
                // apagarNotaProjeto leaves.
                contentValues.put("status", 0)
                contentValues.put("duracao", 0)

                var where : String = "id_local = ?";

                db.update("AulaAtribuida", contentValues, where, arrayOf(id_local.toString()))

                db.delete("AulaFeita", "id_local = ?", arrayOf(id_local.toString()))
                db.delete("AulaIncompleta", "id_local = ?", arrayOf(id_local.toString()))
                db.delete("AulaTestefeito", "id_local = ?", arrayOf(id_local.toString()))
            }
            cursor.close();

            // Course-level counterpart of the per-lesson reset. CursosAtribuidos keeps its row
            // with status and tempo_tmp set to 0. Finished-course, poll-answer and activity-answer
            // rows are deleted.
            var contentValues: ContentValues = ContentValues();
            contentValues.put("status", 0)
            contentValues.put("tempo_tmp", 0)

            db.update("CursosAtribuidos", contentValues, "id_curso_local = ?", arrayOf(id_curso_local.toString()))

            db.delete("CursosFeitos", "id_curso_local = ?", arrayOf(id_curso_local.toString()))
            db.delete("CursosAtivEnqueteUsu", "id_curso_local = ?", arrayOf(id_curso_local.toString()))
            db.delete("CursosAtivUsu", "id_curso_local = ?", arrayOf(id_curso_local.toString()))

        } catch (ex: Exception) {
            UtilClass.trataErro(ex)
        }
        db.close()
    }
    /**
     * Per-lesson part of apagarNotaCurso for a single id_local. It needs no Descricao lookup and
     * does not touch the course tables.
     */
    fun apagarNotaProjeto(id_local: Int) {
        val db: SQLiteDatabase = writableDatabase;
        try {

            var contentValues: ContentValues = ContentValues();

            contentValues.put("status", 0)
            contentValues.put("duracao", 0)

            var where : String = "id_local = ?";

            db.update("AulaAtribuida", contentValues, where, arrayOf(id_local.toString()));

            db.delete("AulaFeita", "id_local = ?", arrayOf(id_local.toString()));
            db.delete("AulaIncompleta", "id_local = ?", arrayOf(id_local.toString()));
            db.delete("AulaTestefeito", "id_local = ?", arrayOf(id_local.toString()));

        } catch (ex: Exception) {
            UtilClass.trataErro(ex)
        }
        db.close()
    }

    fun apagarConfiguracoes() {
        val db: SQLiteDatabase = writableDatabase;
        try {
            // A null where clause deletes every row in Configuracoes.
            db.delete("Configuracoes", null, null)
        } catch (ex: Exception) {
            UtilClass.trataErro(ex)
        }
        db.close()
    }

    /**
     * Removes a course and all of its local data for one student. id_curso_local is read before
     * the Cursos row is deleted, because afterwards nothing links the remote course id to the
     * local child rows.
     */
    fun apagarCurso(atividade: Atividades, id_aluno_local: Int) {
        val db: SQLiteDatabase = writableDatabase;
        try {

            var ser_id = atividade.ser_id;
            // Stays 0 when no course matches. That value skips the child deletes below.
            var id_curso_local : Int = 0;

            var sSQL : String = "SELECT id_curso_local " +
                    "FROM Cursos " +
                    "WHERE id_curso = ? " +
                    "AND ser_id = ? " +
                    "AND id_aluno_local = ?";

            // This lookup uses ser_id exactly as it comes in the activity, even when that is 0.
            var paramssql : Array<String> = arrayOf(atividade.id.toString(), ser_id.toString(), id_aluno_local.toString());

            val cursor: Cursor = db.rawQuery(sSQL, paramssql);

            // Only the first matching row is used. More than one course for the same course,
            // server and student would leave the rest without their child rows removed.
            if (cursor.moveToNext()) {
                id_curso_local = cursor.getInt(cursor.getColumnIndex("id_curso_local"));
            }
            cursor.close();

            // A ser_id of 0 means the activity carries only the server link. The id is resolved
            // from Servidores by ser_link. If no server matches, it stays 0 and the delete below
            // uses 0.
            if (ser_id == 0) {

                sSQL = "SELECT ser_id " +
                        "FROM Servidores " +
                        "WHERE ser_link = ?";

                val cursor2: Cursor = db.rawQuery(sSQL, Array(1) { atividade.servidor });

                if (cursor2.moveToNext()) {
                    ser_id = cursor2.getInt(cursor2.getColumnIndex("ser_id"));
                }
                cursor2.close()
            }
            // Deletes by remote course id, server and student. This covers the row even when the
            // lookup above ran with an unresolved ser_id.
            db.delete("Cursos", "id_curso = ? AND ser_id = ? AND id_aluno_local = ?", arrayOf(atividade.id.toString(), ser_id.toString(), id_aluno_local.toString()))

            // The children are deleted by local id: finished courses, assignments, activity
            // answers, forum entries, poll answers, polls, activities, and finally any Cursos row
            // still carrying that local id.
            if (id_curso_local > 0) {
                db.delete("CursosFeitos", "id_curso_local = ?", arrayOf(id_curso_local.toString()))
                db.delete("CursosAtribuidos", "id_curso_local = ?", arrayOf(id_curso_local.toString()))
                db.delete("CursosAtivUsu", "id_curso_local = ?", arrayOf(id_curso_local.toString()))
                db.delete("CursosAtivForum", "id_curso_local = ?", arrayOf(id_curso_local.toString()))
                db.delete("CursosAtivEnqueteUsu", "id_curso_local = ?", arrayOf(id_curso_local.toString()))
                db.delete("CursosAtivEnquete", "id_curso_local = ?", arrayOf(id_curso_local.toString()))
                db.delete("CursosAtiv", "id_curso_local = ?", arrayOf(id_curso_local.toString()))
                // Second delete on Cursos by local id. It catches the row when the earlier delete
                // by remote id matched nothing, for example when ser_id stayed 0.
                db.delete("Cursos", "id_curso_local = ?", arrayOf(id_curso_local.toString()))
            }
        } catch (ex: Exception) {
            UtilClass.trataErro(ex)
        }
        db.close()
    }
    /**
     * Removes the poll answers of one activity within a course. Answers to other activities of the
     * same course are kept.
     */
    fun apagarCursosAtivEnqueteUsu(id_curso_local: Int, id_ativ: Long) {
        val db: SQLiteDatabase = writableDatabase;
        try {
            db.delete("CursosAtivEnqueteUsu", "id_curso_local = ? AND id_ativ = ?", arrayOf(id_curso_local.toString(), id_ativ.toString()))
        } catch (ex: Exception) {
            UtilClass.trataErro(ex)
        }
        db.close()
    }
    /**
     * Same scope as apagarCursosAtivEnqueteUsu, applied to activity answers. id_ativ is a Long and
     * is bound as its decimal text.
     */
    fun apagarCursosAtivUsu(id_curso_local: Int, id_ativ: Long) {
        val db: SQLiteDatabase = writableDatabase;
        try {
            db.delete("CursosAtivUsu", "id_curso_local = ? AND id_ativ = ?", arrayOf(id_curso_local.toString(), id_ativ.toString()))
        } catch (ex: Exception) {
            UtilClass.trataErro(ex)
        }
        db.close()
    }
    /**
     * Deletes every assignment row of the course. Unlike apagarNotaCurso, the rows are removed
     * rather than reset to status 0.
     */
    fun apagarCursosAtribuidos(id_curso_local: Int) {
        val db: SQLiteDatabase = writableDatabase;
        try {
            db.delete("CursosAtribuidos", "id_curso_local = ?", arrayOf(id_curso_local.toString()))
        } catch (ex: Exception) {
            UtilClass.trataErro(ex)
        }
        db.close()
    }
    fun apagarCursosFeitos(id_curso_local: Int) {
        val db: SQLiteDatabase = writableDatabase;
        try {
            db.delete("CursosFeitos", "id_curso_local = ?", arrayOf(id_curso_local.toString()))
        } catch (ex: Exception) {
            UtilClass.trataErro(ex)
        }
        db.close()
    }
}
