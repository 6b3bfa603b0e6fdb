/*
 * Keeps the Soltar table of a caller-supplied SQLiteDatabase in step with a plain holder class of
 * 31 mutable properties, one per column. Three columns are TEXT and map to String, id_tela is
 * NUMERIC and maps to Long, and the other 27 are INTEGER and map to Int. The companion functions
 * keep no state: alterarTabela either wipes and rebuilds the table through criarTabela, or adds
 * each column that a one-row cursor shows to be absent, one ALTER at a time. The properties, the
 * CREATE statement and the per-column checks list the same names in the same order, and a new
 * column has to be added to all three.
 */
package br.fenrivex.vcandroid.classnetofflinelib.entidades

import android.database.sqlite.SQLiteDatabase

import br.fenrivex.vcandroid.classnetofflinelib.util.UtilClass

/**
 * Row of the Soltar table, one text drop target of a drag-and-drop exercise (the dragged text is
 * in Arrastar) of a screen; each property maps to the column of the same name, and the defaults
 * match the column defaults.
 */
class Soltar {

    /**
     * This is plain INTEGER, not the rowid alias, so SQLite generates no value for it and does not
     * keep it unique. Rows are told apart by SQLite's hidden rowid, and a new object starts at 0.
     */
    var id_local: Int = 0
    /**
     * Long matches the NUMERIC column's 64-bit integer storage. Tela and Preenchimentos declare
     * id_tela with the same type and 0 default, and no FOREIGN KEY in these tables checks that a
     * value here matches a row elsewhere.
     */
    var id_tela: Long = 0
    var tela: String = ""
    var indice: Int = 0
    var texto: String = ""
    var dica: Int = 0
    var cor: Int = 0
    var fonte: String = ""
    var tamanho: Int = 0
    var topo: Int = 0
    var esquerdo: Int = 0
    var largura: Int = 0
    var altura: Int = 0
    var som: Int = 0
    var colar_errado: Int = 0
    var cor_borda_interna1: Int = 0
    var cor_borda_interna2: Int = 0
    var estilo_borda_interna: Int = 0
    var espessura_borda_interna: Int = 0
    var cor_borda_central: Int = 0
    var cor_borda_externa1: Int = 0
    var cor_borda_externa2: Int = 0
    var estilo_borda_externa: Int = 0
    var espessura_borda_externa: Int = 0
    var cor_fundo: Int = 0
    var fonte3d: Int = 0
    var espessura_fonte3d: Int = 0
    var cor_contorno: Int = 0
    var cor_sombra: Int = 0
    var espessura_borda: Int = 0
    var negrito: Int = 0

