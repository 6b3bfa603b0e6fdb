/*
 * Describes the Objsom row, whose arquivo column is text, and creates or upgrades its SQLite
 * table. alterarTabela rebuilds the table when apagar is true or the table is missing; otherwise
 * it adds only the absent columns of the six, with defaults, keeping stored rows. criarTabela
 * creates the table only if absent and never changes one that exists.
 */
package br.fenrivex.vcandroid.classnetofflinelib.entidades

import android.database.sqlite.SQLiteDatabase

import br.fenrivex.vcandroid.classnetofflinelib.util.UtilClass

class Objsom() {

    var id_local: Int = 0

    var id_tela: Long = 0

    var tela: String = ""

    var tipoobj: Long = 0

    var indice: Int = 0

    var arquivo: String = ""

    companion object {


        fun alterarTabela(db: SQLiteDatabase, apagar: Boolean) {

            if (apagar || !UtilClass.isTableExists(db, "Objsom")) {
                var v_SQL: String = ""
                // Dropping first means the CREATE below always builds a fresh table with exactly
                // these six columns.
                db.execSQL("DROP TABLE IF EXISTS Objsom;" )

                v_SQL = "CREATE TABLE IF NOT EXISTS Objsom "
                v_SQL += "(id_local INTEGER DEFAULT 0, "
                v_SQL += "id_tela NUMERIC DEFAULT 0, "
                v_SQL += "tela TEXT DEFAULT \"\", "
                v_SQL += "tipoobj NUMERIC DEFAULT 0, "
                v_SQL += "indice INTEGER DEFAULT 0, "
                v_SQL += "arquivo TEXT DEFAULT \"\");"
                db.execSQL (v_SQL)
            } else {
                var v_SQL: String
                // The cursor is read once, before any ALTER, and closed only after every check.
                var cursor = db.rawQuery("SELECT * FROM Objsom LIMIT 1", null);
                if (cursor.getColumnIndex("id_local") == -1) {
                    v_SQL = "ALTER TABLE Objsom ADD COLUMN id_local INTEGER DEFAULT 0";
                    db.execSQL(v_SQL);
                }

                if (cursor.getColumnIndex("id_tela") == -1) {
                    v_SQL = "ALTER TABLE Objsom ADD COLUMN id_tela NUMERIC DEFAULT 0";
                    db.execSQL(v_SQL);
                }

                if (cursor.getColumnIndex("tela") == -1) {
                    v_SQL = "ALTER TABLE Objsom ADD COLUMN tela TEXT DEFAULT \"\"";
                    db.execSQL(v_SQL);
                }

                if (cursor.getColumnIndex("tipoobj") == -1) {
                    v_SQL = "ALTER TABLE Objsom ADD COLUMN tipoobj NUMERIC DEFAULT 0";
                    db.execSQL(v_SQL);
                }

                if (cursor.getColumnIndex("indice") == -1) {
                    v_SQL = "ALTER TABLE Objsom ADD COLUMN indice INTEGER DEFAULT 0";
                    db.execSQL(v_SQL);
                }

                // Example: for a table holding tela but not arquivo, only this ALTER runs, and old
                // rows read arquivo as the column default.
                if (cursor.getColumnIndex("arquivo") == -1) {
                    v_SQL = "ALTER TABLE Objsom ADD COLUMN arquivo TEXT DEFAULT \"\"";
                    db.execSQL(v_SQL);
                }

                cursor.close();
            }
        }

        /**
         * Unlike alterarTabela, it adds no missing columns to an older table, so it only fits a
         * database where the table has not been made yet.
         */
        fun criarTabela (db: SQLiteDatabase) {
            var v_SQL: String

            v_SQL = "CREATE TABLE IF NOT EXISTS Objsom "
            v_SQL += "(id_local INTEGER DEFAULT 0, "
            v_SQL += "id_tela NUMERIC DEFAULT 0, "
            v_SQL += "tela TEXT DEFAULT \"\", "
            v_SQL += "tipoobj NUMERIC DEFAULT 0, "
            v_SQL += "indice INTEGER DEFAULT 0, "
            v_SQL += "arquivo TEXT DEFAULT \"\");"
            db.execSQL (v_SQL)
        }


    }
}
