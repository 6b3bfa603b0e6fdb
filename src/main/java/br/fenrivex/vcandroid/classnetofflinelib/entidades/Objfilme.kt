/*
 * Holds one row of the SQLite table Objfilme, a screen object with an arquivo text, and creates or
 * upgrades that table. alterarTabela resets the table through criarTabela when asked to, or when
 * isTableExists reports it missing. Otherwise it compares the column names of a one-row query with
 * the six expected and appends each absent column with its default.
 */
package br.fenrivex.vcandroid.classnetofflinelib.entidades

import android.database.sqlite.SQLiteDatabase

import br.fenrivex.vcandroid.classnetofflinelib.util.UtilClass

class Objfilme {
    var id_local: Int = 0
    var id_tela: Long = 0
    var tela = ""
    var tipoobj: Long = 0
    var indice: Int = 0
    var arquivo = ""
    companion object {
        fun criarTabela(db: SQLiteDatabase) {
            db.execSQL("CREATE TABLE IF NOT EXISTS Objfilme (id_local INTEGER DEFAULT 0, id_tela NUMERIC DEFAULT 0, tela TEXT DEFAULT \"\", tipoobj NUMERIC DEFAULT 0, indice INTEGER DEFAULT 0, arquivo TEXT DEFAULT \"\");")
        }
        fun alterarTabela(db: SQLiteDatabase, apagar: Boolean) {
            // On this branch the drop always happens, so setting apagar loses all stored Objfilme
            // rows.
            if (apagar || !UtilClass.isTableExists(db, "Objfilme")) {
                db.execSQL("DROP TABLE IF EXISTS Objfilme;")
                criarTabela(db)
            } else {
                // Column names come from the query's result set, so this works on an empty table
                // too.
                val cursor = db.rawQuery("SELECT * FROM Objfilme LIMIT 1", null)
                if (cursor.getColumnIndex("id_local") == -1) {
                    db.execSQL("ALTER TABLE Objfilme ADD COLUMN id_local INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("id_tela") == -1) {
                    db.execSQL("ALTER TABLE Objfilme ADD COLUMN id_tela NUMERIC DEFAULT 0")
                }
                if (cursor.getColumnIndex("tela") == -1) {
                    db.execSQL("ALTER TABLE Objfilme ADD COLUMN tela TEXT DEFAULT \"\"")
                }
                if (cursor.getColumnIndex("tipoobj") == -1) {
                    db.execSQL("ALTER TABLE Objfilme ADD COLUMN tipoobj NUMERIC DEFAULT 0")
                }
                if (cursor.getColumnIndex("indice") == -1) {
                    db.execSQL("ALTER TABLE Objfilme ADD COLUMN indice INTEGER DEFAULT 0")
                }
                // ADD COLUMN appends at the end, so an upgraded table can order its columns
                // differently from criarTabela; columns are therefore found by name, not by
                // position.
                if (cursor.getColumnIndex("arquivo") == -1) {
                    db.execSQL("ALTER TABLE Objfilme ADD COLUMN arquivo TEXT DEFAULT \"\"")
                }
                cursor.close()
            }
        }
    }
}