    companion object {

        /**
         * Drops and recreates the table when apagar is true or the table does not exist yet,
         * losing its rows; otherwise only the missing columns are added and the rows are kept.
         */
        fun alterarTabela(db: SQLiteDatabase, apagar: Boolean) {
            // The existence check sends a missing table down the rebuild path, so the rawQuery in
            // the else branch runs only when the table is there; a query against a missing table
            // would fail. Example: apagar false on a fresh database goes straight to criarTabela,
            // and the IF EXISTS keeps the DROP from failing.
            if (apagar || !UtilClass.isTableExists(db, "Soltar")) {
                db.execSQL("DROP TABLE IF EXISTS Soltar;")
                // With the table just dropped, criarTabela's IF NOT EXISTS always creates it here
                // with all 31 columns, and every row stored before is gone.
                criarTabela(db)
            } else {
                // Only the column names of the cursor are read, so LIMIT 1 is enough and an empty
                // table is checked the same way.
                val cursor = db.rawQuery("SELECT * FROM Soltar LIMIT 1", null)

                // getColumnIndex returns -1 for a column the existing table lacks.
                if (cursor.getColumnIndex("id_local") == -1) {
                    // Each missing column gets its own statement because SQLite's ADD COLUMN adds
                    // one column per statement, and rows already stored receive the DEFAULT. New
                    // columns land at the end of the table, so an upgraded table's column order
                    // can differ from criarTabela's, and columns must be read by name.
                    db.execSQL("ALTER TABLE Soltar ADD COLUMN id_local INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("id_tela") == -1) {
                    db.execSQL("ALTER TABLE Soltar ADD COLUMN id_tela NUMERIC DEFAULT 0")
                }
                if (cursor.getColumnIndex("tela") == -1) {
                    db.execSQL("ALTER TABLE Soltar ADD COLUMN tela TEXT DEFAULT \"\"")
                }
                if (cursor.getColumnIndex("indice") == -1) {
                    db.execSQL("ALTER TABLE Soltar ADD COLUMN indice INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("texto") == -1) {
                    db.execSQL("ALTER TABLE Soltar ADD COLUMN texto TEXT DEFAULT \"\"")
                }
                if (cursor.getColumnIndex("dica") == -1) {
                    db.execSQL("ALTER TABLE Soltar ADD COLUMN dica INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("cor") == -1) {
                    db.execSQL("ALTER TABLE Soltar ADD COLUMN cor INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("fonte") == -1) {
                    db.execSQL("ALTER TABLE Soltar ADD COLUMN fonte TEXT DEFAULT \"\"")
                }
                if (cursor.getColumnIndex("tamanho") == -1) {
                    db.execSQL("ALTER TABLE Soltar ADD COLUMN tamanho INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("topo") == -1) {
                    db.execSQL("ALTER TABLE Soltar ADD COLUMN topo INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("esquerdo") == -1) {
                    db.execSQL("ALTER TABLE Soltar ADD COLUMN esquerdo INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("largura") == -1) {
                    db.execSQL("ALTER TABLE Soltar ADD COLUMN largura INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("altura") == -1) {
                    db.execSQL("ALTER TABLE Soltar ADD COLUMN altura INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("som") == -1) {
                    db.execSQL("ALTER TABLE Soltar ADD COLUMN som INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("colar_errado") == -1) {
                    db.execSQL("ALTER TABLE Soltar ADD COLUMN colar_errado INTEGER DEFAULT 0")
                }
                // The checks are independent of one another, so only the absent columns are added.
                // Example: a table missing cor_borda_interna2 and cor_contorno but holding the
                // rest gets exactly two ALTERs, in the order listed here.
                if (cursor.getColumnIndex("cor_borda_interna1") == -1) {
                    db.execSQL("ALTER TABLE Soltar ADD COLUMN cor_borda_interna1 INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("cor_borda_interna2") == -1) {
                    db.execSQL("ALTER TABLE Soltar ADD COLUMN cor_borda_interna2 INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("estilo_borda_interna") == -1) {
                    db.execSQL("ALTER TABLE Soltar ADD COLUMN estilo_borda_interna INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("espessura_borda_interna") == -1) {
                    db.execSQL("ALTER TABLE Soltar ADD COLUMN espessura_borda_interna INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("cor_borda_central") == -1) {
                    db.execSQL("ALTER TABLE Soltar ADD COLUMN cor_borda_central INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("cor_borda_externa1") == -1) {
                    db.execSQL("ALTER TABLE Soltar ADD COLUMN cor_borda_externa1 INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("cor_borda_externa2") == -1) {
                    db.execSQL("ALTER TABLE Soltar ADD COLUMN cor_borda_externa2 INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("estilo_borda_externa") == -1) {
                    db.execSQL("ALTER TABLE Soltar ADD COLUMN estilo_borda_externa INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("espessura_borda_externa") == -1) {
                    db.execSQL("ALTER TABLE Soltar ADD COLUMN espessura_borda_externa INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("cor_fundo") == -1) {
                    db.execSQL("ALTER TABLE Soltar ADD COLUMN cor_fundo INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("fonte3d") == -1) {
                    db.execSQL("ALTER TABLE Soltar ADD COLUMN fonte3d INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("espessura_fonte3d") == -1) {
                    db.execSQL("ALTER TABLE Soltar ADD COLUMN espessura_fonte3d INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("cor_contorno") == -1) {
                    db.execSQL("ALTER TABLE Soltar ADD COLUMN cor_contorno INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("cor_sombra") == -1) {
                    db.execSQL("ALTER TABLE Soltar ADD COLUMN cor_sombra INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("espessura_borda") == -1) {
                    db.execSQL("ALTER TABLE Soltar ADD COLUMN espessura_borda INTEGER DEFAULT 0")
                }
                if (cursor.getColumnIndex("negrito") == -1) {
                    db.execSQL("ALTER TABLE Soltar ADD COLUMN negrito INTEGER DEFAULT 0")
                }

                // The cursor's column list was fixed before the ALTERs ran, so it does not see the
                // columns added above. Repeating the call on an up-to-date table runs all 31
                // checks and changes nothing.
                cursor.close()
            }
        }

        /**
         * IF NOT EXISTS leaves an existing table untouched; missing columns are added by
         * alterarTabela.
         */
        fun criarTabela(db: SQLiteDatabase) {
            // Every column has a constant DEFAULT and none is declared NOT NULL, UNIQUE or PRIMARY
            // KEY, so an insert that supplies no values still succeeds and duplicate rows are
            // accepted. This list must keep matching the checks in alterarTabela, which are what
            // bring an existing table up to this layout.
            db.execSQL(
                "CREATE TABLE IF NOT EXISTS Soltar (" +
                    "id_local INTEGER DEFAULT 0, " +
                    "id_tela NUMERIC DEFAULT 0, " +
                    "tela TEXT DEFAULT \"\", " +
                    "indice INTEGER DEFAULT 0, " +
                    "texto TEXT DEFAULT \"\", " +
                    "dica INTEGER DEFAULT 0, " +
                    "cor INTEGER DEFAULT 0, " +
                    "fonte TEXT DEFAULT \"\", " +
                    "tamanho INTEGER DEFAULT 0, " +
                    "topo INTEGER DEFAULT 0, " +
                    "esquerdo INTEGER DEFAULT 0, " +
                    "largura INTEGER DEFAULT 0, " +
                    "altura INTEGER DEFAULT 0, " +
                    "som INTEGER DEFAULT 0, " +
                    "colar_errado INTEGER DEFAULT 0, " +
                    "cor_borda_interna1 INTEGER DEFAULT 0, " +
                    "cor_borda_interna2 INTEGER DEFAULT 0, " +
                    "estilo_borda_interna INTEGER DEFAULT 0, " +
                    "espessura_borda_interna INTEGER DEFAULT 0, " +
                    "cor_borda_central INTEGER DEFAULT 0, " +
                    "cor_borda_externa1 INTEGER DEFAULT 0, " +
                    "cor_borda_externa2 INTEGER DEFAULT 0, " +
                    "estilo_borda_externa INTEGER DEFAULT 0, " +
                    "espessura_borda_externa INTEGER DEFAULT 0, " +
                    "cor_fundo INTEGER DEFAULT 0, " +
                    "fonte3d INTEGER DEFAULT 0, " +
                    "espessura_fonte3d INTEGER DEFAULT 0, " +
                    "cor_contorno INTEGER DEFAULT 0, " +
                    "cor_sombra INTEGER DEFAULT 0, " +
                    "espessura_borda INTEGER DEFAULT 0, " +
                    "negrito INTEGER DEFAULT 0" +
                    ");"
            )
        }
    }
}
