/*
 * Holds one stored record with four numeric fields, and builds or upgrades the
 * CursosAtivEnqueteUsu SQLite table that keeps such records. The schema code follows a
 * drop-or-patch pattern. A forced or first-time call to alterarTabela rebuilds the table empty.
 * Otherwise each missing column is appended with a zero default, so existing rows survive an
 * upgrade. criarTabela repeats the same column list, and the two must be kept in step.
 */
package br.fenrivex.vcandroid.classnetofflinelib.entidades

import android.database.Cursor
import android.database.sqlite.SQLiteDatabase

import br.fenrivex.vcandroid.classnetofflinelib.util.UtilClass

class CursosAtivEnqueteUsu {
    var id_curso_local:Int = 0
    var id_ativ:Long= 0
    var id_aluno:Long= 0
    /**
     * Kept as a NUMERIC column, so a whole-number value comes back as an integer.
     */
    var opcaoselecionada:Long= 0

    companion object {
        // Recreates the table when asked to or when it is missing; otherwise adds any missing columns
        fun alterarTabela(db: SQLiteDatabase, apagar: Boolean) {
            // The drop branch runs either when the caller passes apagar true or when the table
            // does not exist yet.
            if ((apagar) || (!UtilClass.isTableExists(
                    db,
                    "CursosAtivEnqueteUsu"
                ))
            ) {
                db.execSQL("DROP TABLE IF EXISTS CursosAtivEnqueteUsu;")
                // Always creates here, because the table was just dropped.
                db.execSQL(
                    "CREATE TABLE IF NOT EXISTS CursosAtivEnqueteUsu (" +
                            "id_curso_local INTEGER DEFAULT 0, " +
                            "id_ativ NUMERIC DEFAULT 0, " +
                            "id_aluno NUMERIC DEFAULT 0, " +
                            "opcaoselecionada NUMERIC DEFAULT 0" +
                            ")"
                )
            } else {
                // The result's column set reflects the table's current columns, even when it
                // returns zero rows.
                val cursor: Cursor =
                    db.rawQuery("SELECT * FROM CursosAtivEnqueteUsu LIMIT 1", null)

                // A missing column yields -1; after ADD COLUMN, every row already stored reads 0
                // in it.
                if (cursor.getColumnIndex("id_curso_local") == -1) {
                    db.execSQL(
                        "ALTER TABLE " + "CursosAtivEnqueteUsu" + " ADD COLUMN " + "id_curso_local INTEGER DEFAULT 0"
                    )
                }
                if (cursor.getColumnIndex("id_ativ") == -1) {
                    db.execSQL(
                        "ALTER TABLE " + "CursosAtivEnqueteUsu" + " ADD COLUMN " + "id_ativ NUMERIC DEFAULT 0"
                    )
                }
                if (cursor.getColumnIndex("id_aluno") == -1) {
                    db.execSQL(
                        "ALTER TABLE " + "CursosAtivEnqueteUsu" + " ADD COLUMN " + "id_aluno NUMERIC DEFAULT 0"
                    )
                }
                if (cursor.getColumnIndex("opcaoselecionada") == -1) {
                    db.execSQL(
                        "ALTER TABLE " + "CursosAtivEnqueteUsu" + " ADD COLUMN " + "opcaoselecionada NUMERIC DEFAULT 0"
                    )
                }

                // Closed only after all four checks, since each check reads the same cursor.
                cursor.close()
            }
        }

        /**
         * IF NOT EXISTS makes repeat calls harmless, but missing columns on an existing table are
         * left missing.
         */
        fun criarTabela(db: SQLiteDatabase) {
            db.execSQL(
                "CREATE TABLE IF NOT EXISTS CursosAtivEnqueteUsu (" +
                        "id_curso_local INTEGER DEFAULT 0, " +
                        "id_ativ NUMERIC DEFAULT 0, " +
                        "id_aluno NUMERIC DEFAULT 0, " +
                        "opcaoselecionada NUMERIC DEFAULT 0" +
                        ")"
            )
        }
    }
}
