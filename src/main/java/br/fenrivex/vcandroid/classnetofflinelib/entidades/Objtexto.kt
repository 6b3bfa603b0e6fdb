/*
 * Describes an Objtexto row, with an integer posicao and a text texto, and keeps its SQLite table
 * matching those seven properties. alterarTabela is the upgrade path: on apagar or a missing table
 * it drops and recreates, otherwise it checks the existing columns through a one-row query and
 * adds each missing one with a default. criarTabela only creates the table when none exists. Both
 * build the same column list in the same order.
 */
package br.fenrivex.vcandroid.classnetofflinelib.entidades

import android.database.sqlite.SQLiteDatabase

import br.fenrivex.vcandroid.classnetofflinelib.util.UtilClass

class Objtexto() {

    var id_local: Int = 0

    /**
     * A Long held in a NUMERIC column; NUMERIC affinity turns text such as "12" into the integer
     * 12 on insert.
     */
    var id_tela: Long = 0

    var tela: String = ""

    var indice: Int = 0

    var tipoobj: Long = 0

    var posicao: Int = 0

    var texto: String = ""

    companion object {

        fun alterarTabela(db: SQLiteDatabase, apagar: Boolean) {

            // Passing apagar = true deletes every stored Objtexto row, even when all columns are
            // already present.
            if (apagar || !UtilClass.isTableExists(db, "Objtexto")) {
                var v_SQL: String = ""
                db.execSQL("DROP TABLE IF EXISTS Objtexto;" )

                v_SQL = "CREATE TABLE IF NOT EXISTS Objtexto "
                v_SQL += "(id_local INTEGER DEFAULT 0, "
                v_SQL += "id_tela NUMERIC DEFAULT 0, "
                v_SQL += "tela TEXT DEFAULT \"\", "
                v_SQL += "indice INTEGER DEFAULT 0, "
                v_SQL += "tipoobj NUMERIC DEFAULT 0, "
                v_SQL += "posicao INTEGER DEFAULT 0, "
                v_SQL += "texto TEXT DEFAULT \"\");"
                db.execSQL (v_SQL)
            } else {
                var v_SQL: String
                var cursor = db.rawQuery("SELECT * FROM Objtexto LIMIT 1", null);
                if (cursor.getColumnIndex("id_local") == -1) {
                    v_SQL = "ALTER TABLE Objtexto ADD COLUMN id_local INTEGER DEFAULT 0";
                    db.execSQL(v_SQL);
                }

                if (cursor.getColumnIndex("id_tela") == -1) {
                    v_SQL = "ALTER TABLE Objtexto ADD COLUMN id_tela NUMERIC DEFAULT 0";
                    db.execSQL(v_SQL);
                }

                if (cursor.getColumnIndex("tela") == -1) {
                    v_SQL = "ALTER TABLE Objtexto ADD COLUMN tela TEXT DEFAULT \"\"";
                    db.execSQL(v_SQL);
                }

                // Each check tests the cursor taken before any ALTER, so several missing columns
                // are all added in one call.
                if (cursor.getColumnIndex("indice") == -1) {
                    v_SQL = "ALTER TABLE Objtexto ADD COLUMN indice INTEGER DEFAULT 0";
                    db.execSQL(v_SQL);
                }

                if (cursor.getColumnIndex("tipoobj") == -1) {
                    v_SQL = "ALTER TABLE Objtexto ADD COLUMN tipoobj NUMERIC DEFAULT 0";
                    db.execSQL(v_SQL);
                }

                if (cursor.getColumnIndex("posicao") == -1) {
                    v_SQL = "ALTER TABLE Objtexto ADD COLUMN posicao INTEGER DEFAULT 0";
                    db.execSQL(v_SQL);
                }

                if (cursor.getColumnIndex("texto") == -1) {
                    v_SQL = "ALTER TABLE Objtexto ADD COLUMN texto TEXT DEFAULT \"\"";
                    db.execSQL(v_SQL);
                }

                cursor.close();
            }
        }

        /**
         * Keep this column list identical to the one in alterarTabela; a column added only here
         * never reaches tables that already exist.
         */
        fun criarTabela (db: SQLiteDatabase) {
            var v_SQL: String
            v_SQL = "CREATE TABLE IF NOT EXISTS Objtexto "
            v_SQL += "(id_local INTEGER DEFAULT 0, "
            v_SQL += "id_tela NUMERIC DEFAULT 0, "
            v_SQL += "tela TEXT DEFAULT \"\", "
            v_SQL += "indice INTEGER DEFAULT 0, "
            v_SQL += "tipoobj NUMERIC DEFAULT 0, "
            v_SQL += "posicao INTEGER DEFAULT 0, "
            v_SQL += "texto TEXT DEFAULT \"\");"
            db.execSQL (v_SQL)
        }
    }

}
