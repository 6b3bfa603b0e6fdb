/*
 * Stores one row of the SQLite table Objimagem, which adds posicao and arquivo to the shared
 * id_local, id_tela, tela, tipoobj and indice set, and keeps that table matching those fields. Use
 * alterarTabela rather than criarTabela when a table may already exist. The CREATE is skipped for
 * any existing table, which would leave an older schema without new columns.
 */
package br.fenrivex.vcandroid.classnetofflinelib.entidades

import android.database.sqlite.SQLiteDatabase

import br.fenrivex.vcandroid.classnetofflinelib.util.UtilClass

class Objimagem {
    var id_local: Int = 0
    var id_tela: Long = 0
    var tela = ""
    var tipoobj: Long = 0
    var indice: Int = 0
    var posicao: Int = 0
    var arquivo = ""
    companion object {
        fun criarTabela(db: SQLiteDatabase) {
            db.execSQL("CREATE TABLE IF NOT EXISTS Objimagem (id_local INTEGER DEFAULT 0, id_tela NUMERIC DEFAULT 0, tela TEXT DEFAULT \"\", tipoobj NUMERIC DEFAULT 0, indice INTEGER DEFAULT 0, posicao INTEGER DEFAULT 0, arquivo TEXT DEFAULT \"\");")
        }
        /**
         * apagar true forces a rebuild even when the table exists; false keeps existing rows and
         * only adds the columns that are missing.
         */
        fun alterarTabela(db: SQLiteDatabase, apagar: Boolean) {
            if (apagar || !UtilClass.isTableExists(db, "Objimagem")) {
                db.execSQL("DROP TABLE IF EXISTS Objimagem;")
                criarTabela(db)
            } else {
                val cursor = db.rawQuery("SELECT * FROM Objimagem LIMIT 1", null)
                // getColumnIndex returns -1 for a name absent from the result, and that is the
                // only signal used to add the column.
                if (cursor.getColumnIndex("id_local") == -1) {
                    db.execSQL("ALTER TABLE Objimagem ADD COLUMN id_local INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("id_tela") == -1) {
                    db.execSQL("ALTER TABLE Objimagem ADD COLUMN id_tela NUMERIC DEFAULT 0")
                }
                if (cursor.getColumnIndex("tela") == -1) {
                    db.execSQL("ALTER TABLE Objimagem ADD COLUMN tela TEXT DEFAULT \"\"")
                }
                if (cursor.getColumnIndex("tipoobj") == -1) {
                    db.execSQL("ALTER TABLE Objimagem ADD COLUMN tipoobj NUMERIC DEFAULT 0")
                }
                if (cursor.getColumnIndex("indice") == -1) {
                    db.execSQL("ALTER TABLE Objimagem ADD COLUMN indice INTEGER DEFAULT 0")
                }
                // Example: with a table holding only the first five columns, posicao and arquivo
                // both read -1, two ALTERs run, and old rows get posicao 0.
                if (cursor.getColumnIndex("posicao") == -1) {
                    db.execSQL("ALTER TABLE Objimagem ADD COLUMN posicao INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("arquivo") == -1) {
                    db.execSQL("ALTER TABLE Objimagem ADD COLUMN arquivo TEXT DEFAULT \"\"")
                }
                cursor.close()
            }
        }
    }
}
