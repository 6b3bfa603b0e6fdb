/*
 * Holds one Posicao row, with text tela and objeto and integer posicao, indice and exercicio
 * values, and prepares its SQLite table. alterarTabela drops and rebuilds the table when asked to
 * or when it is missing, and otherwise compares the columns of a one-row query with the seven
 * expected and adds any that are absent. criarTabela runs only the CREATE TABLE IF NOT EXISTS, so
 * it never upgrades a table built with fewer columns.
 */
package br.fenrivex.vcandroid.classnetofflinelib.entidades

import android.database.sqlite.SQLiteDatabase

import br.fenrivex.vcandroid.classnetofflinelib.util.UtilClass

/**
 * Row model for the Posicao table. tela and objeto are declared TEXT, matching their String
 * properties.
 */
class Posicao() {
    /**
     * Not a primary key: the column is plain INTEGER, so inserts that omit it store 0 and
     * duplicates are accepted.
     */
    var id_local: Int = 0

    var id_tela: Long = 0

    var tela: String = ""

    var posicao: Int = 0

    var objeto: String = ""

    var indice: Int = 0

    var exercicio: Int = 0
    companion object {

        fun alterarTabela(db: SQLiteDatabase, apagar: Boolean) {

            if (apagar || !UtilClass.isTableExists(db, "Posicao")) {

            var v_SQL: String

            // Runs before the CREATE so a call with apagar = true replaces the table, and all its
            // rows, even if it already matches.
            db.execSQL("DROP TABLE IF EXISTS Posicao;" )

            v_SQL = "CREATE TABLE IF NOT EXISTS Posicao "
            v_SQL += "(id_local INTEGER DEFAULT 0, "
            v_SQL += "id_tela NUMERIC DEFAULT 0, "
            // With TEXT affinity, SQLite keeps text as written. For example, "007" is stored and
            // read back as "007".
            v_SQL += "tela TEXT DEFAULT \"\", "
            v_SQL += "posicao INTEGER DEFAULT 0, "
            v_SQL += "objeto TEXT DEFAULT \"\", "
            v_SQL += "indice INTEGER DEFAULT 0, "
            v_SQL += "exercicio INTEGER DEFAULT 0);"
            db.execSQL(v_SQL)
            } else {
                var v_SQL: String
                // A table with zero rows still reports its columns here, so the checks below work
                // on an empty Posicao.
                var cursor = db.rawQuery("SELECT * FROM Posicao LIMIT 1", null);
                if (cursor.getColumnIndex("id_local") == -1) {
                    v_SQL = "ALTER TABLE Posicao ADD COLUMN id_local INTEGER DEFAULT 0";
                    db.execSQL(v_SQL);
                }

                if (cursor.getColumnIndex("id_tela") == -1) {
                    v_SQL = "ALTER TABLE Posicao ADD COLUMN id_tela NUMERIC DEFAULT 0";
                    db.execSQL(v_SQL);
                }

                if (cursor.getColumnIndex("tela") == -1) {
                    v_SQL = "ALTER TABLE Posicao ADD COLUMN tela TEXT DEFAULT \"\"";
                    db.execSQL(v_SQL);
                }

                if (cursor.getColumnIndex("posicao") == -1) {
                    v_SQL = "ALTER TABLE Posicao ADD COLUMN posicao INTEGER DEFAULT 0";
                    db.execSQL(v_SQL);
                }

                if (cursor.getColumnIndex("objeto") == -1) {
                    v_SQL = "ALTER TABLE Posicao ADD COLUMN objeto TEXT DEFAULT \"\"";
                    db.execSQL(v_SQL);
                }

                if (cursor.getColumnIndex("indice") == -1) {
                    v_SQL = "ALTER TABLE Posicao ADD COLUMN indice INTEGER DEFAULT 0";
                    db.execSQL(v_SQL);
                }

                // Example: an older table lacking exercicio gets it appended after its last
                // column; its rows then read exercicio as 0, and its column order differs from a
                // freshly created table.
                if (cursor.getColumnIndex("exercicio") == -1) {
                    v_SQL = "ALTER TABLE Posicao ADD COLUMN exercicio INTEGER DEFAULT 0";
                    db.execSQL(v_SQL);
                }

                cursor.close();
            }
        }

        fun criarTabela (db: SQLiteDatabase) {
            var v_SQL: String

            v_SQL = "CREATE TABLE IF NOT EXISTS Posicao "
            v_SQL += "(id_local INTEGER DEFAULT 0, "
            v_SQL += "id_tela NUMERIC DEFAULT 0, "
            v_SQL += "tela TEXT DEFAULT \"\", "
            v_SQL += "posicao INTEGER DEFAULT 0, "
            v_SQL += "objeto TEXT DEFAULT \"\", "
            v_SQL += "indice INTEGER DEFAULT 0, "
            v_SQL += "exercicio INTEGER DEFAULT 0);"
            db.execSQL (v_SQL)
        }


    }

}
