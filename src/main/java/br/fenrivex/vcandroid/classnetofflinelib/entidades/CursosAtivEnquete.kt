/*
 * Pairs a plain mutable row holder with the SQLite schema code for the CursosAtivEnquete table.
 * criarTabela only creates the table when it is absent. alterarTabela either drops and rebuilds
 * the table, or leaves the rows in place and adds whichever of its four columns the table lacks.
 * Both methods spell out the same column list, so a column change has to be made in both CREATE
 * statements and in the ALTER checks.
 */
package br.fenrivex.vcandroid.classnetofflinelib.entidades

import android.database.Cursor
import android.database.sqlite.SQLiteDatabase

import br.fenrivex.vcandroid.classnetofflinelib.util.UtilClass

class CursosAtivEnquete {
    var id_curso_local:Int = 0

    var texto:String= ""
    var id_ativ:Long= 0
    var sequencia:Long= 0
    var alternativa:String= ""

    companion object {
        // Recreates the table when asked to or when it is missing; otherwise adds any missing columns
        fun alterarTabela(db: SQLiteDatabase, apagar: Boolean) {
            // With apagar set, every stored row is lost even when the table already has every
            // column.
            if ((apagar) || (!UtilClass.isTableExists(
                    db,
                    "CursosAtivEnquete"
                ))
            ) {
                db.execSQL("DROP TABLE IF EXISTS CursosAtivEnquete;")
                // Right after the drop this always builds a fresh, empty table.
                db.execSQL(
                    "CREATE TABLE IF NOT EXISTS CursosAtivEnquete (" +
                            "id_curso_local INTEGER DEFAULT 0, " +
                            "id_ativ NUMERIC DEFAULT 0, " +
                            "sequencia NUMERIC DEFAULT 0, " +
                            "alternativa TEXT DEFAULT \"\"" +
                            ")"
                )
            } else {
                // Column names come from the query's result shape, so they are known even when the
                // table holds no rows; LIMIT 1 keeps the read to at most one row.
                val cursor: Cursor = db.rawQuery("SELECT * FROM CursosAtivEnquete LIMIT 1", null)

                // getColumnIndex returns -1 for a name the cursor lacks, and ADD COLUMN gives rows
                // already present the DEFAULT, so an old row reads id_curso_local 0.
                if (cursor.getColumnIndex("id_curso_local") == -1) {
                    db.execSQL(
                        "ALTER TABLE " + "CursosAtivEnquete" + " ADD COLUMN " + "id_curso_local INTEGER DEFAULT 0"
                    )
                }
                if (cursor.getColumnIndex("id_ativ") == -1) {
                    db.execSQL(
                        "ALTER TABLE " + "CursosAtivEnquete" + " ADD COLUMN " + "id_ativ NUMERIC DEFAULT 0"
                    )
                }
                if (cursor.getColumnIndex("sequencia") == -1) {
                    db.execSQL(
                        "ALTER TABLE " + "CursosAtivEnquete" + " ADD COLUMN " + "sequencia NUMERIC DEFAULT 0"
                    )
                }
                if (cursor.getColumnIndex("alternativa") == -1) {
                    db.execSQL(
                        "ALTER TABLE " + "CursosAtivEnquete" + " ADD COLUMN " + "alternativa TEXT DEFAULT \"\""
                    )
                }
                // The cursor is read once before any ALTER, which is enough because each check
                // looks at a different column.
                cursor.close()
            }
        }

        /**
         * Does nothing on an existing table, even one missing columns; only alterarTabela adds
         * them.
         */
        fun criarTabela(db: SQLiteDatabase) {
            db.execSQL(
                "CREATE TABLE IF NOT EXISTS CursosAtivEnquete (" +
                        "id_curso_local INTEGER DEFAULT 0, " +
                        "id_ativ NUMERIC DEFAULT 0, " +
                        "sequencia NUMERIC DEFAULT 0, " +
                        "alternativa TEXT DEFAULT \"\"" +
                        ")"
            )
        }
    }
}
