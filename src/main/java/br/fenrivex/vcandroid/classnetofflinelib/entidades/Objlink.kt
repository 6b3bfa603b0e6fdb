/*
 * Describes one Objlink row and keeps its SQLite table in step with it. alterarTabela either drops
 * and rebuilds the table or, when it exists and apagar is false, adds whichever of the eight
 * columns it lacks, each with a default, keeping stored rows. criarTabela only creates the table
 * when it is absent. The column list is written in both methods, so a new property needs it in
 * each plus an ALTER check.
 */
package br.fenrivex.vcandroid.classnetofflinelib.entidades

import android.database.sqlite.SQLiteDatabase

import br.fenrivex.vcandroid.classnetofflinelib.util.UtilClass

class Objlink() {

    /**
     * Maps to id_local, declared INTEGER without PRIMARY KEY, so SQLite assigns no value and
     * several rows may share one; an insert that omits it stores 0.
     */
    var id_local: Int = 0

    var id_tela: Long = 0

    var tela: String = ""

    var tipoobj: Long = 0

    var indice: Int = 0

    var link: String = ""

    var linkretorno: Long = 0

    var condicao: Int = 0
    companion object {

        fun alterarTabela(db: SQLiteDatabase, apagar: Boolean) {

            // A true apagar loses all stored rows; a missing table takes the same branch, where
            // the DROP is then a no-op.
            if (apagar || !UtilClass.isTableExists(db, "Objlink")) {
                var v_SQL: String = ""
                db.execSQL("DROP TABLE IF EXISTS Objlink;" )

                v_SQL = "CREATE TABLE IF NOT EXISTS Objlink "
                v_SQL += "(id_local INTEGER DEFAULT 0, "
                v_SQL += "id_tela NUMERIC DEFAULT 0, "
                v_SQL += "tela TEXT DEFAULT \"\", "
                v_SQL += "tipoobj NUMERIC DEFAULT 0, "
                v_SQL += "indice INTEGER DEFAULT 0, "
                v_SQL += "link TEXT DEFAULT \"\", "
                v_SQL += "linkretorno NUMERIC DEFAULT 0, "
                v_SQL += "condicao INTEGER DEFAULT 0);"
                db.execSQL (v_SQL)
            } else {
                var v_SQL: String
                // LIMIT 1 is enough because the cursor knows its column names from the statement
                // even when the table has no rows, and getColumnIndex gives -1 for a name it
                // lacks.
                var cursor = db.rawQuery("SELECT * FROM Objlink LIMIT 1", null);
                if (cursor.getColumnIndex("id_local") == -1) {
                    v_SQL = "ALTER TABLE Objlink ADD COLUMN id_local INTEGER DEFAULT 0";
                    db.execSQL(v_SQL);
                }

                if (cursor.getColumnIndex("id_tela") == -1) {
                    v_SQL = "ALTER TABLE Objlink ADD COLUMN id_tela NUMERIC DEFAULT 0";
                    db.execSQL(v_SQL);
                }

                if (cursor.getColumnIndex("tela") == -1) {
                    v_SQL = "ALTER TABLE Objlink ADD COLUMN tela TEXT DEFAULT \"\"";
                    db.execSQL(v_SQL);
                }

                if (cursor.getColumnIndex("tipoobj") == -1) {
                    v_SQL = "ALTER TABLE Objlink ADD COLUMN tipoobj NUMERIC DEFAULT 0";
                    db.execSQL(v_SQL);
                }

                if (cursor.getColumnIndex("indice") == -1) {
                    v_SQL = "ALTER TABLE Objlink ADD COLUMN indice INTEGER DEFAULT 0";
                    db.execSQL(v_SQL);
                }

                if (cursor.getColumnIndex("link") == -1) {
                    v_SQL = "ALTER TABLE Objlink ADD COLUMN link TEXT DEFAULT \"\"";
                    db.execSQL(v_SQL);
                }

                if (cursor.getColumnIndex("linkretorno") == -1) {
                    v_SQL = "ALTER TABLE Objlink ADD COLUMN linkretorno NUMERIC DEFAULT 0";
                    db.execSQL(v_SQL);
                }

                // Example: an older table without condicao gets it appended here, and its old rows
                // read condicao as 0. Added columns go after existing ones, so SELECT * positions
                // can differ from the CREATE order; read columns by name.
                if (cursor.getColumnIndex("condicao") == -1) {
                    v_SQL = "ALTER TABLE Objlink ADD COLUMN condicao INTEGER DEFAULT 0";
                    db.execSQL(v_SQL);
                }
                cursor.close();
            }
    }

    fun criarTabela (db: SQLiteDatabase) {
        var v_SQL: String

        v_SQL = "CREATE TABLE IF NOT EXISTS Objlink "
        v_SQL += "(id_local INTEGER DEFAULT 0, "
        v_SQL += "id_tela NUMERIC DEFAULT 0, "
        v_SQL += "tela TEXT DEFAULT \"\", "
        v_SQL += "tipoobj NUMERIC DEFAULT 0, "
        v_SQL += "indice INTEGER DEFAULT 0, "
        v_SQL += "link TEXT DEFAULT \"\", "
        v_SQL += "linkretorno NUMERIC DEFAULT 0, "
        v_SQL += "condicao INTEGER DEFAULT 0);"
        db.execSQL (v_SQL)
    }

    }
}
