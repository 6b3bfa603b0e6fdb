/*
 * Mirrors one row of the SQLite table Objcaminho as mutable fields and keeps that table's schema
 * in step with them. criarTabela builds the table only when it is absent. alterarTabela either
 * drops and rebuilds the table or, when it already exists, adds just the columns it lacks. A new
 * field therefore needs a matching entry in the CREATE statement and one more ADD COLUMN check
 * below.
 */
package br.fenrivex.vcandroid.classnetofflinelib.entidades

import android.database.sqlite.SQLiteDatabase

import br.fenrivex.vcandroid.classnetofflinelib.util.UtilClass

class Objcaminho {
    var id_local: Int = 0
    var id_tela: Long = 0
    var tela = ""
    var tipoobj: Long = 0
    var indice: Int = 0
    var cam_indice: Int = 0
    var cam_x: Int = 0
    var cam_y: Int = 0
    companion object {
        /**
         * IF NOT EXISTS makes a repeat call do nothing, so this never changes the columns of a
         * table that is already there; alterarTabela covers that case.
         */
        fun criarTabela(db: SQLiteDatabase) {
            db.execSQL("CREATE TABLE IF NOT EXISTS Objcaminho (id_local INTEGER DEFAULT 0, id_tela NUMERIC DEFAULT 0, tela TEXT DEFAULT \"\", tipoobj NUMERIC DEFAULT 0, indice INTEGER DEFAULT 0, cam_indice INTEGER DEFAULT 0, cam_x INTEGER DEFAULT 0, cam_y INTEGER DEFAULT 0)")
        }
        fun alterarTabela(db: SQLiteDatabase, apagar: Boolean) {
            // Passing apagar as true, or finding no table at all, discards every stored row before
            // the fresh CREATE runs.
            if (apagar || !UtilClass.isTableExists(db, "Objcaminho")) {
                db.execSQL("DROP TABLE IF EXISTS Objcaminho;")
                criarTabela(db)
            } else {
                // LIMIT 1 keeps the probe cheap, and the cursor still reports column names when
                // the table has no rows.
                val cursor = db.rawQuery("SELECT * FROM Objcaminho LIMIT 1", null)
                // Example: a table holding only the first five columns gives -1 here for
                // cam_indice, cam_x and cam_y, so three ALTERs run and each old row gets 0 in
                // them.
                if (cursor.getColumnIndex("id_local") == -1) {
                    db.execSQL("ALTER TABLE Objcaminho ADD COLUMN id_local INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("id_tela") == -1) {
                    db.execSQL("ALTER TABLE Objcaminho ADD COLUMN id_tela NUMERIC DEFAULT 0")
                }
                if (cursor.getColumnIndex("tela") == -1) {
                    db.execSQL("ALTER TABLE Objcaminho ADD COLUMN tela TEXT DEFAULT \"\"")
                }
                if (cursor.getColumnIndex("tipoobj") == -1) {
                    db.execSQL("ALTER TABLE Objcaminho ADD COLUMN tipoobj NUMERIC DEFAULT 0")
                }
                if (cursor.getColumnIndex("indice") == -1) {
                    db.execSQL("ALTER TABLE Objcaminho ADD COLUMN indice INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("cam_indice") == -1) {
                    db.execSQL("ALTER TABLE Objcaminho ADD COLUMN cam_indice INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("cam_x") == -1) {
                    db.execSQL("ALTER TABLE Objcaminho ADD COLUMN cam_x INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("cam_y") == -1) {
                    db.execSQL("ALTER TABLE Objcaminho ADD COLUMN cam_y INTEGER DEFAULT 0")
                }
                cursor.close()
            }
        }
    }
}
