/*
 * Maps the VotosIndividuos SQLite table: each instance mirrors one row by column name, and the
 * companion creates the table or brings an older one up to the current column set. Existing rows
 * are kept unless apagar is true or the table is absent, in which case it is dropped and
 * recreated. Otherwise each column that is not found in a one-row query is appended with its
 * default. The ids id_projeto, id_tela and id_urna are NUMERIC columns held as Long, and valido is
 * the one column whose default is 1 instead of 0 or an empty string.
 */
package br.fenrivex.vcandroid.classnetofflinelib.entidades

import android.database.sqlite.SQLiteDatabase

import br.fenrivex.vcandroid.classnetofflinelib.util.UtilClass

class VotosIndividuos {
    var id_local: Int = 0
    var id_projeto: Long = 0
    var id_tela: Long = 0
    var id_urna: Long = 0
    var indice: Int = 0
    var projeto: String = ""
    var tela: String = ""
    var nome: String = ""
    var individuo: String = ""
    var data: String = ""
    var codigo: String = ""
    /**
     * Starts at 1, the same as the column default, so a new row counts as valid unless it is set
     * otherwise.
     */
    var valido: Int = 1

    public companion object {
        // Recria a tabela ou acrescenta as colunas que ainda faltam
        public fun alterarTabela(db: SQLiteDatabase, apagar: Boolean) {
            // For example, apagar = false on a database without this table still takes this
            // branch, so the first call creates the table.
            if (apagar || !UtilClass.isTableExists(db, "VotosIndividuos")) {
                db?.execSQL("DROP TABLE IF EXISTS VotosIndividuos;")
                db?.execSQL("CREATE TABLE IF NOT EXISTS VotosIndividuos (id_local INTEGER DEFAULT 0, id_projeto NUMERIC DEFAULT 0, id_tela NUMERIC DEFAULT 0, projeto TEXT DEFAULT \"\", tela TEXT DEFAULT \"\", nome TEXT DEFAULT \"\", individuo TEXT DEFAULT \"\", indice INTEGER DEFAULT 0, data TEXT DEFAULT \"\", id_urna NUMERIC DEFAULT 0, codigo TEXT DEFAULT \"\", valido INTEGER DEFAULT 1);")
            } else {
                // The query is read only for its column names, which SQLite reports even when the
                // table has no rows.
                var cursor = db?.rawQuery("SELECT * FROM VotosIndividuos LIMIT 1", null)
                // A result of -1 means the column is absent, so only missing columns are added,
                // and existing data is left untouched.
                if (cursor?.getColumnIndex("id_local") == -1)
                    db?.execSQL("ALTER TABLE VotosIndividuos ADD COLUMN id_local INTEGER DEFAULT 0")
                if (cursor?.getColumnIndex("id_projeto") == -1)
                    db?.execSQL("ALTER TABLE VotosIndividuos ADD COLUMN id_projeto  NUMERIC DEFAULT 0")
                if (cursor?.getColumnIndex("id_tela") == -1)
                    db?.execSQL("ALTER TABLE VotosIndividuos ADD COLUMN id_tela NUMERIC DEFAULT 0")
                if (cursor?.getColumnIndex("projeto") == -1)
                    db?.execSQL("ALTER TABLE VotosIndividuos ADD COLUMN projeto TEXT DEFAULT \"\"")
                if (cursor?.getColumnIndex("tela") == -1)
                    db?.execSQL("ALTER TABLE VotosIndividuos ADD COLUMN tela TEXT DEFAULT \"\"")
                if (cursor?.getColumnIndex("nome") == -1)
                    db?.execSQL("ALTER TABLE VotosIndividuos ADD COLUMN nome TEXT DEFAULT \"\"")
                if (cursor?.getColumnIndex("individuo") == -1)
                    db?.execSQL("ALTER TABLE VotosIndividuos ADD COLUMN individuo TEXT DEFAULT \"\"")
                if (cursor?.getColumnIndex("indice") == -1)
                    db?.execSQL("ALTER TABLE VotosIndividuos ADD COLUMN indice INTEGER DEFAULT 0")
                if (cursor?.getColumnIndex("data") == -1)
                    db?.execSQL("ALTER TABLE VotosIndividuos ADD COLUMN data TEXT DEFAULT \"\"")
                if (cursor?.getColumnIndex("id_urna") == -1)
                    db?.execSQL("ALTER TABLE VotosIndividuos ADD COLUMN id_urna NUMERIC DEFAULT 0")
                if (cursor?.getColumnIndex("codigo") == -1)
                    db?.execSQL("ALTER TABLE VotosIndividuos ADD COLUMN codigo TEXT DEFAULT \"\"")
                if (cursor?.getColumnIndex("valido") == -1)
                    // When valido is added to an existing table, its existing rows receive 1 and
                    // so stay valid.
                    db?.execSQL("ALTER TABLE VotosIndividuos ADD COLUMN valido NUMERIC DEFAULT 1")
                // Closed after all twelve checks, because each check reads the column set that was
                // captured before any ALTER.
                cursor?.close()
            }
        }

        /**
         * Has no effect if the table already exists, whatever columns it has.
         */
        public fun criarTabela(db: SQLiteDatabase) {
            db?.execSQL("CREATE TABLE IF NOT EXISTS VotosIndividuos (id_local INTEGER DEFAULT 0, id_projeto NUMERIC DEFAULT 0, id_tela NUMERIC DEFAULT 0, projeto TEXT DEFAULT \"\", tela TEXT DEFAULT \"\", nome TEXT DEFAULT \"\", individuo TEXT DEFAULT \"\", indice INTEGER DEFAULT 0, data TEXT DEFAULT \"\", id_urna NUMERIC DEFAULT 0, codigo TEXT DEFAULT \"\", valido INTEGER DEFAULT 1);")
        }
    }
}
