/*
 * Holds one completed-course record, with grade, minutes and origin, and keeps its SQLite table in
 * step with that shape. alterarTabela drops and recreates the table through criarTabela when asked
 * to, or when the table is missing. Otherwise it probes the existing columns and adds only those
 * that are absent, so upgrades keep stored rows.
 */
package br.fenrivex.vcandroid.classnetofflinelib.entidades

import android.database.sqlite.SQLiteDatabase

import br.fenrivex.vcandroid.classnetofflinelib.util.UtilClass

class CursosFeitos {

    var id_curso_local = 0
    var id_curso: Long = 0
    var id_aluno: Long = 0
    var status = 0
    var nota = 0.0
    var total_minutos = 0
    /**
     * Empty by default, matching the column default that SQLite fills into rows stored before this
     * column was added.
     */
    var origem = ""

    companion object {

        fun alterarTabela(db: SQLiteDatabase, apagar: Boolean) {
            if (apagar || !UtilClass.isTableExists(db, "CursosFeitos")) {
                db.execSQL("DROP TABLE IF EXISTS CursosFeitos;")
                criarTabela(db)

            } else {
                // Columns added here are appended after the existing ones, so an upgraded table
                // may list its columns in a different order than criarTabela does. Columns should
                // be looked up by name.
                val c = db.rawQuery("SELECT * FROM CursosFeitos LIMIT 1", null)

                if (c.getColumnIndex("id_curso_local") == -1) {
                    db.execSQL("ALTER TABLE CursosFeitos ADD COLUMN id_curso_local INTEGER DEFAULT 0")
                }
                if (c.getColumnIndex("id_curso") == -1) {
                    db.execSQL("ALTER TABLE CursosFeitos ADD COLUMN id_curso NUMERIC DEFAULT 0")
                }
                if (c.getColumnIndex("id_aluno") == -1) {
                    db.execSQL("ALTER TABLE CursosFeitos ADD COLUMN id_aluno NUMERIC DEFAULT 0")
                }
                if (c.getColumnIndex("nota") == -1) {
                    db.execSQL("ALTER TABLE CursosFeitos ADD COLUMN nota REAL DEFAULT 0")
                }
                if (c.getColumnIndex("total_minutos") == -1) {
                    db.execSQL("ALTER TABLE CursosFeitos ADD COLUMN total_minutos INTEGER DEFAULT 0")
                }
                if (c.getColumnIndex("status") == -1) {
                    db.execSQL("ALTER TABLE CursosFeitos ADD COLUMN status INTEGER DEFAULT 0")
                }
                if (c.getColumnIndex("origem") == -1) {
                    db.execSQL("ALTER TABLE CursosFeitos ADD COLUMN origem TEXT DEFAULT \"\"")
                }

                c.close()
            }

        }

        fun criarTabela(db: SQLiteDatabase) {
            // No key or unique constraint is declared, so repeated rows for the same course and
            // student are not rejected at this level.
            db.execSQL("CREATE TABLE IF NOT EXISTS CursosFeitos (" +
                    "id_curso_local INTEGER DEFAULT 0, " +
                    "id_curso NUMERIC DEFAULT 0, " +
                    "id_aluno NUMERIC DEFAULT 0, " +
                    "nota REAL DEFAULT 0, " +
                    "total_minutos INTEGER DEFAULT 0, " +
                    "status INTEGER DEFAULT 0, " +
                    "origem TEXT DEFAULT \"\"" +
                    ")")
        }
    }
}
