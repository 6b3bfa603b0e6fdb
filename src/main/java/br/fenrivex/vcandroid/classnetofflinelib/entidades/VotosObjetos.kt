/*
 * Maps the VotosObjetos SQLite table: the class mirrors one row, and the companion creates the
 * table or adds its missing columns in place. alterarTabela drops and recreates the table when
 * apagar is true or the table is absent. Otherwise it checks nine column names against a one-row
 * query and appends any that are missing, with default 0 or an empty string. The column lists in
 * both CREATE statements and in the ALTER checks must be changed together.
 */
package br.fenrivex.vcandroid.classnetofflinelib.entidades

import android.database.sqlite.SQLiteDatabase

import br.fenrivex.vcandroid.classnetofflinelib.util.UtilClass

/**
 * contador, id_projeto, id_tela and id_urna are NUMERIC columns held as Long.
 */
class VotosObjetos {
    var contador: Long = 0
    var id_local: Int = 0
    var id_projeto: Long = 0
    var id_tela: Long = 0
    var id_urna: Long = 0
    var indice: Int = 0
    /**
     * Has no column in the table that these functions define.
     */
    var novo: Boolean = true
    var projeto: String = ""
    var tela: String = ""
    var nome: String = ""

    public companion object {
        // Recria a tabela ou acrescenta as colunas que ainda faltam
        public fun alterarTabela(db: SQLiteDatabase, apagar: Boolean) {
            // Dropping discards every row, so apagar = true also resets each stored contador to 0.
            if (apagar || !UtilClass.isTableExists(db, "VotosObjetos")) {
                db?.execSQL("DROP TABLE IF EXISTS VotosObjetos;")
                db?.execSQL("CREATE TABLE IF NOT EXISTS VotosObjetos (id_local INTEGER DEFAULT 0, id_projeto NUMERIC DEFAULT 0, id_tela NUMERIC DEFAULT 0, projeto TEXT DEFAULT \"\", tela TEXT DEFAULT \"\", nome TEXT DEFAULT \"\", indice INTEGER DEFAULT 0, contador NUMERIC DEFAULT 0, id_urna NUMERIC DEFAULT 0);")
            } else {
                // Opened only to read the column names, and closed after the last check.
                var cursor = db?.rawQuery("SELECT * FROM VotosObjetos LIMIT 1", null)
                if (cursor?.getColumnIndex("id_local") == -1)
                    db?.execSQL("ALTER TABLE VotosObjetos ADD COLUMN id_local INTEGER DEFAULT 0")
                if (cursor?.getColumnIndex("id_projeto") == -1)
                    db?.execSQL("ALTER TABLE VotosObjetos ADD COLUMN id_projeto  NUMERIC DEFAULT 0")
                if (cursor?.getColumnIndex("id_tela") == -1)
                    db?.execSQL("ALTER TABLE VotosObjetos ADD COLUMN id_tela NUMERIC DEFAULT 0")
                if (cursor?.getColumnIndex("projeto") == -1)
                    db?.execSQL("ALTER TABLE VotosObjetos ADD COLUMN projeto TEXT DEFAULT \"\"")
                if (cursor?.getColumnIndex("tela") == -1)
                    db?.execSQL("ALTER TABLE VotosObjetos ADD COLUMN tela TEXT DEFAULT \"\"")
                if (cursor?.getColumnIndex("nome") == -1)
                    db?.execSQL("ALTER TABLE VotosObjetos ADD COLUMN nome TEXT DEFAULT \"\"")
                if (cursor?.getColumnIndex("indice") == -1)
                    db?.execSQL("ALTER TABLE VotosObjetos ADD COLUMN indice INTEGER DEFAULT 0")
                // Rows that exist before the column is added get contador = 0.
                if (cursor?.getColumnIndex("contador") == -1)
                    db?.execSQL("ALTER TABLE VotosObjetos ADD COLUMN contador NUMERIC DEFAULT 0")
                if (cursor?.getColumnIndex("id_urna") == -1)
                    db?.execSQL("ALTER TABLE VotosObjetos ADD COLUMN id_urna NUMERIC DEFAULT 0")
                cursor?.close()
            }
        }

        /**
         * Creates the table only if it is absent. Missing columns on an existing table are added
         * only by alterarTabela.
         */
        public fun criarTabela(db: SQLiteDatabase) {
            db?.execSQL("CREATE TABLE IF NOT EXISTS VotosObjetos (id_local INTEGER DEFAULT 0, id_projeto NUMERIC DEFAULT 0, id_tela NUMERIC DEFAULT 0, projeto TEXT DEFAULT \"\", tela TEXT DEFAULT \"\", nome TEXT DEFAULT \"\", indice INTEGER DEFAULT 0, contador NUMERIC DEFAULT 0, id_urna NUMERIC DEFAULT 0);")
        }
    }
}
