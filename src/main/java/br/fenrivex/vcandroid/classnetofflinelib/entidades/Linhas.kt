/*
 * Maps one table, Linhas, to a Kotlin object whose fields carry the same names as its columns, and
 * keeps the table's schema current. alterarTabela either drops and recreates the table, or adds
 * each expected column that a SELECT * cursor does not report. criarTabela only creates the table
 * when it is missing. The field list, both CREATE strings and the column checks must list the same
 * columns.
 */
package br.fenrivex.vcandroid.classnetofflinelib.entidades

import android.database.sqlite.SQLiteDatabase

import br.fenrivex.vcandroid.classnetofflinelib.util.UtilClass

/**
 * Holds one Linhas row; the integer fields start at 0, the same value as their columns' DEFAULT 0.
 */
class Linhas {

    var id_local   = 0
    var id_tela    : Long = 0
    var tela       : String = ""
    var    indice     = 0
    var    cor        = 0
    var    estilo     = 0
    var    espessura  = 0
    var    x1         = 0
    var    y1         = 0
    var    x2         = 0
    var    y2         = 0


    companion object {

        /**
         * When apagar is true or the table is missing, the table is dropped and rebuilt, and any
         * rows it had are lost. Otherwise each missing column is appended with its default, so
         * existing rows keep their data.
         */
        fun alterarTabela(db: SQLiteDatabase, apagar: Boolean) {
            if (apagar || !UtilClass.isTableExists(db, "Linhas")) {
                db.execSQL("DROP TABLE IF EXISTS Linhas;")
                db.execSQL("CREATE TABLE IF NOT EXISTS Linhas (id_local INTEGER DEFAULT 0, id_tela NUMERIC DEFAULT 0, tela TEXT DEFAULT \"\", indice INTEGER DEFAULT 0, cor INTEGER DEFAULT 0, estilo INTEGER DEFAULT 0, espessura INTEGER DEFAULT 0, x1 INTEGER DEFAULT 0, y1 INTEGER DEFAULT 0, x2 INTEGER DEFAULT 0, y2 INTEGER DEFAULT 0);")
            } else {
                // Column names come from the statement even when the table has no rows. For
                // example, a table created before y2 existed returns -1 for y2 only, and just that
                // one column is added.
                val cursor = db.rawQuery("SELECT * FROM Linhas limit 1", null)
                if (cursor.getColumnIndex("id_local") == -1) {
                    db.execSQL("ALTER TABLE Linhas ADD COLUMN id_local INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("id_tela") == -1) {
                    db.execSQL("ALTER TABLE Linhas ADD COLUMN id_tela NUMERIC DEFAULT 0")
                }
                if (cursor.getColumnIndex("tela") == -1) {
                    db.execSQL("ALTER TABLE Linhas ADD COLUMN tela TEXT DEFAULT \"\"")
                }
                if (cursor.getColumnIndex("indice") == -1) {
                    db.execSQL("ALTER TABLE Linhas ADD COLUMN indice INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("cor") == -1) {
                    db.execSQL("ALTER TABLE Linhas ADD COLUMN cor INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("estilo") == -1) {
                    db.execSQL("ALTER TABLE Linhas ADD COLUMN estilo INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("espessura") == -1) {
                    db.execSQL("ALTER TABLE Linhas ADD COLUMN espessura INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("x1") == -1) {
                    db.execSQL("ALTER TABLE Linhas ADD COLUMN x1 INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("y1") == -1) {
                    db.execSQL("ALTER TABLE Linhas ADD COLUMN y1 INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("x2") == -1) {
                    db.execSQL("ALTER TABLE Linhas ADD COLUMN x2 INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("y2") == -1) {
                    db.execSQL("ALTER TABLE Linhas ADD COLUMN y2 INTEGER DEFAULT 0")
                }
                // The cursor is closed only after all eleven checks, because every check reads its
                // fixed column list.
                cursor.close()
            }

        }

        /**
         * Does not add columns to an existing table; schema upgrades go through alterarTabela.
         */
        fun criarTabela(db: SQLiteDatabase){
            db.execSQL("CREATE TABLE IF NOT EXISTS Linhas (id_local INTEGER DEFAULT 0, id_tela NUMERIC DEFAULT 0, tela TEXT DEFAULT \"\", indice INTEGER DEFAULT 0, cor INTEGER DEFAULT 0, estilo INTEGER DEFAULT 0, espessura INTEGER DEFAULT 0, x1 INTEGER DEFAULT 0, y1 INTEGER DEFAULT 0, x2 INTEGER DEFAULT 0, y2 INTEGER DEFAULT 0);")
        }

    }

}
