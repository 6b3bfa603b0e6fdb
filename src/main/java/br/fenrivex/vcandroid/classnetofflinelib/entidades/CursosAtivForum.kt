/*
 * Represents one forum post in memory and owns the SQLite schema for the CursosAtivForum table
 * that stores such posts. Posts point to the post they answer through id_forum_ref. subs holds the
 * answers collected in memory, so a loaded list can be shaped into a tree. alterarTabela rebuilds
 * the table when forced or when the table is absent. Otherwise it adds any of the seven stored
 * columns that the table lacks. criarTabela holds the same column list, and the two must change
 * together.
 */
package br.fenrivex.vcandroid.classnetofflinelib.entidades

import android.database.Cursor
import android.database.sqlite.SQLiteDatabase

import br.fenrivex.vcandroid.classnetofflinelib.util.UtilClass

import java.util.Calendar
import java.util.Date

/**
 * Fields without a matching column in the CREATE statement, such as nome_aluno, posicao, id_local
 * and subs, are not written by this schema.
 */
class CursosAtivForum {
    var id_curso_local:Int = 0
    var id_forum:Long = 0
    var id_ativ:Long = 0
    /**
     * Holds the id_forum of the post this one answers; default 0 in both the field and the column.
     */
    var id_forum_ref:Long = 0
    var id_aluno:Long = 0
    var nome_aluno:String =""
    /**
     * A new object takes the current time, while the column defaults to 0, so a row stored without
     * datapostagem reads 0 rather than a creation time.
     */
    var datapostagem:Date =Date(Calendar.getInstance().timeInMillis)
    var texto:String= ""
    var posicao:Int= 0
    /**
     * The rowid that Banco.gravarCursosAtivForum returns for the stored post. SQLite gives every
     * row a rowid, so the table needs no column of its own for it.
     */
    var id_local:Long = 0
    /**
     * The replies to this post (posts whose id_forum_ref is this id_forum), gathered in memory;
     * not stored.
     */
    var subs:ArrayList<CursosAtivForum> = ArrayList()

    companion object {
        // Recreates the table when asked to or when it is missing; otherwise adds any missing columns
        fun alterarTabela(db: SQLiteDatabase, apagar: Boolean) {
            // Either condition empties the table of all posts, so a forced call discards stored
            // posts too.
            if ((apagar) || (!UtilClass.isTableExists(
                    db,
                    "CursosAtivForum"
                ))
            ) {
                db.execSQL("DROP TABLE IF EXISTS CursosAtivForum;")
                // The table was just dropped, so this always creates it fresh.
                db.execSQL(
                    "CREATE TABLE IF NOT EXISTS CursosAtivForum (" +
                            "id_curso_local INTEGER DEFAULT 0, " +
                            "id_forum NUMERIC DEFAULT 0, " +
                            "id_ativ NUMERIC DEFAULT 0, " +
                            "id_forum_ref NUMERIC DEFAULT 0, " +
                            "id_aluno NUMERIC DEFAULT 0, " +
                            "datapostagem NUMERIC DEFAULT 0, " +
                            "texto NUMERIC DEFAULT \"\"" +
                            ")"
                )
            } else {
                // Only the column names are used; the query reveals them even when the table is
                // empty, and LIMIT 1 fetches at most one row.
                val cursor: Cursor = db.rawQuery("SELECT * FROM CursosAtivForum LIMIT 1", null)

                // getColumnIndex gives -1 when the column is missing; ADD COLUMN then sets the
                // DEFAULT on every existing row.
                if (cursor.getColumnIndex("id_curso_local") == -1) {
                    db.execSQL(
                        "ALTER TABLE " + "CursosAtivForum" + " ADD COLUMN " + "id_curso_local INTEGER DEFAULT 0"
                    )
                }
                if (cursor.getColumnIndex("id_forum") == -1) {
                    db.execSQL(
                        "ALTER TABLE " + "CursosAtivForum" + " ADD COLUMN " + "id_forum NUMERIC DEFAULT 0"
                    )
                }
                if (cursor.getColumnIndex("id_ativ") == -1) {
                    db.execSQL(
                        "ALTER TABLE " + "CursosAtivForum" + " ADD COLUMN " + "id_ativ NUMERIC DEFAULT 0"
                    )
                }
                if (cursor.getColumnIndex("id_forum_ref") == -1) {
                    db.execSQL(
                        "ALTER TABLE " + "CursosAtivForum" + " ADD COLUMN " + "id_forum_ref NUMERIC DEFAULT 0"
                    )
                }
                if (cursor.getColumnIndex("id_aluno") == -1) {
                    db.execSQL(
                        "ALTER TABLE " + "CursosAtivForum" + " ADD COLUMN " + "id_aluno NUMERIC DEFAULT 0"
                    )
                }
                // An older table that lacks datapostagem gets 0 in every existing post.
                if (cursor.getColumnIndex("datapostagem") == -1) {
                    db.execSQL(
                        "ALTER TABLE " + "CursosAtivForum" + " ADD COLUMN " + "datapostagem NUMERIC DEFAULT 0"
                    )
                }
                if (cursor.getColumnIndex("texto") == -1) {
                    db.execSQL(
                        "ALTER TABLE " + "CursosAtivForum" + " ADD COLUMN " + "texto NUMERIC DEFAULT \"\""
                    )
                }

                // All checks use the column set read before any ALTER, which is enough because no
                // check depends on another column being added.
                cursor.close()
            }
        }

        // A no-op when the table exists, whatever columns it has; alterarTabela is the upgrade
        // path.
        fun criarTabela(db: SQLiteDatabase) {
            db.execSQL(
                "CREATE TABLE IF NOT EXISTS CursosAtivForum (" +
                        "id_curso_local INTEGER DEFAULT 0, " +
                        "id_forum NUMERIC DEFAULT 0, " +
                        "id_ativ NUMERIC DEFAULT 0, " +
                        "id_forum_ref NUMERIC DEFAULT 0, " +
                        "id_aluno NUMERIC DEFAULT 0, " +
                        "datapostagem NUMERIC DEFAULT 0, " +
                        "texto NUMERIC DEFAULT \"\"" +
                        ")"
            )
        }
    }
}
