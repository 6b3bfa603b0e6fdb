/*
 * Defines the TelaTela table, with id_local, id_tela and two text code columns, and an entity
 * mirroring those four columns. It uses the same create-or-upgrade scheme as SoltarN.
 * alterarTabela drops and recreates the table when apagar is true or the table is missing;
 * otherwise it adds any of the four columns the table lacks, keeping existing rows.
 */
package br.fenrivex.vcandroid.classnetofflinelib.entidades

import android.database.sqlite.SQLiteDatabase

import br.fenrivex.vcandroid.classnetofflinelib.util.UtilClass

class TelaTela {

    companion object {
        fun criarTabela(db: SQLiteDatabase) {
            val sql = "" + // TelaTela
                    "CREATE TABLE IF NOT EXISTS TelaTela" + // Nome da Tabela
                    " (id_local INTEGER DEFAULT 0, id_tela NUMERIC DEFAULT 0, codigo TEXT DEFAULT \"\", codigo_tela TEXT DEFAULT \"\");"
            db.execSQL(sql)
        }

        fun alterarTabela(db: SQLiteDatabase, apagar: Boolean) {
            if (apagar || !UtilClass.isTableExists(db, "TelaTela")) {
                db.execSQL("DROP TABLE IF EXISTS TelaTela;")
                criarTabela(db)
            } else {
                // Read only for the existing table's column names; all four checks below use this
                // one snapshot.
                val c = db.rawQuery("SELECT * FROM TelaTela LIMIT 1", null)

                if (-1 == c.getColumnIndex("id_local")) {
                    db.execSQL("ALTER TABLE TelaTela ADD COLUMN id_local INTEGER DEFAULT 0")
                }
                if (-1 == c.getColumnIndex("id_tela")) {
                    db.execSQL("ALTER TABLE TelaTela ADD COLUMN id_tela NUMERIC DEFAULT 0")
                }
                // Text columns are added with the same default as in criarTabela, so existing rows
                // receive that default.
                if (-1 == c.getColumnIndex("codigo")) {
                    db.execSQL("ALTER TABLE TelaTela ADD COLUMN codigo TEXT DEFAULT \"\"")
                }
                if (-1 == c.getColumnIndex("codigo_tela")) {
                    db.execSQL("ALTER TABLE TelaTela ADD COLUMN codigo_tela TEXT DEFAULT \"\"")
                }
                c.close()
            }
        }
    }

    var id_local: Int = 0 // INTEGER DEFAULT 0
    var id_tela: Long = 0 // NUMERIC DEFAULT 0
    var codigo: String = "" // TEXT DEFAULT \"\"
    var codigo_tela: String = "" // TEXT DEFAULT \"\"
}
