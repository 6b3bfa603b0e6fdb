/*
 * Holds one assigned-course record in memory and keeps the matching SQLite table's schema current.
 * alterarTabela either rebuilds the table from scratch through criarTabela, or, when the table is
 * kept, reads its column list from a one-row query and appends each missing column with ALTER
 * TABLE, so existing rows stay in place.
 */
package br.fenrivex.vcandroid.classnetofflinelib.entidades

import android.database.sqlite.SQLiteDatabase

import br.fenrivex.vcandroid.classnetofflinelib.util.UtilClass

import java.util.Calendar
import java.util.Date

class CursosAtribuidos {

    var id_curso_local = 0
    var id_curso: Long = 0
    var id_aluno: Long = 0
    /**
     * Each date field defaults to the moment the object is built. The three dates come from
     * separate clock reads, so they may differ by a few milliseconds.
     */
    var data_final_atribuicao = Date(Calendar.getInstance().timeInMillis)
    var status = 0
    var inicio = Date(Calendar.getInstance().timeInMillis)
    var fim = Date(Calendar.getInstance().timeInMillis)
    var tempo_tmp = 0.0

    companion object {
        /**
         * When apagar is true or the UtilClass check reports the table missing, all rows are
         * dropped and the full schema is created. Otherwise the data is kept and only columns are
         * added.
         */
        fun alterarTabela(db: SQLiteDatabase, apagar: Boolean) {
            if (apagar || !UtilClass.isTableExists(db, "CursosAtribuidos")) {
                db.execSQL("DROP TABLE IF EXISTS CursosAtribuidos;")
                criarTabela(db)
            } else {
                // The cursor's column names come from the table definition, so these checks work
                // even on an empty table. They show the schema at query time, not the columns
                // added below.
                val c = db.rawQuery("SELECT * FROM CursosAtribuidos LIMIT 1", null)

                if (c.getColumnIndex("id_curso_local") == -1) {
                    db.execSQL("ALTER TABLE CursosAtribuidos ADD COLUMN id_curso_local INTEGER DEFAULT 0")
                }
                if (c.getColumnIndex("id_curso") == -1) {
                    db.execSQL("ALTER TABLE CursosAtribuidos ADD COLUMN id_curso NUMERIC DEFAULT 0")
                }
                if (c.getColumnIndex("id_aluno") == -1) {
                    db.execSQL("ALTER TABLE CursosAtribuidos ADD COLUMN id_aluno NUMERIC DEFAULT 0")
                }
                if (c.getColumnIndex("data_final_atribuicao") == -1) {
                    db.execSQL("ALTER TABLE CursosAtribuidos ADD COLUMN data_final_atribuicao NUMERIC DEFAULT 0")
                }
                if (c.getColumnIndex("status") == -1) {
                    db.execSQL("ALTER TABLE CursosAtribuidos ADD COLUMN status INTEGER DEFAULT 0")
                }
                if (c.getColumnIndex("inicio") == -1) {
                    db.execSQL("ALTER TABLE CursosAtribuidos ADD COLUMN inicio NUMERIC DEFAULT 0")
                }
                if (c.getColumnIndex("fim") == -1) {
                    db.execSQL("ALTER TABLE CursosAtribuidos ADD COLUMN fim NUMERIC DEFAULT 0")
                }
                if (c.getColumnIndex("tempo_tmp") == -1) {
                    db.execSQL("ALTER TABLE CursosAtribuidos ADD COLUMN tempo_tmp REAL DEFAULT 0")
                }

                c.close()
            }

        }

        fun criarTabela(db: SQLiteDatabase) {
            // IF NOT EXISTS makes this a no-op on an existing table, so it only sets the schema
            // after the drop above or on first creation.
            db.execSQL("CREATE TABLE IF NOT EXISTS CursosAtribuidos (" +
                    "id_curso_local INTEGER DEFAULT 0, " +
                    "id_curso NUMERIC DEFAULT 0, " +
                    "id_aluno NUMERIC DEFAULT 0, " +
                    "data_final_atribuicao NUMERIC DEFAULT 0, " +
                    "status INTEGER DEFAULT 0, " +
                    "inicio NUMERIC DEFAULT 0, " +
                    "fim NUMERIC DEFAULT 0, " +
                    "tempo_tmp REAL DEFAULT 0" +
                    ")")
        }
    }
}
