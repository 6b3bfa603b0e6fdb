package br.fenrivex.vcandroid.classnetofflinelib.entidades

import android.database.sqlite.SQLiteDatabase

import br.fenrivex.vcandroid.classnetofflinelib.util.UtilClass

/**
 * The single row of the Configuracoes table (gravarConfiguracoes deletes every row before
 * inserting); each property maps to the column of the same name.
 */
class Configuracoes {

    /**
     * Id of the chosen entry in Servidores; 0 means none chosen yet.
     */
    var ser_id: Int = 0
    /**
     * Text settings start empty and the port starts at 0, matching the column defaults, so a fresh
     * object holds the same values as a row written with defaults.
     */
    var con_caminho_download: String = ""
    var con_proxy_link: String = ""
    var con_proxy_porta: Int = 0
    var con_proxy_usu: String = ""
    var con_proxy_pwd: String = ""

    companion object {

        /**
         * Drops and recreates the table when apagar is true or the table does not exist yet,
         * losing its rows; otherwise only the missing columns are added and the rows are kept.
         */
        fun alterarTabela(db: SQLiteDatabase, apagar: Boolean) {
            if (apagar || !UtilClass.isTableExists(db, "Configuracoes")) {
                // IF EXISTS lets the drop run when isTableExists returned false and there is no
                // table yet.
                db.execSQL("DROP TABLE IF EXISTS Configuracoes;")
                criarTabela(db)
            } else {
                // Only the column names of the cursor are read, so LIMIT 1 is enough and an empty
                // table is checked the same way.
                val cursor = db.rawQuery("SELECT * FROM Configuracoes LIMIT 1", null)

                // getColumnIndex returns -1 for a column the existing table lacks.
                if (cursor.getColumnIndex("ser_id") == -1) {
                    // When this column is added, the kept row gets ser_id 0, which reads as no
                    // server chosen.
                    db.execSQL("ALTER TABLE Configuracoes ADD COLUMN ser_id INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("con_caminho_download") == -1) {
                    db.execSQL("ALTER TABLE Configuracoes ADD COLUMN con_caminho_download TEXT DEFAULT \"\"")
                }
                if (cursor.getColumnIndex("con_proxy_link") == -1) {
                    db.execSQL("ALTER TABLE Configuracoes ADD COLUMN con_proxy_link TEXT DEFAULT \"\"")
                }
                if (cursor.getColumnIndex("con_proxy_porta") == -1) {
                    db.execSQL("ALTER TABLE Configuracoes ADD COLUMN con_proxy_porta INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("con_proxy_usu") == -1) {
                    db.execSQL("ALTER TABLE Configuracoes ADD COLUMN con_proxy_usu TEXT DEFAULT \"\"")
                }
                if (cursor.getColumnIndex("con_proxy_pwd") == -1) {
                    db.execSQL("ALTER TABLE Configuracoes ADD COLUMN con_proxy_pwd TEXT DEFAULT \"\"")
                }

                // Closed only after every check, since each one reads this cursor.
                cursor.close()
            }
        }

        /**
         * IF NOT EXISTS leaves an existing table untouched; missing columns are added by
         * alterarTabela.
         */
        fun criarTabela(db: SQLiteDatabase) {
            // Names, types and defaults here must match the checks in alterarTabela, so a fresh
            // table and an upgraded one have the same columns.
            db.execSQL(
                "CREATE TABLE IF NOT EXISTS Configuracoes (" +
                    "ser_id INTEGER DEFAULT 0, " +
                    "con_caminho_download TEXT DEFAULT \"\", " +
                    "con_proxy_link TEXT DEFAULT \"\", " +
                    "con_proxy_porta INTEGER DEFAULT 0, " +
                    "con_proxy_usu TEXT DEFAULT \"\", " +
                    "con_proxy_pwd TEXT DEFAULT \"\"" +
                    ");"
            )
        }
    }
}
