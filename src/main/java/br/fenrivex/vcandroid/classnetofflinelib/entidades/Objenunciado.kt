/*
 * Represents one row of the SQLite table Objenunciado, holding position fields plus peso,
 * enunciado and descritivo, and owns that table's schema setup. criarTabela issues a CREATE that
 * is skipped when the table exists. alterarTabela chooses between dropping and recreating the
 * table and patching an existing one column by column. Call alterarTabela whenever the stored
 * schema may be older than these fields.
 */
package br.fenrivex.vcandroid.classnetofflinelib.entidades

import android.database.sqlite.SQLiteDatabase

import br.fenrivex.vcandroid.classnetofflinelib.util.UtilClass

class Objenunciado {
    var id_local: Int = 0
    var id_tela: Long = 0
    var tela = ""
    var tipoobj: Long = 0
    var indice: Int = 0
    var peso: Double = 1.0
    var enunciado = ""
    var descritivo = ""
    companion object {
        fun criarTabela(db: SQLiteDatabase) {
            db.execSQL("CREATE TABLE IF NOT EXISTS Objenunciado (id_local INTEGER DEFAULT 0, id_tela NUMERIC DEFAULT 0, tela TEXT DEFAULT \"\", tipoobj NUMERIC DEFAULT 0, indice INTEGER DEFAULT 0, peso REAL DEFAULT 0, enunciado TEXT DEFAULT \"\", descritivo TEXT DEFAULT \"\");")
        }
        fun alterarTabela(db: SQLiteDatabase, apagar: Boolean) {
            if (apagar || !UtilClass.isTableExists(db, "Objenunciado")) {
                db.execSQL("DROP TABLE IF EXISTS Objenunciado;")
                criarTabela(db)
            } else {
                // Every check below reads this one cursor, opened before any ALTER runs, so each
                // test reflects the schema as it stood on entry.
                val cursor = db.rawQuery("SELECT * FROM Objenunciado LIMIT 1", null)
                if (cursor.getColumnIndex("id_local") == -1) {
                    db.execSQL("ALTER TABLE Objenunciado ADD COLUMN id_local INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("id_tela") == -1) {
                    db.execSQL("ALTER TABLE Objenunciado ADD COLUMN id_tela NUMERIC DEFAULT 0")
                }
                if (cursor.getColumnIndex("tela") == -1) {
                    db.execSQL("ALTER TABLE Objenunciado ADD COLUMN tela TEXT DEFAULT \"\"")
                }
                if (cursor.getColumnIndex("tipoobj") == -1) {
                    db.execSQL("ALTER TABLE Objenunciado ADD COLUMN tipoobj NUMERIC DEFAULT 0")
                }
                if (cursor.getColumnIndex("indice") == -1) {
                    db.execSQL("ALTER TABLE Objenunciado ADD COLUMN indice INTEGER DEFAULT 0")
                }
                // Example: a table created before peso existed gets the column here, and each old
                // row then holds the REAL default 0.
                if (cursor.getColumnIndex("peso") == -1) {
                    db.execSQL("ALTER TABLE Objenunciado ADD COLUMN peso REAL DEFAULT 0")
                }
                if (cursor.getColumnIndex("enunciado") == -1) {
                    db.execSQL("ALTER TABLE Objenunciado ADD COLUMN enunciado TEXT DEFAULT \"\"")
                }
                if (cursor.getColumnIndex("descritivo") == -1) {
                    db.execSQL("ALTER TABLE Objenunciado ADD COLUMN descritivo TEXT DEFAULT \"\"")
                }
                // The cursor is closed only after all checks, since every getColumnIndex call
                // above reads it.
                cursor.close()
            }
        }
    }
}
