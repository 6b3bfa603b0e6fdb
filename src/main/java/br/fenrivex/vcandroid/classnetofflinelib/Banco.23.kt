package br.fenrivex.vcandroid.classnetofflinelib

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import br.fenrivex.vcandroid.classnetofflinelib.entidades.Servidores
import br.fenrivex.vcandroid.classnetofflinelib.entidades.VotosIndividuos
import br.fenrivex.vcandroid.classnetofflinelib.entidades.VotosObjetos
import br.fenrivex.vcandroid.classnetofflinelib.util.UtilClass

// SQLite helper of the app. These queries record votes, create the server settings, and check
// lesson, course and voting status.
class Banco(privateContext: Context?) :
    SQLiteOpenHelper(privateContext, DATABASE_NAME, null, DATABASE_VERSION) {

    companion object {
        var DATABASE_VERSION = 12
        var DATABASE_NAME = "vclass.db"
    }

    /**
     * Inserts one VotosIndividuos row and then sets contador on the matching VotosObjetos row. The
     * two writes are not in a transaction, so a failed update leaves the insert in place. If no
     * row matches id_local and tela, nothing is updated and no error is raised.
     */
    fun gravarVoto(votosObjetos: VotosObjetos, votosIndividuos: VotosIndividuos) {
        val banco = writableDatabase
        var valores = ContentValues()
        valores.put("id_local", votosIndividuos.id_local)
        valores.put("id_projeto", votosIndividuos.id_projeto)
        valores.put("id_tela", votosIndividuos.id_tela)
        valores.put("projeto", votosIndividuos.projeto)
        valores.put("tela", votosIndividuos.tela)
        valores.put("nome", votosIndividuos.nome)
        valores.put("individuo", votosIndividuos.individuo)
        valores.put("indice", votosIndividuos.indice)
        valores.put("data", votosIndividuos.data)
        valores.put("id_urna", votosIndividuos.id_urna)
        valores.put("codigo", votosIndividuos.codigo)
        valores.put("valido", votosIndividuos.valido)
        banco.insert("VotosIndividuos", null, valores)
        valores = ContentValues()
        valores.put("contador", votosObjetos.contador)
        var where = "id_local = ? AND tela = ?"
        var whereArgs =
            arrayOf(java.lang.String.valueOf(votosObjetos.id_local), votosObjetos.tela)
        // The caller supplies the new counter value. This line writes contador as given and does
        // not add to it.
        banco.update("VotosObjetos", valores, where, whereArgs)
        banco.close()
    }





    /**
     * Deletes every Servidores row before inserting, so the table holds at most one row. ser_id is
     * the rowid returned by insert, or -1 if the insert failed.
     */
    fun iniciarServidores(): Servidores {
        val ser = Servidores()
        ser.ser_link = "http://servidor.example/rede/"
        ser.ser_id_instituicao = 1L
        ser.ser_nome_instituicao = "Instituição Exemplo"
        val banco = writableDatabase
        try {
            // Only ser_link is stored. The institution id and name exist only on the returned
            // object.
            banco.delete("Servidores", null, null)
            val valores = ContentValues()
            valores.put("ser_link", ser.ser_link)
            ser.ser_id = banco.insert("Servidores", null, valores).toInt()
        } catch (e: java.lang.Exception) {
            UtilClass.trataErro(e)
        }
        banco.close()
        return ser
    }

    /**
     * A lesson counts as done only when its AulaAtribuida status is 2. A missing row or an
     * exception gives false.
     */
    fun isAulaFeita(id_local: Int): Boolean {
        val banco = readableDatabase
        var feito = false
        try {
            val query = "SELECT status FROM AulaAtribuida WHERE id_local = ?"
            val args = arrayOf(Integer.toString(id_local))
            val c = banco.rawQuery(query, args)
            if (c.moveToNext()) {
                val s = c.getInt(c.getColumnIndex("status"))
                if (s == 2) feito = true
            }
            c.close()
        } catch (e: java.lang.Exception) {
            UtilClass.trataErro(e)
        }
        banco.close()
        return feito
    }

    /**
     * Same check as above, but it runs on the caller's open database and leaves it open.
     */
    fun isAulaFeita(db: SQLiteDatabase, id_local: Int): Boolean {
        var feito = false
        try {
            val query = "SELECT status FROM AulaAtribuida WHERE id_local = ?"
            val args = arrayOf(Integer.toString(id_local))
            val c = db.rawQuery(query, args)
            if (c.moveToNext()) {
                val s = c.getInt(c.getColumnIndex("status"))
                if (s == 2) feito = true
            }
            c.close()
        } catch (e: java.lang.Exception) {
            UtilClass.trataErro(e)
        }
        return feito
    }

    /**
     * Returns true when no Descricao row matches the course and project (id_local stays 0). It
     * returns false when the lesson has no AulaAtribuida row, when its status is not 2, or when a
     * query throws.
     */
    fun isAulaFeita(db: SQLiteDatabase, id_curso_local: Int, id_projeto: Long): Boolean {
        var feito = true
        var c: Cursor? = null
        try {
            var query = "SELECT id_local FROM Descricao WHERE id_curso_local = ? AND id_projeto = ?"
            val args = arrayOf(
                Integer.toString(id_curso_local),
                java.lang.Long.toString(id_projeto)
            )
            c = db.rawQuery(query, args)
            var id_local = 0
            if (c.moveToNext()) {
                id_local = c.getInt(c.getColumnIndex("id_local"))
            }
            // The first cursor is closed here and c is reassigned below. The close after the try
            // block therefore only reaches the second cursor, which exists only when id_local was
            // nonzero.
            c!!.close()
            if (id_local == 0) {
                // Sem aula associada ao projeto, a aula é considerada feita.
                return feito
            } else {
                query = "SELECT status FROM AulaAtribuida WHERE id_local = ?"
                val args2 = arrayOf(Integer.toString(id_local))
                c = db.rawQuery(query, args2)
                if (c.moveToNext()) {
                    val s = c.getInt(c.getColumnIndex("status"))
                    if (s != 2) feito = false
                } else {
                    feito = false
                }
            }
        } catch (e: java.lang.Exception) {
            // An exception counts as not done, and it returns before the final close, so a cursor
            // opened in the try is not closed on this path.
            feito = false
            UtilClass.trataErro(e)
            return feito
        }
        try {
            c!!.close()
        } catch (e: java.lang.Exception) {
            UtilClass.trataErro(e)
        }
        return feito
    }

    /**
     * Starts at true, so a course with no CursosAtiv rows counts as done. Any activity without a
     * CursosAtivUsu row makes it false. A pending type-2 activity with a project defers to the
     * lesson status of that project. On an exception the value reached so far is returned.
     */
    fun isCursoFeito(id_curso_local: Int): Boolean {
        val banco = readableDatabase
        var feito = true
        try {
            val query =
                "SELECT id_ativ, tipoativ, id_projeto FROM CursosAtiv WHERE id_curso_local = ?"
            val args = arrayOf(Integer.toString(id_curso_local))
            val cursos = banco.rawQuery(query, args)
            while (cursos.moveToNext()) {
                // Stops at the first activity that is not done. The check sits at the top of the
                // loop, so the cursor opened for that last activity has already been closed.
                if (!feito) break
                val id_ativ = cursos.getLong(cursos.getColumnIndex("id_ativ"))
                val tipo_ativ = cursos.getInt(cursos.getColumnIndex("tipoativ"))
                val id_projeto = cursos.getLong(cursos.getColumnIndex("id_projeto"))
                val query2 =
                    "SELECT id_curso_local, pendente FROM CursosAtivUsu WHERE id_curso_local = ? AND id_ativ = ?"
                val args2 = arrayOf(
                    Integer.toString(id_curso_local),
                    java.lang.Long.toString(id_ativ)
                )
                val cursosUsu = banco.rawQuery(query2, args2)
                if (cursosUsu.moveToNext()) {
                    val pendente = cursosUsu.getInt(cursosUsu.getColumnIndex("pendente"))
                    if (pendente == 1 && tipo_ativ == 2 && id_projeto > 0) {
                        // The overload that takes the open database is passed here, so the nested
                        // check does not close this connection while the outer cursor is still in
                        // use.
                        feito = isAulaFeita(banco, id_curso_local, id_projeto)
                    }
                } else {
                    feito = false
                }
                cursosUsu.close()
            }
            cursos.close()
        } catch (e: java.lang.Exception) {
            UtilClass.trataErro(e)
        }
        banco.close()
        return feito
    }

    /**
     * Course done only when its CursosAtribuidos status is 2. Unlike the overload that takes only
     * the id, this one does not read the activity tables.
     */
    fun isCursoFeito(db: SQLiteDatabase, id_curso_local: Int): Boolean {
        var feito = false
        try {
            val query = "SELECT status FROM CursosAtribuidos WHERE id_curso_local = ?"
            val args = arrayOf(Integer.toString(id_curso_local))
            val c = db.rawQuery(query, args)
            if (c.moveToNext()) {
                val s = c.getInt(c.getColumnIndex("status"))
                if (s == 2) feito = true
            }
            c.close()
        } catch (e: java.lang.Exception) {
            UtilClass.trataErro(e)
        }
        return feito
    }

    // Verifica se o usuário tem registro em um curso que possui atividades do tipo 4.
    fun possuiPendenteCurso(id_curso_local: Int): Boolean {
        val banco = readableDatabase
        var possuiCursos = false
        try {
            // The subquery only tests that the course has any activity of type 4. The outer row
            // can be for any activity of that course.
            val query =
                "SELECT id_ativ FROM CursosAtivUsu WHERE id_curso_local = ? AND id_curso_local IN (SELECT id_curso_local FROM CursosAtiv WHERE id_curso_local = ? AND tipoativ = ?)"
            val tipoCurso = 4
            val args = arrayOf(
                Integer.toString(id_curso_local),
                Integer.toString(id_curso_local),
                Integer.toString(tipoCurso)
            )
            val c = banco.rawQuery(query, args)
            possuiCursos = c.moveToNext()
            c.close()
        } catch (e: java.lang.Exception) {
            UtilClass.trataErro(e)
        }
        banco.close()
        return possuiCursos
    }

    // POSSUI PENDENTES
    fun possuiPendenteProjeto(id_local: Int): Boolean {
        val banco = readableDatabase
        var pendentes = false
        try {
            // tipoobj is bound as text "20". Each possui* method is true as soon as one row
            // matches and false on an exception.
            val query = "SELECT id_local FROM AulaTestefeito WHERE id_local = ? and tipoobj = ?"
            val args = arrayOf(id_local.toString(), 20L.toString())
            val c = banco.rawQuery(query, args)
            pendentes = c.moveToNext()
            c.close()
        } catch (e: java.lang.Exception) {
            UtilClass.trataErro(e)
        }
        banco.close()
        return pendentes
    }

    fun possuiVotacao(id_local: Int): Boolean {
        val banco = readableDatabase
        var possui = false
        try {
            // Only rows with a positive counter count as a vote.
            val query = "SELECT id_local FROM VotosObjetos WHERE id_local = ? AND contador > 0"
            val args = arrayOf(Integer.toString(id_local))
            val c = banco.rawQuery(query, args)
            possui = c.moveToNext()
            c.close()
        } catch (e: java.lang.Exception) {
            UtilClass.trataErro(e)
        }
        banco.close()
        return possui
    }

    fun possuiVotacaoIndividuos(id_local: Int, id_tela: Long, individuo: String): Boolean {
        val banco = readableDatabase
        var possui = false
        try {
            val query =
                "SELECT id_local FROM VotosIndividuos WHERE id_local = ? AND id_tela = ? AND individuo = ?"
            val args = arrayOf(Integer.toString(id_local), java.lang.Long.toString(id_tela), individuo)
            val c = banco.rawQuery(query, args)
            possui = c.moveToNext()
            c.close()
        } catch (e: java.lang.Exception) {
            UtilClass.trataErro(e)
        }
        banco.close()
        return possui
    }
}
